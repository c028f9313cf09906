/*
 * Runs add, delete and query operations on the collection table through CollectionDataDao, each
 * inside a task on the executors' disk pool rather than on the caller's thread. Writes give the
 * caller no completion signal. Reads switch to the main-thread executor before calling the
 * DataCallBackListener, so UI code can use the list directly. Queries and bulk deletes are scoped
 * to the id that AppUtils.getUserId() returns when the task runs.
 */
package com.lorvolin.chaincode.roomtask;

import com.lorvolin.chaincode.dao.CollectionDataDao;
import com.lorvolin.chaincode.entity.DataCollectionBean;
import com.lorvolin.chaincode.utils.AppExecutors;
import com.lorvolin.chaincode.utils.AppUtils;

import java.util.List;

/**
 * 收藏页面的数据仓库，对数据库进行操作
 */

public class DataCollectionRepository {

    AppExecutors executors;
    CollectionDataDao collectionDataDao;
    private static DataCollectionRepository INSTENCE = null;


    public DataCollectionRepository(AppExecutors executors, CollectionDataDao collectionDataDao) {
        this.executors = executors;
        this.collectionDataDao = collectionDataDao;
    }

    /**
     * The first call fixes the executors and DAO; later calls return that same instance and ignore
     * their arguments.
     */
    public static DataCollectionRepository getInstence(AppExecutors executors,CollectionDataDao collectionDataDao) {
        if (INSTENCE == null) {
            INSTENCE = new DataCollectionRepository(executors,collectionDataDao);
        }
        return INSTENCE;
    }

    public void deleteAllData(){
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // The user id is read inside the task, so it reflects the user at the time the
                // task runs rather than when deleteAllData was called.
                collectionDataDao.deleteAllData(AppUtils.getUserId());
            }
        });
    }

    public void deleteCollectionData(final DataCollectionBean bean){
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                collectionDataDao.deleteData(bean);
            }
        });
    }

    public void insertData(final DataCollectionBean bean) {
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                collectionDataDao.insertData(bean);
            }
        });
    }

    public void getCollectionData(final DataCallBackListener<DataCollectionBean> listener) {
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // The query runs on the disk thread; only the finished list is passed to the main
                // thread.
                final List< DataCollectionBean > collectionBean = collectionDataDao.getCollectionBean(AppUtils.getUserId());
                executors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.callback(collectionBean);
                    }
                });
            }
        });
    }
}
