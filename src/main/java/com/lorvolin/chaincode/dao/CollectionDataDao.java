/*
 * Declares the Room access contract for collection_table: insert with replacement returning the
 * row id, single-row delete, and a query and a bulk delete covering one user id together with rows
 * whose user_id is "vister_id".
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.lorvolin.chaincode.entity.DataCollectionBean;

import java.util.List;

@Dao
public interface CollectionDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertData(DataCollectionBean data);

    @Query("SELECT * FROM collection_table where user_id = :uid or user_id = \"vister_id\"")
    List<DataCollectionBean> getCollectionBean(String uid);

    @Delete
    int deleteData(DataCollectionBean accountEntity);

    @Query("DELETE FROM collection_table where user_id = :uid or user_id = \"vister_id\"")
    int deleteAllData(String uid);
}
