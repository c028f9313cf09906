/*
 * Fetches pages of resources for one code through the remote API and passes them to a view.
 * refresh requests page 1 again and replaces the presenter's count with that page's size. load
 * asks for the next page and adds its size, and stops once the count matches the total reported by
 * the first entry of the list given to the constructor. isLoading, pageIndex and currentListSize
 * are shared by both; refresh cancels an outstanding load through the stored disposable and resets
 * them. Replies arrive on the Android main thread and go to loadSuccess or refreshSuccess, with
 * toasts otherwise.
 */
package com.lorvolin.chaincode.resource;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.RetryObservableNetWorkException;
import com.lorvolin.chaincode.entity.IsliEntity;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.codescanner.isli.IsliApi;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ResourcePresenter implements ResourceContract.Presenter {

    private Context mContext;
    private String mIsliCode;
    ResourceContract.View mView;
    private ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> mResourceList;
    /**
     * Last page requested; starts at 1 because the constructor's list stands for page 1.
     */
    private int pageIndex = 1;
    MultiTargetEntity mMultiTargetEntity;


    /**
     * Number of resources the view holds as this presenter counts them; load compares it with the
     * reported total to decide whether another page exists.
     */
    int currentListSize = 0;

    /**
     * Stops load from starting overlapping requests. It is cleared when a load finishes or is
     * cancelled by refresh.
     */
    boolean isLoading = false;

    /**
     * Subscription of the latest load, kept so that refresh can cancel it; refresh keeps no
     * disposable for its own subscription.
     */
    private Disposable mLoadDisposable;

    public ResourcePresenter(Context mContext, ResourceContract.View mView, @NonNull String mIsliCode, @NonNull ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> mResourceList) {
        this.mContext = mContext;
        this.mIsliCode = mIsliCode;
        this.mView = mView;
        this.mResourceList = mResourceList;
        isLoading = false;
        // Seeds the count from the list already shown, so the first load call requests page 2.
        currentListSize = this.mResourceList.size();
    }

    @Override
    public void start() {

    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void load() {
        Logger.e("current list size" + currentListSize);
        // fetch the next page only while fewer resources are loaded than the target reports
        if (!isLoading && (mResourceList == null || currentListSize != mResourceList.get(0).getTargetResourceCount())) {
            isLoading = true;
            // Raised before the request and lowered again if the page adds nothing or fails.
            // Example: after the constructor, pageIndex 1 becomes 2; a page with 50 entries keeps
            // it at 2, while an empty reply brings it back to 1.
            pageIndex++;
            IsliApi isliApi = RetrofitManager.getInstance().getRetrofit().create(IsliApi.class);

            IsliEntity isliEntity = IsliEntity.parseIsliCode(mIsliCode);

            // Requests page pageIndex with a page size of 50; retryWhen resubscribes according to
            // RetryObservableNetWorkException before onError is reached.
            isliApi.getIsliServiceData(isliEntity.serviceCode, isliEntity.prefixCode, isliEntity.suffixCode, pageIndex, 50, 1, AppUtils.getUnificationId(), false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryObservableNetWorkException())
                    .subscribe(new Observer<MultiTargetEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Once refresh disposes this, neither onNext nor onError runs, which
                            // is why refresh resets isLoading and pageIndex itself.
                            mLoadDisposable = d;
                        }

                        @Override
                        public void onNext(MultiTargetEntity entity) {
                            // This result code is checked before resultMsg and takes precedence
                            // over it.
                            if (entity.getResultCode().equals("3000")) {
                                ToastUtils.showToast(R.string.resource_noexistent);
                            } else {
                                if (entity.getResultMsg() != null) {
                                    if ("SUCCESS".equals(entity.getResultMsg())) {
                                        int resourceNum = 0;
                                        if (entity.getData() != null) {
                                            if (entity.getData().getTargetList() != null && !entity.getData().getTargetList().isEmpty() && entity.getData().getTargetList().get(0) != null) {
                                                resourceNum = entity.getData().getTargetList().get(0).getResources().size();
                                            }
                                        }
                                        if (resourceNum > 0) {
                                            mView.loadSuccess(entity);
                                            // Example: reported total 120 and a first list of 50;
                                            // page 2 brings 50 for a count of 100, page 3 brings
                                            // 20 for 120, and after that load sends no request.
                                            currentListSize = currentListSize + resourceNum;
                                            // Clearing the flag here tells the block below that
                                            // the page succeeded, so pageIndex is kept.
                                            isLoading = false;
                                        } else {
                                            ToastUtils.showToast(R.string.isli_no_data);
                                        }
                                    } else {
                                        // A message made only of spaces counts as empty and falls
                                        // back to the generic string.
                                        if (!TextUtils.isEmpty(entity.getResultMsg().replace(" ", ""))) {
                                            ToastUtils.showToast(entity.getResultMsg());
                                        } else {
                                            ToastUtils.showToast(R.string.no_resource);
                                        }
                                    }
                                } else {
                                    ToastUtils.showToast(R.string.no_resource);
                                }
                            }
                            if (isLoading) {
                                // Nothing was added, so the same page is asked for next time.
                                isLoading = false;
                                pageIndex--;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast(R.string.no_aviliable_network);
                            LogUtils.e("=====error", e.getMessage());
                            isLoading = false;
                            // Undoes the increment made in load, so the next call asks for the
                            // same page again.
                            pageIndex--;
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void refresh() {
        // Unlike load, this runs regardless of isLoading; it cancels a pending load and clears that flag.
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
        }
        isLoading = false;
        // Always restarts at page 1 and sends a new request, even while a load was in progress.
        pageIndex = 1;
        IsliApi isliApi = RetrofitManager.getInstance().getRetrofit().create(IsliApi.class);
        IsliEntity isliEntity = IsliEntity.parseIsliCode(mIsliCode);
        isliApi.getIsliServiceData(isliEntity.serviceCode, isliEntity.prefixCode, isliEntity.suffixCode, pageIndex, 50, 1, AppUtils.getUnificationId(), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryObservableNetWorkException())
                .subscribe(new Observer<MultiTargetEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MultiTargetEntity entity) {
                        if (entity.getResultCode().equals("3000")) {
                            ToastUtils.showToast(R.string.resource_noexistent);
                        } else {
                            if (entity.getResultMsg() != null) {
                                if ("SUCCESS".equals(entity.getResultMsg())) {
                                    // Replaces currentListSize instead of adding to it. A response
                                    // without data or targets counts as holding no resources.
                                    currentListSize = 0;
                                    if (entity.getData() != null && entity.getData().getTargetList() != null && !entity.getData().getTargetList().isEmpty() && entity.getData().getTargetList().get(0) != null) {
                                        currentListSize = entity.getData().getTargetList().get(0).getResources().size();
                                    }
                                    if (currentListSize > 0) {
                                        // Only a reply with resources replaces the stored entity
                                        // and reaches refreshSuccess; an empty successful reply
                                        // still leaves currentListSize at 0.
                                        mMultiTargetEntity = entity;
                                        mView.refreshSuccess(mMultiTargetEntity);
                                    } else {
                                        ToastUtils.showToast(R.string.isli_no_data);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(entity.getResultMsg().replace(" ", ""))) {
                                        ToastUtils.showToast(entity.getResultMsg());
                                    } else {
                                        ToastUtils.showToast(R.string.no_resource);
                                    }
                                }
                            } else {
                                ToastUtils.showToast(R.string.no_resource);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // pageIndex is left as is here, since refresh already set it to 1.
                        ToastUtils.showToast(R.string.no_aviliable_network);
                        LogUtils.e("=====error", e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
