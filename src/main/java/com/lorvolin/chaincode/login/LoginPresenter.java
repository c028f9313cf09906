/*
 * Drives the login screen. It checks a stored login flag, sets up the QQ, WeChat and Weibo SDK
 * clients, validates phone, code and password input, and sends each request through loginModule
 * with one of three RxJava observers. loginQueryObserver passes results to loginSuccess, which
 * saves the session and reports to the view. otherLoginBack passes third-party and account results
 * to loginForQqOrWeibo, which saves the session and then either opens phone binding or broadcasts
 * "closelogin". getCodeEntityObserver passes code requests to getCode. Most request methods show
 * mLoadingDialog after starting, and each observer's onNext and onError dismiss it.
 */
package com.lorvolin.chaincode.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.entity.DataCollectionBean;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.DeviceInfoUtil;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.PhoneUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.common.LoadingDialog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class LoginPresenter implements LoginContract.Presenter {
    /**
     * QQ登录接口
     */

    private Tencent mTencent;
    /**
     * This view receives every result, and initWeibo calls it too, so it must be assigned before
     * the SDKs are initialised.
     */
    LoginContract.View mResultView;
    private IWXAPI mWeixinAPI;
    /**
     * The context is held weakly. Most paths check the reference for null, and initWeibo,
     * onClickLogin and the QQ login calls cast its referent to Activity.
     */
    private WeakReference<Context> mWeakReference;

    /**
     * This QQAuth client is created together with mTencent in initQqLogin.
     */
    public QQAuth mQQAuth;

    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    private LoginModule loginModule;

    /**
     * Field initialisers, including the three observers and isServerSideLogin, run before this
     * body even though they appear later in the class, so the observers exist before any request
     * can start.
     */
    public LoginPresenter(LoginContract.View mResultView, WeakReference<Context> mWeakReference) {
        this.mResultView = mResultView;
        this.mWeakReference = mWeakReference;
        // 判断用户是否登录，如果已经登录，那么就不用再登录了
        if (isLogined() && mWeakReference != null) {
            // When the user is already logged in, only MainActivity is started and success is
            // reported. On that path loginModule, mLoadingDialog and the SDK clients stay null.
            Intent intent = new Intent(mWeakReference.get(), MainActivity.class);
            mWeakReference.get().startActivity(intent);
            ToastUtils.showToast(R.string.loged);
            mResultView.loginSuccess(true);
        } else {
            // The dialog uses a full-screen style with an empty message, and it is created before
            // any request method can show it.
            mLoadingDialog = new LoadingDialog(this.mWeakReference.get(), R.style.Dialog_Fullscreen, "");
            loginModule = new LoginModule();
            // 开始初始化各种登录SDK
            initWeixin();
            // initWeibo also hands the SsoHandler to the view through setWeiboLoginEntity.
            initWeibo();
            initQqLogin();
        }
    }

    /**
     * When the QQ session is already valid, onClickLogin uses this flag to choose between
     * re-authorising and fetching user info. It is reset to false after each QQ login call there.
     */
    private boolean isServerSideLogin = false;
    LoadingDialog mLoadingDialog;
    /**
     * 登录查询观察者，查询之后回调结果
     */
    private io.reactivex.Observer<LoginResult> loginQueryObserver = new io.reactivex.Observer<LoginResult>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {

        }

        @Override
        public void onNext(LoginResult result) {
            // This observer serves the code login, account login, bind-phone and password
            // requests. Any server reply, whether a success or a failure code, arrives here and is
            // sorted by loginSuccess.
            mLoadingDialog.dismiss();
            loginSuccess(result);
        }

        @Override
        public void onError(Throwable e) {
            mLoadingDialog.dismiss();
            // A network or parsing failure ends with a generic login toast, and the view is not
            // notified.
            ToastUtils.showToast(R.string.weibosdk_toast_login);
        }

        @Override
        public void onComplete() {

        }
    };
    /**
     * 其他登录方式 查询之后回调
     */
    private io.reactivex.Observer<LoginResult> otherLoginBack = new io.reactivex.Observer<LoginResult>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {

        }

        @Override
        public void onNext(LoginResult result) {
            mLoadingDialog.dismiss();
            // QQ, Weibo and doLoginForYun replies go to loginForQqOrWeibo, which handles the
            // missing-phone case instead of reporting to the view.
            loginForQqOrWeibo(result);
        }

        @Override
        public void onError(Throwable e) {
            mLoadingDialog.dismiss();
            ToastUtils.showToast(R.string.weibosdk_toast_login);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * 获取验证码  查询之后回返回结果
     */
    private io.reactivex.Observer<GetCodeEntity> getCodeEntityObserver = new io.reactivex.Observer<GetCodeEntity>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {

        }

        @Override
        public void onNext(GetCodeEntity getCodeEntity) {
            mLoadingDialog.dismiss();
            getCode(getCodeEntity);
        }

        @Override
        public void onError(Throwable e) {
            mLoadingDialog.dismiss();
            // A failed code request is reported to the view as false after the toast.
            ToastUtils.showToast(R.string.get_code_fail);
            mResultView.qeuryCodeSuccess(false);
            mResultView.qeuryCodeSuccess(false);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * 初始化QQ登录的参数
     */
    private void initQqLogin() {
        // 申请的 App ID
        if (mTencent == null && mWeakReference != null) {
            // Each SDK client is created only once, and later calls keep the existing instance.
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mWeakReference.get());
        }
        if (mQQAuth == null && mWeakReference != null) {
            mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mWeakReference.get());
        }
    }

    /**
     * 初始化微博登录的参数
     */
    private void initWeibo() {
        if (mAuthInfo == null && mWeakReference != null) {
            // The redirect URL and scope string are passed to the Weibo SDK as given. AuthInfo
            // must exist before the SsoHandler below is built from it.
            mAuthInfo = new AuthInfo(mWeakReference.get(), "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write");
        }
        if (mSsoHandler == null && mWeakReference != null) {
            // This cast requires the weak reference to hold an Activity.
            mSsoHandler = new SsoHandler((Activity) mWeakReference.get(), mAuthInfo);
        }
        // This runs on every call, so the re-initialisation in sinaLogin hands the same handler to
        // the view again.
        mResultView.setWeiboLoginEntity(mSsoHandler);

    }

    /**
     * 初始化微信登录的参数
     */
    private void initWeixin() {
        if (mWeixinAPI == null && mWeakReference != null) {
            mWeixinAPI = WXAPIFactory.createWXAPI(mWeakReference.get(), "YOUR_WEIXIN_APP_ID");
        }


    }


    @Override
    public void start() {

    }


    /**
     * 获取验证码结果
     */
    final void getCode(GetCodeEntity getCodeEntity) {
        // A null entity is ignored. "00000000" means the code was sent, four LOGIN codes go to
        // loginErrorForShow, and "LOGIN-0050001" calls loginLimit. Any other code shows the server
        // message, or data_fail if that is empty, and reports failure to the view.
        if (getCodeEntity != null) {
            if ("00000000".equalsIgnoreCase(getCodeEntity.getResultCode())) {
                ToastUtils.showToast(R.string.send_phone);
                this.mResultView.qeuryCodeSuccess(true);
            } else if ("LOGIN-00010005".equals(getCodeEntity.getResultCode()) || "LOGIN-00040002".equals(getCodeEntity.getResultCode()) || "LOGIN-00020008".equals(getCodeEntity.getResultCode()) || "LOGIN-00030005".equals(getCodeEntity.getResultCode())) {
                String info = getCodeEntity.getResultMsg();
                if (TextUtils.isEmpty(info) && mWeakReference != null && mWeakReference.get() != null) {
                    info = mWeakReference.get().getString(R.string.weibosdk_toast_login);
                }
                // isRegis is true for three of the four codes. For example, "LOGIN-00020008" shows
                // its message with isRegis false.
                boolean isRegis = false;
                if ("LOGIN-00010005".equals(getCodeEntity.getResultCode()) || "LOGIN-00040002".equals(getCodeEntity.getResultCode()) || "LOGIN-00030005".equals(getCodeEntity.getResultCode())) {
                    isRegis = true;
                }
                mResultView.loginErrorForShow(info, isRegis);
            } else if ("LOGIN-0050001".equals(getCodeEntity.getResultCode())) {
                mResultView.loginLimit();
            } else {
                String msg = getCodeEntity.getResultMsg();
                if (TextUtils.isEmpty(msg) && mWeakReference != null && mWeakReference.get() != null) {
                    msg = mWeakReference.get().getString(R.string.data_fail);

                }
                ToastUtils.showToast(msg);
                mResultView.qeuryCodeSuccess(false);
            }
        }
    }

    /**
     * 登录调用接口
     */
    final void loginSuccess(LoginResult result) {
        // Unlike getCode, success here requires both "00000000" and non-null data. Three LOGIN
        // codes, not including "LOGIN-00030005", reach loginErrorForShow, and any other code only
        // shows a toast without notifying the view.
        if (result == null) {
            ToastUtils.showToast(R.string.weibosdk_toast_login);
        } else {
            if ("00000000".equals(result.getResultCode())) {
                if (result.getData() == null) {
                    ToastUtils.showToast(R.string.weibosdk_toast_login);
                } else {
                    // The token and user id are stored first. isLogin is then set so that
                    // updateSharedPreferences saves the result as logged in.
                    SaveUserMessage.updateUserIdAndSession(result.getData().getToken(), result.getData().getUserId());
                    result.isLogin = true;
                    SaveUserMessage.updateSharedPreferences(result);
                    //数据收集
                    DataCollectionBean dataCollectionBean = new DataCollectionBean();
                    dataCollectionBean.unificationId = result.getData().getUnificationId();
                    // This is read after updateUserIdAndSession has run, not taken from the
                    // response.
                    dataCollectionBean.userId = AppUtils.getUserId();
                    dataCollectionBean.userName = result.getData().getUserName();
                    dataCollectionBean.phone = result.getData().getPhone();

                    dataCollectionBean.deviceId = DeviceInfoUtil.getDeviceId();
                    // createTime is the current epoch time in milliseconds, written as a decimal
                    // string.
                    dataCollectionBean.createTime = String.valueOf(System.currentTimeMillis());
                    dataCollectionBean.dataType = "8";
                    AppUtils.dataCollectionUp(dataCollectionBean);
                    // The view is told of success only after the session is saved and the
                    // collection record has been sent.
                    mResultView.loginSuccess(true);
                }
            } else if ("LOGIN-00010005".equals(result.getResultCode()) || "LOGIN-00040002".equals(result.getResultCode()) || "LOGIN-00020008".equals(result.getResultCode())) {
                String info = result.getResultMsg();
                if (TextUtils.isEmpty(info) && mWeakReference != null && mWeakReference.get() != null) {
                    info = mWeakReference.get().getString(R.string.weibosdk_toast_login);

                }
                boolean isRegis = false;
                // Only the first two codes set isRegis, so "LOGIN-00020008" shows its message with
                // isRegis false.
                if ("LOGIN-00010005".equals(result.getResultCode()) || "LOGIN-00040002".equals(result.getResultCode())) {
                    isRegis = true;
                }
                mResultView.loginErrorForShow(info, isRegis);
            } else if ("LOGIN-0050001".equals(result.getResultCode())) {
                mResultView.loginLimit();
            } else {
                String msg = result.getResultMsg();
                if (TextUtils.isEmpty(msg) && mWeakReference != null && mWeakReference.get() != null) {
                    msg = mWeakReference.get().getString(R.string.weibosdk_toast_login);
                }
                ToastUtils.showToast(msg);
            }

        }

    }

    /**
     * 第三方登录后调用接口 result
     */
    final void loginForQqOrWeibo(LoginResult result) {
        // Success requires "00000000" and data. The token and user id are saved in both branches,
        // but isLogin is set and the result persisted only when the account already has a phone
        // number.
        if (result == null) {
            ToastUtils.showToast(R.string.weibosdk_toast_login);
        } else {
            if ("00000000".equals(result.getResultCode()) && result.getData() != null) {
                String phone = result.getData().getPhone();
                SaveUserMessage.updateUserIdAndSession(result.getData().getToken(), result.getData().getUserId());
                if (TextUtils.isEmpty(phone)) {
                    // Without the weak reference the application context is used.
                    // FLAG_ACTIVITY_NEW_TASK is added because Android requires it to start an
                    // activity from a non-Activity context.
                    if (mWeakReference != null) {
                        Intent intent = new Intent(mWeakReference.get(), BindPhoneNumber.class);
                        mWeakReference.get().startActivity(intent);
                    } else {
                        Intent intent = new Intent(ContextHolder.getContext(), BindPhoneNumber.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ContextHolder.getContext().startActivity(intent);
                    }
                } else {
                    result.isLogin = true;
                    SaveUserMessage.updateSharedPreferences(result);
                    if (mWeakReference != null) {
                        // The view is not called here, and completion is signalled only by the
                        // "closelogin" broadcast.
                        mWeakReference.get().sendBroadcast(new Intent("closelogin"));
                    } else {
                        ContextHolder.getContext().sendBroadcast(new Intent("closelogin"));
                    }
                }
            } else {
                // Every failure code, including those that getCode and loginSuccess route to the
                // view, only shows the server message or a generic toast.
                String msg = result.getResultMsg();
                if (TextUtils.isEmpty(msg) && mWeakReference != null && mWeakReference.get() != null) {
                    msg = mWeakReference.get().getString(R.string.weibosdk_toast_login);
                }
                ToastUtils.showToast(msg);
            }
        }

    }

    /**
     * 获取验证码
     */
    private void getPhoneCode(String phone, String type) {
        // The public callers pass type "login" or "find_password", and the reply returns through
        // getCodeEntityObserver.
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phone);
        params.put("type", type);
        loginModule.getCodeForPhone(params, getCodeEntityObserver);
        // The dialog is shown after the request has started, and the observer dismisses it.
        mLoadingDialog.show();
    }

    private boolean isLogined() {
        // The stored flag is read through the application context, so this works even when the
        // weak reference is empty.
        return SharedPrefsConfig.getInstance(ContextHolder.getContext()).getIsLogin();
    }

    // QQ登录，拉起QQ登录界面
    private void onClickLogin() {
        // When mTencent.isSessionValid() is false, authorization starts with scope "all" and isServerSideLogin
        // is cleared. Otherwise the path depends on isServerSideLogin.
        if (!mTencent.isSessionValid()) {
            if (mWeakReference != null) {
                mTencent.login((Activity) mWeakReference.get(), "all", loginListener);
                isServerSideLogin = false;
            }
        } else {
            // Re-authorisation logs out first so that login starts a fresh authorisation.
            if (isServerSideLogin) { // 再授权
                if (mWeakReference != null) {
                    mTencent.logout(mWeakReference.get());
                    mTencent.login((Activity) mWeakReference.get(), "all", loginListener);
                    isServerSideLogin = false;
                }
            } else {
                if (mWeakReference != null) {
                    mTencent.logout(mWeakReference.get());
                }
                updateUserInfo();
            }
        }
    }


    /*
     * QQ登录授权回调
     */
    com.tencent.tauth.IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            // The QQ token and openid are stored and the server login is started before the
            // profile is requested.
            initOpenidAndToken(values);
            updateUserInfo();
        }

    };

    /**
     * Base QQ callback that shows a toast for each outcome. On success it casts the response to
     * JSONObject and forwards it to the doComplete hook, which does nothing unless it is
     * overridden, as in loginListener.
     */
    class BaseUiListener implements com.tencent.tauth.IUiListener {

        @Override
        public void onComplete(Object response) {
            ToastUtils.showToast(R.string.qq_log_authorization);
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError arg0) {
            ToastUtils.showToast(R.string.qq_log_authorization_fail);

        }

        @Override
        public void onCancel() {
            ToastUtils.showToast(R.string.qq_log_authorization_cancl);

        }

    }

    /**
     * Reads access_token, expires_in and openid from the QQ response, stores them on mTencent and
     * starts the server login. If any value is empty nothing happens, and any exception, such as a
     * missing key, is caught and ends the method without a message.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
                    loainQq(openId, token);
                } else {
                    ToastUtils.showToast(R.string.data_fail);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends a QQ login through doLoginForOther with platform "qq", putting the first argument
     * under "openId" and the second under "code". initOpenidAndToken passes the openid first and
     * the access token second, and the reply goes to otherLoginBack.
     */
    private void loainQq(String access_token, String expires_in) {
        Map<String, String> map = new HashMap<>();
        map.put("platform", "qq");
        map.put("code", expires_in);
        map.put("openId", access_token);
        loginModule.doLoginForOther(map, otherLoginBack);
        mLoadingDialog.show();
    }

    /**
     * 获取qq用户资料
     */
    final void updateUserInfo() {
        // This runs only with a created client and a valid session. The profile request is sent
        // with a listener whose callbacks take no action.
        if (mTencent != null && mTencent.isSessionValid()) {
            com.tencent.tauth.IUiListener listener = new com.tencent.tauth.IUiListener() {

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {

                }

                @Override
                public void onCancel() {

                }
            };
            if (mWeakReference != null) {
                QQToken token = mTencent.getQQToken();
                UserInfo info = new UserInfo(mWeakReference.get(), token);
                info.getUserInfo(listener);
            }
        }
    }

    @Override
    public void loginForQqResult(Intent data) {
        // Activity results from the QQ login screen are passed to the same loginListener, so they
        // follow the same token and server-login path.
        com.tencent.tauth.Tencent.handleResultData(data, loginListener);
    }

    /**
     * 调用客户端的方法，获取授权以及用户资料
     */
    @Override
    public void loginForQQ() {
        onClickLogin();
    }

    /**
     * 调用客户端的方法，获取授权以及用户资料
     */
    @Override
    public void loginForWeiXin() {
        loginWithWeixin();

    }

    /**
     * 调用客户端的方法，获取授权以及用户资料
     */
    @Override
    public void loginForWeiBo() {
        // 调用client 授权登录
        sinaLogin();
    }

    @Override
    public void getPhoneCodeForLogin(String phone) {
        getPhoneCode(phone, "login");
    }

    @Override
    public void getPhoneCodeForPassword(String phone) {
        getPhoneCode(phone, "find_password");
    }

    @Override
    public void loginForCode(String phone, String passWord) {
        // 根据手机号进行登录
        if (TextUtils.isEmpty(phone)) {
            // The checks run in order: empty phone, empty code, then phone format. Only the first
            // failing check is shown.
            ToastUtils.showToast(R.string.input_phone);
        } else if (TextUtils.isEmpty(passWord)) {
            ToastUtils.showToast(R.string.input_code);
        } else if (!PhoneUtils.isMobileNum(phone)) {
            ToastUtils.showToast(R.string.input_right_phone);
        } else {
            // 实现登录
            fmLoginForCode(phone, passWord);
        }
    }

    @Override
    public void loginForFM(String phone, String passWord) {

        // loginFroFm validates the input before fmLogin sends it.
        loginFroFm(phone, passWord);
    }

    @Override
    public void checkUi() {
        mResultView.checkUrForNanfang();
    }

    @Override
    public void nanfangLogin(String message, String passWord) {
        loginNanFang(message, passWord);
    }

    /**
     * 登录接口
     *
     * @param message  用户名或者手机号
     * @param passWord 密码
     */
    private void loginNanFang(String message, String passWord) {
        // Only empty strings are rejected here. Unlike loginFroFm, the account is not checked for
        // phone or mail format.
        if (message.length() == 0 || passWord.length() == 0) {
            ToastUtils.showToast(R.string.account_password_not_null);
        } else {
            nanFangLogin(message, passWord);
        }
    }

    private void nanFangLogin(String message, String passWord) {
        Map<String, String> map = new HashMap<>();
        map.put("userName", message);
        map.put("password", passWord);
        // The reply goes to otherLoginBack, so it is handled like a QQ or Weibo login, including
        // the missing-phone branch.
        loginModule.doLoginForYun(map, otherLoginBack);
        mLoadingDialog.show();
    }

    /**
     * 登录接口
     *
     * @param message  用户名或者手机号
     * @param passWord 密码
     */
    private void loginFroFm(String message, String passWord) {
        if (message.length() == 0 || passWord.length() == 0) {
            ToastUtils.showToast(R.string.account_password_not_null);
        } else if (!PhoneUtils.isMobileNum(message) && !PhoneUtils.isMail(message)) {
            ToastUtils.showToast(R.string.illegal_account_num);
        } else if (passWord.length() < 6 || passWord.length() > 16) {
            ToastUtils.showToast(R.string.password_length_check);
        } else {
            // 实现登录
            fmLogin(message, passWord);
        }

    }

    /**
     * fm账号登录接口
     */
    private void fmLogin(String message, String passWord) {
        Map<String, String> map = new HashMap<>();
        map.put("account", message);
        map.put("password", passWord);
        // Both the password login and the code login report through loginQueryObserver, and
        // therefore through loginSuccess.
        loginModule.doLoginForFmRead(map, loginQueryObserver);
        mLoadingDialog.show();

    }

    /**
     * fm验证码登录接口
     */

    private void fmLoginForCode(String message, String phoneCode) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", message);
        map.put("verificationCode", phoneCode);
        loginModule.doLoginForFm(map, loginQueryObserver);
        mLoadingDialog.show();
    }

    /**
     * 调用微信客户端的方法，获取授权以及用户资料
     */
    private void loginWithWeixin() {
        // The checks run in order: client created, app installed, app registered, network
        // available. Each failure returns with its own toast, except a false registerApp result,
        // which skips the request without a toast.
        if (mWeixinAPI == null) {
            ToastUtils.showToast(R.string.wx_init);
            return;
        }
        // Returns with the wx_no_installs toast when mWeixinAPI.isWXAppInstalled() is false.
        if (!mWeixinAPI.isWXAppInstalled()) {
            ToastUtils.showToast(R.string.wx_no_installs);
            return;
        }

        // The registerApp result is kept and, after the network check, decides whether the
        // authorisation request is sent.
        boolean isPaySupported = mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");
        if (!NetUtils.checkNetState(ContextHolder.getContext())) {
            ToastUtils.showToast(R.string.no_aviliable_network);
            return;
        }
        if (isPaySupported) {
            com.tencent.mm.opensdk.modelmsg.SendAuth.Req req = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
            // The request asks for user-info scope, and state is a fixed string sent along with
            // it.
            req.scope = "snsapi_userinfo";
            req.state = "weixina_logs";
            // The toast appears only when sendReq(req) returns true. The login result does not come back
            // through this class.
            if (mWeixinAPI.sendReq(req)) {
                ToastUtils.showToast(R.string.wx_login);
            }

        }
    }

    /**
     * 调用sina客户端的方法，获取授权以及用户资料
     */
    private void sinaLogin() {
        // initWeibo is called again so that a missing SsoHandler is created before authorisation.
        initWeibo();
        mSsoHandler.authorizeClientSso(new AuthListener());
    }


    /**
     * Handles the Weibo SSO result. A valid token starts the server login through queryToken,
     * while the cancel and exception outcomes only show toasts.
     */
    private class AuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(values);
            // Login proceeds only for a non-null token that passes isSessionValid() and has a non-empty getToken()
            // string. Otherwise the bundle's "code", if present, is appended to the failure toast,
            // for example "…\nObtained the code: 21327".
            if (accessToken != null && accessToken.isSessionValid()) {
                String token = accessToken.getToken();
                // A valid session with an empty token string ends here without a toast.
                if (!TextUtils.isEmpty(token)) {
                    LogUtils.e("weibo_login", "微博登录成功");
                    queryToken(token);
                }
            } else {
                String code = values.getString("code");
                //登录失败
                String message = ContextHolder.getContext().getString(R.string.weibosdk_toast_login);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ToastUtils.showToast(message);
            }
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast(R.string.weibosdk_toast_auth_canceled);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtils.showToast(R.string.weibosdk_toast_login);
        }
    }

    /**
     * 微博授权之后获取到token，然后根据token登录
     */
    private void queryToken(String code) {
        // The Weibo access token is sent under "code" with platform "weibo", and the reply goes to
        // otherLoginBack, as for the QQ login.
        Map<String, String> map = new HashMap<>();
        map.put("platform", "weibo");
        map.put("code", code);
        loginModule.doLoginForOther(map, otherLoginBack);
        mLoadingDialog.show();
    }

    //绑定手机号
    private void bundPhone(String phoneNumber, String verificationCode, String userId) {
        // Binding sends the number, the code and the user id. The reply is handled by loginSuccess
        // through loginQueryObserver, and no loading dialog is shown here.
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", phoneNumber);
        map.put("userId", userId);
        map.put("verificationCode", verificationCode);
        loginModule.doOtherbundPhone(map, loginQueryObserver);
    }

    /**
     * 设置或者修改密码
     *
     * @param password 密码
     * @param phone    手机号
     * @param code     验证码
     */
    private void setOrUpdatePassowrd(String password, String phone, String userId, String code) {
        // Sends the new password with the phone, user id and code through doLoginForOther, the
        // same call used for QQ and Weibo logins, and the reply goes to loginSuccess.
        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        map.put("phoneNumber", phone);
        map.put("userId", userId);
        map.put("verificationCode", code);
        loginModule.doLoginForOther(map, loginQueryObserver);
    }

}
