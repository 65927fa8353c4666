/*
 * Stand-in for the LinkedME deep-link SDK's LinkedME: watches the app's screens for a deep link
 * that opened the app (a VIEW intent whose host is "linkedme"; its query parameters are the link's
 * control parameters) and, once a screen says the app is ready, opens the handler screen with the
 * link's LinkProperties under "lmLinkProperties".
 */
package com.microquation.linkedme.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.microquation.linkedme.android.util.LinkProperties;

/**
 * Deep-link entry point: {@link #getInstance(Context)} once from the Application.
 */
public class LinkedME {

    private static LinkedME instance;

    private boolean immediate;
    private Context appContext;
    private String handleActivity;
    /**
     * The link that opened the app and has not been handed over yet.
     */
    private LinkProperties pending;

    private LinkedME() {
    }

    public static synchronized LinkedME getInstance() {
        if (instance == null) {
            instance = new LinkedME();
        }
        return instance;
    }

    /**
     * Starts watching the app's screens for deep links.
     */
    public static synchronized LinkedME getInstance(Context context) {
        LinkedME linkedME = getInstance();
        Context app = context.getApplicationContext();
        if (linkedME.appContext != app) {
            linkedME.appContext = app;
            ((Application) app).registerActivityLifecycleCallbacks(new LinkWatcher(linkedME));
        }
        return linkedME;
    }

    /**
     * The screen that receives the links.
     */
    public void setHandleActivity(String className) {
        handleActivity = className;
    }

    /**
     * Whether a pending deep link opens its screen as soon as the current screen resumes; true
     * opens one that is pending now.
     */
    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
        if (immediate && pending != null && handleActivity != null && appContext != null) {
            Intent intent = new Intent().setClassName(appContext, handleActivity)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("lmLinkProperties", pending);
            pending = null;
            appContext.startActivity(intent);
        }
    }

    private void onScreenCreated(Intent intent) {
        Uri link = intent == null ? null : intent.getData();
        if (link == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || !"linkedme".equals(link.getHost())) {
            return;
        }
        LinkProperties properties = new LinkProperties();
        for (String name : link.getQueryParameterNames()) {
            properties.getControlParams().put(name, link.getQueryParameter(name));
        }
        pending = properties;
    }

    private static final class LinkWatcher implements Application.ActivityLifecycleCallbacks {

        private final LinkedME linkedME;

        LinkWatcher(LinkedME linkedME) {
            this.linkedME = linkedME;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            linkedME.onScreenCreated(activity.getIntent());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
