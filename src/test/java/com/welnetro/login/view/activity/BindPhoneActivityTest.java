/*
 * Covers the bind-phone screen on two paths. In the first, a WeChat login of an account with no
 * phone opens the screen with skipping allowed. There a phone already used by another account is
 * refused with a toast, and a free phone binds, sets the password and opens the main screen. In
 * the second, an account without a nickname is logged in and the screen started directly; skipping
 * is hidden and the verified phone and code are passed on to the profile registration screen.
 */
package com.welnetro.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.login.R;
import com.welnetro.standin.Account;
import com.yizhuan.xchat_android_library.utils.crypto.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Binding a phone, asked for after a login of an account without one.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    /**
     * Delegates to the phone-login test's helper so that fields on both screens are filled the
     * same way.
     */
    static void type(Activity screen, int id, String text) {
        PhoneLoginActivityTest.type(screen, id, text);
    }

    @Test
    public void aLoginWithoutPhoneBindsAFreePhoneAndOpensMain() {
        // The account has no phone and no password, so it can be reached only through the
        // third-party link made next, with type 1 and the id that ShareSDK is given below.
        Account account = AppDriver.server().addAccount(null, null, "Kelo");
        AppDriver.server().linkThirdParty(account.getUid(), 1, "wx-nophone");
        // WeChat is installed and ShareSDK's WeChat store is given the linked user id, so tapping
        // the WeChat button logs in as this account.
        LoginActivityTest.install("com.tencent.mm");
        ShareSDK.getPlatform(Wechat.NAME).getDb().putUserId("wx-nophone");
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.settle().findViewById(R.id.iv_wechat).performClick();
        Activity screen = driver.settle();
        assertTrue(screen instanceof BindPhoneActivity);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_skip).getVisibility());
        // The wait is for the area code to hold more than one character before full phone numbers
        // are built from it.
        AppDriver.waitUntil(() -> screen.<android.widget.TextView>findViewById(R.id.tv_area_code).length() > 1);

        // The full number is built from the area code on screen and the local digits, and another
        // account claims it first so that binding it must fail.
        String taken = PhoneLoginActivityTest.fullPhone(screen, "7700900300");
        AppDriver.server().addAccount(taken, null, "Other");
        type(screen, R.id.et_phone, "7700900300");
        // A code is requested for the full phone with code type 4, the same type that the second
        // test expects to be used up.
        type(screen, R.id.et_code, RegisterOrForgetPasswordActivityTest.getCode(screen, taken, 4));
        type(screen, R.id.et_password, "secret1");
        screen.findViewById(R.id.tv_register).performClick();
        // The taken number must be refused with this toast, and the screen stays open for the
        // second attempt.
        AppDriver.waitUntil(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));

        String phone = PhoneLoginActivityTest.fullPhone(screen, "7700900301");
        // The password is not typed again here; the value kept from the refused attempt is the one
        // expected to be saved.
        type(screen, R.id.et_phone, "7700900301");
        type(screen, R.id.et_code, RegisterOrForgetPasswordActivityTest.getCode(screen, phone, 4));
        screen.findViewById(R.id.tv_register).performClick();
        assertTrue(driver.settle() instanceof MainActivity);
        assertEquals(phone, account.getPhone());
        assertEquals(CryptoUtils.encrypt("secret1"), account.getPassword());
    }

    @Test
    public void withoutANicknameTheCodeIsCheckedAndTheProfileComesNext() {
        // This account has no phone, no password and no nickname; the missing nickname is what
        // should send it on to the profile screen.
        Account account = AppDriver.server().addAccount(null, null, null);
        RegisterOrForgetPasswordActivityTest.logIn(account);
        AppDriver driver = new AppDriver();
        // The screen is opened through its own start method, and settle() picks up the intent it
        // starts.
        BindPhoneActivity.start(RuntimeEnvironment.getApplication(), 1);
        Activity screen = driver.settle();
        // Skipping is hidden on this path, unlike after the WeChat login.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_skip).getVisibility());
        String phone = PhoneLoginActivityTest.fullPhone(screen, "7700900302");
        type(screen, R.id.et_phone, "7700900302");
        String code = RegisterOrForgetPasswordActivityTest.getCode(screen, phone, 4);
        type(screen, R.id.et_code, code);
        type(screen, R.id.et_password, "secret1");
        screen.findViewById(R.id.tv_register).performClick();
        Activity profile = driver.settle();
        assertTrue(profile instanceof PersonalInformationRegistrationActivity);
        assertEquals(phone, profile.getIntent().getStringExtra("phone"));
        assertEquals(code, profile.getIntent().getStringExtra("code"));
        // No code being left for the phone shows that the code was checked and used up before the
        // profile screen opened.
        assertNull(AppDriver.server().smsCode(phone, 4));
    }
}
