/*
 * Shows a paged three-column grid of link goods loaded through a presenter, with a manage mode for
 * selecting and deleting items. onCreate fills a shared request map with the unification id, page
 * index and page size, then asks the presenter to load. The presenter reports back through the
 * IGoodsView callbacks, which update the views and the adapter. Reaching the bottom raises
 * pageIndex in that same map and loads again, and a failed later page steps it back. The title
 * bar's right text toggles manage mode, and a confirmed delete goes to the presenter; on success
 * the code may reload from page 1, posts an EventBus event and sends a broadcast.
 */
package com.lorvolin.chaincode.linkmanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.entity.MessageEvent;
import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;
import com.lorvolin.chaincode.linkmanage.iview.IGoodsView;
import com.lorvolin.chaincode.linkmanage.present.LinkGoodsPresenter;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonDialog;
import com.lorvolin.chaincode.widgets.normal.CommonRecycleView;
import com.lorvolin.chaincode.widgets.normal.CommonView;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LinkGoodsActivity extends BaseActivity implements View.OnClickListener, IGoodsView {
	CommonRecycleView recyclerView;

	private RelativeLayout deleteLayout;
	private ImageView allSelectImg;
	private TextView seletedText;
	private TextView deleteText;

	private TitleBarView titleBarView;

	LinkGoodsAdapter adapter;
	/**
	 * pageIndex counts from 1 and is copied into requestMap as a string before each load; whether
	 * it equals 1 decides if a callback replaces the list and shows full-screen states, or appends
	 * to it.
	 */
	int pageIndex = 1;
	private int pageSize = 30;
	CommonDialog dialog;

	LinkGoodsPresenter<IGoodsView> presenter;
	private CommonView commonView;

	/**
	 * hasNextPage is set on each successful load and gates bottom paging; loadSuccess stays false
	 * until a page arrives and blocks the manage toggle until then.
	 */
	boolean hasNextPage = false;
	boolean loadSuccess = false;
	/**
	 * Read from the intent extra with a default of 0; while it is below 3, every non-empty
	 * successful load sends the update broadcast.
	 */
	private int mainPagerBookSize = 0;

	/**
	 * One map is reused by the first load, bottom paging, the reload button and the page rollback
	 * in loadFail; deleteSuccess replaces it with a fresh one.
	 */
	HashMap<String, String> requestMap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link_cache_layout);
		initView();
		mainPagerBookSize = getIntent().getIntExtra("main_page_book_size",0);
		presenter = new LinkGoodsPresenter<>();
		// The view is attached before loadData, so the presenter has a target for its callbacks.
		presenter.attecth(this);
		requestMap = new HashMap<>();
		requestMap.put("unificationId", AppUtils.getUnificationId());
		requestMap.put("pageIndex", "" +pageIndex);
		requestMap.put("pageSize", pageSize+"");
		presenter.loadData(requestMap);
	}

	public void initView(){
		recyclerView = (CommonRecycleView) findViewById(R.id.recycle_view);
		deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
		allSelectImg = (ImageView) findViewById(R.id.all_select_img);
		allSelectImg.setOnClickListener(this);
		seletedText = (TextView) findViewById(R.id.selected_text);
		seletedText.setText(String.format(getString(R.string.seleted_num),0));
		deleteText = (TextView) findViewById(R.id.delete_text);
		deleteText.setOnClickListener(this);
		titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setTitleBar(getString(R.string.publish_title),0,View.GONE,View.GONE,View.VISIBLE);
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
				// Taps are ignored until a page has loaded, so the delete bar cannot open over the
				// loading or error view.
				if(loadSuccess)
				changeView();
			}
		});

		commonView = (CommonView) findViewById(R.id.common_view);
		commonView.findViewById(R.id.reload_btn).setOnClickListener(this);

		recyclerView.setOnBottomCallback(new CommonRecycleView.OnBottomCallback() {
			@Override
			public void onBottom() {
              // Paging runs only when the last page came back full and the grid already exists.
              if(hasNextPage&&adapter != null){
				recyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The page number goes up before the request. If the page fails, loadFail
						// lowers it again, so the next bottom reach asks for the same page. For
						// example, page 2 failing leaves pageIndex at 1.
						pageIndex ++;
						requestMap.put("pageIndex", "" +pageIndex);
						presenter.loadData(requestMap);						
						adapter.loadingMore(true);
					}
				},20);
			}
			}
		});
	}

	/**
	 * The mode is chosen from the delete bar's visibility. Leaving manage mode also clears
	 * select-all, resets the counter to 0 and drops the adapter's selection.
	 */
	final void changeView(){
		if(deleteLayout.getVisibility() == View.GONE){
			titleBarView.getRightText().setText(R.string.cancel);
			deleteLayout.setVisibility(View.VISIBLE);
			if(adapter != null){
				adapter.setMode(1);//编辑模式
			}

		}else{
			titleBarView.getRightText().setText(R.string.manager);
			deleteLayout.setVisibility(View.GONE);
			allSelectImg.setSelected(false);
			seletedText.setText(String.format(getString(R.string.seleted_num),0));
			if(adapter != null){
				adapter.setMode(0);//普通模式
				adapter.cancelAllData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_title_bar_left:
		    finish();
			break;
			case R.id.titlebar_right_text://管理
				changeView();
			break;
			case R.id.all_select_img: //全选
				// The image's selected state records whether select-all is on, so each tap flips
				// both the image and the adapter's selection.
				if(allSelectImg.isSelected()){
					allSelectImg.setSelected(false);
                    seletedText.setText(String.format(getString(R.string.seleted_num),0));
					if(adapter!=null){
						adapter.cancelAllData();
					}
				}else{
					allSelectImg.setSelected(true);
					seletedText.setText(String.format(getString(R.string.seleted_num),adapter.getDataListSize()));
					if(adapter!=null){
						adapter.selectAllData();
					}
				}
			break;
			case R.id.delete_text://删除
				// With nothing selected, the tap does nothing and no dialog opens.
				if(adapter.getDeleteListSize() ==0){
					return;
				}
				// The dialog is built once and reused. The positive listener reads
				// adapter.getDeleteData() at click time, so it sends the selection current when
				// the user confirms.
				if(dialog == null){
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
							HashMap<String,String> map = new HashMap<>();
							map.put("unificationId", AppUtils.getUnificationId());
                            map.put("goodsId", adapter.getDeleteData());
                            presenter.deleteData(map);
							dialog.dismiss();
							}
						}).build();
				}
				dialog.show();
				break;
				// Reload resends the current map, which holds the same page, and shows loading
				// state 0.
				case R.id.reload_btn:
					presenter.loadData(requestMap);
					commonView.setTypeState(0);//加载中
					break;
			default:
				break;
		}
	}

	@Override
	public void changeSelectNum(int num) {
		// The delete button is orange-red when something is selected and grey at zero; the counter
		// text updates in every case.
		if(num>0){
               deleteText.setBackgroundColor(0xFFFF6C58);
		}else if(num ==0){
               deleteText.setBackgroundColor(0xFFAAAAAA);
		}
		seletedText.setText(String.format(getString(R.string.seleted_num),num));
		// Select-all lights only when the count matches every loaded item, for example 30 selected
		// out of 30 loaded.
		if(adapter.dataList.size() == num){
			allSelectImg.setSelected(true);
		}else{
			allSelectImg.setSelected(false);
		}
	}

	@Override
	public void loadingData() {
		// Only the first page replaces the screen with the loading state; later pages rely on the
		// adapter footer.
		if(pageIndex == 1){
			commonView.setTypeState(0);}
	}

	@Override
	public void loadFail(String errorMsg) {
		// Only a failed first page replaces the screen with the error view and blocks the manage
		// toggle; a failed later page keeps the list, hides the footer and steps the page back.
		if(pageIndex == 1){
			commonView.setVisibility(View.VISIBLE);
			commonView.setTypeState(3);//加载失败
			loadSuccess = false;
		}else{
			pageIndex --;
			requestMap.put("pageIndex", "" +pageIndex);
			if(adapter != null&&adapter.dataList.size() > 0){
				ToastUtils.showToast(errorMsg);
				adapter.loadingMore(false);
			}
		}
	}

	@Override
	public void loadSuccess(LinkGoodsEntity entity) {
		loadSuccess = true;
		commonView.setVisibility(View.GONE);
		// Since a size is never negative, only the size checked against pageSize matters: 29 items
		// with pageSize 30 means no next page, while 30 items means a next page is assumed.
		if(entity.getData().getLinkInfoList().size()>=0 && entity.getData().getLinkInfoList().size() <pageSize){
			hasNextPage = false;
		}else{
			hasNextPage = true;
		}
		// The first success creates the adapter and grid. Later successes hide the footer, then
		// replace the list on page 1 or append to it on later pages.
		if(adapter == null){
			adapter = new LinkGoodsAdapter(this,entity.getData().getLinkInfoList(),presenter,true);
			GridLayoutManager manager = new GridLayoutManager(this, 3);
			recyclerView.setLayoutManager(manager);
			recyclerView.setAdapter(adapter);
		}else{
			adapter.loadingMore(false);
			if(pageIndex == 1){
				adapter.updateData(entity.getData().getLinkInfoList());
			}else{
				adapter.addData(entity.getData().getLinkInfoList());
			}
		}
		//没有数据时显示无数据
		if(pageIndex==1 && entity.getData().getLinkInfoList().size() == 0){
			commonView.setTypeState(2);
			commonView.setMessage(getString(R.string.link_no_data));
			commonView.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.GONE);
			titleBarView.getRightText().setVisibility(View.GONE);
		}else{
			if(mainPagerBookSize<3){
				sendBroadcast(new Intent("com.update,main.linkdata"));
			}
		}		
	}

	@Override
	public void deleteFail(String errorMsg) {
               ToastUtils.showToast(errorMsg);
	}

	@Override
	public void deleteSuccess() {
		if(adapter!= null){
			adapter.deleteData();
			// When a delete empties the loaded list, or more pages remain (whose offsets the delete
			// has shifted), paging restarts at page 1 with a fresh map, so the remaining items
			// replace the list.
			if(adapter.dataList.size() == 0 || hasNextPage){
				requestMap = new HashMap<>();
		        pageIndex = 1;
				requestMap.put("unificationId", AppUtils.getUnificationId());
				requestMap.put("pageIndex", "" +pageIndex);
				requestMap.put("pageSize", pageSize+"");
				presenter.loadData(requestMap);	
			}
		}	
       // The selection counter, select-all image and grey delete colour are reset whether or not a
       // reload was started.
       seletedText.setText(String.format(getString(R.string.seleted_num),0));
       allSelectImg.setSelected(false);
       deleteText.setBackgroundColor(0xFFAAAAAA);
		//发送消息事件
		EventBus.getDefault().post(new MessageEvent(8196));
		//发送广播更新数据
		Intent intent = new Intent("com.update,main.linkdata");
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed here so it does not outlive the activity's window.
		if(dialog != null){
			dialog.dismiss();
		}
	}
}
