package com.lorvolin.chaincode.startdata;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;

public interface StartContract {
	interface View extends BaseView<Presenter> {
		/**
		 * data is the start image to show (null when there is none); noBanner tells that the answer
		 * held no image, noData that it held no data at all.
		 */
		void loadStartDataSuccess(GuideEntity.DataBean.ListBean data, boolean noBanner, boolean noData);
		void loadStartDataFail();
	}

	interface Presenter extends BasePresenter {
		void loadStartDataForNet();
	}
}
