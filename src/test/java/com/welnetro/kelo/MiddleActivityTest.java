/*
 * Checks that opening the splash screen with a deep link carrying an invitation code ends on the
 * login screen. The code from the link must also be kept in the preference cache.
 */
package com.welnetro.kelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.dravaren.common.PreferenceCache;
import com.welnetro.kelo.view.activity.SplashActivity;
import com.welnetro.login.view.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An invitation link opens the app; the deep-link SDK hands it to MiddleActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MiddleActivityTest {

    @Test
    public void anInvitationLinkKeepsItsCodeForTheProfile() {
        AppDriver.server();
        AppDriver driver = new AppDriver();
        // The intent gets an explicit class so that start() can read the component's class name;
        // the InvitationCode parameter of the link is the value later read back from the cache.
        driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("kelo://linkedme?InvitationCode=INV7"))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertTrue(driver.settle() instanceof LoginActivity);
        assertEquals("INV7", PreferenceCache.getInvitationCode());
    }
}
