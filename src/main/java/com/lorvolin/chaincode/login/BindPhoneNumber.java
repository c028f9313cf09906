/*
 * Screen that binds a phone number to the user id kept in shared preferences. The phone field
 * reformats itself into 3-4-4 groups and rejects typed spaces. The get-code and submit buttons
 * pass the input to BindPresenter, which answers through the BindPhoneContract.View methods. A
 * successful code request starts the countdown on the get-code label and a failed one cancels it;
 * a successful bind broadcasts and closes the screen. initView must run before initData, because
 * the countdown is built on the get-code TextView.
 */
package com.lorvolin.chaincode.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.utils.PhoneUtils;
import com.lorvolin.chaincode.utils.TimeCountUtil;
import com.lorvolin.chaincode.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class BindPhoneNumber extends BaseActivity implements View.OnClickListener, BindPhoneContract.View {

    /**
     * Holds the number with its display spaces, so every reader strips them before validating.
     */
    EditText mPhoneEdit;
    private TextView mGetCode;
    private EditText mCodeOrPsEdit;
    private BindPresenter mBindPresenter;
    private TimeCountUtil timeCountUtil; // 计时工具类
    private WeakReference<Context> mWeakReference;  //如果需要使用context对象 则传入mWeakReference 这样可以更安全的使用context,避免内存泄露
    private SharedPrefsConfig mShare;  //用于获取userid
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone);
        initView();
        initData();
    }



    @Override
    protected void onDestroy() {
        if (timeCountUtil != null) {
            timeCountUtil.cancel();
        }
        super.onDestroy();
    }

    private void initData() {
        // Created once and shared with the presenter, which uses it only to look up fallback
        // message strings.
        if (mWeakReference == null) {
            mWeakReference = new WeakReference<Context>(this);
        }
        mBindPresenter = new BindPresenter(this, mWeakReference);
        timeCountUtil = new TimeCountUtil(mGetCode);
        // Read on submit to supply the user id that the number is bound to.
        mShare = SharedPrefsConfig.getInstance(ContextHolder.getContext());
    }

    private void initView() {
        findViewById(R.id.close_view).setOnClickListener(this);
        mPhoneEdit = (EditText) findViewById(R.id.input_phone);
        mCodeOrPsEdit = (EditText) findViewById(R.id.input_code);
        mGetCode = (TextView) findViewById(R.id.get_code);
        mGetCode.setOnClickListener(this);
        findViewById(R.id.begin_log).setOnClickListener(this);


        // Reformats on every change. setText below fires this listener again, but the second pass
        // rebuilds the same string and stops at the equality check.
        mPhoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null && s.length() != 0) {
                    // 中间值
                    StringBuilder nstr = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        // A space is kept only at index 3 or 8, where a formatted number has its
                        // separators; any other space is a stale separator shifted by an edit and
                        // is dropped.
                        if (!(i == 3 || i == 8)
                                && s.charAt(i) == ' ') {
                            continue;
                        } else {
                            nstr.append(s.charAt(i));
                            //按3-4-4的格式在第4位和第9位插入空格
                            if((nstr.length() == 4 || nstr.length() == 9) && nstr.charAt(nstr.length() - 1) != ' ' ){
                                // Worked example: typing 1381 gives nstr 1381 at length 4, so a
                                // space goes before the last digit, giving 138 1; length 9 gets
                                // the second gap the same way.
                                nstr.insert(nstr.length() - 1,' ');
                            }
                        }
                    }
                    // 如果等于s，就不变
                    if (!nstr.toString().equals(s.toString())) {
                        // By default the cursor goes after the edited character. Typing the fourth
                        // digit of 1381 has start 3 and before 0, and nstr has a space at index 3,
                        // so index becomes 5, after 138 1.
                        int index = start + 1;
                        // 如果该位置是空格
                        if (nstr.charAt(start) == ' ') {
                            // 如果是输入状态，就让光标往后移一位
                            if (before == 0) {
                                index++;
                            } else {
                                // 删除状态，就前移一位
                                index--;
                            }
                        } else if(before == 1){
                            // A one-character delete that lands on a digit leaves the cursor at
                            // start. Deleting the 3 from 138 1234 5678 reflows the text to 181
                            // 2345 678 with the cursor at 1.
                            index--;
                        }
                        // 更新格式化后的文本并设置光标位置
                        mPhoneEdit.setText(nstr.toString());
                        mPhoneEdit.setSelection(index);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Installed after the watcher; the limit of 13 characters fits 11 digits plus the two
        // display spaces.
        setEditTextInhibitInputSpace(mPhoneEdit);
    }

    @Override
    public void setCodeFial() {
        // 如果获取倒计时失败，暂停倒计时
        if (timeCountUtil != null) {
            timeCountUtil.cancel();
        }
    }
    @Override
    public void closeActivity(String msg) {
        // Because the dialog is not cancelable, back cannot close it and the user must choose.
        // Confirm broadcasts updateStype and closes the screen; cancel only hides the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendBroadcast(new Intent("updateStype"));  //发送广播后关闭当前界面
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
        // The timer is finished and cancelled at once, without waiting for the user's choice in
        // the dialog.
        if(timeCountUtil != null){
            timeCountUtil.onFinish();
            timeCountUtil.cancel();
        }
    }
    @Override
    public void getPhoneCodeSuccess() {
        // Called only after the server accepts the code request. The focus calls then move input
        // to the code field.
        timeCountUtil.start();
        if (mCodeOrPsEdit != null) {
            mCodeOrPsEdit.setFocusable(true);
            mCodeOrPsEdit.setFocusableInTouchMode(true);
            mCodeOrPsEdit.requestFocus();
        }
    }

    /**
     *   登录成功发送广播    关闭登录页面
     *
     */
    @Override
    public void loginSuccess() {
        sendBroadcast(new Intent("closelogin"));
        Intent intent = new Intent("loginsuccess");
        // isAgain is read from a static field on LoginActivity and handed to receivers of
        // loginsuccess.
        intent.putExtra("isAgain",LoginActivity.isAgain);
        sendBroadcast(intent);
        finish();
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.close_view:
                finish();
                break;
            case R.id.get_code:
                // The display spaces are removed before the emptiness and mobile-number checks.
                String phone = mPhoneEdit.getText().toString();
                if (!TextUtils.isEmpty(phone))
                    phone = phone.replaceAll(" ","");
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(R.string.input_phone);
                } else if (!PhoneUtils.isMobileNum(phone)) {
                    ToastUtils.showToast(R.string.input_right_phone);
                } else {
                    // 获取验证码
                    mBindPresenter.getPhoneCodeForLogin(phone);
                }
                break;
            case R.id.begin_log:  //绑定手机号码
                // The raw text is passed on with its spaces; loginForCode strips them and
                // validates both fields itself.
                String phones = mPhoneEdit.getText().toString();
                String mCode = mCodeOrPsEdit.getText().toString();
                mBindPresenter.loginForCode(phones, mCode,mShare.getUserId());
                break;

        }
    }

    public void setEditTextInhibitInputSpace(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly one space is blocked. Pasted text that
                // contains spaces passes, and the watcher then removes any misplaced ones.
                if (source.equals(" ")) return "";
                return source;
            }
        }});
    }
}
