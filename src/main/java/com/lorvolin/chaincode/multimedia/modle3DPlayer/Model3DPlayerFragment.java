/*
 * Shows a 3D model resource as a page of the media pager. Its player, controller and service hooks
 * all do nothing, so when the page becomes visible only the base class's like lookup does any
 * work. The base class calls initData once, after onCreateView has bound the views. The button's
 * click hands the resource on to the full-screen viewer.
 */
package com.lorvolin.chaincode.multimedia.modle3DPlayer;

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
import com.lorvolin.chaincode.model3D.view.ModelActivity;
import com.lorvolin.chaincode.multimedia.BasePlayerFragment;

/**
 * Page of a 3D model resource in the media pager. It only names the model; the button opens the
 * full-screen viewer, ModelActivity.
 */
public class Model3DPlayerFragment extends BasePlayerFragment {

  @BindView(R.id.model_sub_text) TextView subText;
  @BindView(R.id.model_btn) Button modelBtn;
  @BindView(R.id.model_content) View contentView;
  private Unbinder unbinder;

  /**
   * A model page plays nothing, so none of the base class's player callbacks has anything to do.
   */
  @Override public void createMediaPlayer(String contentPath) {

  }

  @Override public void playerStart() {

  }

  @Override public void playerPause() {

  }

  @Override public void playerStop() {

  }

  @Override public void playerRelease() {

  }

  @Override public void initData() {
    // The view is already bound when this runs, so the label is filled before the page is first
    // shown.
    subText.setText(getTarget().getResourceName());
  }

  @Override public void foregroundPlay() {

  }

  @Override public void showController() {

  }

  @Override public void setScreenOrientation() {

  }

  @OnClick(R.id.model_btn) public void goToRealModel() {
    Intent intent = new Intent(getActivity(), ModelActivity.class);
    // The viewer gets the resource, the ISLI code and the open mode under these three extra keys.
    intent.putExtra("target", getTarget());
    intent.putExtra("isliCode", getIsliCode());
    intent.putExtra("from", getMode());
    startActivity(intent);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is inflated and bound only once and reused on later calls.
    if (mView == null) {
      mView = inflater.inflate(R.layout.fragment_model3d_player, container, false);
      unbinder = ButterKnife.bind(this, mView);
    }
    return mView;
  }

  /**
   * Unbinding here rather than in onDestroyView keeps the bound fields valid while mView is kept
   * for reuse.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override public void bindService() {

  }

  @Override public void unbindService() {

  }
}
