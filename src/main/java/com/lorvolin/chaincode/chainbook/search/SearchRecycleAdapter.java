/*
 * Supplies a RecyclerView with shop-name rows and an optional header view at adapter position 0.
 * When a header is set, getItemCount adds one and getRealPosition subtracts one, which keeps list
 * indexes matched to adapter positions. onBindViewHolder colors the woner_BeginIndex to
 * woner_EndIndex range of each name and stores the list index as the row's tag. The adapter is
 * itself the click listener for every normal row and forwards that tag to OnItemClickListener.
 */
package com.lorvolin.chaincode.chainbook.search;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.chainbook.PublisherEntity;

import java.util.List;

public class SearchRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Null means there is no header. getItemViewType, onCreateViewHolder, getItemCount and
     * getRealPosition each branch on it.
     */
    private View mHeaderView;
    private static final int TYPE_HEADER = 0;  //说明是带有Header的
    private static final int TYPE_NORMAL = 1;

    private List<PublisherEntity.DataBean.ShopListBean> mAdapterList;
    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public SearchRecycleAdapter(List<PublisherEntity.DataBean.ShopListBean> mAdapterList) {
        this.mAdapterList = mAdapterList;
    }

    private View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Reports one item inserted at position 0, which matches getItemCount growing by one when the
     * header goes from null to set.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (getHeaderView() == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the single header view and gets no click listener, so taps on
        // the header never reach onClick.
        if (getHeaderView() != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_publisher_item, parent, false);
        // One adapter instance handles clicks for all rows; the row is identified by the tag set
        // in onBindViewHolder.
        view.setOnClickListener(this);
        RecyclerView.ViewHolder viewHolder = new ViewHolders(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // With a header, layout position 3 maps to list index 2. Without one, the index is the
        // position itself.
        int realPosition = getRealPosition(holder);
        PublisherEntity.DataBean.ShopListBean shopList = mAdapterList.get(realPosition);

        String name = shopList.getShopName();
        CharSequence showName = name;
        // -1 means there is nothing to mark. Otherwise characters from woner_BeginIndex up to
        // woner_EndIndex, end excluded, get a fixed foreground color. setSpan throws if either
        // index falls outside the name.
        if (-1 != shopList.woner_BeginIndex) {
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            style.setSpan(new ForegroundColorSpan(Color.rgb(0x3b, 0xad, 0xfc)), shopList.woner_BeginIndex, shopList.woner_EndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            showName = style;
        }

        ((ViewHolders) holder).mWonerName.setText(showName);

        // The list index is stored, not the adapter position, so onClick can pass it straight to
        // the listener with no header adjustment.
        holder.itemView.setTag(realPosition);
    }


    @Override
    public int getItemCount() {
        return mHeaderView == null ? mAdapterList.size() : mAdapterList.size() + 1;
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {
        TextView mWonerName;

        ViewHolders(View view) {
            super(view);
            mWonerName = (TextView) view.findViewById(R.id.woner_names);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, clicks are dropped.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * 由position 确定 holder 在的真实位置
     */
    private int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }
}
