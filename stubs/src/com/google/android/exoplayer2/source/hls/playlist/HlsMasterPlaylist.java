package com.google.android.exoplayer2.source.hls.playlist;

/*
 * Stand-in for ExoPlayer 2.6.1's HlsMasterPlaylist (exoplayer-hls, not served): a playlist of
 * variant streams. The app reads only media playlists, so its variants are not kept here; the
 * type is what HlsPlaylistParser gives back for a master playlist, as in the library.
 */
public final class HlsMasterPlaylist extends HlsPlaylist {

    HlsMasterPlaylist(String baseUri) {
        super(baseUri);
    }
}
