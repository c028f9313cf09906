/*
 * Shows the account page of the app, with the login state, a masked phone number, an editable
 * nickname, a version label and the size of the on-disk "model" cache that can be cleared. Views
 * are bound once by initView, and initData then redraws them from SharedPrefsConfig. initData is
 * called again after login events, activity results, logout and a nickname change. The cache size
 * is summed on an executor thread and posted to MyHandler, which writes the label on the thread
 * that created it. A busy flag stops a second computation from starting while one runs. Clearing
 * goes through DeleteCacheDialog, which calls back into deleteFile.
 */
package com.lorvolin.chaincode.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cache.DiskLruCache;
import com.lorvolin.chaincode.cachemanagement.downloadstatus.FileDownLoadStatusActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.download.DownManager;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.chaincode.feedback.feedbackedit.FeedbackEditActivity;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.login.LoginModule;
import com.lorvolin.chaincode.login.LoginResult;
import com.lorvolin.chaincode.login.SaveUserMessage;
import com.lorvolin.chaincode.mine.headphoto.ShowImageActivity;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.FileUtils;
import com.lorvolin.chaincode.utils.PhoneUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.common.ExecutorThread;
import com.lorvolin.chaincode.widgets.normal.CircleIconImageView;
import com.lorvolin.chaincode.widgets.normal.DeleteCacheDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts both as the click listener for every row and button in the layout and as the callback that
 * DeleteCacheDialog invokes once the user confirms deletion.
 */
public class MineFragment extends Fragment implements View.OnClickListener, DeleteCacheDialog.DeletFileBack {
    private View rootView;
    private View buyRecordLayout, cacheLayout, likeLayout, deviceLayout, aboutLayout;
    private View feedbackLayout;
    private Button logoutBtn, loginBtn;
    private CircleIconImageView headImg;
    private TextView nameText, phoneText, titleName, versionText;
    AlertDialog dialog;
    private EditText nameEdit;
    private AlertDialog requestDialog;
    /**
     * Refreshed from preferences by each initData call; onClick reads it to choose between the
     * real screen and LoginActivity.
     */
    private boolean isLogin = false;
    /**
     * A value of 0 lets a tap on the name open the rename dialog; any other value leaves the name
     * with no click listener.
     */
    private int hasEditedName = 0;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Button titleBtn;
    View titleLayout;
    ProgressDialog progressDialog;
    TextView mCacheFileSizeText;
    DeleteCacheDialog mDeleteCacheDialog;
    MyHandler mMyHandler;
    /**
     * Starts as null, so the first offset callback always records a state.
     */
    CollapsingToolbarLayoutState state;
    /**
     * Set before a size computation starts and cleared only by MyHandler on FILESIZESUCCESS or
     * DELETEING. It blocks overlapping computations and makes the clear button answer with a toast
     * while it is true.
     */
    boolean isLoadIngCacheData = false;

    /**
     * The three values below are Message.what codes handled by MyHandler.
     */
    private static final int FILESIZESUCCESS = 1;
    private static final int FILEBEGIN = 2;
    private static final int DELETEING = 3;

    EventBus eventBus;

    /**
     * Deletes the direct children of the "model" cache directory and returns true if at least one
     * delete succeeded. It returns false for a missing or empty directory.
     */
    private boolean clearCache(){
        boolean isSuccess = false;
        File cacheDir = DiskLruCache.getDiskCacheDir(getActivity(),"model");
        if(cacheDir.exists()){
            File[] files = cacheDir.listFiles();
            if(files != null && files.length > 0){
                for (int i = 0;i<files.length;i++){
                    // delete() is called before the ||, so every file is still tried after one
                    // success. With the operands swapped, short-circuiting would skip the
                    // remaining deletes.
                    isSuccess = files[i].delete() || isSuccess;
                }
            }else{
                // With an empty directory the label is reset to "0B" here, because the caller only
                // resets it when true is returned.
                if(mMyHandler != null)mMyHandler.sendEmptyMessage(DELETEING);
                ToastUtils.showToast("缓存目录为空");
            }
        }
        return  isSuccess;
    }

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it alive.
     * Messages that arrive after the fragment is collected are dropped.
     */
    static class MyHandler extends Handler{
        private WeakReference<MineFragment> contexts;
        public MyHandler(MineFragment activity){
            contexts = new WeakReference<MineFragment>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(contexts != null){
            MineFragment context = contexts.get();
            if(context != null){
            switch (msg.what){
                // obj carries the autoboxed long total from loadCacheFile, which is why it is cast
                // to Long.
                case FILESIZESUCCESS:
                    context.mCacheFileSizeText.setText(FileUtils.formatSize((Long)msg.obj));
                    context.isLoadIngCacheData = false;
                    break;
                // Shows a placeholder while summing; the busy flag stays set, since only the two
                // final messages clear it.
                case FILEBEGIN:
                    context.mCacheFileSizeText.setText("计算中...");
                    break;
                // Used for both "nothing cached" and "just cleared". The clear button treats the
                // label text "0B" as meaning there is nothing to delete.
                case DELETEING:
                    context.mCacheFileSizeText.setText("0B");
                    context.isLoadIngCacheData = false;
                    break;
            }
            }
        }
        }
    }

