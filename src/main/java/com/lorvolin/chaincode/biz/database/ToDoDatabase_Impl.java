/*
 * Supplies the Room database over eight SQLite tables: it creates and drops them, checks their
 * shape after migrations, registers them for change tracking, and hands out eight lazily built
 * DAOs. createOpenHelper wraps an anonymous RoomOpenHelper.Delegate in the SupportSQLiteOpenHelper
 * that Room opens the file through. RoomOpenHelper then calls the delegate's createAllTables,
 * dropAllTables, onCreate, onOpen and validateMigration as the database is created, upgraded or
 * opened. Every DAO getter passes this database instance to its DAO and caches the result in a
 * volatile field guarded by the instance lock. The table names in createInvalidationTracker,
 * createAllTables, dropAllTables and validateMigration must stay in step, or change notices, wipes
 * or checks will miss a table.
 */
package com.lorvolin.chaincode.biz.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.lorvolin.chaincode.cachemanagement.accesscachefile.accessdb.AccessDao;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.accessdb.AccessDao_Impl;
import com.lorvolin.chaincode.dao.AnimalDao;
import com.lorvolin.chaincode.dao.AnimalDao_Impl;
import com.lorvolin.chaincode.dao.CollectionDataDao;
import com.lorvolin.chaincode.dao.CollectionDataDao_Impl;
import com.lorvolin.chaincode.dao.DownLoadFileDao;
import com.lorvolin.chaincode.dao.DownLoadFileDao_Impl;
import com.lorvolin.chaincode.dao.FileDao;
import com.lorvolin.chaincode.dao.FileDao_Impl;
import com.lorvolin.chaincode.dao.FoodDao;
import com.lorvolin.chaincode.dao.FoodDao_Impl;
import com.lorvolin.chaincode.dao.IsliSourceDao;
import com.lorvolin.chaincode.dao.IsliSourceDao_Impl;
import com.lorvolin.chaincode.dao.IsliTargetDao;
import com.lorvolin.chaincode.dao.IsliTargetDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class ToDoDatabase_Impl extends ToDoDatabase {
  /**
   * Each DAO field starts null and is set at most once by its getter. Volatile makes a reference
   * written inside the synchronized block visible to threads that read the field on the unlocked
   * fast path, so they never see a partly built DAO.
   */
  private volatile AccessDao _accessDao;

  private volatile AnimalDao _animalDao;

  private volatile CollectionDataDao _collectionDataDao;

  private volatile DownLoadFileDao _downLoadFileDao;

  private volatile FileDao _fileDao;

  private volatile FoodDao _foodDao;

  private volatile IsliSourceDao _isliSourceDao;

  private volatile IsliTargetDao _isliTargetDao;

  /**
   * Returns the single AccessDao for this database, building it on first use with double-checked
   * locking; later calls return the cached instance without taking the lock.
   */
  @Override
  public AccessDao accessDao() {
    // Fast path: once the field is set, no lock is taken.
    if (_accessDao != null) {
      return _accessDao;
    } else {
      // All eight getters lock on this same instance, so the first creation of one DAO can briefly
      // wait on the first creation of another.
      synchronized(this) {
        // Checked again under the lock because another thread may have built the DAO between the
        // unlocked read and getting the lock; without this, two AccessDao_Impl objects could be
        // created and callers would hold different ones.
        if(_accessDao == null) {
          // The DAO is constructed with this database, so its queries run through this instance.
          _accessDao = new AccessDao_Impl(this);
        }
        // Returned while still holding the lock, so the caller gets the value just written or
        // found, never the null seen on the unlocked read.
        return _accessDao;
      }
    }
  }

  /**
   * Same lazy, double-checked pattern as accessDao, backed by _animalDao.
   */
  @Override
  public AnimalDao animalDao() {
    if (_animalDao != null) {
      return _animalDao;
    } else {
      synchronized(this) {
        if(_animalDao == null) {
          _animalDao = new AnimalDao_Impl(this);
        }
        return _animalDao;
      }
    }
  }

  /**
   * Same lazy, double-checked pattern, backed by _collectionDataDao; the lock is shared with the
   * other getters.
   */
  @Override
  public CollectionDataDao collectionDataDao() {
    if (_collectionDataDao != null) {
      return _collectionDataDao;
    } else {
      synchronized(this) {
        if(_collectionDataDao == null) {
          _collectionDataDao = new CollectionDataDao_Impl(this);
        }
        return _collectionDataDao;
      }
    }
  }

  /**
   * Registers the tables whose writes Room should report to observers. A table created in
   * createAllTables but left out here would never trigger a refresh.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The names must match the CREATE statements exactly, including both `downloadfile` and
    // `download_file`, which are distinct tables, and the spelling `acess_list_table`.
    return new InvalidationTracker(this, "food","animal","islitarget","islisource","downloadfile","download_file","acess_list_table","collection_table");
  }

  /**
   * Builds the helper Room opens the file with: RoomOpenHelper bundles the delegate below, a
   * schema version and an identity string, and the factory in the given configuration creates the
   * concrete helper around it.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 10 is the schema version handed to RoomOpenHelper. When a table below changes, this number,
    // the identity string in both places it appears, and the matching validateMigration block must
    // all change together.
    SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      // Builds every table for a fresh database. Each statement uses IF NOT EXISTS, so running it
      // against a file that already has some of the tables does not fail. No column is NOT NULL,
      // which matches the nullable columns expected in validateMigration.
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The key is a table constraint on `fId` without AUTOINCREMENT, unlike the `_id` tables
        // further down; validateMigration records `fId` at key position 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `food` (`fId` INTEGER, `name` TEXT, `animal` TEXT, `aid` INTEGER, PRIMARY KEY(`fId`))");
        // `food` also has an `aid` column, but no FOREIGN KEY links it to `animal`;
        // validateMigration expects empty foreign-key sets, so adding a constraint here means
        // changing both places.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `animal` (`aid` INTEGER, `sname` TEXT, `place` TEXT, `lifeTime` INTEGER, `viviparity` INTEGER, PRIMARY KEY(`aid`))");
        // `_id INTEGER PRIMARY KEY AUTOINCREMENT` makes SQLite never reuse an id from a deleted
        // row in this table; every table from here on uses the same key pattern.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `islitarget` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `islitagid` TEXT, `userid` TEXT, `bookid` TEXT, `islitargettype` TEXT, `h5url` TEXT, `targetduration` TEXT, `usernickname` TEXT, `islicode` TEXT, `versonnumber` TEXT, `tagersourcecontent` TEXT, `targettextcontent` TEXT, `targetmddiourl` TEXT, `targetvideocoverimage` TEXT, `targetlocalpath` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `islisource` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `islitagid` TEXT, `userid` TEXT, `bookid` TEXT, `islicode` TEXT, `totalnumber` TEXT, `unverifynumber` TEXT, `rawtime` TEXT, `bookcover` TEXT, `fuzytime` TEXT, `bookauther` TEXT, `pagernumber` TEXT, `sourceuploadxml` TEXT, `sourcedesc` TEXT, `sourcetext` TEXT, `editorname` TEXT, `editorlogo` TEXT, `editorid` TEXT, `cfistartpos` TEXT, `cfiendpos` TEXT)");
        // `downloadfile` holds 30 columns with several INTEGER counters and flags; do not confuse
        // it with `download_file` on the next statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `downloadfile` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `isliCode` TEXT, `fileId` TEXT, `userId` TEXT, `downLoadUrl` TEXT, `fileType` INTEGER, `bookId` TEXT, `version` TEXT, `versionName` TEXT, `second` INTEGER, `bookName` TEXT, `bookAuthor` TEXT, `bookIcon` TEXT, `fileSavePath` TEXT, `fileSize` INTEGER, `loadSize` INTEGER, `fileDownLoadState` INTEGER, `fileName` TEXT, `resourceSuffix` TEXT, `reserve` TEXT, `filePosition` INTEGER, `downSize` INTEGER, `updatetime` TEXT, `shopId` TEXT, `free` INTEGER, `sourceName` TEXT, `pageNo` TEXT, `linkIndex` TEXT, `linkCount` TEXT, `likeResourceId` INTEGER)");
        // Separate table from `downloadfile`: here fileType, fileDownLoadState, fileSize and the
        // other size fields are TEXT, not INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_file` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `fileId` TEXT, `fileName` TEXT, `fileDownUrl` TEXT, `fileDate` TEXT, `fileDes` TEXT, `fileType` TEXT, `fileDownLoadState` TEXT, `fileLoadSize` TEXT, `fileSize` TEXT, `fileSavePath` TEXT, `userId` TEXT)");
        // Column `loadsize` is lower-case here while `downloadfile` uses `loadSize`;
        // validateMigration repeats each spelling exactly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `acess_list_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `isliCode` TEXT, `fileId` TEXT, `userId` TEXT, `downLoadUrl` TEXT, `fileType` INTEGER, `bookId` TEXT, `version` TEXT, `versionName` TEXT, `bookName` TEXT, `bookAuthor` TEXT, `bookIcon` TEXT, `fileDownLoadState` INTEGER, `fileName` TEXT, `fileSize` INTEGER, `loadsize` INTEGER, `fileSavePath` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collection_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `book_id` TEXT, `create_time` TEXT, `data_type` TEXT, `device_id` TEXT, `goods_id` TEXT, `goods_name` TEXT, `shop_id` TEXT, `prefix_code` TEXT, `siffix_code` TEXT, `target_id` TEXT, `target_type` TEXT, `time_diff` TEXT, `unification_id` TEXT, `user_id` TEXT, `uuid` TEXT)");
        // room_master_table is not one of the eight app tables: it is absent from the tracker list
        // and from dropAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed key 42 keeps a single row however often this runs. The
        // stored string must stay identical to the second argument passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6e1ea389d2dbe6fab8760ea9deb60b04\")");
      }

      // Removes the eight app tables for the case where the schema is rebuilt instead of migrated.
      // IF EXISTS keeps it from failing when a table is already gone. room_master_table is left in
      // place, and createAllTables later replaces its row.
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `food`");
        _db.execSQL("DROP TABLE IF EXISTS `animal`");
        _db.execSQL("DROP TABLE IF EXISTS `islitarget`");
        _db.execSQL("DROP TABLE IF EXISTS `islisource`");
        _db.execSQL("DROP TABLE IF EXISTS `downloadfile`");
        _db.execSQL("DROP TABLE IF EXISTS `download_file`");
        _db.execSQL("DROP TABLE IF EXISTS `acess_list_table`");
        _db.execSQL("DROP TABLE IF EXISTS `collection_table`");
      }

      // Forwards the creation event to each registered RoomDatabase.Callback in list order, after
      // the tables exist.
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null, so it is checked before the loop.
        if (mCallbacks != null) {
          // The size is read once and the list is walked by index, with no iterator.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on each open: it records the connection, starts change tracking, and only then
      // notifies callbacks.
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first, so the tracker setup and any onOpen callback that queries
        // through this database see the opened connection.
        mDatabase = _db;
        // Sets up change tracking on this connection for the tables given in
        // createInvalidationTracker, before user callbacks run.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Callbacks get the same connection, in registration order.
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks, after migrations have run, that each table has exactly the shape createAllTables
      // would build. For each table it builds the expected TableInfo, reads the live one with
      // TableInfo.read and compares them with equals. The first mismatch throws
      // IllegalStateException naming the table and entity class and printing both shapes, and the
      // tables after it are not checked.
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity equals the column count. Each Column takes a name, type affinity, notNull
        // flag and primary-key position: false means nullable, 1 marks the first (here the only)
        // key column and 0 means the column is not in the key. For example, `fId` gets 1 because
        // of PRIMARY KEY(`fId`).
        final HashMap<String, TableInfo.Column> _columnsFood = new HashMap<String, TableInfo.Column>(4);
        _columnsFood.put("fId", new TableInfo.Column("fId", "INTEGER", false, 1));
        _columnsFood.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsFood.put("animal", new TableInfo.Column("animal", "TEXT", false, 0));
        _columnsFood.put("aid", new TableInfo.Column("aid", "INTEGER", false, 0));
        // Empty set: no table here declares foreign keys, so a migration that adds one makes
        // equals fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFood = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoFood = new TableInfo("food", _columnsFood, _foreignKeysFood);
        // Reads the live table's columns and foreign keys from the open database; a table missing
        // after migration cannot match the expected columns.
        final TableInfo _existingFood = TableInfo.read(_db, "food");
        // Compares name, columns and foreign keys. Map order does not matter because columns are
        // keyed by name.
        if (! _infoFood.equals(_existingFood)) {
          throw new IllegalStateException("Migration didn't properly handle food(com.lorvolin.chaincode.entity.Food).\n"
                  + " Expected:\n" + _infoFood + "\n"
                  + " Found:\n" + _existingFood);
        }
        // Five columns with `aid` at key position 1, matching PRIMARY KEY(`aid`) in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsAnimal = new HashMap<String, TableInfo.Column>(5);
        _columnsAnimal.put("aid", new TableInfo.Column("aid", "INTEGER", false, 1));
        _columnsAnimal.put("sname", new TableInfo.Column("sname", "TEXT", false, 0));
        _columnsAnimal.put("place", new TableInfo.Column("place", "TEXT", false, 0));
        _columnsAnimal.put("lifeTime", new TableInfo.Column("lifeTime", "INTEGER", false, 0));
        _columnsAnimal.put("viviparity", new TableInfo.Column("viviparity", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnimal = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoAnimal = new TableInfo("animal", _columnsAnimal, _foreignKeysAnimal);
        final TableInfo _existingAnimal = TableInfo.read(_db, "animal");
        if (! _infoAnimal.equals(_existingAnimal)) {
          throw new IllegalStateException("Migration didn't properly handle animal(com.lorvolin.chaincode.entity.Animal).\n"
                  + " Expected:\n" + _infoAnimal + "\n"
                  + " Found:\n" + _existingAnimal);
        }
        // Fifteen entries for the fifteen columns created for `islitarget`. `_id`, declared with
        // AUTOINCREMENT, still appears as plain INTEGER at key position 1, because autoincrement
        // is not part of the compared column data.
        final HashMap<String, TableInfo.Column> _columnsIslitarget = new HashMap<String, TableInfo.Column>(15);
        _columnsIslitarget.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsIslitarget.put("islitagid", new TableInfo.Column("islitagid", "TEXT", false, 0));
        _columnsIslitarget.put("userid", new TableInfo.Column("userid", "TEXT", false, 0));
        _columnsIslitarget.put("bookid", new TableInfo.Column("bookid", "TEXT", false, 0));
        _columnsIslitarget.put("islitargettype", new TableInfo.Column("islitargettype", "TEXT", false, 0));
        _columnsIslitarget.put("h5url", new TableInfo.Column("h5url", "TEXT", false, 0));
        _columnsIslitarget.put("targetduration", new TableInfo.Column("targetduration", "TEXT", false, 0));
        _columnsIslitarget.put("usernickname", new TableInfo.Column("usernickname", "TEXT", false, 0));
        _columnsIslitarget.put("islicode", new TableInfo.Column("islicode", "TEXT", false, 0));
        _columnsIslitarget.put("versonnumber", new TableInfo.Column("versonnumber", "TEXT", false, 0));
        _columnsIslitarget.put("tagersourcecontent", new TableInfo.Column("tagersourcecontent", "TEXT", false, 0));
        _columnsIslitarget.put("targettextcontent", new TableInfo.Column("targettextcontent", "TEXT", false, 0));
        _columnsIslitarget.put("targetmddiourl", new TableInfo.Column("targetmddiourl", "TEXT", false, 0));
        _columnsIslitarget.put("targetvideocoverimage", new TableInfo.Column("targetvideocoverimage", "TEXT", false, 0));
        _columnsIslitarget.put("targetlocalpath", new TableInfo.Column("targetlocalpath", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIslitarget = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoIslitarget = new TableInfo("islitarget", _columnsIslitarget, _foreignKeysIslitarget);
        final TableInfo _existingIslitarget = TableInfo.read(_db, "islitarget");
        if (! _infoIslitarget.equals(_existingIslitarget)) {
          throw new IllegalStateException("Migration didn't properly handle islitarget(com.lorvolin.chaincode.entity.IsliTargetEntity).\n"
                  + " Expected:\n" + _infoIslitarget + "\n"
                  + " Found:\n" + _existingIslitarget);
        }
        // Twenty columns; apart from `_id`, every column is TEXT.
        final HashMap<String, TableInfo.Column> _columnsIslisource = new HashMap<String, TableInfo.Column>(20);
        _columnsIslisource.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsIslisource.put("islitagid", new TableInfo.Column("islitagid", "TEXT", false, 0));
        _columnsIslisource.put("userid", new TableInfo.Column("userid", "TEXT", false, 0));
        _columnsIslisource.put("bookid", new TableInfo.Column("bookid", "TEXT", false, 0));
        _columnsIslisource.put("islicode", new TableInfo.Column("islicode", "TEXT", false, 0));
        _columnsIslisource.put("totalnumber", new TableInfo.Column("totalnumber", "TEXT", false, 0));
        _columnsIslisource.put("unverifynumber", new TableInfo.Column("unverifynumber", "TEXT", false, 0));
        _columnsIslisource.put("rawtime", new TableInfo.Column("rawtime", "TEXT", false, 0));
        _columnsIslisource.put("bookcover", new TableInfo.Column("bookcover", "TEXT", false, 0));
        _columnsIslisource.put("fuzytime", new TableInfo.Column("fuzytime", "TEXT", false, 0));
        _columnsIslisource.put("bookauther", new TableInfo.Column("bookauther", "TEXT", false, 0));
        _columnsIslisource.put("pagernumber", new TableInfo.Column("pagernumber", "TEXT", false, 0));
        _columnsIslisource.put("sourceuploadxml", new TableInfo.Column("sourceuploadxml", "TEXT", false, 0));
        _columnsIslisource.put("sourcedesc", new TableInfo.Column("sourcedesc", "TEXT", false, 0));
        _columnsIslisource.put("sourcetext", new TableInfo.Column("sourcetext", "TEXT", false, 0));
        _columnsIslisource.put("editorname", new TableInfo.Column("editorname", "TEXT", false, 0));
        _columnsIslisource.put("editorlogo", new TableInfo.Column("editorlogo", "TEXT", false, 0));
        _columnsIslisource.put("editorid", new TableInfo.Column("editorid", "TEXT", false, 0));
        _columnsIslisource.put("cfistartpos", new TableInfo.Column("cfistartpos", "TEXT", false, 0));
        _columnsIslisource.put("cfiendpos", new TableInfo.Column("cfiendpos", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIslisource = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoIslisource = new TableInfo("islisource", _columnsIslisource, _foreignKeysIslisource);
        final TableInfo _existingIslisource = TableInfo.read(_db, "islisource");
        if (! _infoIslisource.equals(_existingIslisource)) {
          throw new IllegalStateException("Migration didn't properly handle islisource(com.lorvolin.chaincode.entity.IsliSourceEntity).\n"
                  + " Expected:\n" + _infoIslisource + "\n"
                  + " Found:\n" + _existingIslisource);
        }
        // Thirty columns. The INTEGER ones here (_id, fileType, second, fileSize, loadSize,
        // fileDownLoadState, filePosition, downSize, free, likeResourceId) must keep the affinity
        // used in the CREATE statement, or equals fails.
        final HashMap<String, TableInfo.Column> _columnsDownloadfile = new HashMap<String, TableInfo.Column>(30);
        _columnsDownloadfile.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsDownloadfile.put("isliCode", new TableInfo.Column("isliCode", "TEXT", false, 0));
        _columnsDownloadfile.put("fileId", new TableInfo.Column("fileId", "TEXT", false, 0));
        _columnsDownloadfile.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsDownloadfile.put("downLoadUrl", new TableInfo.Column("downLoadUrl", "TEXT", false, 0));
        _columnsDownloadfile.put("fileType", new TableInfo.Column("fileType", "INTEGER", false, 0));
        _columnsDownloadfile.put("bookId", new TableInfo.Column("bookId", "TEXT", false, 0));
        _columnsDownloadfile.put("version", new TableInfo.Column("version", "TEXT", false, 0));
        _columnsDownloadfile.put("versionName", new TableInfo.Column("versionName", "TEXT", false, 0));
        _columnsDownloadfile.put("second", new TableInfo.Column("second", "INTEGER", false, 0));
        _columnsDownloadfile.put("bookName", new TableInfo.Column("bookName", "TEXT", false, 0));
        _columnsDownloadfile.put("bookAuthor", new TableInfo.Column("bookAuthor", "TEXT", false, 0));
        _columnsDownloadfile.put("bookIcon", new TableInfo.Column("bookIcon", "TEXT", false, 0));
        _columnsDownloadfile.put("fileSavePath", new TableInfo.Column("fileSavePath", "TEXT", false, 0));
        _columnsDownloadfile.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", false, 0));
        _columnsDownloadfile.put("loadSize", new TableInfo.Column("loadSize", "INTEGER", false, 0));
        _columnsDownloadfile.put("fileDownLoadState", new TableInfo.Column("fileDownLoadState", "INTEGER", false, 0));
        _columnsDownloadfile.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0));
        _columnsDownloadfile.put("resourceSuffix", new TableInfo.Column("resourceSuffix", "TEXT", false, 0));
        _columnsDownloadfile.put("reserve", new TableInfo.Column("reserve", "TEXT", false, 0));
        _columnsDownloadfile.put("filePosition", new TableInfo.Column("filePosition", "INTEGER", false, 0));
        _columnsDownloadfile.put("downSize", new TableInfo.Column("downSize", "INTEGER", false, 0));
        _columnsDownloadfile.put("updatetime", new TableInfo.Column("updatetime", "TEXT", false, 0));
        _columnsDownloadfile.put("shopId", new TableInfo.Column("shopId", "TEXT", false, 0));
        _columnsDownloadfile.put("free", new TableInfo.Column("free", "INTEGER", false, 0));
        _columnsDownloadfile.put("sourceName", new TableInfo.Column("sourceName", "TEXT", false, 0));
        _columnsDownloadfile.put("pageNo", new TableInfo.Column("pageNo", "TEXT", false, 0));
        _columnsDownloadfile.put("linkIndex", new TableInfo.Column("linkIndex", "TEXT", false, 0));
        _columnsDownloadfile.put("linkCount", new TableInfo.Column("linkCount", "TEXT", false, 0));
        _columnsDownloadfile.put("likeResourceId", new TableInfo.Column("likeResourceId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadfile = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoDownloadfile = new TableInfo("downloadfile", _columnsDownloadfile, _foreignKeysDownloadfile);
        final TableInfo _existingDownloadfile = TableInfo.read(_db, "downloadfile");
        if (! _infoDownloadfile.equals(_existingDownloadfile)) {
          throw new IllegalStateException("Migration didn't properly handle downloadfile(com.lorvolin.chaincode.entity.DownLoadFileEntity).\n"
                  + " Expected:\n" + _infoDownloadfile + "\n"
                  + " Found:\n" + _existingDownloadfile);
        }
        // Distinct from `downloadfile` despite the similar name. Here fileType, fileDownLoadState,
        // fileLoadSize and fileSize are TEXT, so copying column definitions between the two blocks
        // would break this check.
        final HashMap<String, TableInfo.Column> _columnsDownloadFile = new HashMap<String, TableInfo.Column>(12);
        _columnsDownloadFile.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsDownloadFile.put("fileId", new TableInfo.Column("fileId", "TEXT", false, 0));
        _columnsDownloadFile.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0));
        _columnsDownloadFile.put("fileDownUrl", new TableInfo.Column("fileDownUrl", "TEXT", false, 0));
        _columnsDownloadFile.put("fileDate", new TableInfo.Column("fileDate", "TEXT", false, 0));
        _columnsDownloadFile.put("fileDes", new TableInfo.Column("fileDes", "TEXT", false, 0));
        _columnsDownloadFile.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0));
        _columnsDownloadFile.put("fileDownLoadState", new TableInfo.Column("fileDownLoadState", "TEXT", false, 0));
        _columnsDownloadFile.put("fileLoadSize", new TableInfo.Column("fileLoadSize", "TEXT", false, 0));
        _columnsDownloadFile.put("fileSize", new TableInfo.Column("fileSize", "TEXT", false, 0));
        _columnsDownloadFile.put("fileSavePath", new TableInfo.Column("fileSavePath", "TEXT", false, 0));
        _columnsDownloadFile.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadFile = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoDownloadFile = new TableInfo("download_file", _columnsDownloadFile, _foreignKeysDownloadFile);
        final TableInfo _existingDownloadFile = TableInfo.read(_db, "download_file");
        if (! _infoDownloadFile.equals(_existingDownloadFile)) {
          throw new IllegalStateException("Migration didn't properly handle download_file(com.lorvolin.chaincode.entity.FileEntity).\n"
                  + " Expected:\n" + _infoDownloadFile + "\n"
                  + " Found:\n" + _existingDownloadFile);
        }
        // Seventeen columns; the map key and Column name `loadsize` must keep the lower-case
        // spelling used in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsAcessListTable = new HashMap<String, TableInfo.Column>(17);
        _columnsAcessListTable.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsAcessListTable.put("isliCode", new TableInfo.Column("isliCode", "TEXT", false, 0));
        _columnsAcessListTable.put("fileId", new TableInfo.Column("fileId", "TEXT", false, 0));
        _columnsAcessListTable.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsAcessListTable.put("downLoadUrl", new TableInfo.Column("downLoadUrl", "TEXT", false, 0));
        _columnsAcessListTable.put("fileType", new TableInfo.Column("fileType", "INTEGER", false, 0));
        _columnsAcessListTable.put("bookId", new TableInfo.Column("bookId", "TEXT", false, 0));
        _columnsAcessListTable.put("version", new TableInfo.Column("version", "TEXT", false, 0));
        _columnsAcessListTable.put("versionName", new TableInfo.Column("versionName", "TEXT", false, 0));
        _columnsAcessListTable.put("bookName", new TableInfo.Column("bookName", "TEXT", false, 0));
        _columnsAcessListTable.put("bookAuthor", new TableInfo.Column("bookAuthor", "TEXT", false, 0));
        _columnsAcessListTable.put("bookIcon", new TableInfo.Column("bookIcon", "TEXT", false, 0));
        _columnsAcessListTable.put("fileDownLoadState", new TableInfo.Column("fileDownLoadState", "INTEGER", false, 0));
        _columnsAcessListTable.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0));
        _columnsAcessListTable.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", false, 0));
        _columnsAcessListTable.put("loadsize", new TableInfo.Column("loadsize", "INTEGER", false, 0));
        _columnsAcessListTable.put("fileSavePath", new TableInfo.Column("fileSavePath", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAcessListTable = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoAcessListTable = new TableInfo("acess_list_table", _columnsAcessListTable, _foreignKeysAcessListTable);
        final TableInfo _existingAcessListTable = TableInfo.read(_db, "acess_list_table");
        if (! _infoAcessListTable.equals(_existingAcessListTable)) {
          throw new IllegalStateException("Migration didn't properly handle acess_list_table(com.lorvolin.chaincode.cachemanagement.accesscachefile.accessdb.AccessEntity).\n"
                  + " Expected:\n" + _infoAcessListTable + "\n"
                  + " Found:\n" + _existingAcessListTable);
        }
        // Sixteen columns, all TEXT except `_id`.
        final HashMap<String, TableInfo.Column> _columnsCollectionTable = new HashMap<String, TableInfo.Column>(16);
        _columnsCollectionTable.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsCollectionTable.put("book_id", new TableInfo.Column("book_id", "TEXT", false, 0));
        _columnsCollectionTable.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0));
        _columnsCollectionTable.put("data_type", new TableInfo.Column("data_type", "TEXT", false, 0));
        _columnsCollectionTable.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0));
        _columnsCollectionTable.put("goods_id", new TableInfo.Column("goods_id", "TEXT", false, 0));
        _columnsCollectionTable.put("goods_name", new TableInfo.Column("goods_name", "TEXT", false, 0));
        _columnsCollectionTable.put("shop_id", new TableInfo.Column("shop_id", "TEXT", false, 0));
        _columnsCollectionTable.put("prefix_code", new TableInfo.Column("prefix_code", "TEXT", false, 0));
        _columnsCollectionTable.put("siffix_code", new TableInfo.Column("siffix_code", "TEXT", false, 0));
        _columnsCollectionTable.put("target_id", new TableInfo.Column("target_id", "TEXT", false, 0));
        _columnsCollectionTable.put("target_type", new TableInfo.Column("target_type", "TEXT", false, 0));
        _columnsCollectionTable.put("time_diff", new TableInfo.Column("time_diff", "TEXT", false, 0));
        _columnsCollectionTable.put("unification_id", new TableInfo.Column("unification_id", "TEXT", false, 0));
        _columnsCollectionTable.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsCollectionTable.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollectionTable = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoCollectionTable = new TableInfo("collection_table", _columnsCollectionTable, _foreignKeysCollectionTable);
        final TableInfo _existingCollectionTable = TableInfo.read(_db, "collection_table");
        // This is the last check: getting past it without a throw means every table matched.
        if (! _infoCollectionTable.equals(_existingCollectionTable)) {
          throw new IllegalStateException("Migration didn't properly handle collection_table(com.lorvolin.chaincode.entity.DataCollectionBean).\n"
                  + " Expected:\n" + _infoCollectionTable + "\n"
                  + " Found:\n" + _existingCollectionTable);
        }
      }
    }, "6e1ea389d2dbe6fab8760ea9deb60b04");
    // The configuration carries the app context, the file name from Room's configuration and the
    // RoomOpenHelper callback, so create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in Room's configuration supplies the concrete helper; this method only
    // returns it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Same lazy, double-checked pattern, backed by _downLoadFileDao.
   */
  @Override
  public DownLoadFileDao downLoadFileDao() {
    if (_downLoadFileDao != null) {
      return _downLoadFileDao;
    } else {
      synchronized(this) {
        if(_downLoadFileDao == null) {
          _downLoadFileDao = new DownLoadFileDao_Impl(this);
        }
        return _downLoadFileDao;
      }
    }
  }

  /**
   * Same lazy, double-checked pattern, backed by _fileDao.
   */
  @Override
  public FileDao fileDao() {
    if (_fileDao != null) {
      return _fileDao;
    } else {
      synchronized(this) {
        if(_fileDao == null) {
          _fileDao = new FileDao_Impl(this);
        }
        return _fileDao;
      }
    }
  }

  /**
   * Same lazy, double-checked pattern, backed by _foodDao.
   */
  @Override
  public FoodDao foodDao() {
    if (_foodDao != null) {
      return _foodDao;
    } else {
      synchronized(this) {
        if(_foodDao == null) {
          _foodDao = new FoodDao_Impl(this);
        }
        return _foodDao;
      }
    }
  }

  /**
   * Same lazy, double-checked pattern, backed by _isliSourceDao.
   */
  @Override
  public IsliSourceDao isliSourceDao() {
    if (_isliSourceDao != null) {
      return _isliSourceDao;
    } else {
      synchronized(this) {
        if(_isliSourceDao == null) {
          _isliSourceDao = new IsliSourceDao_Impl(this);
        }
        return _isliSourceDao;
      }
    }
  }

  /**
   * Same lazy, double-checked pattern, backed by _isliTargetDao; this is the last of the eight
   * getters sharing the instance lock.
   */
  @Override
  public IsliTargetDao isliTargetDao() {
    if (_isliTargetDao != null) {
      return _isliTargetDao;
    } else {
      synchronized(this) {
        if(_isliTargetDao == null) {
          _isliTargetDao = new IsliTargetDao_Impl(this);
        }
        return _isliTargetDao;
      }
    }
  }
}
