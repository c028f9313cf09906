/*
 * Presents the download screen: repository queries report back through one shared callback, which
 * sends each result list either to the view or to a worker task on the shared executor. The worker
 * tasks prune and format entries before passing them to the view. Delete actions go to the
 * repository with this presenter as the result listener. Deleted file ids are broadcast through
 * one reused Intent. A token check decides whether the view may proceed, and removeAllTask
 * releases everything at the end.
 */
package com.lorvolin.chaincode.cachemanagement.downloadstatus;

import android.content.Intent;
import android.text.TextUtils;

import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.base.checktoken.CheckTokenBean;
import com.lorvolin.chaincode.base.checktoken.CheckTokenModule;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.download.DownManager;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.download.FileDownRepository;
import com.lorvolin.chaincode.download.QueryDownLoadSize;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.FileUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.PhoneUtils;
import com.lorvolin.chaincode.widgets.common.ExecutorThread;
import com.lorvolin.chaincode.widgets.common.LoadingDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Implements the download contract presenter; the repository calls back into the delete result
 * methods here because each delete call passes this as the listener.
 */
public class DownLoadPresenter implements DownLoadContract.Presenter {
    DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位会以0补足.

    FileDownRepository mFileDownRepository;

    public static final String DELETEDBSUCCESS = "delete_data_success";
    private ArrayList<String> mDeleteFileId;
    /**
     * One Intent reused for every delete broadcast. putExtra replaces "delete_data" each time, so
     * deleteBookSuccess sends the ids put by deleteBookData.
     */
    private Intent mIntent;


    /**
     * Shared executor from ExecutorThread, used for the list-processing tasks; removeAllTask shuts
     * it down.
     */
    private ExecutorService mExecutorService;
    DownLoadContract.View tastView;

    //需要删除的数据
    List<DownLoadFileEntity> needDeleteData;
    private CheckTokenModule mCheckTokenModule;
    LoadingDialog mLoadingDialog;

    /**
     * The Intent carries the DELETEDBSUCCESS action. The entity lists start empty, and the
     * repository and executor come from shared providers rather than being built here.
     */
    public DownLoadPresenter(DownLoadContract.View tastView, LoadingDialog loadingDialog) {
        this.tastView = tastView;
        mFileDownRepository = Injection.provideFileDownReposittory();
        mIntent = new Intent(DELETEDBSUCCESS);

        mDeleteFileId = new ArrayList<>();

        needDeleteData = new ArrayList<>();
        //检测用户的状态
        if (mCheckTokenModule == null) {
            mCheckTokenModule = new CheckTokenModule();
        }
        this.mLoadingDialog = loadingDialog;
        mExecutorService = ExecutorThread.getExecutorThread().getExecutorService();
    }

    @Override
    public void start() {

    }

    /**
     * 检查数据库中的数据
     */

    QueryDownLoadSize<DownLoadFileEntity> mQueryDownLoad = new QueryDownLoadSize<DownLoadFileEntity>() {
        @Override
        public void getDownLoadDataForFileStatus(List<DownLoadFileEntity> downLoadFileEntities, int status) {
            // Routes each repository result by its status code: 1 goes to the in-progress task, 4
            // goes to the completed-file task, and 2 and 3 go straight to the view. Any other code
            // is ignored.
            if (1 == status) {
                //处理正在下载的数据
                getDownLoadIngData(downLoadFileEntities);

            } else if (3 == status) {
                //更新网格视图中下载完成的数据
                tastView.updateGridViewDownDoneData(downLoadFileEntities);

            } else if (4 == status) {
                //查询下载完成的数据
                getDownLoadDoneData(downLoadFileEntities);
            } else if (2 == status) {
                //更新底部视图的文件展示
                tastView.updateBottomFileSize(downLoadFileEntities);
            }
        }
    };

