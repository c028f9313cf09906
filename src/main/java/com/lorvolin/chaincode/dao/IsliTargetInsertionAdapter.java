/*
 * Builds the INSERT statement that IsliTargetDao_Impl runs through this adapter, and binds one
 * IsliTargetEntity's fields to its fifteen placeholders in column order.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.lorvolin.chaincode.entity.IsliTargetEntity;

class IsliTargetInsertionAdapter extends EntityInsertionAdapter<IsliTargetEntity>{
    final IsliTargetDao_Impl dao;

    IsliTargetInsertionAdapter(IsliTargetDao_Impl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // INSERT OR REPLACE deletes any existing row that conflicts on a unique constraint and
        // then inserts the new one instead of failing. nullif(?, 0) turns an _id of 0 into NULL,
        // so an entity left at 0 does not store 0 as its _id; any nonzero _id is written as given.
        return "INSERT OR REPLACE INTO `islitarget`(`_id`,`islitagid`,`userid`,`bookid`,`islitargettype`,`h5url`,`targetduration`,`usernickname`,`islicode`,`versonnumber`,`tagersourcecontent`,`targettextcontent`,`targetmddiourl`,`targetvideocoverimage`,`targetlocalpath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, IsliTargetEntity value) {
        stmt.bindLong(1, value._id);
        // A null field is bound explicitly as SQL NULL, because bindString rejects a null value.
        if (value.isliTagId == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.isliTagId);
        }
        if (value.userId == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.userId);
        }
        if (value.bookId == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.bookId);
        }
        if (value.isliTarget_type == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.isliTarget_type);
        }
        if (value.h5_url == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.h5_url);
        }
        if (value.target_duration == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.target_duration);
        }
        if (value.user_nickname == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, value.user_nickname);
        }
        if (value.isli_code == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, value.isli_code);
        }
        if (value.versionNumber == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, value.versionNumber);
        }
        if (value.target_source_content == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, value.target_source_content);
        }
        if (value.target_text_content == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, value.target_text_content);
        }
        if (value.target_media_url == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, value.target_media_url);
        }
        if (value.target_video_cover_image == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, value.target_video_cover_image);
        }
        if (value.target_local_path == null) {
            stmt.bindNull(15);
        } else {
            stmt.bindString(15, value.target_local_path);
        }
    }
}
