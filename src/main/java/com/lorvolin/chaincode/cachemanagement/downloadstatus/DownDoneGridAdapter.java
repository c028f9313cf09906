/*
 * Binds finished downloads to a grid of book cells, each showing a cover loaded through Glide, the
 * book name and a formatted size. Cells are inflated once and reused through a ViewHolder kept in
 * the plain view tag. The public edit flag is read on every bind. It switches cells between plain
 * display and a selection mode driven by each entity's isCheckEd field, so callers must call
 * notifyDataSetChanged after changing either one.
 */
package com.lorvolin.chaincode.cachemanagement.downloadstatus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.utils.LogUtils;

import java.util.List;

public class DownDoneGridAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so edits the caller makes to this list appear after the next
     * notifyDataSetChanged.
     */
    private List<DownLoadFileEntity> mDataList;

    private RequestOptions requestOptions;

    public boolean GRIDADAPTEREDIT = false;

    public DownDoneGridAdapter(List<DownLoadFileEntity> mDataList) {
        this.mDataList = mDataList;
        if (requestOptions == null) {
            // Placeholder drawable shown in the cover view while Glide loads the book icon,
            // instead of whatever a recycled cell held before.
            requestOptions = new RequestOptions().placeholder(R.drawable.media_player_default_audio_small);
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(ContextHolder.getContext()).inflate(R.layout.pagerdonegrid_item, null);
            viewHolder.mBookIcon = (ImageView) convertView.findViewById(R.id.book_icon);
            viewHolder.mEditBg = (ImageView) convertView.findViewById(R.id.edit_bg);
            viewHolder.mBookName = (TextView) convertView.findViewById(R.id.bookname);
            viewHolder.mFileSize = (TextView) convertView.findViewById(R.id.code_size);
            viewHolder.mSelectBox = (ImageView) convertView.findViewById(R.id.checkboxview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DownLoadFileEntity mDownLoadFileEntity = mDataList.get(position);
        // Both branches set the checkbox and the overlay visibility because a recycled cell may
        // still carry the state of another position.
        if (GRIDADAPTEREDIT) {
            viewHolder.mSelectBox.setVisibility(View.VISIBLE);
            if (mDownLoadFileEntity.isCheckEd) {
                viewHolder.mSelectBox.setImageResource(R.drawable.cache_selects);
                viewHolder.mEditBg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mSelectBox.setImageResource(R.drawable.cache_select_default);
                viewHolder.mEditBg.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mSelectBox.setVisibility(View.GONE);
            viewHolder.mEditBg.setVisibility(View.GONE);
        }
        // The book_access_size string is a format pattern that receives the entity's downSize
        // value.
        viewHolder.mFileSize.setText(String.format(ContextHolder.getContext().getString(R.string.book_access_size),
                mDownLoadFileEntity.downSize));
        viewHolder.mBookName.setText(mDownLoadFileEntity.bookName);

        Glide.with(ContextHolder.getContext()).load(mDownLoadFileEntity.bookIcon).apply(requestOptions).into(viewHolder.mBookIcon);

        LogUtils.e("devtag","mDownLoadFileEntity.bookIcon== "+mDownLoadFileEntity.bookIcon);
        return convertView;
    }

    private static class ViewHolder {
        TextView mBookName;
        TextView mFileSize;
        ImageView mBookIcon;
        ImageView mSelectBox;
        ImageView mEditBg;
    }


}
