/*
 * Pairs the phone-binding screen with its presenter: the screen asks for codes and binding, and
 * the presenter answers through the View callbacks.
 */
package com.lorvolin.chaincode.login;

public interface BindPhoneContract {

    interface Presenter {

        void getPhoneCodeForLogin(String phone);

        void loginForCode(String phone, String code,String mUserId);
    }

    interface  View{
        void getPhoneCodeSuccess();

        void loginSuccess();

        void setCodeFial();

        void closeActivity(String msg);
    }

}
