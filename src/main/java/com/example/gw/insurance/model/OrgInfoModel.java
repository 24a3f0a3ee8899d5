package com.example.gw.insurance.model;

import java.io.Serializable;

/**
 * Serializable so it can be passed inside an Intent or Bundle; all codes are kept as strings, e.g.
 * level "3" for a county company.
 */
public class OrgInfoModel implements Serializable{
	/*机构类型：周期合同 = 2 、 项目合同 = 3*/
	public String xmType;
	/*地域（区县）代码（本人所属地域）*/
	public String areaCode;
	/*区县级名称*/
	public String areaName;
	/*机构id*/
	public String organizationId;
	/*机构名称*/
	public String organizationName;
	/*机构级别 1：省级公司 2：设区市级公司3：区县级公司 4：营业厅5：营销事业部 6：供销事业部*/
	public String level;
	/*部门名称*/
	public String departmentName;
	/*部门id*/
	public String departmentId;
	/*人员职务（01店长；02营业员；03物理渠道经理；04营销经理）*/
	public String orgDuty;
	/*人员类型 1/2/3    1=自有员工   2=社招员工   3=商服代表*/
	public String type;

}
