/*
 * Sends login and account requests through the LoginApi service obtained from getService(). Most
 * methods first write device details into the caller's parameter map, then subscribe the given
 * observer to the matching service call. Each request is subscribed on RxJava's IO scheduler and
 * observed on the Android main thread, so observer callbacks may update views. Nothing is
 * returned, and results and errors reach the caller only through the observer.
 */
package com.lorvolin.chaincode.login;

import com.lorvolin.chaincode.net.ModuleBase;
import com.lorvolin.chaincode.utils.DeviceInfoUtil;
import com.lorvolin.chaincode.utils.PhoneUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

import java.util.Map;

public class LoginModule extends ModuleBase<LoginApi> {

    public void getCodeForPhone(Map<String,String> param, Observer<GetCodeEntity> observer) {
        // put changes the caller's own map, replacing any deviceId already there, so the map must
        // accept writes. Adding "" turns the id into a String.
        param.put("deviceId", PhoneUtils.getPhoneId()+"");
        // subscribeOn(Schedulers.io()) sets where the request runs, wherever it sits in the chain,
        // while observeOn moves only the callbacks to the main thread.
        getService().getPhoneCode(param).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    public void doLoginForFm(Map<String,String> param,Observer<LoginResult> observer){
        param.put("deviceId", PhoneUtils.getPhoneId()+"");
        // Login-style calls send deviceName as well as deviceId, but getCodeForPhone,
        // setOrUpdatePassWord and updateName send only deviceId.
        param.put("deviceName",DeviceInfoUtil.getDeviceProduct());
        getService().doLoginForFm(param).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    public void doOtherbundPhone(Map<String,String> param,Observer<LoginResult> observer){
        param.put("deviceId", PhoneUtils.getPhoneId()+"");
        param.put("deviceName",DeviceInfoUtil.getDeviceProduct());
        getService().bindPhone(param).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    public void doLoginForFmRead(Map<String,String> param,Observer<LoginResult> observer){
        param.put("deviceId", PhoneUtils.getPhoneId()+"");
        param.put("deviceName",DeviceInfoUtil.getDeviceProduct());
        getService().doLoginForFmRead(param).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    public void setOrUpdatePassWord(Map<String,String> param,Observer<LoginResult> observer){
        param.put("deviceId", PhoneUtils.getPhoneId()+"");
        getService().doSetPassword(param).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);

    }

    public void doLoginForYun(Map<String,String> param,Observer<LoginResult> observer){
        param.put("deviceId", PhoneUtils.getPhoneId()+"");
        param.put("deviceName",DeviceInfoUtil.getDeviceProduct());
        getService().doLoginForNanYun(param).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    public void updateName(Map<String,String> param,Observer<LoginResult> observer){
        param.put("deviceId", PhoneUtils.getPhoneId()+"");
        getService().updateName(param).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    /**
     * Sends only the token, with no map and no device fields added.
     */
    public void loginOut(String token,Observer<LoginResult> observer){
        getService().dologinOut(token).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    /**
     * Uses the same device stamping as doLoginForFm, aimed at the doLoginForOther endpoint.
     */
    public void doLoginForOther(Map<String,String> param,Observer<LoginResult> observer){
        param.put("deviceId", PhoneUtils.getPhoneId()+"");
        param.put("deviceName",DeviceInfoUtil.getDeviceProduct());
        getService().doLoginForOther(param).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }
}
