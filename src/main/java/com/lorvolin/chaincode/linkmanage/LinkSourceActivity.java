/*
 * Shows the user's saved link sources as a paged list, lets the user select and delete them, and
 * opens a tapped link in a viewer chosen by its resource type. onCreate fills requestMap with
 * unificationId, pageIndex and pageSize and asks LinkSourcePresenter to load; results come back
 * through the ILinkSourceView callbacks (loadingData, loadSuccess, loadFail, skip, deleteSuccess,
 * deleteFail). pageIndex and requestMap are shared state: the bottom-scroll callback raises both
 * before the next request, and loadFail steps them back when a later page fails. The title-bar
 * right text toggles a manage mode, in which LinkSourceAdapter tracks selected rows and reports
 * the count back through changeSelectNum.
 */
package com.lorvolin.chaincode.linkmanage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.chaincode.entity.MultiTargetEntity;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;
import com.lorvolin.chaincode.linkmanage.iview.ILinkSourceView;
import com.lorvolin.chaincode.linkmanage.present.LinkSourcePresenter;
import com.lorvolin.chaincode.model3D.view.ModelActivity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.multimedia.htmlplayer.HtmlWebViewActivity;
import com.lorvolin.chaincode.resource.ResourceActivity;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.MediaUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonDialog;
import com.lorvolin.chaincode.widgets.normal.CommonRecycleView;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LinkSourceActivity extends BaseActivity implements View.OnClickListener, ILinkSourceView {
    private TitleBarView titleBarView;
    CommonRecycleView recyclerView;
    private RelativeLayout deleteLayout;
    private ImageView allSelectImg;
    private TextView seletedText, deleteText;
    private CommonView commonView;
    /**
     * 1-based page number, kept in step with the "pageIndex" entry of requestMap, which is the
     * value actually sent.
     */
    int pageIndex = 1;
    private int pageSize = 30;
    /**
     * Set by loadSuccess from the size of the last page; onBottom requests nothing more while it
     * is false.
     */
    boolean hasNextPage = false;
    /**
     * Becomes true on the first successful load and false again only when page 1 fails; the manage
     * toggle is ignored while it is false.
     */
    boolean loadSuccess = false;
    LinkSourceAdapter adapter;
    LinkSourcePresenter<ILinkSourceView> presenter;
    /**
     * Reused across requests, so the reload button resends whatever page it currently names.
     */
    HashMap<String, String> requestMap;
    CommonDialog dialog;
    private ProgressDialog progressDialog;


    /**
     * The visibility of deleteLayout doubles as the mode flag. Leaving manage mode resets the
     * counter text and select-all image; cancelAllData also reports a count of 0 back through
     * changeSelectNum.
     */
    final void changeView() {
        if (deleteLayout.getVisibility() == View.GONE) {
            titleBarView.getRightText().setText(R.string.cancel);
            deleteLayout.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setMode(LinkSourceAdapter.MANAGE_MODE);
            }
        } else {
            titleBarView.getRightText().setText(R.string.manager);
            seletedText.setText(String.format(getString(R.string.seleted_num), 0));
            allSelectImg.setSelected(false);
            deleteLayout.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setMode(LinkSourceAdapter.NORMAL_MODE);
                adapter.cancelAllData();
            }

        }
    }

    public void initView() {
        recyclerView = (CommonRecycleView) findViewById(R.id.recycle_view);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
        allSelectImg = (ImageView) findViewById(R.id.all_select_img);
        allSelectImg.setOnClickListener(this);
        seletedText = (TextView) findViewById(R.id.selected_text);
        deleteText = (TextView) findViewById(R.id.delete_text);
        deleteText.setOnClickListener(this);
        seletedText.setText(String.format(getString(R.string.seleted_num), 0));
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitleBar(getString(R.string.link_title), 0, View.GONE, View.GONE, View.VISIBLE);
        titleBarView.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarView.getRightText().setText(R.string.manager);
        titleBarView.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks switching to manage mode before any page has loaded or after page 1
                // failed.
                if (loadSuccess) {
                    changeView();
                }
            }
        });
        commonView = (CommonView) findViewById(R.id.common_view);
        commonView.findViewById(R.id.reload_btn).setOnClickListener(this);
        recyclerView.setOnBottomCallback(new CommonRecycleView.OnBottomCallback() {
            @Override
            public void onBottom() {
                // No request is made after a short page, or before the first page has created the
                // adapter.
                if (hasNextPage && adapter != null) {
                    // The request runs 20 ms later from the view's message queue rather than
                    // inside the scroll callback.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // E.g. pageIndex 2 becomes 3 and requestMap gets "3"; the footer
                            // spinner stays shown until loadSuccess or loadFail hides it.
                            pageIndex++;
                            requestMap.put("pageIndex", "" + pageIndex);
                            presenter.loadData(requestMap);
                            adapter.loadingMore(true);
                        }
                    }, 20);
                }
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_cache_layout);
        initView();
        presenter = new LinkSourcePresenter<ILinkSourceView>();
        presenter.attecth(this);
        requestMap = new HashMap<>();
        requestMap.put("unificationId", AppUtils.getUnificationId());
        requestMap.put("pageIndex", "" + pageIndex);
        requestMap.put("pageSize", "" + pageSize);
        presenter.loadData(requestMap);
    }

    @Override
    public void loadingData() {
        // Only the first page uses the full-screen loading state; later pages show the adapter
        // footer instead.
        if (pageIndex == 1) {
            commonView.setTypeState(0);
        }
    }

    @Override
    public void loadSuccess(LinkSourceEntity entity) {
        loadSuccess = true;
        commonView.setVisibility(View.GONE);
        // A page is treated as last when it holds fewer than pageSize rows: 12 rows with pageSize
        // 30 stops paging, while exactly 30 rows leaves hasNextPage true, so one more request may
        // return an empty page.
        if (entity.getData().getLinkInfoList().size() >= 0 && entity.getData().getLinkInfoList().size() < pageSize) {
            hasNextPage = false;
        } else {
            hasNextPage = true;
        }
        // The first success creates the adapter and layout manager; later ones hide the footer and
        // either replace the rows (page 1, as after reload or a post-delete refresh) or append
        // them.
        if (adapter == null) {
            adapter = new LinkSourceAdapter(this, entity.getData().getLinkInfoList(), presenter);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.loadingMore(false);
            if (pageIndex == 1) {
                adapter.updateData(entity.getData().getLinkInfoList());
            } else {
                adapter.addData(entity.getData().getLinkInfoList());
            }
        }
        // An empty first page shows the no-data message and hides both the delete bar and the
        // manage button.
        if (pageIndex == 1 && entity.getData().getLinkInfoList().size() == 0) {
            commonView.setTypeState(2);
            commonView.setMessage(getString(R.string.link_no_data));
            commonView.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            titleBarView.getRightText().setVisibility(View.GONE);
        }
    }

    @Override
    public void loadFail(String message) {
        // A failed first page shows the error view with its reload button and blocks the manage
        // toggle.
        if (pageIndex == 1) {
            commonView.setVisibility(View.VISIBLE);
            commonView.setTypeState(3);
            loadSuccess = false;
        } else {
            // Rolls the page back so the next bottom scroll retries it: a failed page 3 restores
            // 2, and the next scroll asks for 3 again.
            pageIndex--;
            requestMap.put("pageIndex", "" + pageIndex);
            if (adapter != null) {
                // The toast and footer reset happen only when rows are already listed.
                if (adapter.dataList.size() > 0) {
                    ToastUtils.showToast(message);
                    adapter.loadingMore(false);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left://返回
                finish();
                break;
            case R.id.reload_btn://重新加载
                // Resends requestMap unchanged, so it retries the page it currently names.
                presenter.loadData(requestMap);
                commonView.setTypeState(0);
                break;
            case R.id.titlebar_right_text:
                changeView();
                break;
            case R.id.all_select_img:
                // A selected image clears every selection; otherwise all loaded rows are selected.
                // Both adapter calls also report back through changeSelectNum, which sets the
                // counter and image again.
                if (allSelectImg.isSelected()) {
                    allSelectImg.setSelected(false);
                    seletedText.setText(String.format(getString(R.string.seleted_num), 0));
                    if (adapter != null) {
                        adapter.cancelAllData();
                    }
                } else {

                    allSelectImg.setSelected(true);
                    seletedText.setText(String.format(getString(R.string.seleted_num), adapter.getDataListSize()));
                    if (adapter != null) {
                        adapter.selectAllData();
                    }
                }
                break;
            case R.id.delete_text:
                // With nothing selected, no dialog is shown.
                if (adapter.getDeleteListSize() == 0) {
                    return;
                }
                // The dialog is built once and reused; its positive listener reads
                // adapter.getDeleteData() at click time, so the current selection is what gets
                // sent.
                if (dialog == null) {
                    dialog = new CommonDialog.Builder(this)
                            .setContent(R.string.comfirm_delete)
                            .setPositive(R.string.delete_datas)
                            .setClickListener(new CommonDialog.ClickListener() {
                                @Override
                                public void onNegative() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onPositive() {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("unificationId", AppUtils.getUnificationId());
                                    // The value is the comma-joined identifier-version list from
                                    // getDeleteData; the outcome arrives through deleteSuccess or
                                    // deleteFail.
                                    map.put("soureceIds", adapter.getDeleteData());
                                    presenter.deleteData(map);
                                    dialog.dismiss();
                                }
                            })
                            .build();
                }
                dialog.show();
                break;
        }
    }

    @Override
    public void changeSelectNum(int num) {
        // The delete button gets one background color for a non-zero count and another for zero.
        if (num > 0) {
            deleteText.setBackgroundColor(0xFFFF6C58);
        } else if (num == 0) {
            deleteText.setBackgroundColor(0xFFAAAAAA);
        }
        seletedText.setText(String.format(getString(R.string.seleted_num), num));
        // The select-all image follows whether every loaded row is selected, e.g. 30 of 30 marks
        // it selected and 29 of 30 clears it; an empty list with no selection also counts as
        // equal.
        if (adapter.dataList.size() == num) {
            allSelectImg.setSelected(true);
        } else {
            allSelectImg.setSelected(false);
        }
    }

    @Override
    public void showProgressLoading() {
        // Created on first use and reused by later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(LinkSourceActivity.this.getString(R.string.data_loding));
        }
        progressDialog.show();
    }

    @Override
    public void dismissProgressLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void skip(MultiTargetEntity entity, String isliCode) {
        // Exactly one resource opens a type-specific viewer, several open ResourceActivity, and
        // none or a null list shows a toast. Every launched intent carries the entity and isliCode
        // under the same extra keys.
        ArrayList<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> list = MediaUtils.parseTargetList(entity.getData());//解析数据multiTargetEntity
        if (list != null && list.size() > 0) {
            if (list.size() == 1) {
                // Type "5" needs only a non-null address, so an empty one still opens the web
                // view; type "6" needs a non-empty address for the model viewer.
                if (list.get(0).getResourceType().equals("5") && list.get(0).getResourceAddress() != null) {
                    Intent intent = new Intent(LinkSourceActivity.this, HtmlWebViewActivity.class);
                    intent.putExtra("multiTargetEntity", entity);
                    intent.putExtra("isliCode", isliCode);
                    startActivity(intent);
                } else if (list.get(0).getResourceType().equals("6") && !TextUtils.isEmpty(list.get(0).getResourceAddress())) {
                    Intent intent = new Intent(LinkSourceActivity.this, ModelActivity.class);
                    intent.putExtra("multiTargetEntity", entity);
                    intent.putExtra("isliCode", isliCode);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LinkSourceActivity.this, MultiMediaActivity.class);
                    intent.putExtra("multiTargetEntity", entity);
                    intent.putExtra("isliCode", isliCode);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(LinkSourceActivity.this, ResourceActivity.class);
                intent.putExtra("multiTargetEntity", entity);
                intent.putExtra("isliCode", isliCode);
                startActivity(intent);
            }
        } else {
            ToastUtils.showToast(R.string.isli_no_data);
        }
    }

    /**
     * Deleted rows are removed locally instead of reloading the list. When no rows remain, or more
     * pages remain (whose offsets the delete has shifted), the list restarts from page 1 to fetch
     * what the server still holds. The selection UI is reset in every case.
     */
    @Override
    public void deleteSuccess() {
        if (adapter != null) {
            adapter.deleteData();
            if (adapter.dataList.size() == 0 || hasNextPage) {
                // The fresh requestMap replaces the old one, so later reloads and scroll requests
                // build on page 1.
                this.requestMap = new HashMap<>();
                pageIndex = 1;
                this.requestMap.put("unificationId", AppUtils.getUnificationId());
                this.requestMap.put("pageIndex", "" + pageIndex);
                this.requestMap.put("pageSize", "" + pageSize);
                presenter.loadData(requestMap);
            }
        }
        // The selection UI is reset even when there is no adapter.
        seletedText.setText(String.format(getString(R.string.seleted_num), 0));
        allSelectImg.setSelected(false);
        deleteText.setBackgroundColor(0xFFAAAAAA);//AAAAAA
        // Posts a MessageEvent with code 8196 on the default EventBus for subscribers outside this
        // screen.
        EventBus.getDefault().post(new MessageEvent(8196));
    }

    @Override
    public void deleteFail(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed before the activity's window goes away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
