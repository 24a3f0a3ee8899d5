package com.example.gw.insurance.model;

/*
*地市表
* */
public class AreaModel {
	/*区县代码*/
	public String areaCode;
	/*县区级名称*/
	public String areaName;
}
