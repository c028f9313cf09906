/*
 * PayImple implements Presenter and answers each action through View callbacks: payFail or
 * paySuccess for orders, showReducePrice for discount data, indexOrderPlay for the payment check,
 * and closeActivity when the order is already paid.
 */
package com.lorvolin.chaincode.pay;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;

public interface PayContract {
	interface View extends BaseView<Presenter> {
		void getPlayFial();
		void showReducePrice(PlayMessage.DataBean message);
		void getPlayMessageSuccess(PayEntity message);
		void payFail();
		void paySuccess();
		void indexOrderPlay(boolean isPlay);
		void closeActivity();
	}

	interface Presenter extends BasePresenter {
		void aLiPay(PayEntity accessTyep);
		void weiXinPay(PayEntity p);
		void getAccessPlayMessage(PayEntity playEntity);
		void checkOrderisSuccess(PayEntity payEntity);
	}
}
