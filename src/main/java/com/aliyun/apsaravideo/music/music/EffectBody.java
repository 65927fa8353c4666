package com.aliyun.apsaravideo.music.music;

/**
 * A row of the music list: the track, whether its file is on the phone yet and whether it is
 * downloading.
 */
public class EffectBody<T> {

    private final T data;
    private boolean local;
    private boolean loading;

    public EffectBody(T data, boolean local) {
        this.data = data;
        this.local = local;
    }

    public T getData() {
        return data;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
