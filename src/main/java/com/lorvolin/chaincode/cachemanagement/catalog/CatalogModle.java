/*
 * Issues the catalog, chapter, source-info and single-source requests through the service obtained
 * from ModuleBase. Each method builds an observable, runs it on the RxJava IO scheduler, delivers
 * its results on the Android main thread, and subscribes the caller's observer to it. Because of
 * this, the presenter's callbacks may update views directly.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import com.lorvolin.chaincode.entity.SourceInfoEntity;
import com.lorvolin.chaincode.net.ModuleBase;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.PhoneUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

import java.util.Map;

/**
 * Desc: 目录文件
 */

public class CatalogModle extends ModuleBase<CatalogApi> {

    /**
     * 获取目录数据
     *
     * @param fieldMap
     */
    public void doCatalogData(String serviceCode, String prefixCode, Map<String, String> fieldMap, Observer<CatalogEntity> observer) {
        // These fixed client fields are added to the caller's own map. The map is therefore
        // changed for the caller, and any existing entries under these keys are overwritten.
        fieldMap.put("terminal_type", "android");
        fieldMap.put("unificationId", AppUtils.getUnificationId());
        //终端编码
        fieldMap.put("deviceId", PhoneUtils.getPhoneId() + "");
        // subscribeOn moves the request onto the IO scheduler, whatever thread calls this method.
        // observeOn then hands onNext, onError and onComplete to the main thread.
        getService().getCatalog(serviceCode, prefixCode, fieldMap).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    /**
     * 获取章节数据
     *
     * @param serviceCode
     * @param prefixCode
     * @param observer
     */
    public void doQueryChaptereData(String serviceCode, String prefixCode, String versionCode, Observer<ChapterNetEntity> observer) {
        getService().getChapterData(serviceCode, prefixCode, versionCode, PhoneUtils.getPhoneId()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    /**
     * 查询样本资源信息
     *
     * @param serviceCode
     * @param sourceId
     * @param sourceIdentifier
     * @param observer
     */
    public void doQuerySourceInfo(int versionCode, String serviceCode, int sourceId, String sourceIdentifier, Observer<SourceInfoEntity> observer) {
        getService().getSourceInfo(versionCode, serviceCode, sourceId, sourceIdentifier).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }


    /**
     * Only the device id is added to the map here, unlike doCatalogData, which also adds the
     * terminal type and the unification id.
     */
    public void doQuerysourceData(String serviceCode, String prefixCode, Map<String, String> fieldMap, Observer<ReourceEntity> observer) {
        fieldMap.put("deviceId", PhoneUtils.getPhoneId() + "");
        getService().getOneSourceData(serviceCode, prefixCode, fieldMap).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }
}
