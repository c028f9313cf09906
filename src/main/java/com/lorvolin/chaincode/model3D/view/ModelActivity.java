/*
 * Shows one 3D model resource full-screen, with a toolbar for liking, downloading and opening the
 * catalogue, info and scanner screens. onCreate reads the resource from the intent, wires the
 * views, then starts the like-status request, a repeating tip timer and loadModel side by side.
 * loadModel fetches or locates the file on an io thread, turns a zip into an encrypted .obj
 * through ModelCryptUtil, and on the main thread starts two LoaderTasks over that one file, whole
 * and by group, each handing its parts to gLView. The loader callbacks share timeDisposable,
 * tipDialog, isSecondError and isLoadFail: whichever ends first stops the timer, and they show a
 * failure toast only after both loaders have failed. A recorded failure makes onRestart reload,
 * and onDestroy stops the timer, the load subscription and both tasks.
 */
package com.lorvolin.chaincode.model3D.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cachemanagement.catalog.ResourceCataLogActivity;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.download.DownInfo;
import com.lorvolin.chaincode.download.DownProgressOnNextListener;
import com.lorvolin.chaincode.entity.IsliEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.model3D.controller.LoaderTask;
import com.lorvolin.chaincode.model3D.model.Object3DBuilder;
import com.lorvolin.chaincode.model3D.model.Object3DData;
import com.lorvolin.chaincode.model3D.services.SceneLoader;
import com.lorvolin.chaincode.model3D.util.ModelCryptUtil;
import com.lorvolin.chaincode.multimedia.MultiMediaContract;
import com.lorvolin.chaincode.multimedia.entity.HasLikedEntity;
import com.lorvolin.chaincode.multimedia.entity.LikeCountEntity;
import com.lorvolin.chaincode.multimedia.mockserver.MediaDownload;
import com.lorvolin.chaincode.multimedia.netservice.MediaUrlService;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.resource.ResourceInfoActivity;
import com.lorvolin.chaincode.sharedatas.MediaPlaySharedPreferences;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.FileUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonDialog;
import com.lorvolin.chaincode.widgets.normal.MediaToolbar;
import com.lorvolin.codescanner.CaptureActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Full-screen viewer of a 3D model resource (type 6). The model arrives as a zip holding an .obj
 * file and its textures, or as a bare .obj: it is downloaded (or taken from the local copy), a zip
 * unpacked into encrypted files by ModelCryptUtil, a bare .obj kept encrypted as the app's
 * downloader keeps it, and loaded twice at once, as one part and by groups, into gLView. A
 * dialog asks whether to keep waiting while loading takes long. The toolbar works as in
 * MultiMediaActivity.
 */
public class ModelActivity extends BaseActivity {
    /**
     * Seconds between the prompts of the tip dialog while the model is still loading.
     */
    private static final int LOAD_TIP_TIME = 15;

