/*
 * Declares the Room queries over the downloadfile table, which tracks file downloads by fileId,
 * bookId and a numeric download state. Every query except updateState limits rows to the bound
 * user plus rows whose userId is vister_id, so those rows are seen and deleted by every user.
 * Deletes and updates return affected row counts, except deleteTaskForFileId.
 */
package com.lorvolin.chaincode.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.lorvolin.chaincode.entity.DownLoadFileEntity;

import java.util.List;

@Dao
public interface DownLoadFileDao {
    /**
     * REPLACE means an insert that collides on a unique key overwrites the existing row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDownLoadFileEntity(DownLoadFileEntity fileEntity);

    /**
     * Grouping by bookId yields one row per book; SQLite fills the other columns from some row of
     * that group, then orders the groups by _id descending.
     */
    @Query("SELECT * FROM downloadfile WHERE fileDownLoadState = :fileDownLoadState AND (userId = :uId or userId = \"vister_id\") group by bookId order by _id desc")
    List<DownLoadFileEntity> getDownLoadDoneForBookId(int fileDownLoadState, String uId);

    /**
     * One row per fileId within the book, newest _id first, so duplicate rows for a file appear
     * once.
     */
    @Query("SELECT * FROM downloadfile WHERE fileDownLoadState = :fileDownLoadState AND bookId= :bookId AND (userId = :uid  or userId = \"vister_id\") group by fileId order by _id desc")
    List<DownLoadFileEntity> getDownLoadFileForDoneAndBookid(int fileDownLoadState, String bookId, String uid);

    /**
     * Same SQL as getDownLoadFileForDoneAndBookid, so both return identical lists.
     */
    @Query("SELECT * FROM downloadfile WHERE fileDownLoadState = :fileDownLoadState AND bookId= :bookId AND (userId = :uid  or userId = \"vister_id\") group by fileId order by _id desc")
    List<DownLoadFileEntity> getDownLoadFileForDoneSize(int fileDownLoadState, String bookId, String uid);

    /**
     * Any state and no grouping, so several rows for one fileId are all returned.
     */
    @Query("SELECT * FROM downloadfile WHERE  bookId= :bookId AND (userId = :uid  or userId = \"vister_id\")")
    List<DownLoadFileEntity> getDownLoadFileForAllAndBookId(String bookId, String uid);

    @Query("SELECT * FROM downloadfile  where fileDownLoadState = :fileDownLoadState AND (userId = :uid  or userId = \"vister_id\") group by fileId order by _id desc")
    List<DownLoadFileEntity> getDownLoadFileFroFileDownLoadState(int fileDownLoadState, String uid);

    /**
     * Ungrouped variant that keeps duplicate fileId rows.
     */
    @Query("SELECT * FROM downloadfile WHERE fileDownLoadState = :fileDownLoadState AND (userId = :uid  or userId = \"vister_id\")")
    List<DownLoadFileEntity> qeuryAllDwonloadForDownDone(int fileDownLoadState, String uid);

    //按照下载状态和课程ID删除
    @Query("DELETE FROM downloadfile WHERE fileDownLoadState == :fileDownLoadState AND bookId= :bookId AND (userId = :uid or userId = \"vister_id\")")
    int deleteTaskForBookIdAndStatus(String bookId, int fileDownLoadState, String uid);

    /**
     * Deletes rows whose state differs from the argument and returns how many were removed.
     */
    @Query("DELETE FROM downloadfile WHERE fileDownLoadState != :fileDownLoadState AND( userId = :uid or userId = \"vister_id\")")
    int deleteTaskForDwoaLoadStatus(int fileDownLoadState, String uid);

    @Query("DELETE FROM downloadfile WHERE fileDownLoadState == :fileDownLoadState AND (userId = :uid or userId = \"vister_id\")")
    int deleteTaskForDwoaLoadIngStatus(int fileDownLoadState, String uid);

    /**
     * Returns nothing, so a caller cannot tell whether any row matched.
     */
    @Query("DELETE FROM downloadfile WHERE fileId = :fid AND (userId = :uid or userId = \"vister_id\")")
    void deleteTaskForFileId(String fid, String uid);

    @Query("SELECT * FROM downloadfile where userId = :uid or userId = \"vister_id\"")
    List<DownLoadFileEntity> getDownLoadFileEntitys(String uid);

    /**
     * Single-row result: null when nothing matches, and only one row when several share the
     * fileId.
     */
    @Query("SELECT * FROM downloadfile where fileId = :fileId and (userId = :uid or userId = \"vister_id\")")
    DownLoadFileEntity getDownLoadFileEntityByIslitagId(String fileId, String uid);

    @Query("SELECT * FROM downloadfile where isliCode = :isliCode and fileDownLoadState = 5 AND (userId = :uid or userId = \"vister_id\")")
    List<DownLoadFileEntity> getDownLoadFileByIsliCode(String isliCode, String uid);

    /**
     * Strict less-than: passing 5 returns rows in state 4 or below, never state 5.
     */
    @Query("SELECT * FROM downloadfile where fileDownLoadState < :fileDownLoadState AND (userId = :uid  or userId = \"vister_id\")")
    List<DownLoadFileEntity> getDownLoadIngFileFroFileDownLoadState(int fileDownLoadState, String uid);

    /**
     * No userId filter, so rows of every user move; the new state is the first argument.
     */
    @Query("Update downloadfile set fileDownLoadState = :updateState  WHERE fileDownLoadState = :state")
    int updateState(int updateState, int state);


    //更新:fileId,userId为where条件，其他值为更新项
    @Query("Update downloadfile set fileDownLoadState = :state , loadSize = :lsize ,fileSize = :fileSize ,filePosition = :filePosition ,fileSavePath = :fileSavePath WHERE fileId = :fid AND (userId = :uid or userId =\"vister_id\")")
    int updateData(String fid, String uid, int state, long lsize, long fileSize, int filePosition, String fileSavePath);
}
