/*
 * Declares queries on the islitarget table for the Room library to implement, mirroring the
 * islisource queries: reads by whole table, userid or islitagid, and writes. Inserts overwrite
 * conflicting rows; update and delete methods return changed-row counts.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.lorvolin.chaincode.entity.IsliTargetEntity;

import java.util.List;

@Dao
public interface IsliTargetDao {

    @Query("SELECT * FROM islitarget")
    public List<IsliTargetEntity> getIsliTargetEntitys();

    @Query("SELECT * FROM islitarget WHERE userid = :userId")
    public List<IsliTargetEntity> getIsliTargetEntityByUserId(String userId);

    /**
     * Returns a single entity, null when no row has this islitagid.
     */
    @Query("SELECT * FROM islitarget WHERE islitagid = :islitagId")
    public IsliTargetEntity getIsliTargetEntityByIslitagId(String islitagId);

    /**
     * REPLACE overwrites any row clashing on a unique key instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertIsliTargetEntity(IsliTargetEntity isliTargetEntity);

    /**
     * The row is found by primary key; the return value is rows updated, 0 when nothing matched.
     */
    @Update
    public int updateIsliTargetEntity(IsliTargetEntity isliTargetEntity);

    @Query("DELETE FROM islitarget WHERE userid = :userId")
    public int deleteIsliTargetByiUserId(String userId);

    /**
     * Returns how many rows with this islitagid were removed, 0 when none existed.
     */
    @Query("DELETE FROM islitarget WHERE islitagid = :islitagId")
    public int deleteIsliTargetByislitagId(String islitagId);

}
