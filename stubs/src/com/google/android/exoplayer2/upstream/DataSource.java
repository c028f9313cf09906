package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/*
 * Stand-in for ExoPlayer 2.6.1's DataSource (exoplayer-core, not served): a source of bytes that
 * is opened for a DataSpec, read and closed, as in the library. The stand-in player reads local
 * media through it (so AesCipherDataSource decrypts for the platform MediaPlayer).
 */
public interface DataSource {

    /** Makes DataSources. */
    interface Factory {

        DataSource createDataSource();
    }

    /** Opens the source; returns the number of bytes that can be read, or C.LENGTH_UNSET. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to readLength bytes; returns the count, or C.RESULT_END_OF_INPUT at the end. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    Uri getUri();

    void close() throws IOException;
}
