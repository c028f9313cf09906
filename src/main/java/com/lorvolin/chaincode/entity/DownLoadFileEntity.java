package com.lorvolin.chaincode.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import com.lorvolin.chaincode.download.DownState;

import java.io.Serializable;

@Entity(tableName = "downloadfile")
public class DownLoadFileEntity implements Serializable {
    @PrimaryKey(autoGenerate = true)
    public int _id;
    /**
     * 下载的书籍名称
     */
    @ColumnInfo(name = "bookName")
    public String bookName = "";
    /**
     * 资源名称
     */
    @ColumnInfo(name = "sourceName")
    public String sourceName = "";
    /**
     * Stored as DownState's int value rather than the enum itself, so callers compare it against
     * DownState values through getState().
     */
    @ColumnInfo(name = "fileDownLoadState")
    public int fileDownLoadState = DownState.STOP.getState();
    /**
     * downSize, loadSize and fileSize are three separate long columns; nothing in this class keeps
     * them in step with one another.
     */
    @ColumnInfo(name = "downSize")
    public long downSize = 0;

    @ColumnInfo(name = "free")
    public boolean free = true;






    @Ignore
    public String showTextSize = "0";

 /**
     * 匹配到的码
     */
    @ColumnInfo(name = "isliCode")
    public String isliCode = "";

    /**
     * 文件服务端ID
     */
    @ColumnInfo(name = "fileId")
    public String fileId = "";

    /**
     * 用户ID
     */
    @ColumnInfo(name = "userId")
    public String userId = "";


    /**
     * 下载链接
     */
    @ColumnInfo(name = "downLoadUrl")
    public String downLoadUrl = "";



    /**
     * -1 marks a file type not yet assigned; no type codes are defined in this class.
     */
    @ColumnInfo(name = "fileType")
    public int fileType = -1;

    /**
     * 需要 下载的 图书id
     */
    @ColumnInfo(name = "bookId")
    public String bookId = "";
    @ColumnInfo(name = "version")
    public String version = "";
    /**
     * pageNo and the later fields without an initializer, such as bookIcon, reserve, fileSavePath
     * and shopId, are null until set. The string fields above them start as "".
     */
    @ColumnInfo(name = "pageNo")
    public String pageNo;
    @ColumnInfo(name = "versionName")
    public String versionName = "";


    @ColumnInfo(name = "bookIcon")
    public String bookIcon;
    @ColumnInfo(name = "bookAuthor")
    public String bookAuthor;

    @Ignore
    public String poster;

    /**
     * 下载文件总大小
     */
    @ColumnInfo(name = "fileSize")
    public long fileSize;

    @ColumnInfo(name = "reserve")
    public String reserve;
    //文件保存路径
    @ColumnInfo(name = "fileSavePath")
    public String fileSavePath;
    @ColumnInfo(name = "fileName")
    public String fileName;
    @ColumnInfo(name = "updatetime")
    public String updatetime;
    /**
     * 第几个资源
     */
    @ColumnInfo(name = "linkIndex")
    public String linkIndex;
    /**
     * 共有几个连接
     */
    @ColumnInfo(name = "linkCount")
    public String linkCount;

    @ColumnInfo(name = "filePosition")
    public int filePosition;


    @Ignore
    public boolean isCheckEd;

    @Ignore
    public int progerss;



    //document 文件的辑别后缀
    @ColumnInfo(name = "resourceSuffix")
    public String resourceSuffix;

    @ColumnInfo(name = "loadSize")
    public long loadSize;


    @Ignore
    public String showTextAllfileSize;


    @ColumnInfo(name = "likeResourceId")
    public int  likeResourceId;

    @ColumnInfo(name = "second")
    public int  second;

    @ColumnInfo(name = "shopId")
    public  String  shopId;

    /**
     * Matches on fileId only, ignoring _id and every other field. This object's fileId must be
     * non-null, since equals is called on it; a null fileId in the other object simply gives
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof DownLoadFileEntity) {
            DownLoadFileEntity temp = (DownLoadFileEntity) obj;
            if (this.fileId.equals(temp.fileId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hashes fileId so it agrees with equals, so equal entries land in the same HashMap or HashSet
     * bucket. A null fileId hashes to 0.
     */
    @Override
    public int hashCode() {
        return fileId == null ? 0 : fileId.hashCode();
    }
}
