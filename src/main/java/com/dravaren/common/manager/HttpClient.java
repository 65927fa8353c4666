/*
 * Downloads a URL to a local file with one shared OkHttpClient. downloadFile wraps the blocking
 * save in an Observable that runs it on the io scheduler and delivers the saved File, or the
 * error, on the Android main thread. Nothing is fetched until the Observable is subscribed.
 */
package com.dravaren.common.manager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;

/**
 * Downloads files; the result arrives on the main thread.
 */
public class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();

    private final OkHttpClient client = new OkHttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the file at url to path and emits the saved file.
     */
    public Observable<File> downloadFile(String url, String path) {
        return Observable.fromCallable(() -> save(url, new File(path)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The same as {@link #downloadFile}.
     */
    public Observable<File> download(String url, String path) {
        return downloadFile(url, path);
    }

    private File save(String url, File target) throws IOException {
        // Try-with-resources closes the response, and with it the body stream, on every path,
        // including the thrown non-2xx error.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("download failed: " + response.code());
            }
            File parent = target.getParentFile();
            // The result of mkdirs is not checked; if the folder cannot be made, opening the sink
            // throws and the Observable emits that error.
            if (parent != null) {
                parent.mkdirs();
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                sink.writeAll(response.body().source());
            }
            return target;
        }
    }
}
