/*
 * Feeds a ListView with chapter rows of two kinds: entries whose viewtype is 0 are drawn as titles
 * with a side icon, and all others as plain content rows. The adapter keeps the caller's list
 * object itself, not a copy, and reads it on every call. getView inflates each row's layout once
 * and caches its views in a holder stored as the view tag. It then restyles the row from
 * isSelectData on every call.
 */
package com.lorvolin.chaincode.cachemanagement.batchcache;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.cachemanagement.catalog.ChapterEntity;

import java.util.List;

public class LeftListViewAdapter extends BaseAdapter {
    /**
     * Type values must stay within 0 to getViewTypeCount() - 1, since ListView uses them to sort
     * recycled views.
     */
    private final int TITLEVIEW = 0;
    public static final int CONTENTVIEW = 1;
    private List<ChapterEntity> mChapterList;
    private LayoutInflater mInflater;
    private Resources mResource;

    LeftListViewAdapter(List<ChapterEntity> chapterList, Context mContext) {
        this.mChapterList = chapterList;
        mInflater = LayoutInflater.from(mContext);
        mResource = mContext.getResources();
    }

    @Override
    public int getCount() {
        return mChapterList.size();
    }

    @Override
    public Object getItem(int i) {
        return mChapterList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the id, so an id follows the row rather than the chapter when the
        // list changes.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Only viewtype 0 counts as a title; 1, 2 or any other value gives a content row.
        return mChapterList.get(position).viewtype == 0 ? TITLEVIEW : CONTENTVIEW;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        ViewViewHolder viewViewHolder;
        ChapterEntity chapterEntity = mChapterList.get(position);
        View view = convertView;

        // A non-null convertView was recycled by ListView for this same view type, so its tag
        // holds a holder with this type's fields set.
        if (view == null) {
            viewViewHolder = new ViewViewHolder();
            switch (itemViewType) {
                case TITLEVIEW:

                    // Inflated with no parent, so the root layout params of the item layout are
                    // not applied.
                    view = mInflater.inflate(R.layout.article_item, null);
                    viewViewHolder.articleName = view.findViewById(R.id.title_text);
                    viewViewHolder.mLeftImageIcon = view.findViewById(R.id.left_p_view);
                    break;
                case CONTENTVIEW:

                    view = mInflater.inflate(R.layout.chapter_item, null);
                    viewViewHolder.chapterName = view.findViewById(R.id.title_text);
                    break;
            }

            if (view != null) {
                view.setTag(viewViewHolder);
            }
        } else {
            viewViewHolder = (ViewViewHolder) view.getTag();
        }

        // Styling runs for new and recycled rows alike, so both the selected and unselected
        // branches set every property, undoing whatever the view last showed.
        switch (itemViewType) {
            case TITLEVIEW:
                if (chapterEntity.isSelectData) {
                    viewViewHolder.articleName.setTextColor(mResource.getColor(R.color.app_main_color));
                    view.setBackgroundResource(R.color.white);
                    viewViewHolder.mLeftImageIcon.setImageResource(R.drawable.left_p_selece);
                } else {
                    viewViewHolder.articleName.setTextColor(mResource.getColor(R.color.chail_bg));
                    view.setBackgroundResource(R.drawable.chapter_select_bg);
                    viewViewHolder.mLeftImageIcon.setImageResource(R.drawable.left_p);
                }
                viewViewHolder.articleName.setText(chapterEntity.titleName);
                break;
            case CONTENTVIEW:
                // Content rows colour the TextView's background, not the whole row as the title
                // branch does.
                if (chapterEntity.isSelectData) {
                    viewViewHolder.chapterName.setTextColor(mResource.getColor(R.color.app_main_color));
                    viewViewHolder.chapterName.setBackgroundResource(R.color.white);
                } else {
                    viewViewHolder.chapterName.setTextColor(mResource.getColor(R.color.chail_bg));
                    viewViewHolder.chapterName.setBackgroundResource(R.drawable.chapter_select_bg);
                }
                viewViewHolder.chapterName.setText(chapterEntity.contentName);
                break;
        }
        return view;
    }

    /**
     * Each holder fills only the fields for its own row kind; the others stay null.
     */
    class ViewViewHolder {
        TextView articleName;
        TextView chapterName;
        ImageView mLeftImageIcon;
    }
}
