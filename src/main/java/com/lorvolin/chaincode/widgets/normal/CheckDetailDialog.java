/*
 * Full-screen dialog listing a book's change records. The caller passes a name and id to setData,
 * then calls show(). show() runs onCreate to build the views and the adapter, then
 * getChangeRecordData shows a loading state and asks ChangeRecordMoudle to fetch, with queryChage
 * as the observer. A success code leads to loadDataSuccess, which labels each record against its
 * neighbour and fills the list. Any other outcome leads to loadDataFali, which shows a
 * tap-to-retry state when offline and a no-data state otherwise. The isLoadIng flag stops a second
 * request while one is still open.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.chainbook.chagerecord.ChangeListAdapter;
import com.lorvolin.chaincode.chainbook.chagerecord.ChangeRecordMoudle;
import com.lorvolin.chaincode.chainbook.chagerecord.CheckDetailEntity;
import com.lorvolin.chaincode.utils.LogUtils;
import com.lorvolin.chaincode.utils.NetUtils;
import com.lorvolin.chaincode.utils.ToastUtils;

import io.reactivex.Observer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CheckDetailDialog extends Dialog implements View.OnClickListener {

    private TextView mBookName;
    private ListView mListViews;
    private ChangeListAdapter mChangeListAdapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<CheckDetailEntity.DataBean> adapterListData;
    private ChangeRecordMoudle mChangeRecordMoudle;
    private DefaultView mDefaultView;
    private String textBookName;
    private Activity mActivity;
    private String bookId;
    /**
     * Set after a request starts and cleared only in onError or onComplete, so getChangeRecordData
     * calls made in between do nothing.
     */
    boolean isLoadIng = false;
    /**
     * Only this exact result code counts as success; any other code goes down the failure path.
     */
    private final String DATASUCCESS = "00000000";

    public CheckDetailDialog(Activity activity) {
        super(activity, R.style.Dialog_Fullscreen);
        mActivity = activity;
    }

    final void getChangeRecordData() {
        if (!isLoadIng) {
            mDefaultView.setStateResource(R.drawable.state_loading_icon);
            mDefaultView.setStateText(ContextHolder.getContext().getString(R.string.data_loding));
            mDefaultView.setVisibility(View.VISIBLE);
            // Uses the bookId stored by setData, so setData must come before show().
            mChangeRecordMoudle.doChangerecordData(bookId, queryChage);
            isLoadIng = true;
        }
    }

    private void initData() {
        mChangeRecordMoudle = new ChangeRecordMoudle();
        if (adapterListData == null)
            adapterListData = new ArrayList<>();
        else
            adapterListData.clear();
        // Created in onCreate after initView, so the header view is already on the ListView when
        // the adapter is set. Older platform versions require that order.
        mChangeListAdapter = new ChangeListAdapter(mActivity, adapterListData);
        mListViews.setAdapter(mChangeListAdapter);
    }

    private void initView() {
        findViewById(R.id.closedialog).setOnClickListener(this);
        mListViews = (ListView) findViewById(R.id.check_list);
        mDefaultView = (DefaultView) findViewById(R.id.defaultview);
        View mHeadView = mActivity.getLayoutInflater().inflate(R.layout.check_detail_head, null);
        mListViews.addHeaderView(mHeadView);
        mBookName = (TextView) mHeadView.findViewById(R.id.bookname);
    }

    private Observer<CheckDetailEntity> queryChage = new Observer<CheckDetailEntity>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {

        }

        @Override
        public void onNext(CheckDetailEntity entity) {
            // A null entity or null data is a failure even when the code would be a success, and
            // shows the generic data_fail message.
            if (entity != null && entity.getData() != null) {
                if (DATASUCCESS.equals(entity.getResultCode())) {
                    loadDataSuccess(entity.getData());
                } else {
                    String message = entity.getResultMsg();
                    // An empty server message falls back to the local data_fail text.
                    ToastUtils.showToast(TextUtils.isEmpty(message) ? ContextHolder.getContext().getString(R.string.data_fail) : message);
                    loadDataFali();
                }
            } else {
                ToastUtils.showToast(ContextHolder.getContext().getString(R.string.data_fail));
                loadDataFali();
            }
        }

        @Override
        public void onError(Throwable e) {
            // onError shows no toast, only the failure state.
            loadDataFali();
            isLoadIng = false;
        }

        @Override
        public void onComplete() {
            isLoadIng = false;
        }
    };


    final void loadDataFali() {
        mDefaultView.setVisibility(View.VISIBLE);
        // Only the offline case attaches a retry click. The no-data branch adds no listener, but
        // does not remove one set by an earlier offline failure.
        if (!NetUtils.checkNetState(ContextHolder.getContext())) {
            mDefaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getChangeRecordData();
                }
            });
            mDefaultView.setStateText(ContextHolder.getContext().getString(R.string.not_net_refresh));
            mDefaultView.setStateResource(R.drawable.state_network_error_icon);
        } else {
            mDefaultView.setStateText(ContextHolder.getContext().getString(R.string.no_data));
            mDefaultView.setStateResource(R.drawable.state_no_data_icon);
        }
    }


    /**
     * Walks the records in reverse delivered order and labels each one by comparing its resource
     * count with the record walked just before. For example, delivered counts [5, 5, 3] are walked
     * as [3, 5, 5], giving begin_resource, then new_add_resource (5 > 3), then old_resource (5 ==
     * 5). The list is reversed back afterwards for display.
     */
    final void loadDataSuccess(List<CheckDetailEntity.DataBean> listData) {
        mDefaultView.setVisibility(View.GONE);
        // Holds the resource count of the previous non-null record; null entries are skipped and
        // leave it unchanged.
        int count = 0;
        if (listData != null && listData.size() > 0) {
            Collections.reverse(listData);
            for (int index = 0; index < listData.size(); index++) {
                CheckDetailEntity.DataBean dataBean = listData.get(index);
                if (dataBean != null) {
                    if (index == 0) {
                        dataBean.setRecord(ContextHolder.getContext().getString(R.string.begin_resource));
                    } else {
                        if (dataBean.getResourceCount() > count) {
                            dataBean.setRecord(ContextHolder.getContext().getString(R.string.new_add_resource));
                        } else if (dataBean.getResourceCount() < count) {
                            dataBean.setRecord(ContextHolder.getContext().getString(R.string.replace_resource));
                        } else if (dataBean.getResourceCount() == count) {
                            dataBean.setRecord(ContextHolder.getContext().getString(R.string.old_resource));
                        }
                    }
                    count = dataBean.getResourceCount();
                    dataBean.setNianTime(parseTime2(dataBean.getCreateTime()));
                    dataBean.setDataTime(parseTime(dataBean.getCreateTime()));
                    // The last record walked, which is the first in delivered order, is the only
                    // one flagged with setFirstData(true).
                    if (index == listData.size() - 1) {
                        dataBean.setFirstData(true);
                    } else {
                        dataBean.setFirstData(false);
                    }
                }
            }
            // Restores the delivered order before the records are copied into the adapter's list.
            Collections.reverse(listData);
            adapterListData.clear();
            adapterListData.addAll(listData);
            mChangeListAdapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(textBookName))
                mBookName.setText("" + textBookName);
        } else {
            // A null or empty list is shown as a failure rather than as an empty list.
            loadDataFali();

        }

    }

    /**
     * Reparses a "yyyy-MM-dd HH:mm:ss" string as month-day ("MM-dd"), using the default locale and
     * time zone. Null or unparseable input gives "".
     */
    private String parseTime(String time) {
        String formattedTime = "";
        try {
            // 解析原始时间字符串
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = inputFormat.parse(time);
            // 格式化为所需的字符串
            SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd");
            formattedTime = outputFormat.format(date);
            LogUtils.e("devlog", "解析日期为formattedTime= " + formattedTime);
        } catch (Exception e) {
            e.printStackTrace();
            formattedTime = "";
        }
        return formattedTime;
    }

    /**
     * Same parsing as parseTime but keeps only the four-digit year; on failure the initial "" is
     * returned.
     */
    private String parseTime2(String time) {
        String formattedTime = "";
        try {
            // 解析原始时间字符串
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = inputFormat.parse(time);
            // 格式化为所需的字符串
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy");
            formattedTime = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closedialog:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_detail_dialog);
        initView();
        initData();
    }

    public void setData(String bookName, String bookId) {
        // An empty id dismisses and returns without storing anything, so earlier values remain.
        if (TextUtils.isEmpty(bookId)) {
            dismiss();
            return;
        }
        this.textBookName = bookName;
        this.bookId = bookId;
    }

    @Override
    public void show() {
        // super.show() must come first, since it triggers onCreate, which creates mDefaultView and
        // mChangeRecordMoudle used by the load.
        super.show();
        getChangeRecordData();
    }
}
