/*
 * Starts each of seven older sign-up activities in turn with a phone extra and a UserInfo extra.
 * For each one it checks that some text is visible, which fails if the layout did not inflate or
 * bind.
 */
package com.welnetro.login.view.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.dravaren.common.bean.UserInfo;
import com.welnetro.kelo.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older sign-up screens that nothing opens: each builds its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacySignUpScreensTest {

    @Test
    public void eachScreenInflatesItsLayout() {
        UserInfo userInfo = new UserInfo();
        userInfo.setPhone("86-13800007001");
        // Calls server() before any screen starts, so it is set up before a screen can reach it.
        AppDriver.server();
        AppDriver driver = new AppDriver();
        for (Class<?> screen : new Class<?>[]{InputPasswordActivity.class, VerificationCodeActivity.class,
                SetNewPasswordActivity.class, InputNickActivity.class, ChooseSexActivity.class,
                SetPasswordActivity.class, FirstUploadVideoActivity.class}) {
            Activity activity = driver.start(new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("phone", "86-13800007001").putExtra("userInfo", userInfo));
            AppDriver.idle();
            // The class name is the assertion message, so a failure names the screen that showed
            // no text.
            assertFalse(screen.getName(), AppDriver.visibleTexts(activity).isEmpty());
        }
    }
}
