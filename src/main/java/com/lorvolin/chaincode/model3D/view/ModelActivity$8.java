package com.lorvolin.chaincode.model3D.view;

import android.os.AsyncTask;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.model3D.controller.LoaderTask;
import com.lorvolin.chaincode.model3D.model.Object3DBuilder;
import com.lorvolin.chaincode.model3D.model.Object3DData;
import com.lorvolin.chaincode.model3D.services.SceneLoader;
import com.lorvolin.chaincode.utils.ToastUtils;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

/**
 * Runs once the model path is ready. It sets up a new scene and starts two loaders on the same
 * file, one plain and one grouped.
 */
class ModelActivity$8 implements n<String> {
    final ModelActivity activity;

    /**
     * Callback for the grouped loader. Its handling matches ReceiveModelCallBack.
     */
    class ReceiveGroupModelCallBack implements Object3DBuilder.Callback {
        ReceiveGroupModelCallBack() {
        }

        public void onLoadComplete(List<Object3DData> list) {
        }

        public void onBuildComplete(List<Object3DData> list) {
            // Both loader callbacks hand their lists to the same gLView. A rejected non-empty list
            // is cleared.
            if (!(list == null || list.size() <= 0 || ModelActivity$8.this.activity.gLView.setObject3dData(list))) {
                list.clear();
            }
            ModelActivity$8.this.activity.loadingLayout.setVisibility(8);
            ModelActivity$8.this.activity.colorLayout.setVisibility(0);
            if (ModelActivity$8.this.activity.showBackImg) {
                ModelActivity$8.this.activity.backImg.setVisibility(0);
            }
            // The timer is stopped before dismissing, so the tip dialog cannot reappear after
            // loading.
            if (ModelActivity$8.this.activity.timeDisposable != null && !ModelActivity$8.this.activity.timeDisposable.isDisposed()) {
                ModelActivity$8.this.activity.timeDisposable.dispose();
            }
            if (ModelActivity$8.this.activity.tipDialog != null && ModelActivity$8.this.activity.tipDialog.isShowing()) {
                ModelActivity$8.this.activity.tipDialog.dismiss();
            }
        }

        /**
         * Both loaders share isSecondError, so the first error in either one stays silent and the
         * next one shows a toast.
         */
        public void onLoadError(Exception exception) {
            // Unlike the callbacks in ModelActivity$6 and $7, this one also shows a toast while
            // the activity is finishing.
            if (ModelActivity$8.this.activity.isSecondError) {
                ToastUtils.showToast(R.string.load_fail_retry);
            } else {
                ModelActivity$8.this.activity.isSecondError = true;
            }
            ModelActivity$8.this.activity.isLoadFail = true;
            ModelActivity$8.this.activity.loadingLayout.setVisibility(8);
            if (ModelActivity$8.this.activity.timeDisposable != null && !ModelActivity$8.this.activity.timeDisposable.isDisposed()) {
                ModelActivity$8.this.activity.timeDisposable.dispose();
            }
            if (ModelActivity$8.this.activity.tipDialog != null && ModelActivity$8.this.activity.tipDialog.isShowing()) {
                ModelActivity$8.this.activity.tipDialog.dismiss();
            }
        }
    }

    class ReceiveModelCallBack implements Object3DBuilder.Callback {
        ReceiveModelCallBack() {
        }

        public void onLoadComplete(List<Object3DData> list) {
        }

        public void onBuildComplete(List<Object3DData> list) {
            // A non-empty list that setObject3dData rejects is cleared. Null or empty lists are
            // skipped.
            if (!(list == null || list.size() <= 0 || ModelActivity$8.this.activity.gLView.setObject3dData(list))) {
                list.clear();
            }
            ModelActivity$8.this.activity.loadingLayout.setVisibility(8);
            ModelActivity$8.this.activity.colorLayout.setVisibility(0);
            if (ModelActivity$8.this.activity.showBackImg) {
                ModelActivity$8.this.activity.backImg.setVisibility(0);
            }
            if (ModelActivity$8.this.activity.timeDisposable != null && !ModelActivity$8.this.activity.timeDisposable.isDisposed()) {
                ModelActivity$8.this.activity.timeDisposable.dispose();
            }
            if (ModelActivity$8.this.activity.tipDialog != null && ModelActivity$8.this.activity.tipDialog.isShowing()) {
                ModelActivity$8.this.activity.tipDialog.dismiss();
            }
        }

        public void onLoadError(Exception exception) {
            // The first error across both loaders stays silent. Any later one shows a toast.
            if (ModelActivity$8.this.activity.isSecondError) {
                ToastUtils.showToast(R.string.load_fail_retry);
            } else {
                ModelActivity$8.this.activity.isSecondError = true;
            }
            ModelActivity$8.this.activity.isLoadFail = true;
            ModelActivity$8.this.activity.loadingLayout.setVisibility(8);
            if (ModelActivity$8.this.activity.timeDisposable != null && !ModelActivity$8.this.activity.timeDisposable.isDisposed()) {
                ModelActivity$8.this.activity.timeDisposable.dispose();
            }
            if (ModelActivity$8.this.activity.tipDialog != null && ModelActivity$8.this.activity.tipDialog.isShowing()) {
                ModelActivity$8.this.activity.tipDialog.dismiss();
            }
        }
    }

    ModelActivity$8(ModelActivity modelActivity) {
        this.activity = modelActivity;
    }

    public void onSubscribe(b disposable) {
    }

    public void onNext(String result) {
        // The scene is replaced before the path check, so the view gets a new scene even when no
        // file path exists.
        this.activity.scene = new SceneLoader(this.activity);
        this.activity.gLView.setScene(this.activity.scene);
        // objFilePath is set in ModelActivity$9. Null here means no path was produced, so no
        // loader starts.
        if (this.activity.objFilePath == null) {
            ToastUtils.showToast(R.string.load_fail_retry);
            return;
        }
        this.activity.loaderTask = new LoaderTask(this.activity, this.activity.objFilePath, false, new ReceiveModelCallBack());
        // The thread pool lets both loaders run at once. The default serial executor would queue
        // the grouped loader behind the plain one.
        this.activity.loaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        this.activity.loaderTaskByGroup = new LoaderTask(this.activity, this.activity.objFilePath, true, new ReceiveGroupModelCallBack());
        this.activity.loaderTaskByGroup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * A stream error hides the loading view and stops the timer, so the tip dialog does not appear
     * later.
     */
    public void onError(Throwable throwable) {
        ToastUtils.showToast(R.string.media_player_check_network_usable);
        this.activity.loadingLayout.setVisibility(8);
        if (this.activity.timeDisposable != null && !this.activity.timeDisposable.isDisposed()) {
            this.activity.timeDisposable.dispose();
        }
    }

    public void onComplete() {
    }
}