    /**
     * The Bundle is empty; no arguments are read anywhere in this class.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs when DeleteCacheDialog confirms. The label is reset and the success toast shown only
     * when clearCache reports at least one deleted file.
     */
    @Override
    public void deleteFile() {
        if(clearCache()){
            if(mMyHandler != null)mMyHandler.sendEmptyMessage(DELETEING);
            ToastUtils.showToast("清除成功");
        }
    }

    /**
     * Must run after initView, because every view it touches is bound there. It is safe to call
     * repeatedly: each call rebuilds the handler, resets listeners and visibilities, reuses the
     * existing DeleteCacheDialog and starts a cache-size computation.
     */
    public void initData() {
        // Replaces the previous handler. A computation already running sends to whichever handler
        // the field holds when it posts.
        mMyHandler = new MyHandler(this);
        SharedPrefsConfig prefsConfig = SharedPrefsConfig.getInstance(ContextHolder.getContext());
        isLogin = prefsConfig.getIsLogin();
        // A logged-in user sees the name, avatar, phone number and logout button; otherwise both
        // login buttons are shown and the personal views are hidden.
        if (isLogin) {
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(prefsConfig.getUserName());
            titleName.setVisibility(View.VISIBLE);
            titleName.setText(prefsConfig.getUserName());
            headImg.setVisibility(View.VISIBLE);
            if (prefsConfig.getUserHeadImgUrl() != null) {
                Glide.with(this).load(prefsConfig.getUserHeadImgUrl()).into(headImg);
            } else {
                Glide.with(this).load(R.drawable.default_preson_icon).into(headImg);
            }
            // Masks the middle digits by keeping characters 0-2 and 7-10. For example,
            // "12345678901" becomes "123****8901".
            String phone = prefsConfig.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                StringBuffer sb = new StringBuffer();
                sb.append(phone.substring(0, 3));
                sb.append("****");
                sb.append(phone.substring(7, 11));
                phoneText.setVisibility(View.VISIBLE);
                phoneText.setText(sb.toString());
            }
            titleBtn.setVisibility(View.GONE);
            loginBtn.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.VISIBLE);
        } else {
            titleName.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            headImg.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
            titleBtn.setVisibility(View.VISIBLE);
            logoutBtn.setVisibility(View.GONE);
        }
        // Cleared first so that once the name has been edited, the listener set by an earlier call
        // no longer opens the rename dialog.
        nameText.setOnClickListener(null);
        hasEditedName = prefsConfig.getHasEditedName();
        if (hasEditedName == 0) {
            nameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    initDialog();
                }
            });
        }
        // The label is only shown when AppUtils.isNeedUpdated accepts the stored version string.
        String versionCode = SharedPrefsConfig.getInstance(ContextHolder.getContext()).getVersionCode();
        if (AppUtils.isNeedUpdated(versionCode)) {
            if (!TextUtils.isEmpty(versionCode) && versionCode.contains(".")) {
                try {
                    // Drops the last dotted part, so "2.3.1" is shown as "2.3".
                    versionCode = versionCode.substring(0, versionCode.lastIndexOf("."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            versionText.setText(versionCode);
            versionText.setVisibility(View.VISIBLE);
        } else {
            versionText.setVisibility(View.GONE);
        }
        // Created once and kept across calls; only the callback is set again each time.
        if(mDeleteCacheDialog == null){
            mDeleteCacheDialog = new DeleteCacheDialog(getActivity());
        }
        mDeleteCacheDialog.setDeletFileBack(this);
        loadCacheFile();
    }

    /**
     * Builds a new rename dialog on each name tap. It also creates the ProgressDialog that the
     * confirm path shows during the request.
     */
    public void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.dialog);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.update_name_dialog_layout, null);
        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        dialogView.findViewById(R.id.comfirm_btn).setOnClickListener(this);
        nameEdit = (EditText) dialogView.findViewById(R.id.name_edit);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();
        // Width is changed after show() and then written back. For example, a 1080 px screen where
        // dp2px(80) returns 240 gets an 840 px wide dialog.
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dp2px(80.0F);
        dialog.getWindow().setAttributes(layoutParams);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.app_loading));
    }

    /**
     * Binds the views of the cached rootView and sends nearly every click to onClick. The
     * cache-clear row and the app bar offset get their own listeners.
     */
    public void initView() {
        mCacheFileSizeText = (TextView)rootView.findViewById(R.id.cache_size);
        headImg = (CircleIconImageView) rootView.findViewById(R.id.person_head_img);
        headImg.setOnClickListener(this);
        buyRecordLayout = rootView.findViewById(R.id.buy_record_layout);
        buyRecordLayout.setOnClickListener(this);
        cacheLayout = rootView.findViewById(R.id.my_cache_layout);
        cacheLayout.setOnClickListener(this);
        likeLayout = rootView.findViewById(R.id.my_like_layout);
        likeLayout.setOnClickListener(this);
        deviceLayout = rootView.findViewById(R.id.device_layout);
        deviceLayout.setOnClickListener(this);
        aboutLayout = rootView.findViewById(R.id.about_layout);
        aboutLayout.setOnClickListener(this);
        feedbackLayout = rootView.findViewById(R.id.rl_feedback);
        feedbackLayout.setOnClickListener(this);
        logoutBtn = (Button) rootView.findViewById(R.id.logout_btn);
        logoutBtn.setOnClickListener(this);
        loginBtn = (Button) rootView.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        nameText = (TextView) rootView.findViewById(R.id.name_text);
        phoneText = (TextView) rootView.findViewById(R.id.id_text);
        titleLayout = rootView.findViewById(R.id.title_layout);
        titleBtn = (Button) rootView.findViewById(R.id.title_login_btn);
        titleBtn.setOnClickListener(this);
        titleName = (TextView) rootView.findViewById(R.id.title_name_text);
        rootView.findViewById(R.id.program_view).setOnClickListener(this);
        versionText = (TextView) rootView.findViewById(R.id.verison_text);
        collapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing);
        AppBarLayout mAppBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar);
        // Tracks how far the app bar is collapsed, so the title bar appears when it is fully
        // collapsed and disappears when it starts to expand.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means fully expanded. Offsets reach minus the total scroll range
                // when fully collapsed, hence the abs comparison.
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        titleLayout.setVisibility(View.VISIBLE);
                        state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                    }
                } else {
                    // titleLayout is hidden only when leaving COLLAPSED for the in-between range,
                    // and the state check keeps this to once per transition.
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            titleLayout.setVisibility(View.GONE);
                        }
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                    }
                }
            }
        });
        // Opens the confirmation dialog only when no computation is running and the label is not
        // "0B".
        rootView.findViewById(R.id.clean_system_cache).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//清除缓存
                if(isLoadIngCacheData == true){
                    ToastUtils.showToast("正在计算，请稍后...");
                }else {
                    String cacheDataSize = mCacheFileSizeText.getText().toString();
                    if(!TextUtils.isEmpty(cacheDataSize) && "0B".equals(cacheDataSize)){
                        ToastUtils.showToast("没有缓存数据");
                    }else if(mDeleteCacheDialog != null){
                        mDeleteCacheDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Sums the lengths of the direct children of the "model" cache directory on the shared
     * executor. The result is posted to MyHandler rather than set on the view from the background
     * thread.
     */
    public void loadCacheFile(){
        // The guard allows one computation at a time. A call while the flag is set does nothing,
        // and the flag is cleared only when the handler gets a final message.
        if(mMyHandler != null && isLoadIngCacheData == false){
            isLoadIngCacheData = true;
            ExecutorThread.getExecutorThread().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    File cacheDir = DiskLruCache.getDiskCacheDir(getActivity(),"model");
                    if(cacheDir.exists()){
                        if(mMyHandler != null)mMyHandler.sendEmptyMessage(FILEBEGIN);
                        long sumFileSize = 0;
                        File[] files = cacheDir.listFiles();
                        if(files != null && files.length > 0){
                            // Only direct entries are counted. For example, files of 1024 and 2048
                            // bytes post FILESIZESUCCESS with 3072.
                            for (File file: files) {
                                sumFileSize += file.length();
                            }
                            if(mMyHandler != null){
                                // A directory whose files are all zero length is reported the same
                                // way as an empty one, as "0B".
                                if(sumFileSize > 0){
                                    Message message = new Message();
                                    message.what = FILESIZESUCCESS;
                                    message.obj = sumFileSize;
                                    mMyHandler.sendMessage(message);
                                }else {
                                    mMyHandler.sendEmptyMessage(DELETEING);
                                }
                            }
                        }else {
                            mMyHandler.sendEmptyMessage(DELETEING);
                        }
                    }else {
                        if(mMyHandler != null)mMyHandler.sendEmptyMessage(DELETEING);
                    }
                }
            });
        }

    }

    /**
     * Runs on the main thread for every MessageEvent and refreshes the page for the two types
     * listed. 8194 is also the type this fragment posts on logout.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void login(MessageEvent messageEvent) {
        if (messageEvent.getMessageType() == 8195 || messageEvent.getMessageType() == 8194) {
            initData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are bound before initData because initData writes to them. The registration check
        // stops a second registration when this callback runs again.
        initView();
        initData();
        eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every startActivityForResult in this class uses 101, so a return from any of them
        // redraws the page, whatever the resultCode.
        if (requestCode == 101) {
            initData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Rows that need an account send users who are not logged in to LoginActivity instead. The
     * page then refreshes through onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_record_layout:
                if (isLogin) {
                    startActivity(new Intent(getActivity(), BuyRecordActivity.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 101);
                }
                break;
            case R.id.title_login_btn:
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 101);
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(getActivity(), FeedbackEditActivity.class));
                break;
            case R.id.person_head_img:
                Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                // Reads the URL through the no-argument getInstance, unlike initData, which passes
                // the application context.
                intent.putExtra("imgUrl", SharedPrefsConfig.getInstance().getUserHeadImgUrl());
                startActivityForResult(intent, 101);
                break;
            case R.id.program_view:
                startActivity(new Intent(getActivity(), Problem.class));
                break;
            case R.id.about_layout:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.my_cache_layout:
                Intent fileIntent = new Intent(getActivity(), FileDownLoadStatusActivity.class);
                fileIntent.putExtra("from", 7);
                startActivity(fileIntent);
                break;
            case R.id.my_like_layout:
                if (isLogin) {
                    startActivity(new Intent(getActivity(), MyLikeActivity.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 101);
                }
                break;
            case R.id.logout_btn:
                // EventBus delivers this synchronously to login() on the main thread, so initData
                // runs once before the local logout below. It runs again in the Observer
                // callbacks.
                EventBus.getDefault().post(new MessageEvent(8194));
                // Both onNext and onError clear the stored user and redraw, so the local logout
                // happens whatever the server replies.
                new LoginModule().loginOut(AppUtils.getUserId(), new Observer<LoginResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginResult value) {
                        SaveUserMessage.logout();
                        initData();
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
                // Stopping all downloads runs on its own thread so the click handler returns at
                // once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DownManager.getInstance().stopAllDown();
                    }
                }).start();
                break;
            case R.id.device_layout:
                if (isLogin) {
                    startActivityForResult(new Intent(getActivity(), AccountAndSaveActivity.class), 101);
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 101);
                }
                break;
            case R.id.login_btn:
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 101);
                break;
            case R.id.cancel_btn:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.comfirm_btn:
                // Every space is removed before checking the length. For example, " a b " becomes
                // "ab", which has length 2 and passes the 2 to 10 range.
                String name = nameEdit.getText().toString().replace(" ", "");
                int length = name.length();
                if (length >= 2 && length <= 10) {
                    if (!PhoneUtils.checkNickName(name)) {
                        ToastUtils.showToast(R.string.username_illegal);
                        return;
                    }
                    LoginModule loginModule = new LoginModule();
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("userId", AppUtils.getUserId());
                    parms.put("userName", name);
                    // The progress dialog is shown on subscribe and dismissed in both onNext and
                    // onError.
                    loginModule.updateName(parms, new Observer<LoginResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                        }

                        @Override
                        public void onNext(LoginResult value) {
                            // Only this exact result code counts as success. Any other code shows
                            // the server message and leaves the rename dialog open for another
                            // try.
                            if (value.getResultCode().equals("00000000")) {
                                // Preferences are saved before initData, so the redraw reads the
                                // new name and edit flag and may remove the name's click listener.
                                SaveUserMessage.updateSharedPreferences(value);
                                initData();
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } else {
                                ToastUtils.showToast(value.getResultMsg());
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.showToast(R.string.update_name_fail);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else {
                    ToastUtils.showToast(R.string.username_limit);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again after the view is recreated. The views and
        // listeners are still bound again in onActivityCreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mine_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onActivityCreated, so events stop reaching a destroyed
        // fragment.
        eventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The three positions of the app bar tracked by the offset listener; only transitions between
     * them change titleLayout.
     */
    enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }
}
