/*
 * Writes a DownLoadFileEntity into the downloadfile table as one INSERT OR REPLACE row. Room
 * compiles the SQL from createQuery and calls bind for each entity to fill its placeholders. Each
 * placeholder index in bind must line up with the column list in the query: 30 columns, bound at
 * indices 1 to 30 in the same order, so reordering either side silently writes values into the
 * wrong columns.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.lorvolin.chaincode.entity.DownLoadFileEntity;

class DownLoadFileEntityInsertionAdapter extends EntityInsertionAdapter<DownLoadFileEntity> {
    final DownLoadFileDao_Impl dao;

    DownLoadFileEntityInsertionAdapter(DownLoadFileDao_Impl downLoadFileDao_Impl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = downLoadFileDao_Impl;
    }

    public String createQuery() {
        // nullif(?, 0) binds SQL NULL instead of 0 for _id, so an entity with _id 0 is inserted
        // without an explicit key; a nonzero _id such as 7 is written as given, and OR REPLACE
        // overwrites a conflicting row.
        return "INSERT OR REPLACE INTO `downloadfile`(`_id`,`isliCode`,`fileId`,`userId`,`downLoadUrl`,`fileType`,`bookId`,`version`,`versionName`,`second`,`bookName`,`bookAuthor`,`bookIcon`,`fileSavePath`,`fileSize`,`loadSize`,`fileDownLoadState`,`fileName`,`resourceSuffix`,`reserve`,`filePosition`,`downSize`,`updatetime`,`shopId`,`free`,`sourceName`,`pageNo`,`linkIndex`,`linkCount`,`likeResourceId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Reference fields go through bindNull when null rather than bindString, so every nullable
     * column gets an explicit value.
     */
    public void bind(SupportSQLiteStatement stmt, DownLoadFileEntity value) {
        // Index 1 is the placeholder wrapped in nullif, so an _id of 0 here means no explicit key.
        stmt.bindLong(1, value._id);
        if (value.isliCode == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.isliCode);
        }
        if (value.fileId == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.fileId);
        }
        if (value.userId == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.userId);
        }
        if (value.downLoadUrl == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.downLoadUrl);
        }
        // Primitive fields are bound directly with bindLong, so these columns never receive NULL
        // from this adapter.
        stmt.bindLong(6, value.fileType);
        if (value.bookId == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.bookId);
        }
        if (value.version == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, value.version);
        }
        if (value.versionName == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, value.versionName);
        }
        stmt.bindLong(10, value.second);
        if (value.bookName == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, value.bookName);
        }
        if (value.bookAuthor == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, value.bookAuthor);
        }
        if (value.bookIcon == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, value.bookIcon);
        }
        if (value.fileSavePath == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, value.fileSavePath);
        }
        // fileSize, loadSize and fileDownLoadState fill indices 15 to 17; the state is the value
        // the DAO queries filter on.
        stmt.bindLong(15, value.fileSize);
        stmt.bindLong(16, value.loadSize);
        stmt.bindLong(17, value.fileDownLoadState);
        if (value.fileName == null) {
            stmt.bindNull(18);
        } else {
            stmt.bindString(18, value.fileName);
        }
        if (value.resourceSuffix == null) {
            stmt.bindNull(19);
        } else {
            stmt.bindString(19, value.resourceSuffix);
        }
        if (value.reserve == null) {
            stmt.bindNull(20);
        } else {
            stmt.bindString(20, value.reserve);
        }
        stmt.bindLong(21, value.filePosition);
        stmt.bindLong(22, value.downSize);
        if (value.updatetime == null) {
            stmt.bindNull(23);
        } else {
            stmt.bindString(23, value.updatetime);
        }
        if (value.shopId == null) {
            stmt.bindNull(24);
        } else {
            stmt.bindString(24, value.shopId);
        }
        // SQLite has no boolean type, so free is stored as 1 for true and 0 for false.
        stmt.bindLong(25, value.free ? 1 : 0);
        if (value.sourceName == null) {
            stmt.bindNull(26);
        } else {
            stmt.bindString(26, value.sourceName);
        }
        if (value.pageNo == null) {
            stmt.bindNull(27);
        } else {
            stmt.bindString(27, value.pageNo);
        }
        if (value.linkIndex == null) {
            stmt.bindNull(28);
        } else {
            stmt.bindString(28, value.linkIndex);
        }
        if (value.linkCount == null) {
            stmt.bindNull(29);
        } else {
            stmt.bindString(29, value.linkCount);
        }
        // Last placeholder, index 30; adding a column means extending both the column list and
        // this sequence.
        stmt.bindLong(30, value.likeResourceId);
    }
}
