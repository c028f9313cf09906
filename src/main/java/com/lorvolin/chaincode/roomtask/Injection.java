package com.lorvolin.chaincode.roomtask;

import com.lorvolin.chaincode.biz.database.ToDoDatabase;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.accessdb.AccessImpl;
import com.lorvolin.chaincode.download.FileDownRepository;
import com.lorvolin.chaincode.utils.AppExecutors;

public class Injection {


    /**
     * The database is resolved once, when the Injection class is first loaded.
     */
    public static ToDoDatabase database = ToDoDatabase.getInstance();

    public static FileDownRepository provideFileDownReposittory() {
        return  FileDownRepository.getInstence(new AppExecutors(), database.downLoadFileDao());
    }
    public static DataCollectionRepository provideCollectionRepository() {
        return  DataCollectionRepository.getInstence(new AppExecutors(), database.collectionDataDao());
    }
    public static AccessImpl provideAccessImplReposittory() {
        return  AccessImpl.getInstence(new AppExecutors(), database.accessDao());
    }
    public static TasksRepository provideTasksRepository() {
        return  TasksRepository.getInstance(new AppExecutors(), database.animalDao(), database.foodDao());
    }

}
