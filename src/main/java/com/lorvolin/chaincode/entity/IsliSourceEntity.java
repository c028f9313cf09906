package com.lorvolin.chaincode.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "islisource")
public class IsliSourceEntity {

    /**
     * With autoGenerate, inserting an entity whose _id is 0 lets Room assign the key.
     */
    @PrimaryKey(autoGenerate = true)
    public int _id;

    @ColumnInfo(name = "bookid")
    public String bookId;

    /**
     * SQL queries must use the column names given in these annotations, such as "bookauther",
     * "fuzytime" and "pagernumber", not the Java field names.
     */
    @ColumnInfo(name = "bookauther")
    public String book_author;

    @ColumnInfo(name = "bookcover")
    public String book_cover;

    @ColumnInfo(name = "cfiendpos")
    public String cfi_end_pos;

    @ColumnInfo(name = "cfistartpos")
    public String cfi_start_pos;

    @ColumnInfo(name = "editorid")
    public String editor_id;

    @ColumnInfo(name = "editorlogo")
    public String editor_logo;

    @ColumnInfo(name = "editorname")
    public String editor_name;

    @ColumnInfo(name = "fuzytime")
    public String fuzzy_time;

    @ColumnInfo(name = "islitagid")
    public String isliTagId;

    @ColumnInfo(name = "islicode")
    public String isli_code;

    @ColumnInfo(name = "pagernumber")
    public String page_number;

    @ColumnInfo(name = "rawtime")
    public String raw_time;

    @ColumnInfo(name = "sourcedesc")
    public String source_desc;

    @ColumnInfo(name = "sourcetext")
    public String source_text;

    @ColumnInfo(name = "sourceuploadxml")
    public String source_upload_xml;

    /**
     * Counts and positions are stored as text, so ordering or arithmetic on them in SQL follows
     * string rules unless they are cast.
     */
    @ColumnInfo(name = "totalnumber")
    public String total_number;

    @ColumnInfo(name = "unverifynumber")
    public String unverify_number;

    @ColumnInfo(name = "userid")
    public String userId;
}
