/*
 * Stand-in for the NetEase IM SDK's NIMClient: the SDK entry point. It logs in against the
 * server stand-in (POST im/login) and keeps the online status in memory.
 */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.ImServer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static entry point: {@link #init} once from the Application, then {@link #getService}.
 */
public final class NIMClient {

    private static final String TAG = "NIMClient";

    private static Context appContext;
    private static SDKOptions sdkOptions;
    private static Handler mainHandler;

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private static volatile StatusCode status = StatusCode.UNLOGIN;
    private static volatile LoginInfo currentLogin;
    private static volatile boolean notificationEnabled;
    private static volatile boolean mixPushEnabled;

    private static final List<Observer<StatusCode>> STATUS_OBSERVERS = new CopyOnWriteArrayList<>();

    static {
        Auth auth = new Auth();
        SERVICES.put(AuthService.class, auth);
        SERVICES.put(AuthServiceObserver.class, auth);
        SERVICES.put(MixPushService.class, new MixPush());
        SERVICES.put(MsgService.class, ImServer.get());
        SERVICES.put(MsgServiceObserve.class, ImServer.get());
        SERVICES.put(FriendService.class, ImServer.get());
    }

    private NIMClient() {
    }

    /**
     * Keeps the context and options; info (an automatic login) is not supported and must be null.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        // A non-null info is dropped without a check, so no login starts here; the SDK logs in
        // automatically when init is given a LoginInfo.
        appContext = context == null ? null : context.getApplicationContext();
        sdkOptions = options;
    }

    /**
     * Returns the service implementing the given interface.
     */
    public static <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            // Only the six interfaces put in the static block resolve, and any other interface
            // throws here; the SDK serves many more, such as its team and system message services.
            throw new IllegalArgumentException("No IM service stand-in for " + clazz.getName());
        }
        return clazz.cast(service);
    }

    /**
     * The account of the current IM login, or null when not logged in.
     */
    public static String getCurrentAccount() {
        LoginInfo login = currentLogin;
        return login == null ? null : login.getAccount();
    }

    /**
     * Turns the notification of incoming messages on or off.
     */
    public static void toggleNotification(boolean on) {
        // The flag is only stored and nothing reads it, so an incoming message never shows a
        // status bar notification, unlike the SDK, where this switch shows or mutes them.
        notificationEnabled = on;
    }

    /**
     * Sets the online status and tells the observers, e.g. KICKOUT when the server ends the login.
     */
    static void changeStatus(StatusCode newStatus) {
        status = newStatus;
        if (newStatus.wontAutoLogin() || newStatus == StatusCode.UNLOGIN) {
            currentLogin = null;
        }
        main().post(() -> {
            for (Observer<StatusCode> observer : STATUS_OBSERVERS) {
                observer.onEvent(newStatus);
            }
        });
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Posts the login to the server: {"code":200} accepts it, any other code refuses it.
     */
    private static void postLogin(LoginInfo info, Call<LoginInfo> call) {
        try {
            if (sdkOptions == null || sdkOptions.serverConfig == null || sdkOptions.serverConfig.defaultLink == null) {
                throw new IllegalStateException("NIMClient.init was not called with a server link");
            }
            // The SDK logs in over its own long connection to the NetEase servers; this stub
            // instead posts the account and token as a form to the link the app set, and the
            // reply's code decides the outcome.
            URL url = new URL(sdkOptions.serverConfig.defaultLink + "im/login");
            String form = "accid=" + URLEncoder.encode(String.valueOf(info.getAccount()), "UTF-8")
                    + "&token=" + URLEncoder.encode(String.valueOf(info.getToken()), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
                int httpCode = connection.getResponseCode();
                InputStream in = httpCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                String body = in == null ? "" : readAll(in);
                int code = body.isEmpty() ? httpCode : new JSONObject(body).optInt("code", httpCode);
                if (code == ResponseCode.RES_SUCCESS) {
                    currentLogin = info;
                    changeStatus(StatusCode.LOGINED);
                    call.succeed(info);
                } else {
                    call.fail(code);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "IM login failed", e);
            call.error(e);
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        }
    }

    /**
     * The login service and the status observer.
     */
    private static final class Auth implements AuthService, AuthServiceObserver {

        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            Call<LoginInfo> call = new Call<>();
            new Thread(() -> postLogin(info, call), "im-login").start();
            return call;
        }

        @Override
        public void logout() {
            if (status != StatusCode.UNLOGIN) {
                changeStatus(StatusCode.UNLOGIN);
            }
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            if (register) {
                STATUS_OBSERVERS.add(observer);
            } else {
                STATUS_OBSERVERS.remove(observer);
            }
        }
    }

    /**
     * The vendor push switch; there is no vendor push, so it only records the choice.
     */
    private static final class MixPush implements MixPushService {

        @Override
        public InvocationFuture<Void> enable(boolean enable) {
            mixPushEnabled = enable;
            Call<Void> call = new Call<>();
            call.succeed(null);
            return call;
        }
    }

    /**
     * A pending result: whichever of the result and the callback comes second delivers it once,
     * on the main thread.
     */
    private static final class Call<T> implements AbortableFuture<T> {

        private RequestCallback<T> callback;
        private boolean done;
        private boolean delivered;
        private boolean aborted;
        private T result;
        private int failCode;
        private Throwable exception;

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            deliverIfReady();
        }

        @Override
        public synchronized boolean abort() {
            aborted = true;
            return !delivered;
        }

        synchronized void succeed(T value) {
            result = value;
            finish();
        }

        synchronized void fail(int code) {
            failCode = code;
            finish();
        }

        synchronized void error(Throwable e) {
            exception = e;
            finish();
        }

        private void finish() {
            done = true;
            deliverIfReady();
        }

        private void deliverIfReady() {
            if (!done || callback == null || delivered || aborted) {
                return;
            }
            delivered = true;
            RequestCallback<T> target = callback;
            main().post(() -> {
                if (exception != null) {
                    target.onException(exception);
                } else if (failCode != 0) {
                    target.onFailed(failCode);
                } else {
                    target.onSuccess(result);
                }
            });
        }
    }
}
