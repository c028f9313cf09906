/*
 * Declares queries on the islisource table for the Room library to implement: reads by whole
 * table, by userid, or by islitagid, plus writes. Inserts overwrite conflicting rows, while update
 * and delete methods return how many rows changed.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.lorvolin.chaincode.entity.IsliSourceEntity;

import java.util.List;

@Dao
public interface IsliSourceDao {

    @Query("SELECT * FROM islisource")
    public List<IsliSourceEntity> getislisourceEntitys();

    @Query("SELECT * FROM islisource WHERE userid = :userId")
    public List<IsliSourceEntity> getislisourceEntityByUserId(String userId);

    /**
     * Returns one entity; if no row has this islitagid the result is null, so callers must check
     * it.
     */
    @Query("SELECT * FROM islisource WHERE islitagid = :islitagId")
    public IsliSourceEntity getislisourceEntityByIslitagId(String islitagId);

    /**
     * REPLACE removes a row clashing on a unique key before inserting, so re-inserting the same
     * key overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertislisourceEntity(IsliSourceEntity isliSourceEntity);

    /**
     * Matches the row by primary key and returns the number updated, 0 when none matched.
     */
    @Update
    public int updateislisourceEntity(IsliSourceEntity isliSourceEntity);

    /**
     * Returns the number of rows removed for this userid, 0 if none.
     */
    @Query("DELETE FROM islisource WHERE userid = :userId")
    public int deleteislisourceByiUserId(String userId);

    @Query("DELETE FROM islisource WHERE islitagid = :islitagId")
    public int deleteislisourceByislitagId(String islitagId);

}
