package com.welnetro.login.net.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class NoParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl build;
        Request request = chain.request();
        // A tagged request is rebuilt as a plain GET from scheme, host, port and path alone.
        // Query, headers including this tag, and body are all dropped.
        if (request.headers().get("_NO_PARAMS_HEADER_") != null) {
            build = new HttpUrl.Builder().scheme(request.url().scheme()).host(request.url().host()).port(request.url().port()).encodedPath(request.url().encodedPath()).build();
            Request.Builder builder = new Request.Builder();
            builder.url(build);
            return chain.proceed(builder.build());
        }
        return chain.proceed(request);
    }
}
