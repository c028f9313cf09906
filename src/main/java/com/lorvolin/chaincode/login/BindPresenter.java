/*
 * Validates input from the view, sends requests through LoginModule and turns the replies into
 * view callbacks. A code request goes through getPhoneCode with type bind_phone, and
 * getCodeEntityObserver routes the reply to getCode. A bind request goes through bundPhone, and
 * loginQueryObserver routes the reply to loginSuccess on result code 00000000 or to a toast
 * otherwise. The weak context reference is used only to load fallback message strings.
 */
package com.lorvolin.chaincode.login;

import android.content.Context;
import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.utils.PhoneUtils;
import com.lorvolin.chaincode.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BindPresenter implements  BindPhoneContract.Presenter{

    BindPhoneContract.View mReshView;

    WeakReference<Context> mWeakReference;
    private LoginModule loginModule;; // 网络请求的方法类


    public BindPresenter(BindPhoneContract.View reshView , WeakReference<Context> weakReference){
        this.mReshView = reshView;
        this.mWeakReference = weakReference;
        loginModule = new LoginModule();
    }

    /**
     * Sends the user id, the stripped phone, the code and a device id in one map; the reply goes
     * to loginQueryObserver.
     */
    private void bundPhone(String phone, String mCode, String mUserId) {
        Map<String,String> maps = new HashMap<>();
        maps.put("userId",mUserId);  //和唯一标示绑定手机号
        maps.put("phoneNumber",phone);
        maps.put("verificationCode",mCode);
        maps.put("deviceId", PhoneUtils.getPhoneId());

        loginModule.doOtherbundPhone(maps,loginQueryObserver);  //绑定第三方的手机号
    }

    /**
     * Handles the code-request reply. A null entity is ignored, so the countdown neither starts
     * nor is cancelled.
     */
    final void getCode(GetCodeEntity  platformEntity) {
        if (platformEntity != null) {
            if ("00000000".equals(platformEntity.getResultCode())) {
                ToastUtils.showToast(R.string.send_phone);
                mReshView.getPhoneCodeSuccess();  //获取验证码成功的之后开始倒计时
            }  else if("LOGIN-00010005".equals(platformEntity.getResultCode())||"LOGIN-00040002".equals(platformEntity.getResultCode())
                    ||"LOGIN-00020008".equals(platformEntity.getResultCode())||"LOGIN-00030005".equals(platformEntity.getResultCode())){
                // These four result codes show a dialog through closeActivity instead of a toast.
                // If the message is empty and the context is still alive, a login-failure string
                // is used instead.
                String   string = platformEntity.getResultMsg();
                if (TextUtils.isEmpty(string) && mWeakReference != null && mWeakReference.get() != null) {
                    string = mWeakReference.get().getString(R.string.weibosdk_toast_login);  //如果没有获得信息 默认登录失败
                }
                mReshView.closeActivity(string);
                mReshView.setCodeFial();   // 如果获取失败，暂停倒计时
            } else  {
                // Any other code shows a toast. If the context is gone, an empty message stays as
                // it came.
                String   string = platformEntity.getResultMsg();
                if (TextUtils.isEmpty(string) && mWeakReference != null && mWeakReference.get() != null) {
                    string = mWeakReference.get().getString(R.string.data_fail);  //如果没有获得信息 默认数据获取失败
                }
                ToastUtils.showToast(string);  //获取验证码失败
                mReshView.setCodeFial();   // 如果获取失败，暂停倒计时
            }
        }
    }
    private void getPhoneCode(String phone, String type) {
        Map<String, String> maps = new HashMap<>();
        maps.put("phoneNumber", phone);
        maps.put("type", type);
        loginModule.getCodeForPhone(maps, getCodeEntityObserver);
    }

    /**
     * Stores the returned token and user id, marks the result as logged in and persists it, and
     * only then tells the view to broadcast and close.
     */
    final void loginSuccess(LoginResult databean) {
        if (databean != null) {
            SaveUserMessage.updateUserIdAndSession(databean.getData().getToken(),databean.getData().getUserId());
            databean.isLogin = true;
            SaveUserMessage.updateSharedPreferences(databean);
            mReshView.loginSuccess();
        }
    }





    @Override
    public void getPhoneCodeForLogin(String phone) {
        getPhoneCode(phone, "bind_phone");  //绑定手机类型
    }

    @Override
    public void loginForCode(String phone, String code,String mUserId) {

        // Checks run in the order empty phone, empty code, phone format, so only the first failure
        // is toasted; the user id is passed on unchecked.
        if (!TextUtils.isEmpty(phone))
            phone = phone.replaceAll(" ","");
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(R.string.input_phone);
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(R.string.input_code);
        } else if (!PhoneUtils.isMobileNum(phone)) {
            ToastUtils.showToast(R.string.input_right_phone);
        }else{
            bundPhone(phone,code,mUserId);
        }
    }


    /**
     * Success needs a non-null result with code 00000000; anything else toasts the server message,
     * or the data_fail string when the message is empty.
     */
    private Observer<LoginResult> loginQueryObserver  = new Observer<LoginResult>() {
        @Override
        public void onSubscribe(Disposable d) {  //开始查询
        }
        @Override
        public void onNext(LoginResult result) {
            if (result == null || !"00000000".equals(result.getResultCode())) {
                String msg = "";
                if (result != null) {
                    msg = result.getResultMsg();
                }
                if(TextUtils.isEmpty(msg) && mWeakReference != null && mWeakReference.get() != null){
                    msg = mWeakReference.get().getString(R.string.data_fail);
                }
                ToastUtils.showToast(msg);
            } else {
               loginSuccess(result);   //登录成功
            }
        }


        @Override
        public void onError(Throwable error) {  //数据加载失败回调
            // Errors show a fixed message only; unlike the code observer, this path sends nothing
            // to the view.
            ToastUtils.showToast(R.string.data_fail);
        }
        @Override
        public void onComplete() {  //数据加载完成

        }
    };


    /**
     *   观察者模式 将订阅者和被订阅者关联起来
     *   获取验证码
     */
    private Observer<GetCodeEntity> getCodeEntityObserver = new Observer<GetCodeEntity>() {
        @Override
        public void onSubscribe(Disposable d) {
        }
        @Override
        public void onNext(GetCodeEntity baseBean) {

            // All result-code branching happens in getCode.
            getCode(baseBean);

        }

        @Override
        public void onError(Throwable e) {  //获取验证码失败
            // A failed request also stops the countdown, as the failure branches in getCode do.
            mReshView.setCodeFial();   // 如果获取失败，暂停倒计时
            ToastUtils.showToast(R.string.data_fail);
        }

        @Override
        public void onComplete() {

        }
    };
}
