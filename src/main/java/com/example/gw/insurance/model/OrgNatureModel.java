package com.example.gw.insurance.model;

/*
*机构性质
 */
public class OrgNatureModel {
	/*机构性质id*/
	public String orgNatureId;
	/*机构性质名称*/
	public String orgNatureName;
	
}
