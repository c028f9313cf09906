/*
 * Declares Room access to a separate download_file table, with insert-or-replace, whole-entity
 * update, lookups by fileId and userId, and deletes.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.lorvolin.chaincode.entity.FileEntity;

import java.util.List;

@Dao
public interface FileDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFileEntity(FileEntity fileEntity);

    /**
     * Matches by the entity's primary key and returns the number of rows changed, 0 if none.
     */
    @Update
    int updateFileEntity(FileEntity fileEntity);

    /**
     * Ignores userId, so when several users have this fileId only one row is returned; null when
     * none match.
     */
    @Query("SELECT * FROM download_file WHERE fileId = :fileId")
    FileEntity getFileEntityByIslitagId(String fileId);

    @Query("SELECT * FROM download_file WHERE fileId = :fid AND userId = :uid")
    FileEntity queryEntityByUserAndFileId(String fid, String uid);

    @Query("SELECT * FROM download_file WHERE userid = :userId")
    List<FileEntity> getFileEntityByUserId(String userId);

    @Query("SELECT * FROM download_file")
    List<FileEntity> getFileEntitys();

    @Query("DELETE FROM download_file WHERE fileId = :fileId")
    int deletedownload_fileByislitagId(String fileId);

    @Query("DELETE FROM download_file WHERE userId = :userId")
    int deletedownload_fileByiUserId(String userId);
}
