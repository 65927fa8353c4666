/*
 * Starts the label picker directly with an intent that carries a channel id, a channel name and
 * the caller's preselected labels, then checks how it loads and returns a selection. The channel's
 * labels come from the server. The picker marks the caller's label as selected, caps the selection
 * at five with a toast, and on save finishes with RESULT_OK and the chosen labels under "info".
 * tapRow clicks whole rows, found through their visible names.
 */
package com.welnetro.dynamic.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dravaren.common.bean.LableBean;
import com.welnetro.dynamic.R;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking labels of a channel for a caller (nothing in the app starts the picker yet).
 */
@RunWith(RobolectricTestRunner.class)
public class LableSelectorActivityTest {

    /**
     * The label text sits inside the row, so the click goes to its parent, the row view.
     */
    private static void tapRow(Activity screen, String name) {
        ((View) AppDriver.findText(screen.findViewById(R.id.rv_lable), name).getParent()).performClick();
    }

    @Test
    public void picksAtMostFiveLabelsStartingFromTheCallersAndReturnsThem() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900006201", "pw", "Tagger");
        AppDriver.storeAccount(me);
        long first = server.addLabel(101, "热血");
        for (String name : new String[]{"治愈", "搞笑", "恋爱", "校园", "科幻"}) {
            server.addLabel(101, name);
        }
        LableBean chosen = new LableBean();
        chosen.setId(first);
        chosen.setTagName("热血");
        ArrayList<LableBean> before = new ArrayList<>();
        before.add(chosen);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LableSelectorActivity.class)
                .putExtra("channelId", 101L).putExtra("channelName", "新番").putParcelableArrayListExtra("lableBeans", before);
        Activity picker = new AppDriver().start(intent);
        AppDriver.waitUntil(() -> AppDriver.findText(picker.findViewById(R.id.rv_lable), "科幻") != null);
        assertTrue(AppDriver.visibleTexts(picker).contains("新番-标签"));
        View firstRow = (View) AppDriver.findText(picker.findViewById(R.id.rv_lable), "热血").getParent();
        assertEquals(View.VISIBLE, firstRow.findViewById(R.id.iv_selected).getVisibility());

        // "热血" is already selected, so the first four taps bring the count to five. The fifth tap,
        // on "科幻", is refused with the toast.
        for (String name : new String[]{"治愈", "搞笑", "恋爱", "校园", "科幻"}) {
            tapRow(picker, name);
        }
        assertEquals("最多只能选择5个标签哦~", ShadowToast.getTextOfLatestToast());
        // Deselecting "热血" drops the count to four, which leaves room to pick "科幻".
        tapRow(picker, "热血");
        tapRow(picker, "科幻");
        picker.findViewById(R.id.tv_save).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        List<LableBean> picked = Shadows.shadowOf(picker).getResultIntent().getParcelableArrayListExtra("info");
        List<String> names = new ArrayList<>();
        for (LableBean label : picked) {
            names.add(label.getTagName());
        }
        // The result lists only the five labels still selected at save time, in this order, and
        // "热血" is no longer among them.
        assertEquals(java.util.Arrays.asList("治愈", "搞笑", "恋爱", "校园", "科幻"), names);
    }
}
