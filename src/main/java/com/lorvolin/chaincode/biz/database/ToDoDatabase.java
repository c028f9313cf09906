/*
 * Defines the app's Room database over the listed entities, stored in the file mprchaincode.db at
 * the version set in DbVersonUpdate. getInstance builds a single shared instance on first use,
 * under a lock, and registers the migrations 4→5 and 5→6 through 9→10. closeDb closes that shared
 * instance and clears it, so the next getInstance call builds a fresh one.
 */
package com.lorvolin.chaincode.biz.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.accessdb.AccessEntity;
import com.lorvolin.chaincode.dao.AllDoDbEntity;
import com.lorvolin.chaincode.entity.Animal;
import com.lorvolin.chaincode.entity.DataCollectionBean;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.FileEntity;
import com.lorvolin.chaincode.entity.Food;
import com.lorvolin.chaincode.entity.IsliSourceEntity;
import com.lorvolin.chaincode.entity.IsliTargetEntity;

@Database(entities = {Food.class, Animal.class, IsliTargetEntity.class,
        IsliSourceEntity.class, DownLoadFileEntity.class, FileEntity.class,
        AccessEntity.class, DataCollectionBean.class
}, version = DbVersonUpdate.new_db_verson)
public abstract class ToDoDatabase extends RoomDatabase implements AllDoDbEntity {


    // Shared by all callers; it is null before the first getInstance call and again after closeDb.
    private static ToDoDatabase INSTANCE;

    // Guards both building and closing, so two threads cannot each build an instance, and a close
    // cannot run while one is being built.
    private static final Object sLock = new Object();


    public static ToDoDatabase getInstance() {
        synchronized (sLock) {
            if (INSTANCE == null) {
                // Of the 4→5 migrations, only MIGRATION2 is added here, so upgrading from 4
                // creates collection_table and makes no other change.
                INSTANCE = Room.databaseBuilder(ContextHolder.getContext(), ToDoDatabase.class, "mprchaincode.db").
                addMigrations(DbVersonUpdate.MIGRATION2).
                        addMigrations(DbVersonUpdate.MIGRATION4).
                        addMigrations(DbVersonUpdate.MIGRATION5).
                        addMigrations(DbVersonUpdate.MIGRATION6).
                        addMigrations(DbVersonUpdate.MIGRATION7).
                        addMigrations(DbVersonUpdate.MIGRATION8).
                        build();
            }
            return INSTANCE;
        }
    }

    // This is an instance method, but it closes the static shared instance, whichever object it is
    // called on.
    public void closeDb() {
        synchronized (sLock) {
            // The isOpen check means a second call does nothing. Setting INSTANCE to null stops
            // anyone from getting back the closed database.
            if (INSTANCE != null && INSTANCE.isOpen()) {
                INSTANCE.close();
                INSTANCE = null;
            }
        }
    }
}
