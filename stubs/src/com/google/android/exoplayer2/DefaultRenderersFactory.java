package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;

/*
 * Stand-in for ExoPlayer 2.6.1's DefaultRenderersFactory (exoplayer-core, not served). Rendering
 * is done by the platform MediaPlayer; this only carries the Context the player is built with.
 */
public class DefaultRenderersFactory implements RenderersFactory {

    /** No extension renderers are used. */
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;

    final Context context;

    public DefaultRenderersFactory(Context context, DrmSessionManager drmSessionManager,
                                   int extensionRendererMode) {
        this.context = context;
    }
}
