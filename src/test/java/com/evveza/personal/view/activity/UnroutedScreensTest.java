package com.evveza.personal.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.personal.R;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * The personal screens that nothing in the app starts, opened as their intents would open them.
 */
@RunWith(RobolectricTestRunner.class)
public class UnroutedScreensTest {

    private static Activity startSignedIn(AppDriver driver, Account me, Class<? extends Activity> screen) {
        AppDriver.signIn(me);
        return driver.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void hotActivitiesListAndOpenTheirPageOrThePublishScreenWithTheirTopic() {
        ApiServer server = AppDriver.server();
        server.addHotActivity("夏日挑战", 7, "夏日", "06-01", "08-31", "modules/rules/specification.html");
        AppDriver driver = new AppDriver();
        Activity hot = startSignedIn(driver, server.addAccount("13900010701", "pw", "Me"), HotActivity.class);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(hot).contains("夏日挑战"));
        assertTrue(AppDriver.visibleTexts(hot).containsAll(Arrays.asList("06-01-08-31", "参与活动")));

        RecyclerView list = hot.findViewById(R.id.hot_rv);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = Shadows.shadowOf(hot).getNextStartedActivity();
        assertEquals(server.baseUrl() + "modules/rules/specification.html", page.getStringExtra("url"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.participation_activities_ll).performClick();
        Intent publish = Shadows.shadowOf(hot).getNextStartedActivity();
        assertEquals("com.welnetro.dynamic.view.activity.PublishActivity", publish.getComponent().getClassName());
        assertEquals(7, publish.getIntExtra("tagId", 0));
        assertEquals("夏日", publish.getStringExtra("tagName"));
    }
}
