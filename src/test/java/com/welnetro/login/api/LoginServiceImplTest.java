package com.welnetro.login.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dravaren.common.PreferenceCache;
import com.dravaren.common.event.IdEvent;
import com.dravaren.common.manager.UserSession;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.StatusCode;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.login.view.activity.LoginActivity;
import com.welnetro.standin.Account;
import com.yizhuan.net.bus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaving the session: logout from the settings, and the IM server's kick or ban.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceImplTest {

    @Test
    public void logoutAndTheImKickClearTheSessionAndReturnToLogin() {
        Account account = AppDriver.server().addAccount("86-13800005001", "x", "Kelo");
        AppDriver.storeAccount(account);
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity main = driver.settle();
        assertTrue(main instanceof MainActivity);

        // logout() is called directly rather than through a settings screen; settle() then follows
        // the screens it starts.
        LoginServiceImpl.getInstance().logout();
        assertTrue(driver.settle() instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertNull(PreferenceCache.getAccountInfo());
        assertFalse(UserSession.getInstance().isLoggedIn());

        // A second login, then the IM server kicks it: one event, one way out.
        AppDriver.storeAccount(account);
        // Storing the account again and relaunching on the same driver stands in for a fresh
        // login.
        driver.launch();
        main = driver.settle();
        assertTrue(main instanceof MainActivity);
        List<IdEvent> events = new ArrayList<>();
        // The subscription is made only after the second main screen has settled, so only events
        // raised by the kick are counted.
        RxBus.get().toObservable(IdEvent.class).subscribe(events::add);
        ImServer.setStatus(StatusCode.KICKOUT);
        Activity screen = driver.settle();
        assertTrue(screen instanceof LoginActivity);
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).getId());
        assertTrue(main.isFinishing());
        // current() is the newest started screen that is not finishing, so this shows that nothing
        // was opened over the login screen.
        assertEquals(screen, driver.current());
        assertFalse(UserSession.getInstance().isLoggedIn());
        // The toast is compared with the app's string resource, so the check follows the resource
        // instead of fixed wording.
        assertEquals(main.getString(com.welnetro.kelo.R.string.session_kicked_out), ShadowToast.getTextOfLatestToast());

        // A ban ends the session with its own word.
        AppDriver.storeAccount(account);
        driver.launch();
        main = driver.settle();
        assertTrue(main instanceof MainActivity);
        // The ban is expected to take the same way out as the kick; only the toast's string
        // resource differs.
        ImServer.setStatus(StatusCode.FORBIDDEN);
        assertTrue(driver.settle() instanceof LoginActivity);
        assertEquals(main.getString(com.welnetro.kelo.R.string.session_forbidden), ShadowToast.getTextOfLatestToast());
    }
}
