/*
 * Opens the creation standards screen from the Me tab with helpers shared from
 * HistoryBrowsingActivityTest, waits for its rows, and taps them. A row that is a page yields an
 * intent for the web page screen with the page's URL, and a row that is a section is started to
 * show its own list, whose rows give further page URLs.
 */
package com.evveza.personal.view.activity;

import static com.evveza.personal.view.activity.HistoryBrowsingActivityTest.open;
import static com.evveza.personal.view.activity.HistoryBrowsingActivityTest.openMe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.personal.R;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * Creation standards from the Me tab: pages open in the web page screen, sections in their own
 * list.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateStandardActivityTest {

    /**
     * Clicks the row at the given adapter position of the given list and returns the intent it
     * started without starting it, so the caller decides whether to run it.
     */
    private static Intent tapRow(Activity screen, int list, int position) {
        RecyclerView rows = screen.findViewById(list);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void standardsOpenTheirPagesAndSections() {
        ApiServer server = AppDriver.server();
        AppDriver driver = new AppDriver();
        Activity standards = open(driver, openMe(driver, server.addAccount("13900010401", "pw", "Me")), R.id.menu_item_create_standard);
        // The rows arrive asynchronously, so the test waits for the section row's title first.
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(standards).contains("分区规范"));
        assertEquals("创作规范", AppDriver.visibleTexts(standards).get(0));

        // Row 0 is a page: its intent targets the web page screen with the rules URL under the
        // server's base.
        Intent page = tapRow(standards, R.id.rv_create_standard, 0);
        assertEquals("com.dravaren.common.webview.CommonWebViewActivity", page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "modules/rules/specification.html", page.getStringExtra("url"));

        // Row 1 is a section, so its intent is started to list the section's own rows.
        Activity section = driver.start(tapRow(standards, R.id.rv_create_standard, 1));
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(section).contains("视频分区"));
        assertTrue(AppDriver.visibleTexts(section).containsAll(Arrays.asList("分区规范", "视频分区")));
        page = tapRow(section, R.id.rv_zoning_specification, 0);
        assertEquals(server.baseUrl() + "modules/rules/zones.html", page.getStringExtra("url"));
    }
}