    /**
     * Built once in bindViews; the timer shows it, and the loader callbacks and onDestroy dismiss
     * it.
     */
    CommonDialog tipDialog;
    /**
     * Handle of the tip timer, stored in its onSubscribe; the loader callbacks, loadModel's
     * onError and onDestroy dispose it while it is still live, so the prompt stops once loading
     * ends either way.
     */
    Disposable timeDisposable;
    /**
     * Subscription of the loadModel pipeline; onDestroy disposes it so a path arriving after the
     * screen is gone starts no loaders.
     */
    Disposable loadDisposable;
    View loadingLayout;
    View colorLayout;
    ImageView backImg;
    /**
     * True when the resource has a picture to show behind the model.
     */
    boolean showBackImg = false;
    /**
     * Set by the first failing loader, so only a failure of the second one is reported.
     */
    boolean isSecondError = false;
    /**
     * Set by any loader error callback, so one failing loader is enough; onRestart reloads only
     * while it is true and objFilePath is known, and reloadModel clears it before loading again.
     */
    boolean isLoadFail = false;
    /**
     * Gets its scene in loadModel's onNext and its parts from each build callback that has a
     * non-empty list.
     */
    ModelSurfaceView gLView;
    /**
     * Created fresh in loadModel's onNext; reloadModel keeps the one already set on gLView.
     */
    SceneLoader scene;
    /**
     * Loader of the whole file as one part; reloadModel replaces it and onDestroy cancels it.
     */
    LoaderTask loaderTask;
    /**
     * Loader of the same file group by group, run in parallel with loaderTask.
     */
    LoaderTask loaderTaskByGroup;
    /**
     * Path of the encrypted .obj file, set once the zip has been unpacked or the bare .obj stored.
     */
    String objFilePath;
    /**
     * Filled by bindParams; onCreate finishes the screen when it is null or has no address, so
     * loadLikeData and loadModel read it without a null check.
     */
    MultiTargetEntity.DataBean.TargetListBean.ResourcesBean target;
    /**
     * Like state from loadLikeData; while it is null, after a failed or pending request,
     * onPraiseClick does nothing and returns false.
     */
    HasLikedEntity.DataBean dataBean;
    /**
     * Taken from the intent, or else derived from target in bindParams; the catalogue, download
     * and like actions pass it on.
     */
    String isliCode;
    /**
     * Value of the "from" extra; it can mark the data as cached, is passed to the catalogue screen
     * and is compared with 7 when opening resource info.
     */
    int mode = MultiMediaContract.PlayMode.NORMAL_PLAY_MODE;
    MediaToolbar mediaToolbar;
    /**
     * True when the resource comes from a local cache; the toolbar then shows its cache look and
     * the downloaded state.
     */
    private boolean isCacheData = false;
    private MediaUrlService mMediaUrlService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_viewer);
        // Keeps the display awake while this screen is shown, so a long load with no touch input
        // does not turn it off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mMediaUrlService = RetrofitManager.getInstance().getRetrofit().create(MediaUrlService.class);

        // bindParams must come first, because bindViews reads target to fill the toolbar and the
        // backdrop.
        bindParams();
        bindViews();
        // bindViews has already run and wired the listeners; without a target or address nothing
        // can load, so the screen closes before any request or timer starts.
        if (target == null || TextUtils.isEmpty(target.getResourceAddress())) {
            ToastUtils.showToast(R.string.load_fail_retry);
            finish();
            return;
        }
        // The three run at once; loadLikeData and loadModel rely on target being non-null, checked
        // just above.
        loadLikeData();
        startTipTimer();
        loadModel();
    }

    /**
     * The resource comes as "target", as the only resource of "multiTargetEntity", or from the
     * local cache as "isliCacheData" or the first of "isliList".
     */
    private void bindParams() {
        Intent intent = getIntent();
        isliCode = intent.getStringExtra("isliCode");
        mode = intent.getIntExtra("from", MultiMediaContract.PlayMode.NORMAL_PLAY_MODE);
        // The data counts as cached when the scan-cache flag is set or the mode equals
        // FROM_MINE_CACHE_ACTIVITY_MODE.
        isCacheData = intent.getBooleanExtra("isFromScanCache", false)
                || mode == MultiMediaContract.PlayMode.FROM_MINE_CACHE_ACTIVITY_MODE;

        // The sources are tried in order and the first non-null one wins; each later branch runs
        // only while target is still null.
        target = (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean) intent.getSerializableExtra("target");
        if (target == null) {
            MultiTargetEntity multiTargetEntity = (MultiTargetEntity) intent.getSerializableExtra("multiTargetEntity");
            // Only the first resource of the parsed target list is used; a null or empty list
            // leaves target null for the next source.
            if (multiTargetEntity != null && multiTargetEntity.getData() != null) {
                List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> list = MediaUtils.parseTargetList(multiTargetEntity.getData());
                if (list != null && list.size() > 0) {
                    target = list.get(0);
                }
            }
        }
        // The instanceof test also rejects a missing extra, so the cast on the next line cannot
        // fail.
        if (target == null && intent.getSerializableExtra("isliCacheData") instanceof MultiTargetEntity.DataBean.TargetListBean.ResourcesBean) {
            target = (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean) intent.getSerializableExtra("isliCacheData");
            isCacheData = true;
        }
        if (target == null) {
            ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> isliList =
                    (ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean>) intent.getSerializableExtra("isliList");
            // Like the other cache source, a list taken from here marks the data as cached.
            if (isliList != null && isliList.size() > 0) {
                target = isliList.get(0);
                isCacheData = true;
            }
        }
        // An isliCode from the intent is kept; otherwise target's own code is used, and failing
        // that its source identifier without dashes, e.g. "ab-12-cd" becomes "ab12cd"; with
        // neither, isliCode stays null.
        if (target != null && TextUtils.isEmpty(isliCode)) {
            isliCode = !TextUtils.isEmpty(target.getIsliCode()) ? target.getIsliCode()
                    : (target.getSourceIdentifier() != null ? target.getSourceIdentifier().replace("-", "") : null);
        }
    }

    private void bindViews() {
        mediaToolbar = (MediaToolbar) findViewById(R.id.model_media_toolbar);
        gLView = (ModelSurfaceView) findViewById(R.id.model_gl_view);
        loadingLayout = findViewById(R.id.model_loading_layout);
        colorLayout = findViewById(R.id.model_color_layout);
        backImg = (ImageView) findViewById(R.id.model_back_img);

        // One listener shared by every swatch.
        View.OnClickListener colorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each swatch carries its background colour as its tag.
                gLView.setBackgroundColor(Color.parseColor((String) v.getTag()));
            }
        };
        // Each direct child of the colour layout becomes a swatch, so each needs a tag string that
        // Color.parseColor accepts, such as "#RRGGBB".
        ViewGroup colors = (ViewGroup) colorLayout;
        for (int i = 0; i < colors.getChildCount(); i++) {
            colors.getChildAt(i).setOnClickListener(colorListener);
        }

        // Built once and reused, so the timer shows the same dialog again after each interval.
        tipDialog = new CommonDialog.Builder(this)
                .setContent(R.string.screens_model_load_slow)
                .setPositive(R.string.screens_model_keep_waiting)
                .setClickListener(new CommonDialog.ClickListener() {
                    final ModelActivity activity = ModelActivity.this;

                    // Keeping on waiting only hides the dialog; the timer keeps running, so it
                    // comes back after the next interval unless loading has ended.
                    public void onPositive() {
                        this.activity.tipDialog.dismiss();
                    }

                    // Giving up closes the screen; onDestroy then stops the timer and cancels both
                    // loaders.
                    public void onNegative() {
                        this.activity.tipDialog.dismiss();
                        this.activity.finish();
                    }
                }).build();

        mediaToolbar.setOnBottomBarListener(new MediaToolbar.OnBottomBarListener() {
            final ModelActivity activity = ModelActivity.this;

            public void onBackButtonClick() {
                this.activity.finish();
            }

            // Does nothing without a target; otherwise opens the catalogue with the book data of
            // this resource and the current mode.
            public void onListButtonClick() {
                if (this.activity.target != null) {
                    IsliEntity isliEntity = IsliEntity.parseIsliCode(this.activity.isliCode);
                    Intent intent = new Intent(this.activity, ResourceCataLogActivity.class);
                    intent.putExtra("serviceCode", isliEntity.serviceCode);
                    intent.putExtra("prefixCode", isliEntity.prefixCode);
                    intent.putExtra("isliCode", this.activity.isliCode);
                    intent.putExtra("version_code", this.activity.target.getVersionCode());
                    intent.putExtra("bookId", this.activity.target.getGoodsId());
                    intent.putExtra("showId", Integer.valueOf(this.activity.target.getShopId()));
                    intent.putExtra("book_name", this.activity.target.getGoodsName());
                    intent.putExtra("bookNames", this.activity.target.getGoodsName());
                    intent.putExtra("book_resource_count", this.activity.target.getBookResourceCount());
                    intent.putExtra("isCanDown", true);
                    // The catalogue gets a strategy with only its type set, taken from target.
                    BookDetailEntity.DataBean.StrategyBean strategyBean = new BookDetailEntity.DataBean.StrategyBean();
                    strategyBean.setStrategyType(this.activity.target.getStrategyType());
                    intent.putExtra("strategy", strategyBean);
                    intent.putExtra("from", this.activity.mode);
                    this.activity.startActivity(intent);
                }
            }

            public void onDownloadButtonClick() {
                if (this.activity.target != null) {
                    // Poster and goods image are saved under the resource id before the download
                    // starts; of the progress callbacks only onComplete acts, switching the
                    // toolbar to the downloaded state.
                    MediaPlaySharedPreferences.savePoster(this.activity.target.getResourceId(), this.activity.target.getResourcePoster());
                    MediaPlaySharedPreferences.saveGoodsImage(this.activity.target.getResourceId(), this.activity.target.getGoodsImage());
                    MediaDownload.download(this.activity, this.activity.isliCode, this.activity.target, new DownProgressOnNextListener() {
                        public void onStart() {
                        }

                        public void onComplete(DownInfo downInfo) {
                            activity.setDownloadStatus(true);
                        }

                        public void onNext(Object result) {
                        }

                        public void updateProgress(DownInfo downInfo, long readLength, long countLength) {
                        }
                    });
                }
            }

            // Opens the scanner with CLEAR_TOP, so activities above an existing scanner in the
            // task are closed, and then closes this screen.
            public void onScanButtonClick() {
                Intent intent = new Intent(this.activity, CaptureActivity.class);
                // Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.addFlags(67108864);
                this.activity.startActivity(intent);
                this.activity.finish();
            }

            // Returns true when a like or unlike request was sent, false when nothing happened or
            // the login screen opened; the result does not wait for the server reply.
            public boolean onPraiseClick() {
                boolean result = true;
                if (this.activity.target == null || this.activity.dataBean == null) {
                    return false;
                }
                if (SharedPrefsConfig.getInstance().getIsLogin()) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("unificationId", SharedPrefsConfig.getInstance().getPayUserId());
                    hashMap.put("goodsId", "" + this.activity.target.getGoodsId());
                    if (this.activity.target.getId() > 0) {
                        hashMap.put("resourceId", "" + this.activity.target.getId());
                    } else {
                        hashMap.put("resourceId", "" + this.activity.target.getResourceId());
                    }
                    // The last known server state picks the request: a liked resource is unliked,
                    // any other is liked.
                    if (this.activity.dataBean.isHasLike()) {
                        this.activity.cancelLike();
                    } else {
                        this.activity.likeClick();
                    }
                } else {
                    // A user who is not logged in is sent to the login screen and false is
                    // returned.
                    Intent intent = new Intent(this.activity, LoginActivity.class);
                    this.activity.startActivity(intent);
                    result = false;
                }
                return result;
            }

            public void onLinkInfoClick() {
                if (this.activity.target != null) {
                    Intent intent = new Intent(this.activity, ResourceInfoActivity.class);
                    intent.putExtra("oldResourceId", this.activity.target.getResourceId());
                    intent.putExtra("indexPager", this.activity.mediaToolbar.getIndexPageIndex());
                    intent.putExtra("allcount", this.activity.mediaToolbar.getAllResourceCount());
                    // getSourceIdentifier may be null here. Its dashes are removed before it is
                    // passed on.
                    intent.putExtra("sourceidentifier", this.activity.target.getSourceIdentifier() != null
                            ? this.activity.target.getSourceIdentifier().replace("-", "") : null);
                    // A positive id is preferred over resourceId, the same choice onPraiseClick
                    // makes.
                    if (this.activity.target.getId() <= 0) {
                        intent.putExtra("resourceId", "" + this.activity.target.getResourceId());
                    } else {
                        intent.putExtra("resourceId", "" + this.activity.target.getId());
                    }
                    intent.putExtra("ischeceData", this.activity.mode == 7);
                    intent.putExtra("resourceType", "" + this.activity.target.getResourceType());
                    this.activity.startActivity(intent);
                }
            }
        });

        // bindViews runs before onCreate's target check, so without a target only the listeners
        // are set.
        if (target == null) {
            return;
        }
        // A single resource is shown, so the index reads 1 of 1.
        mediaToolbar.setTitle(getString(R.string.model3d_type));
        mediaToolbar.setIndex(1, 1);
        MultiTargetEntity.DataBean.SourceBean source = target.getSource();
        if (source != null) {
            // An empty source number counts as 0; the toolbar gets the book page, that number and
            // the source count.
            int sourceNo = 0;
            if (!TextUtils.isEmpty(source.getSourceNo())) {
                sourceNo = Integer.valueOf(source.getSourceNo());
            }
            mediaToolbar.setLinkInfo(source.getBookPageNo(), sourceNo, target.getSourceCount());
        }
        // Cached data is already on the device, so the download button shows it as done.
        if (isCacheData) {
            mediaToolbar.setCacheType();
            setDownloadStatus(true);
        }

        // The poster is preferred and the goods image is the fallback; with neither, showBackImg
        // is false and the backdrop stays hidden.
        String backImagePath = !TextUtils.isEmpty(target.getResourcePoster()) ? target.getResourcePoster() : target.getGoodsImage();
        showBackImg = !TextUtils.isEmpty(backImagePath);
        if (showBackImg) {
            // The picture loads now, but its view is made visible only by a build callback once
            // the model is shown.
            Glide.with(ContextHolder.getContext()).load(backImagePath).into(backImg);
        }
    }

    /**
     * Asks the server whether the user likes this resource and how many likes it has.
     */
    final void loadLikeData() {
        // The user id comes from AppUtils here, while the like and unlike requests use the pay
        // user id from SharedPrefsConfig.
        HashMap<String, String> params = MediaUtils.getLikeParams(AppUtils.getUnificationId(), target);
        mMediaUrlService.getHasLike(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HasLikedEntity>() {
                    final ModelActivity activity = ModelActivity.this;

                    public void onSubscribe(Disposable disposable) {
                    }

                    // The data is kept for onPraiseClick and shown on the toolbar.
                    public void onNext(HasLikedEntity hasLikedEntity) {
                        this.activity.dataBean = hasLikedEntity.getData();
                        this.activity.updateLikeInfo(hasLikedEntity.getData());
                    }

                    // Failures are ignored; dataBean then stays null and the like button does
                    // nothing.
                    public void onError(Throwable throwable) {
                    }

                    public void onComplete() {
                    }
                });
    }

    /**
     * While the model loads, the tip dialog is offered every LOAD_TIP_TIME seconds. The load
     * callbacks stop the timer.
     */
    final void startTipTimer() {
        // First tick after 15 seconds, then at 30, 45 and so on; interval emits on RxJava's
        // computation scheduler, so the ticks move to the main thread before touching the dialog.
        Observable.interval(LOAD_TIP_TIME, LOAD_TIP_TIME, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    final ModelActivity activity = ModelActivity.this;

                    // Stored so the load callbacks and onDestroy can stop the ticks.
                    public void onSubscribe(Disposable disposable) {
                        this.activity.timeDisposable = disposable;
                    }

                    public void onNext(Long tick) {
                        // A dialog still open from an earlier tick is left as it is instead of
                        // being shown twice.
                        if (this.activity.tipDialog != null && !this.activity.tipDialog.isShowing()) {
                            this.activity.tipDialog.show();
                        }
                    }

                    public void onError(Throwable throwable) {
                    }

                    public void onComplete() {
                    }
                });
    }

    /**
     * Loads the model again from the file unpacked before, after a failed load. Used when the
     * screen comes back to the front.
     */
    final void reloadModel() {
        // Both flags start over, so the two new loaders count their failures afresh and a toast
        // again needs both of them to fail.
        isLoadFail = false;
        isSecondError = false;
        loadingLayout.setVisibility(View.VISIBLE);
        // Reuses the scene set in loadModel's onNext and the same encrypted file.
        loaderTask = new LoaderTask(this, objFilePath, false, new Object3DBuilder.Callback() {
            final ModelActivity activity = ModelActivity.this;

            public void onLoadComplete(List<Object3DData> list) {
            }

            public void onBuildComplete(List<Object3DData> list) {
                // A list with at least one part goes to gLView, and when gLView returns false the
                // list is cleared; a null or empty list only changes the views below.
                if (!(list == null || list.size() <= 0 || this.activity.gLView.setObject3dData(list))) {
                    list.clear();
                }
                // 8 is View.GONE and 0 is View.VISIBLE: the loading view hides and the colour
                // swatches appear.
                this.activity.loadingLayout.setVisibility(8);
                this.activity.colorLayout.setVisibility(0);
                if (this.activity.showBackImg) {
                    this.activity.backImg.setVisibility(0);
                }
                // When both loaders succeed, the second finds the timer already disposed and the
                // dialog already closed, so these checks make the repeat harmless.
                if (this.activity.timeDisposable != null && !this.activity.timeDisposable.isDisposed()) {
                    this.activity.timeDisposable.dispose();
                }
                if (this.activity.tipDialog != null && this.activity.tipDialog.isShowing()) {
                    this.activity.tipDialog.dismiss();
                }
            }

            public void onLoadError(Exception exception) {
                // Example: the first failure finds isSecondError false and only sets it; the
                // second finds it true and shows the toast, unless the activity is finishing, when
                // it just sets it again. One failure beside one success never toasts.
                if (!this.activity.isSecondError || this.activity.isFinishing()) {
                    this.activity.isSecondError = true;
                } else {
                    ToastUtils.showToast(R.string.load_fail_retry);
                }
                // Marks the load failed even when the other loader's model is on screen, so
                // onRestart tries again.
                this.activity.isLoadFail = true;
                this.activity.loadingLayout.setVisibility(8);
                if (this.activity.timeDisposable != null && !this.activity.timeDisposable.isDisposed()) {
                    this.activity.timeDisposable.dispose();
                }
                if (this.activity.tipDialog != null && this.activity.tipDialog.isShowing()) {
                    this.activity.tipDialog.dismiss();
                }
            }
        });
        // THREAD_POOL_EXECUTOR lets both tasks run at once; plain execute would queue them one
        // after the other on AsyncTask's serial executor.
        loaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // Second loader over the same file with loadByGroup true; its callbacks do the same as the
        // first one's.
        loaderTaskByGroup = new LoaderTask(this, objFilePath, true, new Object3DBuilder.Callback() {
            final ModelActivity activity = ModelActivity.this;

            public void onLoadComplete(List<Object3DData> list) {
            }

            public void onBuildComplete(List<Object3DData> list) {
                if (!(list == null || list.size() <= 0 || this.activity.gLView.setObject3dData(list))) {
                    list.clear();
                }
                this.activity.loadingLayout.setVisibility(8);
                this.activity.colorLayout.setVisibility(0);
                if (this.activity.showBackImg) {
                    this.activity.backImg.setVisibility(0);
                }
                if (this.activity.timeDisposable != null && !this.activity.timeDisposable.isDisposed()) {
                    this.activity.timeDisposable.dispose();
                }
                if (this.activity.tipDialog != null && this.activity.tipDialog.isShowing()) {
                    this.activity.tipDialog.dismiss();
                }
            }

            public void onLoadError(Exception exception) {
                if (!this.activity.isSecondError || this.activity.isFinishing()) {
                    this.activity.isSecondError = true;
                } else {
                    ToastUtils.showToast(R.string.load_fail_retry);
                }
                this.activity.isLoadFail = true;
                this.activity.loadingLayout.setVisibility(8);
                if (this.activity.timeDisposable != null && !this.activity.timeDisposable.isDisposed()) {
                    this.activity.timeDisposable.dispose();
                }
                if (this.activity.tipDialog != null && this.activity.tipDialog.isShowing()) {
                    this.activity.tipDialog.dismiss();
                }
            }
        });
        loaderTaskByGroup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Gets the model zip or .obj (downloaded for a network address, as it is for a local one), unpacks
     * a zip off the main thread, then starts the two loaders on the main thread.
     */
    final void loadModel() {
        final String address = target.getResourceAddress();
        final String resourceId = target.getResourceId();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String path = address;
                // Only http and https addresses are fetched; any other address is used as a local
                // path as it stands.
                if (address.startsWith("http://") || address.startsWith("https://")) {
                    try {
                        path = downloadModel(address, resourceId);
                    } catch (IOException e) {
                        // tryOnError passes the error on unless the subscription is already
                        // disposed, so a download failing after onDestroy raises no
                        // undeliverable-error.
                        emitter.tryOnError(e);
                        return;
                    }
                }
                emitter.onNext(path);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<String>() {
                    final ModelActivity activity = ModelActivity.this;

                    /**
                     * Stores the .obj's path, for a zip the one returned by ModelCryptUtil. The observer below reads
                     * it and shows a toast when it is null.
                     */
                    public void accept(String path) throws Exception {
                        // Runs on the io thread, because observeOn comes after this step, so
                        // unzipping stays off the main thread; an exception thrown here ends the
                        // stream in the observer's onError.
                        this.activity.objFilePath = path.endsWith("obj") ? path : ModelCryptUtil.upZipCrypt2file(path, false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    final ModelActivity activity = ModelActivity.this;

                    // Callback of the by-group loader; its body matches ReceiveModelCallBack.
                    class ReceiveGroupModelCallBack implements Object3DBuilder.Callback {
                        ReceiveGroupModelCallBack() {
                        }

                        public void onLoadComplete(List<Object3DData> list) {
                        }

                        /**
                         * Same steps as in reloadModel: a non-empty list goes to gLView and is
                         * cleared if gLView refuses it, then the swatches and backdrop appear and
                         * the tip stops.
                         */
                        public void onBuildComplete(List<Object3DData> list) {
                            if (!(list == null || list.size() <= 0 || activity.gLView.setObject3dData(list))) {
                                list.clear();
                            }
                            activity.loadingLayout.setVisibility(8);
                            activity.colorLayout.setVisibility(0);
                            if (activity.showBackImg) {
                                activity.backImg.setVisibility(0);
                            }
                            if (activity.timeDisposable != null && !activity.timeDisposable.isDisposed()) {
                                activity.timeDisposable.dispose();
                            }
                            if (activity.tipDialog != null && activity.tipDialog.isShowing()) {
                                activity.tipDialog.dismiss();
                            }
                        }

                        public void onLoadError(Exception exception) {
                            // Unlike the callbacks in reloadModel, this one also shows a toast while
                            // the activity is finishing.
                            if (activity.isSecondError) {
                                ToastUtils.showToast(R.string.load_fail_retry);
                            } else {
                                activity.isSecondError = true;
                            }
                            activity.isLoadFail = true;
                            activity.loadingLayout.setVisibility(8);
                            if (activity.timeDisposable != null && !activity.timeDisposable.isDisposed()) {
                                activity.timeDisposable.dispose();
                            }
                            if (activity.tipDialog != null && activity.tipDialog.isShowing()) {
                                activity.tipDialog.dismiss();
                            }
                        }
                    }

                    // Callback of the whole-file loader.
                    class ReceiveModelCallBack implements Object3DBuilder.Callback {
                        ReceiveModelCallBack() {
                        }

                        public void onLoadComplete(List<Object3DData> list) {
                        }

                        public void onBuildComplete(List<Object3DData> list) {
                            if (!(list == null || list.size() <= 0 || activity.gLView.setObject3dData(list))) {
                                list.clear();
                            }
                            activity.loadingLayout.setVisibility(8);
                            activity.colorLayout.setVisibility(0);
                            if (activity.showBackImg) {
                                activity.backImg.setVisibility(0);
                            }
                            if (activity.timeDisposable != null && !activity.timeDisposable.isDisposed()) {
                                activity.timeDisposable.dispose();
                            }
                            if (activity.tipDialog != null && activity.tipDialog.isShowing()) {
                                activity.tipDialog.dismiss();
                            }
                        }

                        public void onLoadError(Exception exception) {
                            // Example: if this loader fails first and the other succeeds, this
                            // call only sets isSecondError and the model still shows; if both
                            // fail, the second call shows the toast.
                            if (activity.isSecondError) {
                                ToastUtils.showToast(R.string.load_fail_retry);
                            } else {
                                activity.isSecondError = true;
                            }
                            activity.isLoadFail = true;
                            activity.loadingLayout.setVisibility(8);
                            if (activity.timeDisposable != null && !activity.timeDisposable.isDisposed()) {
                                activity.timeDisposable.dispose();
                            }
                            if (activity.tipDialog != null && activity.tipDialog.isShowing()) {
                                activity.tipDialog.dismiss();
                            }
                        }
                    }

                    public void onSubscribe(Disposable disposable) {
                        // Kept so onDestroy can drop a result still on its way.
                        this.activity.loadDisposable = disposable;
                    }

                    public void onNext(String result) {
                        // A new scene is made and set on gLView before the loaders start, so their
                        // build callbacks find the view ready.
                        this.activity.scene = new SceneLoader(this.activity);
                        this.activity.gLView.setScene(this.activity.scene);
                        // objFilePath is set in the doOnNext step. Null here means no path was produced, so no
                        // loader starts.
                        if (this.activity.objFilePath == null) {
                            ToastUtils.showToast(R.string.load_fail_retry);
                            return;
                        }
                        // Both loaders read the same encrypted file and decrypt it separately;
                        // they run in parallel, and whichever builds later sets its parts on
                        // gLView last.
                        this.activity.loaderTask = new LoaderTask(this.activity, this.activity.objFilePath, false, new ReceiveModelCallBack());
                        this.activity.loaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        this.activity.loaderTaskByGroup = new LoaderTask(this.activity, this.activity.objFilePath, true, new ReceiveGroupModelCallBack());
                        this.activity.loaderTaskByGroup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }

                    // Reached by a failed download or an exception while unzipping; the toast asks
                    // to check the network either way. isLoadFail stays false on this path, so
                    // onRestart does not retry.
                    public void onError(Throwable throwable) {
                        ToastUtils.showToast(R.string.media_player_check_network_usable);
                        this.activity.loadingLayout.setVisibility(8);
                        if (this.activity.timeDisposable != null && !this.activity.timeDisposable.isDisposed()) {
                            this.activity.timeDisposable.dispose();
                        }
                    }

                    public void onComplete() {
                    }
                });
    }

    /**
     * Downloads the model zip or .obj into its own folder of the online media cache (ModelCryptUtil
     * unpacks a zip next to itself) and returns its path. A bare .obj is stored encrypted under its
     * own path, as ProgressDownSubscriber stores a downloaded one.
     */
    static String downloadModel(String url, String resourceId) throws IOException {
        // E.g. resource id 42 goes to the online cache's model/42 folder, so each resource has its
        // own folder and a zip unpacks beside it.
        File dir = new File(AppConstants.getMediaOnlineCacheDirectoryPath() + File.separator + "model" + File.separator + resourceId);
        // An existing folder is reused; a missing one that cannot be made fails the call.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File modelFile = new File(dir, FileUtils.getSaveFileName(resourceId, url));
        // The name decides the route: a .obj body goes to a ".temp" sibling first and is then
        // encrypted into modelFile, while a zip is written to modelFile directly.
        boolean isObj = modelFile.getName().endsWith("obj");
        File bodyFile = isObj ? new File(modelFile.getPath() + ".temp") : modelFile;
        // Blocking OkHttp call on the caller's thread, here the io thread, with a fresh client for
        // each download.
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        ResponseBody body = response.body();
        // A non-2xx status or a missing body closes the response and throws, which loadModel
        // passes to its observer's onError.
        if (!response.isSuccessful() || body == null) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(bodyFile);
        // Copies in 8 KB chunks; the finally closes the file and the response, which also releases
        // the body stream, even when a read fails.
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            response.close();
        }
        // For a .obj the plain temp copy is encrypted into modelFile and then deleted, so only the
        // encrypted file stays on disk.
        if (isObj) {
            FileInputStream plain = new FileInputStream(bodyFile);
            ModelCryptUtil.encryptModel(plain, new FileOutputStream(modelFile), modelFile.getAbsolutePath());
            plain.close();
            bodyFile.delete();
        }
        // The ending of the returned path decides the branch taken in loadModel's doOnNext.
        return modelFile.getAbsolutePath();
    }

    /**
     * Posts a like; the toolbar changes only after the server confirms it.
     */
    final void likeClick() {
        mMediaUrlService.postLike(MediaUtils.getLikeParams(SharedPrefsConfig.getInstance().getPayUserId(), target))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LikeCountEntity>() {
                    final ModelActivity activity = ModelActivity.this;

                    public void onSubscribe(Disposable disposable) {
                    }

                    public void onNext(LikeCountEntity likeCountEntity) {
                        if (likeCountEntity == null) {
                            ToastUtils.showToast(R.string.prase_fail);
                            return;
                        }
                        String resultCode = likeCountEntity.getResultCode();
                        if (!TextUtils.isEmpty(resultCode)) {
                            // On the success code the local state becomes liked and takes the
                            // count from the reply; with dataBean null nothing on screen changes.
                            if ("00000000".equals(resultCode)) {
                                if (this.activity.dataBean != null) {
                                    this.activity.dataBean.setHasLike(true);
                                    this.activity.dataBean.setLikeCount(likeCountEntity.getData().getLikeCount());
                                    this.activity.updateLikeInfo(this.activity.dataBean);
                                }
                            } else if ("TARGET-GOODS-00070012".equalsIgnoreCase(resultCode)) {
                                String resultMsg = likeCountEntity.getResultMsg();
                                if (!TextUtils.isEmpty(resultMsg)) {
                                    ToastUtils.showToast(resultMsg);
                                } else {
                                    ToastUtils.showToast(R.string.goods_not_exist);
                                }
                            } else {
                                // Any other code shows the failure toast; an empty code shows
                                // nothing at all.
                                ToastUtils.showToast(R.string.prase_fail);
                            }
                        }
                    }

                    public void onError(Throwable throwable) {
                        ToastUtils.showToast(R.string.prase_fail);
                    }

                    public void onComplete() {
                    }
                });
    }

    /**
     * Mirror of likeClick for removing the like, with its own failure strings and hasLike set to
     * false on success.
     */
    final void cancelLike() {
        mMediaUrlService.cancelLike(MediaUtils.getLikeParams(SharedPrefsConfig.getInstance().getPayUserId(), target))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LikeCountEntity>() {
                    final ModelActivity activity = ModelActivity.this;

                    public void onSubscribe(Disposable disposable) {
                    }

                    public void onNext(LikeCountEntity likeCountEntity) {
                        if (likeCountEntity == null) {
                            ToastUtils.showToast(R.string.unprase_fail);
                            return;
                        }
                        String resultCode = likeCountEntity.getResultCode();
                        if (!TextUtils.isEmpty(resultCode)) {
                            if ("00000000".equals(resultCode)) {
                                if (this.activity.dataBean != null) {
                                    this.activity.dataBean.setHasLike(false);
                                    this.activity.dataBean.setLikeCount(likeCountEntity.getData().getLikeCount());
                                    this.activity.updateLikeInfo(this.activity.dataBean);
                                }
                            } else if ("TARGET-GOODS-00070012".equalsIgnoreCase(resultCode)) {
                                String resultMsg = likeCountEntity.getResultMsg();
                                if (!TextUtils.isEmpty(resultMsg)) {
                                    ToastUtils.showToast(resultMsg);
                                } else {
                                    ToastUtils.showToast(R.string.goods_not_exist);
                                }
                            } else {
                                ToastUtils.showToast(R.string.unprase_fail);
                            }
                        }
                    }

                    public void onError(Throwable throwable) {
                        ToastUtils.showToast(R.string.unprase_fail);
                    }

                    public void onComplete() {
                    }
                });
    }

    final void updateLikeInfo(HasLikedEntity.DataBean data) {
        mediaToolbar.updateLikeInfo(data);
    }

    /**
     * Called after a download completes and for cached data.
     */
    final void setDownloadStatus(boolean hasDownload) {
        mediaToolbar.setDownloadStatus(hasDownload);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A model that failed to load is tried once more from its unpacked file when the user
        // comes back to this screen.
        if (isLoadFail && objFilePath != null) {
            reloadModel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no later tick shows the dialog on a destroyed screen.
        if (timeDisposable != null && !timeDisposable.isDisposed()) {
            timeDisposable.dispose();
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        // Drops the load pipeline, so a path that arrives late starts no loaders.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        // A task cancelled before it ends has onCancelled run instead of onPostExecute, so it
        // delivers no callback; LoaderTask also skips its callback once the activity is destroyed.
        if (loaderTask != null) {
            loaderTask.cancel(true);
        }
        if (loaderTaskByGroup != null) {
            loaderTaskByGroup.cancel(true);
        }
    }
}
