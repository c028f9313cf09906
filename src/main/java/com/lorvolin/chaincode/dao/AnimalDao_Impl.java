/*
 * Stores and loads Animal rows in the SQLite table animal through Room. The constructor builds
 * three statement adapters once over the shared RoomDatabase. insertAnimal, deleteAnimal and
 * updateAnimal each wrap one adapter call in a transaction, so a batch is either written in full
 * or rolled back. The four query methods acquire a pooled RoomSQLiteQuery, bind at most one
 * argument, copy the cursor rows into a new Animal array, then close the cursor and release the
 * statement in finally. The boolean viviparity is written as 1 or 0 and read back as true for any
 * non-zero value.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.lorvolin.chaincode.entity.Animal;

public class AnimalDao_Impl implements AnimalDao {
  /**
   * Database handle shared by every adapter and query below; its beginTransaction and
   * endTransaction calls bracket each write.
   */
  private final RoomDatabase __db;

  /**
   * Compiled insert statement, reused for every element that insertAnimal receives.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAnimal;

  /**
   * Delete statement keyed by aid; the update adapter below shares this adapter type but runs a
   * different statement.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAnimal;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAnimal;

  public AnimalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE deletes any existing row that clashes with the new one before writing it,
    // so inserting an Animal whose key already exists overwrites that row instead of throwing.
    this.__insertionAdapterOfAnimal = new EntityInsertionAdapter<Animal>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `animal`(`aid`,`sname`,`place`,`lifeTime`,`viviparity`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Animal value) {
        // Placeholder positions 1 to 5 follow the column list in createQuery, so a new column
        // needs a matching bind at the same position.
        stmt.bindLong(1, value.aid);
        // A null String cannot go through bindString, so it is bound as SQL NULL; the query
        // methods read it back as null.
        if (value.scientificName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.scientificName);
        }
        if (value.place == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.place);
        }
        stmt.bindLong(4, value.lifeTime);
        final int _tmp;
        // true is stored as 1 and false as 0, which the query methods turn back into a boolean
        // with != 0.
        _tmp = value.viviparity ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    // Only aid is bound, so an Animal that has just its aid set is enough to delete the row; its
    // other fields are ignored.
    this.__deletionAdapterOfAnimal = new EntityDeletionOrUpdateAdapter<Animal>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `animal` WHERE `aid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Animal value) {
        stmt.bindLong(1, value.aid);
      }
    };
    this.__updateAdapterOfAnimal = new EntityDeletionOrUpdateAdapter<Animal>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and throw, which rolls back
        // the transaction opened in updateAnimal.
        return "UPDATE OR ABORT `animal` SET `aid` = ?,`sname` = ?,`place` = ?,`lifeTime` = ?,`viviparity` = ? WHERE `aid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Animal value) {
        stmt.bindLong(1, value.aid);
        if (value.scientificName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.scientificName);
        }
        if (value.place == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.place);
        }
        stmt.bindLong(4, value.lifeTime);
        final int _tmp;
        _tmp = value.viviparity ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // The sixth placeholder is the WHERE key and takes the same aid as the SET clause, so a
        // row is found by its aid and keeps it. For example, an Animal with aid 5 rewrites row 5
        // and sets aid to 5 again.
        stmt.bindLong(6, value.aid);
      }
    };
  }

  @Override
  public void insertAnimal(Animal... animals) {
    // The changes commit only if setTransactionSuccessful is reached; an exception thrown for any
    // element makes endTransaction roll back the whole batch.
    __db.beginTransaction();
    try {
      // Runs the insert once per element in order; an empty varargs array writes nothing.
      __insertionAdapterOfAnimal.insert(animals);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAnimal(Animal... animals) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple adds up the rows each Animal affected, and one whose aid has no row adds 0.
      // For example, deleting three Animals when one is missing returns 2.
      _total +=__deletionAdapterOfAnimal.handleMultiple(animals);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAnimal(Animal... animals) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the sum of updated rows; Animals whose aid is not in the table count 0 and are not
      // inserted.
      _total +=__updateAdapterOfAnimal.handleMultiple(animals);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Animal[] query() {
    final String _sql = "SELECT * FROM animal";
    // Acquires a pooled query with zero bind arguments; it must be released in finally so it can
    // be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column.
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfScientificName = _cursor.getColumnIndexOrThrow("sname");
      final int _cursorIndexOfPlace = _cursor.getColumnIndexOrThrow("place");
      final int _cursorIndexOfLifeTime = _cursor.getColumnIndexOrThrow("lifeTime");
      final int _cursorIndexOfViviparity = _cursor.getColumnIndexOrThrow("viviparity");
      // The array is sized to the row count before iterating, so an empty table gives a
      // zero-length array, not null.
      final Animal[] _result = new Animal[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Animal _item;
        _item = new Animal();
        final int _tmpAid;
        _tmpAid = _cursor.getInt(_cursorIndexOfAid);
        _item.aid = _tmpAid;
        final String _tmpScientificName;
        // getString returns null for an SQL NULL, so a null scientificName comes back as it was
        // stored.
        _tmpScientificName = _cursor.getString(_cursorIndexOfScientificName);
        _item.scientificName = _tmpScientificName;
        final String _tmpPlace;
        _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
        _item.place = _tmpPlace;
        final int _tmpLifeTime;
        _tmpLifeTime = _cursor.getInt(_cursorIndexOfLifeTime);
        _item.lifeTime = _tmpLifeTime;
        final boolean _tmpViviparity;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfViviparity);
        // Any non-zero stored value counts as true. For example, 1 and 2 both read as true and
        // only 0 reads as false.
        _tmpViviparity = _tmp != 0;
        _item.viviparity = _tmpViviparity;
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // Closes the cursor before the statement goes back to the pool; both run even when mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Animal[] queryAid(int aid) {
    final String _sql = "SELECT * FROM animal WHERE aid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int aid is widened and bound as a long to the single placeholder.
    _statement.bindLong(_argIndex, aid);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfScientificName = _cursor.getColumnIndexOrThrow("sname");
      final int _cursorIndexOfPlace = _cursor.getColumnIndexOrThrow("place");
      final int _cursorIndexOfLifeTime = _cursor.getColumnIndexOrThrow("lifeTime");
      final int _cursorIndexOfViviparity = _cursor.getColumnIndexOrThrow("viviparity");
      final Animal[] _result = new Animal[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Animal _item;
        _item = new Animal();
        final int _tmpAid;
        _tmpAid = _cursor.getInt(_cursorIndexOfAid);
        _item.aid = _tmpAid;
        final String _tmpScientificName;
        _tmpScientificName = _cursor.getString(_cursorIndexOfScientificName);
        _item.scientificName = _tmpScientificName;
        final String _tmpPlace;
        _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
        _item.place = _tmpPlace;
        final int _tmpLifeTime;
        _tmpLifeTime = _cursor.getInt(_cursorIndexOfLifeTime);
        _item.lifeTime = _tmpLifeTime;
        final boolean _tmpViviparity;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfViviparity);
        _tmpViviparity = _tmp != 0;
        _item.viviparity = _tmpViviparity;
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
  public Animal[] queryName(String name) {
    // The caller's pattern is passed to LIKE unchanged and no wildcards are added. "Felis" matches
    // only that name (in SQLite, LIKE ignores case for ASCII letters), while "Felis%" matches
    // every name that starts with it.
    final String _sql = "SELECT * FROM animal WHERE sname LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and sname LIKE NULL is never true, so the method returns an empty
    // array.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfScientificName = _cursor.getColumnIndexOrThrow("sname");
      final int _cursorIndexOfPlace = _cursor.getColumnIndexOrThrow("place");
      final int _cursorIndexOfLifeTime = _cursor.getColumnIndexOrThrow("lifeTime");
      final int _cursorIndexOfViviparity = _cursor.getColumnIndexOrThrow("viviparity");
      final Animal[] _result = new Animal[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Animal _item;
        _item = new Animal();
        final int _tmpAid;
        _tmpAid = _cursor.getInt(_cursorIndexOfAid);
        _item.aid = _tmpAid;
        final String _tmpScientificName;
        _tmpScientificName = _cursor.getString(_cursorIndexOfScientificName);
        _item.scientificName = _tmpScientificName;
        final String _tmpPlace;
        _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
        _item.place = _tmpPlace;
        final int _tmpLifeTime;
        _tmpLifeTime = _cursor.getInt(_cursorIndexOfLifeTime);
        _item.lifeTime = _tmpLifeTime;
        final boolean _tmpViviparity;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfViviparity);
        _tmpViviparity = _tmp != 0;
        _item.viviparity = _tmpViviparity;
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
  public Animal[] queryPlace(String place) {
    // Same matching rules as queryName, applied to the place column.
    final String _sql = "SELECT * FROM animal WHERE place LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null place matches no rows and gives a zero-length array.
    if (place == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, place);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfScientificName = _cursor.getColumnIndexOrThrow("sname");
      final int _cursorIndexOfPlace = _cursor.getColumnIndexOrThrow("place");
      final int _cursorIndexOfLifeTime = _cursor.getColumnIndexOrThrow("lifeTime");
      final int _cursorIndexOfViviparity = _cursor.getColumnIndexOrThrow("viviparity");
      final Animal[] _result = new Animal[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Animal _item;
        _item = new Animal();
        final int _tmpAid;
        _tmpAid = _cursor.getInt(_cursorIndexOfAid);
        _item.aid = _tmpAid;
        final String _tmpScientificName;
        _tmpScientificName = _cursor.getString(_cursorIndexOfScientificName);
        _item.scientificName = _tmpScientificName;
        final String _tmpPlace;
        _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
        _item.place = _tmpPlace;
        final int _tmpLifeTime;
        _tmpLifeTime = _cursor.getInt(_cursorIndexOfLifeTime);
        _item.lifeTime = _tmpLifeTime;
        final boolean _tmpViviparity;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfViviparity);
        _tmpViviparity = _tmp != 0;
        _item.viviparity = _tmpViviparity;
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
