package com.example.gw.insurance.model;

/**
* 附件model
*/

public class FileModel {
	/*附件类型*/
	public String filetype;
	/*附件路径。。*/
	public String filepath;
}
