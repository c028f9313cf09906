/*
 * Declares eight accessors, each returning one DAO type, that an implementing database class must
 * supply so callers can reach its tables.
 */
package com.lorvolin.chaincode.dao;

import com.lorvolin.chaincode.cachemanagement.accesscachefile.accessdb.AccessDao;

/**
 * 数据库管理表
 */

public interface AllDoDbEntity {
    AnimalDao animalDao();
    FoodDao foodDao();
    CollectionDataDao collectionDataDao();
    FileDao fileDao();
    AccessDao accessDao();
    DownLoadFileDao downLoadFileDao();
    IsliSourceDao isliSourceDao();
    IsliTargetDao isliTargetDao();
}
