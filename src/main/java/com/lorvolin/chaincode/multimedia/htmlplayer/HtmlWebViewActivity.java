/*
 * Shows one web resource full screen, from either a page address or a zipped page package, under
 * the player toolbar. onCreate first resolves the resource. It uses the "target" extra, or else
 * the first entry parsed from "multiTargetEntity". It takes the address from the "url" extra, or
 * else from that resource, and closes with a toast if neither gives one. It then binds the
 * toolbar, builds the HtmlView and asks the like service for the current like state. The toolbar
 * callbacks share the fields target, isliCode, mode and dataBean, and liking does nothing until
 * dataBean has arrived. onKeyDown and onDestroy act on the HtmlView only when showPage has created
 * it.
 */
package com.lorvolin.chaincode.multimedia.htmlplayer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.cachemanagement.catalog.ResourceCataLogActivity;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.entity.IsliEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.multimedia.MultiMediaContract;
import com.lorvolin.chaincode.multimedia.MultiMediaModel;
import com.lorvolin.chaincode.multimedia.entity.HasLikedEntity;
import com.lorvolin.chaincode.multimedia.entity.LikeCountEntity;
import com.lorvolin.chaincode.multimedia.netservice.MediaUrlService;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.resource.ResourceInfoActivity;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.MediaToolbar;
import com.lorvolin.codescanner.CaptureActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Full-screen web resource (type 5, "interactive app"). A zip address is an H5 package that
 * HtmlView downloads and unpacks before showing it; any other address is loaded as a page. The
 * toolbar is the player's, in its H5 look.
 */
public class HtmlWebViewActivity extends BaseActivity {

