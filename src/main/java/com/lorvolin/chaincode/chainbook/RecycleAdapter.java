/*
 * Binds publication entries to RecyclerView rows, with an optional header view ahead of them. Each
 * row shows the title, publisher, code count, cover image and an identifier line whose label
 * depends on the publication type. Part of the title is colored when the entity carries highlight
 * indexes. The header shifts every item down one position, and getItemCount, getItemViewType and
 * getRealPosition handle that shift together. Rows are tagged with their list index at bind time,
 * and onClick passes that index to the item listener.
 */
package com.lorvolin.chaincode.chainbook;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.utils.LogUtils;

import java.util.List;

public class RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private View mHeaderView;
    private static final int TYPE_HEADER = 0;  //说明是带有Header的
    private static final int TYPE_NORMAL = 1;
    /**
     * Kept by reference, so changes in the caller's list show up after a notify call.
     */
    private List<RecycleEntity> mAdapterList;

    //item的点击事件
    private OnItemClickListener mOnItemClickListener = null;

    private RequestOptions override;



    public static class Holder extends RecyclerView.ViewHolder {

        Holder(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolders extends RecyclerView.ViewHolder {        //这里可以拿到item的所有控件
        TextView mBookName;
        TextView mWonerName;
        TextView mCodeSize;
        TextView mIsbnNumber;
        ImageView mBookIcon;

        ViewHolders(View view) {
            super(view);
            mBookName = view.findViewById(R.id.bookname);
            mWonerName = view.findViewById(R.id.woner_name);
            mCodeSize = view.findViewById(R.id.code_size);
            mIsbnNumber = view.findViewById(R.id.isbn_number);
            mBookIcon = view.findViewById(R.id.book_icon);
        }
    }




    public RecycleAdapter(List<RecycleEntity> mAdapterList) {
        this.mAdapterList = mAdapterList;

        // override is always null here, so every adapter builds its own placeholder options for
        // cover images.
        if(override == null) {
            override = new RequestOptions().placeholder(R.drawable.media_player_default_audio_small);
        }
    }

    //获取Header
    private View getHeaderView() {
        return mHeaderView;
    }

    // 获取真实的position  （因为有Header）
    private int getRealPosition(RecyclerView.ViewHolder holder) {
        // Example: with a header, layout position 5 maps to list index 4.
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
        // The header's content belongs to the caller, so there is nothing to bind.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else {
            int realPos = getRealPosition(holder);
            RecycleEntity mDownLoadFileEntity = mAdapterList.get(realPos);
            ((ViewHolders) holder).mWonerName.setText(mDownLoadFileEntity.publisher);
            ((ViewHolders) holder).mCodeSize.setText(String.format(ContextHolder.getContext().getString(R.string.chain_size), mDownLoadFileEntity.suffixCodeCount));

            // A book_BeginIndex of -1 means no highlight, and the plain title is shown. Otherwise
            // the characters from book_BeginIndex up to book_EndIndex get a fixed color. Example:
            // the title "Java Basics" with indexes 0 and 4 colors "Java". setSpan throws if the
            // indexes fall outside the title.
            CharSequence mSearchKey = mDownLoadFileEntity.goodsName;
            CharSequence name;
            if(-1 != mDownLoadFileEntity.book_BeginIndex) {
                // SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the span's end take the color,
                // while text inserted at its start does not.
                name = new SpannableStringBuilder(mSearchKey);
                ((SpannableStringBuilder) name).setSpan(new ForegroundColorSpan(Color.rgb(0x3B, 0xAD, 0xFC)), mDownLoadFileEntity.book_BeginIndex, mDownLoadFileEntity.book_EndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                name = mSearchKey;
            }
            ((ViewHolders) holder).mBookName.setText(name);
            // An empty publicationIdentifier shows the unknown label, so a recycled row keeps no
            // identifier of the item it showed before.
            setPublishTypeText(mDownLoadFileEntity, ((ViewHolders) holder).mIsbnNumber);

            // Glide shows the placeholder until the cover loads. Each bind also logs the image URL
            // at error level.
            Glide.with(ContextHolder.getContext()).load(mDownLoadFileEntity.goodsImage).apply(override).into(((ViewHolders) holder).mBookIcon);
            LogUtils.e("dev_user", "mDownLoadFileEntity.search___bookIcon== " + mDownLoadFileEntity.goodsImage);

            // onClick reads this list index back, so listeners never see the header's offset.
            holder.itemView.setTag(realPos);
        }
    }

    private void setPublishTypeText(RecycleEntity mDownLoadFileEntity, TextView mIsbnNumber) {
        // Starts with the book label, so any publicationType outside the four known values is
        // shown as a book. Example: type 3 picks chain_code_isbn3.
        String isbnType = ContextHolder.getContext().getString(R.string.chain_code_isbn1);
        if(RecycleEntity.TYPE_BOOK == mDownLoadFileEntity.publicationType) {
            isbnType = ContextHolder.getContext().getString(R.string.chain_code_isbn1);
        } else if(RecycleEntity.TYPE_PERIODICAL == mDownLoadFileEntity.publicationType) {
            isbnType = ContextHolder.getContext().getString(R.string.chain_code_isbn2);
        } else if(RecycleEntity.TYPE_NEWSPAPER == mDownLoadFileEntity.publicationType) {
            isbnType = ContextHolder.getContext().getString(R.string.chain_code_isbn3);
        } else if(RecycleEntity.TYPE_VIDEO == mDownLoadFileEntity.publicationType) {
            isbnType = ContextHolder.getContext().getString(R.string.chain_code_isbn4);
        }
        // Each label is a format string that takes one argument: the identifier, or the unknown
        // text.
        if(!TextUtils.isEmpty(mDownLoadFileEntity.publicationIdentifier)) {
            mIsbnNumber.setText(String.format(isbnType, mDownLoadFileEntity.publicationIdentifier));
        } else {
            mIsbnNumber.setText(String.format(isbnType, "未知"));
        }
    }


    /***********************************item的点击事件相关*******************************************/
    // 创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        RecyclerView.ViewHolder holder;
        // Header rows wrap the caller's view in the plain Holder. All other rows inflate
        // chainbook_item as ViewHolders, which the cast in onBindViewHolder relies on.
        if (getHeaderView() != null && viewType == TYPE_HEADER) {
            holder = new Holder(mHeaderView);
            return holder;
        }
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.chainbook_item, parent, false);
        // Every row shares this adapter as its click listener.
        layout.setOnClickListener(this);
        holder = new ViewHolders(layout);
        return holder;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Tells RecyclerView a row appeared at position 0, so the existing rows shift down by one.
        notifyItemInserted(0);
    }


    /**
     * item click callback interface
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int posititon);
    }

    public void  setOnItemClickListener(RecycleAdapter.OnItemClickListener listener)
    {
        this.mOnItemClickListener = listener;
    }

    //处理item的点击事件
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null)
        {
            mOnItemClickListener.onItemClick(v,(Integer)v.getTag());
        }
    }



}
