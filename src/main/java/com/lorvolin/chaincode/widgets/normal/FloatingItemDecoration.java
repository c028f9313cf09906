/*
 * Draws grouped list headers in a RecyclerView: adapter positions that are keys in a
 * position-to-title map start a group, and a bar with the title is painted above each of them.
 * getItemOffsets reserves mTitleHeight above header items (none at position 0) and the divider
 * height above the rest, and onDraw paints bars in those reserved gaps. When floating is enabled,
 * onDrawOver also paints a sticky header for the first visible item's group and pushes it up as
 * the next group's header arrives. Callers supply the map with setKeys and the bar height with
 * setmTitleHeight, which defaults to 0. Resources come from ContextHolder's context.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Item悬浮基类
 */
public class FloatingItemDecoration extends RecyclerView.ItemDecoration {
  private static final String TAG = "FloatingItemDecoration";

  /**
   * Theme attribute used to fetch the platform list divider in the no-argument constructor.
   */
  private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

  /**
   * Adapter position to group title; only positions present here get a header bar.
   */
  private Map<Integer, String> keys = new HashMap<>();

  private Drawable mDivider;

  private int dividerHeight;
  private int dividerWidth;//预留功能
  private Paint mTextPaint;
  private float mTextHeight;
  private int mTitleHeight; //title 高度
  private Paint mBackgroundPaint;
  private float mTextBaselineOffset;
  private Paint mLine;
  private int LINEHEIGHT = 2;
  /**
   * Widest title in pixels before truncation: screen width minus 50.
   */
  private int textWidth;

  /**
   * 控制是否是悬浮状态
   */
  private boolean showFloatingHeaderOnScrolling = false;

  public FloatingItemDecoration() {

    // Styled attributes must be recycled once the drawable is read.
    final TypedArray divider = ContextHolder.getContext().obtainStyledAttributes(ATTRS);
    mDivider = divider.getDrawable(0);
    divider.recycle();

    // The intrinsic height becomes the gap above every non-header item.
    dividerHeight = mDivider.getIntrinsicHeight();
    dividerWidth = mDivider.getIntrinsicWidth();

    init();
  }

  public FloatingItemDecoration(int drawableResId) {
    mDivider = ContextCompat.getDrawable(ContextHolder.getContext(), drawableResId);
    dividerHeight = mDivider.getIntrinsicHeight();
    dividerWidth = mDivider.getIntrinsicWidth();

    init();
  }

  public FloatingItemDecoration(int color, float width, float height) {
    mDivider = new ColorDrawable(color);

    // Both sizes arrive in dp and are converted to pixels for the current display.
    dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
        ContextHolder.getContext().getResources().getDisplayMetrics());

    dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
        ContextHolder.getContext().getResources().getDisplayMetrics());

    init();
  }

  private void drawVertical(Canvas c, RecyclerView parent) {
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();

    for (int i = 0; i < parent.getChildCount(); i++) {
      final View view = parent.getChildAt(i);
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

      if (keys.containsKey(params.getViewLayoutPosition())) {
        // The bar fills the space getItemOffsets reserved above the item: with top 300, no margin
        // and a title height of 100, it spans 200 to 300.
        int top = view.getTop() - params.topMargin
            - mTitleHeight;
        int bottom = top + mTitleHeight;
        c.drawRect(left, top, right, bottom, mBackgroundPaint);
        float leftPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, ContextHolder.getContext().getResources()
                .getDisplayMetrics());
        // Centers the text vertically: the descent bottom sits (mTitleHeight − mTextHeight)/2
        // above the bar bottom, and the baseline sits a further fontMetrics.bottom higher.
        float baseline = bottom - (mTitleHeight - mTextHeight) / 2 - mTextBaselineOffset;
        String key = keys.get(params.getViewLayoutPosition());
        int textNum = setShowTextLenth(key);
        //如果需要截取
        if (textNum > 0) {
          key = key.substring(0, key.length() - textNum) + "...";
        }
        c.drawText(key, 0, key.length(), leftPadding, baseline, mTextPaint);
      }
    }
  }

  private String getTitle(final int position) {
    String title = null;
    // Walks back to the nearest header at or before position, returning null when none exists.
    for (int i = position; i >= 0; i--) {
      if (keys.containsKey(i)) {
        title = keys.get(i);
        break;
      }
    }
    return title;
  }

  private void init() {
    textWidth = ScreenUtils.getScreenWidth(ContextHolder.getContext()) - 50;
    mTextPaint = new Paint();
    mTextPaint.setAntiAlias(true);
    mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
        ContextHolder.getContext().getResources().getDisplayMetrics()));
    mTextPaint.setColor(ContextHolder.getContext().getResources().getColor(R.color.code_help_color));
    Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
    // Full line height from ascent top to descent bottom, used for centering; it is measured
    // before fake bold is turned on.
    mTextHeight = fontMetrics.bottom - fontMetrics.top;
    mTextBaselineOffset = fontMetrics.bottom;
    mTextPaint.setFakeBoldText(true);

    mBackgroundPaint = new Paint();
    mBackgroundPaint.setAntiAlias(true);
    mBackgroundPaint.setColor(ContextHolder.getContext().getResources().getColor(R.color.main_viewpager_bg_color));

    mLine = new Paint();
    mLine.setStyle(Paint.Style.STROKE);
    mLine.setStrokeWidth(LINEHEIGHT);
    mLine.setColor(ContextHolder.getContext().getResources().getColor(R.color.main_viewpager_bg_color));
    mLine.setAntiAlias(true);
  }

  /**
   * Returns how many trailing characters to drop so the title fits, using the average character
   * width and adding 2 to make room for "...". Example: 10 characters measuring 1100 px against a
   * 1030 px limit give an average of 110 px and 70/110 = 0, so 2 characters are dropped. text must
   * be non-empty, because its length is a divisor.
   */
  private int setShowTextLenth(String text) {
    //控制标题的显示，如果不能完全显示那么就显示部分，调用控件是屏幕宽度减去50像素，所以可见宽度也要减去50像素
    int textWidthAll = (int) mTextPaint.measureText(text);
    int oneTextWidth = textWidthAll / text.length();
    if (textWidthAll > textWidth) {
      return ((textWidthAll - textWidth) / oneTextWidth + 2);
    }
    return 0;
  }


  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // A header item at position 0 gets no offset, and any other header gets room for the bar.
    final int position = parent.getChildViewHolder(view).getAdapterPosition();

    if (keys.containsKey(position)) {  //如果是title的位置，设置Item的偏移量
      if (position == 0) {
        // 如果是头部的话就不需要偏移了
        outRect.set(0, 0, 0, 0);
      } else {
        outRect.set(0, mTitleHeight, 0, 0);
      }
    } else {
      outRect.set(0, dividerHeight, 0, 0);
    }
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
    drawVertical(c, parent);
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);

    // Only runs when floating is enabled, and it needs a LinearLayoutManager for the cast below.
    if (showFloatingHeaderOnScrolling) {
      final int firstVisibleItemPosition = ((LinearLayoutManager) parent.getLayoutManager())
          .findFirstVisibleItemPosition();
      if (firstVisibleItemPosition != -1) {
        String title = getTitle(firstVisibleItemPosition);
        if (TextUtils.isEmpty(title)) {
          return;
        }
        boolean flag = false;
        // Pushes the header only when the next item starts a different group.
        if (getTitle(firstVisibleItemPosition + 1) != null
            && !title.equals(getTitle(firstVisibleItemPosition + 1))) {
          View child = parent.findViewHolderForAdapterPosition(firstVisibleItemPosition).itemView;
          // Once the first item's bottom rises above the header height, the canvas shifts up by
          // the overlap: top −150 and height 200 give a bottom of 50, so with a height of 100 the
          // header moves up 50.
          if (child.getTop() + child.getMeasuredHeight() < mTitleHeight) {
            c.save();
            flag = true;

            int top = child.getTop();
            c.translate(0, child.getMeasuredHeight() + top - mTitleHeight);
          }
        }
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int bottom = parent.getPaddingTop() + mTitleHeight;
        float leftPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, ContextHolder.getContext().getResources()
                .getDisplayMetrics());
        float baseline = bottom - (mTitleHeight - mTextHeight) / 2 - mTextBaselineOffset;
        // Bar and text are both shifted down by 80 pixels from the padding top, which keeps them
        // aligned with each other.
        c.drawRect(left, parent.getPaddingTop() + 80, right, bottom + 80, mBackgroundPaint);
        int textNum = setShowTextLenth(title);
        if (textNum > 0) {
          title = title.substring(0, title.length() - textNum) + "...";
        }
        c.drawText(title, 0, title.length(), leftPadding, baseline + 80, mTextPaint);
        // Restore only pairs with the save taken in the push-up branch.
        if (flag) {
          c.restore();
        }
      }
    }
  }

  /**
   * Copies the entries, so later changes to the caller's map have no effect until setKeys is
   * called again.
   */
  public void setKeys(Map<Integer, String> keys) {
    this.keys.clear();
    this.keys.putAll(keys);
  }

  /**
   * 设置是否要显示悬浮titile
   *
   * @param showFloatingHeaderOnScrolling
   */
  public void setShowFloatingHeaderOnScrolling(boolean showFloatingHeaderOnScrolling) {
    this.showFloatingHeaderOnScrolling = showFloatingHeaderOnScrolling;
  }

  /**
   * Needs to be set before layout, because both offsets and drawing read this height.
   */
  public void setmTitleHeight(int mTitleHeight) {
    this.mTitleHeight = mTitleHeight;
  }
}
