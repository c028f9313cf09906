/*
 * Builds a title bar by inflating bar_custom_title_bar into this RelativeLayout and binding its
 * back, home, cache-list, book-detail and purchase icons, headline text and bottom line through
 * ButterKnife. Callers get the icons through the getters to attach their own listeners, and switch
 * parts on or off with the show and hide methods. The back and home buttons are shown one at a
 * time, while the other icons toggle independently. Every setter works on the bound views, so
 * bindView must have run first.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvolin.chaincode.R;

public class MediaTitleBar extends RelativeLayout {

    private Context mContext;
    private View mView;

    @BindView(R.id.rl_title_bar)
    RelativeLayout mMediaTitleBarRl;

    @BindView(R.id.iv_media_title_back)
    ImageView mMediaTitleBackIv;

    @BindView(R.id.iv_media_title_home)
    ImageView mMediaTitleHomeIv;

    @BindView(R.id.iv_media_title_cache_list)
    ImageView mMediaTitleCacheListIv;
    @BindView(R.id.iv_media_title_book_detail)
    ImageView mMediaTitleBookDetailIv;

    @BindView(R.id.tv_title_bar_headline)
    TextView mHeadlineTv;

    @BindView(R.id.iv_title_bar_purchase)
    ImageView mTitleBarPurchaseIv;

    @BindView(R.id.v_media_title_bottom_line)
    View mMediaTitleBottomLineV;

    public MediaTitleBar(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Binding has to come before setDefaultView, because the headline field is null until
     * ButterKnife fills it.
     */
    public MediaTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        bindView();
        setDefaultView();
    }

    @SuppressLint("InflateParams")
    private void bindView(){
        // Passing this as root attaches the layout's children to this bar, and inflate then
        // returns the bar itself, which ButterKnife uses as the source for its view lookups.
        mView = LayoutInflater.from(mContext).inflate(R.layout.bar_custom_title_bar, this);
        ButterKnife.bind(this, mView);
    }

    public TextView getHeadlineTv() {
        return mHeadlineTv;
    }

    public ImageView getMediaTitleBackIv() {
        return mMediaTitleBackIv;
    }

    public ImageView getMediaTitleBookDetailIv() {
        return mMediaTitleBookDetailIv;
    }

    public ImageView getMediaTitleCacheListIv() {
        return mMediaTitleCacheListIv;
    }

    public ImageView getMediaTitleHomeIv() {
        return mMediaTitleHomeIv;
    }

    public ImageView getTitleBarPurchaseIv() {
        return mTitleBarPurchaseIv;
    }

    public void hideBookDetailIcon(){
        getMediaTitleBookDetailIv().setVisibility(GONE);
    }

    public void hideBottomLine(){
        mMediaTitleBottomLineV.setVisibility(GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so neighbouring views do not shift.
     */
    public void hideMediaTitleCacheListIcon(){
        mMediaTitleCacheListIv.setVisibility(INVISIBLE);
    }

    public void hidePurchaseIcon(){
        getTitleBarPurchaseIv().setVisibility(GONE);
    }

    /**
     * resId names a colour resource, not a drawable; it is resolved to a colour value before being
     * applied to the bar's root layout.
     */
    public void setBackground(int resId){
        mMediaTitleBarRl.setBackgroundColor(getResources().getColor(resId));
    }

    public void setDefaultView(){
        mHeadlineTv.setText(R.string.title_bar_headline);
    }

    /**
     * color must be a string that Color.parseColor accepts, such as "#FF0000"; other strings make
     * it throw IllegalArgumentException.
     */
    public void setHeadLineColor(String color){
        mHeadlineTv.setTextColor(Color.parseColor(color));
    }

    /**
     * Replaces the bound headline view, so setDefaultView and setHeadLineColor then act on the
     * given view; it returns this for chaining.
     */
    public MediaTitleBar setHeadlineTv(TextView headlineTv) {
        mHeadlineTv = headlineTv;
        return this;
    }

    public void setMediaTitleBackImage(int resId){
        mMediaTitleBackIv.setImageResource(resId);
    }

    public void setMediaTitleCacheListImage(int resId){
        mMediaTitleCacheListIv.setImageResource(resId);
    }

    /**
     * Adds ALIGN_PARENT_RIGHT to the purchase icon's existing rules; setting the params back
     * requests a new layout so the move takes effect.
     */
    public void setPurchaseIconSite() {
        LayoutParams purchaseLayoutParams = (LayoutParams) mTitleBarPurchaseIv.getLayoutParams();
        purchaseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mTitleBarPurchaseIv.setLayoutParams(purchaseLayoutParams);
    }

    public void setTitleBarPurchaseImage(int resId){
        // Applies resId as the icon's background rather than its image source, unlike the other
        // image setters.
        mTitleBarPurchaseIv.setBackgroundResource(resId);
    }

    /**
     * Back and home are mutually exclusive: showing one sets the other to GONE.
     */
    public void showBackButton(){
        mMediaTitleBackIv.setVisibility(VISIBLE);
        mMediaTitleHomeIv.setVisibility(GONE);
    }

    public void showBookDetailIcon(){
        getMediaTitleBookDetailIv().setVisibility(VISIBLE);
    }

    public void showBottomLine(){
        mMediaTitleBottomLineV.setVisibility(VISIBLE);
    }

    public void showHomeButton(){
        mMediaTitleHomeIv.setVisibility(VISIBLE);
        mMediaTitleBackIv.setVisibility(GONE);
    }

    public void showPurchaseIcon(){
        getTitleBarPurchaseIv().setVisibility(VISIBLE);
    }
}
