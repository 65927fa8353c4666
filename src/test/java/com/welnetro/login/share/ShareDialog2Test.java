package com.welnetro.login.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dravaren.common.bean.ShareInfo;
import com.dravaren.common.event.NumberEvent;
import com.dravaren.common.event.ShareEvent;
import com.welnetro.kelo.AppDriver;
import com.welnetro.login.R;
import com.welnetro.standin.Account;
import com.yizhuan.net.bus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet that a posted ShareEvent opens on the screen in front.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialog2Test {

    /**
     * Posts the event and runs the main thread so the screen can add the sheet. It returns the
     * first ShareDialog2 among the activity's fragments and fails if none was added.
     */
    private static ShareDialog2 openSheet(FragmentActivity screen, ShareInfo info, long dynamicId) {
        RxBus.get().post(new ShareEvent(info, dynamicId));
        AppDriver.idle();
        for (Object fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShareDialog2) {
                return (ShareDialog2) fragment;
            }
        }
        throw new AssertionError("no share sheet");
    }

    @Test
    public void sharingADynamicToAnInstalledAppCountsItAndCopyLinkCopiesTheLink() {
        // An app's option is expected to be enabled only when the app is installed: WeChat's
        // package is installed here, while QQ's never is.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Account account = AppDriver.server().addAccount("13800000201", "pw", "Sharer");
        long dynamicId = AppDriver.server().addDynamic(account.getUid(), "hello", AppDriver.server().baseUrl() + "files/kelo_wx.png");
        AppDriver.storeAccount(account);
        AppDriver driver = new AppDriver();
        driver.launch();
        FragmentActivity main = (FragmentActivity) driver.settle();
        List<Integer> shares = new ArrayList<>();
        // The subscription is made before any tap, so the first NumberEvent after the WeChat share
        // is caught; its value is expected to be 0.
        RxBus.get().toObservable(NumberEvent.class).subscribe(event -> shares.add(event.getValue()));
        String link = AppDriver.server().baseUrl() + "modules/work-details/index.html?id=" + dynamicId + "&shareUid=" + account.getUid();
        ShareInfo info = new ShareInfo("分享Sharer的动态", "hello", link, null, 1, 0);

        View sheet = openSheet(main, info, dynamicId).getView();
        assertTrue(sheet.findViewById(R.id.tv_wechat).isEnabled());
        assertFalse(sheet.findViewById(R.id.tv_qq).isEnabled());
        sheet.findViewById(R.id.tv_wechat).performClick();
        // The share is counted asynchronously, so the test waits for the event instead of
        // asserting right after the click.
        AppDriver.waitUntil(() -> !shares.isEmpty());
        assertEquals(0, (int) shares.get(0));
        assertEquals(1, AppDriver.server().dynamic(dynamicId).get("shareCount"));

        // Each option is tapped on a freshly opened sheet built from a new ShareInfo.
        sheet = openSheet(main, new ShareInfo("分享Sharer的动态", "hello", link, null, 1, 0), dynamicId).getView();
        sheet.findViewById(R.id.tv_replication_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is read from the clip item's URI, not its text, so the copied clip must hold a
        // URI.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getUri().toString());

        sheet = openSheet(main, new ShareInfo("分享Sharer的动态", "hello", link, null, 1, 0), dynamicId).getView();
        sheet.findViewById(R.id.tv_report).performClick();
        // The report screen is matched by class name only and never started; its intent must carry
        // the dynamic's id under dynamicId.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.netease.nim.uikit.expand.view.activity.ReportActivity", report.getComponent().getClassName());
        assertEquals(dynamicId, report.getLongExtra("dynamicId", 0));
    }
}
