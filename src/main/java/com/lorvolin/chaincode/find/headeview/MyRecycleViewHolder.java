/*
 * Drives a list's banner header and its body rows. setHeadContent takes the header holder's
 * ViewPager and dot container as shared state, which the rebuild, the page listener and the scroll
 * timer all use. setIconData replaces the banner entries and, once a pager adapter exists,
 * rebuilds it. getContentSize adds a header row only while there are entries. With two or more
 * entries, a Timer posts a one-page step through a Handler every three seconds, and stopScroll
 * cancels it before a rebuild from setIconData.
 */
package com.lorvolin.chaincode.find.headeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.find.FindNewEntity;
import com.lorvolin.chaincode.find.NewFindEntity;
import com.lorvolin.chaincode.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ViewPager Holder
 *
 * 增加圆点
 */
public class MyRecycleViewHolder  implements IHoderView {
    private Context mContext;
    ViewPager  mViewPager;
    private ViewPagerAdapter mMyViewPageAdapter;
    private RelativeLayout.LayoutParams layoutParams;
    private List<NewFindEntity.DataBean.AdvertInfoBean.ListBean> mIconUrl;
    private LinearLayout headDotContainer;
    private  RequestOptions override;
    private  int width,height;
    private Drawable unselectDot;
    private  Drawable selectDot;
    private  FrameLayout.LayoutParams mPagerParams;
    private PageListener mPageListener;
    /**
     * Sizes are fixed here. A cover is a quarter of the screen width and four thirds as tall, e.g.
     * a 1080-pixel-wide screen gives 270 by 360. The banner is full width and a quarter of the
     * screen high.
     */
    public MyRecycleViewHolder(Context context) {
        mContext=context;
        if(override==null){
            override=new RequestOptions().placeholder(R.drawable.media_player_default_audio_small);
        }
        width=ScreenUtils.getScreenWidth(context)/4;
        height=(width<<2)/3;
        mPagerParams=new FrameLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(context) / 4);
    }

    /**
     * Does nothing until a header has been bound and has built an adapter. The timer is stopped
     * first so the rebuild starts a fresh one.
     */
    private void initData() {
        if (mMyViewPageAdapter != null) {
            stopScroll();
            loadViewPagerAllViewForData();
        }
    }

    /**
     * Needs mViewPager from setHeadContent. With two or more entries it adds one dot per entry,
     * marks the current page and starts scrolling. With none or one it clears the dots and sets an
     * adapter with no listener or timer.
     */
    private void loadViewPagerAllViewForData() {
        if (mIconUrl != null  && mIconUrl.size() > 1) {
            if (headDotContainer != null) {
                headDotContainer.removeAllViews();
                //初始化小圆点
                unselectDot = mContext.getResources().getDrawable(R.drawable.find_point);
                Drawable.ConstantState state = unselectDot.getConstantState();
                // The selected dot is a mutated copy, so tinting it leaves the shared unselected
                // drawable as it was. Without a constant state, the one drawable serves both.
                selectDot = state == null ? unselectDot : state.newDrawable().mutate();
                DrawableCompat.setTint(selectDot, ContextCompat.getColor(mContext,R.color.vpi__bright_foreground_holo_dark));
                ViewGroup.LayoutParams pointLayoutParams = new ViewGroup.LayoutParams(20,20);
                ImageView selectimg = new ImageView(mContext);
                selectimg.setImageDrawable(selectDot);
                selectimg.setLayoutParams(pointLayoutParams);
                for (int i = 0; i < mIconUrl.size(); i++) {
                    ImageView img = new ImageView(mContext);
                    img.setPadding(5, 0, 0, 0);
                    img.setImageDrawable(unselectDot);
                    img.setLayoutParams(pointLayoutParams);
                    headDotContainer.addView(img, i);
                }
            }
        } else {
            if (headDotContainer != null) {
                headDotContainer.removeAllViews();
            }
        }

        mMyViewPageAdapter=new ViewPagerAdapter(mIconUrl != null ? mIconUrl : new ArrayList<NewFindEntity.DataBean.AdvertInfoBean.ListBean>());
        mViewPager.setAdapter(mMyViewPageAdapter);
        // Drops the old listener so repeated rebuilds don't stack listeners.
        if (mPageListener != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        if(mIconUrl!=null&&mIconUrl.size()>1){
            mPageListener = new PageListener(headDotContainer);
            mViewPager.addOnPageChangeListener(mPageListener);
            // Marks the current page's dot at once, before any swipe.
            mPageListener.onPageSelected(mViewPager.getCurrentItem());
            startScroll();
        }
    }
    /**
     * Bound to the looper of the thread that builds this object, so page steps run there and not
     * on the Timer thread.
     */
    Handler hander = new Handler();
    private Timer timer = new Timer();
    private TimerTask timerTask;
    private boolean automove = false; //自动播放线程是否开启
    private static final int DISPLAY_TIME = 3000;

    private void startScroll() {
        // The flag stops a second task from being scheduled while one is running.
        if (!automove) {
            automove = true;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    /**
                     * 正在模拟拖动或不可见时跳过
                     */
                    if (!mViewPager.isFakeDragging() && mViewPager.isShown()) {
                        hander.post(runable);
                    }
                }
            };
            timer.schedule(timerTask, DISPLAY_TIME, DISPLAY_TIME);//自动播放
        }
    }

    Runnable runable = new Runnable() {
        @Override
        public void run() {
            // Steps one page forward with animation. The adapter reports Integer.MAX_VALUE pages
            // for two or more entries, so this keeps wrapping through them.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        }
    };

    /**
     * With at least one banner entry the header adds a row, e.g. 10 body items give 11.
     */
    @Override
    public int getContentSize(int count) {
        if(mIconUrl!=null&&mIconUrl.size()>0){
            return  count+1;
        }
        return count;
    }
    @Override
    public void setBodyContent(RecyclerView.ViewHolder holder, FindNewEntity findEntity) {
        if(holder!=null) {
            ((ContentHolderView) holder).mLeftTitleView.setText(findEntity.leftTitle);
            ((ContentHolderView) holder).mBookName.setText(findEntity.bookName);
            ((ContentHolderView) holder).mCodeSize.setText(findEntity.codeSize);
            ((ContentHolderView) holder).mResourceSize.setText(findEntity.resourceSize);
            ((ContentHolderView) holder).mIsbnCode.setText(findEntity.isbnCode);
            ((ContentHolderView) holder).mBottomText.setText(findEntity.bottomText);
            int flag=findEntity.tableType;
            if (1 == flag) {
                ((ContentHolderView) holder).mLeftIcon.setImageResource(R.drawable.find_comm);
                ((ContentHolderView) holder).mRightIcon.setImageResource(R.drawable.find_day_icon);
                ((ContentHolderView) holder).mMouthText.setText(findEntity.timeMoth);
                ((ContentHolderView) holder).mDaytxt.setText(findEntity.timeDay);
                ((ContentHolderView) holder).mCommTopTextView.setVisibility(View.VISIBLE);
            } else if (2 == flag) {
                ((ContentHolderView) holder).mLeftIcon.setImageResource(R.drawable.find_xing);
                ((ContentHolderView) holder).mRightIcon.setImageResource(R.drawable.find_kee_icon);
                ((ContentHolderView) holder).mCommTopTextView.setVisibility(View.GONE);
            }else if(3 == flag){
                ((ContentHolderView) holder).mLeftIcon.setImageResource(R.drawable.find_like);
                ((ContentHolderView) holder).mRightIcon.setImageResource(R.drawable.find_kee_icon);
                ((ContentHolderView) holder).mCommTopTextView.setVisibility(View.GONE);
            }
            // Resizes the cover to the constructor's width and height through its layout params,
            // which must be RelativeLayout params.
            layoutParams= (RelativeLayout.LayoutParams) ((ContentHolderView) holder).mBookIcon.getLayoutParams();
            layoutParams.width=width;
            layoutParams.height=height;
            Glide
                    .with(ContextHolder.getContext())
                    .load(findEntity.bookIcon)
                    .apply(override)
                    .into(((ContentHolderView) holder).mBookIcon);
        }
    }

    /**
     * Returns false, so no header shows, when there are no entries, no holder or no dot container.
     * A container that already has a dot counts as built and is kept; otherwise the header is
     * built now. With one entry no dot is ever added, so each bind rebuilds.
     */
    @Override
    public boolean setHeadContent(RecyclerView.ViewHolder holder) {
        /*如果没有轮播图的图片就不显示*/
        if(mIconUrl== null||mIconUrl.size() ==0){
            return  false;
        }
        if(holder==null){
            return  false;
        }
        mViewPager=((HeadHolderView)holder).mViewPager;
        headDotContainer = ((HeadHolderView)holder).headDotContainer;
        mViewPager.setLayoutParams(mPagerParams);
        if(headDotContainer==null){
            return  false;
        }

        View c=headDotContainer.getChildAt(0);
        if(c!=null){
            return  true;
        }
        loadViewPagerAllViewForData();
        return  true;
    }

    /**
     * Stores the list as given, not a copy. The rebuild happens here only if a header was bound
     * before.
     */
    public void setIconData(List<NewFindEntity.DataBean.AdvertInfoBean.ListBean> mIconUrl) {
        this.mIconUrl = mIconUrl;
        initData();
    }

    /**
     * Also removes a step that was posted but has not yet run, and clears automove so startScroll
     * can schedule again. When no task is running it does nothing.
     */
    public void stopScroll() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            automove = false;
            hander.removeCallbacks(runable);
        }
    }

    /** ViewPager状态改变监听 */
    private class PageListener implements ViewPager.OnPageChangeListener {
        private LinearLayout linearLayout;
        /**
         * The dot marked last, so only that one is reset on the next selection.
         */
        private ImageView cachView = null;

        public PageListener(LinearLayout linearLayout) {
            this.linearLayout = linearLayout;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Maps the large pager position onto an entry, e.g. position 7 with 3 entries marks
            // dot 1.
            int curr = position % mIconUrl.size();
            ImageView selectedDot = null;
            if (cachView != null) cachView.setImageDrawable(unselectDot);
            selectedDot = (ImageView) linearLayout.getChildAt(curr);
            if (selectedDot != null)
                selectedDot.setImageDrawable(selectDot);
            cachView = selectedDot;
        }
    }
}
