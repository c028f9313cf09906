/*
 * Persists FileEntity rows in the download_file table through Room's support SQLite layer and
 * reads them back. The constructor builds four reusable statement holders, all sharing the one
 * RoomDatabase: an insert adapter, an update adapter and two delete statements. The write methods
 * drive these holders, each inside its own transaction. The read methods instead acquire a pooled
 * RoomSQLiteQuery, bind their arguments, copy cursor columns by name into new FileEntity objects,
 * and release both cursor and query in finally. Every column except _id is bound and read as text,
 * including sizes and download state.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.lorvolin.chaincode.entity.FileEntity;

import java.util.ArrayList;
import java.util.List;

public class FileDao_Impl implements FileDao {
  /**
   * Database that runs every statement here and owns the transactions begun by the write methods.
   */
  private final RoomDatabase db;

  /**
   * Insert-or-replace holder; its bind positions must follow the column order in its query, with
   * _id at position 1.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Update holder keyed on _id; binds 13 arguments, the last of which feeds the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Reusable delete-by-fileId statement; each use must be paired with acquire and release.
   */
  private final SharedSQLiteStatement deleteByIslitagIdStatement;

  /**
   * Reusable delete-by-userId statement, with the same acquire and release pairing as the fileId
   * one.
   */
  private final SharedSQLiteStatement deleteByUserIdStatement;

  public FileDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<FileEntity>(db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, so an entity still holding 0 is written with a
        // NULL key rather than key 0. An _id of 7 binds as 7 instead. OR REPLACE means a row that
        // clashes on a unique or primary key is removed and the new row is written in its place.
        return "INSERT OR REPLACE INTO `download_file`(`_id`,`fileId`,`fileName`,`fileDownUrl`,`fileDate`,`fileDes`,`fileType`,`fileDownLoadState`,`fileLoadSize`,`fileSize`,`fileSavePath`,`userId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileEntity value) {
        // Positions follow the column list: 1 is _id, and 2 to 12 are the string fields in
        // declared order, ending with userId at 12.
        stmt.bindLong(1, value._id);
        // Each string field goes through bindNull when null, because the bind layer needs an
        // explicit NULL rather than a null String.
        if (value.fileId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fileId);
        }
        if (value.fileName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.fileName);
        }
        if (value.fileDownUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fileDownUrl);
        }
        if (value.fileDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fileDate);
        }
        if (value.fileDes == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.fileDes);
        }
        if (value.fileType == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.fileType);
        }
        if (value.fileDownLoadState == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.fileDownLoadState);
        }
        if (value.fileLoadSize == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.fileLoadSize);
        }
        if (value.fileSize == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.fileSize);
        }
        if (value.fileSavePath == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.fileSavePath);
        }
        if (value.userId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.userId);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<FileEntity>(db) {
      @Override
      public String createQuery() {
        // The SET list also writes _id, but the WHERE uses the same bound value, so a row keeps
        // its key. OR ABORT means new values that break a constraint abort this statement, undo
        // its changes and throw.
        return "UPDATE OR ABORT `download_file` SET `_id` = ?,`fileId` = ?,`fileName` = ?,`fileDownUrl` = ?,`fileDate` = ?,`fileDes` = ?,`fileType` = ?,`fileDownLoadState` = ?,`fileLoadSize` = ?,`fileSize` = ?,`fileSavePath` = ?,`userId` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileEntity value) {
        // _id fills both the SET at position 1 and the WHERE at position 13, so the matched row is
        // rewritten under the same key.
        stmt.bindLong(1, value._id);
        if (value.fileId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fileId);
        }
        if (value.fileName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.fileName);
        }
        if (value.fileDownUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fileDownUrl);
        }
        if (value.fileDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fileDate);
        }
        if (value.fileDes == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.fileDes);
        }
        if (value.fileType == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.fileType);
        }
        if (value.fileDownLoadState == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.fileDownLoadState);
        }
        if (value.fileLoadSize == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.fileLoadSize);
        }
        if (value.fileSize == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.fileSize);
        }
        if (value.fileSavePath == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.fileSavePath);
        }
        if (value.userId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.userId);
        }
        // WHERE key: if no row has this _id, nothing changes and handle reports 0.
        stmt.bindLong(13, value._id);
      }
    };
    this.deleteByIslitagIdStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Comparing with = against a NULL argument never matches in SQL, so a null fileId deletes
        // nothing.
        String _query = "DELETE FROM download_file WHERE fileId = ?";
        return _query;
      }
    };
    this.deleteByUserIdStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // As with fileId, a null userId bound here matches no row.
        String _query = "DELETE FROM download_file WHERE userId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertFileEntity(FileEntity dataEntity) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    db.beginTransaction();
    try {
      // No generated key comes back from this call; a caller that needs the stored _id has to read
      // the row again, for example through queryEntityByUserAndFileId.
      insertionAdapter.insert(dataEntity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int updateFileEntity(FileEntity dataEntity) {
    db.beginTransaction();
    try {
      // Accumulator kept as a running sum; with one entity it equals the single handle result.
      int _total = 0;
      // handle returns the count of rows whose _id matched: 1 when dataEntity._id names an
      // existing row, 0 when it names none, for example an entity never inserted that still holds
      // 0.
      _total += updateAdapter.handle(dataEntity);
      // Success is marked before returning, so endTransaction in finally commits instead of
      // rolling back.
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int deletedownload_fileByislitagId(String param) {
    // The shared statement is acquired before the transaction begins and released only after
    // endTransaction. It therefore returns to its holder for reuse whether the delete commits or
    // throws.
    final SupportSQLiteStatement _stmt = deleteByIslitagIdStatement.acquire();
    db.beginTransaction();
    try {
      // The single placeholder is at index 1.
      int _argIndex = 1;
      if (param == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, param);
      }
      // Returns the number of rows removed: 3 if three rows carry this fileId, 0 if none do or
      // param is null.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      deleteByIslitagIdStatement.release(_stmt);
    }
  }

  @Override
  public int deletedownload_fileByiUserId(String param) {
    // Same acquire, transaction and release order as the fileId delete, only matching on userId
    // instead.
    final SupportSQLiteStatement _stmt = deleteByUserIdStatement.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      if (param == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, param);
      }
      // Row count removed for this user, 0 for an unknown or null userId.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      deleteByUserIdStatement.release(_stmt);
    }
  }

  @Override
  public FileEntity getFileEntityByIslitagId(String param) {
    // Reads run without an explicit transaction, unlike the write methods.
    final String _sql = "SELECT * FROM download_file WHERE fileId = ?";
    // The 1 is the placeholder count; the pooled query must be released, which the finally block
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (param == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, param);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter. A missing
      // column makes getColumnIndexOrThrow throw, and finally still frees the cursor and query.
      final int _cursorIndexOf_id = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOffileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOffileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOffileDownUrl = _cursor.getColumnIndexOrThrow("fileDownUrl");
      final int _cursorIndexOffileDate = _cursor.getColumnIndexOrThrow("fileDate");
      final int _cursorIndexOffileDes = _cursor.getColumnIndexOrThrow("fileDes");
      final int _cursorIndexOffileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOffileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOffileLoadSize = _cursor.getColumnIndexOrThrow("fileLoadSize");
      final int _cursorIndexOffileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOffileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final FileEntity _result;
      // Only the first matching row is used. If several rows share a fileId, which one comes first
      // is up to SQLite, since there is no ORDER BY. No match yields null.
      if(_cursor.moveToFirst()) {
        _result = new FileEntity();
        // getString yields null for NULL cells, so a field stored through bindNull reads back as
        // null.
        _result._id = _cursor.getInt(_cursorIndexOf_id);
        _result.fileId = _cursor.getString(_cursorIndexOffileId);
        _result.fileName = _cursor.getString(_cursorIndexOffileName);
        _result.fileDownUrl = _cursor.getString(_cursorIndexOffileDownUrl);
        _result.fileDate = _cursor.getString(_cursorIndexOffileDate);
        _result.fileDes = _cursor.getString(_cursorIndexOffileDes);
        _result.fileType = _cursor.getString(_cursorIndexOffileType);
        _result.fileDownLoadState = _cursor.getString(_cursorIndexOffileDownLoadState);
        _result.fileLoadSize = _cursor.getString(_cursorIndexOffileLoadSize);
        _result.fileSize = _cursor.getString(_cursorIndexOffileSize);
        _result.fileSavePath = _cursor.getString(_cursorIndexOffileSavePath);
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen on both the normal and the
      // throwing path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FileEntity> getFileEntityByUserId(String param) {
    // userid differs only in case from the column userId, and SQLite treats the two as the same
    // identifier.
    final String _sql = "SELECT * FROM download_file WHERE userid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (param == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, param);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOf_id = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOffileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOffileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOffileDownUrl = _cursor.getColumnIndexOrThrow("fileDownUrl");
      final int _cursorIndexOffileDate = _cursor.getColumnIndexOrThrow("fileDate");
      final int _cursorIndexOffileDes = _cursor.getColumnIndexOrThrow("fileDes");
      final int _cursorIndexOffileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOffileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOffileLoadSize = _cursor.getColumnIndexOrThrow("fileLoadSize");
      final int _cursorIndexOffileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOffileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      // Presized from getCount. When no row matches, including a null param, the result is an
      // empty list, never null.
      final List<FileEntity> _result = new ArrayList<FileEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final FileEntity _item;
        // A fresh FileEntity per row, so list elements never share state.
        _item = new FileEntity();
        _item._id = _cursor.getInt(_cursorIndexOf_id);
        _item.fileId = _cursor.getString(_cursorIndexOffileId);
        _item.fileName = _cursor.getString(_cursorIndexOffileName);
        _item.fileDownUrl = _cursor.getString(_cursorIndexOffileDownUrl);
        _item.fileDate = _cursor.getString(_cursorIndexOffileDate);
        _item.fileDes = _cursor.getString(_cursorIndexOffileDes);
        _item.fileType = _cursor.getString(_cursorIndexOffileType);
        _item.fileDownLoadState = _cursor.getString(_cursorIndexOffileDownLoadState);
        _item.fileLoadSize = _cursor.getString(_cursorIndexOffileLoadSize);
        _item.fileSize = _cursor.getString(_cursorIndexOffileSize);
        _item.fileSavePath = _cursor.getString(_cursorIndexOffileSavePath);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FileEntity> getFileEntitys() {
    // No filter and no placeholders, hence an argument count of 0 below.
    final String _sql = "SELECT * FROM download_file";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOf_id = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOffileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOffileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOffileDownUrl = _cursor.getColumnIndexOrThrow("fileDownUrl");
      final int _cursorIndexOffileDate = _cursor.getColumnIndexOrThrow("fileDate");
      final int _cursorIndexOffileDes = _cursor.getColumnIndexOrThrow("fileDes");
      final int _cursorIndexOffileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOffileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOffileLoadSize = _cursor.getColumnIndexOrThrow("fileLoadSize");
      final int _cursorIndexOffileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOffileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      // An empty table gives an empty list rather than null.
      final List<FileEntity> _result = new ArrayList<FileEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileEntity _item;
        _item = new FileEntity();
        _item._id = _cursor.getInt(_cursorIndexOf_id);
        _item.fileId = _cursor.getString(_cursorIndexOffileId);
        _item.fileName = _cursor.getString(_cursorIndexOffileName);
        _item.fileDownUrl = _cursor.getString(_cursorIndexOffileDownUrl);
        _item.fileDate = _cursor.getString(_cursorIndexOffileDate);
        _item.fileDes = _cursor.getString(_cursorIndexOffileDes);
        _item.fileType = _cursor.getString(_cursorIndexOffileType);
        _item.fileDownLoadState = _cursor.getString(_cursorIndexOffileDownLoadState);
        _item.fileLoadSize = _cursor.getString(_cursorIndexOffileLoadSize);
        _item.fileSize = _cursor.getString(_cursorIndexOffileSize);
        _item.fileSavePath = _cursor.getString(_cursorIndexOffileSavePath);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FileEntity queryEntityByUserAndFileId(String fileId, String userId) {
    // Both conditions must hold. A null for either argument matches no row, and the method then
    // returns null.
    final String _sql = "SELECT * FROM download_file WHERE fileId = ? AND userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (fileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileId);
    }
    // The second placeholder, userId, is bound at index 2, following the order in the SQL.
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOf_id = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOffileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOffileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOffileDownUrl = _cursor.getColumnIndexOrThrow("fileDownUrl");
      final int _cursorIndexOffileDate = _cursor.getColumnIndexOrThrow("fileDate");
      final int _cursorIndexOffileDes = _cursor.getColumnIndexOrThrow("fileDes");
      final int _cursorIndexOffileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOffileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOffileLoadSize = _cursor.getColumnIndexOrThrow("fileLoadSize");
      final int _cursorIndexOffileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOffileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final FileEntity _result;
      // Only the first row is read; a repeated fileId and userId pair in the table still yields a
      // single entity.
      if(_cursor.moveToFirst()) {
        _result = new FileEntity();
        _result._id = _cursor.getInt(_cursorIndexOf_id);
        _result.fileId = _cursor.getString(_cursorIndexOffileId);
        _result.fileName = _cursor.getString(_cursorIndexOffileName);
        _result.fileDownUrl = _cursor.getString(_cursorIndexOffileDownUrl);
        _result.fileDate = _cursor.getString(_cursorIndexOffileDate);
        _result.fileDes = _cursor.getString(_cursorIndexOffileDes);
        _result.fileType = _cursor.getString(_cursorIndexOffileType);
        _result.fileDownLoadState = _cursor.getString(_cursorIndexOffileDownLoadState);
        _result.fileLoadSize = _cursor.getString(_cursorIndexOffileLoadSize);
        _result.fileSize = _cursor.getString(_cursorIndexOffileSize);
        _result.fileSavePath = _cursor.getString(_cursorIndexOffileSavePath);
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
