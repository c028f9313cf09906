/*
 * Reads and writes DataCollectionBean rows in collection_table through Room. Inserts and single
 * deletes go through entity adapters built once in the constructor, while the bulk delete reuses
 * one compiled SharedSQLiteStatement. Each write runs in a transaction that commits only if
 * setTransactionSuccessful is reached. getCollectionBean and deleteAllData use the same WHERE
 * clause, which matches rows whose user_id equals the given uid or "vister_id". Queries bind the
 * uid, copy each cursor row field by field into a new bean, and then close the cursor and release
 * the pooled statement in finally.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.lorvolin.chaincode.entity.DataCollectionBean;

import java.util.ArrayList;
import java.util.List;

public class CollectionDataDao_Impl implements CollectionDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDataCollectionBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDataCollectionBean;

  /**
   * One compiled DELETE statement reused across calls; every acquire must be paired with a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  public CollectionDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataCollectionBean = new EntityInsertionAdapter<DataCollectionBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound _id of 0 into NULL, so an unset id is not written as key 0.
        // For example, _id 0 is sent as NULL, while _id 7 is sent as 7 and replaces any
        // conflicting row.
        return "INSERT OR REPLACE INTO `collection_table`(`_id`,`book_id`,`create_time`,`data_type`,`device_id`,`goods_id`,`goods_name`,`shop_id`,`prefix_code`,`siffix_code`,`target_id`,`target_type`,`time_diff`,`unification_id`,`user_id`,`uuid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataCollectionBean value) {
        // The 16 placeholders follow the column list in createQuery, with _id first; each bind
        // index must stay aligned with that list.
        stmt.bindLong(1, value._id);
        // A null String field is bound as SQL NULL, because bindString does not accept null.
        if (value.bookId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bookId);
        }
        if (value.createTime == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.createTime);
        }
        if (value.dataType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.dataType);
        }
        if (value.deviceId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.deviceId);
        }
        if (value.goodsId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.goodsId);
        }
        if (value.goodsName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.goodsName);
        }
        if (value.shopId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.shopId);
        }
        if (value.prefixCode == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.prefixCode);
        }
        // The field suffixCode is stored in the column spelled siffix_code, and the query below
        // reads it back from that same spelling.
        if (value.suffixCode == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.suffixCode);
        }
        if (value.targetId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.targetId);
        }
        if (value.targetType == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.targetType);
        }
        // timesDiff goes to the column time_diff; as with suffixCode, the field name and the
        // column name differ.
        if (value.timesDiff == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.timesDiff);
        }
        if (value.unificationId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.unificationId);
        }
        if (value.userId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.userId);
        }
        if (value.uuid == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.uuid);
        }
      }
    };
    // Deletes by _id only, so a bean whose _id is 0 or matches no row deletes nothing.
    this.__deletionAdapterOfDataCollectionBean = new EntityDeletionOrUpdateAdapter<DataCollectionBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `collection_table` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataCollectionBean value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM collection_table where user_id = ? or user_id = \"vister_id\"";
        return _query;
      }
    };
  }

  @Override
  public long insertData(DataCollectionBean data) {
    __db.beginTransaction();
    try {
      // Returns the row id of the written row. When REPLACE removes a conflicting row first, the
      // id is that of the newly written row.
      long _result = __insertionAdapterOfDataCollectionBean.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteData(DataCollectionBean accountEntity) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns 1 when a row with that _id was removed and 0 otherwise.
      _total +=__deletionAdapterOfDataCollectionBean.handle(accountEntity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllData(String uid) {
    // The shared statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it stays bound only for this call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null uid binds NULL, and user_id = NULL is never true, so only the rows with user_id
      // "vister_id" are deleted.
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      // Returns the number of rows removed, which counts both the uid's rows and the "vister_id"
      // rows.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public List<DataCollectionBean> getCollectionBean(String uid) {
    // Same filter as deleteAllData, so this returns exactly the rows that call would remove.
    final String _sql = "SELECT * FROM collection_table where user_id = ? or user_id = \"vister_id\"";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null uid, only the "vister_id" rows match.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOf_id = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfDataType = _cursor.getColumnIndexOrThrow("data_type");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("device_id");
      final int _cursorIndexOfGoodsId = _cursor.getColumnIndexOrThrow("goods_id");
      final int _cursorIndexOfGoodsName = _cursor.getColumnIndexOrThrow("goods_name");
      final int _cursorIndexOfShopId = _cursor.getColumnIndexOrThrow("shop_id");
      final int _cursorIndexOfPrefixCode = _cursor.getColumnIndexOrThrow("prefix_code");
      // The value is read from siffix_code, the same column the insert writes suffixCode to.
      final int _cursorIndexOfSuffixCode = _cursor.getColumnIndexOrThrow("siffix_code");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("target_id");
      final int _cursorIndexOfTargetType = _cursor.getColumnIndexOrThrow("target_type");
      final int _cursorIndexOfTimesDiff = _cursor.getColumnIndexOrThrow("time_diff");
      final int _cursorIndexOfUnificationId = _cursor.getColumnIndexOrThrow("unification_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      // The list is pre-sized to the row count; when nothing matches, the result is an empty list,
      // not null.
      final List<DataCollectionBean> _result = new ArrayList<DataCollectionBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DataCollectionBean _item;
        _item = new DataCollectionBean();
        final int _tmp_id;
        // The _id is read with getInt, matching the int field it fills.
        _tmp_id = _cursor.getInt(_cursorIndexOf_id);
        _item._id = _tmp_id;
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        _item.bookId = _tmpBookId;
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.createTime = _tmpCreateTime;
        final String _tmpDataType;
        _tmpDataType = _cursor.getString(_cursorIndexOfDataType);
        _item.dataType = _tmpDataType;
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _item.deviceId = _tmpDeviceId;
        final String _tmpGoodsId;
        _tmpGoodsId = _cursor.getString(_cursorIndexOfGoodsId);
        _item.goodsId = _tmpGoodsId;
        final String _tmpGoodsName;
        _tmpGoodsName = _cursor.getString(_cursorIndexOfGoodsName);
        _item.goodsName = _tmpGoodsName;
        final String _tmpShopId;
        _tmpShopId = _cursor.getString(_cursorIndexOfShopId);
        _item.shopId = _tmpShopId;
        final String _tmpPrefixCode;
        _tmpPrefixCode = _cursor.getString(_cursorIndexOfPrefixCode);
        _item.prefixCode = _tmpPrefixCode;
        final String _tmpSuffixCode;
        _tmpSuffixCode = _cursor.getString(_cursorIndexOfSuffixCode);
        _item.suffixCode = _tmpSuffixCode;
        final String _tmpTargetId;
        _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
        _item.targetId = _tmpTargetId;
        final String _tmpTargetType;
        _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
        _item.targetType = _tmpTargetType;
        final String _tmpTimesDiff;
        _tmpTimesDiff = _cursor.getString(_cursorIndexOfTimesDiff);
        _item.timesDiff = _tmpTimesDiff;
        final String _tmpUnificationId;
        _tmpUnificationId = _cursor.getString(_cursorIndexOfUnificationId);
        _item.unificationId = _tmpUnificationId;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.userId = _tmpUserId;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _item.uuid = _tmpUuid;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to the pool even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
