/*
 * Supplies the insert statement and binding that insertFood uses, writing all four Food columns in
 * one row per Food.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.lorvolin.chaincode.entity.Food;

class FoodInsertionAdapter extends EntityInsertionAdapter<Food> {
  final FoodDao_Impl daoImpl;

  FoodInsertionAdapter(FoodDao_Impl daoImpl, RoomDatabase database) {
    super(database);
    this.daoImpl = daoImpl;
  }

  @Override
  public String createQuery() {
    // OR REPLACE means a row that clashes on a unique key is removed and this one written in its
    // place, instead of the insert failing.
    return "INSERT OR REPLACE INTO `food`(`fId`,`name`,`animal`,`aid`) VALUES (?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Food value) {
    stmt.bindLong(1, value.fId);
    // Null strings are bound as NULL explicitly because bindString is not given null; the int
    // fields always bind a value.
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
  }
}
