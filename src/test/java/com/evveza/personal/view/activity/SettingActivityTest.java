/*
 * Exercises the settings screen reached from the Me tab. Both tests open it through openSettings,
 * act on one row at a time, and check the effect on the ApiServer, the user session, the customer
 * service manager or the intent the row started. confirm taps the sure button of the newest
 * dialog. The two started helpers reduce the next started intent to a bare class name.
 */
package com.evveza.personal.view.activity;

import static com.evveza.personal.view.activity.HistoryBrowsingActivityTest.open;
import static com.evveza.personal.view.activity.HistoryBrowsingActivityTest.openMe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dravaren.common.data.CustomerServiceManagerImpl;
import com.dravaren.common.manager.UserSession;
import com.evveza.personal.R;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Settings from the Me tab: translation switch, cache, feedback, customer service, password,
 * about us, log out and closing the account.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static Activity openSettings(AppDriver driver, Account me) {
        // Opens the Me tab for the account through the browsing test's helpers, then opens the
        // screen behind the settings view.
        return open(driver, openMe(driver, me), R.id.iv_setting);
    }

    private static void confirm() {
        // Idles before the tap so the dialog is shown, and after it so its action has run before
        // the caller checks.
        AppDriver.idle();
        ShadowDialog.getLatestDialog().findViewById(com.welnetro.kelo.R.id.tv_sure).performClick();
        AppDriver.idle();
    }

    private static String started(Activity from) {
        // The greedy pattern removes everything up to the last dot, so com.x.InviteActivity
        // becomes InviteActivity.
        return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void settingsSwitchTranslationClearTheCacheOpenTheirScreensAndLogOut() throws IOException {
        ApiServer server = AppDriver.server();
        // The account is created with no password, which makes the password row open the
        // set-password screen later.
        Account me = server.addAccount("13900010501", null, "Me");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A 1 MiB file in the cache directory keeps the shown size above 0.00MB before
            // clearing.
            out.write(new byte[1024 * 1024]);
        }
        AppDriver driver = new AppDriver();
        Activity settings = openSettings(driver, me);
        TextView cache = settings.findViewById(R.id.tv_cache);
        assertFalse("0.00MB".equals(cache.getText().toString()));

        settings.findViewById(R.id.switch_distance).performClick();
        // The switch's effect is read back from the server's stored translation flag for this
        // account.
        AppDriver.waitUntil(() -> server.translates(me.getUid()));

        settings.findViewById(R.id.ll_clean_cache).performClick();
        confirm();
        assertEquals("0.00MB", cache.getText().toString());
        assertEquals(settings.getString(R.string.cache_cleared_successfully), ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        // Feedback is asked for by its action; the screen that declares it answers.
        settings.findViewById(R.id.tv_advice).performClick();
        Intent advice = Shadows.shadowOf(settings).getNextStartedActivity();
        // The intent carries only an action, so the package manager resolves which declared
        // activity answers it. Its class name is set before the driver starts it.
        advice.setClassName(settings, settings.getPackageManager().resolveActivity(advice, 0).activityInfo.name);
        Activity feedback = driver.start(advice);
        assertEquals("ReportActivity", feedback.getClass().getSimpleName());
        assertTrue(AppDriver.visibleTexts(feedback).contains(feedback.getString(com.welnetro.kelo.R.string.feedback_an_help)));
        feedback.finish();

        settings.findViewById(R.id.tv_coreuser).performClick();
        // This row starts the customer service manager in place instead of opening a screen.
        assertTrue(CustomerServiceManagerImpl.getInstance().isStarted());
        settings.findViewById(R.id.tv_black_list).performClick();
        assertEquals("BlacklistActivity", started(settings));
        settings.findViewById(R.id.tv_share).performClick();
        assertEquals("InviteActivity", started(settings));

        // No password yet: the row opens setting one (type 2, the phone being bound).
        settings.findViewById(R.id.ll_set_password).performClick();
        // The password screen is started for a result, so it is read from the for-result queue.
        Intent password = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("RegisterOrForgetPasswordActivity", password.getComponent().getClassName().replaceAll(".*\\.", ""));
        assertEquals(2, password.getIntExtra("type", 0));

        settings.findViewById(R.id.tv_about_us).performClick();
        Activity about = driver.start(Shadows.shadowOf(settings).getNextStartedActivity());
        about.findViewById(R.id.tv_privacy_policies).performClick();
        Intent page = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals("CommonWebViewActivity", page.getComponent().getClassName().replaceAll(".*\\.", ""));
        assertTrue(page.getStringExtra("url").endsWith("/modules/rules/privacy.html"));
        about.finish();

        settings.findViewById(R.id.tv_login_out).performClick();
        // Logging out clears the session uid to 0 and stops customer service. The login screen is
        // started from the application, so it is read from the application's queue.
        assertEquals(0, UserSession.getInstance().getUid());
        assertFalse(CustomerServiceManagerImpl.getInstance().isStarted());
        assertEquals("LoginActivity", started(RuntimeEnvironment.getApplication()));
        assertTrue(settings.isFinishing());
    }

    /**
     * Reads the application's own started-intent queue, where screens started from the application
     * context land.
     */
    private static String started(android.app.Application app) {
        return Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void closingTheAccountAsksFirstThenRemovesItAndLogsOut() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900010511", "pw", "Me");
        AppDriver driver = new AppDriver();
        Activity settings = openSettings(driver, me);

        settings.findViewById(R.id.tv_cancellation_account).performClick();
        AppDriver.idle();
        // Cancelling the prompt must leave the server's account in place.
        ShadowDialog.getLatestDialog().findViewById(com.welnetro.kelo.R.id.tv_cancel).performClick();
        AppDriver.idle();
        assertEquals(me, server.account(me.getUid()));

        settings.findViewById(R.id.tv_cancellation_account).performClick();
        confirm();
        // Confirming makes a request, so the test waits for the session to clear; after that the
        // server no longer has the account.
        AppDriver.waitUntil(() -> UserSession.getInstance().getUid() == 0);
        assertNull(server.account(me.getUid()));
        assertTrue(settings.isFinishing());
    }
}
