package com.welnetro.dynamic.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.widget.ChannelSelectorDialog;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Publishing a dynamic from the home tab's publish icon.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    /**
     * Signs in, starts the app and opens the publish screen from the home tab.
     */
    static PublishActivity openPublish(AppDriver driver, Account account) {
        AppDriver.signIn(account);
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();
        main.findViewById(R.id.iv_publish).performClick();
        return (PublishActivity) driver.settle();
    }

    /**
     * Taps a view as a person would; taps less than 500 ms apart count as one.
     */
    static void tap(View view) {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        AppDriver.idle();
    }

    /**
     * Picks partition and channel in the selector that the chip opens.
     */
    static void pickChannel(android.app.Activity screen, View chip, String partition, String channel) {
        chip.performClick();
        AppDriver.idle();
        ChannelSelectorDialog dialog = null;
        for (Fragment fragment : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChannelSelectorDialog) {
                dialog = (ChannelSelectorDialog) fragment;
            }
        }
        View root = dialog.getDialog().getWindow().getDecorView();
        AppDriver.findText(root, partition).performClick();
        AppDriver.idle();
        ((View) AppDriver.findText(root, channel).getParent()).performClick();
        AppDriver.idle();
    }

    static void addLabel(PublishActivity screen, String label) {
        ((EditText) screen.findViewById(R.id.write_lable_et)).setText(label);
        screen.findViewById(R.id.add_lable_tv).performClick();
    }

    @Test
    public void textDynamicWithChannelAndLabelsIsPostedAndShowsInTheFeed() {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900006001", "pw", "Poster");
        AppDriver driver = new AppDriver();
        PublishActivity publish = openPublish(driver, me);
        View send = publish.findViewById(R.id.iv_publish);
        assertTrue(!send.isEnabled());
        ((EditText) publish.findViewById(R.id.et_content)).setText("周末去看海");
        assertTrue(send.isEnabled());

        tap(send);
        assertEquals("请选择分区-频道", ShadowToast.getTextOfLatestToast());
        assertTrue(server.dynamicsOf(me.getUid()).isEmpty());

        pickChannel(publish, publish.findViewById(R.id.publish_selector_channel_rl), "游戏", "手游");
        assertEquals("游戏•手游", ((TextView) publish.findViewById(R.id.partition_channel_name_tv)).getText().toString());
        addLabel(publish, "海边");
        addLabel(publish, "海边");
        assertEquals("这个标签已经添加过了哦~", ShadowToast.getTextOfLatestToast());
        for (int i = 2; i <= 10; i++) {
            addLabel(publish, "标签" + i);
        }
        addLabel(publish, "标签11");
        assertEquals("最多只能添加10个标签哦~", ShadowToast.getTextOfLatestToast());

        tap(send);
        AppDriver.waitUntil(() -> !server.dynamicsOf(me.getUid()).isEmpty());
        Map<String, Object> posted = server.dynamic(server.dynamicsOf(me.getUid()).get(0));
        assertEquals("周末去看海", posted.get("content"));
        assertEquals(0, posted.get("type"));
        assertEquals(2, posted.get("partitionId"));
        assertEquals(201, posted.get("channelId"));
        assertTrue(((String) posted.get("tagNames")).startsWith("海边~!*标签2~!*"));
        AppDriver.waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.evveza.personal.view.activity.CreativeCenterActivity", next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));

        AppDriver restart = new AppDriver();
        restart.launch();
        MainActivity again = (MainActivity) restart.settle();
        AppDriver.waitUntil(() -> AppDriver.findText(again.getWindow().getDecorView(), "游戏·手游") != null);
        assertTrue(AppDriver.visibleTexts(again).contains("周末去看海"));
    }
}
