/*
 * Declares Room operations on acess_list_table: a batch insert, a lookup of rows by isliCode and
 * userId, and an update of one row's download state, sizes and save path, found by fileId and
 * userId.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile.accessdb;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface AccessDao {

    /**
     * Returns one row id per entity, in list order; an entity whose _id is 0 is given a new id by
     * the table.
     */
    @Insert
    long[] insertAccessList(List<AccessEntity> accessList);


    /**
     * 根据isliCode和userid获得所有文件记录
     *
     * @param uid
     * @param isliCode
     */
    @Query("SELECT * FROM acess_list_table where isliCode = :isliCode AND userId = :uid")
    List<AccessEntity> getAccessListByIsliCode(String uid, String isliCode);

    /**
     * 更新access表中的一条记录
     * 根据具体点更新，本次更新状态，当前文件大小，本地地址，
     *
     * @param state
     * @param lsize
     * @param fileSize
     * @param localPath
     * @param uid
     * @param fid
     */
    @Query("Update acess_list_table set fileDownLoadState = :state , loadSize = :lsize,fileSavePath=:localPath,fileSize = :fileSize WHERE fileId = :fid AND userId = :uid")
    int updateAccessList(int state, long lsize, long fileSize, String localPath, String uid, String fid);


}
