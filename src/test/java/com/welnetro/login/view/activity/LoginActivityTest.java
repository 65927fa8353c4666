/*
 * Tests the login hub from app launch. It covers WeChat login of a linked account, a cancelled
 * WeChat login and a missing QQ client, guest entry, accepting or refusing the agreement dialog,
 * and the customer-service QR saved to the gallery. Static helpers install packages into the
 * shadow package manager and find or click views inside shown dialogs; other test classes reuse
 * install, dialogView and clickDialog. Third-party login is steered through the ShareSDK platform
 * database: a stored user id is what WeChat reports back, and a null one leads to the cancel
 * toast.
 */
package com.welnetro.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.dravaren.common.PreferenceCache;
import com.dravaren.common.manager.UserSession;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.login.R;
import com.welnetro.standin.Account;
import com.yizhuan.xchat_android_library.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The login hub: third-party and guest entry, the agreement, the customer-service QR.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Registers a package with the shadow package manager, so code that checks whether a client
     * such as WeChat is installed finds it.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The view of the top showing dialog that has one with this id, or null.
     */
    static View dialogView(int id) {
        // Idles first so that dialogs posted by the last action are shown before the search.
        AppDriver.idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog backwards, so the topmost dialog that has the id wins.
        // Dismissed dialogs stay in the shadow's list and are skipped by the isShowing check.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).findViewById(id);
            if (dialogs.get(i).isShowing() && view != null) {
                return view;
            }
        }
        return null;
    }

    static void clickDialog(int id) {
        // Throws NullPointerException when no showing dialog has the id.
        dialogView(id).performClick();
        AppDriver.idle();
    }

    @Test
    public void wechatLoginOfALinkedAccountOpensMain() {
        Account account = AppDriver.server().addAccount("86-13800001001", "x", "Kelo");
        // Links third-party type 1 with id wx-1 to the account; the ShareSDK database below
        // reports the same id, so login finds this account.
        AppDriver.server().linkThirdParty(account.getUid(), 1, "wx-1");
        install("com.tencent.mm");
        ShareSDK.getPlatform(Wechat.NAME).getDb().putUserId("wx-1");
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.settle().findViewById(R.id.iv_wechat).performClick();
        assertTrue(driver.settle() instanceof MainActivity);
        assertEquals(account.getUid(), UserSession.getInstance().getUid());
        assertEquals("Kelo", UserSession.getInstance().getUser().getNick());
    }

    @Test
    public void cancelledOrMissingClientsToastAndKeepTheLoginScreen() {
        install("com.tencent.mm");
        // A null user id makes the WeChat login end with the cancel toast.
        ShareSDK.getPlatform(Wechat.NAME).getDb().putUserId(null);
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity login = driver.settle();
        login.findViewById(R.id.iv_wechat).performClick();
        AppDriver.waitUntil(() -> "登录取消".equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.iv_qq).performClick();
        // QQ is not installed in this test, so its button gives the not-installed toast.
        AppDriver.waitUntil(() -> "QQ未安装".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(driver.settle() instanceof LoginActivity);
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void goForAWalkOpensMainAsAGuest() {
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.settle().findViewById(R.id.tv_go_for_a_walk).performClick();
        assertTrue(driver.settle() instanceof MainActivity);
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void agreeingDismissesTheAgreementForGood() {
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity login = driver.settle();
        // The agreement dialog shows on the first launch; its confirm button dismisses it.
        clickDialog(R.id.tv_sure);
        assertNull(dialogView(R.id.tv_sure));
        assertFalse(PreferenceCache.isShowAgreementDialog());
        login.finish();
        // Relaunching checks that the choice persisted: no agreement dialog appears the second
        // time.
        driver.launch();
        driver.settle();
        assertNull(dialogView(R.id.tv_sure));
    }

    @Test
    public void disagreeingClosesTheApp() {
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity login = driver.settle();
        clickDialog(R.id.tv_cancel);
        assertTrue(login.isFinishing());
        // Refusing finishes the login screen and leaves no activity on top.
        assertEquals(null, driver.current());
    }

    @Test
    public void customerServiceSavesTheQrToTheGalleryAndToastsWithoutWechat() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity login = driver.settle();
        // The first tv_sure accepts the agreement; the second, after the tap below, confirms the
        // customer-service dialog.
        clickDialog(R.id.tv_sure);
        login.findViewById(R.id.ll_customer_service).performClick();
        clickDialog(R.id.tv_sure);
        String noWechat = login.getString(R.string.no_wechat_installed);
        // WeChat is not installed here, so after saving the QR the app shows the no-WeChat toast.
        AppDriver.waitUntil(() -> noWechat.equals(ShadowToast.getTextOfLatestToast()));
        File qr = new File(FileUtils.getFilePath("/DCIM/Camera/kelo/", "kelo_wx"));
        assertTrue(qr.length() > 0);
        // The first broadcast is a media scanner request for the saved file, which adds it to the
        // gallery.
        Intent scan = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(qr.getPath(), scan.getData().getPath());
    }
}
