/*
 * Stores and reads IsliSourceEntity rows in the SQLite table islisource through Room. It offers
 * one insert-or-replace, one update keyed on _id, two bulk deletes by islitagid or userid, and
 * three reads. Every call goes through the single RoomDatabase given to the constructor, which
 * also builds the insert, update and two delete statements once so each call can reuse them. Each
 * write runs in its own transaction that commits only if the statement returns without throwing.
 * Each read copies every column of a row onto a new entity, field by field.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.lorvolin.chaincode.entity.IsliSourceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IsliSourceDao by binding entity fields to positional SQL parameters and reading
 * cursor columns back by name. The twenty columns are listed in the same order in the insert SQL,
 * the update SQL and both bind methods, so a column added to the entity has to go into the SQL,
 * both bind methods and all three read mappings at once.
 */
public class IsliSourceDao_Impl implements IsliSourceDao {
  /**
   * Database used by every method here, both to open and end transactions and to run queries; the
   * adapters and shared statements below are tied to this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insertislisourceEntity; it compiles the INSERT OR
   * REPLACE statement and fills it through its bind method.
   */
  private final EntityInsertionAdapter __insertionAdapterOfIsliSourceEntity;

  /**
   * Used by updateislisourceEntity; it binds all twenty columns plus a twenty-first parameter that
   * picks the row by _id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfIsliSourceEntity;

  /**
   * Reusable compiled DELETE keyed on islitagid; it must be acquired before binding and released
   * after use, which deleteislisourceByislitagId does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByIslitagId;

  /**
   * Reusable compiled DELETE keyed on userid, with the same acquire and release rule as the
   * statement above.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  /**
   * Only builds the helper objects; no SQL runs here, and each statement is prepared later, when
   * it is first acquired or used.
   */
  public IsliSourceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIsliSourceEntity = new EntityInsertionAdapter<IsliSourceEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, so an entity that still has the default id is
        // written with a NULL key and SQLite assigns the key if _id is the integer primary key. A
        // nonzero id is written as given, and OR REPLACE then deletes any row that conflicts on a
        // unique constraint before inserting. For example, _id 0 becomes NULL, while _id 7
        // replaces an existing row whose _id is 7.
        return "INSERT OR REPLACE INTO `islisource`(`_id`,`islitagid`,`userid`,`bookid`,`islicode`,`totalnumber`,`unverifynumber`,`rawtime`,`bookcover`,`fuzytime`,`bookauther`,`pagernumber`,`sourceuploadxml`,`sourcedesc`,`sourcetext`,`editorname`,`editorlogo`,`editorid`,`cfistartpos`,`cfiendpos`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IsliSourceEntity value) {
        // Parameter indexes start at 1 and follow the column list in the SQL above; _id is bound
        // as a long even when it is 0, since the nullif in the SQL does the conversion.
        stmt.bindLong(1, value._id);
        // Each string field is bound as SQL NULL when it is null, because bindString does not
        // accept a null value; the same pattern repeats for all nineteen string columns.
        if (value.isliTagId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.isliTagId);
        }
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.bookId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.bookId);
        }
        if (value.isli_code == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.isli_code);
        }
        if (value.total_number == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.total_number);
        }
        if (value.unverify_number == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.unverify_number);
        }
        if (value.raw_time == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.raw_time);
        }
        if (value.book_cover == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.book_cover);
        }
        if (value.fuzzy_time == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.fuzzy_time);
        }
        if (value.book_author == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.book_author);
        }
        if (value.page_number == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.page_number);
        }
        if (value.source_upload_xml == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.source_upload_xml);
        }
        if (value.source_desc == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.source_desc);
        }
        if (value.source_text == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.source_text);
        }
        if (value.editor_name == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.editor_name);
        }
        if (value.editor_logo == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.editor_logo);
        }
        if (value.editor_id == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.editor_id);
        }
        if (value.cfi_start_pos == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.cfi_start_pos);
        }
        if (value.cfi_end_pos == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.cfi_end_pos);
        }
      }
    };
    // The update adapter matches rows by primary key, so the entity passed in must already carry
    // the _id of a stored row.
    this.__updateAdapterOfIsliSourceEntity = new EntityDeletionOrUpdateAdapter<IsliSourceEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT rolls back only this statement if it breaks a constraint and reports the error
        // as an exception. The row's own _id is also written back into the _id column, so the key
        // stays the same.
        return "UPDATE OR ABORT `islisource` SET `_id` = ?,`islitagid` = ?,`userid` = ?,`bookid` = ?,`islicode` = ?,`totalnumber` = ?,`unverifynumber` = ?,`rawtime` = ?,`bookcover` = ?,`fuzytime` = ?,`bookauther` = ?,`pagernumber` = ?,`sourceuploadxml` = ?,`sourcedesc` = ?,`sourcetext` = ?,`editorname` = ?,`editorlogo` = ?,`editorid` = ?,`cfistartpos` = ?,`cfiendpos` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IsliSourceEntity value) {
        // Indexes 1 to 20 mirror the insert binding exactly, because both SQL strings list the
        // columns in the same order.
        stmt.bindLong(1, value._id);
        if (value.isliTagId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.isliTagId);
        }
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.bookId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.bookId);
        }
        if (value.isli_code == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.isli_code);
        }
        if (value.total_number == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.total_number);
        }
        if (value.unverify_number == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.unverify_number);
        }
        if (value.raw_time == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.raw_time);
        }
        if (value.book_cover == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.book_cover);
        }
        if (value.fuzzy_time == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.fuzzy_time);
        }
        if (value.book_author == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.book_author);
        }
        if (value.page_number == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.page_number);
        }
        if (value.source_upload_xml == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.source_upload_xml);
        }
        if (value.source_desc == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.source_desc);
        }
        if (value.source_text == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.source_text);
        }
        if (value.editor_name == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.editor_name);
        }
        if (value.editor_logo == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.editor_logo);
        }
        if (value.editor_id == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.editor_id);
        }
        if (value.cfi_start_pos == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.cfi_start_pos);
        }
        if (value.cfi_end_pos == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.cfi_end_pos);
        }
        // Index 21 fills the WHERE `_id` = ? parameter. With _id 7 only the row with _id 7
        // changes, and if no such row exists nothing changes and the count is 0.
        stmt.bindLong(21, value._id);
      }
    };
    // The query text is fixed, so one compiled statement can be shared across calls as long as
    // each caller releases it.
    this.__preparedStmtOfDeleteByIslitagId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with the given tag id, not just one, so the returned count can be
        // larger than 1.
        final String _query = "DELETE FROM islisource WHERE islitagid = ?";
        return _query;
      }
    };
    // Same sharing scheme as above, for deleting all rows that belong to one user id.
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row with a matching userid, which can clear all sources of that user in
        // one call.
        final String _query = "DELETE FROM islisource WHERE userid = ?";
        return _query;
      }
    };
  }

  /**
   * Writes one entity. Any exception from the insert skips setTransactionSuccessful, so
   * endTransaction rolls the transaction back and the exception reaches the caller.
   */
  @Override
  public void insertislisourceEntity(IsliSourceEntity isliSourceEntity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfIsliSourceEntity.insert(isliSourceEntity);
      // Marks the transaction for commit; endTransaction in the finally block then commits, and it
      // also runs when the insert throws, so the transaction is never left open.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the stored row whose _id equals the entity's _id and returns how many rows changed: 1
   * when a match exists, 0 when none does.
   */
  @Override
  public int updateislisourceEntity(IsliSourceEntity isliSourceEntity) {
    // Starts at 0 and receives the row count reported by the adapter's handle call.
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds the entity through the update adapter's bind method, runs the UPDATE and
      // returns the number of rows it affected.
      _total +=__updateAdapterOfIsliSourceEntity.handle(isliSourceEntity);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally block, so the commit in endTransaction happens
      // after the count is computed and before the caller gets it.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes all rows whose islitagid equals the argument and returns how many were removed.
   */
  @Override
  public int deleteislisourceByislitagId(String isliTagId) {
    // Acquires the shared statement before the transaction starts; the finally block ends the
    // transaction first and then hands the statement back, so the next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIslitagId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null argument is bound as SQL NULL, and islitagid = NULL is never true in SQL, so a null
      // id deletes nothing and returns 0.
      if (isliTagId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, isliTagId);
      }
      // executeUpdateDelete returns the number of rows the DELETE removed, and that number becomes
      // the method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Must run on every path, including when the delete throws; otherwise the shared statement
      // stays held by this call.
      __preparedStmtOfDeleteByIslitagId.release(_stmt);
    }
  }

  /**
   * Deletes all rows whose userid equals the argument and returns the count removed; the steps
   * match the tag-id delete above.
   */
  @Override
  public int deleteislisourceByiUserId(String UserId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // As with the tag id, a null user id binds SQL NULL, which matches no row, so the result is
      // 0.
      if (UserId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, UserId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releases the shared statement after the transaction has ended, so it can be bound and used
      // again.
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  /**
   * Returns the first row whose islitagid matches, or null when no row does. If several rows share
   * the tag id, only the first one the cursor returns is used; the others are ignored.
   */
  @Override
  public IsliSourceEntity getislisourceEntityByIslitagId(String IsliTagId) {
    final String _sql = "SELECT * FROM islisource WHERE islitagid = ?";
    // Takes a pooled query object sized for one bind argument; it must be released after use,
    // which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null tag id binds SQL NULL, the comparison then matches nothing, and the method returns
    // null.
    if (IsliTagId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, IsliTagId);
    }
    // Runs the query directly, without a transaction, because it only reads.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name before any row is read, so a missing column throws
      // IllegalArgumentException even when no row matches.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsliTagId = _cursor.getColumnIndexOrThrow("islitagid");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userid");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookid");
      final int _cursorIndexOfIsliCode = _cursor.getColumnIndexOrThrow("islicode");
      final int _cursorIndexOfTotalNumber = _cursor.getColumnIndexOrThrow("totalnumber");
      final int _cursorIndexOfUnverifyNumber = _cursor.getColumnIndexOrThrow("unverifynumber");
      final int _cursorIndexOfRawTime = _cursor.getColumnIndexOrThrow("rawtime");
      final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("bookcover");
      final int _cursorIndexOfFuzzyTime = _cursor.getColumnIndexOrThrow("fuzytime");
      final int _cursorIndexOfBookAuthor = _cursor.getColumnIndexOrThrow("bookauther");
      final int _cursorIndexOfPageNumber = _cursor.getColumnIndexOrThrow("pagernumber");
      final int _cursorIndexOfSourceUploadXml = _cursor.getColumnIndexOrThrow("sourceuploadxml");
      final int _cursorIndexOfSourceDesc = _cursor.getColumnIndexOrThrow("sourcedesc");
      final int _cursorIndexOfSourceText = _cursor.getColumnIndexOrThrow("sourcetext");
      final int _cursorIndexOfEditorName = _cursor.getColumnIndexOrThrow("editorname");
      final int _cursorIndexOfEditorLogo = _cursor.getColumnIndexOrThrow("editorlogo");
      final int _cursorIndexOfEditorId = _cursor.getColumnIndexOrThrow("editorid");
      final int _cursorIndexOfCfiStartPos = _cursor.getColumnIndexOrThrow("cfistartpos");
      final int _cursorIndexOfCfiEndPos = _cursor.getColumnIndexOrThrow("cfiendpos");
      final IsliSourceEntity _result;
      // moveToFirst is false for an empty result, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        _result = new IsliSourceEntity();
        // _id is read with getInt while the insert and update binding write it with bindLong.
        _result._id = _cursor.getInt(_cursorIndexOfId);
        // getString returns null for a NULL column, so fields stored as null come back as null.
        _result.isliTagId = _cursor.getString(_cursorIndexOfIsliTagId);
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.bookId = _cursor.getString(_cursorIndexOfBookId);
        _result.isli_code = _cursor.getString(_cursorIndexOfIsliCode);
        _result.total_number = _cursor.getString(_cursorIndexOfTotalNumber);
        _result.unverify_number = _cursor.getString(_cursorIndexOfUnverifyNumber);
        _result.raw_time = _cursor.getString(_cursorIndexOfRawTime);
        _result.book_cover = _cursor.getString(_cursorIndexOfBookCover);
        _result.fuzzy_time = _cursor.getString(_cursorIndexOfFuzzyTime);
        _result.book_author = _cursor.getString(_cursorIndexOfBookAuthor);
        _result.page_number = _cursor.getString(_cursorIndexOfPageNumber);
        _result.source_upload_xml = _cursor.getString(_cursorIndexOfSourceUploadXml);
        _result.source_desc = _cursor.getString(_cursorIndexOfSourceDesc);
        _result.source_text = _cursor.getString(_cursorIndexOfSourceText);
        _result.editor_name = _cursor.getString(_cursorIndexOfEditorName);
        _result.editor_logo = _cursor.getString(_cursorIndexOfEditorLogo);
        _result.editor_id = _cursor.getString(_cursorIndexOfEditorId);
        _result.cfi_start_pos = _cursor.getString(_cursorIndexOfCfiStartPos);
        _result.cfi_end_pos = _cursor.getString(_cursorIndexOfCfiEndPos);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor before releasing the query object, and does both even when a mapping
      // step throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose userid matches, in cursor order. The list is empty, not null, when
   * nothing matches, and also when the argument is null, since = NULL matches no row.
   */
  @Override
  public List<IsliSourceEntity> getislisourceEntityByUserId(String UserId) {
    final String _sql = "SELECT * FROM islisource WHERE userid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (UserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, UserId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsliTagId = _cursor.getColumnIndexOrThrow("islitagid");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userid");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookid");
      final int _cursorIndexOfIsliCode = _cursor.getColumnIndexOrThrow("islicode");
      final int _cursorIndexOfTotalNumber = _cursor.getColumnIndexOrThrow("totalnumber");
      final int _cursorIndexOfUnverifyNumber = _cursor.getColumnIndexOrThrow("unverifynumber");
      final int _cursorIndexOfRawTime = _cursor.getColumnIndexOrThrow("rawtime");
      final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("bookcover");
      final int _cursorIndexOfFuzzyTime = _cursor.getColumnIndexOrThrow("fuzytime");
      final int _cursorIndexOfBookAuthor = _cursor.getColumnIndexOrThrow("bookauther");
      final int _cursorIndexOfPageNumber = _cursor.getColumnIndexOrThrow("pagernumber");
      final int _cursorIndexOfSourceUploadXml = _cursor.getColumnIndexOrThrow("sourceuploadxml");
      final int _cursorIndexOfSourceDesc = _cursor.getColumnIndexOrThrow("sourcedesc");
      final int _cursorIndexOfSourceText = _cursor.getColumnIndexOrThrow("sourcetext");
      final int _cursorIndexOfEditorName = _cursor.getColumnIndexOrThrow("editorname");
      final int _cursorIndexOfEditorLogo = _cursor.getColumnIndexOrThrow("editorlogo");
      final int _cursorIndexOfEditorId = _cursor.getColumnIndexOrThrow("editorid");
      final int _cursorIndexOfCfiStartPos = _cursor.getColumnIndexOrThrow("cfistartpos");
      final int _cursorIndexOfCfiEndPos = _cursor.getColumnIndexOrThrow("cfiendpos");
      // Sizes the list from the cursor's row count, so adding the rows does not have to grow it.
      // For example, 3 matching rows give a list with room for 3.
      final List<IsliSourceEntity> _result = new ArrayList<IsliSourceEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row exactly once and does
      // not run at all for an empty cursor.
      while(_cursor.moveToNext()) {
        final IsliSourceEntity _item;
        _item = new IsliSourceEntity();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.isliTagId = _cursor.getString(_cursorIndexOfIsliTagId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.isli_code = _cursor.getString(_cursorIndexOfIsliCode);
        _item.total_number = _cursor.getString(_cursorIndexOfTotalNumber);
        _item.unverify_number = _cursor.getString(_cursorIndexOfUnverifyNumber);
        _item.raw_time = _cursor.getString(_cursorIndexOfRawTime);
        _item.book_cover = _cursor.getString(_cursorIndexOfBookCover);
        _item.fuzzy_time = _cursor.getString(_cursorIndexOfFuzzyTime);
        _item.book_author = _cursor.getString(_cursorIndexOfBookAuthor);
        _item.page_number = _cursor.getString(_cursorIndexOfPageNumber);
        _item.source_upload_xml = _cursor.getString(_cursorIndexOfSourceUploadXml);
        _item.source_desc = _cursor.getString(_cursorIndexOfSourceDesc);
        _item.source_text = _cursor.getString(_cursorIndexOfSourceText);
        _item.editor_name = _cursor.getString(_cursorIndexOfEditorName);
        _item.editor_logo = _cursor.getString(_cursorIndexOfEditorLogo);
        _item.editor_id = _cursor.getString(_cursorIndexOfEditorId);
        _item.cfi_start_pos = _cursor.getString(_cursorIndexOfCfiStartPos);
        _item.cfi_end_pos = _cursor.getString(_cursorIndexOfCfiEndPos);
        // Each row gets its own new entity, so later changes to one item do not affect the others.
        _result.add(_item);
      }
      // The list is built before the finally block runs, so it stays usable after the cursor is
      // closed.
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query object on every path out of the method.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads the whole islisource table into memory, one entity per row, with the same column mapping
   * as the user-id query.
   */
  @Override
  public List<IsliSourceEntity> getislisourceEntitys() {
    final String _sql = "SELECT * FROM islisource";
    // Zero bind arguments, because this SELECT has no WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsliTagId = _cursor.getColumnIndexOrThrow("islitagid");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userid");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookid");
      final int _cursorIndexOfIsliCode = _cursor.getColumnIndexOrThrow("islicode");
      final int _cursorIndexOfTotalNumber = _cursor.getColumnIndexOrThrow("totalnumber");
      final int _cursorIndexOfUnverifyNumber = _cursor.getColumnIndexOrThrow("unverifynumber");
      final int _cursorIndexOfRawTime = _cursor.getColumnIndexOrThrow("rawtime");
      final int _cursorIndexOfBookCover = _cursor.getColumnIndexOrThrow("bookcover");
      final int _cursorIndexOfFuzzyTime = _cursor.getColumnIndexOrThrow("fuzytime");
      final int _cursorIndexOfBookAuthor = _cursor.getColumnIndexOrThrow("bookauther");
      final int _cursorIndexOfPageNumber = _cursor.getColumnIndexOrThrow("pagernumber");
      final int _cursorIndexOfSourceUploadXml = _cursor.getColumnIndexOrThrow("sourceuploadxml");
      final int _cursorIndexOfSourceDesc = _cursor.getColumnIndexOrThrow("sourcedesc");
      final int _cursorIndexOfSourceText = _cursor.getColumnIndexOrThrow("sourcetext");
      final int _cursorIndexOfEditorName = _cursor.getColumnIndexOrThrow("editorname");
      final int _cursorIndexOfEditorLogo = _cursor.getColumnIndexOrThrow("editorlogo");
      final int _cursorIndexOfEditorId = _cursor.getColumnIndexOrThrow("editorid");
      final int _cursorIndexOfCfiStartPos = _cursor.getColumnIndexOrThrow("cfistartpos");
      final int _cursorIndexOfCfiEndPos = _cursor.getColumnIndexOrThrow("cfiendpos");
      // A table with no rows gives an empty list, not null.
      final List<IsliSourceEntity> _result = new ArrayList<IsliSourceEntity>(_cursor.getCount());
      // Same single pass over the cursor as in getislisourceEntityByUserId; the columns are read
      // by the indexes looked up above.
      while(_cursor.moveToNext()) {
        final IsliSourceEntity _item;
        _item = new IsliSourceEntity();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.isliTagId = _cursor.getString(_cursorIndexOfIsliTagId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.isli_code = _cursor.getString(_cursorIndexOfIsliCode);
        _item.total_number = _cursor.getString(_cursorIndexOfTotalNumber);
        _item.unverify_number = _cursor.getString(_cursorIndexOfUnverifyNumber);
        _item.raw_time = _cursor.getString(_cursorIndexOfRawTime);
        _item.book_cover = _cursor.getString(_cursorIndexOfBookCover);
        _item.fuzzy_time = _cursor.getString(_cursorIndexOfFuzzyTime);
        _item.book_author = _cursor.getString(_cursorIndexOfBookAuthor);
        _item.page_number = _cursor.getString(_cursorIndexOfPageNumber);
        _item.source_upload_xml = _cursor.getString(_cursorIndexOfSourceUploadXml);
        _item.source_desc = _cursor.getString(_cursorIndexOfSourceDesc);
        _item.source_text = _cursor.getString(_cursorIndexOfSourceText);
        _item.editor_name = _cursor.getString(_cursorIndexOfEditorName);
        _item.editor_logo = _cursor.getString(_cursorIndexOfEditorLogo);
        _item.editor_id = _cursor.getString(_cursorIndexOfEditorId);
        _item.cfi_start_pos = _cursor.getString(_cursorIndexOfCfiStartPos);
        _item.cfi_end_pos = _cursor.getString(_cursorIndexOfCfiEndPos);
        _result.add(_item);
      }
      // The result holds its own copies of the data, with no link back to the cursor, so the
      // caller can use it after the cleanup below runs.
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally also frees them when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
