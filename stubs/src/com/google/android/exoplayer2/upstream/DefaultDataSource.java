/*
 * Unlike the library's DefaultDataSource, asset: URIs and file paths under /android_asset/ get no
 * asset reader here: such a path is opened as a plain file, and an asset: URI reaches the HTTP
 * branch.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * Stand-in for ExoPlayer 2.6.1's DefaultDataSource (exoplayer-core, not served): reads a file
 * (through FileDataSource), a content: URI (through the ContentResolver) or an http(s) URL
 * (through HttpURLConnection, asking for the wanted range with the user agent given).
 */
public final class DefaultDataSource implements DataSource {

    private final Context context;
    private final String userAgent;

    private FileDataSource fileDataSource;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private Uri uri;
    private long bytesRemaining;

    DefaultDataSource(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            fileDataSource = new FileDataSource();
            return fileDataSource.open(dataSpec);
        }
        if ("content".equals(scheme)) {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                throw new FileNotFoundException("Could not open " + uri);
            }
            skipFully(inputStream, dataSpec.position);
            bytesRemaining = dataSpec.length;
            return bytesRemaining;
        }
        // No connect or read timeout is set, where the library's HTTP source applies default
        // timeouts of its own.
        connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length != C.LENGTH_UNSET) {
                range += (dataSpec.position + dataSpec.length - 1);
            }
            connection.setRequestProperty("Range", range);
        }
        connection.connect();
        int responseCode = connection.getResponseCode();
        if (responseCode < 200 || responseCode > 299) {
            // A bad status gives a plain IOException here, where the library throws its
            // InvalidResponseCodeException carrying the code and headers.
            close();
            throw new IOException("Response code " + responseCode + " for " + dataSpec.uri);
        }
        inputStream = connection.getInputStream();
        long contentLength = contentLength(connection);
        if (responseCode == 200 && dataSpec.position != 0) {
            // The server sent the whole resource; skip to the wanted position.
            skipFully(inputStream, dataSpec.position);
            if (contentLength != C.LENGTH_UNSET) {
                contentLength -= dataSpec.position;
            }
        }
        bytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : contentLength;
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (fileDataSource != null) {
            return fileDataSource.read(buffer, offset, readLength);
        }
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        int toRead = bytesRemaining == C.LENGTH_UNSET
                ? readLength : (int) Math.min(bytesRemaining, readLength);
        int bytesRead = inputStream.read(buffer, offset, toRead);
        if (bytesRead < 0) {
            if (bytesRemaining != C.LENGTH_UNSET) {
                throw new EOFException();
            }
            return C.RESULT_END_OF_INPUT;
        }
        if (bytesRemaining != C.LENGTH_UNSET) {
            bytesRemaining -= bytesRead;
        }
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
            if (fileDataSource != null) {
                fileDataSource.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } finally {
            fileDataSource = null;
            inputStream = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }

    private static long contentLength(HttpURLConnection connection) {
        String header = connection.getHeaderField("Content-Length");
        if (header != null) {
            try {
                return Long.parseLong(header.trim());
            } catch (NumberFormatException e) {
                // Unknown length.
            }
        }
        return C.LENGTH_UNSET;
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        byte[] scratch = new byte[4096];
        while (count > 0) {
            int read = in.read(scratch, 0, (int) Math.min(scratch.length, count));
            if (read < 0) {
                throw new EOFException();
            }
            count -= read;
        }
    }
}
