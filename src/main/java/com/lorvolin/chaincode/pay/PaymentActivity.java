package com.lorvolin.chaincode.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.utils.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 支付: buys the access chosen on the purchase page ("mPayEntity") with Alipay or WeChat. PayImple
 * places the order and hands it to the payment app; once the user is back, the order is checked
 * with the server. A paid order is announced with the "PaySuccess" broadcast, which the player
 * uses to reload the resource addresses, and PaySuccessActivity is shown.
 */
public class PaymentActivity extends BaseActivity implements PayContract.View {

    private PayContract.Presenter mPresenter;
    private PayEntity mPayEntity;
    private ImageView bookImg;
    private TextView accessText;
    private TextView priceText;
    private TextView reducePriceText;
    private RadioButton aliPayRb;
    private Button payBtn;
    /**
     * True from the moment an order went to a payment app until its result is known.
     */
    private boolean isPaying = false;
    private BroadcastReceiver payReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        mPayEntity = (PayEntity) getIntent().getSerializableExtra("mPayEntity");
        if (mPayEntity == null) {
            getPlayFial();
            finish();
            return;
        }
        bookImg = (ImageView) findViewById(R.id.payment_book_img);
        accessText = (TextView) findViewById(R.id.payment_access_text);
        priceText = (TextView) findViewById(R.id.payment_price_text);
        reducePriceText = (TextView) findViewById(R.id.payment_reduce_price_text);
        aliPayRb = (RadioButton) findViewById(R.id.payment_alipay_rb);
        payBtn = (Button) findViewById(R.id.payment_pay_btn);
        findViewById(R.id.payment_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBtn.setEnabled(false);
                if (aliPayRb.isChecked()) {
                    mPresenter.aLiPay(mPayEntity);
                } else {
                    mPresenter.weiXinPay(mPayEntity);
                }
            }
        });

        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isPaying = false;
                startActivity(new Intent(PaymentActivity.this, PaySuccessActivity.class));
                finish();
            }
        };
        registerReceiver(payReceiver, new IntentFilter(PayEntity.PAY_BROADCAST));

        setPresenter(new PayImple(this, new WeakReference<Context>(this)));
        getPlayMessageSuccess(mPayEntity);
        mPresenter.getAccessPlayMessage(mPayEntity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the payment app: ask the server whether the order has been paid.
        if (isPaying) {
            mPresenter.checkOrderisSuccess(mPayEntity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getPlayFial() {
        ToastUtils.showToast(R.string.data_fail);
    }

    /**
     * The server's reduction is shown as already taken: the price from the purchase page is the
     * reduced one (the benefit price), which the order charges.
     */
    @Override
    public void showReducePrice(PlayMessage.DataBean message) {
        if (message == null || message.getDeratePrice() <= 0) {
            return;
        }
        String reduction = String.format("%.2f", message.getDeratePrice());
        mPayEntity.reductionPrice = reduction;
        reducePriceText.setVisibility(View.VISIBLE);
        reducePriceText.setText(String.format(getString(R.string.screens_pay_reduce_price), reduction));
    }

    @Override
    public void getPlayMessageSuccess(PayEntity message) {
        if (!TextUtils.isEmpty(message.bookIcon)) {
            Glide.with(this).load(message.bookIcon).into(bookImg);
        }
        accessText.setText(message.accessMessage);
        priceText.setText(String.format(getString(R.string.media_purchase_format_price), message.accessPrice));
    }

    @Override
    public void payFail() {
        isPaying = false;
        payBtn.setEnabled(true);
    }

    /**
     * The order went to the payment app; its result is checked when this screen is back in front.
     */
    @Override
    public void paySuccess() {
        isPaying = true;
    }

    @Override
    public void indexOrderPlay(boolean isPlay) {
        isPaying = false;
        if (isPlay) {
            Intent intent = new Intent();
            intent.setAction(PayEntity.PAY_BROADCAST);
            intent.putExtra("target_id", mPayEntity.isliCode);
            sendBroadcast(intent);
        } else {
            payBtn.setEnabled(true);
        }
    }

    @Override
    public void closeActivity() {
        finish();
    }
}
