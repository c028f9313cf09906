/*
 * Runs the access-table DAO calls as tasks on the diskIO executor of AppExecutors, each for the
 * user AppUtils.getUserId() returns when the task runs. A batch for an isliCode is inserted only
 * while that user has no rows for the code; after that, rows are only updated by fileId. Lookups
 * pass their result to an AccessCachePresenter from the executor's thread.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile.accessdb;

import com.lorvolin.chaincode.cachemanagement.accesscachefile.AccessCachePresenter;
import com.lorvolin.chaincode.utils.AppExecutors;
import com.lorvolin.chaincode.utils.AppUtils;

import java.util.List;

public class AccessImpl {

    private static AccessImpl INSTENCE = null;
    AccessDao downLoadFileDao;

    private AppExecutors executors;

    public AccessImpl(AppExecutors executors,
                      AccessDao downLoadFileDao) {
        this.executors = executors;
        this.downLoadFileDao = downLoadFileDao;
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their executor and
     * DAO arguments.
     */
    public static AccessImpl getInstence(AppExecutors executor,
                                         AccessDao mDownLoadFileDao) {
        if (INSTENCE == null) {
            INSTENCE = new AccessImpl(executor, mDownLoadFileDao);
        }
        return INSTENCE;
    }

    /**
     * 添加当前下载专辑到该专辑数据库
     *
     * @param accessEntityList db实体
     * @param isliCode         专辑id
     */
    public void insertOrUpdateData(List<AccessEntity> accessEntityList, String isliCode) {
            executors.diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    List<AccessEntity> accessEntityDataList = downLoadFileDao.getAccessListByIsliCode(AppUtils.getUserId(),isliCode);

                    // Example: the first call for a code finds zero rows and inserts the whole
                    // list; a later call finds rows and updates each entry instead, so an entry
                    // absent from the first batch matches no row.
                    if (accessEntityDataList == null || (accessEntityDataList != null&&accessEntityDataList.size()==0)) {
                        //第一次缓存专辑中任意文档，执行插入
                        downLoadFileDao.insertAccessList(accessEntityList);
                    } else {
                        //非第一次去更新
                        for (int i = 0; i < accessEntityList.size(); i++) {
                            AccessEntity mAccessEntity = accessEntityList.get(i);
                            // Only state, loaded size, file size and save path change; the book
                            // fields keep their inserted values.
                            downLoadFileDao.updateAccessList(mAccessEntity.fileDownLoadState,
                                    mAccessEntity.loadsize,
                                    mAccessEntity.fileSize,
                                    mAccessEntity.fileSavePath,
                                    AppUtils.getUserId(), mAccessEntity.fileId);
                        }
                    }

                }

            });
    }



    /**
     * 选出来已存在数据库记录
     *
     */
    public void selectAllAccessDataForIsliCodeAndUserId(AccessCachePresenter presenter, String isliCode) {
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<AccessEntity> datas = downLoadFileDao.getAccessListByIsliCode(AppUtils.getUserId(),isliCode);
                // Runs on the executor's thread, not the caller's; an empty list means nothing is
                // stored for this user and code.
                presenter.callBackAccessDate(datas);
            }
        });

    }


    /**
     * 更新一条数据库的数据
     */

    public void updateOneData(AccessEntity e){
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                downLoadFileDao.updateAccessList(e.fileDownLoadState
                        , e.loadsize,
                        e.fileSize,
                        e.fileSavePath, AppUtils.getUserId(), e.fileId);
            }
        });
    }

}
