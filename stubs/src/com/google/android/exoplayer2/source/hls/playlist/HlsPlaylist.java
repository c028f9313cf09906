package com.google.android.exoplayer2.source.hls.playlist;

/*
 * Stand-in for ExoPlayer 2.6.1's HlsPlaylist (exoplayer-hls, not served): what
 * HlsPlaylistParser gives back, a media or a master playlist.
 */
public abstract class HlsPlaylist {

    /** The URI the playlist was loaded from. */
    public final String baseUri;

    HlsPlaylist(String baseUri) {
        this.baseUri = baseUri;
    }
}
