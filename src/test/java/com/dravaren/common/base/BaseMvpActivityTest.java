/*
 * Checks two shared screen behaviours. A presenter's showProgressDialog and dismissDialog open and
 * close a ProgressDialog on its screen. A ShareEvent posted on the bus opens ShareDialog2 only on
 * the resumed screen, not on a paused one behind it.
 */
package com.dravaren.common.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dravaren.common.bean.ShareInfo;
import com.dravaren.common.event.ShareEvent;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.welnetro.kelo.AppDriver;
import com.welnetro.login.share.ShareDialog2;
import com.yizhuan.net.bus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What every screen does for the presenters and pages: the waiting dialog and the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMvpActivityTest {

    /**
     * The share sheet is a dialog fragment, so it is found among the screen's fragments by type.
     */
    private static boolean hasShareSheet(FragmentActivity screen) {
        return screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareDialog2);
    }

    @Test
    public void thePresentersShowAndHideStringsShowAndHideTheWaitingDialog() {
        AppDriver driver = new AppDriver();
        driver.launch();
        // settle returns the screen in front after launch, expected to be a BaseMvpActivity with a
        // presenter.
        BaseMvpActivity<?, ?> screen = (BaseMvpActivity<?, ?>) driver.settle();
        BaseMvpPresenter<?> presenter = (BaseMvpPresenter<?>) screen.getMvpPresenter();

        presenter.showProgressDialog();
        AppDriver.idle();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
        assertTrue(AppDriver.visibleTexts(waiting.getWindow().getDecorView()).contains("加载中…"));

        presenter.dismissDialog();
        // Dismissal may happen after a posted message, so the check waits instead of asserting at
        // once.
        AppDriver.waitUntil(() -> !waiting.isShowing());
    }

    @Test
    public void onlyTheScreenInFrontOpensTheShareSheet() {
        Intent page = new Intent().putExtra("url", AppDriver.server().baseUrl() + "modules/rules/privacy.html");
        ActivityController<CommonWebViewActivity> back = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup();
        // Pausing the first page makes the second, created after it, the only resumed screen.
        back.pause();
        ActivityController<CommonWebViewActivity> front = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup();

        // Both pages receive the same bus event; only the front one should react.
        RxBus.get().post(new ShareEvent(new ShareInfo("标题", "内容", "https://share.example/?id=1")));
        AppDriver.idle();
        assertTrue(hasShareSheet(front.get()));
        assertFalse(hasShareSheet(back.get()));
    }
}
