/*
 * Lists the account's devices and removes one after the user confirms. onCreate finds the views
 * and starts loadData, which fetches the list on an IO thread and builds the single DeviceAdapter
 * on the main thread. A delete tap in the adapter calls comfirmDelete, whose dialog's positive
 * button runs deleteData. A reply whose message is "SUCCESS" makes the adapter drop that row. Both
 * requests keep their Disposable so onDestroy can cut them off before the views go away.
 */
package com.lorvolin.chaincode.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonDialog;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class DeviceManagerActivity extends BaseActivity {
    RecyclerView recyclerView;
    DeviceAdapter adapter;
    private TitleBarView titleBarView;
    CommonView commonView;
    /**
     * Built on first use and reused for later delete prompts.
     */
    CommonDialog dialog;
    private Disposable deleteDisposable;
    private Disposable loadDisposable;

    /**
     * The listener is reset on every call because the dialog is reused; the new anonymous listener
     * captures this call's id, so confirming deletes the row tapped last rather than the first
     * one.
     */
    public void comfirmDelete(final String id) {
        if (dialog == null) {
            dialog = new CommonDialog.Builder(this)
                    .setTitle(R.string.comfirm_delete_device)
                    .setContent(R.string.delete_device_alert)
                    .build();
        }
        dialog.setClickListener(new CommonDialog.ClickListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                deleteData(id);

            }
        });
        dialog.show();

    }

    /**
     * Sends {"id": id} as a JSON body. The row leaves the list only when the server's message is
     * "SUCCESS"; any other reply leaves the list unchanged and shows nothing, and a failed request
     * shows a toast.
     */
    public void deleteData(final String id) {
        DeviceApi api = RetrofitManager.getInstance().getRetrofit().create(DeviceApi.class);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("id", id);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                new JSONObject(paramsMap).toString());
        // The request runs on an IO thread, and results come back on the main thread, where
        // touching the adapter and views is allowed.
        api.deleteDevice(requestBody).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel a delete still in flight.
                        deleteDisposable = d;
                    }

                    @Override
                    public void onNext(DeviceEntity value) {
                        if ("SUCCESS".equals(value.getResultMsg())) {
                            adapter.deleteData(id);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(R.string.delete_fail);


                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the devices for the account id from AppUtils. The placeholder view is set to one
     * state while loading, hidden once a reply arrives and set to another state on error.
     */
    public void loadData() {
        DeviceApi api = RetrofitManager.getInstance().getRetrofit().create(DeviceApi.class);
        api.getDeviceList(AppUtils.getUnificationId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                        commonView.setTypeState(0);
                    }

                    @Override
                    public void onNext(DeviceEntity value) {
                        commonView.setVisibility(View.GONE);
                        // The adapter is created once and only from a non-null list, so a later
                        // call to loadData does not replace the rows already shown.
                        if (adapter == null && value.getData() != null) {
                            adapter = new DeviceAdapter(DeviceManagerActivity.this, value.getData());
                            // The layout manager is attached together with the adapter, since the
                            // RecyclerView needs one to lay out rows.
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(DeviceManagerActivity.this);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setAdapter(adapter);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        commonView.setTypeState(3);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manage_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        titleBarView = (TitleBarView) findViewById(R.id.title);
        titleBarView.setTitleBar(getString(R.string.device_manage), 0, View.GONE, View.GONE, View.GONE);
        titleBarView.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must be found before loadData, whose onSubscribe uses it immediately.
        commonView = (CommonView) findViewById(R.id.common_view);
        loadData();
    }

    @Override
    public void onDestroy() {
        // Disposing stops pending callbacks from touching the adapter or views after the screen is
        // destroyed.
        if (deleteDisposable != null) {
            deleteDisposable.dispose();
        }
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // A dialog still showing when the activity is destroyed would leak its window.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();


    }

}
