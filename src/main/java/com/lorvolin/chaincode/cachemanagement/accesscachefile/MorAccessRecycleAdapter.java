/*
 * Adapts a flat list of AccessChildEntity rows to a RecyclerView, using the same type icons and
 * download-state display as the expandable child rows. onCreateViewHolder inflates mor_access_item
 * into a LinearViewHolder that caches its views. onBindViewHolder casts each list item to
 * AccessChildEntity and hands it to setAdapterData. Row clicks and download clicks are forwarded
 * to the ChildOnItemClick callback, and the download area depends on the static
 * AccessCacheActivity.mCanDownLoad. The adapter keeps the caller's list itself rather than a copy,
 * so later changes to that list show up after the usual notify calls.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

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

public class MorAccessRecycleAdapter extends RecyclerView.Adapter<MorAccessRecycleAdapter.LinearViewHolder>{

    /**
     * Declared as Object, but every item must be an AccessChildEntity, because onBindViewHolder
     * casts each one without checking.
     */
    private List<Object> mDataList;
    ChildOnItemClick mChildOnItemClick;

    public MorAccessRecycleAdapter(List<Object> dataList, ChildOnItemClick childOnItemClick) {
        mDataList = dataList;
        setChildOnItemClick(childOnItemClick);
    }


    /**
     * position is captured by the row click listener, so it reports the position as of this bind.
     */
    private void setAdapterData(final int position, LinearViewHolder holder, final AccessChildEntity entity) {

        holder.mName.setText(entity.fileName);
        // fileType values 1 to 6 each pick their own icon; any other value gets
        // media_type_null_icon.
        int fileType = entity.fileType;
        if (2 == fileType){
            holder.mAccessType.setImageResource(R.drawable.imager_default_icon);
        }else if (3 == fileType){
            holder.mAccessType.setImageResource(R.drawable.audio_default_icon);
        }else if (4 == fileType){
            holder.mAccessType.setImageResource(R.drawable.video_default_icon);
        }else if (1 == fileType){
            holder.mAccessType.setImageResource(R.drawable.media_type_text_icon);
        } else if (5 == fileType){
            holder.mAccessType.setImageResource(R.drawable.media_type_h5_icon);
        } else if (6 == fileType){
            holder.mAccessType.setImageResource(R.drawable.media_type_obj_icon);
        } else {
            holder.mAccessType.setImageResource(R.drawable.media_type_null_icon);
        }

        if (AccessCacheActivity.mCanDownLoad){
            // Type 5 shows the download area in only one case: when the entry is not free and has
            // an empty fileDownLoadUrl, it shows need_pay without a ring. For example, isFree true
            // hides the area.
            if (5 == fileType){
                if (entity.isFree) {    //如果是免费就没有下载
                    holder.mDownLoadView.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(entity.fileDownLoadUrl)) {
                        holder.mDownLoadView.setVisibility(View.GONE);
                    } else {
                        holder.mDownLoadView.setVisibility(View.VISIBLE);
                        holder.mCircleProgressBar.setVisibility(View.GONE);
                        holder.mDownLoadStatus.setImageResource(R.drawable.need_pay);
                    }
                }
            }else{
                // Every other type, unknown values included, shows the download area;
                // DepartmentItem instead hides it for type 5 and for unknown types.
                holder.mDownLoadView.setVisibility(View.VISIBLE);
                int downState = entity.fileDownLoadState;
                // START, DOWN and PAUSE render the same way: the ring with entity.progerss and no
                // status image; FINISH shows download_over.
                if(DownState.START.getState() == downState || DownState.DOWN.getState() == downState){  //开始和下载状态显示圆环进度
                    holder.mCircleProgressBar.setVisibility(View.VISIBLE);
                    holder.mCircleProgressBar.setProgress(entity.progerss);
                    holder.mDownLoadStatus.setImageResource(0);
                }else if (DownState.PAUSE.getState() == downState){
                    holder.mCircleProgressBar.setVisibility(View.VISIBLE);
                    holder.mCircleProgressBar.setProgress(entity.progerss);
                    holder.mDownLoadStatus.setImageResource(0);
                }else if (DownState.FINISH.getState() == downState){
                    holder.mCircleProgressBar.setVisibility(View.GONE);
                    holder.mDownLoadStatus.setImageResource(R.drawable.download_over);
                }else{
                    // For an entry not yet downloaded, free entries and entries with a download
                    // URL show download_no, and the rest show need_pay.
                    if (entity.isFree){
                        holder.mCircleProgressBar.setVisibility(View.GONE);
                        holder.mDownLoadStatus.setImageResource(R.drawable.download_no);
                    }else{
                        if (!TextUtils.isEmpty(entity.fileDownLoadUrl)){
                            holder.mCircleProgressBar.setVisibility(View.GONE);
                            holder.mDownLoadStatus.setImageResource(R.drawable.download_no);
                        }else{
                            holder.mCircleProgressBar.setVisibility(View.GONE);
                            holder.mDownLoadStatus.setImageResource(R.drawable.need_pay);
                        }
                    }
                }
            }
            // Set only while downloads are allowed; the null check turns a click with no callback
            // into a no-op.
            holder.mDownLoadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChildOnItemClick != null){
                        mChildOnItemClick.onChildDownloadClick(entity);
                    }
                }
            });
        }else{
            holder.mDownLoadView.setVisibility(View.GONE);
        }

        // Created on every bind so that the captured position and entity match the latest data.
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChildOnItemClick.onChildItemclick(position,entity);
            }
        });


        // Always uses the normal color, because this list has no current-file highlight.
        holder.mName.setTextColor(ContextHolder.getContext().getResources().getColor(R.color.chail_bg));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    @Override
    public void onBindViewHolder(LinearViewHolder holder, int position) {
        AccessChildEntity accessChildEntity = (AccessChildEntity) mDataList.get(position);
        setAdapterData(position,holder,accessChildEntity);
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new LinearViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mor_access_item, parent, false));
    }

    /**
     * Caches the row's views once per inflated item, so binds skip repeated findViewById lookups.
     */
    public static class LinearViewHolder extends RecyclerView.ViewHolder{

        private ImageView mAccessType;
        private TextView mName;
        private ImageView mDownLoadStatus;
        private CircleProgressBar mCircleProgressBar;
        private View mDownLoadView;
        private View mRootView;

        public LinearViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            mName = (TextView) itemView.findViewById(R.id.child_right_text);
            mAccessType = (ImageView)itemView.findViewById(R.id.child_default_image);
            mDownLoadStatus = (ImageView)itemView.findViewById(R.id.download_status);
            mCircleProgressBar = (CircleProgressBar)itemView.findViewById(R.id.progress_bar);
            mDownLoadView = itemView.findViewById(R.id.down_status_view);
        }
    }



    public void setChildOnItemClick(ChildOnItemClick childOnItemClick){
        mChildOnItemClick = childOnItemClick;
    }
}
