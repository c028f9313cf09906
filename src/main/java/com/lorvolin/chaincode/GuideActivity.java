/*
 * Runs the app's entry screen in one of two modes, chosen by the stored guided flag. On first run
 * it fills a ViewPager with three guide pages and dot indicators, deletes an old external storage
 * folder on an IO thread and uploads device details; the skip and use buttons set the flag and
 * open the main screen. Otherwise it shows one splash page and asks the presenter for start data,
 * while onStart posts a one-second delayed redirect to the main screen. A usable start image
 * cancels that redirect and, once loaded, starts a three-second countdown driven by a Timer
 * posting to the Handler. onDestroy cancels the timer, the task and the callbacks.
 */
package com.lorvolin.chaincode;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.biz.main.DataCollectApi;
import com.lorvolin.chaincode.find.ShowOthreUrlActivity;
import com.lorvolin.chaincode.chainbook.bookdetail.BookDetail;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.startdata.GuideEntity;
import com.lorvolin.chaincode.startdata.StartContract;
import com.lorvolin.chaincode.startdata.StartImple;
import com.lorvolin.chaincode.utils.DeviceInfoUtil;
import com.lorvolin.chaincode.utils.FileUtils;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.common.CircleProgressBarStart;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the view side of StartContract; the presenter it creates reports back through
 * loadStartDataSuccess and loadStartDataFail.
 */
public class GuideActivity extends BaseActivity implements StartContract.View {

    private ViewPager viewPager;
    private List<View> views; // 滑动的图片集合
    CircleProgressBarStart mCircleProgressBar;
    /**
     * Created in onCreate with this activity; in splash mode it is asked once for start data from
     * initView.
     */
    private StartContract.Presenter mTaskDo;
    /**
     * Glide options shared by both image loads, so the splash background shows as a placeholder
     * while the remote start image downloads.
     */
    private RequestOptions override;

