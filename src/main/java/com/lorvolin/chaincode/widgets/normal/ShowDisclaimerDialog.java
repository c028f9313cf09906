package com.lorvolin.chaincode.widgets.normal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.find.ShowOthreUrlActivity;

/**
 * Disclaimer shown the first time a shop link on the book detail is tapped. Going on stores that
 * it was seen (so later taps open the shop directly) and opens the chosen shop's page.
 */
public class ShowDisclaimerDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private BookDetailEntity.DataBean.PlatformGoodsURLSBean mBuyListBean;

    public ShowDisclaimerDialog(Activity activity) {
        super(activity, R.style.Dialog_Fullscreen);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_common_dialog);
        ((TextView) findViewById(R.id.widget_dialog_title)).setText(R.string.widget_disclaimer_title);
        ((TextView) findViewById(R.id.widget_dialog_content)).setText(R.string.widget_disclaimer_message);
        ((TextView) findViewById(R.id.con_ok)).setText(R.string.widget_disclaimer_go);
        findViewById(R.id.layout_view).setOnClickListener(this);
        findViewById(R.id.con_cancle).setOnClickListener(this);
        findViewById(R.id.con_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_view:
            case R.id.con_cancle:
                dismiss();
                break;
            case R.id.con_ok:
                dismiss();
                SharedPrefsConfig.getInstance().saveBookdetailFirstStatus();
                if (mBuyListBean != null) {
                    Intent intent = new Intent(mActivity, ShowOthreUrlActivity.class);
                    intent.putExtra("mBuyListBean", mBuyListBean);
                    mActivity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The shop entry the user tapped; it is opened when the user goes on.
     */
    public void setToData(BookDetailEntity.DataBean.PlatformGoodsURLSBean buyListBean) {
        this.mBuyListBean = buyListBean;
    }
}
