/*
 * Callback for reading progress: bytes so far, total length, and whether the stream ended.
 */
package com.dravaren.common.net.download;

public interface ProgressListener {
    void onProgress(long bytesLoad,
            long totalLength,
            boolean done);
}
