/*
 * Shows the current user's liked goods in a list. onCreate binds the views, builds the delay
 * observer and then calls initData, which requests the list for the stored pay user id on an IO
 * thread and handles the result on the main thread. When the request subscribes, a 500 ms timer
 * starts; it shows the loading state in the common view only if no result has arrived by then,
 * because the result and error handlers cancel it. Both subscriptions are disposed in onDestroy so
 * neither callback runs against a destroyed activity.
 */
package com.lorvolin.chaincode.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.multimedia.netservice.MediaUrlService;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 我点赞过的
 */
public class MyLikeActivity extends BaseActivity {
    ListView listView;
    /**
     * 标题栏
     */
    private TitleBarView titleBarView;
    /**
     * Created on the first non-empty result; later results only call notifyDataSetChanged on the
     * existing adapter.
     */
    LikeAdapter likeAdapter;
    CommonView commonView;
    /**
     * Subscription of the 500 ms loading timer, set by the delay observer's onSubscribe; disposing
     * it before it fires keeps the loading state from appearing.
     */
    Disposable delayDisposable;
    /**
     * Set by the request observer's onSubscribe and disposed in onDestroy.
     */
    Disposable requestDisposable;

    List<MylikeEntity.DataBean.MyLikeRcordBean> myLikeList;

    /**
     * Fetches the liked list and sets the common view's state. It is hidden when records exist,
     * set to state 2 for an empty list or an unexpected result code, and set to state 3 on error.
     * Must be called after observer is assigned, since onSubscribe passes that field to the timer.
     */
    public void initData() {
        RetrofitManager.getInstance().getRetrofit().create(MediaUrlService.class)
                .getMyLikeList(SharedPrefsConfig.getInstance().getPayUserId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<MylikeEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // show the loading view only if the request takes longer than 500 ms
                        requestDisposable = d;
                        // The timer subscribes the shared observer field; if it emits before
                        // onNext or onError, that observer shows the common view with state 0.
                        Observable.timer(500L,
                                TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
                    }

                    @Override
                    public void onNext(MylikeEntity value) {
                        // Only a non-empty result code equal to this literal lets the list be
                        // read; anything else, including a null value, falls to the state-2
                        // branch.
                        if (value != null && !TextUtils.isEmpty(value.getResultCode())
                                && (value.getResultCode().equals("00000000"))) {
                            myLikeList = value.getData().getMyLikeRcord();
                            if (myLikeList != null && myLikeList.size() > 0) {
                                // The first non-empty result creates and attaches the adapter; a
                                // later call to initData only notifies the existing one.
                                if (likeAdapter == null) {
                                    likeAdapter = new LikeAdapter(myLikeList);
                                    listView.setAdapter(likeAdapter);
                                } else {
                                    likeAdapter.notifyDataSetChanged();
                                }
                                commonView.setVisibility(View.GONE);
                            } else {
                                commonView.setVisibility(View.VISIBLE);
                                commonView.setTypeState(2);
                            }
                        } else {
                            commonView.setVisibility(View.VISIBLE);
                            commonView.setTypeState(2);
                        }
                        // Cancelling the pending timer means a response within 500 ms never shows
                        // the loading state; if it already fired, the branches above have set the
                        // final visibility anyway.
                        if (delayDisposable != null && !delayDisposable.isDisposed()) {
                            delayDisposable.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors show a toast, stop the loading timer and switch the common view
                        // to state 3.
                        ToastUtils.showToast(R.string.load_fail_retry);
                        if (delayDisposable != null && !delayDisposable.isDisposed()) {
                            delayDisposable.dispose();
                        }
                        commonView.setVisibility(View.VISIBLE);
                        commonView.setTypeState(3);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Raw observer shared with the timer in initData; it receives the timer's tick as a plain
     * Object and ignores its value.
     */
    Observer observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylike_layout);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitleBar(getString(R.string.my_like), 0, View.GONE, View.GONE, View.GONE);
        titleBarView.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.like_list);
        commonView = (CommonView) findViewById(R.id.common_view);
        // Built before initData runs because initData's onSubscribe subscribes this field to the
        // timer, and RxJava rejects a null observer there.
        observer = new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                delayDisposable = d;
            }

            @Override
            public void onNext(Object value) {
                // Reached only when the request took longer than 500 ms; state 0 stays until the
                // result handler replaces it.
                commonView.setVisibility(View.VISIBLE);
                commonView.setTypeState(0);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposing the request stops its callbacks from touching views after destruction;
        // disposing the timer does the same for the loading observer.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Binds each record to a row: name, formatted like count, cover image loaded with Glide, and a
     * badge chosen from the goods status.
     */
    public class LikeAdapter extends BaseAdapter {
        List<MylikeEntity.DataBean.MyLikeRcordBean> list;

        public LikeAdapter(List<MylikeEntity.DataBean.MyLikeRcordBean> list) {
            this.list = list;
            // The placeholder drawable is shown in the image view until Glide finishes loading the
            // picture URL.
            if (override == null) {
                override = new RequestOptions()
                        .placeholder(R.drawable.media_player_default_audio_small);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id follows the slot, not the record, when the data
            // changes.
            return position;
        }

        private RequestOptions override;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated and its children cached in a ViewHolder
            // tag only when convertView is null.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Inflating with a null parent means the item layout's root layout params are not
                // resolved against the list.
                convertView = LayoutInflater.from(MyLikeActivity.this).inflate(R.layout.mylike_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.bookImg = (ImageView) convertView.findViewById(R.id.book_img);
                viewHolder.bookName = (TextView) convertView.findViewById(R.id.book_name);
                viewHolder.likeCount = (TextView) convertView.findViewById(R.id.like_count);
                viewHolder.mBookOffLine = (ImageView) convertView.findViewById(R.id.book_offlines);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MylikeEntity.DataBean.MyLikeRcordBean myLikeRcordBean = list.get(position);
            // Status 0 shows the buy_offline badge, 1 hides it, and 2 or 3 show buy_delete; any
            // other value leaves the badge as the recycled row had it.
            switch (myLikeRcordBean.getGoodsStatus()) {
                case 0:
                    viewHolder.mBookOffLine.setVisibility(View.VISIBLE);
                    viewHolder.mBookOffLine.setImageResource(R.drawable.buy_offline);
                    break;
                case 1:
                    viewHolder.mBookOffLine.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                    viewHolder.mBookOffLine.setVisibility(View.VISIBLE);
                    viewHolder.mBookOffLine.setImageResource(R.drawable.buy_delete);
                    break;
                default:
                    break;
            }
            viewHolder.bookName.setText(myLikeRcordBean.getGoodsName());
            // praise_count is used as a format string; with myLikeCount 12 it receives 12 as its
            // single argument.
            viewHolder.likeCount.setText(String.format(getString(R.string.praise_count), myLikeRcordBean.getMyLikeCount()));
            Glide.with(MyLikeActivity.this)
                    .load(myLikeRcordBean.getGoodsPicUrl())
                    .apply(override)
                    .into(viewHolder.bookImg);
            return convertView;
        }

        /**
         * Caches the child views found once per inflated row so recycled rows skip findViewById.
         */
        class ViewHolder {
            public ImageView bookImg;
            public TextView bookName;
            public TextView likeCount;
            private ImageView mBookOffLine;
        }
    }
}
