/*
 * Pairs the screen's view and presenter interfaces; the presenter adds onClick, which receives the
 * clicked view's id.
 */
package com.lorvolin.chaincode.allislitarget;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;

public class AllIsliTargetContract {

    interface View extends BaseView<Presenter> {


    }

    interface Presenter extends BasePresenter {

        void onClick(int id);

    }


}
