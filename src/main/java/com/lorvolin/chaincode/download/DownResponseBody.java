package com.lorvolin.chaincode.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body and reports the bytes read to the listener as they pass through.
 */
public class DownResponseBody extends ResponseBody {
    public DownloadProgressListener listener;
    public ResponseBody responseBody;
    private BufferedSource source;

    public DownResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
        this.responseBody = responseBody;
        this.listener = progressListener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }


    @Override
    public BufferedSource source() {
        // Built once and cached, so every read goes through one shared counter.
        if (source == null) {
            source = Okio.buffer(source(responseBody.source()));
        }

        return source;
    }


    public Source source(Source source) {
        return new ForwardingSource(source) {
            long totalReadedSize = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalReadedSize += bytesRead != -1 ? bytesRead : 0;

                if (null != listener && bytesRead != -1) {
                    listener.updateProgress(totalReadedSize, responseBody.contentLength());
                }

                return bytesRead;
            }

            @Override
            public void close() throws IOException {
                super.close();
                // Counts cover this response only. When a server honours a resume from 300 of
                // 1000 bytes, contentLength is the 700 remaining, and complete() fires once 700
                // bytes were read. It fires when the reader closes the body, after it has stored
                // what it read, not while the last bytes are still on their way to the file.
                if (null != listener && totalReadedSize == responseBody.contentLength()) {
                    listener.complete();
                }
            }
        };
    }
}
