/*
 * Wraps a ResponseBody so that each read from its source reports the running byte count to a
 * ProgressListener. The content type and length are delegated to the wrapped body. The first call
 * to source() builds one counting wrapper and caches it, and later calls return the same one.
 */
package com.dravaren.common.net.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private ProgressListener listener;

    private ResponseBody responseBody;

    /**
     * The cache matters because the byte counter lives inside the wrapper, and a new wrapper per
     * call would restart the count at zero.
     */
    private BufferedSource cachedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (cachedSource == null) {
            cachedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return cachedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {

            // Cumulative for this wrapper. For reads of 8192 and then 100 bytes followed by -1,
            // the listener gets 8192, 8292, and 8292 with done true.
            long bytesload = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long byteRead = super.read(sink, byteCount);
                //a read of -1 marks the end of the stream and adds nothing
                bytesload += byteRead != -1 ? byteRead : 0;
                if (listener != null) {
                    // The total is read from the wrapped body on every callback. OkHttp reports -1
                    // here when the length is unknown.
                    listener.onProgress(bytesload, responseBody.contentLength(), byteRead == -1);
                }
                return byteRead;
            }
        };
    }
}
