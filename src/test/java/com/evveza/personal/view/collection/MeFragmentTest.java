/*
 * Checks the Me tab of the main screen against a profile, follows, fans, posts, a comment and a
 * chat message set up in the ApiServer and the IM server before launch. It then clicks each
 * shortcut and names the screen it starts through opened. Finally it revisits the tab after the
 * fan list has been seen, to check that the new-fan badge clears. text answers null until a view
 * exists, so waits on its value keep going.
 */
package com.evveza.personal.view.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.personal.R;
import com.netease.nimlib.sdk.msg.ImServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.Map;

/**
 * The Me tab of the main screen: the profile line, the counts and badges, and its shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private static Map<String, Object> post(int businessType) {
        // Fields for addDynamic; only businessType varies, and content and title carry it so the
        // posts differ.
        Map<String, Object> fields = new HashMap<>();
        fields.put("businessType", businessType);
        fields.put("type", 0);
        fields.put("workType", 1);
        fields.put("content", "发布" + businessType);
        fields.put("title", "作品" + businessType);
        return fields;
    }

    /**
     * Clicks the view and answers the name of the screen it started.
     */
    private static String opened(MainActivity main, int id) {
        main.findViewById(id).performClick();
        AppDriver.idle();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        // Answers the simple class name, then a colon and the type extra when there is one; for
        // example, the fans row gives MyFollowOrFansActivity:2.
        return next.getComponent().getClassName().replaceAll(".*\\.", "") + (next.hasExtra("type") ? ":" + next.getIntExtra("type", -1) : "");
    }

    @Test
    public void meTabShowsTheProfileCountsAndBadgesAndOpensEachShortcut() throws Exception {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900009001", "pw", "Mia");
        Account idol = server.addAccount("13900009002", "pw", "Idol");
        server.setProfile(me.getUid(), 2, "2000-05-01", "4", null);
        // 15000 distinct followers: the fan count is expected to show as 1.5w and the new-fan
        // badge to cap at 99+.
        for (long fan = 1; fan <= 15000; fan++) {
            server.addFollow(fan, me.getUid());
        }
        server.addFollow(me.getUid(), idol.getUid());
        long dynamic = server.addDynamic(me.getUid(), post(1));
        server.addDynamic(me.getUid(), post(1));
        server.addDynamic(me.getUid(), post(2));
        server.addComment(idol.getUid(), dynamic, 0, "好看");
        // A text message from idol to this account, for the unread tip.
        ImServer.get().send(String.valueOf(idol.getUid()),
                MessageBuilder.createTextMessage(String.valueOf(me.getUid()), SessionTypeEnum.P2P, "hi"));
        AppDriver.storeAccount(me);
        AppDriver driver = new AppDriver();
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();

        ((ViewGroup) main.findViewById(com.welnetro.kelo.R.id.main_tab_bar)).getChildAt(4).performClick();
        // Three posts were added, so a count of 3 marks that the tab has loaded.
        AppDriver.waitUntil(() -> "3".equals(text(main, R.id.me_dynamic_num_tv)));
        assertEquals("Mia", text(main, R.id.name_tv));
        // The age is counted in whole years from the stored birth date to today, so the check
        // holds on any run date.
        int age = Period.between(LocalDate.of(2000, 5, 1), LocalDate.now()).getYears();
        assertTrue(text(main, R.id.me_user_info_tv).startsWith("女/" + age + "/金牛座/ID:" + me.getUid() + "/"));
        assertEquals("1", text(main, R.id.me_follow_num_tv));
        assertEquals("1.5w", text(main, R.id.me_fans_num_tv));
        assertEquals("99+", text(main, R.id.tv_fan_new_add));
        AppDriver.waitUntil(() -> main.findViewById(R.id.tv_menu_tips).getVisibility() == View.VISIBLE);
        // The setup leaves one comment and one chat message, and the menu tip is expected to read
        // 2.
        assertEquals("2", text(main, R.id.tv_menu_tips));

        assertEquals("DataEditActivity", opened(main, R.id.iv_edit));
        assertEquals("SettingActivity", opened(main, R.id.iv_setting));
        assertEquals("MyFollowOrFansActivity:1", opened(main, R.id.me_follow_ll));
        assertEquals("MyFollowOrFansActivity:2", opened(main, R.id.me_fans_ll));
        assertEquals("CreativeCenterActivity", opened(main, R.id.me_dynamic_ll));
        assertEquals("MyMessageActivity", opened(main, R.id.menu_item_me_message));
        assertEquals("MyTagActivity", opened(main, R.id.menu_item_me_label));
        assertEquals("HistoryBrowsingActivity:1", opened(main, R.id.menu_item_me_likes));
        assertEquals("HistoryBrowsingActivity:0", opened(main, R.id.menu_item_me_collection));
        assertEquals("HistoryBrowsingActivity:2", opened(main, R.id.menu_item_me_history));
        assertEquals("MyChasingJpTvSeriesActivity", opened(main, R.id.menu_item_me_chasing_tv_series));
        assertEquals("CreateStandardActivity", opened(main, R.id.menu_item_create_standard));
        main.findViewById(R.id.menu_item_web_publish).performClick();
        // The web publish item copies a link to the clipboard; the page behind it is then
        // downloaded and checked.
        String webPublish = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(webPublish.startsWith(server.baseUrl()));
        assertTrue(new String(com.welnetro.video_card_list.VideoTests.download(webPublish), "UTF-8").contains("网页发布"));
        Thread.sleep(500);
        main.findViewById(R.id.rl_avater).performClick();
        Intent home = Shadows.shadowOf(main).getNextStartedActivity();
        // The avatar opens this account's home page, keyed by its uid.
        assertEquals(me.getUid(), home.getLongExtra("mUid", 0));

        // Seeing one's fans clears the new-fan badge on the next visit of the tab.
        server.addFollow(idol.getUid(), me.getUid());
        driver.start(new Intent(main, com.evveza.personal.view.activity.MyFollowOrFansActivity.class)
                .putExtra("uid", me.getUid()).putExtra("type", 2).putExtra("title", "我的粉丝"));
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(driver.current()).contains("Idol"));
        driver.current().finish();
        ViewGroup tabs = main.findViewById(com.welnetro.kelo.R.id.main_tab_bar);
        // Switching to the first tab and back makes the Me tab show again with fresh counts.
        tabs.getChildAt(0).performClick();
        AppDriver.idle();
        tabs.getChildAt(4).performClick();
        AppDriver.waitUntil(() -> "1.5w".equals(text(main, R.id.me_fans_num_tv))
                && main.findViewById(R.id.tv_fan_new_add).getVisibility() == View.INVISIBLE);
    }

    /**
     * The text of the view, or null while the tab does not show it.
     */
    private static String text(MainActivity main, int id) {
        TextView view = main.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
