/*
 * Declares the my-feedback view and presenter interfaces and a shared PAGE_SIZE of 20. The view
 * adds nothing to BaseView, and the presenter adds refresh and load.
 */
package com.lorvolin.chaincode.feedback.minefeedback;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;

/**
 * <p>
 * 描述：我的反馈相关协议类
 * </p>
 */
public class MineFeedbackContract {
    public static final int PAGE_SIZE = 20;
    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

        /**
         * 刷新数据
         */
        void refresh ();

        /**
         * 加载数据
         */
        void load ();


    }
}
