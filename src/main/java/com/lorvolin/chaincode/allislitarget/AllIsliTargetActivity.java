/*
 * Shows a screen that holds only a title bar and hands its logic to AllisliTargetPresenter.
 * onCreate finds the title bar, builds the presenter, routes clicks on the back image to this
 * activity, and then calls start. The presenter's constructor registers itself back through
 * setPresenter. Each click is forwarded to the presenter as a view id.
 */
package com.lorvolin.chaincode.allislitarget;

import android.os.Bundle;
import android.view.View;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.widgets.normal.TitleBarView;

public class AllIsliTargetActivity extends BaseActivity implements View.OnClickListener, AllIsliTargetContract.View {

    private Bundle mBundle;
    private TitleBarView titleBarView;
    private AllIsliTargetContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_isli_target);
        mBundle = savedInstanceState;
        // bindView must run first because bindParams and bindListener both use titleBarView, and
        // bindData comes last because it needs the presenter.
        bindView();
        bindParams();
        bindListener();
        bindData();

    }

    @Override
    public void setPresenter(AllIsliTargetContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void bindData() {
        mPresenter.start();
    }

    private void bindListener() {
        this.titleBarView.imageBack.setOnClickListener(this);
    }

    private void bindParams() {
        mPresenter = new AllisliTargetPresenter(this, this, mBundle);
        titleBarView.setTitleBar("",0,0, 8, 8);
    }

    private void bindView() {
        titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
    }

    @Override
    public void onClick(View view) {
        mPresenter.onClick(view.getId());
    }
}
