package com.welnetro.kelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dravaren.common.PreferenceCache;
import com.dravaren.common.bean.AccountInfo;
import com.dravaren.common.manager.UserSession;
import com.google.gson.Gson;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.login.view.activity.LoginActivity;
import com.welnetro.standin.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the splash checks the stored account with the server and routes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Stores an account as a login leaves it, and restarts the session from it.
     */
    private static void storeAccount(Account account) {
        // Precondition: the uid and tokens are spliced into the JSON text as they are, so a quote
        // or backslash in a token would break the parse.
        AccountInfo info = new Gson().fromJson("{\"uid\":" + account.getUid() + ",\"access_token\":\""
                + account.getAccessToken() + "\",\"netEaseToken\":\"" + account.getNetEaseToken() + "\"}", AccountInfo.class);
        PreferenceCache.saveAccountInfo(info);
        UserSession.getInstance().restore();
    }

    @Test
    public void withoutStoredAccountTheSplashOpensLogin() {
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity screen = driver.settle();
        assertTrue(screen instanceof LoginActivity);
        // The login screen is recognised both by its type and by its phone-login label being among
        // the visible texts.
        assertTrue(AppDriver.visibleTexts(screen).contains("手机号登录"));
    }

    @Test
    public void storedAccountFetchesTicketUserAndInitThenOpensMain() {
        Account account = AppDriver.server().addAccount("13800000001", "pw", "Kelo");
        storeAccount(account);
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity screen = driver.settle();
        assertTrue(screen instanceof MainActivity);
        // The ticket the session holds must be one the server issued to this account's uid, which
        // shows that the ticket request ran with the stored token.
        assertEquals(account.getUid(), AppDriver.server().ticketOwner(UserSession.getInstance().getTicket()));
        assertEquals("Kelo", UserSession.getInstance().getUser().getNick());
        // The user carrying init data shows that the request chain reached its init step before
        // settle() returned.
        assertNotNull(UserSession.getInstance().getUser().getInitAfterLoginInfo());
        assertEquals("Kelo", PreferenceCache.getUserInfo().getNick());
    }

    @Test
    public void refusedTicketClearsTheSessionAndOpensLogin() {
        Account account = AppDriver.server().addAccount("13800000002", "pw", "Kelo");
        storeAccount(account);
        // The token is revoked after the account is stored, so the app starts with credentials
        // that the server now refuses.
        AppDriver.server().revokeToken(account.getUid());
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity screen = driver.settle();
        assertTrue(screen instanceof LoginActivity);
        assertNull(PreferenceCache.getAccountInfo());
        // A uid of 0 shows that the in-memory session was reset too, not only the cache.
        assertEquals(0, UserSession.getInstance().getUid());
    }
}
