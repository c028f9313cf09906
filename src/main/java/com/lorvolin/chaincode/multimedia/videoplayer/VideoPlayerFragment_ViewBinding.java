/*
 * Assigns the fragment's player view and loading bar from a source view by id, and sets both back
 * to null on unbind.
 */
package com.lorvolin.chaincode.multimedia.videoplayer;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.multimedia.mediaplayer.SimpleExoPlayerView;

public class VideoPlayerFragment_ViewBinding implements Unbinder {
  private VideoPlayerFragment target;

  public VideoPlayerFragment_ViewBinding(VideoPlayerFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or is not of the requested type.
    target.mAVPlayerView = Utils.findRequiredViewAsType(source, R.id.sv_av_view, "field 'mAVPlayerView'", SimpleExoPlayerView.class);
    target.mVideoPlayerLoadingClp = Utils.findRequiredViewAsType(source, R.id.clp_video_player_loading, "field 'mVideoPlayerLoadingClp'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    VideoPlayerFragment target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAVPlayerView = null;
    target.mVideoPlayerLoadingClp = null;
  }
}
