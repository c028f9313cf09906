/*
 * Reusable Room update statement that moves every downloadfile row from one state to another.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class UpdateStateStatement extends SharedSQLiteStatement {
    final DownLoadFileDao_Impl dao;

    UpdateStateStatement(DownLoadFileDao_Impl downLoadFileDao_Impl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = downLoadFileDao_Impl;
    }

    public String createQuery() {
        // First placeholder is the new state, second the old; there is no user filter.
        return "Update downloadfile set fileDownLoadState = ?  WHERE fileDownLoadState = ?";
    }
}
