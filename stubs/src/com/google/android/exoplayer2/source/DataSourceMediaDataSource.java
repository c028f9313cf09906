package com.google.android.exoplayer2.source;

import android.annotation.TargetApi;
import android.media.MediaDataSource;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/*
 * Part of the ExoPlayer 2.6.1 stand-in (no such class in the library): lets the platform
 * MediaPlayer read a media file through a DataSource. A read at another position than the last
 * one reopens the DataSource there.
 */
@TargetApi(23)
final class DataSourceMediaDataSource extends MediaDataSource {

    private static final long SIZE_NOT_ASKED = -2;

    private final DataSource dataSource;
    private final Uri uri;

    private boolean opened;
    private long position;
    private long size = SIZE_NOT_ASKED;

    DataSourceMediaDataSource(DataSource dataSource, Uri uri) {
        this.dataSource = dataSource;
        this.uri = uri;
    }

    @Override
    public synchronized int readAt(long position, byte[] buffer, int offset, int size)
            throws IOException {
        if (size == 0) {
            return 0;
        }
        if (this.size >= 0 && position >= this.size) {
            return -1;
        }
        if (!opened || position != this.position) {
            openAt(position);
        }
        int read = dataSource.read(buffer, offset, size);
        if (read == C.RESULT_END_OF_INPUT) {
            return -1;
        }
        this.position += read;
        return read;
    }

    @Override
    public synchronized long getSize() throws IOException {
        if (size == SIZE_NOT_ASKED) {
            openAt(0);
        }
        return size;
    }

    @Override
    public synchronized void close() throws IOException {
        if (opened) {
            opened = false;
            dataSource.close();
        }
    }

    private void openAt(long position) throws IOException {
        close();
        long length = dataSource.open(new DataSpec(uri, position, C.LENGTH_UNSET, null));
        opened = true;
        this.position = position;
        if (size == SIZE_NOT_ASKED) {
            // Only the first open sets the size, as its start plus the bytes left: opened at 0
            // with 5000 bytes left gives 5000; -1, MediaDataSource's value for an unknown size,
            // when no length is given.
            size = length == C.LENGTH_UNSET ? -1 : position + length;
        }
    }
}
