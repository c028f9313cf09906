/*
 * Keeps less than the library's parser: a master playlist gives back no variants, and a media
 * playlist's segments carry no byte range, key IV or discontinuity number, all of which the
 * library records.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in for ExoPlayer 2.6.1's HlsPlaylistParser (exoplayer-hls, not served): parses an m3u8
 * playlist as the library does. The stream must start with #EXTM3U; the first tag that belongs
 * only to one kind of playlist tells a master playlist (#EXT-X-STREAM-INF) from a media playlist.
 * A media playlist gives its segments (#EXTINF duration, URL line) with the URI of the #EXT-X-KEY
 * (METHOD=AES-128) in force for each. The stream is closed when parsed.
 */
public final class HlsPlaylistParser {

    private static final String PLAYLIST_HEADER = "#EXTM3U";

    private static final String TAG_STREAM_INF = "#EXT-X-STREAM-INF";
    private static final String TAG_TARGET_DURATION = "#EXT-X-TARGETDURATION";
    private static final String TAG_DISCONTINUITY = "#EXT-X-DISCONTINUITY";
    private static final String TAG_DISCONTINUITY_SEQUENCE = "#EXT-X-DISCONTINUITY-SEQUENCE";
    private static final String TAG_MEDIA_DURATION = "#EXTINF";
    private static final String TAG_MEDIA_SEQUENCE = "#EXT-X-MEDIA-SEQUENCE";
    private static final String TAG_ENDLIST = "#EXT-X-ENDLIST";
    private static final String TAG_KEY = "#EXT-X-KEY";
    private static final String TAG_BYTERANGE = "#EXT-X-BYTERANGE";

    private static final String METHOD_AES128 = "AES-128";

    private static final Pattern REGEX_MEDIA_DURATION =
            Pattern.compile(TAG_MEDIA_DURATION + ":([\\d\\.]+)\\b");
    private static final Pattern REGEX_METHOD =
            Pattern.compile("METHOD=(NONE|AES-128|SAMPLE-AES|SAMPLE-AES-CENC|SAMPLE-AES-CTR)");
    private static final Pattern REGEX_URI = Pattern.compile("URI=\"(.+?)\"");

    public HlsPlaylistParser() {
    }

    public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        Queue<String> extraLines = new ArrayDeque<>();
        try {
            if (!checkPlaylistHeader(reader)) {
                throw new IOException("Input does not start with the #EXTM3U header.");
            }
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith(TAG_STREAM_INF)) {
                    // Returns before reading the variants, which the library parses from the rest
                    // of the stream.
                    return new HlsMasterPlaylist(uri.toString());
                }
                extraLines.add(line);
                if (line.startsWith(TAG_TARGET_DURATION)
                        || line.startsWith(TAG_MEDIA_SEQUENCE)
                        || line.startsWith(TAG_MEDIA_DURATION)
                        || line.startsWith(TAG_KEY)
                        || line.startsWith(TAG_BYTERANGE)
                        || line.equals(TAG_DISCONTINUITY)
                        || line.equals(TAG_DISCONTINUITY_SEQUENCE)
                        || line.equals(TAG_ENDLIST)) {
                    return parseMediaPlaylist(extraLines, reader, uri.toString());
                }
            }
        } finally {
            // A failure to close the reader is thrown here and replaces any exception from the try
            // block, where the library closes the reader quietly.
            reader.close();
        }
        throw new IOException("Failed to parse the playlist, could not identify any tags.");
    }

    private static boolean checkPlaylistHeader(BufferedReader reader) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            line = line.trim();
            if (!line.isEmpty()) {
                return line.equals(PLAYLIST_HEADER);
            }
        }
        return false;
    }

    private static HlsMediaPlaylist parseMediaPlaylist(Queue<String> extraLines,
                                                       BufferedReader reader, String baseUri)
            throws IOException {
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<>();
        long segmentDurationUs = 0;
        String encryptionKeyUri = null;
        String line;
        while ((line = nextLine(extraLines, reader)) != null) {
            if (line.startsWith(TAG_MEDIA_DURATION)) {
                segmentDurationUs =
                        (long) (Double.parseDouble(parseStringAttr(line, REGEX_MEDIA_DURATION)) * 1000000);
            } else if (line.startsWith(TAG_KEY)) {
                String method = parseStringAttr(line, REGEX_METHOD);
                encryptionKeyUri = METHOD_AES128.equals(method) ? parseStringAttr(line, REGEX_URI) : null;
            } else if (!line.startsWith("#")) {
                segments.add(new HlsMediaPlaylist.Segment(line, segmentDurationUs, encryptionKeyUri));
                segmentDurationUs = 0;
            }
            // Other tags (#EXT-X-TARGETDURATION, #EXT-X-MEDIA-SEQUENCE, #EXT-X-ENDLIST, ...) give
            // nothing the segments here keep.
        }
        return new HlsMediaPlaylist(baseUri, segments);
    }

    /** The next non-empty trimmed line: first those read ahead, then the reader's. */
    private static String nextLine(Queue<String> extraLines, BufferedReader reader)
            throws IOException {
        if (!extraLines.isEmpty()) {
            return extraLines.poll();
        }
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (!line.isEmpty()) {
                return line;
            }
        }
        return null;
    }

    private static String parseStringAttr(String line, Pattern pattern) throws IOException {
        Matcher matcher = pattern.matcher(line);
        if (matcher.find() && matcher.groupCount() == 1) {
            return matcher.group(1);
        }
        throw new IOException("Couldn't match " + pattern.pattern() + " in " + line);
    }
}
