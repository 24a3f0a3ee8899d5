package com.example.gw.insurance.model;

public class UpdateModel {
	/*版本号*/
	public String newversion;
	/*升级提示信息*/
	public String updateinfo;
	/*跟新链接*/
	public String updateurl;

	/*保留字段*/
	public String qz;
	/*保留字段*/
	public String data;

}
