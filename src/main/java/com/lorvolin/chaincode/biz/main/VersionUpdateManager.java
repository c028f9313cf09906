/*
 * Checks the app version for the "android" platform and, if a newer version is available, shows an
 * update dialog on the activity passed in. checkVerson stores the activity first and then starts
 * the request; queryObserver receives the reply and passes it to showVersonData. showVersonData
 * checks the reply, records the version, and shows the dialog only while the activity is still
 * usable. Errors and empty replies end silently.
 */
package com.lorvolin.chaincode.biz.main;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.biz.main.versoncheck.CheckVersonDialog;
import com.lorvolin.chaincode.biz.main.versoncheck.VersionEntity;
import com.lorvolin.chaincode.biz.main.versoncheck.VersonModule;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.utils.AppUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.lang.ref.WeakReference;

/**
 * 版本检测管理
 */

public class VersionUpdateManager {
    /**
     * Set by checkVerson and read when the reply arrives, so it has to be set before the request
     * is made.
     */
    private Activity mActivity;
    private VersonModule mVersonModule;

    public VersionUpdateManager() {
        mVersonModule = new VersonModule();
    }

    private Observer<VersionEntity> queryObserver = new Observer<VersionEntity>() {

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(VersionEntity data) {
            showVersonData(data);
        }

        // A failed request is ignored: no dialog appears and nothing is recorded.
        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * 处理版本检测结果，需要更新时弹出更新对话框
     */
    void showVersonData(VersionEntity data) {
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.getStatus())) {
            return;
        }

        if (data.getResult() == null) {
            return;
        }

        // A status of "0" is the only case handled. The reported version is saved even when no
        // dialog ends up being shown.
        if (data.getStatus().equals("0")) {
            String newVersion = data.getResult().getVersionNum();
            SharedPrefsConfig.getInstance(ContextHolder.getContext()).saveUpdateVersonCode(newVersion);
            // Shows the dialog only if the user has not cancelled this exact version and AppUtils
            // says the installed app is older than it.
            if (!SharedPrefsConfig.getInstance(ContextHolder.getContext()).isCancleVerson(newVersion)
                    && AppUtils.isNeedUpdated(newVersion)) {
                // isDestroyed exists only from API 17, hence the SDK check. A finishing or
                // destroyed activity cannot host a dialog, so the reply is dropped.
                if (mActivity == null || mActivity.isFinishing()
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
                    return;
                }
                CheckVersonDialog checkVersonDialog = new CheckVersonDialog(mActivity, data.getResult(), false);
                checkVersonDialog.show();
            }
        }

    }

    /**
     * 检测版本
     */
    public void checkVerson(Activity activity) {
        this.mActivity = activity;
        // get() is called right away while the field still holds the observer, so the module
        // receives queryObserver itself.
        WeakReference<Observer<VersionEntity>> observerWeakReference = new WeakReference<Observer<VersionEntity>>(queryObserver);
        mVersonModule.doVerson("android", observerWeakReference.get());
    }
}
