/*
 * Opens the country chooser from the phone login screen and checks its three ways of choosing: the
 * letter side bar, the search field, and a tapped row that hands the area code back to phone
 * login. The static layout and clickRow helpers give a RecyclerView a real size so that it binds
 * rows; other tests reuse clickRow.
 */
package com.welnetro.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaren.common.widget.SideBar;
import com.welnetro.kelo.AppDriver;
import com.welnetro.login.R;
import com.welnetro.login.bean.CountryInfo;
import com.welnetro.login.view.adapter.CountryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The country chooser, opened from the phone login's area code.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCountryActivityTest {

    /**
     * Robolectric gives views no size by default. Measuring and laying out at 480 by 120 pixels
     * makes the RecyclerView create view holders for the rows that fit.
     */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 120);
    }

    /**
     * Lays out first so that findViewHolderForAdapterPosition finds a holder. A position that is
     * off screen after layout gives null, and performClick then throws.
     */
    static void clickRow(RecyclerView list, int position) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void searchLettersAndYourCountryReturnTheChoiceToTheCaller() {
        AppDriver driver = new AppDriver();
        Activity phoneLogin = PhoneLoginActivityTest.openPhoneLogin(driver);
        phoneLogin.findViewById(R.id.tv_area_code).performClick();
        Activity chooser = driver.settle();
        assertTrue(chooser instanceof ChooseCountryActivity);
        RecyclerView countries = chooser.findViewById(R.id.rv_country);
        // The country adapter is only set once the list has loaded, so the test waits for it.
        AppDriver.waitUntil(() -> countries.getAdapter() != null);
        RecyclerView yours = chooser.findViewById(R.id.rv_you_country);
        assertTrue(yours.getAdapter().getItemCount() > 0);

        // The letter side bar scrolls the list to the first country of that letter.
        SideBar sideBar = chooser.findViewById(R.id.side_bar);
        // Gives the side bar 260 pixels of height, which is 10 pixels per band if it holds 26
        // letters.
        sideBar.layout(0, 0, 20, 260);
        // 260 × 9.5 / 26 = 95 pixels, the middle of the tenth of 26 equal bands; the assertion
        // below expects this to be J.
        float y = 260f * 9.5f / 26;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        // Lays out again after the touch so that findFirstVisibleItemPosition reports the scrolled
        // position.
        layout(countries);
        CountryAdapter adapter = (CountryAdapter) countries.getAdapter();
        int first = ((LinearLayoutManager) countries.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals("J", adapter.getData().get(first).getDesc());

        // Searching part of a name keeps the countries that contain it.
        String japan = null;
        for (CountryInfo country : adapter.getData()) {
            // Code 81 picks the country whose area code the last check expects to read as +81.
            if (country.getCode() == 81) {
                japan = country.getName();
            }
        }
        ((TextView) chooser.findViewById(R.id.et_search)).setText(japan.substring(1));
        assertEquals(1, adapter.getData().size());
        assertEquals(japan, adapter.getData().get(0).getName());
        clickRow(countries, 0);
        assertTrue(chooser.isFinishing());
        // The chooser finishes, and phone login is on top again showing the chosen code.
        assertTrue(driver.settle() == phoneLogin);
        assertEquals("+81", ((TextView) phoneLogin.findViewById(R.id.tv_area_code)).getText().toString());
    }
}
