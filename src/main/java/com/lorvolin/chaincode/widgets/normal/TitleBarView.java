package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

/**
 * Plain title bar: back image on the left, title in the middle, an image and a text on the right
 * and a line at the bottom. Screens set the title and the visibility of each part, then attach
 * their own click listeners to the back image and the right text.
 */
public class TitleBarView extends RelativeLayout {

    /**
     * Public, some screens reach it directly instead of through getBackImage.
     */
    public ImageView imageBack;
    private TextView mTitleText;
    private ImageView mRightImage;
    private TextView mRightText;
    private View mBottomLine;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar_view, this);
        imageBack = (ImageView) findViewById(R.id.iv_title_bar_left);
        mTitleText = (TextView) findViewById(R.id.titlebar_text);
        mRightImage = (ImageView) findViewById(R.id.titlebar_right_imgs);
        mRightText = (TextView) findViewById(R.id.titlebar_right_text);
        mBottomLine = findViewById(R.id.widget_title_bar_line);
        // AppCompatResources also loads the vector arrow on versions before 21.
        imageBack.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material));
    }

    public ImageView getBackImage() {
        return imageBack;
    }

    public TextView getRightText() {
        return mRightText;
    }

    /**
     * Sets the title and the visibility (View.VISIBLE, View.INVISIBLE or View.GONE) of the back
     * image, the bottom line, the right image and the right text, in that order.
     */
    public void setTitleBar(String title, int backVisibility, int lineVisibility,
                            int rightImageVisibility, int rightTextVisibility) {
        mTitleText.setText(title);
        imageBack.setVisibility(backVisibility);
        mBottomLine.setVisibility(lineVisibility);
        mRightImage.setVisibility(rightImageVisibility);
        mRightText.setVisibility(rightTextVisibility);
    }

    public void setTitleText(String title) {
        mTitleText.setText(title);
    }
}
