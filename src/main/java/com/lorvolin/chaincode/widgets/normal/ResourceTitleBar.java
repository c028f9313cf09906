/*
 * A title bar built by inflating bar_resource_title and binding its views and click handlers with
 * Butter Knife. It shows a title, a link index and count, and a page label. Its view button
 * toggles between type 1 (grid) and type 2 (linear), swaps the button icon, saves the choice to
 * ResourceListSharedPreferences and reports it through OnBarListener. setOnBarListener must be
 * called before the back or view buttons are tapped, because their handlers call the listener
 * without a null check.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.sharedatas.ResourceListSharedPreferences;

public class ResourceTitleBar extends RelativeLayout {

    @BindView(R.id.bar_resource_title)
    RelativeLayout mResourceTitleBar;
    @BindView(R.id.iv_resource_title_back)
    ImageView mResourceTitleBackIv;
    @BindView(R.id.tv_resource_title_count)
    TextView mResourceTitleCountTv;
    @BindView(R.id.iv_resource_title_view)
    ImageView mResourceTitleViewIv;
    @BindView(R.id.link_index_text)
    TextView linkIndex;
    @BindView(R.id.link_count_text)
    TextView linkCount;
    @BindView(R.id.page_text)
    TextView pageText;

    private View mView;
    // 1 = grid view, 2 = linear view
    private int type = 1;
    private OnBarListener mOnBarListener;

    @SuppressLint("InflateParams")
    public ResourceTitleBar(Context context) {
        this(context, null);
    }

    public ResourceTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with a null root, so the layout's own root params are not applied; the result
        // is then added as this bar's only child view.
        mView = LayoutInflater.from(context).inflate(R.layout.bar_resource_title, null, false);
        // Binds this object against the inflated view so that the @BindView fields and @OnClick
        // methods resolve to views inside that layout.
        ButterKnife.bind(this, mView);
        addView(mView);
    }

    public int getCurrentType() {
        return type;
    }

    @OnClick(R.id.iv_resource_title_back)
    public void onIvResourceTitleBackClicked() {
        mOnBarListener.onBackButtonPressed();
    }

    @OnClick(R.id.iv_resource_title_view)
    public void onIvResourceTitleViewClicked() {
        // Any value other than 1 counts as linear here, so for example a type of 3 set through
        // setViewType flips to 1 (grid) on the next tap.
        if (type == 1) {
            type = 2;
            mResourceTitleViewIv.setImageResource(R.drawable.resource_title_linear_view_button_selector);
        } else {
            type = 1;
            mResourceTitleViewIv.setImageResource(R.drawable.resource_title_grid_view_button_selector);
        }
        // Saves the new type before notifying the listener, so the saved value already matches
        // when onViewChanged runs.
        ResourceListSharedPreferences.saveViewType(type);
        mOnBarListener.onViewChanged(type);
    }

    public void setDefaultTitle() {
        mResourceTitleCountTv.setText(R.string.resource_title_default_name);
    }

    public void setLinkInfo(int index, int count) {
        // For example, index 3 and count 10 display the find_code_size text followed by "3" and,
        // next to it, "/10".
        linkIndex.setText(getContext().getString(R.string.find_code_size) + index);
        linkCount.setText("/" + count);
    }

    public void setOnBarListener(OnBarListener listener) {
        this.mOnBarListener = listener;
    }

    public void setPage(int page) {
        // For example, page 5 displays "P5".
        pageText.setText("P" + page);
    }

    public void setTitle(String title) {
        mResourceTitleCountTv.setText(title);
    }

    /**
     * Updates the type and icon without saving the type or notifying the listener; a value other
     * than 1 or 2 is stored but leaves the icon unchanged.
     */
    public void setViewType(int type) {
        this.type = type;
        switch (this.type) {
            case 1:
                mResourceTitleViewIv.setImageResource(R.drawable.resource_title_grid_view_button_selector);
                break;
            case 2:
                mResourceTitleViewIv.setImageResource(R.drawable.resource_title_linear_view_button_selector);
                break;
        }
    }

    /**
     * Callbacks that the bar's host implements; this class calls onBackButtonPressed and
     * onViewChanged from its click handlers.
     */
    public interface OnBarListener {
        void onBackButtonPressed();

        void onCacheListPressed();

        void onViewChanged(int type);
    }
}
