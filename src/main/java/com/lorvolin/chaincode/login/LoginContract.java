/*
 * Declares the login screen's model-view-presenter contract: View lists the callbacks the screen
 * exposes and Presenter the actions it can request. BaseView's type parameter binds each View to
 * this Presenter.
 */
package com.lorvolin.chaincode.login;

import android.content.Intent;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public interface LoginContract {
    interface View extends BaseView<Presenter> {
        void updateUserMessage();

        void checkUrForNanfang();

        void loginErrorForShow(String msg ,boolean isshow);

        void loginLimit();

        void loginSuccess(boolean isComplete);

        /**
         * Passes a Weibo SDK SsoHandler object to the view rather than plain data.
         */
        void setWeiboLoginEntity(SsoHandler mSsoHandler);

        void qeuryCodeSuccess(boolean isPassword);
    }

    interface Presenter extends BasePresenter {


        void loginForFM(String account, String pwd);

        void loginForWeiBo();

        void loginForWeiXin();

        void loginForQQ();

        void nanfangLogin(String account, String password);

        void loginForCode(String phone, String code);

        void checkUi();

        /**
         * Takes the raw Android Intent, so callers pass the returned data through without parsing
         * it.
         */
        void loginForQqResult(Intent data);

        void getPhoneCodeForLogin(String mobile);

        void getPhoneCodeForPassword(String phone);
    }
}
