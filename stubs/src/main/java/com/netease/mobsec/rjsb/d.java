/*
 * Stand-in for the NetEase YiDun anti-fraud SDK's core (obfuscated name "d", called by watchman):
 * it keeps the init settings in memory and issues a fresh token per request once initialized.
 */
package com.netease.mobsec.rjsb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The single core behind watchman; the member names are those that watchman calls.
 */
class d {

    private static final String PREFS = "watchman";
    private static final String KEY_DEVICE_ID = "device_id";

    private static d instance;

    private final Context context;
    private String bizId;
    private boolean intl;
    private AbstractNetClient netClient;
    private boolean debug;
    private String scriptId;
    private String channel;
    private final Map extraData = new HashMap();
    private boolean initialized;
    private boolean collecting;

    private d(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Returns the shared core, creating it on the first call.
     */
    static synchronized d a(Context context) {
        if (instance == null && context != null) {
            instance = new d(context);
        }
        return instance;
    }

    /**
     * Init: keeps the business id and settings; tokens are issued from now on.
     */
    synchronized void a(Context context, String bizId, boolean isIntl, AbstractNetClient client, boolean isDebugMode,
                        String customScriptId, String channel, Map extraData) {
        this.bizId = bizId;
        this.intl = isIntl;
        this.netClient = client;
        this.debug = isDebugMode;
        this.scriptId = customScriptId;
        this.channel = channel;
        this.extraData.clear();
        if (extraData != null) {
            this.extraData.putAll(extraData);
        }
        initialized = true;
    }

    /**
     * Token for one business request; "" before init. timeoutMillis is not needed here.
     */
    synchronized String a(String id, int timeoutMillis) {
        if (!initialized) {
            return "";
        }
        return "YD" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Device data token; "" before init.
     */
    synchronized String a(int timeoutMillis) {
        if (!initialized) {
            return "";
        }
        return "ND" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Starts collecting device data.
     */
    synchronized void b() {
        collecting = true;
    }

    /**
     * Stops collecting device data.
     */
    synchronized void c() {
        collecting = false;
    }

    /**
     * Clears the cached device id.
     */
    synchronized void e() {
        prefs().edit().remove(KEY_DEVICE_ID).apply();
    }

    /**
     * Device id, made once and kept in preferences.
     */
    synchronized String f() {
        SharedPreferences prefs = prefs();
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
