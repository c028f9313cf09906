/*
 * Maps one row of acess_list_table: a file's identifying codes for a user, its book details, and
 * its download progress as a state code, total size, loaded size and save path. AccessDao_Impl
 * binds these fields by position on insert and fills them from a cursor on lookup.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile.accessdb;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.lorvolin.chaincode.download.DownState;

/**
 * 本地文件Bean类
 */
@Entity(tableName = "acess_list_table")
public class AccessEntity {

    /**
     * 0 means not yet stored; insertion turns 0 into a new id assigned by the table.
     */
    @PrimaryKey(autoGenerate = true)
    public int _id;

    @ColumnInfo(name = "isliCode")
    public String isliCode = "";

    @ColumnInfo(name = "fileId")
    public String fileId = "";

    @ColumnInfo(name = "userId")
    public String userId = "";

    @ColumnInfo(name = "downLoadUrl")
    public String downLoadUrl = "";

    @ColumnInfo(name = "fileType")
    public int fileType = 0;

    @ColumnInfo(name = "bookId")
    public String bookId = "";

    @ColumnInfo(name = "version")
    public String version = "";

    @ColumnInfo(name = "versionName")
    public String versionName = "";

    @ColumnInfo(name = "bookName")
    public String bookName;

    @ColumnInfo(name = "bookAuthor")
    public String bookAuthor;

    @ColumnInfo(name = "bookIcon")
    public String bookIcon;

    /**
     * New rows start in the DownState.STOP state unless the caller sets another.
     */
    @ColumnInfo(name = "fileDownLoadState")
    public int fileDownLoadState = DownState.STOP.getState();

    @ColumnInfo(name = "fileName")
    public String fileName;

    @ColumnInfo(name = "fileSize")
    public long fileSize;

    @ColumnInfo(name = "loadsize")
    public long loadsize;

    @ColumnInfo(name = "fileSavePath")
    public String fileSavePath;

}
