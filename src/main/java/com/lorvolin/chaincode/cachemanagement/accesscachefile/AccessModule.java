package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.MoreIsliTarget;
import com.lorvolin.chaincode.entity.AllTargetEntity;
import com.lorvolin.chaincode.net.ModuleBase;
import com.lorvolin.chaincode.utils.PhoneUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

import java.util.Map;

/**
 * Each query writes deviceId into the caller's map, so the map must be mutable and an existing
 * deviceId entry is replaced. A null phone id is sent as the text "null".
 */
public class AccessModule extends ModuleBase<AccessApi> {

    public void doQueryAllData(String isliCode, String suffix, Map<String, String> map, n<AllTargetEntity> subscriber) {
        map.put("deviceId", PhoneUtils.getPhoneId() + "");
        getService().getAllIsliTaget(isliCode, suffix, map)
                .a(io.reactivex.android.schedulers.AndroidSchedulers.a())
                .b(a.b())
                .b(subscriber);
    }

    public void doQueryCharData(String isliCode, String suffix, Map<String, String> map, n<ChaterBean> subscriber) {
        map.put("deviceId", PhoneUtils.getPhoneId() + "");
        getService().getChaData(isliCode, suffix, map)
                .a(io.reactivex.android.schedulers.AndroidSchedulers.a())
                .b(a.b())
                .b(subscriber);
    }

    /**
     * targetCode and sortCode fill the prefixCode and suffixCode segments of the targets-more
     * path.
     */
    public void doMorData(String isliCode, String targetCode, String sortCode, Map<String, String> map, n<MoreIsliTarget> subscriber) {
        map.put("deviceId", PhoneUtils.getPhoneId() + "");
        getService().getMorIsliTaget(isliCode, targetCode, sortCode, map)
                .a(io.reactivex.android.schedulers.AndroidSchedulers.a())
                .b(a.b())
                .b(subscriber);
    }

}
