/*
 * Hosts the app's bottom-tab screen. TabIndicator calls setCurItem, which keeps one fragment per
 * tab in a single container, tagged by tab index, and hides the previous fragment rather than
 * removing it. A separate scan image opens CaptureActivity. onCreate starts a version check and
 * uploads stored collection data. Each onResume checks the signed-in user's token through
 * CheckTokenModule, and queryObserver calls logout when the server returns one specific result
 * code. logout clears the user data, posts a MessageEvent and shows a logout dialog.
 */
package com.lorvolin.chaincode.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.base.checktoken.CheckTokenBean;
import com.lorvolin.chaincode.base.checktoken.CheckTokenModule;
import com.lorvolin.chaincode.biz.main.VersionUpdateManager;
import com.lorvolin.chaincode.chainbook.FragmentPublish;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.entity.DataCollectionBean;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.chaincode.find.FragmentFind;
import com.lorvolin.chaincode.linkmanage.mainpage.LinkMainFragment;
import com.lorvolin.chaincode.login.SaveUserMessage;
import com.lorvolin.chaincode.mine.MineFragment;
import com.lorvolin.chaincode.roomtask.DataCallBackListener;
import com.lorvolin.chaincode.roomtask.Injection;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.PhoneUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.widgets.normal.ShowLoginoutDialog;
import com.lorvolin.chaincode.widgets.normal.TabIndicator;
import com.lorvolin.codescanner.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements TabIndicator.ItemClickListener {

    private TabIndicator indicator;
    private FrameLayout frameLayout;
    private FragmentManager fragmentManager;
    private Fragment curShowFragment;
    private ImageView scanImg;
    /**
     * The tab indexes double as fragment tags in string form; for example, MAIN_MINE is looked up
     * under the tag "4". MAIN_SCAN has no case of its own in setCurItem and falls to the default
     * branch.
     */
    public final static int MAIN_LINK = 0;
    public final static int MAIN_PUBLISH = 1;
    public final static int MAIN_SCAN = 2;
    public final static int MAIN_DISCOVER = 3;
    public final static int MAIN_MINE = 4;
    /**
     * Both are created on first use and then reused for the lifetime of the activity.
     */
    private ShowLoginoutDialog mShowLoginoutDialog;
    private CheckTokenModule mCheckTokenModule;
    public static final int LOGIN_RESULT = 101;


    /**
     * Sends no request when offline, when not logged in, or when the pay user id is empty.
     * Otherwise it posts the device id and that user id, and the answer goes to queryObserver.
     */
    public void checkUserStatus() {
        boolean isCon = NetUtils.checkNetState(ContextHolder.getContext());
        if (!isCon) {
            return;
        }
        SharedPrefsConfig sharedPrefsConfig = SharedPrefsConfig.getInstance(ContextHolder.getContext());
        String userId = sharedPrefsConfig.getPayUserId();
        if (!sharedPrefsConfig.getIsLogin() || TextUtils.isEmpty(userId)) {
            return;
        }
        if (null == mCheckTokenModule) {
            mCheckTokenModule = new CheckTokenModule();
        }
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", PhoneUtils.getPhoneId());
        params.put("unificationId", userId);
        mCheckTokenModule.doCheckData(params, queryObserver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Only onNext acts. onError and onComplete do nothing, so a failed request leaves the stored
     * login untouched.
     */
    private Observer<CheckTokenBean> queryObserver = new Observer<CheckTokenBean>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(CheckTokenBean checkTokenBean) {
            // A null bean or an empty result code is skipped without logging out.
            if (null == checkTokenBean) {
                return;
            }
            String resposeCode = checkTokenBean.getResultCode();
            if (TextUtils.isEmpty(resposeCode)) {
                return;
            }
            // Only this exact code triggers logout; every other code leaves the session in place.
            if ("PLS-00010006".equals(resposeCode)) {
                logout();
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Stored user data is cleared first, then subscribers on the default EventBus get the
     * MessageEvent, then the dialog appears.
     */
    public void logout() {
        SaveUserMessage.logout();
        EventBus.getDefault().post(new MessageEvent(8194));
        // Built once, so repeated logouts show the same dialog instance.
        if (null == mShowLoginoutDialog) {
            mShowLoginoutDialog = new ShowLoginoutDialog(this);
        }
        mShowLoginoutDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        indicator = (TabIndicator) findViewById(R.id.indicator);
        frameLayout = (FrameLayout) findViewById(R.id.fragment);
        scanImg = (ImageView) findViewById(R.id.scan_img);
        scanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ScreenUtils.isTooFastClick rejects with 500L starts no scan screen.
                if (ScreenUtils.isTooFastClick(500L)) {
                    return;
                }
                Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });
        // The version check and the collection-data upload both start once per onCreate, before
        // any tab is shown.
        VersionUpdateManager manage = new VersionUpdateManager();
        manage.checkVerson(this);
        // Usage events kept while offline go up now that the app starts with a network.
        Injection.provideCollectionRepository().getCollectionData(new DataCallBackListener<DataCollectionBean>() {
            @Override
            public void callback(List<DataCollectionBean> data) {
                AppUtils.dataCollectionUp(data);
            }
        });
        // setCurItem uses fragmentManager, so it is assigned before the listener is registered and
        // the indicator initialized.
        fragmentManager = getSupportFragmentManager();
        indicator.setItemClickListener(this);
        indicator.init();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the task back and is consumed, so it does not reach super.onKeyDown.
        // Menu is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            super.openOptionsMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so MobclickAgent sees one page span per visible
        // period.
        MobclickAgent.onPageEnd("MainActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainActivity");
        // The token check repeats on every resume, including the first one after onCreate.
        checkUserStatus();
    }

    /**
     * Goes through the indicator instead of calling setCurItem directly, so the tab bar's own
     * selection handling runs.
     */
    public void setCurIndex(int index) {
        indicator.setCurrentItem(index);
    }

    /**
     * A tab's fragment is created and added only the first time it is selected. Later selections
     * show the same instance, so each tab keeps its state across switches.
     */
    @Override
    public void setCurItem(int position) {
        //1，先拿到FragmentTransaction事务
        FragmentTransaction ft = fragmentManager.beginTransaction();
        //2，隐藏当前显示的Fragment
        if (curShowFragment != null) {
            // The current fragment is hidden in the same transaction that shows or adds the next
            // one, so only one tab is visible after the commit.
            ft.hide(curShowFragment);
        }
        //3，再拿到下一个要显示的Fragment
        switch (position) {
            case MAIN_LINK: {
                // The tag lookup finds the fragment added on an earlier selection, because
                // executePendingTransactions ran at the end of that call.
                LinkMainFragment fragment = (LinkMainFragment) fragmentManager.findFragmentByTag(MAIN_LINK + "");
                if (fragment == null) {
                    fragment = new LinkMainFragment();
                    ft.add(R.id.fragment, fragment, MAIN_LINK + "");
                } else {
                    ft.show(fragment);
                }
                curShowFragment = fragment;
                // Runs on every selection of this tab. On the first selection it runs before the
                // add is committed, so mainLoadAllData is called before the fragment's views
                // exist.
                fragment.mainLoadAllData();
                break;
            }

            case MAIN_PUBLISH: {
                FragmentPublish fragment = (FragmentPublish) fragmentManager.findFragmentByTag(MAIN_PUBLISH + "");
                if (fragment == null) {
                    fragment = new FragmentPublish();
                    ft.add(R.id.fragment, fragment, MAIN_PUBLISH + "");
                } else {
                    ft.show(fragment);
                }
                // Unlike the other tabs, this one triggers no reload when it is selected again.
                curShowFragment = fragment;
                break;
            }

            case MAIN_DISCOVER: {
                FragmentFind fragment = (FragmentFind) fragmentManager.findFragmentByTag(MAIN_DISCOVER + "");
                if (fragment == null) {
                    fragment = new FragmentFind();
                    ft.add(R.id.fragment, fragment, MAIN_DISCOVER + "");
                } else {
                    ft.show(fragment);
                }
                // Runs on every selection of this tab, as loadCacheFile does for the mine tab.
                fragment.loadFileData();
                curShowFragment = fragment;
                break;
            }

            case MAIN_MINE: {
                MineFragment fragment = (MineFragment) fragmentManager.findFragmentByTag(MAIN_MINE + "");
                if (fragment == null) {
                    fragment = MineFragment.newInstance();
                    ft.add(R.id.fragment, fragment, MAIN_MINE + "");
                } else {
                    ft.show(fragment);
                }
                curShowFragment = fragment;
                fragment.loadCacheFile();
                break;
            }
            default:
                break;
        }

        //4,提交事务
        ft.commit();
        // Runs the commit at once, so the next setCurItem finds fragments added here through
        // findFragmentByTag.
        fragmentManager.executePendingTransactions();
    }
}
