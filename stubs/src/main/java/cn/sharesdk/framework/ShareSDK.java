/*
 * Stand-in for the share SDK's ShareSDK: the platform registry, one instance per platform name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.line.Line;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * Static entry point: {@link #initSDK} once from the Application, then {@link #getPlatform}.
 */
public class ShareSDK {

    private static Context appContext;
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns the platform with this name, or null for an unknown name.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = create(name);
            if (platform != null) {
                PLATFORMS.put(name, platform);
            }
        }
        return platform;
    }

    private static Platform create(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (Facebook.NAME.equals(name)) {
            return new Facebook();
        } else if (Line.NAME.equals(name)) {
            return new Line();
        }
        return null;
    }

    static Context getContext() {
        return appContext;
    }
}
