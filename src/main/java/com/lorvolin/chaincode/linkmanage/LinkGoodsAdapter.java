/*
 * Backs a grid of goods entries in a RecyclerView, binding each entry's cover, name,
 * linked-resource count and status badge, and adding one extra cell after the entries: either a
 * load-more footer or a scan shortcut. In normal mode a tap opens the resource list for an entry,
 * or shows a dialog for entries with status 2 or 3. In manage mode a tap toggles the entry in
 * deleteList, and the new selection size is pushed to the presenter's view. The owning screen
 * drives the adapter through updateData, addData, setMode, selectAllData, cancelAllData,
 * loadingMore and deleteData, and reads the selection back with getDeleteData.
 */
package com.lorvolin.chaincode.linkmanage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;
import com.lorvolin.chaincode.linkmanage.iview.IGoodsView;
import com.lorvolin.chaincode.linkmanage.mainpage.ResourceListActivity;
import com.lorvolin.chaincode.linkmanage.present.LinkGoodsPresenter;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonRecycleView;
import com.lorvolin.chaincode.widgets.normal.DeleteBuyRecordDialog;
import com.lorvolin.codescanner.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class LinkGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * 普通模式
     */
    public static final int NORMAL_MODE = 0;
    /**
     * 管理模式
     */
    public static final int MANAGE_MODE = 1;

    /**
     * Holds NORMAL_MODE or MANAGE_MODE and is read on every bind and click. Change it through
     * setMode, which also clears the selection and rebinds.
     */
    public int mode = NORMAL_MODE;
    Context context;
    /**
     * The adapter's own list of entries. The cell at index dataList.size() is the extra footer or
     * scan cell, never an entry.
     */
    List<LinkGoodsEntity.DataBean.LinkInfoListBean> dataList;
    /**
     * Entries currently selected. contains, remove and removeAll match them by equals.
     */
    List<LinkGoodsEntity.DataBean.LinkInfoListBean> deleteList;
    /**
     * presenter.weakReference leads to the view that is told the selection count. Each use checks
     * it for null, because that view may already be gone.
     */
    LinkGoodsPresenter<IGoodsView> presenter;

    /**
     * Cover size in pixels. The constructor computes it once, and every PublishViewHolder applies
     * it.
     */
    private int bitmapHeight;
    private int bitmapWidth;

    /**
     * View-type codes returned by getItemViewType. Only FOOT_VIEW_TYPE builds a footer holder; the
     * other two both build a PublishViewHolder.
     */
    private int FOOT_VIEW_TYPE = 1;
    private int NORMAL_TYPE = 2;
    private int SCAN_TIP_TYPE = 3;
    /**
     * 是否正在加载更多
     */
    private boolean isLoadingMore = false;
    /**
     * When true and the list holds at least three entries, getItemCount adds a footer cell that
     * spans a full grid row.
     */
    boolean needFoot = false;

    /**
     * When true and the list holds fewer than three entries, getItemCount adds a scan cell after
     * them. The setter does not notify, so a refresh must follow it.
     */
    private boolean needShowScanView = false;

    /**
     * 构造器
     *
     * @param needFoot  是否需要FootView，如果上拉加载则需要，否则不需要
     */
    public LinkGoodsAdapter(Context context, List<LinkGoodsEntity.DataBean.LinkInfoListBean> list
            , LinkGoodsPresenter<IGoodsView> presenter, boolean needFoot) {
        this.context = context;
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // object do not shift positions here.
        dataList = new ArrayList<>();
        dataList.addAll(list);
        deleteList = new ArrayList<>();
        this.presenter = presenter;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // For example, a screen width of 1080 px with dp2px(20) returning 60 gives 360 - 60 = 300
        // px wide and 300 * 4 / 3 = 400 px high, using integer division.
        bitmapWidth = screenWidth / 3 - ScreenUtils.dp2px(20);
        // 长宽比是4：3
        bitmapHeight = bitmapWidth * 4 / 3;
        this.needFoot = needFoot;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == FOOT_VIEW_TYPE) {
            // SCAN_TIP_TYPE falls through to the normal item layout, so the scan cell reuses
            // PublishViewHolder.
            holder = new CommonRecycleView.FootViewHolder(LayoutInflater.from(context).inflate(R.layout.load_more_footer, null));
        } else {
            holder = new LinkGoodsAdapter.PublishViewHolder(LayoutInflater.from(context).inflate(R.layout.link_publish_item_layout, null));
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last entry is special. Which kind it is depends on
        // needShowScanView alone, not on needFoot.
        return position == dataList.size() ?
                (needShowScanView ? SCAN_TIP_TYPE : FOOT_VIEW_TYPE) : NORMAL_TYPE;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes the whole row. Every other cell, including the scan cell,
                    // takes one span.
                    return position == dataList.size() && needFoot ? layoutManager.getSpanCount() : 1;
                }
            });
            layoutManager.setSpanCount(layoutManager.getSpanCount());
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder2, final int i) {
        // This position is the extra cell after the last entry: the footer when needFoot is set,
        // otherwise the scan cell.
        if (i == dataList.size()) {
            if (needFoot) {
                CommonRecycleView.FootViewHolder holder = (CommonRecycleView.FootViewHolder) holder2;
                // The footer stays in the item count but collapses to GONE between loads. It is
                // visible only while isLoadingMore is true.
                if (isLoadingMore) {
                    holder.rootView.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏加载更多View
                    holder.rootView.setVisibility(View.GONE);
                }
                return;
            } else {
                // 如果是扫码新增View
                final PublishViewHolder holder = (PublishViewHolder) holder2;

                // Clears any background left by a recycled entry cell, since the scan cell uses
                // the same layout.
                holder.imgBackLayout.setBackgroundResource(0);

                //设置封面下架 为正常
                int goodsStatus = i < dataList.size() ? dataList.get(i).getGoodsStatus() : 1;
                if (1 == goodsStatus) {
                    holder.mOffLines.setVisibility(View.GONE);

                } else if (2 == goodsStatus || 3 == goodsStatus) {
                    //2：下架, 3:审核不通过
                    holder.mOffLines.setVisibility(View.VISIBLE);
                    holder.mOffLines.setImageResource(R.drawable.book_delete);


                } else {
                    holder.mOffLines.setVisibility(View.VISIBLE);
                    holder.mOffLines.setImageResource(R.drawable.offline_icon);
                }

                // The scan cell shows a fixed tip image in place of a cover. Tapping it opens
                // CaptureActivity, unless ScreenUtils.isTooFastClick(500) reports true.
                holder.bookImg.setBackgroundResource(R.drawable.scan_tip_icon);


                holder.bookImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ScreenUtils.isTooFastClick(500)) {
                            Intent intent = new Intent(context, CaptureActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });


                holder.imgBackLayout.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // i is the position captured at bind time, and for
                                                                // the scan cell it equals the size. So this returns
                                                                // unless entries were added before the cell was
                                                                // rebound.
                                                                if (i >= dataList.size()) {
                                                                    return;
                                                                }
                                                                LinkGoodsEntity.DataBean.LinkInfoListBean entity = dataList.get(i);
                                                                int goodsStatus = entity.getGoodsStatus();
                                                                if (1 == goodsStatus) {
                                                                    Intent intent = new Intent(context, ResourceListActivity.class);
                                                                    intent.putExtra("goodsId", entity.getGoodsId());
                                                                    intent.putExtra("goodsName", entity.getGoodsName());
                                                                    context.startActivity(intent);
                                                                } else if (2 == goodsStatus || 3 == goodsStatus) {
                                                                    //2：下架, 3:审核不通过
                                                                    deleteList.add(entity);
                                                                    showOffLineBookDialog(entity.getGoodsId() + "");
                                                                } else {
                                                                    ToastUtils.showToast(R.string.goods_not_exist);
                                                                }
                                                            }

                                                        }

                );

                // The scan cell never shows a selection mark, in either mode.
                holder.checkImg.setVisibility(View.GONE);

            }
        } else {
            final PublishViewHolder holder = (PublishViewHolder) holder2;

            final LinkGoodsEntity.DataBean.LinkInfoListBean entity = dataList.get(i);
            // Glide shows the placeholder until the image from getGoodsImage loads into bookImg.
            RequestOptions requestOptions = new RequestOptions()
					.placeholder(R.drawable.media_player_default_audio_bg);
            Glide.with(context)
                    .load(entity.getGoodsImage()).apply(requestOptions).into(holder.bookImg);
            holder.bookName.setText(entity.getGoodsName());
            // For example, 3 of 10 resources linked gives "3/10", which is then inserted into the
            // resource_linked_size format.
            String hasLinked = entity.getlinkSourceCount() + "/" + entity.getSourceCount();
            holder.linkNum.setText(String.format(context.getString(R.string.resource_linked_size), hasLinked));
            //判断管理模式下是否需要选择
            if (mode == LinkGoodsAdapter.MANAGE_MODE) {
                holder.checkImg.setVisibility(View.VISIBLE);
                if (deleteList.contains(dataList.get(i))) {
                    holder.checkImg.setSelected(true);
                } else {
                    holder.checkImg.setSelected(false);
                }
            } else {
                holder.checkImg.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Normal mode: status 0 shows a toast; status 2 or 3 selects the entry and
                    // opens the dialog; any other status opens ResourceListActivity with goodsId
                    // passed as a string.
                    if (mode == NORMAL_MODE) {// 普通模式
                        if (!ScreenUtils.isTooFastClick(500)) {
                            //跳入资源管理页面
                            LinkGoodsEntity.DataBean.LinkInfoListBean bean = dataList.get(i);
                            int goodsStatus = bean.getGoodsStatus();
                            if (goodsStatus == 0) {
                                ToastUtils.showToast(R.string.goods_not_exist);
                            } else if (2 == goodsStatus || 3 == goodsStatus) {//1（已绑定）2：下架, 3:审核不通过
                                // Adding the entry to deleteList means getDeleteData and
                                // deleteData will include it.
                                deleteList.add(bean);
                                showOffLineBookDialog(bean.getGoodsId() + "");
                            } else {
                                Intent intent = new Intent(context, ResourceListActivity.class);
                                intent.putExtra("goodsId", entity.getGoodsId() + "");
                                intent.putExtra("goodsName", entity.getGoodsName());
                                context.startActivity(intent);
                            }

                        }
                    } else {// 管理模式
                        // The check mark's selected state decides the toggle. After each change
                        // the new selection size goes to the view, if it still exists.
                        if (holder.checkImg.isSelected()) {//选中
                            holder.checkImg.setSelected(false);
                            deleteList.remove(dataList.get(i));
                            //设置是否选中
                            if (presenter.weakReference.get() != null) {
                                presenter.weakReference.get().changeSelectNum(deleteList.size());
                            }
                        } else {
                            holder.checkImg.setSelected(true);
                            deleteList.add(dataList.get(i));
                            //设置是否选中
                            if (presenter.weakReference.get() != null) {
                                presenter.weakReference.get().changeSelectNum(deleteList.size());
                            }
                        }
                    }

                }

            });

            //设置封面下架
            int goodsStatus = dataList.get(i).getGoodsStatus();
            if (1 == goodsStatus) {
                holder.mOffLines.setVisibility(View.GONE);
            } else if (2 == goodsStatus || 3 == goodsStatus) {
                //2：下架, 3:审核不通过
                holder.mOffLines.setVisibility(View.VISIBLE);
                holder.mOffLines.setImageResource(R.drawable.book_delete);
            } else {
                holder.mOffLines.setVisibility(View.VISIBLE);
                holder.mOffLines.setImageResource(R.drawable.offline_icon);
            }
        }

    }

    private DeleteBuyRecordDialog mDeleteBuyRecordDialog;

    /**
     * 显示离线书籍dialog
     */
    final void showOffLineBookDialog(String goodsId) {
        // One dialog is created lazily and reused. setData rebinds it to the presenter and the
        // goods id before each show.
        if (mDeleteBuyRecordDialog == null) {
            mDeleteBuyRecordDialog = new DeleteBuyRecordDialog(context);
        }
        mDeleteBuyRecordDialog.setData(presenter, goodsId);
        mDeleteBuyRecordDialog.show();
    }

    @Override
    public int getItemCount() {
        // Examples: 2 entries with needShowScanView give 3 cells, the last being the scan cell. 5
        // entries with needFoot give 6 cells, the last being the footer. 2 entries with only
        // needFoot give 2 cells and no footer.
        return dataList.size() < 3 ? (needShowScanView ? dataList.size() + 1 : dataList.size()) :
                (needFoot ? dataList.size() + 1 : dataList.size());
    }


    /**
     * An inner (non-static) class, so it reads the adapter's bitmapWidth and bitmapHeight
     * directly.
     */
    class PublishViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout imgBackLayout;
        public ImageView bookImg;
        public TextView bookName;
        public TextView linkNum;
        public ImageView checkImg; //标志是否选中Image
        public View imgLayout; //设置imageLayout

        public ImageView mOffLines; // 封面下架

        public PublishViewHolder(View itemView) {
            super(itemView);
            // imgBackLayout and imgLayout are both looked up by the same id, R.id.img_layout.
            imgBackLayout = (RelativeLayout) itemView.findViewById(R.id.img_layout);
            bookImg = (ImageView) itemView.findViewById(R.id.book_img);
            bookName = (TextView) itemView.findViewById(R.id.book_name);
            linkNum = (TextView) itemView.findViewById(R.id.link_num);
            checkImg = (ImageView) itemView.findViewById(R.id.choose_img);
            imgLayout = itemView.findViewById(R.id.img_layout);
            mOffLines = (ImageView) itemView.findViewById(R.id.off_line_icon);
            //长宽比是3：4
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bitmapWidth, bitmapHeight);
            // For example, if margin1 is 15 px, then margin2 is 22.5 and truncates to 22. That
            // gives 22 px on the left, top and right and 15 px on the bottom.
            int margin1 = ScreenUtils.dp2px(10);
            float margin2 = (float) (1.5 * margin1);

            layoutParams.setMargins((int) margin2, (int) margin2, (int) margin2, margin1);
            imgLayout.setLayoutParams(layoutParams);
        }
    }


    /**
     * 更新数据
     */
    public void updateData(List<LinkGoodsEntity.DataBean.LinkInfoListBean> list) {
        // Replaces all entries but leaves deleteList as it is.
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addData(List<LinkGoodsEntity.DataBean.LinkInfoListBean> list) {
        // Appends a page after the existing entries, so the extra cell moves to the new end.
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 取消选中所有数据
     */
    public void cancelAllData() {
        deleteList.clear();
        if (presenter.weakReference.get() != null) {
            presenter.weakReference.get().changeSelectNum(deleteList.size());
        }
        notifyDataSetChanged();
    }

    /**
     * 选中所有数据
     */
    public void selectAllData() {
        deleteList.clear();
        // Selects every current entry. The extra cell is not an entry, so it is never selected.
        deleteList.addAll(dataList);
        if (presenter.weakReference.get() != null) {
            presenter.weakReference.get().changeSelectNum(deleteList.size());
        }
        notifyDataSetChanged();
    }

    /**
     * 设置模式：普通模式和管理模式
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Switching modes in either direction drops the selection. No new count is sent to the
        // view here.
        deleteList.clear();
        notifyDataSetChanged();
    }


    /**
     * 判断是否需要显示加载更多View
     */
    public void loadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
        // Rebinds only the cell at dataList.size(), which is the footer position.
        notifyItemChanged(dataList.size());
    }


    /**
     * 删除数据
     */
    public void deleteData() {
        // Removes every entry that equals one in deleteList, then clears the selection and rebinds
        // the whole grid.
        dataList.removeAll(deleteList);
        deleteList.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取删除的字符串
     */
    public String getDeleteData() {
        // Joins the selected goods ids with commas, in selection order. For example, ids 7 and 12
        // give "7,12", and an empty selection gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < deleteList.size(); i++) {
            sb.append(deleteList.get(i).getGoodsId());
            if (i != deleteList.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public void setNeedShowScanView(boolean needShowScanView) {
        this.needShowScanView = needShowScanView;
    }

    public int getDeleteListSize() {
        return deleteList.size();
    }

    public int getDataListSize() {
        return dataList.size();
    }

}
