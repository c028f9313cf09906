/*
 * Gathers the shared constants of the multimedia screens: bundle keys that the pager adapter
 * writes into each player page, request and result codes, file suffixes, notification names,
 * pricing strategy names and play modes. It also declares the view and presenter contracts. A
 * presenter receives its view through attech, then loads isli data or posts and cancels likes, and
 * reports back through the view callbacks.
 */
package com.lorvolin.chaincode.multimedia;

import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.multimedia.entity.HasLikedEntity;

import java.util.List;
import java.util.Map;

public class MultiMediaContract {
    public static final int CHANGE_PREVIEW_REQUEST=0x01;
    public static final int CHANGE_PREVIEW_RESULT=0x10;

    public static final int MAX_TEXT_READ_TIMES=6;
    /**
     * 0x80000 is 524288, that is 512 × 1024.
     */
    public static final int TEXT_READ_SIZE=0x80000;

    public static final String KEY_OPEN_MODE="KEY_OPEN_MODE";
    public static final String KEY_TARGET="KEY_TARGET";
    public static final String KEY_MultiTargetEntity="KEY_MultiTargetEntity";
    public static final String KEY_IS_TOP="KEY_IS_TOP";
    /**
     * A page's own position is stored under this key, except that purchase pages receive the
     * adapter's starting index under the same key.
     */
    public static final String KEY_CURRENT_INDEX="KEY_CURRENT_INDEX";
    public static final String KEY_ISLI_CODE="KEY_ISLI_CODE";
    public static final String KEY_ITEMS_SIZE="KEY_ITEMS_SIZE";
    public static final String KEY_RESOURCE_LIST="KEY_RESOURCE_LIST";

    /**
     * The stored key string differs from the constant's name, so readers must go through this
     * constant rather than the literal name.
     */
    public static final String IMAGE_CLICK="KEY_IMAGE_CLICK_CLOSE";


    public static final String GIF_SUFFIX_NAME = ".gif";
    public static final String TIFF_SUFFIX_NAME = ".tiff";
    public static final String TIF_SUFFIX_NAME = ".tif";

    //为音频播放的ID
    public static final int AUDIO_NOTIFICATION_ID=123;

    public static final String WHOLE_BOOK_ORIGINAL_PRICE ="WHOLE_BOOK_ORIGINAL_PRICE";

    /**
     * A non-static inner class can still hold these static members because each one is a
     * compile-time String constant.
     */
    public class  StrategyType{
        public static final String CHAIN_ALL_FREE ="CHAIN_ALL_FREE";
        public static final String CHAIN_CHAPTER_PRICE ="CHAIN_CHAPTER_PRICE";
        public static final String CHAIN_GROUP_FREEDOM_PRICE ="CHAIN_GROUP_FREEDOM_PRICE";
        public static final String CHAIN_SOURCE_DIFFERENCE_PRICE ="CHAIN_SOURCE_DIFFERENCE_PRICE";
        public static final String CHAIN_SOURCE_SAME_PRICE ="CHAIN_SOURCE_SAME_PRICE";
        public static final String CHAIN_UNIFORM_PRICE ="CHAIN_UNIFORM_PRICE";
    }

    public static final int MIN_PROGRESS_NOTICE_TIME=1000;

    public static final String AUDIO_DOWNLOADED_NOTIFICATION = "AUDIO_DOWNLOADED_NOTIFICATION";
    public static final String AUDIO_DOWNLOAD_NOTIFICATION = "AUDIO_DOWNLOAD_NOTIFICATION";
    public static final String AUDIO_PLAY_NOTIFICATION = "AUDIO_PLAY_NOTIFICATION";
    public static final String AUDIO_REPEAT_NOTIFICATION = "AUDIO_REPEAT_NOTIFICATION";
    public static final String AUDIO_PLAY_NOTIFICATION_UI = "AUDIO_PLAY_NOTIFICATION_UI";
    public static final String AUDIO_REPEAT_NOTIFICATION_UI = "AUDIO_REPEAT_NOTIFICATION_UI";
    public static final String AUDIO_REMOVE_NOTIFICATION="AUDIO_REMOVE_NOTIFICATION";

    /**
     * The values skip 3, so code must not treat the modes as a contiguous range.
     */
    public static class PlayMode{
        public static final int SINGLE_PLAY_MODE=1; //单独播放模式
        public static final int NORMAL_PLAY_MODE=2; //正常播放内容列表的模式
        public static final int CACHE_PLAY_MODE=4;
        public static final int DIRECTORY_PLAY_MODE =5; //从目录页进入的播放方式

        public static final int FROM_RESOURCE_ACTIVITY_MODE =6;  //从目录列表点击打开播放
        public static final int FROM_MINE_CACHE_ACTIVITY_MODE =7;  //从缓存页面打开播放
        public static final int FROM_TODAY_RECOMMEND_ACTIVITY_MODE =8;  //从首页今日推荐打开播放

        public static final int FROM_SCAN_ACTIVITY_MODE =9;  //从扫描页进入

        public static final int FROM_PUBLISH_DETAIL_ACTIVITY_MODE =10;  //从出版物详情页进入
    }

    /**
     * The presenter calls loading before a fetch and then calls loadFinish just before either
     * loadIsliDataSuccess or loadIsliDataFail. The MultiTargetEntity overload serves network
     * results, and the list overload serves cached offline data.
     */
    public interface IMultiMediaView{

        void loadFinish();
        void loading();
        void updateLikeInfo(HasLikedEntity.DataBean hasLike);
        void loadIsliDataFail(String errorMsg);
        void loadIsliDataSuccess(MultiTargetEntity multiTargetEntity);
        void loadIsliDataSuccess(List<DownLoadFileEntity> downLoadFileEntities);
    }

    /**
     * attech must come before any other call, because the presenter reads the stored view
     * reference without checking whether it was set.
     */
    public interface Presenter<T> {
        void attech(T view);
        void loadIsliData(String islicode,int mode);
        void postLike(Map<String,String> params);
        void cancelLike(Map<String,String> params);
    }
}
