/*
 * Tests phone and password login and provides helpers that other tests use. openPhoneLogin
 * launches the app and taps the phone button, fullPhone builds the phone string the server stores,
 * and type sets an EditText. Accounts are added after the screen opens because fullPhone needs the
 * area code the screen shows.
 */
package com.welnetro.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dravaren.common.manager.UserSession;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.login.R;
import com.welnetro.standin.Account;
import com.yizhuan.xchat_android_library.utils.crypto.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Phone and password login, reached from the login hub's phone button.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    /**
     * Opens the phone login screen from the app's start and waits for its area code.
     */
    static Activity openPhoneLogin(AppDriver driver) {
        driver.launch();
        driver.settle().findViewById(R.id.ll_phone_login).performClick();
        Activity screen = driver.settle();
        TextView areaCode = screen.findViewById(R.id.tv_area_code);
        // The area code arrives asynchronously; a length above one means more than the plus sign
        // is shown.
        AppDriver.waitUntil(() -> areaCode.length() > 1);
        return screen;
    }

    /**
     * The phone as the app sends it: the shown area code without "+", "-", the number.
     */
    static String fullPhone(Activity screen, String number) {
        // With area code +44 and number 7700900123, this gives 44-7700900123.
        return ((TextView) screen.findViewById(R.id.tv_area_code)).getText().toString().substring(1) + "-" + number;
    }

    /**
     * Throws ClassCastException if the view is not an EditText. setText fires the field's text
     * watchers as typing would.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void phoneAndPasswordLogInAndOpenMain() {
        AppDriver driver = new AppDriver();
        Activity screen = openPhoneLogin(driver);
        assertTrue(screen instanceof PhoneLoginActivity);
        // The server keeps the password as CryptoUtils.encrypt output, so login with the typed
        // plain password only succeeds if the app encrypts it the same way.
        Account account = AppDriver.server().addAccount(fullPhone(screen, "7700900123"), CryptoUtils.encrypt("secret1"), "Kelo");
        type(screen, R.id.et_phone, "7700900123");
        type(screen, R.id.et_password, "secret1");
        screen.findViewById(R.id.tv_login).performClick();
        assertTrue(driver.settle() instanceof MainActivity);
        assertEquals(account.getUid(), UserSession.getInstance().getUid());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        AppDriver driver = new AppDriver();
        Activity screen = openPhoneLogin(driver);
        AppDriver.server().addAccount(fullPhone(screen, "7700900124"), CryptoUtils.encrypt("secret1"), "Kelo");
        type(screen, R.id.et_phone, "7700900124");
        type(screen, R.id.et_password, "secret2");
        screen.findViewById(R.id.tv_login).performClick();
        // The toast carries the server's message for a wrong password, and the phone login screen
        // stays on top.
        AppDriver.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(driver.settle() instanceof PhoneLoginActivity);
    }
}
