/*
 * Supplies the DELETE statement and per-Food binding that deleteFood runs through handleMultiple,
 * matching rows by fId alone.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.lorvolin.chaincode.entity.Food;

class FoodDeletionAdapter extends EntityDeletionOrUpdateAdapter<Food> {
  final FoodDao_Impl daoImpl;

  FoodDeletionAdapter(FoodDao_Impl daoImpl, RoomDatabase database) {
    super(database);
    this.daoImpl = daoImpl;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `food` WHERE `fId` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Food value) {
    // Only fId is bound, so a Food whose other fields differ from the stored row still deletes it.
    stmt.bindLong(1, value.fId);
  }
}
