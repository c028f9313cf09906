/*
 * Persists per-video playback state and the last bound goods data in five private
 * SharedPreferences files. Progress, duration, poster and goods image each live in their own file,
 * keyed by user id plus resource id, so the same resource id does not collide across users. The
 * goods data file holds a single unprefixed record, so each saveData replaces the previous one
 * whichever user is logged in. getData rebuilds a DataBean from that record, with fixed defaults
 * for missing keys. Writes use apply(), which updates the in-memory map at once and writes to disk
 * asynchronously, so a get right after a save sees the new value.
 */
package com.lorvolin.chaincode.sharedatas;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体播放相关数据的保存
 */
public class MediaPlaySharedPreferences {
    /**
     * The files are opened in static initializers, so ContextHolder must already hold a context
     * before this class is first used.
     */
    private static SharedPreferences progressPreferences =
            ContextHolder.getContext().getSharedPreferences("media_play_progress", Context.MODE_PRIVATE);

    private static SharedPreferences durationPreferences =
            ContextHolder.getContext().getSharedPreferences("media_play_duration", Context.MODE_PRIVATE);

    private static SharedPreferences posterPreferences =
            ContextHolder.getContext().getSharedPreferences("media_play_poster", Context.MODE_PRIVATE);

    private static SharedPreferences goodsImagePreferences =
            ContextHolder.getContext().getSharedPreferences("media_play_goods_image", Context.MODE_PRIVATE);

    private static SharedPreferences dataPreferences =
            ContextHolder.getContext().getSharedPreferences("media_play_data", Context.MODE_PRIVATE);

    /**
     * 键都加上 userId 前缀
     */
    private static String getActualId(String resourceId) {
        // Example: user "42" and resource "abc" give the key "42_abc".
        return AppUtils.getUserId() + "_" + resourceId;
    }

    /**
     * 保存播放的进度
     */
    public static void saveProgress(String resourceId, long progress) {
        SharedPreferences.Editor editor = progressPreferences.edit();
        editor.putLong(getActualId(resourceId), progress);
        editor.apply();

    }


    /**
     * 保存视频播放时长
     */
    public static void saveDuration(String resourceId, long duration) {
        SharedPreferences.Editor editor = durationPreferences.edit();
        editor.putLong(getActualId(resourceId), duration);
        editor.apply();
    }


    /**
     * 保存视频封面
     */
    public static void savePoster(String resourceId, String poster) {
        SharedPreferences.Editor editor = posterPreferences.edit();
        editor.putString(getActualId(resourceId), poster);
        editor.apply();
    }


    /**
     * 保存视频商品图片
     */
    public static void saveGoodsImage(String resourceId, String goodsImage) {
        SharedPreferences.Editor editor = goodsImagePreferences.edit();
        editor.putString(getActualId(resourceId), goodsImage);
        editor.apply();
    }

    /**
     *  保存完成封面绑定及展示的一些Data数据存放
     */
    public static void saveData(MultiTargetEntity.DataBean bean) {
        SharedPreferences.Editor editor = dataPreferences.edit();
        editor.putInt("goodsId", bean.getGoodsId());
        editor.putString("shopId", bean.getShopId());
        editor.putString("goodsName", bean.getGoodsName());
        editor.putString("goodsImage", bean.getGoodsImage());
        // Only the first target's identifier is stored. If the list is empty, the targetIdentifier
        // stored earlier is left as it was.
        if (bean.getTargetList().size() > 0) {
            editor.putString("targetIdentifier", bean.getTargetList().get(0).getTargetIdentifier());
        }
        editor.putString("versionInfo", bean.getVersionInfo());
        editor.apply();
    }

    /**
     * 获取播放的进度
     */
    public static Long getProgress(String resourceId) {
        // Returns 0 when nothing has been saved for this user and resource; the long is boxed into
        // a Long.
        return progressPreferences.getLong(getActualId(resourceId), 0);
    }



    /**
     * 获取视频总时长
     */
    public static Long getDuration(String resourceId) {
        return durationPreferences.getLong(getActualId(resourceId), 0);
    }


    /**
     * 获取视频封面
     */
    public static String getPoster(String resourceId) {
        // An empty string means no poster has been saved for this user and resource.
        return posterPreferences.getString(getActualId(resourceId), "");
    }


    /**
     * 获取视频商品图片
     */
    public static String getGoodsImage(String resourceId) {
        return goodsImagePreferences.getString(getActualId(resourceId), "");
    }


    /**
     * 获取 saveData 保存的 data
     */
    public static MultiTargetEntity.DataBean getData() {
        // A new bean is built on each call, so changing the returned object does not alter the
        // stored values.
        MultiTargetEntity.DataBean dataBean = new MultiTargetEntity.DataBean();

        List<MultiTargetEntity.DataBean.TargetListBean> targetLists = new ArrayList<>();
        MultiTargetEntity.DataBean.TargetListBean targetList = new MultiTargetEntity.DataBean.TargetListBean();

        dataBean.setGoodsId(dataPreferences.getInt("goodsId", 0));
        dataBean.setShopId(dataPreferences.getString("shopId", ""));
        dataBean.setGoodsName(dataPreferences.getString("goodsName", ""));
        dataBean.setGoodsImage(dataPreferences.getString("goodsImage", ""));
        // versionInfo falls back to "1" and goodsId to 0 when those keys are absent.
        dataBean.setVersionInfo(dataPreferences.getString("versionInfo", "1"));

        // The target list always holds exactly one entry; if saveData never stored a
        // targetIdentifier, the default identifier is used.
        targetList.setTargetIdentifier(dataPreferences.getString("targetIdentifier", "000000"));

        targetLists.add(targetList);

        dataBean.setTargetList(targetLists);

        return dataBean;
    }

}
