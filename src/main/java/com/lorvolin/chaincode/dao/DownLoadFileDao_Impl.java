/*
 * Stores download records in the downloadfile table of a Room database and reads them back as
 * DownLoadFileEntity objects. Writes go through an insertion adapter and six shared prepared
 * statements, all built once in the constructor. Each write acquires its statement, binds values
 * by position, executes inside a database transaction and releases the statement in a finally
 * block. Reads build a pooled RoomSQLiteQuery from inline SQL, copy each listed column of every
 * cursor row into a new entity, then close the cursor and release the query even when mapping
 * throws. Every read matches rows whose userId equals the caller's id or the literal "vister_id",
 * so rows stored under that id reach every caller.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.lorvolin.chaincode.entity.DownLoadFileEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DownLoadFileDao against the single RoomDatabase passed to the constructor. The only
 * state it holds is that database and the write helpers, all assigned once, so the methods need no
 * particular call order.
 */
public class DownLoadFileDao_Impl implements DownLoadFileDao {
  /**
   * The database that every write statement and read query runs on; its beginTransaction,
   * setTransactionSuccessful and endTransaction calls bracket each write method below.
   */
  private final RoomDatabase __db;

  /**
   * Inserts whole DownLoadFileEntity rows; insertDownLoadFileEntity is its only user here, and it
   * calls it inside a transaction.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDownLoadFileEntity;

  /**
   * Each SharedSQLiteStatement field backs exactly one write method. acquire returns a compiled
   * statement that is reused while no other caller holds it, and release hands it back, which is
   * why each user releases in a finally block. This one takes the seven values bound by
   * updateData.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateData;

  /**
   * Used only by updateState, which binds a state at position 1 and a row id at position 2.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateState;

  /**
   * Used only by deleteTaskForFileId, with a file id at position 1 and a user id at position 2.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTaskForFileId;

  /**
   * Used by deleteTaskForDwoaLoadStatus. The next field is bound with exactly the same shape, a
   * state and then a user id, so the two deletes differ only in the SQL each statement carries.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTaskForDwoaLoadStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTaskForDwoaLoadIngStatus;

  /**
   * Used by deleteTaskForBookIdAndStatus, which binds the state first, then the book id, then the
   * user id. That is not the order of that method's parameters.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTaskForBookIdAndStatus;

  /**
   * Builds the insertion adapter and all six statements up front, each given this DAO and the
   * database. As a result, no write method has to create a statement on first use.
   */
  public DownLoadFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The statements are the DAO's own queries, in DownLoadFileDao's annotations.
    this.__insertionAdapterOfDownLoadFileEntity = new DownLoadFileEntityInsertionAdapter(this, __db);
    this.__preparedStmtOfUpdateData = new UpdateDataStatement(this, __db);
    this.__preparedStmtOfUpdateState = new UpdateStateStatement(this, __db);
    this.__preparedStmtOfDeleteTaskForFileId = new DeleteTaskForFileIdStatement(this, __db);
    this.__preparedStmtOfDeleteTaskForDwoaLoadStatus = new DeleteTaskForDwoaLoadStatusStatement(this, __db);
    this.__preparedStmtOfDeleteTaskForDwoaLoadIngStatus = new DeleteTaskForDwoaLoadIngStatusStatement(this, __db);
    this.__preparedStmtOfDeleteTaskForBookIdAndStatus = new DeleteTaskForBookIdAndStatusStatement(this, __db);
  }

  /**
   * Inserts one entity inside its own transaction, so the insert either commits as a whole or is
   * rolled back. A rollback happens when the adapter throws and endTransaction runs without a
   * prior success mark. Nothing is returned, so the caller cannot learn the new row's _id from
   * this method.
   */
  @Override
  public void insertDownLoadFileEntity(final DownLoadFileEntity downLoadFileEntity) {
    // beginTransaction sits before the try, so the finally block only ends a transaction that was
    // actually opened.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownLoadFileEntity.insert(downLoadFileEntity);
      // Reached only when insert returns normally. Skipping this mark on an exception is what
      // turns endTransaction into a rollback.
      __db.setTransactionSuccessful();
    } finally {
      // Commits if the success mark was set and rolls back otherwise. It runs on both paths, so no
      // transaction is left open on the database.
      __db.endTransaction();
    }
  }

  /**
   * Writes progress values for one download and returns how many rows the statement changed, 0
   * when nothing matched. Binding order differs from parameter order: fileDownLoadState, loadSize,
   * downSize, filePosition and time take positions 1 to 5, then fileId 6 and userId 7. For
   * example, updateData("f1", "u1", 3, 100, 200, 2, "t") binds 3, 100, 200, 2, "t", "f1", "u1".
   */
  @Override
  public int updateData(final String fileId, final String userId, final int fileDownLoadState,
      final long loadSize, final long downSize, final int filePosition, final String time) {
    // The statement is acquired outside the try and before the transaction opens. If acquiring
    // fails, there is nothing to release and no transaction to end.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateData.acquire();
    __db.beginTransaction();
    try {
      // Positions are 1-based and must follow the order of the ? placeholders in the statement's
      // SQL. Swapping two binds of the same type would put a value into the wrong column without
      // raising any error.
      int _argIndex = 1;
      // Int parameters widen to long for bindLong; loadSize and downSize are already long, so no
      // value is cut short on the way in.
      _stmt.bindLong(_argIndex, fileDownLoadState);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, loadSize);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, downSize);
      _argIndex = 4;
      _stmt.bindLong(_argIndex, filePosition);
      _argIndex = 5;
      // A null time becomes SQL NULL through bindNull instead of being handed to bindString.
      if (time == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, time);
      }
      _argIndex = 6;
      // fileId and userId follow the same null split, at positions 6 and 7.
      if (fileId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, fileId);
      }
      _argIndex = 7;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      // executeUpdateDelete returns the number of rows the statement changed, and that number
      // becomes the method's result.
      final int _result = _stmt.executeUpdateDelete();
      // Marked successful only after the statement ran, so an exception from executeUpdateDelete
      // rolls the change back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs before release on both paths, so the statement goes back for reuse
      // only after this transaction is closed.
      __db.endTransaction();
      __preparedStmtOfUpdateData.release(_stmt);
    }
  }

  /**
   * Sets a state on a row picked by its integer id. Returns the changed-row count, so 0 tells the
   * caller that no row carried that id.
   */
  @Override
  public int updateState(final int id, final int downLoadState) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateState.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // downLoadState goes to position 1 even though it is the second parameter, and id goes to
      // position 2; the binds follow the placeholder order, not the signature.
      _stmt.bindLong(_argIndex, downLoadState);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      // The count is captured before the success mark. The finally block still commits the
      // transaction and releases the statement after the return value is fixed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The same end-then-release order as updateData, kept on both the success path and the
      // failure path.
      __db.endTransaction();
      __preparedStmtOfUpdateState.release(_stmt);
    }
  }

  /**
   * Removes records for one file and user inside a transaction. Unlike the other write methods, it
   * drops the row count from executeUpdateDelete, so a caller cannot tell whether anything was
   * deleted.
   */
  @Override
  public void deleteTaskForFileId(final String fileId, final String userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTaskForFileId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null fileId or userId is bound as SQL NULL rather than skipped, so the statement always
      // receives both of its values.
      if (fileId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, fileId);
      }
      _argIndex = 2;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _stmt.executeUpdateDelete();
      // The success mark follows the delete, so a failing delete is rolled back by endTransaction
      // below.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after the transaction ends keeps the statement from being reused while this
      // delete is still uncommitted.
      __preparedStmtOfDeleteTaskForFileId.release(_stmt);
    }
  }

  /**
   * Deletes by a state and a user id and returns the deleted-row count. The state binds at
   * position 1 and the user id at 2, and a null user id goes in as SQL NULL.
   */
  @Override
  public int deleteTaskForDwoaLoadStatus(final int state, final String userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTaskForDwoaLoadStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int state widens to long for bindLong, so every int value passes through unchanged.
      _stmt.bindLong(_argIndex, state);
      _argIndex = 2;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      // The count of deleted rows is read before the commit and returned once the finally block
      // has ended the transaction.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction, in the same order used by every write method here.
      __preparedStmtOfDeleteTaskForDwoaLoadStatus.release(_stmt);
    }
  }

  /**
   * Same binding and transaction steps as deleteTaskForDwoaLoadStatus, but through its own
   * statement, so which rows go depends only on that statement's SQL. Returns the deleted-row
   * count.
   */
  @Override
  public int deleteTaskForDwoaLoadIngStatus(final int state, final String userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTaskForDwoaLoadIngStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Position 1 again takes the state, matching the shape of the sibling delete above.
      _stmt.bindLong(_argIndex, state);
      _argIndex = 2;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      // 0 here means no row matched the statement's condition for this state and user.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTaskForDwoaLoadIngStatus.release(_stmt);
    }
  }

  /**
   * Deletes by book id, state and user id and returns how many rows went. The state is bound first
   * even though it is the second parameter, followed by the book id and then the user id. For
   * example, deleteTaskForBookIdAndStatus("b1", 2, "u1") binds 2, "b1", "u1".
   */
  @Override
  public int deleteTaskForBookIdAndStatus(final String id, final int state, final String userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTaskForBookIdAndStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, state);
      _argIndex = 2;
      // A null book id is bound as SQL NULL, at position 2 between the state and the user id.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _argIndex = 3;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      // The deleted-row count is returned after the success mark, so a caller that gets a value
      // knows the delete was committed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is returned for reuse only after endTransaction, as in the other writes.
      __preparedStmtOfDeleteTaskForBookIdAndStatus.release(_stmt);
    }
  }

  /**
   * Returns every record owned by userId or by "vister_id", with no grouping or ordering. Several
   * rows for one fileId all come back, in whatever order SQLite produces. With a null userId, the
   * userId = ? test is never true in SQL, so only the "vister_id" rows match.
   */
  @Override
  public List<DownLoadFileEntity> getDownLoadFileEntitys(final String userId) {
    // SQLite reads the double-quoted "vister_id" as an identifier first and falls back to a string
    // literal only when no column of that name exists. Adding a column with that name to the table
    // would therefore change what every read here matches.
    final String _sql = "SELECT * FROM downloadfile where userId = ? or userId = \"vister_id\"";
    // The second argument is the number of ? placeholders, one here. acquire takes the query from
    // a shared pool, which is why release must run in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null userId is bound as NULL rather than left unbound, so the query still runs and falls
    // back to the "vister_id" rows.
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Reads run without a transaction, unlike the write methods above.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once per query instead of once per row.
      // getColumnIndexOrThrow throws IllegalArgumentException when a name is absent from the
      // result, so renaming a table column without updating these strings makes the read fail
      // before any row is mapped.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsliCode = _cursor.getColumnIndexOrThrow("isliCode");
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfDownLoadUrl = _cursor.getColumnIndexOrThrow("downLoadUrl");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfSecond = _cursor.getColumnIndexOrThrow("second");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfBookAuthor = _cursor.getColumnIndexOrThrow("bookAuthor");
      final int _cursorIndexOfBookIcon = _cursor.getColumnIndexOrThrow("bookIcon");
      final int _cursorIndexOfFileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfLoadSize = _cursor.getColumnIndexOrThrow("loadSize");
      final int _cursorIndexOfFileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfResourceSuffix = _cursor.getColumnIndexOrThrow("resourceSuffix");
      final int _cursorIndexOfReserve = _cursor.getColumnIndexOrThrow("reserve");
      final int _cursorIndexOfFilePosition = _cursor.getColumnIndexOrThrow("filePosition");
      final int _cursorIndexOfDownSize = _cursor.getColumnIndexOrThrow("downSize");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updatetime");
      final int _cursorIndexOfShopId = _cursor.getColumnIndexOrThrow("shopId");
      final int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
      final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
      final int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("pageNo");
      final int _cursorIndexOfLinkIndex = _cursor.getColumnIndexOrThrow("linkIndex");
      final int _cursorIndexOfLinkCount = _cursor.getColumnIndexOrThrow("linkCount");
      final int _cursorIndexOfLikeResourceId = _cursor.getColumnIndexOrThrow("likeResourceId");
      // Capacity comes from the row count, and an empty result yields an empty list rather than
      // null.
      final List<DownLoadFileEntity> _result = new ArrayList<DownLoadFileEntity>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and the
      // loop stops when it returns false.
      while (_cursor.moveToNext()) {
        final DownLoadFileEntity _item;
        _item = new DownLoadFileEntity();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.isliCode = _cursor.getString(_cursorIndexOfIsliCode);
        _item.fileId = _cursor.getString(_cursorIndexOfFileId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.fileType = _cursor.getInt(_cursorIndexOfFileType);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _item.second = _cursor.getInt(_cursorIndexOfSecond);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.bookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        _item.bookIcon = _cursor.getString(_cursorIndexOfBookIcon);
        _item.fileSavePath = _cursor.getString(_cursorIndexOfFileSavePath);
        // fileSize, loadSize and downSize are read with getLong to match their long fields; the
        // other numeric fields use getInt.
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.loadSize = _cursor.getLong(_cursorIndexOfLoadSize);
        _item.fileDownLoadState = _cursor.getInt(_cursorIndexOfFileDownLoadState);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.resourceSuffix = _cursor.getString(_cursorIndexOfResourceSuffix);
        _item.reserve = _cursor.getString(_cursorIndexOfReserve);
        _item.filePosition = _cursor.getInt(_cursorIndexOfFilePosition);
        _item.downSize = _cursor.getLong(_cursorIndexOfDownSize);
        _item.updatetime = _cursor.getString(_cursorIndexOfUpdatetime);
        _item.shopId = _cursor.getString(_cursorIndexOfShopId);
        final int _tmp;
        // free is kept as an integer in the table and turned into a boolean here: 0 gives false,
        // and any other value, such as 1 or 2, gives true.
        _tmp = _cursor.getInt(_cursorIndexOfFree);
        _item.free = _tmp != 0;
        _item.sourceName = _cursor.getString(_cursorIndexOfSourceName);
        _item.pageNo = _cursor.getString(_cursorIndexOfPageNo);
        _item.linkIndex = _cursor.getString(_cursorIndexOfLinkIndex);
        _item.linkCount = _cursor.getString(_cursorIndexOfLinkCount);
        _item.likeResourceId = _cursor.getInt(_cursorIndexOfLikeResourceId);
        _result.add(_item);
      }
      // The returned list is new on each call. The finally block closes the cursor before the
      // caller receives it, so the list never depends on the cursor.
      return _result;
    } finally {
      // Closing the cursor and then releasing the query happen even when mapping throws, so
      // neither the cursor nor the pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the records of one book that belong to userId or to "vister_id". The parentheses
   * around the two userId tests matter: without them, AND would bind tighter than OR and
   * "vister_id" rows of every book would come back. A null id matches no row, because bookId =
   * NULL is never true.
   */
  @Override
  public List<DownLoadFileEntity> getDownLoadFileForAllAndBookId(final String id,
      final String userId) {
    final String _sql = "SELECT * FROM downloadfile WHERE  bookId= ? AND (userId = ?  or userId = \"vister_id\")";
    // Two placeholders, bound in SQL order: id at 1 for bookId, then userId at 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // As in every read here, no transaction surrounds the query, so writes from other callers may
    // land between two calls.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsliCode = _cursor.getColumnIndexOrThrow("isliCode");
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfDownLoadUrl = _cursor.getColumnIndexOrThrow("downLoadUrl");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfSecond = _cursor.getColumnIndexOrThrow("second");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfBookAuthor = _cursor.getColumnIndexOrThrow("bookAuthor");
      final int _cursorIndexOfBookIcon = _cursor.getColumnIndexOrThrow("bookIcon");
      final int _cursorIndexOfFileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfLoadSize = _cursor.getColumnIndexOrThrow("loadSize");
      final int _cursorIndexOfFileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfResourceSuffix = _cursor.getColumnIndexOrThrow("resourceSuffix");
      final int _cursorIndexOfReserve = _cursor.getColumnIndexOrThrow("reserve");
      final int _cursorIndexOfFilePosition = _cursor.getColumnIndexOrThrow("filePosition");
      final int _cursorIndexOfDownSize = _cursor.getColumnIndexOrThrow("downSize");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updatetime");
      final int _cursorIndexOfShopId = _cursor.getColumnIndexOrThrow("shopId");
      final int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
      final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
      final int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("pageNo");
      final int _cursorIndexOfLinkIndex = _cursor.getColumnIndexOrThrow("linkIndex");
      final int _cursorIndexOfLinkCount = _cursor.getColumnIndexOrThrow("linkCount");
      final int _cursorIndexOfLikeResourceId = _cursor.getColumnIndexOrThrow("likeResourceId");
      final List<DownLoadFileEntity> _result = new ArrayList<DownLoadFileEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownLoadFileEntity _item;
        _item = new DownLoadFileEntity();
        // This is the same column-to-field copy as in getDownLoadFileEntitys. Each read method
        // repeats it, so a new entity field must be added to every copy.
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.isliCode = _cursor.getString(_cursorIndexOfIsliCode);
        _item.fileId = _cursor.getString(_cursorIndexOfFileId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.fileType = _cursor.getInt(_cursorIndexOfFileType);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _item.second = _cursor.getInt(_cursorIndexOfSecond);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.bookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        _item.bookIcon = _cursor.getString(_cursorIndexOfBookIcon);
        _item.fileSavePath = _cursor.getString(_cursorIndexOfFileSavePath);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.loadSize = _cursor.getLong(_cursorIndexOfLoadSize);
        _item.fileDownLoadState = _cursor.getInt(_cursorIndexOfFileDownLoadState);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.resourceSuffix = _cursor.getString(_cursorIndexOfResourceSuffix);
        _item.reserve = _cursor.getString(_cursorIndexOfReserve);
        _item.filePosition = _cursor.getInt(_cursorIndexOfFilePosition);
        _item.downSize = _cursor.getLong(_cursorIndexOfDownSize);
        _item.updatetime = _cursor.getString(_cursorIndexOfUpdatetime);
        _item.shopId = _cursor.getString(_cursorIndexOfShopId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFree);
        _item.free = _tmp != 0;
        _item.sourceName = _cursor.getString(_cursorIndexOfSourceName);
        _item.pageNo = _cursor.getString(_cursorIndexOfPageNo);
        _item.linkIndex = _cursor.getString(_cursorIndexOfLinkIndex);
        _item.linkCount = _cursor.getString(_cursorIndexOfLinkCount);
        _item.likeResourceId = _cursor.getInt(_cursorIndexOfLikeResourceId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor first, then query: the query goes back to its pool only after nothing reads from
      // it.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns records in state doneState for one book and user, one entity per distinct fileId,
   * highest _id first.
   */
  @Override
  public List<DownLoadFileEntity> getDownLoadFileForDoneAndBookid(final int doneState,
      final String bookId, final String userId) {
    // With GROUP BY and SELECT *, SQLite fills each group's columns from one of its rows, with no
    // fixed rule for which. ORDER BY then sorts on that chosen row's _id. For example, rows _id 3
    // and 7 with fileId "a" plus _id 5 with fileId "b" give two entities, one per file.
    final String _sql = "SELECT * FROM downloadfile WHERE fileDownLoadState = ? AND bookId= ? AND (userId = ?  or userId = \"vister_id\") group by fileId order by _id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The state is an exact-match value, widened and bound as a long at position 1.
    _statement.bindLong(_argIndex, doneState);
    _argIndex = 2;
    // A null bookId is bound as NULL, so this query then returns an empty list.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 3;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsliCode = _cursor.getColumnIndexOrThrow("isliCode");
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfDownLoadUrl = _cursor.getColumnIndexOrThrow("downLoadUrl");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfSecond = _cursor.getColumnIndexOrThrow("second");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfBookAuthor = _cursor.getColumnIndexOrThrow("bookAuthor");
      final int _cursorIndexOfBookIcon = _cursor.getColumnIndexOrThrow("bookIcon");
      final int _cursorIndexOfFileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfLoadSize = _cursor.getColumnIndexOrThrow("loadSize");
      final int _cursorIndexOfFileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfResourceSuffix = _cursor.getColumnIndexOrThrow("resourceSuffix");
      final int _cursorIndexOfReserve = _cursor.getColumnIndexOrThrow("reserve");
      final int _cursorIndexOfFilePosition = _cursor.getColumnIndexOrThrow("filePosition");
      final int _cursorIndexOfDownSize = _cursor.getColumnIndexOrThrow("downSize");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updatetime");
      final int _cursorIndexOfShopId = _cursor.getColumnIndexOrThrow("shopId");
      final int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
      final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
      final int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("pageNo");
      final int _cursorIndexOfLinkIndex = _cursor.getColumnIndexOrThrow("linkIndex");
      final int _cursorIndexOfLinkCount = _cursor.getColumnIndexOrThrow("linkCount");
      final int _cursorIndexOfLikeResourceId = _cursor.getColumnIndexOrThrow("likeResourceId");
      // One entity per group, so the list can be shorter than the number of matching rows in the
      // table.
      final List<DownLoadFileEntity> _result = new ArrayList<DownLoadFileEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownLoadFileEntity _item;
        _item = new DownLoadFileEntity();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.isliCode = _cursor.getString(_cursorIndexOfIsliCode);
        _item.fileId = _cursor.getString(_cursorIndexOfFileId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.fileType = _cursor.getInt(_cursorIndexOfFileType);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _item.second = _cursor.getInt(_cursorIndexOfSecond);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.bookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        _item.bookIcon = _cursor.getString(_cursorIndexOfBookIcon);
        _item.fileSavePath = _cursor.getString(_cursorIndexOfFileSavePath);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.loadSize = _cursor.getLong(_cursorIndexOfLoadSize);
        _item.fileDownLoadState = _cursor.getInt(_cursorIndexOfFileDownLoadState);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.resourceSuffix = _cursor.getString(_cursorIndexOfResourceSuffix);
        _item.reserve = _cursor.getString(_cursorIndexOfReserve);
        _item.filePosition = _cursor.getInt(_cursorIndexOfFilePosition);
        _item.downSize = _cursor.getLong(_cursorIndexOfDownSize);
        _item.updatetime = _cursor.getString(_cursorIndexOfUpdatetime);
        _item.shopId = _cursor.getString(_cursorIndexOfShopId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFree);
        _item.free = _tmp != 0;
        _item.sourceName = _cursor.getString(_cursorIndexOfSourceName);
        _item.pageNo = _cursor.getString(_cursorIndexOfPageNo);
        _item.linkIndex = _cursor.getString(_cursorIndexOfLinkIndex);
        _item.linkCount = _cursor.getString(_cursorIndexOfLinkCount);
        _item.likeResourceId = _cursor.getInt(_cursorIndexOfLikeResourceId);
        _result.add(_item);
      }
      // An empty list, never null, when no record of that book is in the given state.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns this user's or the "vister_id" records that carry the given isliCode and have
   * fileDownLoadState equal to 5.
   */
  @Override
  public List<DownLoadFileEntity> getDownLoadFileByIsliCode(final String userId,
      final String isliCode) {
    // The state 5 is written into the SQL rather than passed in, so this method cannot be pointed
    // at another state without changing the string.
    final String _sql = "SELECT * FROM downloadfile where isliCode = ? and fileDownLoadState = 5 AND (userId = ? or userId = \"vister_id\")";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Parameters arrive as userId then isliCode, but isliCode is bound first and userId second to
    // follow the placeholder order. A null isliCode matches nothing.
    if (isliCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, isliCode);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsliCode = _cursor.getColumnIndexOrThrow("isliCode");
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfDownLoadUrl = _cursor.getColumnIndexOrThrow("downLoadUrl");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfSecond = _cursor.getColumnIndexOrThrow("second");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfBookAuthor = _cursor.getColumnIndexOrThrow("bookAuthor");
      final int _cursorIndexOfBookIcon = _cursor.getColumnIndexOrThrow("bookIcon");
      final int _cursorIndexOfFileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfLoadSize = _cursor.getColumnIndexOrThrow("loadSize");
      final int _cursorIndexOfFileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfResourceSuffix = _cursor.getColumnIndexOrThrow("resourceSuffix");
      final int _cursorIndexOfReserve = _cursor.getColumnIndexOrThrow("reserve");
      final int _cursorIndexOfFilePosition = _cursor.getColumnIndexOrThrow("filePosition");
      final int _cursorIndexOfDownSize = _cursor.getColumnIndexOrThrow("downSize");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updatetime");
      final int _cursorIndexOfShopId = _cursor.getColumnIndexOrThrow("shopId");
      final int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
      final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
      final int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("pageNo");
      final int _cursorIndexOfLinkIndex = _cursor.getColumnIndexOrThrow("linkIndex");
      final int _cursorIndexOfLinkCount = _cursor.getColumnIndexOrThrow("linkCount");
      final int _cursorIndexOfLikeResourceId = _cursor.getColumnIndexOrThrow("likeResourceId");
      // No GROUP BY here, so every row with that isliCode and state is returned, including several
      // rows for the same file.
      final List<DownLoadFileEntity> _result = new ArrayList<DownLoadFileEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownLoadFileEntity _item;
        _item = new DownLoadFileEntity();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.isliCode = _cursor.getString(_cursorIndexOfIsliCode);
        _item.fileId = _cursor.getString(_cursorIndexOfFileId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.fileType = _cursor.getInt(_cursorIndexOfFileType);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _item.second = _cursor.getInt(_cursorIndexOfSecond);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.bookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        _item.bookIcon = _cursor.getString(_cursorIndexOfBookIcon);
        _item.fileSavePath = _cursor.getString(_cursorIndexOfFileSavePath);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.loadSize = _cursor.getLong(_cursorIndexOfLoadSize);
        _item.fileDownLoadState = _cursor.getInt(_cursorIndexOfFileDownLoadState);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.resourceSuffix = _cursor.getString(_cursorIndexOfResourceSuffix);
        _item.reserve = _cursor.getString(_cursorIndexOfReserve);
        _item.filePosition = _cursor.getInt(_cursorIndexOfFilePosition);
        _item.downSize = _cursor.getLong(_cursorIndexOfDownSize);
        _item.updatetime = _cursor.getString(_cursorIndexOfUpdatetime);
        _item.shopId = _cursor.getString(_cursorIndexOfShopId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFree);
        _item.free = _tmp != 0;
        _item.sourceName = _cursor.getString(_cursorIndexOfSourceName);
        _item.pageNo = _cursor.getString(_cursorIndexOfPageNo);
        _item.linkIndex = _cursor.getString(_cursorIndexOfLinkIndex);
        _item.linkCount = _cursor.getString(_cursorIndexOfLinkCount);
        _item.likeResourceId = _cursor.getInt(_cursorIndexOfLikeResourceId);
        _result.add(_item);
      }
      // An empty list when the isliCode has no record in state 5 for this user or "vister_id".
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a record by its fileId column (the parameter is named id) for userId or "vister_id"
   * and returns only the first matching row. Returns null when nothing matches, so callers must
   * check before use.
   */
  @Override
  public DownLoadFileEntity getDownLoadFileEntityByIslitagId(final String id,
      final String userId) {
    // There is no ORDER BY, so when a file has several rows, the query does not fix which one
    // comes first.
    final String _sql = "SELECT * FROM downloadfile where fileId = ? and (userId = ? or userId = \"vister_id\")";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsliCode = _cursor.getColumnIndexOrThrow("isliCode");
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfDownLoadUrl = _cursor.getColumnIndexOrThrow("downLoadUrl");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfSecond = _cursor.getColumnIndexOrThrow("second");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfBookAuthor = _cursor.getColumnIndexOrThrow("bookAuthor");
      final int _cursorIndexOfBookIcon = _cursor.getColumnIndexOrThrow("bookIcon");
      final int _cursorIndexOfFileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfLoadSize = _cursor.getColumnIndexOrThrow("loadSize");
      final int _cursorIndexOfFileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfResourceSuffix = _cursor.getColumnIndexOrThrow("resourceSuffix");
      final int _cursorIndexOfReserve = _cursor.getColumnIndexOrThrow("reserve");
      final int _cursorIndexOfFilePosition = _cursor.getColumnIndexOrThrow("filePosition");
      final int _cursorIndexOfDownSize = _cursor.getColumnIndexOrThrow("downSize");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updatetime");
      final int _cursorIndexOfShopId = _cursor.getColumnIndexOrThrow("shopId");
      final int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
      final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
      final int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("pageNo");
      final int _cursorIndexOfLinkIndex = _cursor.getColumnIndexOrThrow("linkIndex");
      final int _cursorIndexOfLinkCount = _cursor.getColumnIndexOrThrow("linkCount");
      final int _cursorIndexOfLikeResourceId = _cursor.getColumnIndexOrThrow("likeResourceId");
      final DownLoadFileEntity _result;
      // moveToFirst returns false on an empty result, which leads to the null below. Rows after
      // the first are never read.
      if (_cursor.moveToFirst()) {
        _result = new DownLoadFileEntity();
        _result._id = _cursor.getInt(_cursorIndexOfId);
        _result.isliCode = _cursor.getString(_cursorIndexOfIsliCode);
        _result.fileId = _cursor.getString(_cursorIndexOfFileId);
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _result.fileType = _cursor.getInt(_cursorIndexOfFileType);
        _result.bookId = _cursor.getString(_cursorIndexOfBookId);
        _result.version = _cursor.getString(_cursorIndexOfVersion);
        _result.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _result.second = _cursor.getInt(_cursorIndexOfSecond);
        _result.bookName = _cursor.getString(_cursorIndexOfBookName);
        _result.bookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        _result.bookIcon = _cursor.getString(_cursorIndexOfBookIcon);
        _result.fileSavePath = _cursor.getString(_cursorIndexOfFileSavePath);
        _result.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _result.loadSize = _cursor.getLong(_cursorIndexOfLoadSize);
        _result.fileDownLoadState = _cursor.getInt(_cursorIndexOfFileDownLoadState);
        _result.fileName = _cursor.getString(_cursorIndexOfFileName);
        _result.resourceSuffix = _cursor.getString(_cursorIndexOfResourceSuffix);
        _result.reserve = _cursor.getString(_cursorIndexOfReserve);
        _result.filePosition = _cursor.getInt(_cursorIndexOfFilePosition);
        _result.downSize = _cursor.getLong(_cursorIndexOfDownSize);
        _result.updatetime = _cursor.getString(_cursorIndexOfUpdatetime);
        _result.shopId = _cursor.getString(_cursorIndexOfShopId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFree);
        _result.free = _tmp != 0;
        _result.sourceName = _cursor.getString(_cursorIndexOfSourceName);
        _result.pageNo = _cursor.getString(_cursorIndexOfPageNo);
        _result.linkIndex = _cursor.getString(_cursorIndexOfLinkIndex);
        _result.linkCount = _cursor.getString(_cursorIndexOfLinkCount);
        _result.likeResourceId = _cursor.getInt(_cursorIndexOfLikeResourceId);
      } else {
        // Null is the only signal for "not found"; no exception is raised.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released whether a row was found or not.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the very same SQL with the same bindings and mapping as getDownLoadFileForDoneAndBookid,
   * so for equal arguments both return the same list.
   */
  @Override
  public List<DownLoadFileEntity> getDownLoadFileForDoneSize(final int doneState,
      final String bookId, final String userId) {
    // Grouped by fileId and ordered by _id descending, exactly as in the earlier method with this
    // query text.
    final String _sql = "SELECT * FROM downloadfile WHERE fileDownLoadState = ? AND bookId= ? AND (userId = ?  or userId = \"vister_id\") group by fileId order by _id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, doneState);
    _argIndex = 2;
    // A null bookId gives an empty result here too, for the same NULL-comparison reason.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 3;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsliCode = _cursor.getColumnIndexOrThrow("isliCode");
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfDownLoadUrl = _cursor.getColumnIndexOrThrow("downLoadUrl");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfSecond = _cursor.getColumnIndexOrThrow("second");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfBookAuthor = _cursor.getColumnIndexOrThrow("bookAuthor");
      final int _cursorIndexOfBookIcon = _cursor.getColumnIndexOrThrow("bookIcon");
      final int _cursorIndexOfFileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfLoadSize = _cursor.getColumnIndexOrThrow("loadSize");
      final int _cursorIndexOfFileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfResourceSuffix = _cursor.getColumnIndexOrThrow("resourceSuffix");
      final int _cursorIndexOfReserve = _cursor.getColumnIndexOrThrow("reserve");
      final int _cursorIndexOfFilePosition = _cursor.getColumnIndexOrThrow("filePosition");
      final int _cursorIndexOfDownSize = _cursor.getColumnIndexOrThrow("downSize");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updatetime");
      final int _cursorIndexOfShopId = _cursor.getColumnIndexOrThrow("shopId");
      final int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
      final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
      final int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("pageNo");
      final int _cursorIndexOfLinkIndex = _cursor.getColumnIndexOrThrow("linkIndex");
      final int _cursorIndexOfLinkCount = _cursor.getColumnIndexOrThrow("linkCount");
      final int _cursorIndexOfLikeResourceId = _cursor.getColumnIndexOrThrow("likeResourceId");
      // The list holds one entity per distinct fileId, so its size counts files rather than
      // matching rows.
      final List<DownLoadFileEntity> _result = new ArrayList<DownLoadFileEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownLoadFileEntity _item;
        _item = new DownLoadFileEntity();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.isliCode = _cursor.getString(_cursorIndexOfIsliCode);
        _item.fileId = _cursor.getString(_cursorIndexOfFileId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.fileType = _cursor.getInt(_cursorIndexOfFileType);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _item.second = _cursor.getInt(_cursorIndexOfSecond);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.bookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        _item.bookIcon = _cursor.getString(_cursorIndexOfBookIcon);
        _item.fileSavePath = _cursor.getString(_cursorIndexOfFileSavePath);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.loadSize = _cursor.getLong(_cursorIndexOfLoadSize);
        _item.fileDownLoadState = _cursor.getInt(_cursorIndexOfFileDownLoadState);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.resourceSuffix = _cursor.getString(_cursorIndexOfResourceSuffix);
        _item.reserve = _cursor.getString(_cursorIndexOfReserve);
        _item.filePosition = _cursor.getInt(_cursorIndexOfFilePosition);
        _item.downSize = _cursor.getLong(_cursorIndexOfDownSize);
        _item.updatetime = _cursor.getString(_cursorIndexOfUpdatetime);
        _item.shopId = _cursor.getString(_cursorIndexOfShopId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFree);
        _item.free = _tmp != 0;
        _item.sourceName = _cursor.getString(_cursorIndexOfSourceName);
        _item.pageNo = _cursor.getString(_cursorIndexOfPageNo);
        _item.linkIndex = _cursor.getString(_cursorIndexOfLinkIndex);
        _item.linkCount = _cursor.getString(_cursorIndexOfLinkCount);
        _item.likeResourceId = _cursor.getInt(_cursorIndexOfLikeResourceId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released last, after the cursor built from it is closed.
      _statement.release();
    }
  }

  /**
   * Returns one entity per distinct bookId among records in state doneState for userId or
   * "vister_id", with the highest _id group first.
   */
  @Override
  public List<DownLoadFileEntity> getDownLoadDoneForBookId(final int doneState,
      final String userId) {
    // Because of GROUP BY bookId, a book with three matching files yields a single entity. Its
    // file-level fields, such as fileId or fileSavePath, come from one of those rows, picked by
    // SQLite with no fixed rule.
    final String _sql = "SELECT * FROM downloadfile WHERE fileDownLoadState = ? AND (userId = ? or userId = \"vister_id\") group by bookId order by _id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The state is bound at position 1 and the user id at 2, with no book filter in this query.
    _statement.bindLong(_argIndex, doneState);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsliCode = _cursor.getColumnIndexOrThrow("isliCode");
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfDownLoadUrl = _cursor.getColumnIndexOrThrow("downLoadUrl");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfSecond = _cursor.getColumnIndexOrThrow("second");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfBookAuthor = _cursor.getColumnIndexOrThrow("bookAuthor");
      final int _cursorIndexOfBookIcon = _cursor.getColumnIndexOrThrow("bookIcon");
      final int _cursorIndexOfFileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfLoadSize = _cursor.getColumnIndexOrThrow("loadSize");
      final int _cursorIndexOfFileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfResourceSuffix = _cursor.getColumnIndexOrThrow("resourceSuffix");
      final int _cursorIndexOfReserve = _cursor.getColumnIndexOrThrow("reserve");
      final int _cursorIndexOfFilePosition = _cursor.getColumnIndexOrThrow("filePosition");
      final int _cursorIndexOfDownSize = _cursor.getColumnIndexOrThrow("downSize");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updatetime");
      final int _cursorIndexOfShopId = _cursor.getColumnIndexOrThrow("shopId");
      final int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
      final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
      final int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("pageNo");
      final int _cursorIndexOfLinkIndex = _cursor.getColumnIndexOrThrow("linkIndex");
      final int _cursorIndexOfLinkCount = _cursor.getColumnIndexOrThrow("linkCount");
      final int _cursorIndexOfLikeResourceId = _cursor.getColumnIndexOrThrow("likeResourceId");
      // Capacity equals the number of books found, not the number of files.
      final List<DownLoadFileEntity> _result = new ArrayList<DownLoadFileEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownLoadFileEntity _item;
        _item = new DownLoadFileEntity();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.isliCode = _cursor.getString(_cursorIndexOfIsliCode);
        _item.fileId = _cursor.getString(_cursorIndexOfFileId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.fileType = _cursor.getInt(_cursorIndexOfFileType);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _item.second = _cursor.getInt(_cursorIndexOfSecond);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.bookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        _item.bookIcon = _cursor.getString(_cursorIndexOfBookIcon);
        _item.fileSavePath = _cursor.getString(_cursorIndexOfFileSavePath);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.loadSize = _cursor.getLong(_cursorIndexOfLoadSize);
        _item.fileDownLoadState = _cursor.getInt(_cursorIndexOfFileDownLoadState);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.resourceSuffix = _cursor.getString(_cursorIndexOfResourceSuffix);
        _item.reserve = _cursor.getString(_cursorIndexOfReserve);
        _item.filePosition = _cursor.getInt(_cursorIndexOfFilePosition);
        _item.downSize = _cursor.getLong(_cursorIndexOfDownSize);
        _item.updatetime = _cursor.getString(_cursorIndexOfUpdatetime);
        _item.shopId = _cursor.getString(_cursorIndexOfShopId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFree);
        _item.free = _tmp != 0;
        _item.sourceName = _cursor.getString(_cursorIndexOfSourceName);
        _item.pageNo = _cursor.getString(_cursorIndexOfPageNo);
        _item.linkIndex = _cursor.getString(_cursorIndexOfLinkIndex);
        _item.linkCount = _cursor.getString(_cursorIndexOfLinkCount);
        _item.likeResourceId = _cursor.getInt(_cursorIndexOfLikeResourceId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Works like getDownLoadFileForDoneAndBookid without the book filter: records in the given state
   * for userId or "vister_id", collapsed to one per fileId and ordered by _id descending.
   */
  @Override
  public List<DownLoadFileEntity> getDownLoadFileFroFileDownLoadState(final int fileDownLoadState,
      final String userId) {
    final String _sql = "SELECT * FROM downloadfile  where fileDownLoadState = ? AND (userId = ?  or userId = \"vister_id\") group by fileId order by _id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The state is compared with = in the SQL, so only that exact value matches.
    _statement.bindLong(_argIndex, fileDownLoadState);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsliCode = _cursor.getColumnIndexOrThrow("isliCode");
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfDownLoadUrl = _cursor.getColumnIndexOrThrow("downLoadUrl");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfSecond = _cursor.getColumnIndexOrThrow("second");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfBookAuthor = _cursor.getColumnIndexOrThrow("bookAuthor");
      final int _cursorIndexOfBookIcon = _cursor.getColumnIndexOrThrow("bookIcon");
      final int _cursorIndexOfFileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfLoadSize = _cursor.getColumnIndexOrThrow("loadSize");
      final int _cursorIndexOfFileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfResourceSuffix = _cursor.getColumnIndexOrThrow("resourceSuffix");
      final int _cursorIndexOfReserve = _cursor.getColumnIndexOrThrow("reserve");
      final int _cursorIndexOfFilePosition = _cursor.getColumnIndexOrThrow("filePosition");
      final int _cursorIndexOfDownSize = _cursor.getColumnIndexOrThrow("downSize");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updatetime");
      final int _cursorIndexOfShopId = _cursor.getColumnIndexOrThrow("shopId");
      final int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
      final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
      final int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("pageNo");
      final int _cursorIndexOfLinkIndex = _cursor.getColumnIndexOrThrow("linkIndex");
      final int _cursorIndexOfLinkCount = _cursor.getColumnIndexOrThrow("linkCount");
      final int _cursorIndexOfLikeResourceId = _cursor.getColumnIndexOrThrow("likeResourceId");
      // One entity per distinct fileId across all books of this user and "vister_id".
      final List<DownLoadFileEntity> _result = new ArrayList<DownLoadFileEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownLoadFileEntity _item;
        _item = new DownLoadFileEntity();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.isliCode = _cursor.getString(_cursorIndexOfIsliCode);
        _item.fileId = _cursor.getString(_cursorIndexOfFileId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.fileType = _cursor.getInt(_cursorIndexOfFileType);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _item.second = _cursor.getInt(_cursorIndexOfSecond);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.bookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        _item.bookIcon = _cursor.getString(_cursorIndexOfBookIcon);
        _item.fileSavePath = _cursor.getString(_cursorIndexOfFileSavePath);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.loadSize = _cursor.getLong(_cursorIndexOfLoadSize);
        _item.fileDownLoadState = _cursor.getInt(_cursorIndexOfFileDownLoadState);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.resourceSuffix = _cursor.getString(_cursorIndexOfResourceSuffix);
        _item.reserve = _cursor.getString(_cursorIndexOfReserve);
        _item.filePosition = _cursor.getInt(_cursorIndexOfFilePosition);
        _item.downSize = _cursor.getLong(_cursorIndexOfDownSize);
        _item.updatetime = _cursor.getString(_cursorIndexOfUpdatetime);
        _item.shopId = _cursor.getString(_cursorIndexOfShopId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFree);
        _item.free = _tmp != 0;
        _item.sourceName = _cursor.getString(_cursorIndexOfSourceName);
        _item.pageNo = _cursor.getString(_cursorIndexOfPageNo);
        _item.linkIndex = _cursor.getString(_cursorIndexOfLinkIndex);
        _item.linkCount = _cursor.getString(_cursorIndexOfLinkCount);
        _item.likeResourceId = _cursor.getInt(_cursorIndexOfLikeResourceId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses a strict less-than on the state, so every record whose state is below the argument comes
   * back. Passing 5 returns records in states 4 or 3, for example, and leaves out 5 itself.
   */
  @Override
  public List<DownLoadFileEntity> getDownLoadIngFileFroFileDownLoadState(
      final int fileDownLoadState, final String userId) {
    // There is no grouping or ordering, so several rows for one fileId all appear, in the order
    // SQLite produces.
    final String _sql = "SELECT * FROM downloadfile where fileDownLoadState < ? AND (userId = ?  or userId = \"vister_id\")";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Bound as a long and compared with <, so the argument itself acts as an exclusive upper
    // bound.
    _statement.bindLong(_argIndex, fileDownLoadState);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsliCode = _cursor.getColumnIndexOrThrow("isliCode");
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfDownLoadUrl = _cursor.getColumnIndexOrThrow("downLoadUrl");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfSecond = _cursor.getColumnIndexOrThrow("second");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfBookAuthor = _cursor.getColumnIndexOrThrow("bookAuthor");
      final int _cursorIndexOfBookIcon = _cursor.getColumnIndexOrThrow("bookIcon");
      final int _cursorIndexOfFileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfLoadSize = _cursor.getColumnIndexOrThrow("loadSize");
      final int _cursorIndexOfFileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfResourceSuffix = _cursor.getColumnIndexOrThrow("resourceSuffix");
      final int _cursorIndexOfReserve = _cursor.getColumnIndexOrThrow("reserve");
      final int _cursorIndexOfFilePosition = _cursor.getColumnIndexOrThrow("filePosition");
      final int _cursorIndexOfDownSize = _cursor.getColumnIndexOrThrow("downSize");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updatetime");
      final int _cursorIndexOfShopId = _cursor.getColumnIndexOrThrow("shopId");
      final int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
      final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
      final int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("pageNo");
      final int _cursorIndexOfLinkIndex = _cursor.getColumnIndexOrThrow("linkIndex");
      final int _cursorIndexOfLinkCount = _cursor.getColumnIndexOrThrow("linkCount");
      final int _cursorIndexOfLikeResourceId = _cursor.getColumnIndexOrThrow("likeResourceId");
      // An empty list when every record of this user and "vister_id" is at or above the given
      // state.
      final List<DownLoadFileEntity> _result = new ArrayList<DownLoadFileEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownLoadFileEntity _item;
        _item = new DownLoadFileEntity();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.isliCode = _cursor.getString(_cursorIndexOfIsliCode);
        _item.fileId = _cursor.getString(_cursorIndexOfFileId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.fileType = _cursor.getInt(_cursorIndexOfFileType);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _item.second = _cursor.getInt(_cursorIndexOfSecond);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.bookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        _item.bookIcon = _cursor.getString(_cursorIndexOfBookIcon);
        _item.fileSavePath = _cursor.getString(_cursorIndexOfFileSavePath);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.loadSize = _cursor.getLong(_cursorIndexOfLoadSize);
        _item.fileDownLoadState = _cursor.getInt(_cursorIndexOfFileDownLoadState);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.resourceSuffix = _cursor.getString(_cursorIndexOfResourceSuffix);
        _item.reserve = _cursor.getString(_cursorIndexOfReserve);
        _item.filePosition = _cursor.getInt(_cursorIndexOfFilePosition);
        _item.downSize = _cursor.getLong(_cursorIndexOfDownSize);
        _item.updatetime = _cursor.getString(_cursorIndexOfUpdatetime);
        _item.shopId = _cursor.getString(_cursorIndexOfShopId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFree);
        _item.free = _tmp != 0;
        _item.sourceName = _cursor.getString(_cursorIndexOfSourceName);
        _item.pageNo = _cursor.getString(_cursorIndexOfPageNo);
        _item.linkIndex = _cursor.getString(_cursorIndexOfLinkIndex);
        _item.linkCount = _cursor.getString(_cursorIndexOfLinkCount);
        _item.likeResourceId = _cursor.getInt(_cursorIndexOfLikeResourceId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every record whose state equals fileDownLoadState for userId or "vister_id".
   */
  @Override
  public List<DownLoadFileEntity> qeuryAllDwonloadForDownDone(final int fileDownLoadState,
      final String userId) {
    // Unlike getDownLoadFileFroFileDownLoadState, there is no GROUP BY or ORDER BY here. Two rows
    // sharing a fileId therefore both appear, and the query does not fix their order.
    final String _sql = "SELECT * FROM downloadfile WHERE fileDownLoadState = ? AND (userId = ?  or userId = \"vister_id\")";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The exact-match state is bound at position 1 and the user id at position 2.
    _statement.bindLong(_argIndex, fileDownLoadState);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsliCode = _cursor.getColumnIndexOrThrow("isliCode");
      final int _cursorIndexOfFileId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfDownLoadUrl = _cursor.getColumnIndexOrThrow("downLoadUrl");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfSecond = _cursor.getColumnIndexOrThrow("second");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfBookAuthor = _cursor.getColumnIndexOrThrow("bookAuthor");
      final int _cursorIndexOfBookIcon = _cursor.getColumnIndexOrThrow("bookIcon");
      final int _cursorIndexOfFileSavePath = _cursor.getColumnIndexOrThrow("fileSavePath");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfLoadSize = _cursor.getColumnIndexOrThrow("loadSize");
      final int _cursorIndexOfFileDownLoadState = _cursor.getColumnIndexOrThrow("fileDownLoadState");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfResourceSuffix = _cursor.getColumnIndexOrThrow("resourceSuffix");
      final int _cursorIndexOfReserve = _cursor.getColumnIndexOrThrow("reserve");
      final int _cursorIndexOfFilePosition = _cursor.getColumnIndexOrThrow("filePosition");
      final int _cursorIndexOfDownSize = _cursor.getColumnIndexOrThrow("downSize");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updatetime");
      final int _cursorIndexOfShopId = _cursor.getColumnIndexOrThrow("shopId");
      final int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
      final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("sourceName");
      final int _cursorIndexOfPageNo = _cursor.getColumnIndexOrThrow("pageNo");
      final int _cursorIndexOfLinkIndex = _cursor.getColumnIndexOrThrow("linkIndex");
      final int _cursorIndexOfLinkCount = _cursor.getColumnIndexOrThrow("linkCount");
      final int _cursorIndexOfLikeResourceId = _cursor.getColumnIndexOrThrow("likeResourceId");
      // The list holds one entity per matching row, so duplicates by fileId are kept.
      final List<DownLoadFileEntity> _result = new ArrayList<DownLoadFileEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownLoadFileEntity _item;
        _item = new DownLoadFileEntity();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.isliCode = _cursor.getString(_cursorIndexOfIsliCode);
        _item.fileId = _cursor.getString(_cursorIndexOfFileId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.fileType = _cursor.getInt(_cursorIndexOfFileType);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _item.second = _cursor.getInt(_cursorIndexOfSecond);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.bookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        _item.bookIcon = _cursor.getString(_cursorIndexOfBookIcon);
        _item.fileSavePath = _cursor.getString(_cursorIndexOfFileSavePath);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.loadSize = _cursor.getLong(_cursorIndexOfLoadSize);
        _item.fileDownLoadState = _cursor.getInt(_cursorIndexOfFileDownLoadState);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.resourceSuffix = _cursor.getString(_cursorIndexOfResourceSuffix);
        _item.reserve = _cursor.getString(_cursorIndexOfReserve);
        _item.filePosition = _cursor.getInt(_cursorIndexOfFilePosition);
        _item.downSize = _cursor.getLong(_cursorIndexOfDownSize);
        _item.updatetime = _cursor.getString(_cursorIndexOfUpdatetime);
        _item.shopId = _cursor.getString(_cursorIndexOfShopId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFree);
        _item.free = _tmp != 0;
        _item.sourceName = _cursor.getString(_cursorIndexOfSourceName);
        _item.pageNo = _cursor.getString(_cursorIndexOfPageNo);
        _item.linkIndex = _cursor.getString(_cursorIndexOfLinkIndex);
        _item.linkCount = _cursor.getString(_cursorIndexOfLinkCount);
        _item.likeResourceId = _cursor.getInt(_cursorIndexOfLikeResourceId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup as every read: the cursor is closed and the query released even if a column
      // lookup threw.
      _cursor.close();
      _statement.release();
    }
  }
}
