/*
 * Stand-in for the carrier one-tap login SDK (the China Telecom account SDK's CtAuth): reads the
 * phone number of the device's SIM and asks the carrier's server for a one-tap token that vouches
 * for it (POST carrier/token on the server stand-in, which plays the carrier). The app's server
 * later trades the token for the number.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Static entry point: {@link #init} once from the Application, then {@link #requestLogin}.
 */
public final class CtAuth {

    /**
     * No SIM card is ready or it has no readable number: one-tap login is not possible.
     */
    public static final int RESULT_NO_NUMBER = 80800;
    /**
     * The carrier's server refused or could not be reached.
     */
    public static final int RESULT_FAILED = 80000;

    private static final CtAuth INSTANCE = new CtAuth();

    private Context appContext;
    private String appId;
    private String serverUrl;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The answer of {@link #requestLogin}, on the main thread.
     */
    public interface ResultListener {

        /**
         * @param accessToken  the one-tap token, good for one login or bind
         * @param maskedNumber the number with its middle digits hidden, to show the person
         */
        void onSuccess(String accessToken, String maskedNumber);

        void onFailure(int code, String message);
    }

    private CtAuth() {
    }

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    /**
     * @param serverUrl the carrier's server, ending in "/" (the real SDK has it built in)
     */
    public void init(Context context, String appId, String serverUrl) {
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    /**
     * Gets a one-tap token for the SIM's number, or fails with {@link #RESULT_NO_NUMBER}.
     */
    public void requestLogin(ResultListener listener) {
        String number = simNumber();
        if (TextUtils.isEmpty(number)) {
            main.post(() -> listener.onFailure(RESULT_NO_NUMBER, "未检测到可用的SIM卡号码"));
            return;
        }
        new Thread(() -> {
            try {
                String token = fetchToken(number);
                main.post(() -> listener.onSuccess(token, mask(number)));
            } catch (Exception e) {
                main.post(() -> listener.onFailure(RESULT_FAILED, "一键登录取号失败"));
            }
        }, "ct-auth").start();
    }

    private String simNumber() {
        if (appContext == null) {
            return null;
        }
        TelephonyManager telephony = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return null;
            }
            return telephony.getLine1Number();
        } catch (SecurityException e) {
            // Without the phone permission the number can't be read.
            return null;
        }
    }

    /**
     * POST carrier/token (appId, phone): {"code":200,"data":{"accessToken":...}}.
     */
    private String fetchToken(String number) throws Exception {
        URL url = new URL(serverUrl + "carrier/token");
        String form = "appId=" + URLEncoder.encode(String.valueOf(appId), "UTF-8")
                + "&phone=" + URLEncoder.encode(number, "UTF-8");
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
            JSONObject body = new JSONObject(readAll(connection.getInputStream()));
            if (body.optInt("code") != 200) {
                throw new IllegalStateException(body.optString("message"));
            }
            return body.getJSONObject("data").getString("accessToken");
        } finally {
            connection.disconnect();
        }
    }

    private static String mask(String number) {
        int length = number.length();
        return length < 8 ? number : number.substring(0, length - 8) + "****" + number.substring(length - 4);
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = stream.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        }
    }
}
