/*
 * Holds the Room schema version and the Migration objects that move an existing database file from
 * one version to the next. Room chains migrations by their start and end versions, so a version-9
 * file runs only 9→10, while a version-5 file runs 5→6, 6→7, 7→8, 8→9 and 9→10 in that order.
 * Three of the objects all cover 4→5, and each does something different. Changes here must stay in
 * step with the entity classes, because Room checks the migrated tables against them.
 */
package com.lorvolin.chaincode.biz.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;

public class DbVersonUpdate {

    public final static int new_db_verson = 10;//数据库版本号

    //数据库迁移的时候适配，肯定就是roomDataBase改了表名字段什么的，所以需要增加一个操作将数据给移过来，否则就清空旧数据了，用户就崩溃了
    static final Migration MIGRATION1 = new Migration(4, 5) {
        // Has an empty body: running it moves the version from 4 to 5 without changing any table.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };
    //新建数据收集表 collection_table
    static final Migration MIGRATION2 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Creates the data-collection table from nothing, with _id as an INTEGER primary key
            // and every other column TEXT. The column names and types have to match what Room
            // expects for the entity, or Room rejects the database when it opens.
            database.execSQL("CREATE TABLE collection_table (book_id TEXT, " + "create_time TEXT, "
                    + "data_type TEXT,"
                    + "device_id TEXT, "
                    + "goods_id TEXT,"
                    + "goods_name TEXT, "
                    + "prefix_code TEXT,"
                    + "siffix_code TEXT, "
                    + "target_id TEXT,"
                    + "target_type TEXT, "
                    + "time_diff TEXT,"
                    + "unification_id TEXT,"
                    + "user_id TEXT,"
                    + "uuid TEXT,"
                    + " _id INTEGER,PRIMARY KEY(_id))");
        }
    };


    /**
     * 数据库迁移
     */
    static final Migration MIGRATION3 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite's ALTER TABLE cannot change a primary key, so the table is rebuilt: create a
            // copy with userid as key, copy the rows, drop the old table, then rename.
            database.execSQL("CREATE TABLE downloadfile_new (userid TEXT, "
                    + "username TEXT, "
                    + "last_update INTEGER, PRIMARY KEY(userid))");
            // Copies only these three columns; any other column in the old downloadfile is lost.
            // If two rows share a userid, the primary key makes this insert fail.
            database.execSQL("INSERT INTO downloadfile_new (userid, username, last_update) "
                    + "SELECT userid, username, last_update FROM downloadfile");
            // The drop has to come before the rename, because the name downloadfile is still taken
            // until the old table is gone.
            database.execSQL("DROP TABLE downloadfile");
            database.execSQL("ALTER TABLE downloadfile_new RENAME TO downloadfile");

        }
    };

    /**
     * 数据库升级
     * <p>
     * 新增字段： shopId、shop_id
     */
    static final Migration MIGRATION4 = new Migration(5, 6) {
        // Adds nullable TEXT columns to two existing tables; rows already there get NULL in them.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE downloadfile  ADD COLUMN shopId TEXT");
            database.execSQL("ALTER TABLE collection_table  ADD COLUMN shop_id TEXT");
        }
    };

    /**
     * 数据库升级
     * <p>
     * 新增字段：文件后缀resourceSuffix、reserve
     */
    static final Migration MIGRATION5 = new Migration(6, 7) {
        // Adds two more nullable TEXT columns to downloadfile; existing rows read NULL.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE downloadfile  ADD COLUMN resourceSuffix TEXT");
            database.execSQL("ALTER TABLE downloadfile  ADD COLUMN reserve TEXT");
        }
    };

    /**
     * 数据库升级
     * <p>
     * 无表结构变更
     */
    static final Migration MIGRATION6 = new Migration(7, 8) {
        // Has no statements, but it still has to be registered: without some 7→8 migration, Room
        // has no path from version 7 to the later versions.
        @Override
        public void migrate(SupportSQLiteDatabase database) {

        }
    };

    /**
     * 数据库升级
     * <p>
     * 添加字段 free，默认值1
     */
    static final Migration MIGRATION7 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // DEFAULT 1 gives rows that already exist a value of 1 instead of NULL.
            database.execSQL("ALTER TABLE downloadfile  ADD COLUMN free INTEGER DEFAULT 1");
        }
    };

    /**
     * 数据库升级
     * <p>
     * 添加字段 sourceName、pageNo、linkIndex、linkCount、likeResourceId
     */
    static final Migration MIGRATION8 = new Migration(9, 10) {
        // Four nullable TEXT columns, plus likeResourceId as INTEGER; with DEFAULT 1, existing
        // rows read 1 in that last column.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE downloadfile  ADD COLUMN sourceName TEXT");
            database.execSQL("ALTER TABLE downloadfile  ADD COLUMN pageNo TEXT");
            database.execSQL("ALTER TABLE downloadfile  ADD COLUMN linkIndex TEXT");
            database.execSQL("ALTER TABLE downloadfile  ADD COLUMN linkCount TEXT");
            database.execSQL("ALTER TABLE downloadfile  ADD COLUMN likeResourceId INTEGER DEFAULT 1");
        }
    };
}
