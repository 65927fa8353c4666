package com.welnetro.kelo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dravaren.common.PreferenceCache;
import com.dravaren.common.bean.AccountInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.ActivityStack;
import com.google.gson.Gson;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its host would: starts the server stand-in on the port of the app's API base
 * URL setting, launches the launcher activity and follows each screen it starts, handing each
 * result back to the screen that asked for it.
 */
public class AppDriver {

    private static ApiServer server;
    /**
     * Errors that would have crashed the app on its main thread.
     */
    private static final List<Throwable> CRASHES = new ArrayList<>();

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /**
     * Screens started for a result, each with the screen that asked and the intent it sent; the
     * result goes back when the screen finishes.
     */
    private final Map<Activity, Object[]> resultsOwed = new HashMap<>();

    /**
     * Screens that an earlier test of this JVM left open are closed.
     */
    public AppDriver() {
        ActivityStack.getInstance().finishAll();
        CRASHES.clear();
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> CRASHES.add(error));
    }

    /**
     * One server per test JVM, on the port the app's setting names.
     */
    public static synchronized ApiServer server() {
        if (server == null) {
            android.content.Context app = RuntimeEnvironment.getApplication();
            int port = android.net.Uri.parse(app.getString(R.string.api_base_url)).getPort();
            server = ApiServer.start(port);
        }
        return server;
    }

    /**
     * Stores the account as a login leaves it, and restores the session from it as a restart does.
     */
    public static void storeAccount(Account account) {
        AccountInfo info = new Gson().fromJson("{\"uid\":" + account.getUid() + ",\"access_token\":\""
                + account.getAccessToken() + "\",\"netEaseToken\":\"" + account.getNetEaseToken() + "\"}", AccountInfo.class);
        PreferenceCache.saveAccountInfo(info);
        UserSession.getInstance().restore();
    }

    /**
     * Launches the activity that the manifest names as the launcher.
     */
    public Activity launch() {
        server();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        return start(main);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app work until it settles on a screen that is not finishing and starts nothing
     * more for a while, then returns that screen.
     */
    public Activity settle() {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 30000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            deliverResults();
            destroyFinished();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                Activity top = current();
                // A request chain (ticket, IM, user, init) may still be running: the server
                // stand-in must have been quiet too.
                if (top != null && !top.isFinishing() && System.currentTimeMillis() - quietSince > 1500
                        && (server == null || server.quietFor(1000))) {
                    return top;
                }
                pause(50);
                continue;
            }
            if (next.getComponent() != null) {
                Activity caller = current();
                ShadowActivity.IntentForResult forResult = caller == null ? null
                        : Shadows.shadowOf(caller).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    Shadows.shadowOf(caller).getNextStartedActivityForResult();
                    resultsOwed.put(start(next), new Object[]{caller, next});
                } else {
                    start(next);
                }
            }
            quietSince = System.currentTimeMillis();
        }
        return current();
    }

    /**
     * The controller that drives this started screen (to pause, stop or destroy it).
     */
    public ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalArgumentException("not started here: " + activity);
    }

    /**
     * Runs the screen that caller started for a result and hands that result back to caller;
     * returns the started screen.
     */
    public Activity runForResult(Activity caller) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request =
                Shadows.shadowOf(caller).getNextStartedActivityForResult();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity callee = start(request.intent);
        idle();
        org.robolectric.shadows.ShadowActivity result = Shadows.shadowOf(callee);
        Shadows.shadowOf(caller).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        idle();
        return callee;
    }

    /**
     * Destroys the screens that finished, as the system does.
     */
    private void destroyFinished() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private void deliverResults() {
        for (Iterator<Map.Entry<Activity, Object[]>> i = resultsOwed.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<Activity, Object[]> owed = i.next();
            if (owed.getKey().isFinishing()) {
                i.remove();
                ShadowActivity finished = Shadows.shadowOf(owed.getKey());
                Shadows.shadowOf((Activity) owed.getValue()[0]).receiveResult((Intent) owed.getValue()[1],
                        finished.getResultCode(), finished.getResultIntent());
            }
        }
    }

    /**
     * The last screen started, finished or not.
     */
    public Activity last() {
        return controllers.get(controllers.size() - 1).get();
    }

    /**
     * The last started screen that has not finished.
     */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Puts the device on a connected network of this ConnectivityManager type (TYPE_WIFI,
     * TYPE_MOBILE).
     */
    public static void network(int type) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            idle();
            pause(20);
        }
    }

    /**
     * Runs the main thread's pending work; fails when the app would have crashed.
     */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (!CRASHES.isEmpty()) {
            throw new AssertionError("the app crashed", CRASHES.remove(0));
        }
    }

    /**
     * Runs the main thread in 16 ms frames for this long, so that animations which post
     * themselves again (scrollers) move on and end; idle() would run them forever at one instant.
     */
    public static void animate(long millis) {
        org.robolectric.shadows.ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        for (long passed = 0; passed < millis; passed += 16) {
            for (int task = 0; task < 100 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
        }
    }

    /**
     * waitUntil for screens with such animations running.
     */
    public static void waitAnimating(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            animate(100);
            pause(20);
        }
    }

    /**
     * The visible view under root that shows exactly this text, or null.
     */
    public static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets real time pass: the app's guards against repeated taps read the wall clock, so taps
     * that a person makes more than half a second apart must be as far apart in a test.
     */
    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The texts a person sees on the screen, top to bottom.
     */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
