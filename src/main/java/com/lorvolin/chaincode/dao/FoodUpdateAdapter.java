/*
 * Supplies the update statement and binding that updateFood runs per Food, rewriting every column
 * of the row found by fId.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.lorvolin.chaincode.entity.Food;

class FoodUpdateAdapter extends EntityDeletionOrUpdateAdapter<Food> {
  final FoodDao_Impl daoImpl;

  FoodUpdateAdapter(FoodDao_Impl daoImpl, RoomDatabase database) {
    super(database);
    this.daoImpl = daoImpl;
  }

  @Override
  public String createQuery() {
    // OR ABORT makes a constraint clash throw, which skips setTransactionSuccessful in updateFood
    // and rolls back the whole batch.
    return "UPDATE OR ABORT `food` SET `fId` = ?,`name` = ?,`animal` = ?,`aid` = ? WHERE `fId` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Food value) {
    stmt.bindLong(1, value.fId);
    if (value.name == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.name);
    }
    if (value.animal == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.animal);
    }
    stmt.bindLong(4, value.aid);
    // The fifth parameter feeds the WHERE clause; it equals parameter 1, so the key is set to its
    // own value and only the other columns change.
    stmt.bindLong(5, value.fId);
  }
}
