package com.lorvolin.chaincode.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "download_file")
public class FileEntity{
	/***
	 * 文件ID
	 * */
	@ColumnInfo(name = "fileId")
	public String fileId = "";

	/***
	 * 文件名
	 * */
	@ColumnInfo(name = "fileName")
	public String fileName = "";
	
	/***
	 * 文件的下载URL
	 * */
	@ColumnInfo(name = "fileDownUrl")
	public String fileDownUrl = "";
	
	/***
	 * 文件上传或者是下载的时间
	 * 
	 * */
	@ColumnInfo(name = "fileDate")
	public String fileDate = "";
	
	/***
	 * 文件描述
	 * */
	@ColumnInfo(name = "fileDes")
	public String fileDes = "";
	
	/***
	 * 文件的所属种类
	 * */
	@ColumnInfo(name = "fileType")
	public String fileType = "";
	
	/***
	 * 下载状态
	 * */
	@ColumnInfo(name = "fileDownLoadState")
	public String fileDownLoadState = "";
	
	/****
	 * 已下载文件大小
	 * */
	@ColumnInfo(name = "fileLoadSize")
	public String fileLoadSize = "0";
	
	/***
	 * 文件总大小
	 * */
	@ColumnInfo(name = "fileSize")
	public String fileSize = "0";
	
	/***
	 * 文件保存路径
	 * **/
	@ColumnInfo(name = "fileSavePath")
	public String fileSavePath = "";
	
	@ColumnInfo(name = "userId")
	public String userId = "";


	/**
	 * Because autoGenerate is set, an _id left at 0 lets Room assign a new key on insert.
	 */
	@PrimaryKey(autoGenerate = true)
	public int _id ;
	
	
	
	private static final long serialVersionUID = 1L;

}
