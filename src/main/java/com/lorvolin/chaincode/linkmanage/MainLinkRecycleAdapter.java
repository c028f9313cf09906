/*
 * Feeds a RecyclerView that shows two groups of links in one scrolling list: published goods,
 * drawn as a single row holding a three-column grid, and linked sources, drawn one row each. The
 * constructor and updataData copy both entities' link lists into lists the adapter owns.
 * getItemCount and getItemViewType derive the row layout from which lists are empty, and
 * onBindViewHolder maps positions back to list indexes with the same offsets, so these three
 * methods must change together. Tapping a title opens that group's full screen; tapping a sellable
 * source asks the presenter for its data.
 */
package com.lorvolin.chaincode.linkmanage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;
import com.lorvolin.chaincode.linkmanage.present.MainLinkPresenter;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainLinkRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private LinkSourceEntity sourceEntity;
    private LinkGoodsEntity publishEntity;
    private List<LinkGoodsEntity.DataBean.LinkInfoListBean> publishList;
    private List<LinkSourceEntity.DataBean.LinkInfoListBean> sourceList;
    /**
     * View type codes; TITLE_TYPE and RECYCLE_TYPE are 0 and 1, so getItemViewType can return the
     * position itself when only goods exist.
     */
    public static final int RECYCLE_TYPE = 1;
    public static final int TITLE_TYPE = 0;
    public static final int NORMAL_TYPE = 4;

    MainLinkPresenter presenter;

    /**
     * Both entities need non-null data and link lists, since they are dereferenced here; the items
     * go into new ArrayLists, so clearing these lists later leaves the entities' own lists
     * untouched.
     */
    public MainLinkRecycleAdapter(Context context, LinkGoodsEntity publishEntity, LinkSourceEntity sourceEntity, MainLinkPresenter presenter){
        this.context = context;
        this.publishEntity = publishEntity;
        this.sourceEntity = sourceEntity;
        this.publishList = new ArrayList<>();
        this.publishList.addAll(publishEntity.getData().getLinkInfoList());
        this.sourceList = new ArrayList<>();
        this.sourceList.addAll(sourceEntity.getData().getLinkInfoList());
        this.presenter = presenter;
    }

    /**
     * 清除数据
     */
    public void clearData(){
        // Only the lists are emptied and the entities stay, but getItemCount then returns 0, so no
        // title row reads them.
        sourceList.clear();
        publishList.clear();
        notifyDataSetChanged();
    }

    /**
     * @return 包括标签+所有条目
     */
    @Override
    public int getItemCount() {
        // Row layouts: with both lists there is a title, the goods grid, a title, then one row per
        // source (5 sources give 8 rows); goods only gives a title and the grid (2); sources only
        // gives a title plus the sources (5 give 6).
        if(sourceList.size()==0 && publishList.size() == 0){
            return 0;
        }
        if(sourceList.size() == 0){
            return 2;
        }
        if(publishList.size() == 0){
            return  sourceList.size()+1;
        }
        if(sourceList.size() > 0 && publishList.size() > 0) {
            return sourceList.size() + 3;
        }
        // Sizes are never negative, so the checks above cover every case and this line is not
        // reached.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if(sourceList.size() == 0){ //只有商品：标题 + 商品列表
            // Only positions 0 and 1 exist here, so the position equals TITLE_TYPE and then
            // RECYCLE_TYPE.
            type = position;
        } else {
            if(publishList.size() == 0){
                type = position==0?0:NORMAL_TYPE;
            } else if(position == 0 || position == 2){
                type = TITLE_TYPE;
            } else if(position == 1){
                type = RECYCLE_TYPE;
            } else {
                type = NORMAL_TYPE;
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TitleViewHolder){
            // Position 0 is the goods title whenever goods exist; every other title row, including
            // position 0 when there are no goods, is the sources title.
            if(position == 0 && publishList.size() > 0){
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                viewHolder.titleName.setText(R.string.link_publish);
                String all = ContextHolder.getContext().getString(R.string.all);
                viewHolder.topImg.setVisibility(View.GONE);
                viewHolder.lineImg.setVisibility(View.GONE);
                // The all string is a format pattern filled with the server-side link count, not
                // the size of the local list.
                viewHolder.numText.setText(String.format(all,publishEntity.getData().getLinkCount()));
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                   // 所有查看
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context,LinkGoodsActivity.class);
                        context.startActivity(intent);
                    }
                });
            } else {
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                // The top divider is hidden when the sources title is the first row and shown when
                // it sits under the goods grid.
                if(position == 0 && publishList.size() == 0){
                    viewHolder.topImg.setVisibility(View.GONE);
                } else {
                    viewHolder.topImg.setVisibility(View.VISIBLE);
                }
                viewHolder.lineImg.setVisibility(View.VISIBLE);
                viewHolder.titleName.setText(R.string.link_resource);
                String all = ContextHolder.getContext().getString(R.string.all);
                viewHolder.numText.setText(String.format(all,sourceEntity.getData().getLinkCount()));
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context,LinkSourceActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
        } else if(holder instanceof RecycleViewHolder){
            // 只有一种，就是商品展示
            RecycleViewHolder viewHolder =(RecycleViewHolder)holder;
            viewHolder.setData(context,publishList);
        } else if(holder instanceof LinkSourceAdapter.SourceViewHolder){
            final LinkSourceAdapter.SourceViewHolder viewHolder =(LinkSourceAdapter.SourceViewHolder) holder;
            final LinkSourceEntity.DataBean.LinkInfoListBean bean;
            // Source rows start after one title row when there are no goods, or after title, grid
            // and title otherwise; for example position 3 maps to index 0 in the second case.
            if(publishList.size() == 0){
                bean = sourceList.get(position-1);
            } else {
                bean = sourceList.get(position-3);
            }
            // Joins two formatted parts: the goods name and the book page number.
            String bookInfo = String.format(context.getString(R.string.source_book_name),bean.getGoodsName())+String.format(context.getString(R.string.p),bean.getBookPageNo());
            viewHolder.bookInfo.setText(bookInfo);
            // Falls back to a label built from the identifier when the fragment is null or empty.
            if(TextUtils.isEmpty(bean.getSourceFragment())){
                viewHolder.linkName.setText(AppUtils.applyCheckCodeWithSourceIndentifer(bean.getSourceIdentifier()));
            } else {
                viewHolder.linkName.setText(bean.getSourceFragment());
            }

            // The check mark is never shown in this list.
            viewHolder.checkImg.setVisibility(View.GONE);
            // The badge shows only for an item that is not free and is marked paid.
            if(!bean.isFree() && bean.isPay()) {
                viewHolder.typeImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.typeImg.setVisibility(View.GONE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops a tap that the helper reports as too soon after the previous one,
                    // given the 1000 argument.
                    if(ScreenUtils.isTooFastClick(1000)){
                        return;
                    }
                    if(bean.isSell()){
                        // Hyphens are stripped before the request, so "ab-cd-12" becomes "abcd12".
                        presenter.getIsliDataList(bean.getSourceIdentifier().replace("-",""));
                    } else {
                        ToastUtils.showToast(R.string.goods_not_exist);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType){
            case RECYCLE_TYPE:
                // Inflated without a parent, so layout parameters on the layout's root are not
                // resolved against the RecyclerView.
                View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_recycle_head_layout,null);
                holder = new RecycleViewHolder(headView);
                break;
            case TITLE_TYPE:
                View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_head1_layout,null);
                holder = new TitleViewHolder(titleView);
                break;
            case NORMAL_TYPE:
                View sourceView = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_item_layout,null);
                holder = new LinkSourceAdapter.SourceViewHolder(sourceView);
                break;
            // Any unknown type falls back to the same source row as NORMAL_TYPE.
            default:
                View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_item_layout,null);
                holder = new LinkSourceAdapter.SourceViewHolder(normalView);
                break;

        }
        return holder;
    }

    /**
     * Same non-null preconditions as the constructor; both lists are refilled in place and then
     * every row is redrawn.
     */
    public void updataData(LinkGoodsEntity publishEntity, LinkSourceEntity sourceEntity) {
        this.publishEntity = publishEntity;
        this.sourceEntity = sourceEntity;
        this.publishList.clear();
        this.publishList.addAll(publishEntity.getData().getLinkInfoList());
        this.sourceList.clear();
        this.sourceList.addAll(sourceEntity.getData().getLinkInfoList());
        notifyDataSetChanged();
    }
}
