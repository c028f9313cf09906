package com.lorvolin.chaincode.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "islitarget")
public class IsliTargetEntity {

    @PrimaryKey(autoGenerate = true)
    public int _id;

    /**
     * The bookid, islitagid, islicode and userid column names match those in islisource, so
     * queries can join the two tables on these text values.
     */
    @ColumnInfo(name = "bookid")
    public String bookId;

    @ColumnInfo(name = "h5url")
    public String h5_url;

    @ColumnInfo(name = "islitagid")
    public String isliTagId;

    @ColumnInfo(name = "islitargettype")
    public String isliTarget_type;

    @ColumnInfo(name = "islicode")
    public String isli_code;

    @ColumnInfo(name = "targetduration")
    public String target_duration;

    @ColumnInfo(name = "targetlocalpath")
    public String target_local_path;

    /**
     * Queries must use the annotated column names, such as "targetmddiourl", "tagersourcecontent"
     * and "versonnumber", rather than the field names.
     */
    @ColumnInfo(name = "targetmddiourl")
    public String target_media_url;

    @ColumnInfo(name = "tagersourcecontent")
    public String target_source_content;

    @ColumnInfo(name = "targettextcontent")
    public String target_text_content;

    @ColumnInfo(name = "targetvideocoverimage")
    public String target_video_cover_image;

    @ColumnInfo(name = "userid")
    public String userId;

    @ColumnInfo(name = "usernickname")
    public String user_nickname;

    @ColumnInfo(name = "versonnumber")
    public String versionNumber;
}