    /**
     * Created in showPage. It stays null when onCreate finishes early for lack of an address,
     * which is why onKeyDown and onDestroy check it.
     */
    private HtmlView htmlView;
    private MediaToolbar mediaToolbar;
    /**
     * May stay null when neither extra yields a resource. The catalog, link info, praise and
     * like-loading paths then all return without doing anything.
     */
    private MultiTargetEntity.DataBean.TargetListBean.ResourcesBean target;
    /**
     * Like state returned by loadLikeData. It is null until that reply arrives, and stays null if
     * the request fails. After a successful praise or unpraise, onPraiseClick updates it in place
     * rather than reloading it.
     */
    private HasLikedEntity.DataBean dataBean;
    private String isliCode;
    /**
     * The "from" extra, defaulting to NORMAL_PLAY_MODE. It is forwarded to the catalog screen and
     * compared with 7 when opening the resource info screen.
     */
    private int mode;
    private MediaUrlService mMediaUrlService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_web_view);
        // Built first because loadLikeData, called at the end of onCreate, sends its request
        // through this service.
        mMediaUrlService = RetrofitManager.getInstance().getRetrofit().create(MediaUrlService.class);

        Intent intent = getIntent();
        isliCode = intent.getStringExtra("isliCode");
        mode = intent.getIntExtra("from", MultiMediaContract.PlayMode.NORMAL_PLAY_MODE);
        target = (MultiTargetEntity.DataBean.TargetListBean.ResourcesBean) intent.getSerializableExtra("target");
        MultiTargetEntity multiTargetEntity = (MultiTargetEntity) intent.getSerializableExtra("multiTargetEntity");
        // Used only when no single resource was passed; the resource list parsed from the entity's
        // data supplies its first entry.
        if (target == null && multiTargetEntity != null && multiTargetEntity.getData() != null) {
            List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> list = MediaUtils.parseTargetList(multiTargetEntity.getData());
            if (list != null && list.size() > 0) {
                target = list.get(0);
            }
        }
        // An explicit "url" extra takes precedence over the resource's own address.
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url) && target != null) {
            url = target.getResourceAddress();
        }
        // Without an address there is nothing to show. The screen closes before the toolbar or
        // HtmlView is built, and the early return keeps onCreate from going on with a finishing
        // activity.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(R.string.data_fail);
            finish();
            return;
        }
        // Derives the code from the resource's identifier when none was passed, removing every
        // dash, e.g. "12-34-5" becomes "12345".
        if (TextUtils.isEmpty(isliCode) && target != null && target.getSourceIdentifier() != null) {
            isliCode = target.getSourceIdentifier().replace("-", "");
        }

        bindToolbar(intent.getBooleanExtra("showtitleicon", true));
        showPage(url);
        // Runs after bindToolbar because its reply calls mediaToolbar.updateLikeInfo, which needs
        // mediaToolbar assigned.
        loadLikeData();
    }

    /**
     * A zip is an H5 package: a network one is downloaded and unpacked by HtmlView, a local one is
     * unpacked. Anything else is a page address.
     */
    private void showPage(String url) {
        FrameLayout container = (FrameLayout) findViewById(R.id.html_web_container);
        // Matches the extension case-insensitively ("a.ZIP" counts), or a resource whose suffix is
        // zip even when the address has no extension.
        boolean isZip = url.toLowerCase().endsWith(".zip")
                || (target != null && "zip".equalsIgnoreCase(target.getResourceSuffix()));
        boolean isRemote = url.startsWith("http://") || url.startsWith("https://");
        // Three outcomes. A remote zip goes to the HtmlView constructor that takes the address. A
        // local zip is unzipped below. Anything else is loaded with setUrl.
        if (isZip && isRemote) {
            htmlView = new HtmlView(this, url);
        } else {
            htmlView = new HtmlView(this);
        }
        container.addView(htmlView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isZip && !isRemote) {
            htmlView.dir = htmlView.pathDir;
            htmlView.new UpZipThread(new File(url.startsWith("file://") ? url.substring("file://".length()) : url), htmlView.dir).start();
        } else if (!isZip) {
            htmlView.setUrl(isRemote || url.startsWith("file://") ? url : "file://" + url);
        }
    }

    private void bindToolbar(boolean showTitleIcon) {
        mediaToolbar = (MediaToolbar) findViewById(R.id.html_media_toolbar);
        mediaToolbar.setH5TopViewBg();
        mediaToolbar.showH5(true);
        mediaToolbar.setTitle(getString(R.string.h5_type));
        mediaToolbar.setIndex(1, 1);
        if (target != null && target.getSource() != null) {
            int sourceNo = 0;
            // An empty source number stays 0. Otherwise the string must be numeric, since
            // Integer.valueOf throws NumberFormatException for anything else.
            if (!TextUtils.isEmpty(target.getSource().getSourceNo())) {
                sourceNo = Integer.valueOf(target.getSource().getSourceNo());
            }
            mediaToolbar.setLinkInfo(target.getSource().getBookPageNo(), sourceNo, target.getSourceCount());
        }
        // When the caller passes showtitleicon=false, the toolbar is switched to its cache type.
        if (!showTitleIcon) {
            mediaToolbar.setCacheType();
        }
        mediaToolbar.setOnBottomBarListener(new MediaToolbar.OnBottomBarListener() {
            @Override
            public void onBackButtonClick() {
                finish();
            }

            @Override
            public void onListButtonClick() {
                // Both are needed: isliCode is parsed into service and prefix codes, and target
                // supplies the book fields.
                if (target == null || TextUtils.isEmpty(isliCode)) {
                    return;
                }
                IsliEntity isliEntity = IsliEntity.parseIsliCode(isliCode);
                Intent intent = new Intent(HtmlWebViewActivity.this, ResourceCataLogActivity.class);
                intent.putExtra("serviceCode", isliEntity.serviceCode);
                intent.putExtra("prefixCode", isliEntity.prefixCode);
                intent.putExtra("isliCode", isliCode);
                intent.putExtra("version_code", target.getVersionCode());
                intent.putExtra("bookId", target.getGoodsId());
                // The shop id is converted to an integer only when present and is sent under the
                // key "showId".
                if (!TextUtils.isEmpty(target.getShopId())) {
                    intent.putExtra("showId", Integer.valueOf(target.getShopId()));
                }
                intent.putExtra("book_name", target.getGoodsName());
                intent.putExtra("bookNames", target.getGoodsName());
                intent.putExtra("book_resource_count", target.getBookResourceCount());
                intent.putExtra("isCanDown", true);
                // A fresh strategy bean carrying only the strategy type, so the catalog receives
                // the strategy in the form it reads.
                BookDetailEntity.DataBean.StrategyBean strategyBean = new BookDetailEntity.DataBean.StrategyBean();
                strategyBean.setStrategyType(target.getStrategyType());
                intent.putExtra("strategy", strategyBean);
                intent.putExtra("from", mode);
                startActivity(intent);
            }

            @Override
            public void onScanButtonClick() {
                Intent intent = new Intent(HtmlWebViewActivity.this, CaptureActivity.class);
                // The scanner is started with CLEAR_TOP, and this screen then finishes so it does
                // not remain beneath the scanner.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onDownloadButtonClick() {
                // Web resources are not downloaded; the H5 icon stands in place of the button.
            }

            @Override
            public void onLinkInfoClick() {
                if (target == null || TextUtils.isEmpty(target.getSourceIdentifier())) {
                    return;
                }
                Intent intent = new Intent(HtmlWebViewActivity.this, ResourceInfoActivity.class);
                intent.putExtra("oldResourceId", target.getResourceId());
                intent.putExtra("indexPager", mediaToolbar.getIndexPageIndex());
                intent.putExtra("allcount", mediaToolbar.getAllResourceCount());
                intent.putExtra("sourceidentifier", target.getSourceIdentifier().replace("-", ""));
                // Prefers the resource's own id and falls back to resourceId when the id is 0 or
                // negative, e.g. id 0 and resourceId 42 send "42". Either way the value is sent as
                // a string.
                if (target.getId() <= 0) {
                    intent.putExtra("resourceId", "" + target.getResourceId());
                } else {
                    intent.putExtra("resourceId", "" + target.getId());
                }
                intent.putExtra("ischeceData", mode == 7);
                intent.putExtra("resourceType", "" + target.getResourceType());
                startActivity(intent);
            }

            @Override
            public boolean onPraiseClick() {
                // Returns false when nothing is sent: no resource, like state not loaded yet, or
                // user not logged in. It returns true once a request has been issued.
                if (target == null || dataBean == null) {
                    return false;
                }
                if (!SharedPrefsConfig.getInstance().getIsLogin()) {
                    startActivity(new Intent(HtmlWebViewActivity.this, LoginActivity.class));
                    return false;
                }
                // Uses the pay user id here, whereas loadLikeData queries with the unification id.
                HashMap<String, String> params = MediaUtils.getLikeParams(SharedPrefsConfig.getInstance().getPayUserId(), target);
                // The state at click time is captured once, so the reply flips it from that value,
                // and both the request choice and the failure toasts agree on it.
                final boolean cancel = dataBean.isHasLike();
                Observer<LikeCountEntity> observer = new Observer<LikeCountEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LikeCountEntity likeCountEntity) {
                        // Only result code 00000000 with data applies the flip and takes the new
                        // count from the server, e.g. liked with 5 becomes unliked with the
                        // returned count.
                        if (likeCountEntity != null && "00000000".equals(likeCountEntity.getResultCode())
                                && likeCountEntity.getData() != null) {
                            dataBean.setHasLike(!cancel);
                            dataBean.setLikeCount(likeCountEntity.getData().getLikeCount());
                            mediaToolbar.updateLikeInfo(dataBean);
                        } else if (likeCountEntity != null && "TARGET-GOODS-00070012".equalsIgnoreCase(likeCountEntity.getResultCode())) {
                            if (!TextUtils.isEmpty(likeCountEntity.getResultMsg())) {
                                ToastUtils.showToast(likeCountEntity.getResultMsg());
                            } else {
                                ToastUtils.showToast(R.string.goods_not_exist);
                            }
                        } else {
                            // Any other reply shows the failure text matching the attempted
                            // action.
                            ToastUtils.showToast(cancel ? R.string.unprase_fail : R.string.prase_fail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(cancel ? R.string.unprase_fail : R.string.prase_fail);
                    }

                    @Override
                    public void onComplete() {
                    }
                };
                if (cancel) {
                    new MultiMediaModel().cancelLike(params, observer);
                } else {
                    new MultiMediaModel().postLike(params, observer);
                }
                return true;
            }
        });
    }

    private void loadLikeData() {
        if (target == null) {
            return;
        }
        // The query runs on the io scheduler and is observed on the main thread, so updateLikeInfo
        // touches the toolbar from the UI thread.
        mMediaUrlService.getHasLike(MediaUtils.getLikeParams(AppUtils.getUnificationId(), target))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HasLikedEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(HasLikedEntity hasLikedEntity) {
                        // Stores whatever data the reply carries, which may replace dataBean with
                        // null.
                        dataBean = hasLikedEntity.getData();
                        mediaToolbar.updateLikeInfo(dataBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and closes the screen only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && htmlView != null && htmlView.canGoBack()) {
            htmlView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (htmlView != null) {
            // Dismisses a still-visible loading dialog before the view is destroyed.
            if (htmlView.loadingDialog != null && htmlView.loadingDialog.isShowing()) {
                htmlView.loadingDialog.dismiss();
            }
            htmlView.destroy();
        }
    }
}
