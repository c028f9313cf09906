/*
 * Profile screen that shows the logged-in user's name, a masked phone number and an update version
 * label, with entries to the device, purchase, cache, feedback and about pages. Every state
 * decision reads SharedPrefsConfig in initData. initData runs at creation, after any screen opened
 * with LOGIN_RESULT returns, after logout and after a successful rename. onClick handles both the
 * screen's rows and the rename dialog's buttons, because initDialog registers this activity on
 * those buttons too. Logout and renaming go through LoginModule, whose observers update local user
 * data and then call initData again.
 */
package com.lorvolin.chaincode.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cachemanagement.downloadstatus.FileDownLoadStatusActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.download.DownManager;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.chaincode.feedback.feedbackedit.FeedbackEditActivity;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.login.LoginModule;
import com.lorvolin.chaincode.login.LoginResult;
import com.lorvolin.chaincode.login.SaveUserMessage;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.PhoneUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class MineActivity extends AppCompatActivity implements View.OnClickListener {

    private View deviceLayout;
    private View aboutLayout;
    private View feedbackLayout;
    private View buyRecordLayout;
    private View cacheLayout;
    private Button logoutBtn;
    private Button loginBtn;
    private ImageView backImg;
    private TextView nameText;
    private TextView phoneText;
    private TextView versionText;
    private AlertDialog requestDialog;
    /**
     * Rename dialog; initDialog replaces it with a new one each time it runs.
     */
    AlertDialog dialog;
    private EditText nameEdit;
    /**
     * Created in initDialog, so it stays null until the rename dialog has been opened once; the
     * callbacks check for that.
     */
    ProgressDialog progressDialog;
    /**
     * Request code for every screen whose return should refresh the login state.
     */
    public static final int LOGIN_RESULT = 101;
    private boolean isLogin = false;
    /**
     * Read from preferences; only 0 makes the name tappable for renaming.
     */
    private int hasEditedName = 0;

    /**
     * Rebuilds the visible state from stored preferences. It writes to the views, so it must run
     * only after onCreate has found them.
     */
    public void initData() {
        SharedPrefsConfig sharedPrefsConfig = SharedPrefsConfig.getInstance(ContextHolder.getContext());
        isLogin = sharedPrefsConfig.getIsLogin();
        if (isLogin) {
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(sharedPrefsConfig.getUserName());
            String phone = sharedPrefsConfig.getPhone();
            // Keeps the first three characters and the characters at indexes 7 to 10, so an
            // 11-digit "12345678901" is shown as "123****8901".
            if (!TextUtils.isEmpty(phone)) {
                StringBuffer phoneBuffer = new StringBuffer();
                phoneBuffer.append(phone.substring(0, 3)).append("****").append(phone.substring(7, 11));
                phoneText.setVisibility(View.VISIBLE);
                phoneText.setText(phoneBuffer.toString());
            }
            loginBtn.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.VISIBLE);
        } else {
            nameText.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
            logoutBtn.setVisibility(View.GONE);
        }
        // Cleared first so that a listener left from an earlier call is removed once the name has
        // been edited.
        nameText.setOnClickListener(null);
        hasEditedName = sharedPrefsConfig.getHasEditedName();
        if (hasEditedName == 0) {
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initDialog();
                }
            });
        }

        String versionName = SharedPrefsConfig.getInstance(ContextHolder.getContext()).getVersionCode();
        // The label appears only when AppUtils reports an update for the stored version.
        if (AppUtils.isNeedUpdated(versionName)) {
            if (!TextUtils.isEmpty(versionName)) {
                // Drops the last dotted part, so "2.3.1" becomes "2.3"; a value with no dot is
                // shown whole.
                if (versionName.contains(".")) {
                    try {
                        versionName = versionName.substring(0, versionName.lastIndexOf("."));
                    } catch (Exception E) {
                        E.printStackTrace();

                    }
                }
            }

            versionText.setText(versionName);
            versionText.setVisibility(View.VISIBLE);
        } else {
            versionText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh rename dialog on each call; its cancel and confirm buttons route to onClick.
     */
    public void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        final View textEntryView = LayoutInflater.from(this).inflate(R.layout.update_name_dialog_layout, null);
        textEntryView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        textEntryView.findViewById(R.id.comfirm_btn).setOnClickListener(this);
        nameEdit = (EditText) textEntryView.findViewById(R.id.name_edit);
        builder.setView(textEntryView);
        dialog = builder.create();

        // Shown before its window attributes are changed; the width is then set to the screen
        // width minus 80 dp.
        dialog.show();
        WindowManager.LayoutParams params = dialog
                .getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(80.0F);
        dialog.getWindow().setAttributes(params);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.app_loading));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for any request made with this code, whatever result the other screen set, so
        // a login done elsewhere shows up here.
        if (requestCode == LOGIN_RESULT) {
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        Log.i(getLocalClassName(), "mine_click_id :" + view.getId());
        switch (view.getId()) {
            // The device row opens AccountAndSaveActivity for a logged-in user and the login
            // screen otherwise; both use LOGIN_RESULT, so this screen refreshes on return.
            case R.id.device_layout:
                if (isLogin) {
                    startActivityForResult(new Intent(this, AccountAndSaveActivity.class), LOGIN_RESULT);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_RESULT);
                }
                break;
            case R.id.back_img:
                finish();
                break;
            case R.id.login_btn:
                startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_RESULT);
                break;
            case R.id.buy_record_layout:
                if (isLogin) {
                    startActivity(new Intent(this, BuyRecordActivity.class));
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_RESULT);
                }

                break;
            case R.id.my_cache_layout:
                Intent intent = new Intent(this, FileDownLoadStatusActivity.class);
                intent.putExtra("from", 7);
                startActivity(intent);
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(this, FeedbackEditActivity.class));
                break;
            case R.id.about_layout:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.logout_btn:
                LoginModule loginModule = new LoginModule();
                // Local user data is cleared whether the server call succeeds or fails, so the
                // screen always returns to the logged-out state; only success also posts the
                // MessageEvent to EventBus.
                loginModule.loginOut(AppUtils.getUserId(), new Observer<LoginResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginResult value) {
                        SaveUserMessage.logout();
                        initData();
                        EventBus.getDefault().post(new MessageEvent(8194));
                    }

                    @Override
                    public void onError(Throwable e) {
                        SaveUserMessage.logout();
                        initData();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                // Stopping downloads runs on its own thread, started at once without waiting for
                // the logout reply.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DownManager.getInstance().stopAllDown();
                    }
                }).start();
                break;
            case R.id.cancel_btn:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.comfirm_btn:
                // All spaces are removed before the checks, so "a b" becomes "ab" and passes the 2
                // to 10 length check.
                String userName = nameEdit.getText().toString().replace(" ", "");
                //判断用户名长度
                if (userName.length() < 2 || userName.length() > 10) {
                    ToastUtils.showToast(R.string.username_limit);
                    break;
                }
                //判断用户名是否符合规定
                if (!PhoneUtils.checkNickName(userName)) {

                    ToastUtils.showToast(R.string.username_illegal);
                    break;
                }

                // Sends the user id and the cleaned name; the progress dialog shows while the
                // request runs.
                LoginModule module = new LoginModule();
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", AppUtils.getUserId());
                params.put("userName", userName);
                module.updateName(params, new Observer<LoginResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onNext(LoginResult value) {
                        // Only the result code "00000000" counts as success. Then the saved user
                        // data is updated from the reply, initData redraws the name and the dialog
                        // closes. Any other code shows the server's message and leaves the dialog
                        // open for another try.
                        if (value.getResultCode().equals("00000000")) {
                            SaveUserMessage.updateSharedPreferences(value);
                            initData();
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } else {
                            ToastUtils.showToast(value.getResultMsg());
                        }
                        // The progress dialog is closed on both branches, so it does not stay up
                        // after a reply.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // On failure the rename dialog stays open.
                        ToastUtils.showToast(R.string.update_name_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_layout);
        buyRecordLayout = (View) findViewById(R.id.buy_record_layout);
        buyRecordLayout.setOnClickListener(this);
        cacheLayout = (View) findViewById(R.id.my_cache_layout);
        cacheLayout.setOnClickListener(this);
        deviceLayout = (View) findViewById(R.id.device_layout);
        deviceLayout.setOnClickListener(this);
        aboutLayout = (View) findViewById(R.id.about_layout);
        aboutLayout.setOnClickListener(this);
        feedbackLayout = findViewById(R.id.rl_feedback);
        feedbackLayout.setOnClickListener(this);
        logoutBtn = (Button) findViewById(R.id.logout_btn);
        logoutBtn.setOnClickListener(this);
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.name_text);
        phoneText = (TextView) findViewById(R.id.id_text);
        versionText = (TextView) findViewById(R.id.verison_text);
        // Runs after every view above has been found, since initData writes to them.
        initData();
    }
}
