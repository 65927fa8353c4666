package com.netease.nim.uikit.expand.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Reporting a user and sending feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * Set by open and used for runForResult while a test picks images.
     */
    private AppDriver driver;

    /**
     * Signs me in and opens the form as the chat header's "report" (type 1) or the settings'
     * feedback (type 2) does.
     */
    private ReportActivity open(Account me, long toUid, int type) {
        AppDriver.storeAccount(me);
        driver = new AppDriver();
        driver.launch();
        Activity main = driver.settle();
        // Under Robolectric this only records the intent; driver.start then creates the form from
        // that intent.
        ReportActivity.start(main, toUid, type, 0, 0, 0);
        return (ReportActivity) driver.start(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Taps submit as a person would, more than half a second after the last tap.
     */
    private static void submitExpecting(Activity form, String toast) throws InterruptedException {
        // Spends real time so this tap counts as more than half a second after the previous one,
        // as the doc comment requires.
        Thread.sleep(550);
        // Clears the old toast so the wait cannot be met by an earlier toast with the same text.
        ShadowToast.reset();
        form.findViewById(R.id.tv_commit).performClick();
        // String.valueOf turns a missing toast into "null", so the comparison does not throw
        // before any toast is shown.
        AppDriver.waitUntil(() -> toast.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static void picture(String name) throws IOException {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the folder on the first call; the file is then written or overwritten by name.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, 4});
        }
    }

    @Test
    public void reportNeedsTypeTextAndPicturesThenUploadsThemAndSubmits() throws Exception {
        Account me = AppDriver.server().addAccount("13900001401", "pw", "Me");
        Account peer = AppDriver.server().addAccount("13900001402", "pw", "Peer");
        ReportActivity form = open(me, peer.getUid(), 1);
        // Validation checks the type first, then the text, then the pictures.
        submitExpecting(form, "请选择举报类型");

        form.findViewById(R.id.report_type).performClick();
        ViewGroup types = form.findViewById(R.id.rv_report);
        // The type list has six entries; tapping index 1 sets the label and hides the list.
        AppDriver.waitUntil(() -> types.getChildCount() == 6);
        types.getChildAt(1).performClick();
        assertEquals("广告骚扰", ((TextView) form.findViewById(R.id.tv_report_type)).getText().toString());
        assertEquals(View.GONE, types.getVisibility());
        submitExpecting(form, "请填写举报内容");

        ((EditText) form.findViewById(R.id.et_text)).setText("sends ads all day");
        // The counter shows the characters left: "sends ads all day" is 17 characters, and 483 +
        // 17 implies a 500-character limit.
        assertEquals("483", ((TextView) form.findViewById(R.id.tv_other_num)).getText().toString());
        submitExpecting(form, "请上传至少一张截图");

        picture("a.jpg");
        picture("b.png");
        ViewGroup grid = form.findViewById(R.id.rv_image);
        // Tile 0 opens the picker; runForResult completes it, and three tiles means the two
        // pictures plus the add tile.
        grid.getChildAt(0).performClick();
        driver.runForResult(form);
        AppDriver.waitUntil(() -> grid.getChildCount() == 3);
        assertEquals(View.GONE, form.findViewById(R.id.tv_trip).getVisibility());

        submitExpecting(form, "提交成功");
        assertTrue(form.isFinishing());
        List<Map<String, Object>> reports = AppDriver.server().reports();
        Map<String, Object> report = reports.get(reports.size() - 1);
        assertEquals(me.getUid(), report.get("formUid"));
        assertEquals(peer.getUid(), report.get("toUid"));
        assertEquals("sends ads all day", report.get("reportContent"));
        // The type at index 1 is stored as 2.
        assertEquals(2, report.get("reportContentType"));
        assertEquals(2, ((List<?>) report.get("reportImage")).size());
    }

    @Test
    public void theAddTileOpensNoPickerOnceSixPicturesAreIn() throws Exception {
        Account me = AppDriver.server().addAccount("13900001403", "pw", "Me");
        ReportActivity form = open(me, AppDriver.server().addAccount("13900001404", "pw", "Peer").getUid(), 1);
        for (int i = 0; i < 6; i++) {
            picture(i + ".jpg");
        }
        ViewGroup grid = form.findViewById(R.id.rv_image);
        grid.getChildAt(0).performClick();
        driver.runForResult(form);
        // Seven tiles means six pictures plus the add tile at index 6.
        AppDriver.waitUntil(() -> grid.getChildCount() == 7);

        while (Shadows.shadowOf(form).getNextStartedActivityForResult() != null) {
            // Screens started before the tap are not looked at.
        }
        grid.getChildAt(6).performClick();
        AppDriver.idle();
        // With six pictures in, tapping the add tile must start nothing.
        assertNull(Shadows.shadowOf(form).getNextStartedActivityForResult());
    }

    @Test
    public void feedbackNeedsOnlyTextAndBackAsksBeforeDroppingIt() throws Exception {
        Account me = AppDriver.server().addAccount("13900001501", "pw", "Me");
        ReportActivity form = open(me, 0, 2);
        // Feedback mode hides the report-type row.
        assertEquals(View.GONE, form.findViewById(R.id.report_type).getVisibility());
        submitExpecting(form, "请填写反馈内容");

        ((EditText) form.findViewById(R.id.et_text)).setText("more filters please");
        // Back with text in the field asks before leaving; cancel keeps the form open.
        form.onBackPressed();
        AppDriver.idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.visibleTexts(ask.getWindow().getDecorView()).contains("你填写的内容将不会保存，确定离开吗？"));
        ask.findViewById(com.yizhuan.common.R.id.tv_cancel).performClick();
        AppDriver.idle();
        assertTrue(!form.isFinishing());

        // Feedback submits with text only, with no type or pictures.
        submitExpecting(form, "提交成功");
        List<Map<String, Object>> feedback = AppDriver.server().feedback();
        assertEquals("more filters please", feedback.get(feedback.size() - 1).get("content"));
    }
}
