package com.google.android.exoplayer2.source.hls.playlist;

import java.util.Collections;
import java.util.List;

/*
 * Stand-in for ExoPlayer 2.6.1's HlsMediaPlaylist (exoplayer-hls, not served): a media playlist,
 * its segments in order with their URLs and AES-128 key URIs as written in the playlist.
 */
public final class HlsMediaPlaylist extends HlsPlaylist {

    /** One media segment. */
    public static final class Segment {

        /** The segment's URL as the playlist writes it (not resolved against the base URI). */
        public final String url;
        /** From the segment's #EXTINF. */
        public final long durationUs;
        /** The URI of the AES-128 key (#EXT-X-KEY) for this segment, or null if not encrypted. */
        public final String fullSegmentEncryptionKeyUri;

        Segment(String url, long durationUs, String fullSegmentEncryptionKeyUri) {
            this.url = url;
            this.durationUs = durationUs;
            this.fullSegmentEncryptionKeyUri = fullSegmentEncryptionKeyUri;
        }
    }

    public final List<Segment> segments;

    HlsMediaPlaylist(String baseUri, List<Segment> segments) {
        super(baseUri);
        this.segments = Collections.unmodifiableList(segments);
    }
}
