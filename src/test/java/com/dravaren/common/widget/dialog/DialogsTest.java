/*
 * Shows each dialog shared by the screens on top of a launched activity, clicks its controls, and
 * checks the texts shown, the callbacks fired and whether the dialog closed. Callbacks from all
 * the dialogs in a test go into one list, so the order of its entries follows the order of the
 * clicks.
 */
package com.dravaren.common.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dravaren.common.dialog.OkCancelDialog;
import com.welnetro.kelo.AppDriver;
import com.yizhuan.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dialogs the screens share open with their layouts and call back.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Launches the app and returns whichever fragment activity it settles on, used only as a host
     * for dialogs.
     */
    private static FragmentActivity screen() {
        AppDriver driver = new AppDriver();
        driver.launch();
        return (FragmentActivity) driver.settle();
    }

    /**
     * Searches depth-first for the first TextView whose text equals the given string, and returns
     * null when none matches.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // A view that is not a ViewGroup ends the loop at once, so leaves are tested only against
        // the text.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void confirmAndOkCancelDialogsCallBackWithTheirChoice() {
        FragmentActivity screen = screen();
        List<String> calls = new ArrayList<>();
        // The dialog is built with no first argument and an empty third one, and its listener
        // records which choice was made.
        CommonConfirmDialog confirm = CommonConfirmDialog.newInstance(null, "确定删除吗？", "", "我知道了")
                .setListener(new CommonConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {
                        calls.add("cancel");
                    }

                    @Override
                    public void onSure() {
                        calls.add("sure");
                    }
                });
        confirm.show(screen, null);
        AppDriver.idle();
        // Only two texts appear: the question and the given button label.
        assertEquals(Arrays.asList("确定删除吗？", "我知道了"), AppDriver.visibleTexts(confirm.getView()));
        confirm.getView().findViewById(R.id.tv_sure).performClick();
        AppDriver.idle();
        // A tap on sure both calls onSure and removes the dialog fragment.
        assertFalse(confirm.isAdded());

        OkCancelDialog question = OkCancelDialog.newInstance("退出登录？", "退出", "再想想");
        question.setListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onOk() {
                calls.add("ok");
            }
        });
        question.show(screen, null);
        AppDriver.idle();
        // This dialog cannot be dismissed by back or an outside tap, so one of its buttons must be
        // used.
        assertFalse(question.isCancelable());
        // Its visible texts come in layout order: the question, then the cancel label, then the ok
        // label.
        assertEquals(Arrays.asList("退出登录？", "再想想", "退出"), AppDriver.visibleTexts(question.getView()));
        question.getView().findViewById(R.id.tv_sure).performClick();
        // The cancel callbacks never fired, so the list holds just the two positive choices in
        // click order.
        assertEquals(Arrays.asList("sure", "ok"), calls);
    }

    @Test
    public void sheetPublishTypeAndUploadProgressDialogsDoTheirJobs() {
        FragmentActivity screen = screen();
        List<String> calls = new ArrayList<>();
        // Each DialogButton pairs a label with its action, and the final string labels the sheet's
        // cancel row.
        new DialogManager(screen).showOptionsDialog(Arrays.asList(new DialogButton("举报", () -> calls.add("report")),
                new DialogButton("删除", () -> calls.add("delete"))), "取消");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.visibleTexts(sheet.getWindow().getDecorView()).containsAll(Arrays.asList("举报", "删除", "取消")));
        // Clicking the row labelled with the delete text runs only its own action and closes the
        // sheet.
        find(sheet.getWindow().getDecorView(), "删除").performClick();
        assertEquals(Arrays.asList("delete"), calls);
        assertFalse(sheet.isShowing());

        PublishTypeDialog publish = new PublishTypeDialog();
        publish.show(screen, null);
        AppDriver.idle();
        // The photographic-works choice opens the video publish screen with type 1.
        publish.getView().findViewById(R.id.cl_photographic_works).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.welnetro.dynamic.view.activity.PublishVideoActivity", opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("type", -1));

        UploadProgressDialog progress = new UploadProgressDialog();
        progress.setCancelListener(v -> calls.add("cancel upload"));
        progress.show(screen, null);
        AppDriver.idle();
        // Setting 42 shows the upload label followed by 42 and a percent sign.
        progress.setProgress(42);
        assertTrue(AppDriver.visibleTexts(progress.getView()).contains("上传中42%"));
        progress.getView().findViewById(R.id.tv_cancel).performClick();
        // Index 1 is checked because index 0 already holds the delete recorded by the sheet.
        assertEquals("cancel upload", calls.get(1));
    }
}
