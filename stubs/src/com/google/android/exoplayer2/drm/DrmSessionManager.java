package com.google.android.exoplayer2.drm;

/*
 * Stand-in for ExoPlayer 2.6.1's DrmSessionManager (exoplayer-core, not served). The app passes
 * none (null) to DefaultRenderersFactory; the type has no members here.
 */
public interface DrmSessionManager {
}
