/*
 * Implements AccessDao on a RoomDatabase by binding method arguments to SQLite statements and
 * mapping cursor rows back to AccessEntity objects. The constructor builds one insertion adapter
 * and one shared update statement, and every call reuses them; each lookup acquires its own query
 * object. Inserts and updates each run in their own transaction, committed only after the
 * statement succeeds, so a failing batch leaves the table unchanged.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile.accessdb;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class AccessDao_Impl implements AccessDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by each insertAccessList call to write every entity
   * in the batch.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAccessEntity;

  /**
   * One compiled UPDATE shared across calls: acquire hands out a statement and release returns it
   * for reuse.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAccessList;

  public AccessDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccessEntity = new EntityInsertionAdapter<AccessEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, so SQLite assigns the next id, while a nonzero
        // _id is written as given; OR ABORT makes a conflict such as a duplicate _id throw instead
        // of replacing the row.
        return "INSERT OR ABORT INTO `acess_list_table`(`_id`,`isliCode`,`fileId`,`userId`,`downLoadUrl`,`fileType`,`bookId`,`version`,`versionName`,`bookName`,`bookAuthor`,`bookIcon`,`fileDownLoadState`,`fileName`,`fileSize`,`loadsize`,`fileSavePath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccessEntity value) {
        // Each bind index follows the column order in the INSERT text above, so adding or moving a
        // column means renumbering every index after it.
        stmt.bindLong(1, value._id);
        // A null string field is bound with bindNull and stored as SQL NULL, not as an empty
        // string.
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
        if (value.bookName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.bookName);
        }
        if (value.bookAuthor == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.bookAuthor);
        }
        if (value.bookIcon == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.bookIcon);
        }
        stmt.bindLong(13, value.fileDownLoadState);
        if (value.fileName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.fileName);
        }
        stmt.bindLong(15, value.fileSize);
        stmt.bindLong(16, value.loadsize);
        if (value.fileSavePath == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.fileSavePath);
        }
      }
    };
    this.__preparedStmtOfUpdateAccessList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders run state, load size, save path, file size, fileId, userId;
        // updateAccessList binds in this order, not in its parameter order.
        final String _query = "Update acess_list_table set fileDownLoadState = ? , loadSize = ?,fileSavePath=?,fileSize = ? WHERE fileId = ? AND userId = ?";
        return _query;
      }
    };
  }

  @Override
  public long[] insertAccessList(List<AccessEntity> accessList) {
    // The whole batch shares one transaction: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the rows already written.
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfAccessEntity.insertAndReturnIdsArray(accessList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAccessList(int state, long lsize, long fileSize, String localPath, String uid,
      String fid) {
    // Acquired before the transaction and released after it in finally, so the shared statement is
    // handed back even when binding or executing fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAccessList.acquire();
    __db.beginTransaction();
    try {
      // Index 3 takes localPath and index 4 fileSize, and fid comes before uid, to match the SQL
      // placeholder order rather than the parameter list.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, state);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, lsize);
      _argIndex = 3;
      if (localPath == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, localPath);
      }
      _argIndex = 4;
      _stmt.bindLong(_argIndex, fileSize);
      _argIndex = 5;
      // A null fid or uid binds NULL, and a comparison with NULL is never true in SQL, so the
      // update then changes no row and returns 0.
      if (fid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, fid);
      }
      _argIndex = 6;
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      // Returns the number of rows changed: 0 when no row has this fileId for this user, more than
      // 1 if several rows share both values.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAccessList.release(_stmt);
    }
  }

  @Override
  public List<AccessEntity> getAccessListByIsliCode(String uid, String isliCode) {
    final String _sql = "SELECT * FROM acess_list_table where isliCode = ? AND userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // isliCode is bound first and uid second to follow the WHERE clause, even though uid is the
    // first parameter.
    int _argIndex = 1;
    // A null isliCode or uid binds NULL, which matches no row, so the method returns an empty list
    // rather than throwing.
    if (isliCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, isliCode);
    }
    _argIndex = 2;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsliCode = _cursor.getColumnIndexOrThrow("isliCode");
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfDownLoadUrl = _cursor.getColumnIndexOrThrow("downLoadUrl");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfBookAuthor = _cursor.getColumnIndexOrThrow("bookAuthor");
      final int _cursorIndexOfBookIcon = _cursor.getColumnIndexOrThrow("bookIcon");
      final int _cursorIndexOfFileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfLoadsize = _cursor.getColumnIndexOrThrow("loadsize");
      final int _cursorIndexOfFileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      // Sized from the row count; with no matching rows the loop is skipped and an empty list is
      // returned, never null.
      final List<AccessEntity> _result = new ArrayList<AccessEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccessEntity _item;
        _item = new AccessEntity();
        // NULL text columns come back as null strings, replacing the entity's empty-string
        // defaults.
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.isliCode = _cursor.getString(_cursorIndexOfIsliCode);
        _item.fileId = _cursor.getString(_cursorIndexOfFileId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.fileType = _cursor.getInt(_cursorIndexOfFileType);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.bookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        _item.bookIcon = _cursor.getString(_cursorIndexOfBookIcon);
        _item.fileDownLoadState = _cursor.getInt(_cursorIndexOfFileDownLoadState);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.loadsize = _cursor.getLong(_cursorIndexOfLoadsize);
        _item.fileSavePath = _cursor.getString(_cursorIndexOfFileSavePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
