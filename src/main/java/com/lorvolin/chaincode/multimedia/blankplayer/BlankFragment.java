/*
 * Stands in for a media player: instead of playing anything, it shows a CommonView with the
 * "updating" message on the default top color with white text. The playback, service and
 * controller hooks that BasePlayerFragment requires are overridden as empty methods, and the
 * network callbacks only pass through to the base class. onCreateView inflates and binds the
 * layout once, caching it in mView, and onDestroy releases that binding.
 */
package com.lorvolin.chaincode.multimedia.blankplayer;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.multimedia.BasePlayerFragment;
import com.lorvolin.chaincode.widgets.normal.CommonView;

/**
 * A simple {@link BasePlayerFragment} subclass.
 */
public class BlankFragment extends BasePlayerFragment {


    @BindView(R.id.common_view)
    CommonView commonView;
    private int showTimeoutMs = 3000;
    private long hideAtMs = -9223372036854775807L;

    private Handler hideHandler = new Handler();

    private Unbinder unbinder = null;
    @Override
    public void initData() {
    }
    @Override
    public void bindService() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView is inherited and outlives view recreation, so the layout is inflated and bound
        // only the first time; later calls return the same view, but the CommonView styling below
        // is applied again on every call.
        if (mView == null){
            mView = inflater.inflate(R.layout.fragment_blank, container, false);

            unbinder = ButterKnife.bind(this, mView);
        }

        if (commonView != null){
            commonView.setTypeState(4);
            commonView.setMessage(getActivity().getString(R.string.type_updating));
            commonView.getTopview().setBackgroundColor(getResources().getColor(R.color.default_top_color));
            commonView.getMessageText().setTextColor(Color.WHITE);
        }

        return mView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A second unbind throws IllegalStateException from the binding, and unbinder is still
        // null if onCreateView never ran; either way the exception is logged instead of breaking
        // destruction.
        try {
            unbinder.unbind();
        }catch (Exception e){
            Logger.d(getClass().getName()+ " ------ java.lang.IllegalStateException: Bindings already cleared.");
        }

    }

    @Override
    public void onMobileNetworkConnected() {
        super.onMobileNetworkConnected();
    }

    @Override
    public void onWifiNetworkConnected() {
        super.onWifiNetworkConnected();
    }

    @Override
    public void unbindService() {

    }

    @Override
    public void playerStop() {

    }

    @Override
    public void setScreenOrientation() {
        // getActivity() is null once the fragment is detached, so the portrait lock is skipped in
        // that case.
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void showController() {

    }

    @Override
    public void createMediaPlayer(String url) {

    }
    @Override
    public void playerStart() {

    }

    @Override
    public void playerPause() {
    }

    @Override
    public void foregroundPlay() {
    }

    @Override
    public void playerRelease() {
    }

}
