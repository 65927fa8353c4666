/*
 * Static facade that forwards ID, token, info and lifecycle calls to one shared core object of
 * type d, returning an empty string or doing nothing until that core exists. One of the init
 * overloads must run first. It creates the core once from the context, then passes the business
 * id, option flags, optional net client, script id, current channel and extra-data map. Time
 * arguments are converted to milliseconds before being passed on. Plain ints are multiplied by
 * 1000, and the unit-aware overloads use seconds, milliseconds or a fallback of 3000.
 */
package com.netease.mobsec.rjsb;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class watchman {
    private static watchman instance;
    /**
     * Created lazily by the first init and never reset, so it stays null until then; every public
     * accessor checks it before delegating.
     */
    private static d core;

    private static final int UNIT_SECONDS = 1;
    private static final int UNIT_MILLIS = 2;

    /**
     * Read at each init call, so calling setChannel after init does not change the value that init
     * already passed.
     */
    private static String channel = "";

    /**
     * The same map object is passed to every init, so keys added later still land in the map the
     * core received.
     */
    private static Map extraData = new HashMap();

    private watchman() {
    }

    public static String GetDeviceID() {
        // Returns an empty string rather than null when init has not run.
        return (getInstance() == null || core == null) ? "" : core.f();
    }

    public static void cleanSDKCache() {
        if (getInstance() != null && core != null) {
            core.e();
        }
    }

    public static watchman getInstance() {
        if (instance == null) {
            instance = new watchman();
        }
        return instance;
    }

    public static String getNdInfo() {
        // Passes 9876 unchanged, unlike the int overload, which scales its argument by 1000.
        return (getInstance() == null || core == null) ? "" : core.a(9876);
    }

    public static String getNdInfo(int t) {
        // For example, t = 5 passes 5000; any t above 2147483 overflows the int product.
        return (getInstance() == null || core == null) ? "" : core.a(1000 * t);
    }

    /**
     * Unit 1 treats t as seconds, unit 2 as milliseconds, and any other unit ignores t: (4, 1)
     * gives 4000, (4, 2) gives 4, and (4, 9) gives 3000.
     */
    public static String getNdInfo(int t, int unit) {
        watchman obj = getInstance();
        int _t;
        if (UNIT_SECONDS == unit) {
            _t = t * 1000;
        } else if (UNIT_MILLIS == unit) {
            _t = t;
        } else {
            _t = 3000;
        }
        return (obj == null || core == null) ? "" : core.a(_t);
    }

    public static String getToken(String id) {
        return (getInstance() == null || core == null) ? "" : core.a(id, 9876);
    }

    public static String getToken(String id, int t) {
        // Same scaling as getNdInfo(int): t = 2 passes 2000.
        return (getInstance() == null || core == null) ? "" : core.a(id, 1000 * t);
    }

    public static String getToken(String id, int t, int unit) {
        watchman obj = getInstance();
        int _t;
        if (UNIT_SECONDS == unit) {
            _t = t * 1000;
        } else if (UNIT_MILLIS == unit) {
            _t = t;
        } else {
            _t = 3000;
        }
        return (obj == null || core == null) ? "" : core.a(id, _t);
    }

    public static void init(Context applicationContext, String bizId) {
        if (getInstance() != null) {
            if (core == null) {
                // Only the first init creates the core, and later calls reuse it even with another
                // context. Each call still re-runs the core's setup with its own arguments.
                core = d.a(applicationContext);
            }
            if (core != null) {
                // Uses these defaults: not international, no net client, debug on and no custom
                // script.
                core.a(applicationContext, bizId, false, (AbstractNetClient) null, true, (String) null, channel, extraData);
            }
        }
    }

    public static void init(Context applicationContext, String bizId, AbstractNetClient client, boolean isDebugMode) {
        if (getInstance() != null) {
            if (core == null) {
                core = d.a(applicationContext);
            }
            if (core != null) {
                core.a(applicationContext, bizId, false, client, isDebugMode, (String) null, channel, extraData);
            }
        }
    }

    public static void init(Context applicationContext, String bizId, AbstractNetClient client, boolean isDebugMode, String customScriptId) {
        if (getInstance() != null) {
            if (core == null) {
                core = d.a(applicationContext);
            }
            if (core != null) {
                core.a(applicationContext, bizId, false, client, isDebugMode, customScriptId, channel, extraData);
            }
        }
    }

    public static void init(Context applicationContext, String bizId, String customScriptId) {
        if (getInstance() != null) {
            if (core == null) {
                core = d.a(applicationContext);
            }
            if (core != null) {
                core.a(applicationContext, bizId, false, (AbstractNetClient) null, true, customScriptId, channel, extraData);
            }
        }
    }

    public static void init(Context applicationContext, String bizId, boolean isIntl) {
        if (getInstance() != null) {
            if (core == null) {
                core = d.a(applicationContext);
            }
            if (core != null) {
                core.a(applicationContext, bizId, isIntl, (AbstractNetClient) null, true, (String) null, channel, extraData);
            }
        }
    }

    public static void init(Context applicationContext, String bizId, boolean isIntl, String customScriptId) {
        if (getInstance() != null) {
            if (core == null) {
                core = d.a(applicationContext);
            }
            if (core != null) {
                core.a(applicationContext, bizId, isIntl, (AbstractNetClient) null, true, customScriptId, channel, extraData);
            }
        }
    }

    public static void setChannel(String c) {
        channel = c;
    }

    public static void setExtraData(String key, String value) {
        // Putting an existing key again overwrites its value.
        extraData.put(key, value);
    }

    public static void start() {
        // Does nothing before init, like stop.
        if (getInstance() != null && core != null) {
            core.b();
        }
    }

    public static void stop() {
        if (getInstance() != null && core != null) {
            core.c();
        }
    }
}
