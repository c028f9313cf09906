/*
 * Renders one child row of the expandable list from an AccessChildEntity, either as a see-more
 * entry (childTag -2) that opens AccessCacheMorActivity or as a file row with a type icon, a
 * download-state area and a highlight for the current file. onBindViews caches the views and
 * installs listeners on the row and on its download area. onUpdateViews stores the entity as the
 * root's plain tag and childTag under R.string.access_tag, and those listeners read both back to
 * call the ChildOnItemClick callback. Row clicks also write the file id into
 * AccessCacheActivity.mCurrentFileId, the static state that later binds compare against.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AbstractExpandableAdapterItem;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.widgets.normal.CircleProgressBar;

public class DepartmentItem extends AbstractExpandableAdapterItem {
    private TextView mName;
    private View mRootView;
    private View mMorView;
    private View mMorLine;
    private View mLine;
    private View mMainView;
    private ImageView mAccessType;
    private ImageView mDownLoadStatus;
    private CircleProgressBar mCircleProgressBar;
    private View mDownLoadView;
    /**
     * May be null; both click listeners check it before forwarding.
     */
    ChildOnItemClick mChildOnItemClick;

    public DepartmentItem(ChildOnItemClick childOnItemClick) {
        setChildOnItemClick(childOnItemClick);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.recycleview_item_child;
    }

    @Override
    public void onBindViews(final View rootView) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildOnItemClick != null){
                    AccessChildEntity accessChildEntity = (AccessChildEntity) rootView.getTag();
                    // See-more rows clear the plain tag, so clicks on their root stop at this null
                    // check and do nothing.
                    if (accessChildEntity != null){
                        // The position passed comes from the R.string.access_tag tag, which
                        // onUpdateViews sets to childTag together with the entity; the file id is
                        // then recorded in the shared static so that later binds can highlight
                        // this row.
                        mChildOnItemClick.onChildItemclick((Integer) rootView.getTag(R.string.access_tag),accessChildEntity);
                        AccessCacheActivity.mCurrentFileId = accessChildEntity.resId;
                    }
                }
            }
        });
        mRootView = rootView;

        mMorView = rootView.findViewById(R.id.look_mor);
        mMorLine = rootView.findViewById(R.id.mor_line);
        mName = (TextView)rootView.findViewById(R.id.child_right_text);
        mMainView = rootView.findViewById(R.id.main_layout);
        mLine = rootView.findViewById(R.id.lines);
        mAccessType = (ImageView)rootView.findViewById(R.id.child_default_image);
        mDownLoadStatus = (ImageView)rootView.findViewById(R.id.download_status);
        mCircleProgressBar = (CircleProgressBar)rootView.findViewById(R.id.progress_bar);
        mDownLoadView = rootView.findViewById(R.id.down_status_view);
        mDownLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildOnItemClick != null){
                    AccessChildEntity accessChildEntity = (AccessChildEntity) rootView.getTag();
                    // Forwards whatever the plain tag holds, which is null after a see-more bind.
                    mChildOnItemClick.onChildDownloadClick(accessChildEntity);
                }
            }
        });
    }

    @Override
    public void onExpansionToggled(boolean expanded, int position) {


    }

    @Override
    public void onSetViews() {

    }

    @Override
    public void onUpdateViews(Object dataObj, int pos, String currentItemName) {
        super.onUpdateViews(dataObj, pos, currentItemName);
        final AccessChildEntity entity = (AccessChildEntity) dataObj;
        int childTag = entity.childTag;

        //显示查看更多
        if (-2 == childTag){
            // childTag -2 turns the row into a see-more entry: the file layout and its line are
            // hidden, and the see-more view and its line are shown.
            mMainView.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            mMorView.setVisibility(View.VISIBLE);
            mMorLine.setVisibility(View.VISIBLE);
            mRootView.setTag(null);
            // Rebuilt on every bind so it captures the current entity; FLAG_ACTIVITY_NEW_TASK is
            // needed when the holder's context is not an Activity.
            mMorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ContextHolder.getContext(), AccessCacheMorActivity.class);
                    intent.putExtra("one_islicode",entity.isliCode);
                    intent.putExtra("res_title_name",entity.targetName);
                    intent.putExtra("chapter_message",entity.chaperMessage);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ContextHolder.getContext().startActivity(intent);
                }
            });
        }else{
            // Every visibility is reset here and in the see-more branch because row views are
            // reused across bindings.
            mMorLine.setVisibility(View.GONE);
            mMainView.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mMorView.setVisibility(View.GONE);

            mName.setText(entity.fileName);
            // fileType values 1 to 6 each select their own icon; any other value falls back to
            // media_type_null_icon.
            int fileType = entity.fileType;
            if (2 == fileType){
                mAccessType.setImageResource(R.drawable.imager_default_icon);
            }else if (3 == fileType){
                mAccessType.setImageResource(R.drawable.audio_default_icon);
            }else if (4 == fileType){
                mAccessType.setImageResource(R.drawable.video_default_icon);
            }else if (1 == fileType){
                mAccessType.setImageResource(R.drawable.media_type_text_icon);
            } else if (5 == fileType){
                mAccessType.setImageResource(R.drawable.media_type_h5_icon);
            } else if (6 == fileType){
                mAccessType.setImageResource(R.drawable.media_type_obj_icon);
            } else{
                mAccessType.setImageResource(R.drawable.media_type_null_icon);
            }


            if (AccessCacheActivity.mCanDownLoad){

                // Only types 1, 2, 3, 4 and 6 get a download area, and only while
                // AccessCacheActivity.mCanDownLoad is set; type 5 and unknown types hide it.
                if (1 == fileType || 2 == fileType
                        || 3 == fileType || 4 == fileType
                        || 6 == fileType) {

                    mDownLoadView.setVisibility(View.VISIBLE);
                    int downState = entity.fileDownLoadState;
                    // START, DOWN and PAUSE all show the progress ring with entity.progerss and no
                    // status image; FINISH shows download_over.
                    if (DownState.START.getState() == downState || DownState.DOWN.getState() == downState) {  //开始和下载状态显示圆环进度
                        mCircleProgressBar.setVisibility(View.VISIBLE);
                        mCircleProgressBar.setProgress(entity.progerss);
                        mDownLoadStatus.setImageResource(0);
                    } else if (DownState.PAUSE.getState() == downState) {
                        mCircleProgressBar.setVisibility(View.VISIBLE);
                        mCircleProgressBar.setProgress(entity.progerss);
                        mDownLoadStatus.setImageResource(0);
                    } else if (DownState.FINISH.getState() == downState) {
                        mCircleProgressBar.setVisibility(View.GONE);
                        mDownLoadStatus.setImageResource(R.drawable.download_over);
                    } else {
                        // For an entry not yet downloaded, free entries and entries with a
                        // non-empty fileDownLoadUrl show download_no, and the rest show need_pay;
                        // for example, isFree false with an empty URL gives need_pay.
                        if (entity.isFree) {
                            mCircleProgressBar.setVisibility(View.GONE);
                            mDownLoadStatus.setImageResource(R.drawable.download_no);
                        } else {
                            if (!TextUtils.isEmpty(entity.fileDownLoadUrl)) {
                                mCircleProgressBar.setVisibility(View.GONE);
                                mDownLoadStatus.setImageResource(R.drawable.download_no);
                            } else {
                                mCircleProgressBar.setVisibility(View.GONE);
                                mDownLoadStatus.setImageResource(R.drawable.need_pay);
                            }
                        }
                    }
                } else {
                    mDownLoadView.setVisibility(View.GONE);
                }
            }else{
                mDownLoadView.setVisibility(View.GONE);
            }
            // Highlights the row whose name matches the file id recorded on the last row click; a
            // null or empty id leaves every row in the normal color.
            if (!TextUtils.isEmpty(AccessCacheActivity.mCurrentFileId) && AccessCacheActivity.mCurrentFileId.equals(currentItemName)){
                mName.setTextColor(ContextHolder.getContext().getResources().getColor(R.color.app_main_color));
            }else{
                mName.setTextColor(ContextHolder.getContext().getResources().getColor(R.color.chail_bg));
            }

            // Both tags are read back by the click listeners set in onBindViews.
            mRootView.setTag(entity);
            mRootView.setTag(R.string.access_tag,entity.childTag);
        }
        // Set in both branches, so see-more rows also carry the chapter title as their
        // description.
        mRootView.setContentDescription(entity.titleChapter);

    }


    public void setChildOnItemClick(ChildOnItemClick childOnItemClick){
        mChildOnItemClick = childOnItemClick;
    }
}
