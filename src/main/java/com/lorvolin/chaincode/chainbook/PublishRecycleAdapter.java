/*
 * Binds a list of shops to RecyclerView rows, each showing name, goods count and logo, with an
 * optional header view in front. Once setHeaderView is called, position 0 becomes the header and
 * every shop moves down one slot, so getItemCount, getItemViewType and getRealPosition shift by
 * one together. onBindViewHolder tags each row with its list index, and onClick reads that tag
 * back. The item listener therefore receives an index into the shop list, not an adapter position.
 */
package com.lorvolin.chaincode.chainbook;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;

import java.util.List;

public class PublishRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private View mHeaderView;
    private static final int TYPE_HEADER = 0;  //说明是带有Header的
    private static final int TYPE_NORMAL = 1;
    /**
     * The caller's list is kept by reference, so changes to it show after the next notify call.
     */
    private List<PublisherEntity.DataBean.ShopListBean> mAdapterList;

    //item的点击事件
    private OnItemClickListener mOnItemClickListener = null;
    private RequestOptions override;
    /**
     * Format string read once at construction and filled with each shop's goods count on bind.
     */
    private String initBookSize;


    public static class Holder extends RecyclerView.ViewHolder {

        Holder(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {        //这里可以拿到item的所有控件
        TextView mBookSize;
        ImageView wonerIcon;
        TextView mWonerName;
        View mTopView;

        ViewHolders(View view) {
            super(view);
            mBookSize = view.findViewById(R.id.woner_book_number);
            wonerIcon = view.findViewById(R.id.top_woner_icon);
            mWonerName = view.findViewById(R.id.woner_names);
            mTopView = view.findViewById(R.id.top_view);
        }
    }

    public PublishRecycleAdapter(List<PublisherEntity.DataBean.ShopListBean> mAdapterList) {
        this.mAdapterList = mAdapterList;
        initBookSize = ContextHolder.getContext().getString(R.string.book_numbers);
        // override is always null here, so each adapter builds its own options with the
        // woner_default_icon drawable as the placeholder while a logo loads.
        if(override == null) {
            override = new RequestOptions().placeholder(R.drawable.woner_default_icon);
        }
    }

    //获取Header
    private View getHeaderView() {
        return mHeaderView;
    }

    // 获取真实的position  （因为有Header）
    private int getRealPosition(RecyclerView.ViewHolder holder) {
        // Example: with a header, layout position 3 maps to shop index 2; without one it stays 3.
        int position = holder.getLayoutPosition();
        //有头部时返回position-1
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {

        return mHeaderView == null ? mAdapterList.size() : mAdapterList.size() + 1;

    }

    @Override
    public int getItemViewType(int position) {
        if (getHeaderView() == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header view is supplied whole by the caller, so nothing is bound into it.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else {
            int realPos = getRealPosition(holder);
            PublisherEntity.DataBean.ShopListBean shopListBean = mAdapterList.get(realPos);

            ((ViewHolders) holder).mBookSize.setText(String.format(initBookSize, shopListBean.getGoodsCount()));
            ((ViewHolders) holder).mWonerName.setText(shopListBean.getShopName());

            // Glide shows the placeholder until the logo arrives in the row's icon.
            Glide.with(ContextHolder.getContext()).load(shopListBean.getLogo()).apply(override).into(((ViewHolders) holder).wonerIcon);

            // onClick hands this list index to the item listener.
            holder.itemView.setTag(realPos);
        }
    }


    /***********************************item的点击事件相关*******************************************/
    // 创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only a header-type request with a header set gets the plain Holder. Every other row is
        // inflated as a shop row, which is why onBindViewHolder may cast non-header holders to
        // ViewHolders.
        if (getHeaderView() != null && viewType == TYPE_HEADER) {
            holder = new Holder(mHeaderView);
            return holder;
        }
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.publisher_item, parent, false);
        // The adapter itself is the click listener for every shop row.
        layout.setOnClickListener(this);
        holder = new ViewHolders(layout);
        return holder;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Tells RecyclerView a row appeared at position 0, so the shops shift down by one.
        notifyItemInserted(0);
    }


    /**
     * item click callback interface
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int posititon);
    }

    public void setOnItemClickListener(PublishRecycleAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    //处理item的点击事件
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }


}
