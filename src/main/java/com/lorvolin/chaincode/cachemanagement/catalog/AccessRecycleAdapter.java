/*
 * Binds a list of AccessChildEntity records into RecyclerView rows, showing each file's name, a
 * type icon picked by fileType and, when downloads are enabled, a download area whose progress
 * ring and status image follow the entity's download state and pay status. onCreateViewHolder
 * inflates a row and makes the adapter its click listener. onBindViewHolder fills the row through
 * setAdapterData and stores the position as the row's tag, which onClick reads back to report the
 * tapped position. Taps on the download area go to the task view's beginDownLoadData, and one
 * download flag for all rows can be switched after construction.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.widgets.normal.CircleProgressBar;

import java.util.List;

public class AccessRecycleAdapter extends RecyclerView.Adapter<AccessRecycleAdapter.LinearViewHolder> implements
        View.OnClickListener {
    /**
     * The adapter keeps this reference rather than a copy, so the item count and each bound row
     * come straight from it, and list changes appear only when rows are bound again.
     */
    private List<AccessChildEntity> mDataList;

    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Read on every bind, so it decides for each row bound afterwards whether the download area
     * appears at all.
     */
    private boolean isCanDownLoadResource;
    CatalogResourceContrat.View mTaskView;

    /**
     * Downloads start as isCanDownLoad says, and setisCanDownLoadResource can change
     * that later.
     */
    AccessRecycleAdapter(List<AccessChildEntity> dataList, Context context,
                         CatalogResourceContrat.View taskView, boolean
                                 isCanDownLoad) {
        this.mDataList = dataList;
        this.mInflater = LayoutInflater.from(context);
        this.mTaskView = taskView;
        this.isCanDownLoadResource = isCanDownLoad;
    }

    /**
     * Every branch sets both visibility and image explicitly because holders are reused, and a row
     * recycled from a finished download would otherwise keep its download_over image.
     */
    private void setAdapterData(final int position, LinearViewHolder holder, final
    AccessChildEntity
            entity) {
        holder.mName.setText(entity.fileName);
        int type = entity.fileType;
        // For example, fileType 4 picks video_default_icon, while any value outside 1 to 6, such
        // as 0 or 7, falls through to media_type_null_icon.
        if (2 == type) {
            holder.mAccessType.setImageResource(R.drawable.imager_default_icon);
        } else if (3 == type) {
            holder.mAccessType.setImageResource(R.drawable.audio_default_icon);
        } else if (4 == type) {
            holder.mAccessType.setImageResource(R.drawable.video_default_icon);
        } else if (1 == type) {
            holder.mAccessType.setImageResource(R.drawable.media_type_text_icon);
        } else if (5 == type) {
            holder.mAccessType.setImageResource(R.drawable.media_type_h5_icon);
        } else if (6 == type) {
            holder.mAccessType.setImageResource(R.drawable.media_type_obj_icon);
        } else {
            holder.mAccessType.setImageResource(R.drawable.media_type_null_icon);
        }

        if (isCanDownLoadResource) {
            // file types 5, 0 and 7 show no download progress, only the pay label when needed
            if (5 == type || 0 == type
                    || 7 == type) {
                // A free entry, or one that already has a download URL, hides the whole download
                // area. Only a paid entry without a URL shows it, with the ring hidden and
                // need_pay as its image.
                if (entity.isFree) {//如果是免费资源
                    holder.mDownLoadView.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(entity.fileDownLoadUrl)) {
                    holder.mDownLoadView.setVisibility(View.GONE);
                } else {
                    holder.mDownLoadView.setVisibility(View.VISIBLE);//收费显示收款标签
                    holder.mCircleProgressBar.setVisibility(View.GONE);//圆形进度条隐藏
                    holder.mDownLoadStatus.setImageResource(R.drawable.need_pay);//顶部显示付款标签
                }
            } else {// 针对多媒体数据的操作
                holder.mDownLoadView.setVisibility(View.VISIBLE);//显示下载或者付费标签
                // In this branch the area is always visible. START, DOWN and PAUSE show the ring
                // at entity.progerss and clear the status image with resource 0. FINISH shows
                // download_over. Any other state shows download_no or need_pay by the same
                // free-or-URL test used above.
                int downState = entity.fileDownLoadState;
                if (DownState.START.getState() == downState || DownState.DOWN
                        .getState() == downState) {
                    holder.mCircleProgressBar.setVisibility(View.VISIBLE);
                    holder.mCircleProgressBar.setProgress(entity.progerss);
                    holder.mDownLoadStatus.setImageResource(0);
                } else if (DownState.PAUSE.getState() == downState) {
                    holder.mCircleProgressBar.setVisibility(View.VISIBLE);
                    holder.mCircleProgressBar.setProgress(entity.progerss);
                    holder.mDownLoadStatus.setImageResource(0);
                } else if (DownState.FINISH.getState() == downState) {
                    holder.mCircleProgressBar.setVisibility(View.GONE);//圆形进度条隐藏
                    holder.mDownLoadStatus.setImageResource(R.drawable.download_over);//顶部显示下载完成
                } else {
                    if (entity.isFree) {//如果是免费资源
                        holder.mCircleProgressBar.setVisibility(View.GONE);
                        holder.mDownLoadStatus.setImageResource(R.drawable.download_no);
                    } else if (!TextUtils.isEmpty(entity.fileDownLoadUrl)) {
                        holder.mCircleProgressBar.setVisibility(View.GONE);
                        holder.mDownLoadStatus.setImageResource(R.drawable.download_no);
                    } else {
                        holder.mCircleProgressBar.setVisibility(View.GONE);//圆形进度条隐藏
                        holder.mDownLoadStatus.setImageResource(R.drawable.need_pay);//顶部显示付款标签
                    }
                }
            }
            //点击下载图标
            holder.mDownLoadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is made anew on each bind so it holds this row's entity rather
                    // than one the holder showed before. A null task view makes the tap do
                    // nothing.
                    if (mTaskView != null) {
                        mTaskView.beginDownLoadData(entity);
                    }
                }
            });
        } else {
            // With downloads off only the visibility is reset, and the hidden area gets no new
            // listener.
            holder.mDownLoadView.setVisibility(View.GONE);
        }
        // The name colour is reset on every bind from the context held by ContextHolder, not from
        // the inflater's context.
        holder.mName.setTextColor(ContextHolder.getContext().getResources().getColor(R.color.chail_bg));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(LinearViewHolder holder, int position) {
        setAdapterData(position, holder, mDataList.get(position));
        // onClick reads this tag back as the tapped position, so it is refreshed on every bind as
        // holders move between positions.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, row taps do nothing.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.mor_access_item, parent, false);
        // One adapter instance listens for all rows and tells them apart only by their tags.
        view.setOnClickListener(this);
        return new LinearViewHolder(view);
    }

    /**
     * Looks up the row's child views once at creation so later binds reuse them. Each id must
     * exist in mor_access_item.
     */
    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private View mRootView;
        private TextView mName;
        private ImageView mAccessType;
        private ImageView mDownLoadStatus;
        private View mDownLoadView;
        private CircleProgressBar mCircleProgressBar;

        public LinearViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            mName = (TextView) itemView.findViewById(R.id.child_right_text);
            mAccessType = (ImageView) itemView.findViewById(R.id.child_default_image);
            mDownLoadStatus = (ImageView) itemView.findViewById(R.id.download_status);
            mCircleProgressBar = (CircleProgressBar) itemView.findViewById(R.id.progress_bar);
            mDownLoadView = (View) itemView.findViewById(R.id.down_status_view);
        }
    }

    /*** 设置Item点击监听*/
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Changes only the flag, and rows already on screen keep their look until they are bound
     * again.
     */
    public void setisCanDownLoadResource(boolean isCanDownLoadResource) {
        this.isCanDownLoadResource = isCanDownLoadResource;
    }
}
