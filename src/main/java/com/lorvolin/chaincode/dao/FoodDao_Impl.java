/*
 * Implements the FoodDao contract over one RoomDatabase by splitting writes from reads. Writes
 * hand the given Food array to one of three adapters, each holding a fixed SQL statement and
 * binding one Food per execution, all inside a transaction. Reads build a RoomSQLiteQuery, bind
 * the single argument, and copy each cursor row into a new Food field by field. The adapters and
 * this class share the same database, and the constructor must finish before any method runs
 * because the adapters are only built there.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.lorvolin.chaincode.entity.Food;

@SuppressWarnings("unchecked")
public class FoodDao_Impl implements FoodDao {
  /**
   * Single database handle shared with all three adapters; every transaction and query in this
   * class goes through it.
   */
  private final RoomDatabase __db;

  private final  EntityInsertionAdapter __insertionAdapterOfFood;

  private final  EntityDeletionOrUpdateAdapter __deletionAdapterOfFood;

  private final  EntityDeletionOrUpdateAdapter __updateAdapterOfFood;

  /**
   * Each adapter gets this instance and the same database, so their statements run on the
   * connection whose transactions the methods below open.
   */
  public FoodDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFood = new FoodInsertionAdapter(this,__db);
    this.__deletionAdapterOfFood = new FoodDeletionAdapter(this,__db);
    this.__updateAdapterOfFood = new FoodUpdateAdapter(this,__db);
  }

  @Override
  public void insertFood(Food... users) {
    // The transaction makes a multi-Food insert all-or-nothing: if insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls every row back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFood.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteFood(Food... users) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the DELETE once per Food and adds up affected rows, e.g. three Foods
      // of which two fIds exist gives 2; an empty array gives 0.
      _total += __deletionAdapterOfFood.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateFood(Food... users) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // Rows are matched by their current fId, so a Food whose fId is absent from the table adds 0
      // to the total rather than failing.
      _total += __updateAdapterOfFood.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Food[] query() {
    final String _sql = "SELECT * FROM food";
    // No placeholders, so zero arguments; the acquired statement must be released in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // if the table lacks any of these columns.
      final int _cursorIndexOfFId = _cursor.getColumnIndexOrThrow("fId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAnimal = _cursor.getColumnIndexOrThrow("animal");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      // The array is sized from the row count so each row fills exactly one slot in order; an
      // empty table yields a zero-length array, not null.
      final Food[] _result = new Food[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Food _item;
        _item = new Food();
        _item.fId = _cursor.getInt(_cursorIndexOfFId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.animal = _cursor.getString(_cursorIndexOfAnimal);
        _item.aid = _cursor.getInt(_cursorIndexOfAid);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // Both run in finally, so the cursor is closed and the statement released even when reading
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Food[] queryAid(int id) {
    final String _sql = "SELECT * FROM food WHERE aid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQLite parameters are 1-based; the int id is widened for bindLong.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFId = _cursor.getColumnIndexOrThrow("fId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAnimal = _cursor.getColumnIndexOrThrow("animal");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final Food[] _result = new Food[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Food _item;
        _item = new Food();
        _item.fId = _cursor.getInt(_cursorIndexOfFId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.animal = _cursor.getString(_cursorIndexOfAnimal);
        _item.aid = _cursor.getInt(_cursorIndexOfAid);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Food[] queryAnimal(String nick) {
    // The argument is used as the LIKE pattern as given, with no wildcards added: "cat" matches
    // only that word (ASCII case ignored by SQLite), while "%cat%" also matches "wildcat".
    final String _sql = "SELECT * FROM food WHERE animal LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pattern is bound as SQL NULL; LIKE against NULL is never true, so the result is an
    // empty array.
    if (nick == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nick);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFId = _cursor.getColumnIndexOrThrow("fId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAnimal = _cursor.getColumnIndexOrThrow("animal");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final Food[] _result = new Food[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Food _item;
        _item = new Food();
        _item.fId = _cursor.getInt(_cursorIndexOfFId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.animal = _cursor.getString(_cursorIndexOfAnimal);
        _item.aid = _cursor.getInt(_cursorIndexOfAid);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Food[] queryFId(int id) {
    // The result is still an array; the caller must handle a zero-length result when no row has
    // this fId.
    final String _sql = "SELECT * FROM food WHERE fId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFId = _cursor.getColumnIndexOrThrow("fId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAnimal = _cursor.getColumnIndexOrThrow("animal");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final Food[] _result = new Food[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Food _item;
        _item = new Food();
        _item.fId = _cursor.getInt(_cursorIndexOfFId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.animal = _cursor.getString(_cursorIndexOfAnimal);
        _item.aid = _cursor.getInt(_cursorIndexOfAid);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Food[] queryName(String name) {
    // Same pattern rules as queryAnimal: the caller supplies any % or _ wildcards, and a null name
    // yields no rows.
    final String _sql = "SELECT * FROM food WHERE name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFId = _cursor.getColumnIndexOrThrow("fId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAnimal = _cursor.getColumnIndexOrThrow("animal");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final Food[] _result = new Food[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Food _item;
        _item = new Food();
        _item.fId = _cursor.getInt(_cursorIndexOfFId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.animal = _cursor.getString(_cursorIndexOfAnimal);
        _item.aid = _cursor.getInt(_cursorIndexOfAid);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
