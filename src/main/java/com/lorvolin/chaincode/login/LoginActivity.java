/*
 * Runs the login screen, which switches one pair of input fields between three modes: phone number
 * with SMS code, account with password, and a third mode opened by checkUrForNanfang. onCreate
 * builds the views, then initData creates the presenter, the code countdown and the broadcast
 * receiver. Clicks in onClick read the fields and pass them to the presenter, and outcomes come
 * back through the LoginContract.View methods such as loginSuccess and qeuryCodeSuccess. The
 * fields logtype and run are shared state: checkLoginType flips logtype and resets hints, input
 * types and length filters, and the phone field's watcher only formats while run is true.
 * Third-party results arrive through onActivityResult, and onDestroy releases the timer, the
 * receiver and the weak reference.
 */
package com.lorvolin.chaincode.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.chaincode.mine.SetPasswordActivity;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.PhoneUtils;
import com.lorvolin.chaincode.utils.TimeCountUtil;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonDialog;
import com.lorvolin.chaincode.widgets.normal.OtherLoginDialog;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页登陆Main入口
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.View {


    /**
     * Values for logtype. The presenter call that begin_login makes for each shows their meaning:
     * QUEUELOGIN is the phone-and-SMS-code mode, PHONELOGIN is the account-and-password mode, and
     * NANFANGYUN is the third mode.
     */
    private final int QUEUELOGIN = 1;
    private final int PHONELOGIN = 2;
    private final int NANFANGYUN = 3;

    /**
     * Starts in code mode. onCreate never calls checkLoginType, so the layout's initial state and
     * the 13-character filter set in initView must already match code mode.
     */
    int logtype = QUEUELOGIN;


    EditText mPhoneEdit; //用户或者手机号
    EditText mCodeOrPsEdit; //密码或者验证码


    private TextView mLoginMessage; // 登陆提示文本
    private TextView mFmUserLogin;//用户名登陆
    private TextView mPhoneLogin;//手机登陆

    private TextView mTitleText; //登陆模式标题文本切换

    private TextView mGetCode; //获取vcode

    private TextView mGetPassWord; //获取密码

    private Button mLogBtn; //登陆按钮

    private ImageView mUserCheck; //是否同意

    private View OtherLoginView;

    private TextView mAcceLogin; // 其他登陆模式选择

    private TextView checkLogin;  //登陆类型的改变

    private boolean isCheck = true; //是否同意协议

    private SsoHandler mSsoHandler;

    private View mLines;

    private LoginContract.Presenter mDoLogin;

    private OtherLoginDialog mOtherLoginDialog;


    private View mBottomOtherView; //其他登陆模式View

    /**
     * Weak reference to this activity. The same reference goes to the presenter and the
     * other-login dialog, and onDestroy clears it and sets it to null.
     */
    private WeakReference<Context> mWeakReference;

    /**
     * Action of the broadcast sent by loginSuccess.
     */
    public static final String LOGIN_SUCCESS = "loginsuccess";



    /**
     * Countdown bound to the get-code view. It is created in initData and cancelled and nulled in
     * onDestroy, so the callbacks check it for null.
     */
    private TimeCountUtil timeCountUtil;

    /**
     * Handles the two actions registered in initData. closelogin finishes the screen, first
     * setting result 1 when the screen was opened for payment. updateStype switches from code mode
     * to account mode.
     */
    private BroadcastReceiver registerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && "closelogin".equals(action)) {
                if (isPayLogin) {
                    Intent intent1 = new Intent();
                    LoginActivity.this.setResult(1, intent1);
                }
                finish();
            } else if (!TextUtils.isEmpty(action) && "updateStype".equals(action)) {
                // Acts only in code mode. The fields are cleared before checkLoginType so that
                // account mode starts empty.
                if (QUEUELOGIN == logtype) {
                    mPhoneEdit.setText("");
                    mCodeOrPsEdit.setText("");
                    checkLoginType();
                }

            }
        }
    };

    /**
     * 切换到南方云登陆
     */
    @Override
    public void checkUrForNanfang() {
        // checkLoginType leaves logtype unchanged for this mode, so the screen stays here until a
        // click sets logtype to another mode.
        logtype = NANFANGYUN; //登陆类型切换
        mPhoneEdit.setText("");
        mCodeOrPsEdit.setText("");
        checkLoginType();
    }



    @Override
    public void updateUserMessage() {

    }


    /**
     * 数据初始化
     */
    private void initData() {
        // Reuses an existing reference if there is one, so the presenter and the dialog share it.
        if (mWeakReference == null) {
            mWeakReference = new WeakReference<Context>(this);
        }
        mDoLogin = new LoginPresenter(this, mWeakReference);
        // Needs mGetCode, so initView must run first, as it does in onCreate.
        timeCountUtil = new TimeCountUtil(mGetCode);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("closelogin");
        intentFilter.addAction("updateStype");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(registerReceiver, intentFilter);

        Intent intent = getIntent();
        if (intent != null) {
            // Both flags default to false when the launch intent lacks the extras.
            isPayLogin = intent.getBooleanExtra("isPaylogin", false);
            isAgain = intent.getBooleanExtra("again", false);

        }

        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // run is true only in code mode, so account input and third-mode input are never
                // reformatted.
                if (!run) {
                    return;
                }
                if (s == null || s.length() == 0) return;
                // 手机号按 3-4-4 位插入空格
                StringBuilder sb = new StringBuilder();
                // Keeps every non-space character, plus whatever sits at positions 3 and 8. It
                // puts a space before the 4th and 9th kept character. Typing 12345678901 gives 123
                // 4567 8901, which is 13 characters, exactly the code-mode length limit.
                for (int i = 0; i < s.length(); i++) {
                    if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // setText calls this method again. The second pass builds the same string and
                // stops here, so the recursion ends after one round.
                if (!sb.toString().equals(s.toString())) {
                    // Moves the cursor past an inserted space. Typing a fourth digit after 123
                    // gives start 3 and before 0; sb has a space at 3, so index goes from 4 to 5
                    // and lands after the new digit in 123 4. A one-character deletion with before
                    // 1 moves it back instead.
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }

                    mPhoneEdit.setText(sb.toString());
                    mPhoneEdit.setSelection(index);
                }

            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Built once here. onClick rebuilds it only if it is still null.
        if (mOtherLoginDialog == null) {
            mOtherLoginDialog = new OtherLoginDialog(mWeakReference.get(), mDoLogin);
        }

    }

    /**
     * 初始化组件
     */
    private void initView() {
        // Only looks up views and sets listeners. initData and checkLoginType rely on the fields
        // set here.
        mAcceLogin = findViewById(R.id.auton_login);
        mBottomOtherView = findViewById(R.id.other_login_);
        findViewById(R.id.other_logins).setOnClickListener(this);
        mLines = findViewById(R.id.view_line);
        findViewById(R.id.close_view).setOnClickListener(this);
        mTitleText = findViewById(R.id.login_title_text);
        mPhoneEdit = findViewById(R.id.input_phone);
        mCodeOrPsEdit = findViewById(R.id.input_code);
        mGetCode = findViewById(R.id.get_code);
        mGetCode.setOnClickListener(this);
        mGetPassWord = findViewById(R.id.get_password);
        mGetPassWord.setOnClickListener(this);
        mLoginMessage = findViewById(R.id.login_msg);
        mLogBtn = findViewById(R.id.begin_login);
        mLogBtn.setOnClickListener(this);
        checkLogin = findViewById(R.id.check_login);
        checkLogin.setOnClickListener(this);
        findViewById(R.id.read_messages).setOnClickListener(this);
        mUserCheck = findViewById(R.id.xieyi_icon);
        mUserCheck.setOnClickListener(this);
        findViewById(R.id.weixin_login).setOnClickListener(this);
        findViewById(R.id.qq_login).setOnClickListener(this);
        findViewById(R.id.wb_login).setOnClickListener(this);

        // Starting filters match code mode: 13 characters fit 11 digits plus two spaces, and
        // filter drops typed spaces.
        InputFilter[] filters = {new InputFilter.LengthFilter(13), filter};
        mPhoneEdit.setFilters(filters);

        OtherLoginView = findViewById(R.id.other_login_view); //第三方登陆模块是否展示（南方云登陆主要使用）


        mPhoneLogin = findViewById(R.id.phone_logins);
        mPhoneLogin.setOnClickListener(this);
        mFmUserLogin = findViewById(R.id.fm_user_lgin);
        mFmUserLogin.setOnClickListener(this);

    }

    /**
     * 弹窗
     *
     * @param message
     */

    @Override
    public void loginErrorForShow(String message, boolean showDialog) {
        // Nothing is shown when showDialog is false.
        if (showDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setMessage(message);
            // Not cancelable, so the user has to choose a button.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    // Clears both fields, then checkLoginType flips between code mode and account
                    // mode; the third mode stays as it is.
                    mCodeOrPsEdit.setText("");
                    mPhoneEdit.setText("");
                    checkLoginType();
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                }
            });
            builder.create().show();
        }
    }


    /**
     * 登陆方式切换
     */
    final void checkLoginType() {
        // Toggles between code mode and account mode. Each branch sets up the views for the
        // opposite mode and writes that mode into logtype, so two calls in a row return to the
        // start. The third-mode branch only draws that mode. Callers set logtype or clear the
        // fields before calling.
        if (QUEUELOGIN == logtype) {
            mAcceLogin.setVisibility(View.GONE);
            checkLogin.setVisibility(View.VISIBLE);
            mLoginMessage.setVisibility(View.VISIBLE);
            OtherLoginView.setVisibility(View.GONE);
            mBottomOtherView.setVisibility(View.VISIBLE);

            // From this point the screen is in account mode.
            logtype = PHONELOGIN;
            mTitleText.setText(R.string.accent_ps_login);
            mLogBtn.setText(R.string.login_text);
            checkLogin.setText(R.string.no_ps_login);
            mLoginMessage.setText(R.string.fm_message);
            mGetPassWord.setVisibility(View.VISIBLE);
            mGetCode.setVisibility(View.GONE);
            mPhoneEdit.setHint(R.string.phone_mail);
            mCodeOrPsEdit.setHint(R.string.password_);
            mCodeOrPsEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            mPhoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            mLines.setVisibility(View.GONE);
            // Every branch reapplies the agreement state to the login button, so a mode switch
            // cannot re-enable the button while isCheck is false.
            if (!isCheck) {
                mLogBtn.setBackgroundResource(R.drawable.login_enable);
                mLogBtn.setEnabled(false);
            } else {
                mLogBtn.setBackgroundResource(R.drawable.login_btn_select);
                mLogBtn.setEnabled(true);
            }
            // Turns phone formatting off and allows account names of up to 25 characters.
            run = false;
            InputFilter[] filters = {new InputFilter.LengthFilter(25), filter};
            mPhoneEdit.setFilters(filters);


        } else if (PHONELOGIN == logtype) {
            mAcceLogin.setVisibility(View.GONE);
            checkLogin.setVisibility(View.VISIBLE);
            mLoginMessage.setVisibility(View.VISIBLE);
            OtherLoginView.setVisibility(View.GONE);
            mBottomOtherView.setVisibility(View.VISIBLE);
            // Turns formatting back on before any text is typed in code mode.
            run = true;
            logtype = QUEUELOGIN;

            mTitleText.setText(R.string.phone_login_title);
            mLogBtn.setText(R.string.que_login);
            checkLogin.setText(R.string.ps_login_title);
            mLoginMessage.setText(R.string.login_message);
            mPhoneEdit.setHint(R.string.input_phone);
            mPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            mCodeOrPsEdit.setHint(R.string.input_code);
            mCodeOrPsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            mGetPassWord.setVisibility(View.GONE);
            mGetCode.setVisibility(View.VISIBLE);
            mLines.setVisibility(View.VISIBLE);
            InputFilter[] filters = {new InputFilter.LengthFilter(13), filter};
            mPhoneEdit.setFilters(filters);
            if (!isCheck) {
                mLogBtn.setBackgroundResource(R.drawable.login_enable);
                mLogBtn.setEnabled(false);
            } else {
                mLogBtn.setBackgroundResource(R.drawable.login_btn_select);
                mLogBtn.setEnabled(true);

            }
        } else if (NANFANGYUN == logtype) { //南方云登陆
            mAcceLogin.setVisibility(View.VISIBLE);
            // INVISIBLE hides the switch but keeps its space in the layout.
            checkLogin.setVisibility(View.INVISIBLE);
            mLoginMessage.setVisibility(View.GONE);
            mBottomOtherView.setVisibility(View.GONE);
            OtherLoginView.setVisibility(View.VISIBLE);

            mGetPassWord.setVisibility(View.GONE);
            mGetCode.setVisibility(View.GONE);
            mLines.setVisibility(View.GONE);

            mPhoneEdit.setHint(R.string.phone_upser_name);
            mCodeOrPsEdit.setHint(R.string.password_);
            mTitleText.setText(R.string.other_loingtext_nanfang);
            mLogBtn.setText(R.string.login_text);
            mCodeOrPsEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPhoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            InputFilter[] filters = {new InputFilter.LengthFilter(25), filter};
            mPhoneEdit.setFilters(filters);
            run = false;
            if (!isCheck) {
                mLogBtn.setBackgroundResource(R.drawable.login_enable);
                mLogBtn.setEnabled(false);
            } else {
                mLogBtn.setBackgroundResource(R.drawable.login_btn_select);
                mLogBtn.setEnabled(true);
            }
        }
    }

    /**
     * Drops a source that is exactly one space, as when the user types a space. A longer string
     * that contains spaces, such as the formatted text passed through setText, is kept whole.
     */
    InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            /* 返回  “”  则实际EditText中空白的 */
            /*返回  null  则保持原样*/
            if (source.equals(" ")) {
                return "";
            } else {
                return source;
            }
        }
    };

    /**
     * Read from the launch intent. When true, both loginSuccess and the closelogin broadcast set
     * result 1 before finishing.
     */
    boolean isPayLogin = false; //是否是支付过来的登陆

    @Override
    public void loginSuccess(boolean finish) {
        // The result, the broadcast, the event post and the analytics sign-in all run before the
        // screen finishes. Whether it finishes depends on the caller's flag.
        if (isPayLogin) {
            Intent intent = new Intent();
            setResult(1, intent);
        }
        Intent intent = new Intent(LOGIN_SUCCESS);
        intent.putExtra("isAgain", isAgain);
        sendBroadcast(intent);
        EventBus.getDefault().post(new MessageEvent(8195));
        MobclickAgent.onProfileSignIn(AppUtils.getUserId());

        if (finish)
            finish();
    }

    @Override
    public void loginLimit() {

        CommonDialog customDialog = new CommonDialog.Builder(this)
                .setTitle(R.string.login_refuse_with_device).setContent(R.string.delete_other_device).build();
        customDialog.setComfirmType();
        customDialog.show();
    }

    @Override
    public void qeuryCodeSuccess(boolean success) {
        if (null != timeCountUtil) {
            // On success the countdown starts and focus moves to the code field so the code can be
            // typed at once.
            if (success) {
                timeCountUtil.start();

                if (mCodeOrPsEdit != null) {
                    mCodeOrPsEdit.setFocusable(true);
                    mCodeOrPsEdit.setFocusableInTouchMode(true);
                    mCodeOrPsEdit.requestFocus();
                }
            } else {

                // On failure the timer's finish handling runs immediately and the timer is
                // cancelled, so no countdown continues.
                timeCountUtil.onFinish();
                timeCountUtil.cancel();

            }
        }
    }

    /**
     * Phone text, spaces included, saved after a code request. check_login restores it when
     * switching back to code mode.
     */
    private String savePhoneNumber = "";

    /**
     * True only in code mode; the phone watcher reads it.
     */
    public boolean run = true;
    /**
     * Static, so the value from the latest launch intent is shared by all instances and sent with
     * the success broadcast.
     */
    public static boolean isAgain = false;


    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        // Dispatches on view id. The get-code, login, WeChat and Weibo branches first require the
        // agreement box to be ticked.
        int i = v.getId();
        if (i == R.id.close_view) {
            finish();

        } else if (i == R.id.get_code) {
            if (!isCheck) {
                ToastUtils.showToast(R.string.pl_pass_xieyi);
                return;
            }

            // Formatting spaces are removed before validation. An empty or non-mobile number stops
            // here with a toast.
            String phone = mPhoneEdit.getText().toString().replaceAll(" ", "");
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(R.string.input_phone);
                return;
            }
            if (!PhoneUtils.isMobileNum(phone)) {
                ToastUtils.showToast(R.string.input_right_phone);
                return;
            }
            mDoLogin.getPhoneCodeForLogin(phone);
            // Saved after the request is sent, keeping the formatted text.
            savePhoneNumber = mPhoneEdit.getText().toString();

        } else if (i == R.id.get_password) {
            Intent intent = new Intent(this, SetPasswordActivity.class);
            intent.putExtra("isloginactivity", true);
            startActivity(intent);
            // This screen finishes after the password screen is opened.
            finish();
        } else if (i == R.id.begin_login) { //登陆
            if (!isCheck) {
                ToastUtils.showToast(R.string.pl_pass_xieyi);
                return;
            }
            // Only code mode strips spaces; account names and third-mode names are sent as typed.
            if (QUEUELOGIN == logtype) {
                String phone = mPhoneEdit.getText().toString();
                String vcode = mCodeOrPsEdit.getText().toString();
                phone = phone.replaceAll(" ", "");
                mDoLogin.loginForCode(phone, vcode);

            } else if (PHONELOGIN == logtype) {
                String userName = mPhoneEdit.getText().toString();
                String mDoConfigPass = mCodeOrPsEdit.getText().toString();
                mDoLogin.loginForFM(userName, mDoConfigPass);//用户名登陆
            } else if (NANFANGYUN == logtype) {
                String userName = mPhoneEdit.getText().toString();
                String mDoConfigPass = mCodeOrPsEdit.getText().toString();
                mDoLogin.nanfangLogin(userName, mDoConfigPass);

            }

        } else if (i == R.id.xieyi_icon) { //是否同意协议
            // Toggles the agreement flag and keeps the button's look and enabled state in step
            // with it.
            if (isCheck) {
                isCheck = false;
                mUserCheck.setImageResource(R.drawable.xieyi_default);
                mLogBtn.setBackgroundResource(R.drawable.login_enable);
                mLogBtn.setEnabled(false);


            } else {
                isCheck = true;
                mUserCheck.setImageResource(R.drawable.xieyi_select_icon);

                mLogBtn.setBackgroundResource(R.drawable.login_btn_select);
                mLogBtn.setEnabled(true);
            }

        } else if (i == R.id.read_messages) { //查看协议
            Intent intent = new Intent(this, TermOfServiceActivity.class);
            startActivity(intent);

        } else if (i == R.id.check_login) { //切换
            // In code mode both fields are cleared. From account mode the switch lands in code
            // mode, so the saved phone text comes back with the cursor at its end.
            if (QUEUELOGIN == logtype) {
                mCodeOrPsEdit.setText("");
                mPhoneEdit.setText("");
            } else {
                mCodeOrPsEdit.setText("");
                mPhoneEdit.setText(savePhoneNumber);
                if (!TextUtils.isEmpty(savePhoneNumber))
                    mPhoneEdit.setSelection(savePhoneNumber.length());
            }

            checkLoginType();


        } else if (i == R.id.phone_logins) {
            mPhoneEdit.setText("");
            mCodeOrPsEdit.setText("");
            // Set to PHONELOGIN so that the toggle in checkLoginType lands in code mode.
            // fm_user_lgin does the reverse and lands in account mode.
            logtype = PHONELOGIN;
            checkLoginType();
        } else if (i == R.id.fm_user_lgin) {
            mPhoneEdit.setText("");
            mCodeOrPsEdit.setText("");
            logtype = QUEUELOGIN;
            checkLoginType();
        } else if (i == R.id.weixin_login) {// 微信登陆
            if (!isCheck) {
                ToastUtils.showToast(R.string.pl_pass_xieyi);
                return;
            }

            mDoLogin.loginForWeiXin();
        } else if (i == R.id.other_logins) { // 其他登陆模式

            // Rebuilt if null, using the context held by the weak reference.
            if (mOtherLoginDialog == null) {
                mOtherLoginDialog = new OtherLoginDialog(mWeakReference.get(), mDoLogin);
            }
            mOtherLoginDialog.show();


        } else if (i == R.id.qq_login) {
            mDoLogin.loginForQQ();

        } else if (i == R.id.wb_login) {
            if (!isCheck) {
                ToastUtils.showToast(R.string.pl_pass_xieyi);
                return;
            }
            mDoLogin.loginForWeiBo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initView();
        initData();
    }

    /***
     * 结果回调
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {

        // Request code 10100 with result 10101 goes to the presenter's QQ handling. Any other
        // request goes to the Weibo handler when one has been set.
        if (arg0 == 10100) {
            if (arg1 == 10101) {
                mDoLogin.loginForQqResult(arg2);
            }

        } else if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(arg0, arg1, arg2);
        }
        // super runs in every case, after the routing.
        super.onActivityResult(arg0, arg1, arg2);
    }

    /**
     * 设置微博授权回调
     */
    @Override
    public void setWeiboLoginEntity(SsoHandler mSsoHandler) {
        // Stored so that onActivityResult can forward results to it.
        this.mSsoHandler = mSsoHandler;
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
    }

    @Override
    protected void onDestroy() {
        // Each release is guarded and then nulled, so a second pass has nothing to release.
        if (null != mWeakReference) {
            mWeakReference.clear();
            mWeakReference = null;
        }
        if (null != timeCountUtil) {
            timeCountUtil.cancel();
            timeCountUtil = null;
        }
        try {
            // Nulling the receiver after unregistering prevents a second unregister. Any exception
            // from unregistering is printed and ignored.
            if (null != registerReceiver) {
                unregisterReceiver(this.registerReceiver);
                registerReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // super.onDestroy runs last, after all releases.
        super.onDestroy();
    }
}
