/*
 * Starts the WeChat callback activity with the extras WeChat would send and checks two command
 * types. A request opens the splash screen, and a message shows its extInfo text as a toast.
 */
package com.welnetro.kelo.wxapi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat calling back into the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Each call builds a new AppDriver, which also closes screens left open before. The extInfo
     * extra is put only when one is given.
     */
    private static Activity fromWechat(int command, String extInfo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", command);
        if (extInfo != null) {
            intent.putExtra("_wxappextendobject_extInfo", extInfo);
        }
        return new AppDriver().start(intent);
    }

    @Test
    public void aRequestOpensTheAppAndAMessageIsToasted() {
        fromWechat(3, null);
        // The started intent is taken from the application's record of started activities instead
        // of through settle(), so the splash is never actually run.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        fromWechat(4, "来自微信的消息");
        assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
    }
}
