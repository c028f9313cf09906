/*
 * Binds a RecyclerView list of AccessChildEntity items, where each item is either a title row or a
 * resource row, chosen by isTitleView. Title rows show a name, a number and a pay badge. Resource
 * rows show a type icon plus one download indicator, picked from the item's type, download state,
 * free flag, download URL and check flag. Only resource rows are clickable: onBindViewHolder
 * stores each row's position in its itemView tag, and onClick reads it back and passes it to the
 * registered OnItemClickListener.
 */
package com.lorvolin.chaincode.cachemanagement.batchcache;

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

public class RightRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View
        .OnClickListener {
    private List<AccessChildEntity> mResourceList;
    private LayoutInflater mLayoutInflater;
    public static final int TYPE_TITLEVIEW = 0;
    public static final int TYPE_RESOURCEVIEW = 1;
    /**
     * Stays null until setOnItemClickListener is called; clicks that arrive before then are
     * dropped.
     */
    private OnItemClickListener mOnItemClickListener = null;

    interface OnItemClickListener {
        void onItemClick(View view, int itemPosition);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    RightRecycleAdapter(List<AccessChildEntity> resourceList, Context mContext) {
        this.mResourceList = resourceList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mResourceList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value must match one of the two types onCreateViewHolder builds.
        return mResourceList.get(position).isTitleView ? TYPE_TITLEVIEW : TYPE_RESOURCEVIEW;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            return;
        }
        int type = getItemViewType(position);
        AccessChildEntity childEntity = mResourceList.get(position);
        switch (type) {
            case TYPE_TITLEVIEW:
                ((TitleViewHolder) viewHolder).mTitleText.setText(childEntity.sourceName);
                ((TitleViewHolder) viewHolder).mParentNumber.setText
                        (childEntity.sourceTitleNumber);
                // A paid title gets a badge: the charge icon when fileDownLoadUrl is empty, and
                // the purchased icon once a URL is present. Free titles hide the badge with GONE,
                // so it takes no space.
                if (!childEntity.isFree) {
                    ((TitleViewHolder) viewHolder).mNeedPay.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(childEntity.fileDownLoadUrl)) {
                        ((TitleViewHolder) viewHolder).mNeedPay.setImageResource(R.drawable
                                .resource_linear_charge_icon);
                    } else {
                        ((TitleViewHolder) viewHolder).mNeedPay.setImageResource(R.drawable
                                .resource_linear_purchased_icon);
                    }
                } else {
                    ((TitleViewHolder) viewHolder).mNeedPay.setVisibility(View.GONE);
                }
                break;
            case TYPE_RESOURCEVIEW:
                setContentViewHolder(((ContentViewHolder) viewHolder), childEntity);
                break;
            default:
                break;
        }
        // The tag is rewritten on every bind, so a recycled view always carries the position it
        // currently shows. Title rows get the tag too but have no listener to read it.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;

        if (i == TYPE_TITLEVIEW) {

            holder = new TitleViewHolder(mLayoutInflater.inflate(R.layout
                    .bathcache_title_item, viewGroup, false));
        } else if (TYPE_RESOURCEVIEW == i) {
            View view = mLayoutInflater.inflate(R.layout.bathcache_content_item, viewGroup,
                    false);
            // The adapter itself is the listener, so one instance serves every resource row and
            // tells the rows apart by tag.
            view.setOnClickListener(this);
            holder = new ContentViewHolder(view);

        }

        return holder;
    }

    private void setContentViewHolder(final ContentViewHolder viewHolder,
                                      final AccessChildEntity childEntity) {
        viewHolder.mName.setText(childEntity.fileName);
        int fileType = childEntity.fileType;

        // Each listed fileType maps to its own icon; any other value, including 0 and 7, gets the
        // fallback icon.
        if (2 == fileType) {
            viewHolder.mAccessType.setImageResource(R.drawable.imager_default_icon);
        } else if (3 == fileType) {
            viewHolder.mAccessType.setImageResource(R.drawable.audio_default_icon);
        } else if (4 == fileType) {
            viewHolder.mAccessType.setImageResource(R.drawable.video_default_icon);
        } else if (1 == fileType) {
            viewHolder.mAccessType.setImageResource(R.drawable.media_type_text_icon);
        } else if (5 == fileType) {
            viewHolder.mAccessType.setImageResource(R.drawable.media_type_h5_icon);
        } else if (6 == fileType) {
            viewHolder.mAccessType.setImageResource(R.drawable.media_type_obj_icon);
        } else {
            viewHolder.mAccessType.setImageResource(R.drawable.media_type_null_icon);
        }

        // The status container is always shown; what varies is the progress bar and the status
        // image inside it.
        viewHolder.mDownLoadView.setVisibility(View.VISIBLE);
        // 如果是h5模型没有下载值选择
        if (5 == fileType ||
                0 == fileType ||
                7 == fileType) {
            viewHolder.mCircleProgressBar.setVisibility(View.GONE);
            viewHolder.mDownLoadStatus.setImageResource(R.drawable.cache_not_select);
        } else {
            // Download state is checked before the free and purchased flags, so an item being
            // fetched or already fetched shows progress or the done mark whatever its price.
            // Example: a free item in PAUSE state with progerss 40 shows the ring at 40 and no
            // status image, and isCheckEd is never read.
            int fileDownLoadState = childEntity.fileDownLoadState;
            if (DownState.START.getState() == fileDownLoadState || DownState.DOWN.getState() ==
                    fileDownLoadState) {
                viewHolder.mCircleProgressBar.setVisibility(View.VISIBLE);
                viewHolder.mCircleProgressBar.setProgress(childEntity.progerss);
                // Clearing the image with resource 0 leaves the progress ring as the only
                // indicator.
                viewHolder.mDownLoadStatus.setImageResource(0);
            } else if (DownState.PAUSE.getState() == fileDownLoadState) {
                viewHolder.mCircleProgressBar.setVisibility(View.VISIBLE);
                viewHolder.mCircleProgressBar.setProgress(childEntity.progerss);
                viewHolder.mDownLoadStatus.setImageResource(0);
            } else if (DownState.FINISH.getState() == fileDownLoadState) {
                viewHolder.mCircleProgressBar.setVisibility(View.GONE);
                viewHolder.mDownLoadStatus.setImageResource(R.drawable.download_over);
            } else if (childEntity.isFree) { // 如果资源是免费的表示
                viewHolder.mCircleProgressBar.setVisibility(View.GONE);
                // isCheckEd picks between the selected and unselected image; the purchased branch
                // below repeats the same choice.
                if (childEntity.isCheckEd) {
                    viewHolder.mDownLoadStatus.setImageResource(R.drawable.resource_select);
                } else {
                    viewHolder.mDownLoadStatus.setImageResource(R.drawable.cache_no_select_icon);
                }
            } else if (!TextUtils.isEmpty(childEntity.fileDownLoadUrl)) { // 如果收费，但是已经购买了的表示
                viewHolder.mCircleProgressBar.setVisibility(View.GONE);
                if (childEntity.isCheckEd) {
                    viewHolder.mDownLoadStatus.setImageResource(R.drawable.resource_select);
                } else {
                    viewHolder.mDownLoadStatus.setImageResource(R.drawable.cache_no_select_icon);
                }
            } else {//如何全都否
                // Paid items with no download URL and no active or finished download get the same
                // not-selectable image as types 5, 0 and 7.
                viewHolder.mCircleProgressBar.setVisibility(View.GONE);
                viewHolder.mDownLoadStatus.setImageResource(R.drawable.cache_not_select);
            }
        }

        // The name colour is set on every bind from ContextHolder's resources.
        viewHolder.mName.setTextColor(ContextHolder.getContext().getResources().getColor(R
                .color.chail_bg));
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer set in onBindViewHolder; the cast unboxes it to the row
            // position.
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    /**
     * Looks up the views that setContentViewHolder updates, once per inflated resource row.
     */
    private static class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mName;
        private ImageView mAccessType;
        private View mMainView;
        private ImageView mDownLoadStatus;
        private View mDownLoadView;
        private View mMorView;
        private CircleProgressBar mCircleProgressBar;
        private View mRootView;

        ContentViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.child_right_text);
            mMainView = itemView.findViewById(R.id.main_layout);
            mAccessType = itemView.findViewById(R.id.child_default_image);
            mDownLoadStatus = itemView.findViewById(R.id.download_status);
            mCircleProgressBar = itemView.findViewById(R.id.progress_bar);
            mDownLoadView = itemView.findViewById(R.id.down_status_view);
        }
    }

    /**
     * Holds the three views a title row binds: name, number and pay badge.
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleText;
        TextView mParentNumber;
        ImageView mNeedPay;

        TitleViewHolder(View view) {
            super(view);
            mTitleText = view.findViewById(R.id.parent_access_name);
            mParentNumber = view.findViewById(R.id.parent_access_number);
            mNeedPay = view.findViewById(R.id.need_pay);

        }
    }
}
