/*
 * Renders one parent row of an expandable list from an AccessRecyclerEntity, either as a chapter
 * heading when childTag is -3 or as a group row with a name, a number and a rotating arrow.
 * onBindViews caches the child views and installs a click listener. onUpdateViews fills those
 * views and stores childTag as the root view's plain tag, which the listener reads back, so a bind
 * must happen before any click. A click with tag -1 shows a no-access toast, -3 is ignored, and
 * any other value calls the inherited doExpandOrUnexpand. onExpansionToggled animates the arrow,
 * while onUpdateViews sets the same end angles directly on rebinds.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AbstractExpandableAdapterItem;
import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessRecyclerEntity;
import com.lorvolin.chaincode.utils.ToastUtils;

public class CompanyItem extends AbstractExpandableAdapterItem{

    /**
     * Values stored on the root view under the R.string.chain_code_tag key: headings get
     * HAS_STICKY_VIEW and group rows get NONE_STICKY_VIEW.
     */
    public static final int FIRST_STICKY_VIEW = 1;
    public static final int HAS_STICKY_VIEW = 2;
    public static final int NONE_STICKY_VIEW = 3;
    View mRootView;
    private View mChapter_line;
    private ImageView mArrow;
    private View mContextView;
    private TextView mNumberText;
    private TextView mName;
    private TextView mchapter_text;

    /**
     * Bound to the looper of the thread that constructs the item; each message calls
     * doExpandOrUnexpand on a later pass of that looper, after onUpdateViews has returned.
     */
    private Handler mHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            doExpandOrUnexpand();
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.recycleview_item_parent;
    }

    @Override
    public void onBindViews(final View root) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不是可选课程没有权限先提示
                int childTag = (int) mRootView.getTag();
                if (-1 == childTag) {
                    ToastUtils.showToast(R.string.no_access_);
                } else {
                    if (-3 != childTag){
                        doExpandOrUnexpand();
                    }
                }
            }
        });
        mRootView = root;
        mContextView = root.findViewById(R.id.content_view);
        mchapter_text = (TextView) root.findViewById(R.id.chapter_text);
        mChapter_line = root.findViewById(R.id.chapter_line);
        mNumberText = (TextView)root.findViewById(R.id.parent_access_number);
        mName = (TextView)root.findViewById(R.id.parent_access_name);
        mArrow = (ImageView) root.findViewById(R.id.open_second_image);
    }

    @Override
    public void onExpansionToggled(boolean expanded, int position) {
        // Expanding turns the arrow from 0 to 180 degrees and collapsing turns it from 180 back to
        // 0, over 300 ms.
        float a = 0f;
        float b = 180f;
        if (!expanded) {
            a = b;
            b = 0f;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mArrow, View.ROTATION, a, b);
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onSetViews() {
        // Restores the arrow image, which onUpdateViews clears to 0 for rows without access, so a
        // reused view does not keep a blank arrow.
        mArrow.setImageResource(R.drawable.access_right_image);
    }

    @Override
    public void onUpdateViews(Object dataObj, int pos, String currentItemName) {
        super.onUpdateViews(dataObj, pos, "");
        AccessRecyclerEntity model = (AccessRecyclerEntity) dataObj;
        int childTag = model.childTag;

        //说明下来的是头部的标题栏
        if (-3 == childTag){
            mChapter_line.setVisibility(View.VISIBLE);
            mArrow.setVisibility(View.GONE);
            mchapter_text.setVisibility(View.VISIBLE);
            mContextView.setVisibility(View.GONE);

            mchapter_text.setText(model.titleChapter);
            mRootView.setTag(R.string.chain_code_tag,HAS_STICKY_VIEW);
        }else{
            mContextView.setVisibility(View.VISIBLE);
            mArrow.setVisibility(View.VISIBLE);
            mchapter_text.setVisibility(View.GONE);
            mChapter_line.setVisibility(View.GONE);

            mName.setText(model.parentAccessName);
            mNumberText.setText(model.parentNumber);

            if (-1 == childTag){    //表示无权限
                mArrow.setImageResource(0);
            }else{
                onSetViews();
            }

            // This is a one-shot request: the flag is cleared before posting, so later rebinds of
            // the same model do not toggle the row again.
            if (model.isIndexOpenExpand){
                model.isIndexOpenExpand = false;
                mHandler.sendEmptyMessage(1);
            }

            if (model.isExpanded()){
                mArrow.setRotation(180f);
            }else{
                mArrow.setRotation(0f);
            }

            mRootView.setTag(R.string.chain_code_tag,NONE_STICKY_VIEW);
        }
        mRootView.setContentDescription(model.titleChapter);
        mRootView.setTag(model.childTag);
    }
}
