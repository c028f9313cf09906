/*
 * A focusable popup that closes on outside touches and shows a thumbnail of an image; tapping its
 * rl_fast_feedback area closes it and opens FeedbackEditActivity with the image path. setImage
 * stores the path and loads the thumbnail, and showPopupWindow places the popup on the right edge
 * of the parent's window. ButterKnife binds the image and layout fields in the constructor through
 * the generated _ViewBinding class. Call setImage before the user can tap, or the activity
 * receives an empty path.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.feedback.feedbackedit.FeedbackEditActivity;
import com.lorvolin.chaincode.utils.ScreenUtils;

public class FeedbackPopupWindow extends PopupWindow {

    /**
     * Starts empty, so a tap before setImage sends "" as the imagePath extra.
     */
    private String mImagePath = "";
    @BindView(R.id.iv_fast_feedback_image)
    ImageView mFastFeedbackImageIv;
    @BindView(R.id.rl_fast_feedback)
    RelativeLayout mFastFeedbackLayoutRl;
    private Context mContext;

    public FeedbackPopupWindow(Context context) {
        super(context);
        mContext = context;
        // Inflated with no parent, so the size comes from the wrap_content width and height set
        // just below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_feedback_window, null);
        setContentView(view);
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Binding has to follow inflation, since the lookups search this inflated view.
        ButterKnife.bind(this,view);
    }

    /**
     * PopupWindow has no context of its own; this returns the constructor's context, which is used
     * for inflation, Glide and starting the activity.
     */
    public Context getContext() {
        return mContext;
    }

    @OnClick(R.id.rl_fast_feedback)
    public void onViewClicked() {
        // The popup is dismissed before the editor opens, so it is not left on screen behind the
        // new activity.
        dismiss();
        Intent intent = new Intent(getContext(), FeedbackEditActivity.class);
        intent.putExtra("imagePath", mImagePath);
        getContext().startActivity(intent);
    }

    public void setImage(String imagePath) {
        mImagePath = imagePath;
        // Decodes to 80 by 100 dp in pixels, center-cropped, with no disk cache, so each call
        // loads the file again from its path.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_photo_loading)
                .override(ScreenUtils.dp2px(80), ScreenUtils.dp2px(100))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(mContext)
                .load(imagePath)
                .apply(requestOptions)

                .into(mFastFeedbackImageIv);
    }

    /**
     * Shows the popup at the right edge of the window that holds parent, unless it is already
     * showing or the activity is closing.
     */
    public void showPopupWindow(View parent, Activity activity) {
        if (parent == null || activity == null || activity.isFinishing()) {
            return;
        }
        // The check stops a second showAtLocation on a popup that is already visible.
        if (!isShowing()) {
            showAtLocation(parent, Gravity.RIGHT | Gravity.CENTER_VERTICAL, -30, 0);
        }
    }
}
