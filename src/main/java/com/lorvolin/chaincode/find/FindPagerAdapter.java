/*
 * Feeds a RecyclerView with one header row followed by one row per FindNewEntity. Position 0 is
 * the header, and each later position maps to list index position minus one. Both kinds of row are
 * filled by the IHoderView passed in, so the adapter only picks layouts and tracks positions.
 * Content rows carry their list index as a view tag, which onClick reads to report the tapped
 * item.
 */
package com.lorvolin.chaincode.find;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.find.headeview.ContentHolderView;
import com.lorvolin.chaincode.find.headeview.HeadHolderView;
import com.lorvolin.chaincode.find.headeview.IHoderView;

import java.util.List;

public class FindPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private List<FindNewEntity> mFileList;
    private IHoderView mIHoderView;
    private int itemHeight = 0;

    private static final int TYPE_HEADER = 0;  //说明是带有Header的
    private static final int TYPE_CONTENT = 1;    //说明是不带有header和footer的

    private OnItemClickListener mOnItemClickListener;

    FindPagerAdapter(List<FindNewEntity> mFileList, IHoderView iHoderView) {
        this.mFileList = mFileList;
        mIHoderView = iHoderView;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the list index set in onBindViewHolder, so a content row at adapter
            // position 3 reports 2; the header view is not given this listener here.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fild_title_holder_item , null);
            holder = new HeadHolderView(view);
        } else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_find_pager_item , null);
            view.setOnClickListener(this);

            if (itemHeight == 0) {
                itemHeight = getItemHeight();
            }

            holder = new ContentHolderView(view);
        }
        return holder;
    }

    //内容
    private int getRealPosition(RecyclerView.ViewHolder holder) {
        // Subtracts the header, so adapter position 1 gives list index 0.
        return holder.getLayoutPosition() - 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int int_position) {
        if (getItemViewType(int_position) == TYPE_HEADER) {
            mIHoderView.setHeadContent(holder);
        } else {
            final int position = getRealPosition(holder);
            mIHoderView.setBodyContent(holder, mFileList.get(position));
            // Stored so onClick can recover the index without asking the RecyclerView.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the header, so an empty list still shows it; mFileList must not be
        // null.
        return mFileList.size() + 1;
    }

    //判断这个item是header还是内容
    @Override
    public int getItemViewType(int position) {
        if(position == 0)
            return TYPE_HEADER;
        else
            return TYPE_CONTENT;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
