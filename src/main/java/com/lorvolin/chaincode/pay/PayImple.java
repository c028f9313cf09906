/*
 * Presenter for the payment screen: it fetches discount data, places Alipay or WeChat orders
 * through PayModule, hands the returned order data to the matching SDK and checks whether an order
 * was paid. Each request is subscribed with a field Observer whose onNext routes to a handler
 * method, which branches on the result code and reports to the View. Shared state between steps is
 * the goodsIndentifier kept from the discount response and the static isliCode, set at the start
 * of every request and sent as target_id in the PAY_BROADCAST broadcast after payment. Calling
 * getAccessPlayMessage before ordering lets the order carry the goods identifier.
 */
package com.lorvolin.chaincode.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.login.SaveUserMessage;
import com.lorvolin.chaincode.utils.DeviceInfoUtil;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.lorvolin.chaincode.widgets.common.LoadingDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PayImple implements PayContract.Presenter {


    /**
     * Message.what tag the Alipay worker thread uses to hand its result string to mHandler.
     */
    private final int
            SDK_PAY_FLAG = 1;
    /**
     * Compared in both order handlers; on a match the purchase broadcast is sent and the screen is
     * closed.
     */
    private final String ORDER_PAYED = "88888812";   //已支付
    /**
     * Alipay statuses checked in mHandler: 9000 broadcasts the purchase, 8000 only shows the
     * recharges_istrue toast, and 6001 suppresses the failure toast while payFail is still
     * reported.
     */
    private final String mPlaySuccess = "9000";
    private final String mPlaytrueing = "8000";
    private final String mUserBack = "6001";
    /**
     * Static, so the value outlives any one PayImple; it is sent as target_id and cleared after a
     * broadcast, to null in mHandler and to an empty string in playerSucessBroad.
     */
    private static String isliCode = null;
    PayContract.View mMainView = null;
    /**
     * Filled from the discount response; stays empty if no discount data arrived.
     */
    private String goodsIndentifier = "";
    private PayModule mPayModule;
    /**
     * Context for the dialog, SDK setup, broadcasts and login launch; several paths fall back to
     * ContextHolder when this reference itself is null.
     */
    WeakReference<Context> mWeakReference;

    /**
     * Created and registered in the constructor; weiXinPay recreates it only if the field is null.
     */
    IWXAPI api;

    /**
     * Builds the WeChat API and the loading dialog from the referenced context immediately, so
     * that context must still be reachable at construction.
     */
    public PayImple(PayContract.View mainView, WeakReference<Context> context) {
        mMainView = mainView;
        mWeakReference = context;
        mPayModule = new PayModule();
        api = WXAPIFactory.createWXAPI(mWeakReference.get(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        mLoadingDialog = new LoadingDialog(mWeakReference.get(),R.style.Dialog_Fullscreen,"");
    }


    @Override
    public void start() {
    }

    /**
     * PayModule delivers this on the main thread; an error closes the loading dialog and reports
     * payFail.
     */
    private Observer<PlayMessage> getPlayMessageResult = new Observer<PlayMessage>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

        }

        @Override
        public void onNext(PlayMessage value) {
            getPlayMessageResult(value);
        }

        @Override
        public void onError(Throwable e) {
            mLoadingDialog.dismiss();
            mMainView.payFail();
        }

        @Override
        public void onComplete() {

        }
    };

    //优惠信息请求
    public void getAccessPlayMessage(PayEntity playentity) {
        //赋值Islicode
        setIsliCode(playentity.isliCode);
        PayEntity entity = playentity;
        int version = 0;
        String sourceIdentifier = "";
        // accessTyep 8 forces the fixed source and version 1; otherwise both come from the entity,
        // e.g. accessTyep 0 with versionCode 3 sends version 3 and the entity's sourceIdentifier.
        if (entity.accessTyep == 8) {
            sourceIdentifier = "WHOLE_PUBLICATION";
            version = 1;
        } else {
            sourceIdentifier = entity.sourceIdentifier;
            version = entity.versionCode;
        }
        mPayModule.getIndexPlayData(entity.unification_id, entity.book_id, version, sourceIdentifier, getPlayMessageResult);
        mLoadingDialog.show();
    }

    //处理优惠信息返回
    final void getPlayMessageResult(PlayMessage value) {
        // A null body counts as failure; every path through this method closes the dialog.
        if (value == null) {
            mLoadingDialog.dismiss();
            mMainView.payFail();
            return;
        }
        // Any other result code is dropped silently: the view gets no callback, only the dialog
        // closes.
        if ("00000000".equals(value.getResultCode())) {
            if (value.getData() != null) {
                //展示优惠信息
                mMainView.showReducePrice(value.getData());
                // Kept for the next order request; replaced on each successful response that
                // carries data.
                goodsIndentifier = value.getData().getIdentifier();
            }
        }
        mLoadingDialog.dismiss();
    }


    /**
     * Observer for the Alipay order; its error path also shows the data_fail toast, which the
     * WeChat observer does not.
     */
    private Observer<AliPayEntity> queryObserver = new Observer<AliPayEntity>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

        }

        @Override
        public void onNext(AliPayEntity aliPayEntity) {
            aliPayServiceResult(aliPayEntity);
        }

        @Override
        public void onError(Throwable e) {
            mLoadingDialog.dismiss();
            mMainView.payFail();
            ToastUtils.showToast(R.string.data_fail);

        }

        @Override
        public void onComplete() {

        }
    };

    //***********支付宝支付部分*****************

    /**
     * 支付宝下单
     *
     * @param payEntity
     */
    public void aLiPay(PayEntity payEntity) {
            aliPayForService(payEntity);
    }

    private void aliPayForService(PayEntity payEntity) {
        //赋值Islicode
        setIsliCode(payEntity.isliCode);
        // Order body; the device_id and platform set here are replaced by
        // PayModule.doQueryAllData, which also adds the Alipay payService and payCode.
        Map<String, Object> all_Map = new HashMap<>();
        all_Map.put("unification_id", payEntity.unification_id);
        all_Map.put("device_id", DeviceInfoUtil.getDeviceId());
        all_Map.put("goods_id", payEntity.book_id);
        all_Map.put("shop_id", payEntity.shop_id);
        // Same rule as the discount query: accessTyep 8 sends the fixed source value.
        if (payEntity.accessTyep == 8) {
            all_Map.put("source_id", "WHOLE_PUBLICATION");
        } else {
            all_Map.put("source_id", payEntity.sourceIdentifier);
        }
        // Sent even when empty, whereas the WeChat request leaves the key out in that case.
        all_Map.put("goods_identifier", goodsIndentifier);
        all_Map.put("platform", 0);
        // Alipay orders send pay_type 2 and WeChat orders send 1.
        all_Map.put("pay_type", 2);
        mPayModule.doQueryAllData(all_Map, queryObserver);
    }

    //支付宝下单完成回调
    final void aliPayServiceResult(AliPayEntity entity) {
        // A null body reports payFail and returns.
        if (entity == null) {
            mMainView.payFail();
            return;
        }
        // Branches on the result code: 00000000 starts the Alipay SDK with the order string in
        // data; 88888805 and ORDER_PAYED broadcast the purchase; 44444444 logs out and opens
        // LoginActivity; anything else shows resultMsg or a default toast.
        if ("00000000".equals(entity.getResultCode())) {
            String payInfo = entity.getData();
            if (TextUtils.isEmpty(payInfo)) {
                mMainView.payFail();
            } else {
                // aiPay runs the SDK on a worker thread, so this returns at once and the outcome
                // arrives later through mHandler.
                aiPay(payInfo);
            }
            mMainView.paySuccess();
        } else if ("88888805".equals(entity.getResultCode())) {
            // Broadcasts without calling any View method, unlike the ORDER_PAYED branch, which
            // also closes the activity.
            playerSucessBroad();
            ToastUtils.showToast(R.string.play_order);
        } else if ("44444444".equals(entity.getResultCode())) {
            //token 过期
            SaveUserMessage.logout();
            ToastUtils.showToast(R.string.prese_login);
            //未登录
            if (mWeakReference != null) {
                Intent intent = new Intent(mWeakReference.get(), LoginActivity.class);
                mWeakReference.get().startActivity(intent);
            } else {
                // The ContextHolder context is not an Activity, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                Intent intent = new Intent(ContextHolder.getContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextHolder.getContext().startActivity(intent);
            }

            mMainView.payFail();
        } else if (ORDER_PAYED.equals(entity.getResultCode())) {
            //已支付
            playerSucessBroad();
            ToastUtils.showToast(R.string.confim_success);
            mMainView.closeActivity();
        } else {
            // The server message wins; the generic get_service_fail text is used only when
            // resultMsg is null or empty.
            String hint = entity.getResultMsg();
            if (!TextUtils.isEmpty(hint)) {
                ToastUtils.showToast(hint);
            } else {
                ToastUtils.showToast(R.string.get_service_fail);
            }
            mMainView.payFail();
        }
        mLoadingDialog.dismiss();
    }


    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread
     * constructing PayImple; it receives the Alipay result from the worker thread and also runs
     * the WeChat sendReq.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay; only its
                    // resultStatus is read here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, mPlaySuccess)) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showToast(R.string.confim_success);
                        // Same broadcast as playerSucessBroad, but it falls back to ContextHolder
                        // and clears isliCode to null rather than an empty string.
                        String istr = getIsliCode();
                        Intent intent = new Intent();
                        intent.setAction(PayEntity.PAY_BROADCAST);
                        intent.putExtra("target_id", istr);
                        if (mWeakReference != null) {
                            mWeakReference.get().sendBroadcast(intent);
                        } else {
                            ContextHolder.getContext().sendBroadcast(intent);
                        }
                        isliCode = null;
                    } else {
                        if (TextUtils.equals(resultStatus, mPlaytrueing)) {
                            // 判断resultStatus 为非9000则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            ToastUtils.showToast(R.string.recharges_istrue);
                        } else {
                            // 6001 is excluded only from the toast; payFail is still reported for
                            // it and for every other status besides 9000 and 8000.
                            if (!TextUtils.equals(resultStatus, mUserBack)) {
                                ToastUtils.showToast(R.string.order_fail);
                            }
                            mMainView.payFail();
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Created in the constructor and shared by all requests; the result handlers and observers
     * dismiss it.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Does nothing for an empty payInfo; otherwise starts a new thread per call because
     * PayTask.pay blocks until the Alipay flow returns, then posts the result string to mHandler
     * under SDK_PAY_FLAG.
     */
    private void aiPay(final String payInfo) {
        if (!TextUtils.isEmpty(payInfo)) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mWeakReference != null) {
                        // PayTask takes an Activity, so the referenced context must be one or this
                        // cast throws ClassCastException.
                        com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask((Activity) mWeakReference.get());
                        String result = alipay.pay(payInfo, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }else{
                        mMainView.payFail();
                    }
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

    }


    //**************微信支付部分****************
    @Override
    public void weiXinPay(PayEntity p) {
        // Normally already set by the constructor; this only rebuilds it when null.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(mWeakReference.get(), "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        weiXinPayforService(p);
    }

    /**
     * WeChat order observer: an error closes the dialog and reports payFail without a toast.
     */
    private Observer<WeixinPayEntity> weixinResult = new Observer<WeixinPayEntity>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

        }

        @Override
        public void onNext(WeixinPayEntity weixinPayEntity) {
            weixinServiceResult(weixinPayEntity);
        }

        @Override
        public void onError(Throwable e) {
            mLoadingDialog.dismiss();
            mMainView.payFail();

        }

        @Override
        public void onComplete() {

        }
    };

    //请求微信信息
    private void weiXinPayforService(PayEntity payEntity) {
        //赋值Islicode
        setIsliCode(payEntity.isliCode);
        Map<String, Object> all_Map = new HashMap<>();
        all_Map.put("unification_id", payEntity.unification_id);
        all_Map.put("goods_id", payEntity.book_id);
        all_Map.put("shop_id", payEntity.shop_id);
        if (payEntity.accessTyep == 8) {
            all_Map.put("source_id", "WHOLE_PUBLICATION");
        } else {
            all_Map.put("source_id", payEntity.sourceIdentifier);
        }

        // goods_identifier is added only when a discount identifier was stored.
        if (!TextUtils.isEmpty(goodsIndentifier)) {
            all_Map.put("goods_identifier", goodsIndentifier);
        }
        all_Map.put("pay_type", 1);
        mPayModule.doWeixinPay(all_Map, weixinResult);
        // Shown after the request is subscribed; weixinServiceResult or this observer's onError
        // closes it.
        mLoadingDialog.show();
    }

    //请求微信返回处理
    final void weixinServiceResult(WeixinPayEntity entity) {
        if (entity == null) {
            mLoadingDialog.dismiss();
            mMainView.payFail();
            return;
        }
        // Same result codes as the Alipay handler, except that 00000000 also requires the WeChat
        // app to be installed before the payment request is sent.
        if ("00000000".equals(entity.getResultCode())) {
            WeixinPayEntity.DataBean pay = entity.getData();
            if (api.isWXAppInstalled()) {
                getWeiXinPayMessageForUrl(pay);
                mMainView.paySuccess();
            } else {
                ToastUtils.showToast(R.string.wx_no_install);
                mMainView.payFail();
            }
        } else if ("88888805".equals(entity.getResultCode())) {
            playerSucessBroad();
            ToastUtils.showToast(R.string.play_order);
        } else if (ORDER_PAYED.equals(entity.getResultCode())) {
            playerSucessBroad();
            ToastUtils.showToast(R.string.confim_success);
            mMainView.closeActivity();
        } else if ("44444444".equals(entity.getResultCode())) {
            //token 过期
            SaveUserMessage.logout();
            ToastUtils.showToast(R.string.prese_login);
            //未登录
            if (mWeakReference != null) {
                Intent intent = new Intent(mWeakReference.get(), LoginActivity.class);
                mWeakReference.get().startActivity(intent);
            } else {
                Intent intent = new Intent(ContextHolder.getContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextHolder.getContext().startActivity(intent);
            }

            mMainView.payFail();
        } else {
            String hint = entity.getResultMsg();
            if (!TextUtils.isEmpty(hint)) {
                ToastUtils.showToast(hint);
            } else {
                ToastUtils.showToast(R.string.get_service_fail);
            }
            mMainView.payFail();
        }
        mLoadingDialog.dismiss();
    }

    //实际处理
    private void getWeiXinPayMessageForUrl(WeixinPayEntity.DataBean dataEntity) {
        // Copies the server's prepay fields one to one into a PayReq; any exception on the way is
        // printed and reported as payFail.
        try {
            if (dataEntity != null) {
                ToastUtils.showToast(R.string.get_order);
                final com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
                req.appId = dataEntity.getAppid();
                req.partnerId = dataEntity.getPartnerid();
                req.prepayId = dataEntity.getPrepayid();
                req.packageValue = dataEntity.getPackageX();
                req.nonceStr = dataEntity.getNoncestr();
                req.timeStamp = dataEntity.getTimestamp();
                req.sign = dataEntity.getSign();
                // sendReq is posted to mHandler, so it runs on that handler's thread after this
                // method returns; a false return only shows a toast, with no View callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!api.sendReq(req)) {
                            ToastUtils.showToast("拉起微信失败");
                        }
                    }
                });
            } else {
                // A 00000000 response with no data is treated as a server error.
                com.tencent.mm.opensdk.utils.Log.v("PAY_GET", "服务器请求错误");
                ToastUtils.showToast(R.string.service_q_error);
                mMainView.payFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mMainView.payFail();
        }
    }

    @Override
    public void checkOrderisSuccess(PayEntity model) {
        //赋值Islicode
        setIsliCode(model.isliCode);
        // The outcome reaches the View only through indexOrderPlay; this request shows no loading
        // dialog.
        mPayModule.checkOrderPlay(model.unification_id, model.book_id, model.sourceIdentifier, checkOrder);
    }

    /**
     * A network error reports indexOrderPlay(false), the same as an unpaid order.
     */
    private Observer<CheckPlay> checkOrder = new Observer<CheckPlay>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

        }

        @Override
        public void onNext(CheckPlay checkPlay) {
            checkOrder(checkPlay);
        }

        @Override
        public void onError(Throwable e) {
            mMainView.indexOrderPlay(false);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Static accessors let code outside this presenter read or replace the shared isliCode.
     */
    public static String getIsliCode() {
        return isliCode;
    }

    public static void setIsliCode(String isliCode) {
        PayImple.isliCode = isliCode;
    }

    /**
     * indexOrderPlay gets the server's data flag only when the result code is 00000000; a null
     * body or any other code yields false.
     */
    final void checkOrder(CheckPlay checkPlay) {
        mLoadingDialog.dismiss();
        if (checkPlay == null) {
            mMainView.indexOrderPlay(false);
            return;
        }
        if ("00000000".equals(checkPlay.getResultCode())) {
            mMainView.indexOrderPlay(checkPlay.isData());
        } else {
            mMainView.indexOrderPlay(false);
        }
    }

    /**
     * Sends PAY_BROADCAST with the current isliCode as target_id, then clears it to an empty
     * string; with no weak reference it sends nothing and leaves isliCode as is.
     */
    private void playerSucessBroad() {
        if (mWeakReference == null) {
            return;
        } else {
            String istr = getIsliCode();
            Intent intent = new Intent();
            intent.setAction(PayEntity.PAY_BROADCAST);
            intent.putExtra("target_id", istr);
            mWeakReference.get().sendBroadcast(intent);
            setIsliCode("");
        }
    }
}
