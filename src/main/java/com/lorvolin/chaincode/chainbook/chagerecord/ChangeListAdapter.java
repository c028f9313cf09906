/*
 * Shows a goods item's change history as a timeline list, one row per CheckDetailEntity.DataBean.
 * The constructor loads the two label prefixes and two colors once, and caches the list size and
 * whether connector lines are drawn. notifyDataSetChanged recomputes those two cached values, so
 * code that changes the shared list must call it before rows are redrawn. getView reuses rows
 * through ViewHolder and fills in the text. It then sets connector-line visibility from the row's
 * position and picks highlight or default styling from the entry's first-data flag.
 */
package com.lorvolin.chaincode.chainbook.chagerecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

import java.util.List;

public class ChangeListAdapter extends BaseAdapter {


    /**
     * The caller's own list object is kept, so later changes to it appear here once
     * notifyDataSetChanged is called.
     */
    private List<CheckDetailEntity.DataBean> mData;
    private LayoutInflater mInflater;
    /**
     * Label prefixes read once from resources; getView joins each one to a number or a record
     * string, for example resourcesize followed by 5.
     */
    private String resourcesize;
    private String chager_msg;
    private int checkCloor;
    private int defaultcolor;
    /**
     * Cached so getView need not re-read the list. It is true only for two or more entries, so a
     * single row draws no connector lines.
     */
    private boolean isShowLine;
    private int listSize = 0;


    public ChangeListAdapter(Context context, List<CheckDetailEntity.DataBean> data) {
        mData = data;
        mInflater = LayoutInflater.from(context);
        resourcesize = context.getString(R.string.resourcesize);
        chager_msg = context.getString(R.string.chager_msg);
        checkCloor = context.getResources().getColor(R.color.change_color);
        defaultcolor = context.getResources().getColor(R.color.division_line);
        // data must be non-null, because its size is read right away.
        if (mData.size() > 1) {
            isShowLine = true;
        } else {
            isShowLine = false;
        }
        listSize = mData.size();

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the row is not attached here and ListView adds it
            // itself.
            convertView = mInflater.inflate(R.layout.chage_item, null);
            holder = new ViewHolder();

            holder.mDatatime = (TextView) convertView.findViewById(R.id.day_time);
            holder.mNianTime = (TextView) convertView.findViewById(R.id.nian_time);
            holder.mShowIcon = (ImageView) convertView.findViewById(R.id.show_icon);
            holder.mSourceSize = (TextView) convertView.findViewById(R.id.resource_size);
            holder.mCheckMessage = (TextView) convertView.findViewById(R.id.change_msg);
            holder.mTopLine = convertView.findViewById(R.id.top_lines);
            holder.mBottomLine = convertView.findViewById(R.id.bottom_lines);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CheckDetailEntity.DataBean bean = mData.get(position);
        holder.mDatatime.setText(bean.getDataTime());
        holder.mNianTime.setText(bean.getNianTime());
        holder.mSourceSize.setText(resourcesize + bean.getResourceCount());
        holder.mCheckMessage.setText(chager_msg + bean.getRecord());

        // With listSize 3, row 0 hides only the top line, row 1 shows both lines, and row 2 hides
        // only the bottom line. The lines join up into one continuous timeline.
        if (isShowLine) {
            if (position == 0) {
                holder.mTopLine.setVisibility(View.GONE);
            } else {
                holder.mTopLine.setVisibility(View.VISIBLE);
            }
            // position + 1 equals listSize only on the last row.
            if (listSize == position + 1) {
                holder.mBottomLine.setVisibility(View.GONE);
            } else {
                holder.mBottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mBottomLine.setVisibility(View.GONE);
            holder.mTopLine.setVisibility(View.GONE);
        }


        // Only rows flagged isFirstData get blue_r_icon and the change color; every other row gets
        // hui_r_icon and the divider color.
        if (bean.isFirstData()) {
            holder.mShowIcon.setImageResource(R.drawable.blue_r_icon);
            holder.mNianTime.setTextColor(checkCloor);
            holder.mDatatime.setTextColor(checkCloor);
            holder.mSourceSize.setTextColor(checkCloor);
            holder.mCheckMessage.setTextColor(checkCloor);
        } else {
            holder.mShowIcon.setImageResource(R.drawable.hui_r_icon);
            holder.mNianTime.setTextColor(defaultcolor);
            holder.mDatatime.setTextColor(defaultcolor);
            holder.mSourceSize.setTextColor(defaultcolor);
            holder.mCheckMessage.setTextColor(defaultcolor);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // getView reads the cached isShowLine and listSize rather than mData, so both must be
        // refreshed before super asks the list to redraw.
        if (mData.size() > 1) {
            isShowLine = true;
        } else {
            isShowLine = false;
        }
        listSize = mData.size();
        super.notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView mDatatime;
        TextView mNianTime;
        ImageView mShowIcon;
        TextView mSourceSize;
        TextView mCheckMessage;

        View mTopLine;
        View mBottomLine;
    }
}