    @Override
    public void getDownLoadDoneData(List<DownLoadFileEntity> downLoadFileEntities) {
        // Runs off the calling thread; the view update and the repository calls below are made
        // from the executor thread.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                //下载完成的需要确保isli码是对的
                //1.判断文件是否存在
                if (downLoadFileEntities != null && downLoadFileEntities.size() > 0) {
                    // needDeleteData is shared with getDownLoadIngData, so it is reset before
                    // collecting entries whose file check fails.
                    if (needDeleteData == null) {
                        needDeleteData = new ArrayList<>();
                    } else {
                        needDeleteData.clear();
                    }
                    for (DownLoadFileEntity downLoadFileEntity : downLoadFileEntities) {
                        if (downLoadFileEntity == null) {
                            // A null entry ends the whole task at once, so the view is not updated
                            // and nothing is deleted for this batch.
                            return;
                        }
                        if (!FileUtils.fileOrMakeExist(downLoadFileEntity.fileType, downLoadFileEntity.downLoadUrl, downLoadFileEntity.fileSavePath)) {
                            needDeleteData.add(downLoadFileEntity);
                        }
                    }

                }
                if (needDeleteData != null && needDeleteData.size() > 0 && downLoadFileEntities != null) {
                    downLoadFileEntities.removeAll(needDeleteData);
                }

                //补全isli码的校验码
                for (DownLoadFileEntity downLoadFileEntity : downLoadFileEntities) {
                    if (downLoadFileEntity == null) {
                        continue;
                    }
                    String isliCode = downLoadFileEntity.isliCode;
                    if (!TextUtils.isEmpty(isliCode)) {
                        // A 22-character code that already has the prefix only gets its check code
                        // appended. Other codes of 21 or more characters lose their first 6
                        // characters and get the 7-character prefix instead. For example, a
                        // 21-character code becomes 21 - 6 + 7 = 22 characters and then gets its
                        // check code. Shorter codes stay as they are.
                        if (isliCode.startsWith("000000-") && isliCode.length() == 22) {
                            isliCode = isliCode + AppUtils.getCheckCodeData(isliCode);
                        } else if (isliCode.length() >= 21) {
                            isliCode = "000000-" + isliCode.substring(6, isliCode.length());
                            isliCode = isliCode + AppUtils.getCheckCodeData(isliCode);
                        }
                        downLoadFileEntity.isliCode = isliCode;
                    }
                }


                tastView.updateDownLoadDownView(downLoadFileEntities);

                //如果有需要删除的数据，那么就删除
                if (needDeleteData != null && needDeleteData.size() > 0) {
                    mFileDownRepository.deleteDownloadFile(needDeleteData);
                }

                // Re-queries completed downloads through the same callback after the deletes are
                // issued.
                mFileDownRepository.getAllDataForDownDone(mQueryDownLoad);

            }
        });

    }

    @Override
    public void getDownLoadIngData(List<DownLoadFileEntity> downLoadFileEntities) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                boolean isHasDown = false;
                if (downLoadFileEntities != null && downLoadFileEntities.size() > 0) {
                    if (needDeleteData == null) {
                        needDeleteData = new ArrayList<>();
                    } else {
                        needDeleteData.clear();
                    }
                    //判断一下数据。如果都是暂停则不需要显示
                    isHasDown = true;
                    // isHasDown ends true only if every entry is STOP, PAUSE or ERROR. The first
                    // entry in any other state sets it false and stops the scan.
                    for (int index = 0; index < downLoadFileEntities.size(); index++) {
                        DownLoadFileEntity downLoadFileEntity = downLoadFileEntities.get(index);
                        if (downLoadFileEntity.fileDownLoadState == DownState.STOP.getState()
                                || downLoadFileEntity.fileDownLoadState == DownState.PAUSE.getState()
                                ||
                                downLoadFileEntity.fileDownLoadState == DownState.ERROR.getState()
                                ) {
                            isHasDown = true;
                        } else {
                            isHasDown = false;
                            break;
                        }
                    }
                    tastView.isHasDownLoad(isHasDown);
                }

                if (downLoadFileEntities != null && downLoadFileEntities.size() > 0) {
                    for (int index = 0; index < downLoadFileEntities.size(); index++) {
                        DownLoadFileEntity downLoadFileEntity = downLoadFileEntities.get(index);
                        if (downLoadFileEntity != null) {
                            //直接预计算
//fileSize 是总文件的大小，loadSize是已经下载的大小
                            long fileSize = downLoadFileEntity.fileSize;
                            long loadSize = downLoadFileEntity.loadSize;
                            // Progress is kept in thousandths. For example, fileSize 2097152 and
                            // loadSize 524288 give 250, so the texts become "0.50" of "2.00" MB. A
                            // tiny loadSize that rounds down to 0 is shown as 1, and an overshoot
                            // is capped at 1000.
                            if (0 < fileSize && 0 < loadSize) {
                                //countSize，已经下载的占比
                                double countSize = loadSize / (float) fileSize * 1000.0;
                                int p = (int) (countSize);
                                p = p == 0 ? 1 : p;
                                p = p > 1000 ? 1000 : p;
                                // Converts bytes to megabytes: 2097152 / 1024 / 1024 = 2.0.
                                float exactSize = fileSize / 1024f / 1024;
                                float numberFormat = Math.abs((float) (exactSize * (p * 0.001)));

                                //进度千分比
                                downLoadFileEntity.progerss = p;
                                downLoadFileEntity.showTextSize = decimalFormat.format(numberFormat);
                                downLoadFileEntity.showTextAllfileSize = decimalFormat.format(exactSize);
                            }
                            //如果是暂停下载去数据库判断的时候，发现文件是下载完成了的，那么就不需要显示，
                            if (downLoadFileEntity.fileDownLoadState == DownState.PAUSE.getState() && loadSize > 0 &&
                                    fileSize == loadSize
                                    ) {
                                // Removing the entry shifts the next one into this slot, so index
                                // is stepped back and that slot is read again.
                                downLoadFileEntities.remove(downLoadFileEntity);
                                index--;
                            }
                            // A started or downloading entry that DownManager no longer reports as
                            // active, and whose bytes are all loaded, is treated as finished and
                            // hidden from the in-progress list.
                            if ((downLoadFileEntity.fileDownLoadState == DownState.START.getState() || downLoadFileEntity.fileDownLoadState == DownState.DOWN.getState()) && !DownManager.getInstance().isDowning(downLoadFileEntity.downLoadUrl) && loadSize > 0 && fileSize == loadSize) {
                                downLoadFileEntities.remove(downLoadFileEntity);
                                index--;
                            }
                        }


                    }
                }

                tastView.updateDownLoadIngView(downLoadFileEntities);
                //如果有需要删除的数据，那么就删除
                if (needDeleteData != null && needDeleteData.size() > 0) {
                    // Nothing in this task adds to needDeleteData, so this only deletes entries
                    // still left from another task; the list is cleared after the call.
                    mFileDownRepository.deleteDownloadFile(needDeleteData);
                    needDeleteData.clear();
                }
            }
        });


    }


    @Override
    public void queryDownIngDb() {
        mFileDownRepository.getDownIngData(mQueryDownLoad);
    }


    @Override
    public void queryDoneDb(String bookId) {
        mFileDownRepository.queryDoneFileForBookId(mQueryDownLoad, bookId);
    }

    @Override
    public void queryDoneBookForDb() {
        // Issues two queries on the same callback; their results arrive separately and are routed
        // by status code.
        mFileDownRepository.select_downloadDone_forBookId(mQueryDownLoad);
        mFileDownRepository.getAllDataForDownDone(mQueryDownLoad);
    }

    @Override
    public void deleteBookData(List<DownLoadFileEntity> downLoadFileEntities) {
        // Collects the ids first so the broadcast in deleteBookSuccess can name them; a null list
        // still deletes with an empty id list attached.
        mDeleteFileId.clear();
        if (downLoadFileEntities != null) {
            for (DownLoadFileEntity downLoadFileEntity : downLoadFileEntities) {
                mDeleteFileId.add(downLoadFileEntity.fileId);
            }
        }
        mIntent.putExtra("delete_data", mDeleteFileId);
        mFileDownRepository.deleteAllAccessForBookId(downLoadFileEntities, this);
    }

    /**
     * Called back by the repository after deleteAllAccessForBookId. It broadcasts the ids put in
     * by deleteBookData, updates the view and re-queries completed downloads.
     */
    public void deleteBookSuccess() {
        ContextHolder.getContext().sendBroadcast(mIntent);
        tastView.deleteBookSuccess();
        //验证数据库中是否还有地址
        mFileDownRepository.getAllDataForDownDone(mQueryDownLoad);
    }

    @Override
    public void deleeteAllDoneData(List<DownLoadFileEntity> downLoadFileEntities) {
        //广播被删除文件的id
        if (downLoadFileEntities != null && downLoadFileEntities.size() > 0) {
            mDeleteFileId.clear();
            for (DownLoadFileEntity downLoadFileEntity : downLoadFileEntities) {
                mDeleteFileId.add(downLoadFileEntity.fileId);
            }
            mIntent.putExtra("delete_data", mDeleteFileId);
            ContextHolder.getContext().sendBroadcast(mIntent);
        }
        mFileDownRepository.deleteAllDownLoadDoneData(downLoadFileEntities, this);
    }

    @Override
    public void deleteAllDoneResult(boolean isSuccess) {

        // Reports the outcome, then re-queries so the view reflects whatever the database still
        // holds.
        tastView.deleteDoneData(isSuccess);
        //验证数据库中是否还有地址
        mFileDownRepository.getAllDataForDownDone(mQueryDownLoad);


    }

    /**
     * Handles the token check result: only the result code "00000000" counts as a failed-to-pass
     * check being avoided, that is, it reports success. Any other code reports false. A null value
     * or an error reports true. The loading dialog is dismissed in each of these paths.
     */
    private Observer<CheckTokenBean> queryObserver = new Observer<CheckTokenBean>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(CheckTokenBean value) {
            if (value != null) {
                String resultCode = value.getResultCode();
                if (TextUtils.isEmpty(resultCode) || !"00000000".equals(resultCode)) {
                    tastView.chckUserSuccess(false);
                } else {
                    tastView.chckUserSuccess(true);
                }
            } else {
                tastView.chckUserSuccess(true);
            }

            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }

        @Override
        public void onError(Throwable e) {
            tastView.chckUserSuccess(true);

            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }

        @Override
        public void onComplete() {

        }
    };


    /**
     * Without a network connection, or when no user with a pay id is logged in, the view gets true
     * at once and no dialog is shown. Otherwise the result arrives later through queryObserver.
     */
    @Override
    public void checkUserStatus() {
        //1.检测网络
        if (NetUtils.checkNetState(ContextHolder.getContext())) {
            //2.检测是否是登录的
            SharedPrefsConfig sharedPrefsConfig = SharedPrefsConfig.getInstance(ContextHolder.getContext());
            String payUserId = sharedPrefsConfig.getPayUserId();
            if (sharedPrefsConfig.getIsLogin() && !TextUtils.isEmpty(payUserId)) {
                //3.检测用户的是否有效
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
                Map<String, String> mLoginInfoParams = new HashMap<>();
                mLoginInfoParams.put("deviceId", PhoneUtils.getPhoneId());
                mLoginInfoParams.put("unificationId", payUserId);
                // The device id and the pay user id are sent as the request parameters.
                mCheckTokenModule.doCheckData(mLoginInfoParams, queryObserver);
            } else {
                //无账号登录状态，准许删除
                tastView.chckUserSuccess(true);
            }
        } else {
            //无网络状态，准许删除
            tastView.chckUserSuccess(true);
        }
    }

    @Override
    public void deleteONeData(DownLoadFileEntity downLoadFileEntity) {
        mFileDownRepository.deleteDownloadFile(downLoadFileEntity, this);
    }

    @Override
    public void deleteONeSuccess(DownLoadFileEntity downLoadFileEntity) {
        // Runs after the repository deletes the single entry. It updates the view, re-queries
        // completed downloads, then broadcasts that one file id.
        tastView.deleteOneData(downLoadFileEntity);
        //验证数据库中是否还有地址
        mFileDownRepository.getAllDataForDownDone(mQueryDownLoad);
        //广播被删除文件的id
        mDeleteFileId.clear();
        mDeleteFileId.add(downLoadFileEntity.fileId);
        mIntent.putExtra("delete_data", mDeleteFileId);
        ContextHolder.getContext().sendBroadcast(mIntent);
    }

    @Override
    public void deleteAllDownLoadData(List<DownLoadFileEntity> downLoadFileEntities) {
        // The passed list is not used; the repository deletes every in-progress entry and reports
        // back to this presenter.
        mFileDownRepository.deleteAllDownLoadIngData(this);


    }

    @Override
    public void deleteSelectData(List<DownLoadFileEntity> downLoadFileEntities) {
        //广播被删除文件的id
        mDeleteFileId.clear();
        // The ids are broadcast before the repository delete runs; deleteSelectDataResult is
        // called back when it finishes.
        for (DownLoadFileEntity downLoadFileEntity : downLoadFileEntities) {
            mDeleteFileId.add(downLoadFileEntity.fileId);
        }
        mIntent.putExtra("delete_data", mDeleteFileId);
        ContextHolder.getContext().sendBroadcast(mIntent);
        //真正删除数据库的数据
        mFileDownRepository.deleteDownloadDoneSelectFile(downLoadFileEntities, this);
    }

    @Override
    public void deleteSelectDataResult() {
        tastView.deleteSelectSuccess();
        //验证数据库中是否还有地址
        mFileDownRepository.getAllDataForDownDone(mQueryDownLoad);

    }

    @Override
    public void deleteOneDoneData(DownLoadFileEntity downLoadFileEntity) {
        // The re-query and the broadcast follow the delete call directly, without waiting for
        // deleteOneDoneResult.
        mFileDownRepository.deleteDownloadDoneFile(downLoadFileEntity, this);
        mFileDownRepository.getAllDataForDownDone(mQueryDownLoad);
        //广播被删除文件的id
        mDeleteFileId.clear();
        mDeleteFileId.add(downLoadFileEntity.fileId);
        mIntent.putExtra("delete_data", mDeleteFileId);
        ContextHolder.getContext().sendBroadcast(mIntent);
    }

    @Override
    public void deleteOneDoneResult(DownLoadFileEntity downLoadFileEntity) {
        tastView.deleteOneDoneSuccess(downLoadFileEntity);
    }

    @Override
    public void deleteResult(boolean isSuccess) {
        tastView.deleteSuccess(isSuccess);
    }


    /**
     * Ends the presenter. shutdownNow drops queued tasks and interrupts running ones, and the
     * view, repository, token module, dialog and id list are all set to null.
     */
    @Override
    public void removeAllTask() {
        tastView = null;
        mFileDownRepository = null;
        mCheckTokenModule = null;
        mLoadingDialog = null;
        mDeleteFileId = null;
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
    }


}
