/*
 * Wraps the AccessApi calls around the service that ModuleBase's getService returns. Each method
 * first adds the device id to the caller's map. It then issues the request on the RxJava io
 * scheduler and delivers results to the given Observer on the Android main thread.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.MoreIsliTarget;
import com.lorvolin.chaincode.entity.AllTargetEntity;
import com.lorvolin.chaincode.net.ModuleBase;
import com.lorvolin.chaincode.utils.PhoneUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

import java.util.Map;

public class AccessModule extends ModuleBase<AccessApi> {

    public void doQueryAllData(String isliCode, String suffix, Map<String, String> map, Observer<AllTargetEntity> subscriber) {
        // Writes into the caller's map, so the map must be mutable and keeps the deviceId entry
        // afterwards. The string concatenation turns whatever getPhoneId returns into text.
        map.put("deviceId", PhoneUtils.getPhoneId() + "");
        getService().getAllIsliTaget(isliCode, suffix, map)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public void doQueryCharData(String isliCode, String suffix, Map<String, String> map, Observer<ChaterBean> subscriber) {
        map.put("deviceId", PhoneUtils.getPhoneId() + "");
        getService().getChaData(isliCode, suffix, map)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * targetCode and sortCode fill the prefixCode and suffixCode path segments of the more-data
     * endpoint.
     */
    public void doMorData(String isliCode, String targetCode, String sortCode, Map<String, String> map, Observer<MoreIsliTarget> subscriber) {
        map.put("deviceId", PhoneUtils.getPhoneId() + "");
        getService().getMorIsliTaget(isliCode, targetCode, sortCode, map)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

}
