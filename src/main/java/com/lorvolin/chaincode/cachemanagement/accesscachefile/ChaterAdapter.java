/*
 * Adapter that renders each chapter entry as a single text row in the chapter ListView. It holds
 * the caller's list by reference, so ChapterActivity changes that list and then calls
 * notifyDataSetChanged.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

import java.util.List;

public class ChaterAdapter extends BaseAdapter {

    private List<ChaterBean.DataBean.ChapterListBean> mData;
    private Context mContext;
    private String chaptrerNumber;
    private String chapterText;

    /**
     * Loads the chapter-number format and the label for chapter 0 once from the given context's
     * resources.
     */
    public ChaterAdapter(List<ChaterBean.DataBean.ChapterListBean> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
        if (TextUtils.isEmpty(chaptrerNumber)) {
            chaptrerNumber = mContext.getString(R.string.chapter_number);
        }
        if (TextUtils.isEmpty(chapterText)) {
            chapterText = mContext.getString(R.string.other_chapter);
        }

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
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rows are recycled with a holder stored in the view tag, so findViewById runs only when a
        // row is first inflated.
        HolderView holderView = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.chater_item, null);
            holderView = new HolderView();
            holderView.mChaterName = (TextView) view.findViewById(R.id.chapter_name);
            view.setTag(holderView);
        }else {
            holderView = (HolderView) view.getTag();
        }
        ChaterBean.DataBean.ChapterListBean dataBean = mData.get(i);
        int num = dataBean.getChapterNum();
        // Chapter 0 shows the fixed other_chapter label instead of a number. A positive number is
        // formatted and, when a title exists, followed by three tabs and the title.
        if (num == 0) {
            holderView.mChaterName.setText(chapterText);
        } else if (num > 0){
            String title = dataBean.getChapterTitle();
            if (TextUtils.isEmpty(title)) {
                holderView.mChaterName.setText(String.format(chaptrerNumber, num));
            }else {
                holderView.mChaterName.setText(String.format(chaptrerNumber, num) + "\t\t\t" + title);
            }
        }

        return view;
    }

    private static class HolderView {
        TextView mChaterName;
    }
}
