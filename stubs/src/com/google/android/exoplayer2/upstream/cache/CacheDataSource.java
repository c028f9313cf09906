/*
 * Unlike the library, which writes spans of any requested range through a cache sink, a ranged
 * read here is served from upstream and leaves nothing in the cache.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/*
 * Stand-in for ExoPlayer 2.6.1's CacheDataSource (exoplayer-core, not served): reads a resource
 * from the SimpleCache when a whole copy is there; otherwise reads it from upstream and, when the
 * whole resource is read from its start, writes it into the cache as it goes.
 */
public final class CacheDataSource implements DataSource {

    private final SimpleCache cache;
    private final DataSource upstream;

    private Uri uri;
    private String key;
    private RandomAccessFile cachedFile;
    private long bytesRemaining;
    private boolean readingUpstream;
    private File writeFile;
    private FileOutputStream writeStream;

    CacheDataSource(SimpleCache cache, DataSource upstream) {
        this.cache = cache;
        this.upstream = upstream;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        key = dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
        File cached = cache.getCachedFile(key);
        if (cached != null) {
            cachedFile = new RandomAccessFile(cached, "r");
            cachedFile.seek(dataSpec.position);
            bytesRemaining = dataSpec.length == C.LENGTH_UNSET
                    ? cachedFile.length() - dataSpec.position : dataSpec.length;
            if (bytesRemaining < 0) {
                throw new EOFException();
            }
            return bytesRemaining;
        }
        long length = upstream.open(dataSpec);
        readingUpstream = true;
        if (dataSpec.position == 0 && dataSpec.length == C.LENGTH_UNSET) {
            // No span is locked while writing, unlike the library's cache, so two sources opened
            // for one key both download, each into its own file, and the last to commit wins.
            writeFile = cache.startFile(key);
            writeStream = new FileOutputStream(writeFile);
        }
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        if (readingUpstream) {
            int bytesRead = upstream.read(buffer, offset, readLength);
            if (writeStream != null) {
                if (bytesRead == C.RESULT_END_OF_INPUT) {
                    // The whole resource has been written: it becomes the cached copy.
                    writeStream.close();
                    writeStream = null;
                    cache.commitFile(writeFile, key);
                    writeFile = null;
                } else {
                    writeStream.write(buffer, offset, bytesRead);
                }
            }
            return bytesRead;
        }
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        int bytesRead = cachedFile.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
        if (bytesRead < 0) {
            return C.RESULT_END_OF_INPUT;
        }
        bytesRemaining -= bytesRead;
        return bytesRead;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        uri = null;
        try {
            if (cachedFile != null) {
                cachedFile.close();
            }
            if (readingUpstream) {
                upstream.close();
            }
        } finally {
            cachedFile = null;
            readingUpstream = false;
            if (writeStream != null) {
                // Closed before the end: the partial copy is dropped.
                try {
                    writeStream.close();
                } finally {
                    writeStream = null;
                    writeFile.delete();
                    writeFile = null;
                }
            }
        }
    }
}