    // 引导图片资源
    private int[] resources = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 ,R.drawable.mpr_chain_code_splash_bg};
    // 底部小点图片
    LinearLayout iconsLayout;
    /**
     * Three dot indicators, set only in guide mode; onPageSelected checks it for null because it
     * stays null in splash mode.
     */
    ImageView[] imgs;

    private TextView skipText, useBtn;
    private View guide2Layout;
    TextView mSkipText;
    private ImageView mSplImageview;

    //线程间通信使用
    Handler mHandler;
    /**
     * The pending delayed redirect posted by redirectTo(true); kept so cancleRunable can remove
     * exactly that callback.
     */
    private Runnable mRunnable;


    //关键词
    private final String JUMEKEY="mpr:";
    //倒计时时间
    private final int maxTime = 3;
    /**
     * Delay and period of the countdown Timer, in milliseconds.
     */
    private static final int DISPLAY_TIME = 1000;
    /**
     * Delay in milliseconds before the redirect posted from onStart opens the main screen.
     */
    private final int WAIT_TIME = 1000;
    /**
     * Seconds left on the countdown; it starts at maxTime and is only lowered by runable.
     */
    int indexTime = maxTime;
    TimerTask timerTask;
    /**
     * Created with the activity and used only in splash mode; once cancelled it cannot schedule
     * again and is set to null in onDestroy.
     */
    Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = (ViewPager) findViewById(R.id.iviewpager);
        mTaskDo = new StartImple(this);
        mHandler = new Handler();
        if (override == null) {
            override = new RequestOptions().placeholder(R.drawable.mpr_chain_code_splash_bg);
        }
        initView();
        // 页面切换事件
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Only indices 0 to 2 exist in guide mode; the dots are hidden on the last page, which
            // carries its own button.
            @Override
            public void onPageSelected(int arg0) {
                //更新图标状态
                if (imgs != null && arg0 == 0) {
                    iconsLayout.setVisibility(View.VISIBLE);
                    imgs[0].setEnabled(true);
                    imgs[1].setEnabled(false);
                    imgs[2].setEnabled(false);
                } else if (imgs != null && arg0 == 1) {
                    iconsLayout.setVisibility(View.VISIBLE);
                    imgs[0].setEnabled(false);
                    imgs[1].setEnabled(true);
                    imgs[2].setEnabled(false);
                } else if (imgs != null && arg0 == 2) {
                    iconsLayout.setVisibility(View.GONE);
                    imgs[0].setEnabled(false);
                    imgs[1].setEnabled(false);
                    imgs[2].setEnabled(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // 设置viewPager的适配器
        viewPager.setAdapter(new ViewPagerAdatper(views));
    }

    // 倒计时每秒执行一次：更新剩余秒数和进度，归零时进入主页
    Runnable runable = new Runnable() {
        // Runs on the main thread because the TimerTask posts it to mHandler. Trace with maxTime
        // 3: after the first second indexTime is 2, the text shows "2s" and progress is 100 -
        // (int)(2/3f*100) = 34; next it is 1, "1s" and progress 100; next it is 0 and the main
        // screen opens, about three seconds after the image loaded.
        @Override
        public void run() {
            indexTime--;
            if(indexTime>0)
            {
                mSkipText.setText(indexTime+"s");
                if(indexTime<=1)
                {
                    mCircleProgressBar.setProgress(100);
                }
                else
                {
                    int p=100-(int)((indexTime/(float)maxTime)*100);
                    if(p<=0){
                        p=100;
                    }
                    mCircleProgressBar.setProgress(p);
                }

            }
            if(indexTime==0)
            {
                startMainActivity();

            }
        }
    };


    /**
     * Shows the full count at zero progress, then schedules the task to post runable every
     * DISPLAY_TIME after an initial DISPLAY_TIME delay.
     */
    private void beginTimerTask() {
        try {
            mCircleProgressBar.setProgress(0);
            mSkipText.setText(indexTime+"s");
            // The Timer thread must not touch views, so the task only hands runable to the
            // main-thread Handler.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(runable);
                }
            };
            if(timer!=null){
                timer.schedule(timerTask, DISPLAY_TIME, DISPLAY_TIME);
            }
        }
        catch (Exception e)
        {
            // Timer.schedule throws IllegalStateException if the timer was already cancelled; this
            // makes sure the user still reaches the main screen.
            startMainActivity();
            e.printStackTrace();
        }
    }
    /**
     * Called from the Glide success callbacks; it reveals the countdown widgets, which are
     * otherwise not made visible in this class, before starting the count.
     */
    final void beginTimerTasks() {
        mCircleProgressBar.setVisibility(View.VISIBLE);
        mSkipText.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.VISIBLE);
        beginTimerTask();
    }
    /**
     * Removes only the delayed redirect from redirectTo, not the countdown runable; it is a no-op
     * when nothing is pending.
     */
    final void cancleRunable() {
        if (mRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
    }
    /**
     * With true the main screen opens after WAIT_TIME unless cancleRunable runs first; with false
     * any pending redirect is removed and the main screen opens at once.
     */
    final void redirectTo(boolean isDelayTime) {
        if (isDelayTime) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Clears mRunnable before leaving, so a later cancleRunable call does nothing.
                    cancleRunable();
                    startMainActivity();
                }
            };
            mHandler.postDelayed(mRunnable,
                    WAIT_TIME);
        } else {
            cancleRunable();
            startMainActivity();
        }
    }


    /**
     * REORDER_TO_FRONT brings an existing MainActivity in the task forward instead of stacking a
     * new one, and finish removes this screen from the back stack.
     */
    final void startMainActivity() {
        Intent mainintent = new Intent(GuideActivity.this, MainActivity.class);
        mainintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(mainintent);
        finish();
    }

    public void initView() {
        mCircleProgressBar = (CircleProgressBarStart) findViewById(R.id.start_progress_bar);
        mSkipText = (TextView) findViewById(R.id.skip_txt);
        skipText = (TextView) findViewById(R.id.skip_btn);
        // Both buttons persist the guided flag before leaving, so the next launch takes the splash
        // branch.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefsConfig.getInstance(GuideActivity.this)
                        .setGuided(true);
                redirectTo(false);
            }
        });

        // Guide mode when the flag is unset; the pager always gets at least one page, since both
        // branches fill views.
        if(!SharedPrefsConfig.getInstance(this).isGuided()){
            views = new ArrayList<View>();
            // 初始化引导图片列表
            ImageView imageview1 = new ImageView(this);
            imageview1.setBackgroundResource(resources[0]);
            views.add(imageview1);
            ImageView imageview2 = new ImageView(this);
            imageview2.setBackgroundResource(resources[1]);
            views.add(imageview2);
            // The third page is an inflated layout rather than an image, so its button can finish
            // the guide.
            guide2Layout = LayoutInflater.from(this).inflate(R.layout.guide2_layout, null);
            useBtn = (TextView) guide2Layout.findViewById(R.id.btn);
            useBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPrefsConfig.getInstance(GuideActivity.this)
                            .setGuided(true);
                    redirectTo(false);
                }
            });
            views.add(guide2Layout);

            // 在引导图片底部加小灰点
            iconsLayout = (LinearLayout) findViewById(R.id.linearLayout);
            iconsLayout.setVisibility(View.VISIBLE);
            ImageView img1 = (ImageView) iconsLayout.findViewById(R.id.img1);
            img1.setEnabled(true);
            ImageView img2 = (ImageView) iconsLayout.findViewById(R.id.img2);
            img2.setEnabled(false);
            ImageView img3 = (ImageView) iconsLayout.findViewById(R.id.img3);
            img3.setEnabled(false);
            imgs = new ImageView[] { img1, img2, img3 };
            // 后台线程删除旧的本地缓存目录
            Observable.just(1).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.functions.Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    File mprChainCode = new File(AppConstants.getExternalStorageDirectoryPath() + "/MPRChainCode");
                    if (mprChainCode.exists()) {
                        FileUtils.deleteFolderFile(mprChainCode.getAbsolutePath(), true);
                    }
                }
            });
            // Device details are sent only on the first run, when the guide is shown.
            uploadDeviceInfo();
        }else{
            views = new ArrayList<View>();
            //加载启动图
            View startPageView = LayoutInflater.from(this).inflate(R.layout.splash_layout, null);
            mSplImageview = (ImageView) startPageView.findViewById(R.id.splsh_imageview);
            // The skip button stays hidden in splash mode until beginTimerTasks shows it after the
            // image loads.
            skipText.setVisibility(View.GONE);
            views.add(startPageView);
            // The result arrives in loadStartDataSuccess; until then the delayed redirect from
            // onStart is the only thing that leaves this screen.
            mTaskDo.loadStartDataForNet();
        }
    }

    @Override
    public void setPresenter(StartContract.Presenter presenter) {

    }

    @Override
    public void loadStartDataSuccess(GuideEntity.DataBean.ListBean data, boolean noBanner, boolean noData) {
        if(data!=null){
            int state = data.getStatus();
            if(1== state){
                final String startImgUrl = data.getImagePath();
                if(!TextUtils.isEmpty(startImgUrl)){
                    // This removes the redirect only if onStart has already posted it.
                    cancleRunable();
                    // A ".gif" path is loaded as an animated GifDrawable; any other path goes
                    // through the plain Drawable request below.
                    if(startImgUrl.endsWith(".gif")){
                        Glide.with(ContextHolder.getContext()).asGif().load(startImgUrl).listener(new RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                                startMainActivity();
                                // Returning false lets Glide go on and set the image or failure
                                // drawable on the target.
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                if(resource!=null){
                                    beginTimerTasks();
                                }else{
                                    startMainActivity();
                                }
                                return false;
                            }
                        }).apply(override).into(mSplImageview);
                    }else{
                        Glide.with(ContextHolder.getContext()).load(startImgUrl).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                startMainActivity();
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if(resource!=null){
                                    beginTimerTasks();
                                }else{
                                    startMainActivity();
                                }
                                return false;
                            }
                        }).apply(override).into(mSplImageview);
                    }
                    // The click target is set right away, so a tap works even before the image
                    // finishes loading.
                    String jumpUrl = data.getJumpUrl();
                    mSplImageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!TextUtils.isEmpty(jumpUrl)){
                                // A "mpr:" link names a book by the text after the last colon,
                                // e.g. "mpr:123" gives bookId "123"; any link containing "http",
                                // which also covers "https", opens in the web page screen.
                                if(jumpUrl.contains(JUMEKEY)){
                                    int status = data.getStatus();
                                    if(1 == status){
                                        String bookId = jumpUrl.substring(jumpUrl.lastIndexOf(":")+1,jumpUrl.length());
                                        Intent intent = new Intent(GuideActivity.this, BookDetail.class);
                                        intent.putExtra("start_type",true);
                                        intent.putExtra("bookId",bookId);
                                        startActivity(intent);
                                        // Stops the countdown so it cannot also open the main
                                        // screen while this activity is finishing.
                                        if(mHandler!=null){
                                            mHandler.removeCallbacks(runable);
                                        }
                                        if(timer!=null){
                                            timer.cancel();
                                        }
                                        if(timerTask!=null){
                                            timerTask.cancel();
                                        }
                                        finish();
                                    }else if(2 == status || 3 == status){
                                        ToastUtils.showToast(R.string.goods_deleted_buy);
                                    }else{
                                        ToastUtils.showToast(R.string.goods_not_exist);
                                    }
                                }else if(jumpUrl.contains("http") || jumpUrl.contains("https")){
                                    Intent intent = new Intent(GuideActivity.this, ShowOthreUrlActivity.class);
                                    intent.putExtra("loadurl", jumpUrl);
                                    intent.putExtra("start_type",true);
                                    getContext().startActivity(intent);
                                    if(mHandler!=null){
                                        mHandler.removeCallbacks(runable);
                                    }
                                    if(timer!=null){
                                        timer.cancel();
                                    }
                                    if(timerTask!=null){
                                        timerTask.cancel();
                                    }
                                    finish();
                                }
                            }
                        }
                    });
                }
            }else{
                // For any status other than 1 the countdown is stopped and the progress ring
                // hidden, but the delayed redirect is left pending and still opens the main
                // screen.
                mCircleProgressBar.setVisibility(View.GONE);
                if(mHandler!=null && runable!=null){
                    mHandler.removeCallbacks(runable);
                }
                if(timer!=null){
                    timer.cancel();
                }
                if(timerTask!=null){
                    timerTask.cancel();
                }
            }
        }
    }

    @Override
    public void loadStartDataFail() {
    }

    /**
     * Serves the prebuilt views directly; each page object is its own view, which is why
     * isViewFromObject compares identity.
     */
    public class ViewPagerAdatper extends PagerAdapter {

        private List<View> mViewList;

        public ViewPagerAdatper(List<View> mViewList) {
            this.mViewList = mViewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view kept at that position, so the same instance can be added again when
            // the page returns.
            container.removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));

            return mViewList.get(position);
        }

    }


    @Override
    protected void onDestroy() {
        // Clears every pending callback and the Timer before the activity goes away, so none of
        // them can start the main screen from a destroyed activity.
        cancleRunable();
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        if(timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
        // The Handler is set to null last, after its callbacks are removed.
        if(mHandler!=null){
            mHandler.removeCallbacks(runable);
            mHandler=null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Removes the pending redirect so pressing back does not open the main screen a moment
        // later.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            cancleRunable();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start in splash mode, posting a fresh delayed redirect that a start image
        // can later cancel.
        if (SharedPrefsConfig.getInstance(this).isGuided()) {
            redirectTo(true);
        }
    }


    /**
     * 上传设备信息
     */
    public void uploadDeviceInfo() {
        // Six string fields: resolution is "width*height", e.g. "1080*1920", and screenSize is the
        // inch value turned into text.
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", DeviceInfoUtil.getDeviceId());
        map.put("model", DeviceInfoUtil.getDeviceProduct());
        map.put("os","android");
        map.put("osVersion",DeviceInfoUtil.getDeviceSDKVersion());
        map.put("resolution", ScreenUtils.getScreenWidth(this)+"*"+ScreenUtils.getScreenHeight(this));
        map.put("screenSize", "" + ScreenUtils.getScreenInch(this));
        JSONObject json = new JSONObject(map);
        LogUtils.e("======uploadDeviceInfo",json.toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
        retrofit2.Call<ResponseBody> call= RetrofitManager.getInstance().getRetrofit().create(DataCollectApi.class).upDeviceInfo(requestBody);
        // The request is sent asynchronously, and both outcomes are only logged, so a failure
        // never blocks the guide.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtils.e("======uploadDeviceInfo",response.message());
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("======uploadDeviceInfo",t.getMessage());
            }
        });
    }
}
