/*
 * Tests the carrier quick-login screens on the official channel, with the SIM's number and
 * operator set through the shadow TelephonyManager. One test logs in with one tap on the SIM's
 * number. Another shows the fallback to phone login when there is no number. The third binds a
 * phone to a WeChat-only account on the telecom screen; the first attempt is refused because that
 * number belongs to another account.
 */
package com.welnetro.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dravaren.common.manager.UserSession;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.login.R;
import com.welnetro.standin.Account;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * One-tap login and binding with the carrier's token, on a channel that offers them.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest {

    /**
     * Shadow of the system TelephonyManager, fetched afresh in setUp before each test.
     */
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The official channel is set before any activity starts, and under it the phone button
        // leads to QuickLoginActivity.
        BasicConfig.INSTANCE.init(app, "official", null, null, null);
        telephony = Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void oneTapLogsInWithTheSimsNumber() {
        Account account = AppDriver.server().addAccount("86-13800002001", "x", "Kelo");
        // The SIM's line number, written with plus and country code, corresponds to the account
        // stored as 86-13800002001.
        telephony.setLine1Number("+8613800002001");
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.settle().findViewById(R.id.ll_phone_login).performClick();
        Activity screen = driver.settle();
        assertTrue(screen instanceof QuickLoginActivity);
        // The shown number is masked: +86, the first three digits, four stars, then the last four
        // digits.
        assertTrue(AppDriver.visibleTexts(screen).contains("+86138****2001"));
        screen.findViewById(R.id.tv_one_tap).performClick();
        assertTrue(driver.settle() instanceof MainActivity);
        assertEquals(account.getUid(), UserSession.getInstance().getUid());
    }

    @Test
    public void withoutASimNumberTheScreenOffersPhoneLogin() {
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.settle().findViewById(R.id.ll_phone_login).performClick();
        Activity screen = driver.settle();
        assertTrue(AppDriver.visibleTexts(screen).contains(screen.getString(R.string.quick_login_unavailable)));
        // With no number the one-tap button is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_one_tap).getVisibility());
        screen.findViewById(R.id.tv_other_phone).performClick();
        assertTrue(driver.settle() instanceof PhoneLoginActivity);
    }

    @Test
    public void telecomAutoBindRefusesANumberBoundElsewhereThenBindsTheNewOne() {
        AppDriver.server().addAccount("86-13800002002", "x", "Other");
        // This account has no phone and is reachable only through its WeChat link, so login
        // continues to binding.
        Account account = AppDriver.server().addAccount(null, null, "Kelo");
        AppDriver.server().linkThirdParty(account.getUid(), 1, "wx-bind");
        LoginActivityTest.install("com.tencent.mm");
        ShareSDK.getPlatform(Wechat.NAME).getDb().putUserId("wx-bind");
        // A telecom operator name leads to TelecomQuickLoginActivity instead of the general
        // quick-login screen.
        telephony.setNetworkOperatorName("中国电信");
        telephony.setLine1Number("13800002002");
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.settle().findViewById(R.id.iv_wechat).performClick();
        Activity screen = driver.settle();
        assertTrue(screen instanceof TelecomQuickLoginActivity);
        View oneTap = screen.findViewById(R.id.tv_one_tap);
        assertEquals(screen.getString(R.string.quick_bind), ((TextView) oneTap).getText().toString());
        AppDriver.waitUntil(oneTap::isEnabled);
        // The number changes only after the button is enabled. The first tap is still refused as
        // bound elsewhere, matching 13800002002, which the account Other owns. After the refusal
        // the button is enabled again, and the second tap binds 13800002003.
        telephony.setLine1Number("13800002003");
        oneTap.performClick();
        AppDriver.waitUntil(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.waitUntil(oneTap::isEnabled);
        oneTap.performClick();
        assertTrue(driver.settle() instanceof MainActivity);
        // The bound phone is stored as the country code, a hyphen, then the number.
        assertEquals("86-13800002003", AppDriver.server().account(account.getUid()).getPhone());
    }
}
