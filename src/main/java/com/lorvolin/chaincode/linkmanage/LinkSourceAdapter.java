/*
 * Backs the link-source RecyclerView with its own copy of the loaded rows plus one trailing footer
 * row that shows a loading indicator while another page is fetched. In NORMAL_MODE tapping a row
 * asks the presenter for that link's data; in MANAGE_MODE the tap toggles the row in deleteList
 * and reports the count to the view held by the presenter's weakReference. LinkSourceActivity
 * drives it: setMode switches modes, updateData and addData feed pages, selectAllData,
 * cancelAllData and deleteData change the selection, and getDeleteData builds the id string for
 * the delete request.
 */
package com.lorvolin.chaincode.linkmanage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;
import com.lorvolin.chaincode.linkmanage.iview.ILinkSourceView;
import com.lorvolin.chaincode.linkmanage.present.LinkSourcePresenter;
import com.lorvolin.chaincode.utils.AppUtils;
import com.lorvolin.chaincode.utils.ScreenUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.normal.CommonRecycleView;

import java.util.ArrayList;
import java.util.List;

public class LinkSourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int NORMAL_MODE = 0;
    public static final int MANAGE_MODE = 1;
    /**
     * Read in onBindViewHolder and again inside each row's click listener at click time, so a mode
     * switch affects rows already bound.
     */
    public int mode = NORMAL_MODE;
    private int FOOT_VIEW_TYPE = 1;
    private int NORMAL_TYPE = 2;
    Context context;
    /**
     * The footer sits at position dataList.size(), one past the last row.
     */
    List<LinkSourceEntity.DataBean.LinkInfoListBean> dataList;
    /**
     * Rows selected for deletion; contains, remove and removeAll match rows by the bean's equals.
     */
    List<LinkSourceEntity.DataBean.LinkInfoListBean> deleteList;
    LinkSourcePresenter<ILinkSourceView> presenter;
    boolean isLoadingMore = false;

    public LinkSourceAdapter(Context context, List<LinkSourceEntity.DataBean.LinkInfoListBean> dataList, LinkSourcePresenter<ILinkSourceView> presenter) {
        this.context = context;
        // The rows are copied into a new list, so later changes to the caller's list do not reach
        // the adapter.
        this.dataList = new ArrayList<>();
        this.dataList.addAll(dataList);
        this.deleteList = new ArrayList<>();
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == FOOT_VIEW_TYPE) {
            View v = LayoutInflater.from(context).inflate(R.layout.load_more_footer, parent, false);
            viewHolder = new CommonRecycleView.FootViewHolder(v);
        } else {
            // Row views are inflated without a parent, unlike the footer.
            View v = LayoutInflater.from(context).inflate(R.layout.link_item_layout, null);
            viewHolder = new SourceViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // getItemViewType uses the same position test, so the footer cast here matches the holder
        // created for it.
        if (position == dataList.size()) {
            CommonRecycleView.FootViewHolder footViewHolder = ((CommonRecycleView.FootViewHolder) holder);
            if (isLoadingMore) {
                footViewHolder.rootView.setVisibility(View.VISIBLE);
            } else {
                footViewHolder.rootView.setVisibility(View.GONE);
            }
        } else {
            final SourceViewHolder sourceViewHolder = ((SourceViewHolder) holder);
            final LinkSourceEntity.DataBean.LinkInfoListBean bean = dataList.get(position);
            // The book line joins two formatted strings: the goods name and the page number.
            String bookStr = String.format(context.getString(R.string.source_book_name),bean.getGoodsName())+ String.format(context.getString(R.string.p), bean.getBookPageNo());
            sourceViewHolder.bookInfo.setText(bookStr);
            // With no source fragment, the name falls back to the source identifier passed through
            // AppUtils.applyCheckCodeWithSourceIndentifer.
            if (TextUtils.isEmpty(bean.getSourceFragment())) {
                sourceViewHolder.linkName.setText(AppUtils.applyCheckCodeWithSourceIndentifer(bean.getSourceIdentifier()));
            } else {
                sourceViewHolder.linkName.setText(bean.getSourceFragment());
            }
            if (mode == MANAGE_MODE) {
                sourceViewHolder.checkImg.setVisibility(View.VISIBLE);
                // Holders are recycled, so the checkmark is restored from deleteList on each bind.
                if (deleteList.contains(dataList.get(position))) {
                    sourceViewHolder.checkImg.setSelected(true);
                } else {
                    sourceViewHolder.checkImg.setSelected(false);
                }
            } else {
                sourceViewHolder.checkImg.setVisibility(View.GONE);
            }
            // The type icon shows only for rows that are paid and not free.
            if (bean.isFree() || !bean.isPay()) {
                sourceViewHolder.typeImg.setVisibility(View.GONE);
            } else {
                sourceViewHolder.typeImg.setVisibility(View.VISIBLE);
            }
            sourceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == NORMAL_MODE) {
                        // The tap is ignored while ScreenUtils.isTooFastClick(500) reports true.
                        if (!ScreenUtils.isTooFastClick(500)) {
                            if (bean.isSell()) {
                                // Hyphens are stripped from the identifier before the request,
                                // e.g. "A-B-C" becomes "ABC".
                                presenter.getIsliDataList(bean.getSourceIdentifier().replace("-",""));
                            } else {
                                ToastUtils.showToast(R.string.goods_not_exist);
                            }
                        }
                    } else {
                        // The toggle follows the checkmark's current state and uses the position
                        // captured at bind time.
                        if (sourceViewHolder.checkImg.isSelected()) {
                            sourceViewHolder.checkImg.setSelected(false);
                            deleteList.remove(dataList.get(position));
                            // The count goes to the view only while the presenter's weak reference
                            // still holds it.
                            if (presenter.weakReference.get() != null) {
                                presenter.weakReference.get().changeSelectNum(deleteList.size());
                            }
                        } else {
                            sourceViewHolder.checkImg.setSelected(true);
                            deleteList.add(dataList.get(position));
                            if (presenter.weakReference.get() != null) {
                                presenter.weakReference.get().changeSelectNum(deleteList.size());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the rows for the footer, so an empty list still has one item.
        return dataList.size() + 1;
    }

    public void loadingMore(boolean loadingmore) {
        isLoadingMore = loadingmore;
        // Refreshes only the footer row.
        notifyItemChanged(dataList.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position == dataList.size() ? FOOT_VIEW_TYPE : NORMAL_TYPE;
    }

    public void addData(List<LinkSourceEntity.DataBean.LinkInfoListBean> list) {
        dataList.addAll(list);
        // Appended rows are not checked against existing ones, so a row returned twice appears
        // twice.
        notifyDataSetChanged();
    }

    public void updateData(List<LinkSourceEntity.DataBean.LinkInfoListBean> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Every mode switch, in either direction, drops the current selection.
        deleteList.clear();
        notifyDataSetChanged();
    }

    public void selectAllData() {
        deleteList.clear();
        // deleteList is cleared first, so repeated calls do not add duplicates.
        deleteList.addAll(dataList);
        if (presenter.weakReference.get() != null) {
            presenter.weakReference.get().changeSelectNum(deleteList.size());
        }
        notifyDataSetChanged();
    }

    public void cancelAllData() {
        deleteList.clear();
        if (presenter.weakReference.get() != null) {
            presenter.weakReference.get().changeSelectNum(deleteList.size());
        }
        notifyDataSetChanged();
    }

    public int getDataListSize() {
        return this.dataList.size();
    }

    /**
     * E.g. rows with identifiers X and Y and versions 1 and 2 give "X-1,Y-2"; an empty selection
     * gives an empty string.
     */
    public String getDeleteData() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < deleteList.size(); i++) {
            LinkSourceEntity.DataBean.LinkInfoListBean bean = deleteList.get(i);
            buffer.append(bean.getSourceIdentifier());
            buffer.append("-");
            buffer.append(bean.getVersionCode());
            if (i != deleteList.size() - 1) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    public int getDeleteListSize() {
        return deleteList.size();
    }


    public void deleteData() {
        // removeAll drops every row equal to a selected one, then the selection is cleared.
        dataList.removeAll(deleteList);
        deleteList.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per holder so binds reuse them.
     */
    public static class SourceViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkImg, linkImg, typeImg;
        public TextView linkName,bookInfo;

        public SourceViewHolder(View itemView) {
            super(itemView);
            checkImg = (ImageView) itemView.findViewById(R.id.check_img);
            linkImg = (ImageView) itemView.findViewById(R.id.link_img);
            linkName = (TextView) itemView.findViewById(R.id.link_name);
            typeImg = (ImageView) itemView.findViewById(R.id.type_img);
            bookInfo= (TextView) itemView.findViewById(R.id.book_info);
        }
    }

}
