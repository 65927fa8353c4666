package com.evveza.personal.view.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The personal video card, which nothing in the app starts, opened by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    @Test
    public void showsTheUsersCardFromTheServer() {
        Account me = AppDriver.server().addAccount("13900010801", "pw", "Mira");
        String url = AppDriver.server().baseUrl() + "files/music/3.wav";
        AppDriver.server().addVideo(me.getUid(), url, url);
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        Activity personal = driver.start(new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class));
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(personal).contains("Mira"));
        assertTrue(personal instanceof PersonalActivity);
    }
}
