/*
 * Covers the four modes of the register or reset screen. Registration and password reset are
 * reached from phone login; setting a password, and setting one while binding a phone, are started
 * directly with a type extra, as settings would. getCode taps get code and reads the code the test
 * server issued for that phone and code type. logIn fills UserSession with the account so the
 * settings modes have a user. The tests use code type 1 for registration, 3 for reset and
 * set-password, and 4 for binding, and screen types 2 and 4.
 */
package com.welnetro.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dravaren.common.bean.AccountInfo;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;
import com.google.gson.Gson;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.login.R;
import com.welnetro.standin.Account;
import com.yizhuan.xchat_android_library.utils.crypto.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Register, reset a forgotten password (from phone login), set a password and set + bind (from
 * the settings).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterOrForgetPasswordActivityTest {

    /**
     * Toast text shown once a code has been sent; getCode waits for it before reading the code.
     */
    private static final String SENT = "验证码已发送";

    /**
     * Shorthand for the phone login helper of the same name.
     */
    static void type(Activity screen, int id, String text) {
        PhoneLoginActivityTest.type(screen, id, text);
    }

    /**
     * Taps "get code" and waits for the toast; returns the code the server sent.
     */
    static String getCode(Activity screen, String phone, int type) {
        // Clears earlier toasts so that an old sent message cannot end the wait before this
        // request's toast appears.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_get_code).performClick();
        AppDriver.waitUntil(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
        // Reads the code the server issued for this phone and code type; the phone must be in the
        // full code-hyphen-number form.
        return AppDriver.server().smsCode(phone, type);
    }

    /**
     * A logged-in session of this account, as the settings screen has it.
     */
    static void logIn(Account account) {
        // Builds a map whose keys match the session beans' JSON fields, then round-trips it
        // through Gson so that AccountInfo and UserInfo are filled from the same values.
        Map<String, Object> user = new HashMap<>();
        user.put("uid", account.getUid());
        user.put("access_token", account.getAccessToken());
        user.put("netEaseToken", account.getNetEaseToken());
        user.put("nick", account.getNick());
        user.put("phone", account.getPhone());
        user.put("isBindPhone", account.isBindPhone());
        Gson gson = new Gson();
        // Separate fromJson calls give the account bean and the user bean their own objects.
        UserSession.getInstance().setAccount(gson.fromJson(gson.toJson(user), AccountInfo.class));
        UserSession.getInstance().setUser(gson.fromJson(gson.toJson(user), UserInfo.class));
    }

    @Test
    public void registerWithAnSmsCodeThenCompleteTheProfile() {
        AppDriver driver = new AppDriver();
        Activity phoneLogin = PhoneLoginActivityTest.openPhoneLogin(driver);
        String phone = PhoneLoginActivityTest.fullPhone(phoneLogin, "7700900200");
        phoneLogin.findViewById(R.id.tv_register).performClick();
        Activity screen = driver.settle();
        assertTrue(screen instanceof RegisterOrForgetPasswordActivity);
        type(screen, R.id.et_phone, "7700900200");
        // A wrong code is rejected with the server's message before a real code is requested.
        type(screen, R.id.et_code, "000000");
        type(screen, R.id.et_password, "secret1");
        screen.findViewById(R.id.tv_register).performClick();
        AppDriver.waitUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.et_code, getCode(screen, phone, 1));
        screen.findViewById(R.id.tv_register).performClick();
        // A new account has no profile yet, so registration opens profile completion, already
        // logged in.
        assertTrue(driver.settle() instanceof PersonalInformationRegistrationActivity);
        Account account = AppDriver.server().accountByPhone(phone);
        assertEquals(CryptoUtils.encrypt("secret1"), account.getPassword());
        assertEquals(account.getUid(), UserSession.getInstance().getUid());
    }

    @Test
    public void resetAForgottenPasswordChecksTheConfirmationAndLogsIn() {
        AppDriver driver = new AppDriver();
        Activity phoneLogin = PhoneLoginActivityTest.openPhoneLogin(driver);
        String phone = PhoneLoginActivityTest.fullPhone(phoneLogin, "7700900201");
        Account account = AppDriver.server().addAccount(phone, CryptoUtils.encrypt("old-pw"), "Kelo");
        phoneLogin.findViewById(R.id.tv_forget_password).performClick();
        Activity screen = driver.settle();
        type(screen, R.id.et_phone, "7700900201");
        type(screen, R.id.et_code, getCode(screen, phone, 3));
        type(screen, R.id.et_password, "new-pw1");
        type(screen, R.id.et_confirm_password, "new-pw2");
        screen.findViewById(R.id.tv_register).performClick();
        // The mismatch toast appears without waiting, before any request is made.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_confirm_password, "new-pw1");
        screen.findViewById(R.id.tv_register).performClick();
        assertTrue(driver.settle() instanceof MainActivity);
        // The reset stored the new password in encrypted form and logged the user in.
        assertEquals(CryptoUtils.encrypt("new-pw1"), account.getPassword());
        assertEquals(account.getUid(), UserSession.getInstance().getUid());
    }

    @Test
    public void settingsSetThePasswordOfABoundPhone() {
        Account account = AppDriver.server().addAccount("86-13800003001", null, "Kelo");
        logIn(account);
        AppDriver driver = new AppDriver();
        // Type 2 sets a password for the logged-in user's bound phone.
        Activity screen = driver.start(new Intent(RuntimeEnvironment.getApplication(), RegisterOrForgetPasswordActivity.class).putExtra("type", 2));
        AppDriver.waitUntil(() -> screen.<android.widget.TextView>findViewById(R.id.tv_area_code).length() > 1);
        // The bound phone comes from the session and is shown, so no phone is typed in this mode.
        assertTrue(AppDriver.visibleTexts(screen).contains("86-13800003001"));
        type(screen, R.id.et_code, getCode(screen, "86-13800003001", 3));
        type(screen, R.id.et_password, "secret1");
        type(screen, R.id.et_confirm_password, "secret1");
        screen.findViewById(R.id.tv_register).performClick();
        // The settings modes finish with RESULT_OK instead of opening another screen.
        AppDriver.waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals(CryptoUtils.encrypt("secret1"), account.getPassword());
    }

    @Test
    public void settingsSetAPasswordAndBindAPhone() {
        // The account has neither phone nor password, so this mode binds one and sets the other.
        Account account = AppDriver.server().addAccount(null, null, "Kelo");
        logIn(account);
        AppDriver driver = new AppDriver();
        // Type 4 asks for a phone to bind as well as a password.
        Activity screen = driver.start(new Intent(RuntimeEnvironment.getApplication(), RegisterOrForgetPasswordActivity.class).putExtra("type", 4));
        AppDriver.waitUntil(() -> screen.<android.widget.TextView>findViewById(R.id.tv_area_code).length() > 1);
        String phone = PhoneLoginActivityTest.fullPhone(screen, "7700900202");
        type(screen, R.id.et_phone, "7700900202");
        type(screen, R.id.et_code, getCode(screen, phone, 4));
        type(screen, R.id.et_password, "secret1");
        type(screen, R.id.et_confirm_password, "secret1");
        screen.findViewById(R.id.tv_register).performClick();
        AppDriver.waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // The server stored the bound phone in full form, area code included.
        assertEquals(phone, account.getPhone());
        assertEquals(CryptoUtils.encrypt("secret1"), account.getPassword());
    }
}
