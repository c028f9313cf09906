/*
 * Holds the screen's click logic. The constructor stores the view, context and saved state, then
 * registers itself on the view. onClick finishes the activity for the title bar's left icon id.
 */
package com.lorvolin.chaincode.allislitarget;

import android.content.Context;
import android.os.Bundle;

import com.lorvolin.chaincode.R;

public class AllisliTargetPresenter implements AllIsliTargetContract.Presenter {

    private AllIsliTargetContract.View mView;
    private Context mContext;
    private Bundle mBundle;

    public AllisliTargetPresenter(AllIsliTargetContract.View view, Context context, Bundle savedInstance) {
        mView = view;
        mContext = context;
        mBundle = savedInstance;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.iv_title_bar_left:
                ((AllIsliTargetActivity) mContext).finish();
                break;
            default:
                break;
        }
    }
}
