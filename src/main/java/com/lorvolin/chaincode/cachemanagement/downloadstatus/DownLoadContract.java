/*
 * Declares the two sides of the download-management screen: a View that receives query results and
 * delete outcomes, and a Presenter that runs queries and deletions. The adapters in this package
 * hold the Presenter. They call deleteONeData for a row still downloading and deleteOneDoneData
 * for a finished one. Both interfaces are package-private, so only classes in this package can
 * implement them.
 */
package com.lorvolin.chaincode.cachemanagement.downloadstatus;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;

import java.util.List;

public class DownLoadContract {

    interface View extends BaseView<DownLoadContract.Presenter> {

        void updateDownLoadIngView(List<DownLoadFileEntity> data);

        void updateDownLoadDownView(List<DownLoadFileEntity> data);

        void deleteOneData(DownLoadFileEntity entity);

        void isHasDownLoad(boolean success);

        void deleteDoneData(boolean success);

        void chckUserSuccess(boolean success);

        void deleteOneDoneSuccess(DownLoadFileEntity mEntity);

        void updateBottomFileSize(List<DownLoadFileEntity> data);

        void updateGridViewDownDoneData(List<DownLoadFileEntity> data);

        void deleteBookSuccess();

        void deleteSuccess(boolean mIsSuccess);

        void deleteSelectSuccess();
    }


    /**
     * Besides queries and delete requests, the Presenter declares result methods such as
     * deleteResult and deleteOneDoneResult, which accept a success flag or the affected entity.
     */
    interface Presenter extends BasePresenter {

        void queryDownIngDb();

        void queryDoneBookForDb();

        void queryDoneDb(String Codetype);

        void deleteONeData(DownLoadFileEntity entity);

        void getDownLoadIngData(List<DownLoadFileEntity> mInfo);

        void getDownLoadDoneData(List<DownLoadFileEntity> mInfo);

        void checkUserStatus();

        void deleteAllDownLoadData(List<DownLoadFileEntity> mAllDownLoad);

        void deleeteAllDoneData(List<DownLoadFileEntity> mAllDownLoad);

        void deleteBookData(List<DownLoadFileEntity> mBookName);

        void deleteSelectData(List<DownLoadFileEntity> mBookName);

        void deleteResult(boolean mIsSuccess);

        void deleteAllDoneResult(boolean mIsSuccess);

        void deleteONeSuccess(DownLoadFileEntity mEntity);

        void deleteSelectDataResult();

        void deleteOneDoneData(DownLoadFileEntity mEntity);

        void deleteOneDoneResult(DownLoadFileEntity mEntity);

        void removeAllTask();
    }
}
