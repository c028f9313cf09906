/*
 * Shows the signed-in account read from SharedPrefsConfig and lets the user change it. The name
 * can be set once through a dialog that calls LoginModule.updateName, the avatar through
 * TakePhotoActivity and the password through SetPasswordActivity, and there is a link to device
 * management. The activity is the click listener for its rows and for the dialog's buttons, and
 * onClick dispatches on view id. initData is the single refresh path: it runs in onCreate, after a
 * successful name update and after most activity results, and re-reads every field from
 * preferences.
 */
package com.lorvolin.chaincode.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.login.LoginModule;
import com.lorvolin.chaincode.login.LoginResult;
import com.lorvolin.chaincode.login.SaveUserMessage;
import com.lorvolin.chaincode.mine.headphoto.TakePhotoActivity;
import com.lorvolin.chaincode.mine.headphoto.UserEntity;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.PhoneUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CircleIconImageView;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.HashMap;

public class AccountAndSaveActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBarView;
    private EditText nameEdit;
    private CircleIconImageView headImg;
    private TextView nameText, phoneText, hasSetPasswordText;

    private ImageView nameArrorImg;

    private AlertDialog requestDialog;

    /**
     * Copy of the stored name-edited flag, taken by initData; a value of 0 makes the name row
     * clickable.
     */
    private int hasEditedName;


    private RelativeLayout userNameLayout;
    private RelativeLayout passwordLayout;
    private RelativeLayout deviceLayout;


    /**
     * Fills the views from preferences, and may run several times while the screen is open.
     */
    public void initData() {
        SharedPrefsConfig prefsConfig = SharedPrefsConfig.getInstance(ContextHolder
                .getContext());
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(prefsConfig.getUserName());
        if (prefsConfig.getUserHeadImgUrl() != null)
            Glide.with(this).load(prefsConfig.getUserHeadImgUrl()).into(headImg);
        hasEditedName = prefsConfig.getHasEditedName();
        // A stored password flag of 0 shows the password_text hint; any other value hides it.
        if (prefsConfig.getHasPassword() == 0) {
            //没有密码
            hasSetPasswordText.setVisibility(View.VISIBLE);
        } else
            hasSetPasswordText.setVisibility(View.GONE);
        // Once the flag is non-zero, the arrow is hidden and the row loses its selector. A
        // listener set on an earlier pass stays attached, which is why onClick checks the stored
        // flag again before opening the dialog.
        if (hasEditedName == 0) {  //设置名字
            userNameLayout.setOnClickListener(this);
            userNameLayout.setBackgroundResource(R.drawable.rect_selector);
        } else {
            nameArrorImg.setVisibility(View.INVISIBLE);
            userNameLayout.setBackgroundColor(Color.WHITE);

        }
        String phone = prefsConfig.getPhone();
        // The phone is masked by keeping its first three characters and its eighth to eleventh
        // characters, e.g. "12345678901" becomes "123****8901"; an empty phone leaves the text
        // view untouched.
        if (!TextUtils.isEmpty(phone)) {
            StringBuffer buffer=new StringBuffer();
            buffer.append(phone.substring(0, 3)).append("****").append(phone.substring(7, 11));
            String phoneStr = buffer.toString();
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText(phoneStr);
        }
    }



    AlertDialog dialog;

    /**
     * Builds and shows a fresh name dialog on every call, and binds nameEdit to its input so the
     * confirm branch of onClick can read it.
     */
    public void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.dialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.update_name_dialog_layout,
                null);
        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        dialogView.findViewById(R.id.comfirm_btn).setOnClickListener(this);
        nameEdit = (EditText) dialogView.findViewById(R.id.name_edit);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();

        WindowManager.LayoutParams lp;
        Window window = dialog.getWindow();
        lp = window.getAttributes();
        // The width is set after show() so the change applies to the window now displayed: it is
        // the screen width less dp2px(80), e.g. 1080 − 240 = 840 pixels if dp2px(80) returns 240.
        lp.width = ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(80.0F);
        window.setAttributes(lp);

        // The progress dialog is created only here, so it stays null until the name dialog has
        // been opened; the update callbacks check for null before using it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.app_loading));
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code used for TakePhotoActivity. With a userEntity extra, the new
        // avatar URL is shown and also stored, so the next initData shows the same image. Every
        // other result, including request 0 from SetPasswordActivity or 102 without data, reloads
        // all fields through initData.
        if (requestCode == 102 && data != null) {
            UserEntity userEntity = (UserEntity) data.getSerializableExtra("userEntity");
            if (userEntity != null) {
                Glide.with(this).load(userEntity.getData().getUserHeadImgUrl()).into(headImg);
                SharedPrefsConfig.getInstance().setUserHeadImgUrl(userEntity.getData()
                        .getUserHeadImgUrl());
            }

        } else
            initData();
    }

    ProgressDialog progressDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left:
                finish();
                break;
            case R.id.name_layout:
                // Re-reads the flag from preferences rather than using the hasEditedName field.
                if (SharedPrefsConfig.getInstance().getHasEditedName() ==0)
                    initDialog();
                break;
            case R.id.head_layout: //点击头像
                startActivityForResult(new Intent(this, TakePhotoActivity.class), 102);
                break;
            case R.id.password_layout:
                startActivityForResult(new Intent(this, SetPasswordActivity.class), 0);
                break;
            case R.id.device_layout:
                //设备管理
                startActivity(new Intent(this, DeviceManagerActivity.class));
                break;
            case R.id.cancel_btn:
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                break;
            case R.id.comfirm_btn:
                String name = nameEdit.getText().toString();
                // Only ASCII spaces are removed, and the remaining length must be 2 to 10, e.g. "a
                // b" becomes "ab" and passes this check.
                name = name.replace(" ", "");
                if (name.length() < 2 || name.length() > 10) {
                    ToastUtils.showToast(R.string.username_limit);
                    break;
                }
                // The name format is checked by PhoneUtils.checkNickName; failing it shows a toast
                // and leaves the dialog open for another try.
                if (!PhoneUtils.checkNickName(name)) {
                    ToastUtils.showToast(R.string.username_illegal);
                    break;
                }
                LoginModule module = new LoginModule();

                HashMap<String, String> map = new HashMap<>();
                map.put("userId", AppUtils.getUserId());
                map.put("userName", name);

                module.updateName(map, new Observer<LoginResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (progressDialog != null && !progressDialog.isShowing())
                            progressDialog.show();
                    }

                    @Override
                    public void onNext(LoginResult value) {
                        // Only the result code "00000000" saves the returned profile, refreshes
                        // the screen and closes the name dialog; any other code shows the returned
                        // message and keeps the dialog open.
                        if (value.getResultCode().equals("00000000")) {
                            SaveUserMessage.updateSharedPreferences(value);
                            initData();
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                        } else
                            ToastUtils.showToast(value.getResultMsg());
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    // A failed request keeps the name dialog open; it only hides the progress
                    // dialog and shows a failure toast.
                    @Override
                    public void onError(Throwable e) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        ToastUtils.showToast(R.string.update_name_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.accout_save_layout);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitleBar(getString(R.string.account_save), View.VISIBLE, View.GONE,
                View.GONE, View.GONE);
        titleBarView.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hasSetPasswordText = (TextView) findViewById(R.id.password_text);

        passwordLayout = (RelativeLayout) findViewById(R.id.password_layout);
        passwordLayout.setOnClickListener(this);
        // The name row gets its click listener in initData, and only while the stored flag is 0.
        userNameLayout=(RelativeLayout) findViewById(R.id.name_layout);

        findViewById(R.id.device_layout).setOnClickListener(this);
        findViewById(R.id.head_layout).setOnClickListener(this);
        headImg = (CircleIconImageView) findViewById(R.id.user_head_img);
        nameText = (TextView) findViewById(R.id.user_name_text);
        phoneText = (TextView) findViewById(R.id.phone_text);
        nameArrorImg = (ImageView) findViewById(R.id.arror_right_img);
        initData();
    }
}
