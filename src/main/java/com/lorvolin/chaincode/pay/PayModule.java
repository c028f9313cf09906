/*
 * Wraps the PayApi service from ModuleBase, running each call on the RxJava io scheduler and
 * delivering results to the caller's Observer on the Android main thread. The two order methods
 * add fixed payService, payCode, platform and device_id entries to the caller's map before posting
 * it, so they overwrite any same-named keys the caller had set.
 */
package com.lorvolin.chaincode.pay;

import com.lorvolin.chaincode.net.ModuleBase;
import com.lorvolin.chaincode.utils.PhoneUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

import java.util.Map;

public class PayModule extends ModuleBase<PayApi> {

    public void getIndexPlayData(String unificationId, String goodsId, int versionCode, String sourceIdentifier, Observer<PlayMessage> observer) {
        // subscribeOn affects the source wherever it sits in the chain, so the request runs on io
        // while observeOn moves the callbacks to the main thread.
        getService().getPayPlayMessage(unificationId, goodsId, versionCode, sourceIdentifier).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    public void doQueryAllData(Map<String, Object> all_Map, Observer<AliPayEntity> observer) {
        // Mutates the caller's map in place; the device_id PayImple took from DeviceInfoUtil is
        // replaced here by the PhoneUtils value, prefixed with an empty string so a null becomes
        // the text null.
        all_Map.put("payService","APP");
        all_Map.put("payCode","alipay.app.chaincode");
        all_Map.put("platform", 0);
        all_Map.put("device_id", "" + PhoneUtils.getPhoneId());
        getService().getPayData(all_Map).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    public void doWeixinPay(Map<String, Object> all_Map, Observer<WeixinPayEntity> observer) {
        all_Map.put("payService","APP");
        // Same body as the Alipay order except for payCode, which selects the WeChat channel on
        // the shared order path.
        all_Map.put("payCode","weixin.app.chaincode");
        all_Map.put("platform", 0);
        all_Map.put("device_id", "" + PhoneUtils.getPhoneId());
        getService().getPayWeiXinData(all_Map).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    public void checkOrderPlay(String unificationId, String goodsId, String sourceIdentifier, Observer<CheckPlay> observer){
        getService().checkOrderPlay(unificationId,goodsId,sourceIdentifier).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }
}
