/*
 * Sets a new password after phone-code verification, for both the forgotten-password and the
 * change-password flows, chosen by the "isloginactivity" intent extra. The user first asks for a
 * code: getPhoneCode sends the number with a type of "find_password" or "change_password", and the
 * number is kept in phone. On a successful reply the countdown starts on the get-code view.
 * Pressing sure checks the phone and password locally with verifiPhoneAndPassword, then sends the
 * number, code, password and user id through LoginModule, and stores the returned token and user
 * data on success. Two text watchers format the phone box as 3-4-4 groups and recolour a password
 * hint while typing, and onDestroy releases the pending code request and the timer.
 */
package com.lorvolin.chaincode.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.chaincode.login.GetCodeEntity;
import com.lorvolin.chaincode.login.LoginModule;
import com.lorvolin.chaincode.login.LoginResult;
import com.lorvolin.chaincode.login.SaveUserMessage;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.PhoneUtils;
import com.lorvolin.chaincode.utils.TimeCountUtil;
import com.lorvolin.chaincode.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码界面，忘记和修改密码界面统一了
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    EditText phoneEdit;
    EditText verificationEdit;
    private EditText passwordEdit;
    private Button sureBtn;
    private ImageView backImg;
    private TextView getCodeText;
    AlertDialog dialog;
    private ImageView clearPasswordImg;
    TextView passwordTipText;
    TimeCountUtil timeCountUtil;
    /**
     * Number the last code was requested for, with spaces already stripped; the submit step reuses
     * it and reads the phone box only while this is still empty.
     */
    private String phone;
    private LoginModule loginModule;
    /**
     * Stays false, meaning change-password mode, unless the launching intent sets the extra; it
     * picks the code type sent to the server and whether a successful reset posts the login event.
     */
    private boolean isLoginActivity = false;
    /**
     * Kept so onDestroy can dispose a code request that is still in flight.
     */
    private Disposable getCodeDisposable;

    /**
     * 根据手机号获取验证码
     */
    private void getPhoneCode(String phone, String type) {
        // Both values go to getCodeForPhone; type names the flow the code is for.
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", phone);
        map.put("type", type);
        loginModule.getCodeForPhone(map, new Observer<GetCodeEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
                getCodeDisposable = d;
            }

            @Override
            public void onNext(GetCodeEntity getCodeEntity) {
                // Only the exact string "00000000" counts as sent; the countdown starts here,
                // after the reply, and focus moves to the code box so the user can type the code
                // straight away.
                if (getCodeEntity.getResultCode().equals("00000000")) {
                    ToastUtils.showToast(R.string.send_phone);
                    timeCountUtil.start();
                    if (verificationEdit != null) {
                        verificationEdit.setFocusable(true);
                        verificationEdit.setFocusableInTouchMode(true);
                        verificationEdit.requestFocus();
                    }
                } else if ("LOGIN-00020008".equals(getCodeEntity.getResultCode())
                        || "LOGIN-00020009".equals(getCodeEntity.getResultCode())) {
                    // Either of the two login codes above gets a dialog instead of a toast; it is
                    // not cancelable, so only its button closes it, and the countdown is reset and
                    // cancelled.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SetPasswordActivity.this);
                    builder.setMessage(R.string.go_to_fanmei);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                    timeCountUtil.reset();
                    timeCountUtil.cancel();
                } else {
                    // Any other result code stops the countdown and shows the server's message,
                    // falling back to the generic failure text when that message is null or empty.
                    timeCountUtil.reset();
                    timeCountUtil.cancel();
                    String tip = getCodeEntity.getResultMsg();
                    if (!TextUtils.isEmpty(tip)) {
                        ToastUtils.showToast(tip);
                    } else {
                        ToastUtils.showToast(R.string.get_code_fail);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                // A failed request calls onFinish and then cancel on the timer, unlike the reset
                // path used for server-side failures, and shows the generic failure text.
                timeCountUtil.onFinish();
                timeCountUtil.cancel();
                ToastUtils.showToast(R.string.get_code_fail);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * @param string1  手机号
     * @param string2  密码
     *                 verifi phoneEdit and password,验证手机号和密码，如果都验证通过就返回true,否则返回false;
     */
    private boolean verifiPhoneAndPassword(String string1, String string2) {
        // Checks run in a fixed order and stop at the first failure, so at most one toast appears:
        // empty phone, empty password, phone format, length, then the character rule. Example: a
        // valid number with password "abc12" passes the first three checks and fails on length 5.
        boolean flag = true;
        if (TextUtils.isEmpty(string1)) {// 账号不能为空
            flag = false;
            ToastUtils.showToast(this.getString(R.string.phone_not_null));
        } else if (TextUtils.isEmpty(string2)) {// 密码不能为空
            flag = false;
            ToastUtils.showToast(this.getString(R.string.password_not_null));
        } else if (!PhoneUtils.isMobileNum(string1)) {// 手机号不合法
            flag = false;
            ToastUtils.showToast(this.getString(R.string.illegal_account_num));
        } else if (string2.length() < 6 || string2.length() > 16) {// 密码长度要求
            flag = false;
            ToastUtils.showToast(this.getString(R.string.password_length_check));
        } else if (!PhoneUtils.isPwdValid(string2)) {
            flag = false;
            ToastUtils.showToast(this.getString(R.string.password_is_notlegal));
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        String phoneNumber;
        switch (v.getId()) {
            case R.id.close_view:
                finish();
                break;
            case R.id.get_code://获取验证码
                // Spaces added by the phone formatter are removed first, so "138 1234 5678" is
                // checked as "13812345678".
                phoneNumber = phoneEdit.getText().toString().replaceAll(" ", "");
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(R.string.input_phone);
                    return;
                }

                if (!PhoneUtils.isMobileNum(phoneNumber)) {
                    ToastUtils.showToast(R.string.input_right_phone);
                    return;
                }
                if (isLoginActivity) {//如果判断出当前界面为忘记密码界面，则调用忘记密码，否则为修改密码
                    getPhoneCode(phoneNumber, "find_password");
                } else {
                    getPhoneCode(phoneNumber, "change_password");
                }
                // Saved only after both checks pass, so the submit step sends the number the code
                // was requested for.
                phone = phoneNumber;
                break;
            case R.id.clear_password_img://切换密码明文/密文显示
                // Toggles between input types 128 and 129 and swaps the icon to match; afterwards
                // the cursor is put back at the end of the text.
                if (passwordEdit.getInputType() == 128) {
                    clearPasswordImg.setImageResource(R.drawable.hide_password_icon);
                    passwordEdit.setInputType(129);
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                } else {
                    clearPasswordImg.setImageResource(R.drawable.cleartext_password_icon);
                    passwordEdit.setInputType(128);
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());

                }
                break;
            case R.id.sure_btn://确定提交
                // Because phone keeps the number from the last code request, later edits to the
                // phone box are not sent; the box is read here only when no code was requested,
                // and its spaces are stripped on the next line.
                if (TextUtils.isEmpty(phone)) {
                    phone = phoneEdit.getText().toString();

                }
                phone = phone.replaceAll(" ", "");
                // Nothing is sent unless the local checks pass; the verification code is not
                // checked locally and may be sent empty.
                if (verifiPhoneAndPassword(phone, passwordEdit.getText().toString())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("phoneNumber", phone);
                    map.put("verificationCode", verificationEdit.getText().toString());
                    map.put("password", passwordEdit.getText().toString());
                    // A logged-in user sends the stored user id; otherwise the userId key is still
                    // present but empty.
                    if (SharedPrefsConfig.getInstance(SetPasswordActivity.this).getIsLogin()) {//已经登录
                        map.put("userId", AppUtils.getUserId());
                    } else {
                        map.put("userId", "");
                    }
                    loginModule.setOrUpdatePassWord(map, new Observer<LoginResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(LoginResult loginResult) {
                            // On success the returned token and user id replace the stored session
                            // before the rest of the result is written to shared preferences, and
                            // the screen closes.
                            if (loginResult.getResultCode().equals("00000000")) {
                                ToastUtils.showToast(R.string.set_password_success);
                                SaveUserMessage.updateUserIdAndSession(loginResult.getData().getToken(), loginResult.getData().getUserId());
                                SaveUserMessage.updateSharedPreferences(loginResult);
                                if (isLoginActivity) {
                                    // A reset from the login screen logs the user in: the other
                                    // screens learn it as after LoginActivity's login.
                                    EventBus.getDefault().post(new MessageEvent(8195));
                                }
                                finish();
                            } else {
                                // Any non-success code shows the server's message unchanged and
                                // keeps the screen open.
                                ToastUtils.showToast(loginResult.getResultMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Every error from the call is reported as a network problem.
                            ToastUtils.showToast(R.string.no_aviliable_network);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password_layout);
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent or no extra, the screen stays in change-password mode.
            isLoginActivity = intent.getBooleanExtra("isloginactivity", false);
        }
        phoneEdit = (EditText) findViewById(R.id.input_phone);
        verificationEdit = (EditText) findViewById(R.id.verification_code);
        passwordEdit = (EditText) findViewById(R.id.input_code);
        sureBtn = (Button) findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(this);
        backImg = (ImageView) findViewById(R.id.close_view);
        backImg.setOnClickListener(this);
        getCodeText = (TextView) findViewById(R.id.get_code);
        getCodeText.setOnClickListener(this);
        clearPasswordImg = (ImageView) findViewById(R.id.clear_password_img);
        clearPasswordImg.setOnClickListener(this);
        // The timer is built on the get-code view, which is also the view clicked to request a
        // code.
        timeCountUtil = new TimeCountUtil(getCodeText);
        passwordTipText = (TextView) findViewById(R.id.tip_text);
        loginModule = new LoginModule();
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or valid text shows the neutral format hint; anything else shows the
                // warning hint in the other colour.
                if ((PhoneUtils.isPwdValid(s.toString())) || s.length() == 0) {
                    passwordTipText.setTextColor(-6710887);
                    passwordTipText.setText(R.string.password_type);
                } else {
                    passwordTipText.setTextColor(-1764846);
                    passwordTipText.setText(R.string.password_tip);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 手机号按 3-4-4 格式自动插入空格
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box is left alone, so clearing the field never triggers a rewrite.
                if (s == null || s.length() == 0) return;
                // Rebuilds the text: spaces are dropped except at index 3 or 8, and a space is
                // inserted before the 4th and 9th kept characters, giving 3-4-4 groups. Example:
                // typing a fourth digit makes "1381"; at i=3 the builder reaches length 4 with '1'
                // last, so a space goes in before it, giving "138 1".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9)) {
                            char c = sb.charAt(sb.length() - 1);
                            if (c != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }
                // Rewrites only when the rebuild differs; setText fires this watcher again, and
                // for "138 1" the rebuild equals the input, which ends the repeat.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor goes just after the edited character and steps past a space the
                    // rebuild placed there, moving back instead on a deletion. Example: typing the
                    // fourth digit gives start=3 and before=0; sb.charAt(3) is a space, so index
                    // becomes 3+1+1=5, the end of "138 1".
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
                    phoneEdit.setText(sb.toString());
                    phoneEdit.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Disposing the code request keeps its callback from touching this screen's views after it
        // is destroyed, and cancelling the timer stops further ticks.
        if (getCodeDisposable != null) {
            getCodeDisposable.dispose();
        }
        if (timeCountUtil != null) {
            timeCountUtil.cancel();
        }
        super.onDestroy();
    }
}
