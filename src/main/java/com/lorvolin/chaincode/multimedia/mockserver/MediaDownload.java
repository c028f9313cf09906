/*
 * Starts an audio or video download after filling in missing resource fields and checking the
 * stored state of any earlier download of the same resource. Missing book id, book name, poster
 * and resource id are copied from static values on MediaTitleMessageEvent. If the device is
 * online, the repository is queried by resource id, and the callback decides from the stored state
 * whether to show a toast and stop or to start the download. HLS resources go to
 * HlsDownload.downloadM3u8 and all others to startDownload, which converts the resource through
 * EntityTransfrom and hands it to DownManager.
 */
package com.lorvolin.chaincode.multimedia.mockserver;

import android.content.Context;
import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.download.DownInfo;
import com.lorvolin.chaincode.download.DownManager;
import com.lorvolin.chaincode.download.DownProgressOnNextListener;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.MediaTitleMessageEvent;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.utils.EntityTransfrom;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;

import java.util.List;

public class MediaDownload {

    /**
     * 音视频下载过程
     */
    public static void download(final Context context, final String isliCode, final MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resource, final DownProgressOnNextListener downProgressOnNextListener) {

        String goodsId = resource.getGoodsId();
        String goodsName = resource.getGoodsName();
        String resourcePoster = resource.getResourcePoster();
        String resourceId = resource.getResourceId();
        if(TextUtils.isEmpty(goodsId)){
            // A missing book id is filled only when the shared index id is non-empty; otherwise it
            // stays empty.
            if(!TextUtils.isEmpty(MediaTitleMessageEvent.indexBookId)){
                resource.setGoodsId(MediaTitleMessageEvent.indexBookId);
            }
        }
        if(TextUtils.isEmpty(goodsName)){
            // A missing book name always gets a value: the shared name, first set to a default
            // text when empty, which also changes the shared value for later calls.
            if(TextUtils.isEmpty(MediaTitleMessageEvent.indexBookName)){
                MediaTitleMessageEvent.indexBookName = "未知图书名";
            }
            resource.setGoodsName(MediaTitleMessageEvent.indexBookName);
        }

        if(TextUtils.isEmpty(resourcePoster)){
            resource.setResourcePoster(MediaTitleMessageEvent.resourcePoster);
        }else {
            // A poster with no dot, and so no file extension, is replaced the same way as an empty
            // one.
            if(!resourcePoster.contains(".")){
                resource.setResourcePoster(MediaTitleMessageEvent.resourcePoster);
            }
        }
        if(TextUtils.isEmpty(resourceId)){
            resource.setResourceId(MediaTitleMessageEvent.resourceId);
        }

        DataCallBackListener<DownLoadFileEntity> callBackListener = new DataCallBackListener<DownLoadFileEntity>() {
            @Override
            public void callback(List<DownLoadFileEntity> list) {
                // A null or empty result means there is no earlier record, so the else branch
                // announces a fresh download and starts it.
                if (list != null && list.size() > 0) {
                    DownLoadFileEntity downloadFile = list.get(0);
                    if (downloadFile != null) {
                        // The stored state decides: 0, 1 and 2 show a toast and stop, 5 shows the
                        // finished toast and stops, unknown values stop silently, 3 shows a toast
                        // and then restarts, and 4 restarts without a toast.
                        switch (downloadFile.fileDownLoadState) {
                            case 0:
                            case 1:
                                ToastUtils.showToast(R.string.downing);
                                return;
                            case 2:
                                ToastUtils.showToast(R.string.download_pause);
                                return;
                            case 3:
                                ToastUtils.showToast(R.string.downing);
                                break;
                            case 4:
                                break;
                            case 5:
                                ToastUtils.showToast(R.string.downdone);
                                return;
                            default:
                                return;
                        }
                        if (MediaUtils.isHlsType(resource)) { //hls 文件
                            HlsDownload.downloadM3u8(isliCode, resource, downProgressOnNextListener);
                        } else { //非hls文件
                            startDownload(isliCode, resource, downProgressOnNextListener);
                        }
                    } else {
                        ToastUtils.showToast(R.string.media_player_download_start);
                        if (MediaUtils.isHlsType(resource)) {
                            HlsDownload.downloadM3u8(isliCode, resource, downProgressOnNextListener);
                        } else {
                            startDownload(isliCode, resource, downProgressOnNextListener);
                        }
                    }
                } else {
                    ToastUtils.showToast(R.string.media_player_download_start);

                    if (MediaUtils.isHlsType(resource)) {
                        HlsDownload.downloadM3u8(isliCode, resource, downProgressOnNextListener);
                    } else {
                        startDownload(isliCode, resource, downProgressOnNextListener);
                    }
                }
            }
        };
        // When offline, no query is made and nothing is started.
        if (NetUtils.isOnNet(context)) {
            setDownloadListener(resource.getResourceId(), callBackListener);
        } else {
            ToastUtils.showToast(R.string.media_player_check_network_usable);
        }

    }

    private static void setDownloadListener(String fileId, DataCallBackListener<DownLoadFileEntity> callBackListener) {
        // Every start decision is made in callBackListener once the repository delivers the
        // matching records.
        Injection.provideFileDownReposittory().queryDataByFileId(fileId, callBackListener);
    }


    static void startDownload(String isliCode, MultiTargetEntity.DataBean.TargetListBean.ResourcesBean resource, DownProgressOnNextListener downProgressOnNextListener) {

        DownLoadFileEntity entity = EntityTransfrom.targetToDownloadFile(isliCode, resource);
        // A null conversion shows an error toast and queues nothing.
        if (entity == null) {
            ToastUtils.showToast(R.string.media_download_error);
            return;
        }
        DownInfo downInfo = new DownInfo(entity);

        downInfo.setListener(downProgressOnNextListener);
        DownManager.getInstance().startDown(downInfo);
    }

}
