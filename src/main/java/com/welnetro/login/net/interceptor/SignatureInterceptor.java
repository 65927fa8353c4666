/*
 * Signs outgoing requests when the interceptor was built with a non-empty extra-parameter map. It
 * gathers the request's own query parameters, plus form or text body fields on POST, adds a fresh
 * pub_timestamp, removes any ticket entry and signs the result. It then adds the session ticket
 * and uid as headers, and appends every extra parameter, the timestamp and the signature to the
 * URL. With a null or empty map, requests pass through unsigned.
 */
package com.welnetro.login.net.interceptor;

import com.dravaren.common.manager.UserSession;
import com.yizhuan.net.sign.SignUtils;
import com.yizhuan.xchat_android_library.utils.DeviceIdUtils;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * 类描述：签名拦截器
 *
 */
public class SignatureInterceptor implements Interceptor {

    /**
     * The map is kept by reference, not copied, and intercept writes a deviceId entry into it.
     */
    public  SignatureInterceptor(Map<String, String> params) {
        super();
        this.extraParams = params;
    }

    private Map<String, String> extraParams;

    @Override
    public synchronized Response intercept(Chain chain) throws IOException {
        // Calls are serialized on this instance because the shared extraParams map is both written
        // (deviceId) and iterated on each request.
        synchronized (this) {
            Request original = chain.request();

            if (extraParams != null && !extraParams.isEmpty()) {
                Map<String, String> paramsMap = new HashMap<>();
                // A cached device id is preferred; the context-based lookup runs only when the
                // cache returns null.
                String deviceId = DeviceIdUtils.getCachedDeviceId();
                if (deviceId == null) {
                    deviceId = DeviceIdUtils.getDeviceId(BasicConfig.INSTANCE.getAppContext());
                }
                extraParams.put("deviceId", deviceId);
                // Only GET and POST contribute request parameters; for any other method the signed
                // map holds just pub_timestamp.
                if ("GET".equals(original.method())) {
                    int querySize = original.url().querySize();
                    for (int j = 0; j < querySize; j++) {
                        paramsMap.put(original.url().queryParameterName(j), original.url().queryParameterValue(j));
                    }
                } else if ("POST".equals(original.method())) {
                    int querySize = original.url().querySize();
                    for (int j = 0; j < querySize; j++) {
                        paramsMap.put(original.url().queryParameterName(j), original.url().queryParameterValue(j));
                    }
                    // Body fields are put after the query parameters, so a body field overrides a
                    // query parameter with the same name in the signed map.
                    if (original.body() != null) {
                        if (original.body() instanceof FormBody) {
                            FormBody formBody = (FormBody) original.body();
                            for (int i = 0; i < formBody.size(); i++) {
                                paramsMap.put(formBody.name(i), formBody.value(i));
                            }
                        } else if (original.body() instanceof MultipartBody) {
                            // multipart bodies are left out of the signature
                        } else {
                            // A body that is neither form nor multipart is read as UTF-8 text and
                            // parsed into parameters. If that fails, the stack trace is printed
                            // and the body is simply left out of the signature.
                            try {
                                final Buffer buffer = new Buffer();
                                original.body().writeTo(buffer);
                                String s = buffer.readString(Charset.forName("UTF-8"));
                                Map<String, String> bodyParams = SignUtils.toParamMap(s);
                                paramsMap.putAll(bodyParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                long uid = UserSession.getInstance().getUid();
                String ticket = UserSession.getInstance().getTicket();
                String timestamp = String.valueOf(System.currentTimeMillis());
                // The same timestamp string is signed here and sent as the pub_timestamp query
                // parameter below, so both sides see one value.
                paramsMap.put("pub_timestamp", timestamp);
                // ticket is never signed, even if the request carried it as a parameter.
                paramsMap.remove("ticket");
                String sign = "";
                // If signing throws, the request still proceeds, carrying the initial sign value.
                try {
                    sign = SignUtils.signParams(paramsMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // OkHttp's Headers.Builder.add rejects null values, so getTicket must not return
                // null here.
                Headers.Builder headerBuilder = original.headers().newBuilder()
                        .add("pub_ticket", ticket)
                        .add("pub_uid", uid == 0 ? "" : String.valueOf(uid));
                Headers headers = headerBuilder.build();

                // Example: GET /x?a=1 with extra {k=v} signs {a=1, pub_timestamp=T}. The sent URL
                // keeps a=1 and adds k=v, deviceId, pub_timestamp=T and pub_sign. Extra parameters
                // are appended to the URL but are not part of the signed map.
                HttpUrl.Builder httpUrl = original.url().newBuilder()
                        .scheme(original.url().scheme())
                        .host(original.url().host());
                for (Map.Entry<String, String> e : extraParams.entrySet()) {
                    httpUrl.addQueryParameter(e.getKey(), e.getValue());
                }
                httpUrl.addQueryParameter("pub_timestamp", timestamp)
                        .addQueryParameter("pub_sign", sign);

                Request request = original.newBuilder()
                        .method(original.method(), original.body())
                        .headers(headers)
                        .url(httpUrl.build())
                        .build();
                return chain.proceed(request);
            } else {
                // Without extra parameters the request goes out unchanged, with no signature,
                // headers or deviceId.
                return chain.proceed(original.newBuilder().build());
            }
        }
    }
}
