/*
 * Binds in-progress downloads to list rows and lets the owner push progress into rows already on
 * screen. getView draws a row entirely from its entity, choosing status text, color and progress
 * bar visibility from fileDownLoadState. UpDateProgerss and setProgerssGone first write directly
 * into a given row view. They then copy the same fields into the matching list entry by fileId and
 * call notifyDataSetChanged, so later rebinds redraw from the updated entry. Delete clicks go to
 * the presenter's deleteONeData.
 */
package com.lorvolin.chaincode.cachemanagement.downloadstatus;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.DownLoadFileEntity;
import com.lorvolin.chaincode.utils.FormatUtils;
import com.lorvolin.chaincode.widgets.normal.ViewFixedTags;

import java.util.List;

public class DownIngListAdapter extends BaseAdapter {

    private List<DownLoadFileEntity> mFileData;
    /**
     * Cached once in the constructor from the shared context and used for every color lookup.
     */
    private Resources mResources;
    DownLoadContract.Presenter mDoData;

    public DownIngListAdapter(List<DownLoadFileEntity> mFileData, DownLoadContract.Presenter mDoData) {
        this.mFileData = mFileData;
        this.mDoData = mDoData;
        mResources = ContextHolder.getContext().getResources();
    }

    /**
     * Set on every bind so a recycled delete icon removes the entity it now shows, not an earlier
     * one.
     */
    private void deleteONeData(ImageView mDeleteOne, final DownLoadFileEntity entity) {
        mDeleteOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDoData.deleteONeData(entity);
            }
        });
    }

    /**
     * Linear search by fileId. The first match receives the progress, size texts, state and
     * position from the incoming entity, and the loop then stops. No match leaves the list
     * untouched. entity.fileId must be non-null because equals is called on it.
     */
    private void getGridViewBean(DownLoadFileEntity entity) {
        if (entity != null) {
            for (int i = 0; i < mFileData.size(); i++) {
                DownLoadFileEntity mDownLoadFileEntity = mFileData.get(i);
                if (entity.fileId.equals(mDownLoadFileEntity.fileId)) {
                    mDownLoadFileEntity.loadSize = entity.loadSize;
                    mDownLoadFileEntity.showTextAllfileSize = entity.showTextAllfileSize;
                    mDownLoadFileEntity.progerss = entity.progerss;
                    mDownLoadFileEntity.showTextSize = entity.showTextSize;
                    mDownLoadFileEntity.fileDownLoadState = entity.fileDownLoadState;
                    mDownLoadFileEntity.filePosition = entity.filePosition;
                    return;
                }
            }
        }
    }

    /**
     * Same search as getGridViewBean, but it copies only state, loaded size and position, leaving
     * progress and size texts as they were.
     */
    private void getGridViewBeanStatus(DownLoadFileEntity entity) {
        if (entity != null) {
            for (int i = 0; i < mFileData.size(); i++) {
                DownLoadFileEntity mDownLoadFileEntity = mFileData.get(i);
                if (entity.fileId.equals(mDownLoadFileEntity.fileId)) {
                    mDownLoadFileEntity.fileDownLoadState = entity.fileDownLoadState;
                    mDownLoadFileEntity.loadSize = entity.loadSize;
                    mDownLoadFileEntity.filePosition = entity.filePosition;
                    return;
                }
            }
        }
    }

    /**
     * Returns at once for a null view, and for a null entity it only makes the progress bar
     * visible. The view must be a row built by getView, since the bar and size text are looked up
     * by id inside it.
     */
    public void UpDateProgerss(View view, DownLoadFileEntity downLoadFileEntity) {
        if (view == null) {
            return;
        }
        ProgressBar mProgress;
        TextView mFileSize;
        mProgress = (ProgressBar) view.findViewById(R.id.down_progressBar);
        mFileSize = (TextView) view.findViewById(R.id.filesize);
        mProgress.setVisibility(View.VISIBLE);
        if (downLoadFileEntity != null) {
            mProgress.setProgress(downLoadFileEntity.progerss);
            // A paused state shows the pause text and an error state shows the error text. Any
            // other state shows a size pair such as "3.2M/10.5M", built from the entity's
            // preformatted texts.
            if (DownState.PAUSE.getState() == downLoadFileEntity.fileDownLoadState) {
                mFileSize.setText(R.string.downloaded_pause);
                mFileSize.setTextColor(mResources.getColor(R.color.access_cache_select_bg));
            } else if (DownState.ERROR.getState() == downLoadFileEntity.fileDownLoadState) {
                mFileSize.setText(R.string.download_error);
                mFileSize.setTextColor(mResources.getColor(R.color.vpi__bright_foreground_holo_light));
            } else {
                mFileSize.setText(downLoadFileEntity.showTextSize + "M/" + downLoadFileEntity.showTextAllfileSize + "M");
            }
            // Keeps the adapter's copy in step with what was just drawn, so the
            // notifyDataSetChanged rebind shows the same values.
            getGridViewBean(downLoadFileEntity);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mFileData.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // ViewFixedTags builds the row from the layout. The holder goes under the downing_tag
            // key because the plain tag of the same view holds the fileId set below.
            convertView = new ViewFixedTags(ContextHolder.getContext()).init(R.layout.pagerdowningitem);
            mViewHolder.mAccessType = (ImageView) convertView.findViewById(R.id.acess_type);
            mViewHolder.mAccesName = (TextView) convertView.findViewById(R.id.filename);
            mViewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.down_progressBar);
            mViewHolder.mFileSize = (TextView) convertView.findViewById(R.id.filesize);
            mViewHolder.mDeleteOne = (ImageView) convertView.findViewById(R.id.delete_data);
            mViewHolder.mBookName = (TextView) convertView.findViewById(R.id.booknames);
            mViewHolder.mRootView = convertView;
            convertView.setTag(R.string.downing_tag, mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag(R.string.downing_tag);
        }
        DownLoadFileEntity mDownEntifty = mFileData.get(position);

        /**
         * 加载view的标记
         */
        mViewHolder.mRootView.setTag(mDownEntifty.fileId);

        mViewHolder.mAccesName.setText(mDownEntifty.fileName);
        if (!TextUtils.isEmpty(mDownEntifty.bookName)) {
            mViewHolder.mBookName.setVisibility(View.VISIBLE);
            mViewHolder.mBookName.setText("《" + mDownEntifty.bookName + "》");
        } else {
            mViewHolder.mBookName.setVisibility(View.GONE);
        }
        int mAccessType = mDownEntifty.fileType;
        if (2 == mAccessType) {
            mViewHolder.mAccessType.setImageResource(R.drawable.media_type_image_icon);
        } else if (3 == mAccessType) {
            mViewHolder.mAccessType.setImageResource(R.drawable.media_type_audio_icon);
        } else if (4 == mAccessType) {
            mViewHolder.mAccessType.setImageResource(R.drawable.media_type_video_icon);
        } else if (1 == mAccessType) {
            mViewHolder.mAccessType.setImageResource(R.drawable.media_type_text_icon);
        } else if(5 == mAccessType){
            mViewHolder.mAccessType.setImageResource(R.drawable.media_type_h5_icon);
        }else if(6 == mAccessType){
            mViewHolder.mAccessType.setImageResource(R.drawable.media_type_obj_icon);
        }else {
            mViewHolder.mAccessType.setImageResource(R.drawable.media_type_null_icon);
        }

        // Visibility is reset here because a recycled row may have had its bar hidden by the final
        // else branch.
        mViewHolder.mProgress.setProgress(mDownEntifty.progerss);
        mViewHolder.mProgress.setVisibility(View.VISIBLE);

        int downState = mDownEntifty.fileDownLoadState;
        // ERROR uses the error color. STOP shows the pause text and PAUSE shows the waiting text,
        // both in the select color.
        if (DownState.ERROR.getState() == downState) {
            mViewHolder.mFileSize.setText(R.string.download_error);
            mViewHolder.mFileSize.setTextColor(mResources.getColor(R.color.vpi__bright_foreground_holo_light));
        } else if (DownState.STOP.getState() == downState) {
            mViewHolder.mFileSize.setText(R.string.downloaded_pause);
            mViewHolder.mFileSize.setTextColor(mResources.getColor(R.color.access_cache_select_bg));
        } else if (DownState.PAUSE.getState() == downState) {
            mViewHolder.mFileSize.setText(R.string.downloaded_waiting);
            mViewHolder.mFileSize.setTextColor(mResources.getColor(R.color.access_cache_select_bg));
        } else if (DownState.START.getState() == downState || DownState.DOWN.getState() == downState) {
            // When the total-size text is missing, the byte count is formatted by
            // FormatUtils.bytes2kb and appended as it is, without an extra "M".
            if (!TextUtils.isEmpty(mDownEntifty.showTextAllfileSize)) {
                mViewHolder.mFileSize.setText(mDownEntifty.showTextSize + "M/" + mDownEntifty.showTextAllfileSize + "M");
            } else {
                String showSizeText = FormatUtils.bytes2kb(mDownEntifty.fileSize);
                mViewHolder.mFileSize.setText(mDownEntifty.showTextSize + "M/" + showSizeText);
            }
            mViewHolder.mFileSize.setTextColor(mResources.getColor(R.color.colorPrimaryDark));
        } else {
            mViewHolder.mProgress.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mDownEntifty.showTextAllfileSize)) {
                mViewHolder.mFileSize.setText(mDownEntifty.showTextAllfileSize + "M");
            } else {
                String showSizeText = FormatUtils.bytes2kb(mDownEntifty.fileSize);
                mViewHolder.mFileSize.setText(showSizeText);
            }
            mViewHolder.mFileSize.setTextColor(mResources.getColor(R.color.colorPrimaryDark));
        }
        deleteONeData(mViewHolder.mDeleteOne, mDownEntifty);
        return convertView;
    }

    /**
     * Expects a non-null entity, whose state is read without a check. Error, stopped and paused
     * states change only the text and color. The remaining states print the size in whole
     * megabytes and hide the bar. For example, 5767168 bytes gives 5767168 / 1024 / 1024 = 5,
     * shown as "5M", because long division truncates the half megabyte.
     */
    public void setProgerssGone(View view, DownLoadFileEntity mDownLoadFileEntity) {
        if (view == null) {
            return;
        }
        View mProgress;
        TextView mFileSize;
        mProgress = view.findViewById(R.id.down_progressBar);
        mFileSize = (TextView) view.findViewById(R.id.filesize);
        if (DownState.ERROR.getState() == mDownLoadFileEntity.fileDownLoadState) {
            mFileSize.setText(R.string.download_error);
            mFileSize.setTextColor(mResources.getColor(R.color.vpi__bright_foreground_holo_light));
        } else if (DownState.STOP.getState() == mDownLoadFileEntity.fileDownLoadState || DownState.PAUSE.getState() == mDownLoadFileEntity.fileDownLoadState) {
            mFileSize.setText(R.string.downloaded_pause);
            mFileSize.setTextColor(mResources.getColor(R.color.access_cache_select_bg));
        } else {
            mFileSize.setText(mDownLoadFileEntity.fileSize / 1024L / 1024L + "M");
            mProgress.setVisibility(View.GONE);
            mFileSize.setTextColor(mResources.getColor(R.color.colorPrimaryDark));
        }
        // Copies the new state into the list entry so the following rebind keeps it.
        getGridViewBeanStatus(mDownLoadFileEntity);
        notifyDataSetChanged();
    }

    /**
     * Restores the normal size-text color on one row, then rebinds the whole list.
     */
    public void updateViewColor(View view) {
        if (view != null) {
            TextView mFileSize = (TextView) view.findViewById(R.id.filesize);
            mFileSize.setTextColor(mResources.getColor(R.color.colorPrimaryDark));
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        ImageView mAccessType;
        TextView mAccesName;
        ProgressBar mProgress;
        TextView mFileSize;
        View mRootView;
        ImageView mDeleteOne;
        TextView mBookName;
    }
}
