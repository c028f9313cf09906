package com.lorvolin.chaincode.model3D.view;

import android.content.Intent;

import com.lorvolin.chaincode.cachemanagement.catalog.ResourceCataLogActivity;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.download.DownInfo;
import com.lorvolin.chaincode.download.DownProgressOnNextListener;
import com.lorvolin.chaincode.entity.IsliEntity;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.multimedia.mockserver.MediaDownload;
import com.lorvolin.chaincode.resource.ResourceInfoActivity;
import com.lorvolin.chaincode.sharedatas.MediaPlaySharedPreferences;
import com.lorvolin.chaincode.widgets.normal.MediaToolbar;
import com.lorvolin.codescanner.CaptureActivity;

import java.util.HashMap;

/**
 * Toolbar actions for the model screen. Most of them do nothing until target is set.
 */
class ModelActivity$3 implements MediaToolbar.OnBottomBarListener {
    final ModelActivity activity;

    ModelActivity$3(ModelActivity modelActivity) {
        this.activity = modelActivity;
    }

    public void onBackButtonClick() {
        this.activity.finish();
    }

    public void onListButtonClick() {
        if (this.activity.target != null) {
            // The catalog screen gets the service and prefix codes parsed from isliCode, plus the
            // raw isliCode.
            IsliEntity isliEntity = IsliEntity.parseIsliCode(this.activity.isliCode);
            Intent intent = new Intent(this.activity, ResourceCataLogActivity.class);
            intent.putExtra("serviceCode", isliEntity.serviceCode);
            intent.putExtra("prefixCode", isliEntity.prefixCode);
            intent.putExtra("isliCode", this.activity.isliCode);
            intent.putExtra("version_code", this.activity.target.getVersionCode());
            intent.putExtra("bookId", this.activity.target.getGoodsId());
            // The key is showId, but the value comes from the shop id.
            intent.putExtra("showId", Integer.valueOf(this.activity.target.getShopId()));
            intent.putExtra("book_name", this.activity.target.getGoodsName());
            // The same goods name is sent under two keys, book_name and bookNames.
            intent.putExtra("bookNames", this.activity.target.getGoodsName());
            intent.putExtra("book_resource_count", this.activity.target.getBookResourceCount());
            intent.putExtra("isCanDown", true);
            // Only the strategy type is copied into a new StrategyBean. Its other fields keep
            // their defaults.
            BookDetailEntity.DataBean.StrategyBean strategyBean = new BookDetailEntity.DataBean.StrategyBean();
            strategyBean.setStrategyType(this.activity.target.getStrategyType());
            intent.putExtra("strategy", strategyBean);
            intent.putExtra("from", this.activity.mode);
            this.activity.startActivity(intent);
        }
    }

    public void onDownloadButtonClick() {
        if (this.activity.target != null) {
            // The poster and goods image are saved by resource id before the download starts.
            MediaPlaySharedPreferences.savePoster(this.activity.target.getResourceId(), this.activity.target.getResourcePoster());
            MediaPlaySharedPreferences.saveGoodsImage(this.activity.target.getResourceId(), this.activity.target.getGoodsImage());
            MediaDownload.download(this.activity, this.activity.isliCode, this.activity.target, new DownProgressOnNextListener() {
                public void onStart() {
                }

                // Only completion is acted on. Start, results and progress are ignored.
                public void onComplete(DownInfo downInfo) {
                    ModelActivity$3.this.activity.setDownloadStatus(true);
                }

                public void onNext(Object result) {
                }

                public void updateProgress(DownInfo downInfo, long readLength, long countLength) {
                }
            });
        }
    }

    public void onScanButtonClick() {
        Intent intent = new Intent(this.activity, CaptureActivity.class);
        // Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(67108864);
        this.activity.startActivity(intent);
        // This screen closes after opening the scanner, so going back from the scanner does not
        // land here.
        this.activity.finish();
    }

    /**
     * Returns true only when a like or cancel was sent. It returns false without target or like
     * data, and also when logged out, after opening login.
     */
    public boolean onPraiseClick() {
        boolean result = true;
        if (this.activity.target == null || this.activity.dataBean == null) {
            return false;
        }
        if (SharedPrefsConfig.getInstance().getIsLogin()) {
            HashMap hashMap = new HashMap();
            hashMap.put("unificationId", SharedPrefsConfig.getInstance().getPayUserId());
            hashMap.put("goodsId", "" + this.activity.target.getGoodsId());
            // A positive id takes priority over resourceId. onLinkInfoClick follows the same rule.
            if (this.activity.target.getId() > 0) {
                hashMap.put("resourceId", "" + this.activity.target.getId());
            } else {
                hashMap.put("resourceId", "" + this.activity.target.getResourceId());
            }
            // The current like flag picks the action: if already liked, cancel the like; otherwise
            // add one.
            if (this.activity.dataBean.isHasLike()) {
                this.activity.cancelLike();
            } else {
                this.activity.likeClick();
            }
        } else {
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
            // getSourceIdentifier must not be null here. Its dashes are removed before it is
            // passed on.
            intent.putExtra("sourceidentifier", this.activity.target.getSourceIdentifier().replace("-", ""));
            if (this.activity.target.getId() <= 0) {
                intent.putExtra("resourceId", "" + this.activity.target.getResourceId());
            } else {
                intent.putExtra("resourceId", "" + this.activity.target.getId());
            }
            // Only mode 7 sets the ischeceData flag.
            intent.putExtra("ischeceData", this.activity.mode == 7);
            intent.putExtra("resourceType", "" + this.activity.target.getResourceType());
            this.activity.startActivity(intent);
        }
    }
}
