/*
 * Encrypts a text resource and writes it to the media folder as a download record, reporting
 * progress through SaveCallBack on the main thread; it can also read such files back.
 * beginSaveText and downLoadAllData check their input, then run startDownLoadOneData on a worker
 * thread. That method encrypts the text, fills missing resource fields from MediaTitleMessageEvent
 * statics, builds a DownLoadFileEntity and checks free space. It then records START in the
 * repository, recreates the file and hands off to inputStringForSd, which writes the text and
 * records FINISH. getEnCodeText reads a file back and decrypts it with the same key.
 */
package com.lorvolin.chaincode.multimedia.textplayer;

import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.application.MPRChainCodeApplication;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.download.FileDownRepository;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.MediaTitleMessageEvent;
import com.lorvolin.chaincode.multimedia.mediacrypto.TextCrypto;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.utils.EntityTransfrom;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.SdcardUtil;
import com.lorvolin.chaincode.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadTextUtil {
    /**
     * Used for both encryptDES and decryptDES, so only getEnCodeText with this same value reads
     * back what is written here.
     */
    private final String ENCRYPKEY = "YOUR_KEY";
    /**
     * May be null; every callback call checks it first and runs on the main handler.
     */
    public   SaveCallBack mSaveCallBack;
    FileDownRepository         fileData;

    public DownLoadTextUtil(SaveCallBack mSaveCallBack){
        this.mSaveCallBack=mSaveCallBack;
        fileData= Injection.provideFileDownReposittory();
    }


    /**
     * Runs on the worker thread. It reports a half-way state, writes the file, then stores the
     * final sizes and FINISH before posting saveOver.
     */
    private void inputStringForSd(final String text, final DownLoadFileEntity entity) {
        entity.fileDownLoadState = DownState.DOWN.getState();
        // Shows half progress before writing, e.g. fileSize 1000 gives loadSize 500; downProgress
        // itself receives 0, 0.
        entity.loadSize=entity.fileSize/2;
        MPRChainCodeApplication.getInstance().mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mSaveCallBack!=null){
                    mSaveCallBack.downProgress(entity, 0, 0);
                }
            }
        });

        FileWriter fw = null;
        try {
            // Replaces the empty file created by the caller. A write exception is printed, and the
            // steps below still run.
            fw = new FileWriter(entity.fileSavePath);
            fw.flush();
            fw.write(text);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null!=fw){
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Sizes become the character length of the encrypted text, replacing the size set when the
        // entity was built.
        entity.fileSize = text.length();
        entity.loadSize = text.length();
        entity.fileDownLoadState = DownState.FINISH.getState();
        fileData.insertOrUpdate(entity);
        MPRChainCodeApplication.getInstance().mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mSaveCallBack!=null){
                    mSaveCallBack.saveOver(entity);
                }
            }
        });
    }

    /**
     * Runs on an executor thread, posting all callbacks back through the main handler.
     */
    final void startDownLoadOneData(String text, String fileId, MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean){
        if(TextUtils.isEmpty(text)){
            loadDatFail();
        }
        // Encrypted first, so the file holds ciphertext and the final sizes count ciphertext
        // characters.
        text=TextCrypto.encryptDES(text, ENCRYPKEY);
      String   goodsId   =resourcesBean.getGoodsId();
      String   goodsName =resourcesBean.getGoodsName();
      String   poster    =resourcesBean.getResourcePoster();
      String   resourceId=resourcesBean.getResourceId();

        // Missing fields are filled from the static MediaTitleMessageEvent values, which changes
        // the caller's bean in place.
        if(TextUtils.isEmpty(goodsId)&&!TextUtils.isEmpty(MediaTitleMessageEvent.indexBookId)){
            resourcesBean.setGoodsId(MediaTitleMessageEvent.indexBookId);
        }

        if(TextUtils.isEmpty(goodsName)){
            if(TextUtils.isEmpty(MediaTitleMessageEvent.indexBookName)){
                // Stores the default name in the shared static as well, so later calls reuse it.
                MediaTitleMessageEvent.indexBookName="未知图书名";
            }
            resourcesBean.setGoodsName(MediaTitleMessageEvent.indexBookName);
        }

        if(TextUtils.isEmpty(poster)){
            resourcesBean.setResourcePoster(MediaTitleMessageEvent.resourcePoster);
        }else   if (!poster.contains(".")){
            resourcesBean.setResourcePoster(MediaTitleMessageEvent.resourcePoster);
        }

        if(TextUtils.isEmpty(resourceId)){
            resourcesBean.setResourceId(MediaTitleMessageEvent.resourceId);
        }


        DownLoadFileEntity entity =
                EntityTransfrom.targetToDownloadFile(fileId, resourcesBean);
        // A failed conversion only shows a toast; no callback is made.
        if (null == entity) {
            ToastUtils.showToast(R.string.media_download_error);
            return;
        }

        long sdCardAvaible = SdcardUtil.getAvailableSpace();
        long fileSize = entity.fileSize;
        // Compares free space with the size set by the conversion, before the text is written.
        if (sdCardAvaible < fileSize) {
            ToastUtils.showToast(R.string.sdcard_unavailablespace);
            final DownLoadFileEntity finalEntity = entity;
            // The record is deleted and saveFail is called only if a callback is set, both on the
            // main thread.
            MPRChainCodeApplication.getInstance().mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mSaveCallBack!=null){
                        fileData.deleteDownloadFile(finalEntity);
                        mSaveCallBack.saveFail(finalEntity);
                    }
                }
            });
            return;
        }
        // START is stored before the file exists, and inputStringForSd later overwrites it with
        // DOWN and then FINISH.
        entity.fileDownLoadState = DownState.START.getState();
        fileData.insertOrUpdate(entity);

        File file1 = new File(AppConstants.getMediaLocalDirectoryPath());
        if (!file1.exists())
            file1.mkdirs();


        File file = new File(entity.fileSavePath);
        // An existing file is deleted so each save starts from an empty file.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String finalText = text;
        final DownLoadFileEntity finalEntity1 = entity;

        inputStringForSd(finalText, finalEntity1);

    }

    private void startDownload(final String text, final String fileId,
                               final MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean) {
        // Each call builds its own pool for one task; shutdown lets that task finish and then
        // releases the threads.
        ExecutorService executor = Executors.newFixedThreadPool(5);
        executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        startDownLoadOneData(text, fileId, resourcesBean);
                    }
                });
        executor.shutdown();
    }


    /**
     * A null bean, an empty source identifier or empty text each give needSaveIsNull and nothing
     * is written.
     */
    public void beginSaveText(final String text, final MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean) {

        if(null==resourcesBean){
            if(mSaveCallBack!=null){
                mSaveCallBack.needSaveIsNull();
            }
            return ;
        }
        final String fileId= resourcesBean.getSourceIdentifier();
        if (TextUtils.isEmpty(fileId)) {
            if(mSaveCallBack!=null){
                mSaveCallBack.needSaveIsNull();
            }
            return;
        }
        if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(text)) {
            if(mSaveCallBack!=null){
                mSaveCallBack.needSaveIsNull();
            }
            return  ;
        }
        String id = fileId;
        // Hyphens are stripped from the id, e.g. "ab-12-cd" becomes "ab12cd".
        if (id.contains("-")) {
            id = id.replaceAll("-", "");
        }
        startDownload(text, id, resourcesBean);
    }

    /**
     * Appends "\r\n" after every line, so file content "a\nb" returns "a\r\nb\r\n". An exception
     * is printed and the text read so far is returned.
     */
    public String  decryption(String paht){
        StringBuffer stringBuffer = new StringBuffer("");
        try {
            FileReader fileReader = new FileReader(paht);
            LogUtils.e("devtag","读入文件路径："+paht);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
          String temp=null;
            while((temp=bufferedReader.readLine()) != null)
            {
                stringBuffer.append(temp+"\r\n");
            }
            bufferedReader.close();
            fileReader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return stringBuffer.toString();
    } public void downLoadAllData(final List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> datas, final String fileId, final String text) {
// Saves the same text under one fileId for each non-null resource, one after another on a single
// worker thread; unlike beginSaveText, the fileId keeps its hyphens.
if(datas == null || TextUtils.isEmpty(fileId)|| TextUtils.isEmpty(text)){
    if(mSaveCallBack!=null){
        mSaveCallBack.needSaveIsNull();
    }
    return;

}
        ExecutorService executor = Executors.newFixedThreadPool(5);
        executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        for(MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resourcesBean:datas){
                            if(resourcesBean!=null) {
                                startDownLoadOneData(text, fileId,resourcesBean);
                            }
                        }
                    }
                });
        executor.shutdown();
    }
    /**
     * Reads the file with decryption and passes the result to decryptDES with the same key used
     * for writing.
     */
    String getEnCodeText(String path) {
        String text = decryption(path);
        return TextCrypto.decryptDES(text, ENCRYPKEY);
    }


    /**
     * Returns the raw file content, which is still ciphertext for files written by this class.
     */
    public String getText( String path){
        return decryption(path);
    }

    /**
     * Reports needSaveIsNull on the main thread, so it can be called from a worker thread.
     */
    public  void    loadDatFail(){
        MPRChainCodeApplication.getInstance().mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mSaveCallBack!=null){
                    mSaveCallBack.needSaveIsNull();
                }
            }
        });
    }


}
