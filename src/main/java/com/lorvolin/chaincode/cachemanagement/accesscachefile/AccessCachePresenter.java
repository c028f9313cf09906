/*
 * Merges download records from FileDownRepository into the list the cache screen shows, and
 * mirrors records into the AccessImpl database. queryAllData copies the display list into netData
 * and asks the repository for download records through one callback, which routes on its downState
 * argument. getDownLoadData copies state, path and progress onto child items matched by file id,
 * queues records whose file is missing for deletion, then corrects stale running states before
 * handing netData to the view. getDownLoadData reads netData, so queryAllData must run before a
 * non-empty record list arrives. Rows written to the database get the same demotion to PAUSE when
 * DownManager reports the URL is not downloading.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import com.lorvolin.chaincode.cachemanagement.accesscachefile.accessdb.AccessEntity;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.accessdb.AccessImpl;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessRecyclerEntity;
import com.lorvolin.chaincode.download.DownManager;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.download.FileDownRepository;
import com.lorvolin.chaincode.download.QueryDownLoadSize;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class AccessCachePresenter implements AccessCacheContract.Presenter {

    AccessCacheContract.View tastView;
    //历史下载过后数据存在 本地数据库 netData 是界面显示的全部数据
    private List<Object> netData;
    //文件加载全部的下载内容，成功、失败和正在下载
    private FileDownRepository mFileDownRepository;
    private AccessImpl mAccessDb;
    //本地文件已不存在的下载数据需要删除
    private List<DownLoadFileEntity> needDeleteData;
    /**
     * Set by each getDownLoadData call: true when the record list is null or empty, which makes
     * setChildData reset every child to STOP.
     */
    boolean isReshAllData;
    /**
     * Flag from the latest queryAllData, handed back unchanged with each setAllDownLoadData.
     */
    private boolean isResumData;
    boolean isExitData = false;

    public AccessCachePresenter(AccessCacheContract.View tastView) {
        this.tastView = tastView;
        mFileDownRepository = Injection.provideFileDownReposittory();
        mAccessDb = Injection.provideAccessImplReposittory();
        needDeleteData = new ArrayList<>();
    }

    /**
     * A single callback serves both repository queries, and the downState argument decides the
     * handling. A value of 1 only updates the title count, with 0 for a null or empty list. A
     * value of 2 merges the list into the display data. Any other value is ignored.
     */
    private QueryDownLoadSize<DownLoadFileEntity> mQueryDownLoadSize = new QueryDownLoadSize<DownLoadFileEntity>() {
        @Override
        public void getDownLoadDataForFileStatus(List<DownLoadFileEntity> list, int downState) {
            if (1 == downState) {
                if (list != null && list.size() > 0) {
                    tastView.updateTitleSize(list.size());
                } else {
                    tastView.updateTitleSize(0);
                }
            } else if (2 == downState) {
                getDownLoadData(list);
            }
        }
    };


    @Override
    public void callBackAccessDate(List<AccessEntity> list) {
        if (list != null) {
            list.size();
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void queryAllData(List<Object> list, String isliCode, boolean isResum) {
        // Copies into a new list, but the element objects are shared. The state written later by
        // setChailData therefore also shows up in the items the caller holds.
        netData = new ArrayList<>();
        netData.addAll(list);
        isResumData = isResum;
        // Both queries report to mQueryDownLoadSize, so the title count and the merged list may
        // arrive in whichever order the repository answers.
        mFileDownRepository.getDownIngData(mQueryDownLoadSize);
        mFileDownRepository.getAllDataForDownDone(mQueryDownLoadSize);
    }

    /**
     * 查询下载中的数据
     */
    @Override
    public void queryDownIngFileSize() {
        mFileDownRepository.getDownIngData(mQueryDownLoadSize);
    }

    /**
     * 根据下载数据更新界面数据状态，删除本地文件已不存在的下载数据
     */
    @Override
    public void getDownLoadData(List<DownLoadFileEntity> downLoadFileEntities) {
        // Only a non-empty record list goes through the matching pass. A null or empty list skips
        // straight to the reset below.
        if (downLoadFileEntities != null && downLoadFileEntities.size() > 0) {
            if (needDeleteData == null) {
                needDeleteData = new ArrayList<>();
            } else {
                needDeleteData.clear();
            }
            //先查询界面数据
            for (int i = 0; i < downLoadFileEntities.size(); i++) {
                DownLoadFileEntity entity = downLoadFileEntities.get(i);
                if (entity != null) {
                    // A record for which FileUtils.fileOrMakeExist returns false is queued for
                    // deletion and never merged into the display data.
                    boolean isExitData = FileUtils.fileOrMakeExist(entity.fileType, entity.downLoadUrl, entity.fileSavePath);
                    if (!isExitData) {
                        needDeleteData.add(entity);
                    } else {
                        // Scans both grouped items, whose children are each compared, and bare
                        // AccessChildEntity items. Objects of any other type in netData are
                        // skipped.
                        for (int j = 0; j < netData.size(); j++) {
                            Object obj = netData.get(j);
                            AccessRecyclerEntity recyclerEntity = null;
                            if (obj instanceof AccessRecyclerEntity) {
                                recyclerEntity = (AccessRecyclerEntity) obj;
                            }
                            if (recyclerEntity != null) {
                                List<AccessChildEntity> childItemList = recyclerEntity.getChildItemList();
                                if (childItemList != null && childItemList.size() > 0) {
                                    for (int k = 0; k < childItemList.size(); k++) {
                                        setChailData(entity, childItemList.get(k));
                                    }
                                }
                            } else {
                                if (obj instanceof AccessChildEntity) {
                                    setChailData(entity, (AccessChildEntity) obj);
                                }
                            }
                        }
                    }
                }
            }
        }

        // An empty result means nothing is downloading or downloaded, so the second pass marks
        // every child as stopped.
        if (downLoadFileEntities == null || downLoadFileEntities.size() == 0) {
            isReshAllData = true;
        } else {
            isReshAllData = false;
        }
        // This second pass covers every child, including those no record matched. It runs after
        // the merge so that freshly copied running states can still be demoted.
        if (netData != null && netData.size() > 0) {
            for (int k = 0; k < netData.size(); k++) {
                Object o = netData.get(k);
                AccessRecyclerEntity recyclerEntity = null;
                if (o instanceof AccessRecyclerEntity) {
                    recyclerEntity = (AccessRecyclerEntity) o;
                }
                if (recyclerEntity != null) {
                    List<AccessChildEntity> childItemList = recyclerEntity.getChildItemList();
                    if (childItemList != null && childItemList.size() > 0) {
                        for (int m = 0; m < childItemList.size(); m++) {
                            setChildData(childItemList.get(m), downLoadFileEntities);
                        }
                    }
                } else {
                    if (o instanceof AccessChildEntity) {
                        setChildData((AccessChildEntity) o, downLoadFileEntities);
                    }
                }
            }
        }
        // The view gets the list before the missing-file records are removed from the repository.
        tastView.setAllDownLoadData(netData, isResumData);
        if (needDeleteData != null && needDeleteData.size() > 0) {
            mFileDownRepository.deleteDownloadFile(needDeleteData);
        }
    }

    /**
     * Matches on fileId equal to resId. fileId is dereferenced, so a record with a null fileId
     * throws. A null compareData is ignored.
     */
    private void setChailData(DownLoadFileEntity downLoadFileEntities, AccessChildEntity compareData) {
        if (compareData != null && downLoadFileEntities.fileId.equals(compareData.resId)) {
            compareData.fileDownLoadState = downLoadFileEntities.fileDownLoadState;
            compareData.fileSavePath = downLoadFileEntities.fileSavePath;
            compareData.fileName = downLoadFileEntities.fileName;
            compareData.fileType = downLoadFileEntities.fileType;
            compareData.fileSize = downLoadFileEntities.fileSize;
            compareData.filePosition = downLoadFileEntities.filePosition;
            compareData.second = downLoadFileEntities.second;
            compareData.bookImage = downLoadFileEntities.bookIcon;
            compareData.shopId = downLoadFileEntities.shopId;
            compareData.chaperMessage = downLoadFileEntities.reserve;
            long totalSize = downLoadFileEntities.fileSize;
            long loadSize = downLoadFileEntities.loadSize;
            //进度按千分比计算，最小为 1，最大为 1000
            int progree = (int) ((float) loadSize / totalSize * 1000.0);
            // Also catches a fileSize of 0 with a loadSize of 0: the 0/0 float division is NaN,
            // and the int cast turns it into 0.
            if (progree == 0) {
                progree = 1;
            }
            // Caps overshoot: loadSize 1200 of 1000 gives 1200, stored as 1000. A fileSize of 0
            // with a positive loadSize yields Infinity, which casts to Integer.MAX_VALUE and is
            // also capped to 1000.
            compareData.progerss = progree <= 1000 ? progree : 1000;
        }
    }

    /**
     * Either forces STOP on every child when the last record list was empty, or demotes START and
     * DOWN to PAUSE when DownManager no longer downloads that URL. Other states are left alone.
     */
    private void setChildData(AccessChildEntity childData, List<DownLoadFileEntity> list) {
        if (childData != null) {
            if (isReshAllData) {
                childData.fileDownLoadState = DownState.STOP.getState();
            } else {
                if (childData.fileDownLoadState == DownState.START.getState() || childData.fileDownLoadState == DownState.DOWN.getState()) {
                    //检查是否还在下载中
                    if (!DownManager.getInstance().isDowning(childData.fileDownLoadUrl)) {
                        childData.fileDownLoadState = DownState.PAUSE.getState();
                    }
                }
            }
        }
    }


    @Override
    public void insertOrUpdateCacheData(List<DownLoadFileEntity> list, String isliCode) {
        // A null or empty list still reaches insertOrUpdateData, as an empty list.
        List<AccessEntity> accessEntities = setDbDataForDownLoadFile(list, isliCode);
        mAccessDb.insertOrUpdateData(accessEntities, isliCode);
    }

    /**
     * Maps each download record to a database row, stamping the current user id and the given
     * code. No per-field null checks are made, so a null element throws.
     */
    private List<AccessEntity> setDbDataForDownLoadFile(List<DownLoadFileEntity> list, String isliCode) {
        List<AccessEntity> dbData = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DownLoadFileEntity data = list.get(i);
                AccessEntity accessEntity = new AccessEntity();
                accessEntity.fileName = data.fileName;
                accessEntity.fileId = data.fileId;
                accessEntity.userId = AppUtils.getUserId();
                accessEntity.fileSize = data.fileSize;
                accessEntity.fileType = data.fileType;
                accessEntity.version = data.version;
                accessEntity.versionName = data.versionName;
                accessEntity.downLoadUrl = data.downLoadUrl;
                accessEntity.bookIcon = data.bookIcon;
                accessEntity.bookName = data.bookName;
                accessEntity.loadsize = data.loadSize;
                accessEntity.fileSavePath = data.fileSavePath;
                accessEntity.fileDownLoadState = data.fileDownLoadState;
                accessEntity.isliCode = isliCode;
                accessEntity.bookIcon = data.bookIcon;
                // Saves a running state only while DownManager confirms the URL is active, so a
                // row restored later cannot claim a download that has stopped.
                if (accessEntity.fileDownLoadState == DownState.START.getState() || accessEntity.fileDownLoadState == DownState.DOWN.getState()) {
                    //检查是否还在下载中
                    if (!DownManager.getInstance().isDowning(accessEntity.downLoadUrl)) {
                        accessEntity.fileDownLoadState = DownState.PAUSE.getState();
                    }
                }
                dbData.add(accessEntity);
            }
        }
        return dbData;
    }

    @Override
    public void queryAccessForCache(String isliCode) {
        mAccessDb.selectAllAccessDataForIsliCodeAndUserId(this, isliCode);
    }

    @Override
    public void updateViewDataAndUpdateAccessDb(List<DownLoadFileEntity> currentData, DownLoadFileEntity downLoadFileEntity, String isliCode) {

        // Matches with DownLoadFileEntity.equals and updates only the first match. No match means
        // no view refresh and no database write. currentData must not be null.
        for (int i = 0; i < currentData.size(); i++) {
            DownLoadFileEntity entity = currentData.get(i);
            if (entity.equals(downLoadFileEntity)) {
                entity.fileDownLoadState = downLoadFileEntity.fileDownLoadState;
                entity.fileSavePath = downLoadFileEntity.fileSavePath;
                tastView.updateViewStatus();
                updateDb(downLoadFileEntity, isliCode);
                break;
            }
        }
    }

    /**
     * Builds the same row as setDbDataForDownLoadFile, for a single record, including the PAUSE
     * demotion. A null record writes nothing.
     */
    private void updateDb(DownLoadFileEntity data, String isliCode) {
        if (data == null) {
            return;
        }
        AccessEntity accessEntity = new AccessEntity();
        accessEntity.fileName = data.fileName;
        accessEntity.fileId = data.fileId;
        accessEntity.userId = AppUtils.getUserId();
        accessEntity.fileSize = data.fileSize;
        accessEntity.fileType = data.fileType;
        accessEntity.version = data.version;
        accessEntity.versionName = data.versionName;
        accessEntity.downLoadUrl = data.downLoadUrl;
        accessEntity.bookIcon = data.bookIcon;
        accessEntity.bookName = data.bookName;
        accessEntity.loadsize = data.loadSize;
        accessEntity.fileSavePath = data.fileSavePath;
        accessEntity.fileDownLoadState = data.fileDownLoadState;
        accessEntity.isliCode = isliCode;
        accessEntity.bookIcon = data.bookIcon;
        if (accessEntity.fileDownLoadState == DownState.START.getState() || accessEntity.fileDownLoadState == DownState.DOWN.getState()) {
            //检查是否还在下载中
            if (!DownManager.getInstance().isDowning(accessEntity.downLoadUrl)) {
                accessEntity.fileDownLoadState = DownState.PAUSE.getState();
            }
        }
        mAccessDb.updateOneData(accessEntity);
    }

}
