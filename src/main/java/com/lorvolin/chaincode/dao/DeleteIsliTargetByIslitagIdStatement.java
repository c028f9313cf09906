/*
 * Supplies the shared, reusable statement that deletes every islitarget row with a given
 * islitagid; IsliTargetDao_Impl binds its one parameter, runs it, then releases it.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class DeleteIsliTargetByIslitagIdStatement extends SharedSQLiteStatement{
    final IsliTargetDao_Impl dao;

    DeleteIsliTargetByIslitagIdStatement(IsliTargetDao_Impl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM islitarget WHERE islitagid = ?";
    }
}
