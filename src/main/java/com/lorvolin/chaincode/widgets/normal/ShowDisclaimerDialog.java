package com.lorvolin.chaincode.widgets.normal;

import android.app.Activity;
import android.content.Intent;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.find.ShowOthreUrlActivity;

/**
 * Disclaimer shown the first time a shop link on the book detail is tapped. Going on stores that
 * it was seen (so later taps open the shop directly) and opens the chosen shop's page.
 */
public class ShowDisclaimerDialog extends ConfirmDialog {

    private Activity mActivity;
    private BookDetailEntity.DataBean.PlatformGoodsURLSBean mBuyListBean;

    public ShowDisclaimerDialog(Activity activity) {
        super(activity, R.string.widget_disclaimer_title, R.string.widget_disclaimer_message, R.string.widget_disclaimer_go);
        this.mActivity = activity;
    }

    @Override
    void onConfirm() {
        SharedPrefsConfig.getInstance().saveBookdetailFirstStatus();
        if (mBuyListBean != null) {
            Intent intent = new Intent(mActivity, ShowOthreUrlActivity.class);
            intent.putExtra("mBuyListBean", mBuyListBean);
            mActivity.startActivity(intent);
        }
    }

    /**
     * The shop entry the user tapped; it is opened when the user goes on.
     */
    public void setToData(BookDetailEntity.DataBean.PlatformGoodsURLSBean buyListBean) {
        this.mBuyListBean = buyListBean;
    }
}
