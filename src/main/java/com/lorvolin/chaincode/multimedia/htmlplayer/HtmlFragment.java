/*
 * Shows an HTML item as a launcher rather than playing it. The view displays the target's resource
 * name, and a button opens HtmlWebViewActivity with the host's entity, the target, the url, the
 * code and the mode as extras. Most player hooks from BasePlayerFragment are empty; playerStart
 * only requests audio focus. The view is inflated and bound once, then reused.
 */
package com.lorvolin.chaincode.multimedia.htmlplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.multimedia.BasePlayerFragment;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;

public class HtmlFragment extends BasePlayerFragment {

  @BindView(R.id.html_sub_text) TextView subText;
  @BindView(R.id.html_btn) Button htmlBtn;
  @BindView(R.id.root_view) View contentView;
  private String url;
  private Unbinder unbinder;
  private boolean isTitleShow = true;



  @Override public void createMediaPlayer(String contentPath) {

  }

  @Override public void playerStart() {
    requestAudioFocus();
  }

  @Override public void playerPause() {

  }

  @Override public void playerStop() {

  }

  @Override public void playerRelease() {

  }

  @Override public void initData() {
    // subText is bound only in onCreateView, so this must run after the view has been created.
    subText.setText(getTarget().getResourceName());
  }

  @Override public void foregroundPlay() {

  }

  @Override public void showController() {

  }

  @Override public void setScreenOrientation() {

  }

  @OnClick(R.id.html_btn) public void goToRealHtml() {
    Intent intent = new Intent(getActivity(), HtmlWebViewActivity.class);
    // The cast assumes the host is a MultiMediaActivity; any other host throws ClassCastException
    // here.
    intent.putExtra("multiTargetEntity", ((MultiMediaActivity) getActivity()).mMultiTargetEntity);
    intent.putExtra("target", getTarget());
    intent.putExtra("isFromFragment", true);
    intent.putExtra("url", url);
    intent.putExtra("isliCode", getIsliCode());
    intent.putExtra("from", getMode());
    startActivity(intent);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating and binding only when mView is null means later calls return the same view and
    // keep the first binding instead of binding again.
    if (mView == null) {
      mView = inflater.inflate(R.layout.fragment_html_layout, null);
      unbinder = ButterKnife.bind(this, mView);
    }
    return mView;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // unbinder stays null if onCreateView never ran, so the check avoids a NullPointerException on
    // destroy.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  private io.reactivex.disposables.Disposable disposable;

  @Override public void onStop() {
    super.onStop();
    // Disposes only while the subscription is still active.
    if (disposable != null) {
      if (!disposable.isDisposed()) disposable.dispose();
    }
  }

  @Override public void bindService() {

  }

  @Override public void unbindService() {

  }
}
