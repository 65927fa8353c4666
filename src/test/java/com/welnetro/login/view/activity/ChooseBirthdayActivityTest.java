/*
 * Drives the birthday picker under Robolectric. The enter helper fills the three fields and taps
 * next. The single test then tries a too-young year, a zero month and a valid adult date, one
 * after another on the same activity.
 */
package com.welnetro.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welnetro.kelo.AppDriver;
import com.welnetro.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The birthday picker, as the profile editor opens it. In English the fields read month, day,
 * year.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseBirthdayActivityTest {

    /**
     * The ids hold month, day and year in that on-screen order, so month goes into et_year and
     * year into et_day. Idling after the click lets the resulting toast or dialog appear before
     * the caller asserts.
     */
    private static void enter(Activity screen, String month, String day, String year) {
        PhoneLoginActivityTest.type(screen, R.id.et_year, month);
        PhoneLoginActivityTest.type(screen, R.id.et_month, day);
        PhoneLoginActivityTest.type(screen, R.id.et_day, year);
        screen.findViewById(R.id.tv_next).performClick();
        AppDriver.idle();
    }

    @Test
    public void aValidDateOfAnAdultIsReturnedOthersAreRefused() {
        Activity screen = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), ChooseBirthdayActivity.class));
        // A year ten years before the current one gives an age of about ten, which the screen
        // refuses with the low-age toast.
        enter(screen, "5", "20", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 10));
        assertEquals(screen.getString(R.string.age_low_tips), ShadowToast.getTextOfLatestToast());
        enter(screen, "0", "20", "1990");
        // Month 0 is not refused by a toast. It is shown in a dialog title as year/month/day in
        // brackets, and the screen stays open.
        assertEquals("【1990/0/20】", ((TextView) LoginActivityTest.dialogView(R.id.tv_title)).getText().toString());
        assertFalse(screen.isFinishing());
        enter(screen, "5", "20", "1990");
        assertTrue(screen.isFinishing());
        // The accepted date finishes with result code 200 and returns year, month and day as
        // separate string extras, joined here into 1990/5/20.
        assertEquals(200, Shadows.shadowOf(screen).getResultCode());
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        assertEquals("1990/5/20", result.getStringExtra("year") + "/" + result.getStringExtra("month") + "/" + result.getStringExtra("day"));
    }
}
