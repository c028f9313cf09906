/*
 * Builds the UPDATE statement that IsliTargetDao_Impl.updateIsliTargetEntity runs through handle.
 * It binds one entity to sixteen placeholders: fifteen for the new column values and a last one
 * for the key that picks the row.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.lorvolin.chaincode.entity.IsliTargetEntity;

class IsliTargetUpdateAdapter extends EntityDeletionOrUpdateAdapter<IsliTargetEntity> {
    final IsliTargetDao_Impl dao;

    IsliTargetUpdateAdapter(IsliTargetDao_Impl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // Every column is rewritten, including _id, and the row is found by WHERE _id = ?. OR
        // ABORT makes a constraint violation stop this statement and raise an exception instead of
        // updating. An _id that matches no row changes nothing, and handle then returns 0.
        return "UPDATE OR ABORT `islitarget` SET `_id` = ?,`islitagid` = ?,`userid` = ?,`bookid` = ?,`islitargettype` = ?,`h5url` = ?,`targetduration` = ?,`usernickname` = ?,`islicode` = ?,`versonnumber` = ?,`tagersourcecontent` = ?,`targettextcontent` = ?,`targetmddiourl` = ?,`targetvideocoverimage` = ?,`targetlocalpath` = ? WHERE `_id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, IsliTargetEntity value) {
        // Position 1 writes _id back to itself, because the same value is bound again at 16 for
        // the WHERE clause; for example, _id 7 binds 7 at both positions, so the key stays
        // unchanged.
        stmt.bindLong(1, value._id);
        // Positions 2 to 15 follow the SET list in createQuery in order, and each null field is
        // bound as SQL NULL because bindString rejects null.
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
        // Bound last because the WHERE placeholder comes after all fifteen SET placeholders. Here
        // _id is bound as is, with no nullif, so an _id of 0 matches only a row whose stored _id
        // is 0.
        stmt.bindLong(16, value._id);
    }
}
