/*
 * Walks a new Facebook user through profile completion. The nickname from the ShareSDK database is
 * prefilled and back is refused. An empty nickname, a missing nationality and a missing gender
 * each give their own toast, and the country comes from the chooser's own-country list. The final
 * checks read the account on the test server, so they verify what the app sent: nickname, gender,
 * region and the stored invitation code, which is then cleared locally.
 */
package com.welnetro.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.dravaren.common.PreferenceCache;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.login.R;
import com.welnetro.login.bean.CountryInfo;
import com.welnetro.login.view.adapter.YourCountryAdapter;
import com.welnetro.standin.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;

/**
 * Completing the profile (nickname, country, gender) after a login of an account without one.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationRegistrationActivityTest {

    /**
     * Resolves the string resource through the screen and compares it with the latest toast.
     */
    private static void assertToast(Activity screen, int text) {
        assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewFacebookUserFillsTheProfileAndOpensMain() {
        // The account has no password and no nickname, and this Facebook login leads to profile
        // completion rather than to main.
        Account account = AppDriver.server().addAccount("86-13800004001", null, null);
        AppDriver.server().linkThirdParty(account.getUid(), 4, "fb-new");
        LoginActivityTest.install("com.facebook.katana");
        ShareSDK.getPlatform(Facebook.NAME).getDb().putUserId("fb-new");
        ShareSDK.getPlatform(Facebook.NAME).getDb().put("nickname", "Fanny");
        // The invitation code stored before login must be sent with the profile and then removed.
        PreferenceCache.setInvitationCode("INV42");
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.settle().findViewById(R.id.iv_facebook).performClick();
        Activity screen = driver.settle();
        assertTrue(screen instanceof PersonalInformationRegistrationActivity);
        assertTrue(AppDriver.visibleTexts(screen).contains("Fanny"));
        // Back is blocked on this screen with a toast.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertToast(screen, R.string.no_return_tips);

        // A blank nickname counts as empty, so with no country yet the toast names both fields.
        PhoneLoginActivityTest.type(screen, R.id.fragment_personal_info_nike_name_et, " ");
        screen.findViewById(R.id.fragment_personal_info_next_submit_tv).performClick();
        assertToast(screen, R.string.nickname_and_nationality_empty);
        PhoneLoginActivityTest.type(screen, R.id.fragment_personal_info_nike_name_et, "Fanny K");
        screen.findViewById(R.id.fragment_personal_info_next_submit_tv).performClick();
        assertToast(screen, R.string.nationality_empty);

        screen.findViewById(R.id.fragment_personal_info_choice_of_nationality_rl).performClick();
        Activity chooser = driver.settle();
        assertTrue(AppDriver.visibleTexts(chooser).contains(chooser.getString(R.string.select_region)));
        RecyclerView yours = chooser.findViewById(R.id.rv_you_country);
        // Keeps the first own-country entry so its name can be checked on the form and its id on
        // the server.
        CountryInfo country = ((YourCountryAdapter) yours.getAdapter()).getData().get(0);
        ChooseCountryActivityTest.clickRow(yours, 0);
        assertTrue(driver.settle() == screen);
        assertTrue(AppDriver.visibleTexts(screen).contains(country.getName()));
        screen.findViewById(R.id.fragment_personal_info_next_submit_tv).performClick();
        AppDriver.idle();

        // Submitting the first step switches the same activity to the gender step.
        assertTrue(AppDriver.visibleTexts(screen).contains(screen.getString(R.string.choose_gender)));
        screen.findViewById(R.id.tv_next).performClick();
        assertToast(screen, R.string.gender_empty);
        screen.findViewById(R.id.ll_female).performClick();
        screen.findViewById(R.id.tv_next).performClick();
        Activity main = driver.settle();
        assertTrue(main instanceof MainActivity);
        // Main is opened with the long extra id set to 100.
        assertEquals(100L, main.getIntent().getLongExtra("id", 0));
        assertEquals("Fanny K", account.getNick());
        // Female is stored as gender 2.
        assertEquals(2, account.getGender());
        assertEquals(country.getId(), account.getRegion());
        assertEquals("INV42", account.getInvitationCode());
        // The locally stored invitation code is gone once it has been sent.
        assertNull(PreferenceCache.getInvitationCode());
    }
}
