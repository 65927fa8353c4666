/*
 * Signs in, opens the profile editor from the Me tab, and changes each field through its own
 * screen or dialog. It then checks both what the server stores and what the editor shows. Screens
 * started for a result are run by edit(), which hands the finished screen's result back to the
 * editor, so each change must finish before the next field is opened. The default locale is forced
 * to China for the test and restored after it.
 */
package com.evveza.personal.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravaren.common.manager.UserSession;
import com.evveza.personal.R;
import com.welnetro.kelo.AppDriver;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Editing my profile from the Me tab: avatar, nickname, gender, intro, birthday and country.
 */
@RunWith(RobolectricTestRunner.class)
public class DataEditActivityTest {

    /**
     * The default locale at construction is kept so the test's change does not leak into later
     * tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Runs the screen the caller started for a result with the given actions, then hands its
     * result back once it finished.
     */
    private static Activity edit(AppDriver driver, Activity caller, java.util.function.Consumer<Activity> actions) {
        // Takes the most recent start-for-result request, which makes the caller's click come
        // before each call.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        Activity callee = driver.start(request.intent);
        AppDriver.idle();
        actions.accept(callee);
        // Waits for the callee to finish, because only then are its result code and intent final.
        AppDriver.waitUntil(callee::isFinishing);
        // The result is handed back with the request's own intent, so the caller matches it as the
        // reply to that request.
        Shadows.shadowOf(caller).receiveResult(request.intent, Shadows.shadowOf(callee).getResultCode(),
                Shadows.shadowOf(callee).getResultIntent());
        AppDriver.idle();
        return callee;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void profileEditsReachTheServerAndTheScreenAndEmptyOrMissingInputIsRefused() throws Exception {
        // Set so that the formatted birthday and the gender label come out as the test expects.
        Locale.setDefault(Locale.CHINA);
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900009101", "pw", "Old");
        AppDriver.storeAccount(me);
        // Camera and storage are granted ahead of time, so the avatar flow does not stop at a
        // permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver driver = new AppDriver();
        driver.launch();
        MainActivity main = (MainActivity) driver.settle();
        ((ViewGroup) main.findViewById(com.welnetro.kelo.R.id.main_tab_bar)).getChildAt(4).performClick();
        AppDriver.waitUntil(() -> main.findViewById(R.id.name_tv) != null && "Old".equals(text(main, R.id.name_tv)));
        main.findViewById(R.id.iv_edit).performClick();
        Activity edit = driver.start(Shadows.shadowOf(main).getNextStartedActivity());
        AppDriver.idle();
        assertEquals("Old", text(edit, R.id.tv_nickname));

        // Avatar from the album: the picked picture, cropped square, goes to the upload host and
        // becomes the profile's avatar.
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        // A real PNG from the server is saved in the app's files as the picture the album will
        // return.
        try (InputStream png = new URL(server.baseUrl() + "files/kelo_wx.png").openStream();
             FileOutputStream out = new FileOutputStream(picked)) {
            out.write(png.readAllBytes());
        }
        edit.findViewById(R.id.ll_head_upload).performClick();
        AppDriver.idle();
        AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        AppDriver.idle();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answering the pick with RESULT_OK and the file's URI starts the crop and then the
        // upload.
        Shadows.shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppDriver.waitUntil(() -> "头像更换成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = server.account(me.getUid()).getAvatar();
        // The new avatar is stored under head/ followed by the uid on the server, and the
        // session's user picks up the same URL.
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "head/" + me.getUid() + "/"));
        assertEquals(avatar, UserSession.getInstance().getUser().getAvatar());
        // The cropped file is looked for in the configured image directory, or in the app's files
        // directory when none is set.
        File pictures = BasicConfig.INSTANCE.getImageDir() != null ? BasicConfig.INSTANCE.getImageDir()
                : RuntimeEnvironment.getApplication().getFilesDir();
        // Exactly one cropped picture must exist, and the uploaded bytes must equal it.
        File[] cropped = pictures.listFiles((dir, name) -> name.startsWith("picture_"));
        assertEquals(1, cropped.length);
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped[0].toPath()), in.readAllBytes());
        }

        // Nickname: empty is refused, a new one is saved once and then locked.
        edit.findViewById(R.id.cnt_nickname).performClick();
        edit(driver, edit, nick -> {
            // Two spaces count as empty, so the commit is refused with a toast and the screen
            // stays open.
            type(nick, R.id.et_nickname, "  ");
            nick.findViewById(R.id.tv_commit).performClick();
            assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
            type(nick, R.id.et_nickname, "Mia");
            nick.findViewById(R.id.tv_commit).performClick();
        });
        assertEquals("Mia", server.account(me.getUid()).getNick());
        assertEquals("Mia", text(edit, R.id.tv_nickname));
        // After one save the nickname row shows its locked notice.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_nickname_cannot_modify).getVisibility());

        // Gender: submitting with none picked is refused.
        edit.findViewById(R.id.cnt_sex).performClick();
        edit(driver, edit, sex -> {
            // Committing with no choice is refused, so the screen stays open until a gender is
            // picked.
            sex.findViewById(R.id.tv_commit).performClick();
            assertEquals("请选择性别后再提交!", ShadowToast.getTextOfLatestToast());
            sex.findViewById(R.id.ll_boy).performClick();
            sex.findViewById(R.id.tv_commit).performClick();
        });
        // Picking boy stores gender 1 and shows it as male.
        assertEquals(1, server.account(me.getUid()).getGender());
        assertEquals("男", text(edit, R.id.tv_sex));

        // Intro: at most 60 characters are taken.
        edit.findViewById(R.id.cnt_personal_profile).performClick();
        // The three leading characters plus 57 more make exactly 60 characters.
        String sixty = "你好，" + new String(new char[57]).replace('\0', '好');
        edit(driver, edit, intro -> {
            // A 61st character is cut, so the counter reads 60/60.
            type(intro, R.id.et_personal_profile, sixty + "多");
            assertEquals("60/60", text(intro, R.id.tv_personal_profile_num));
            // Typing takes longer than the half second in which a second tap is dropped.
            AppDriver.pause(600);
            intro.findViewById(R.id.tv_commit).performClick();
        });
        // Only the first 60 characters reach the editor.
        assertEquals(sixty, text(edit, R.id.tv_personal_profile));

        // Birthday and country through their pickers.
        edit.findViewById(R.id.cnt_birthday).performClick();
        edit(driver, edit, birthday -> {
            type(birthday, com.welnetro.login.R.id.et_year, "1999");
            type(birthday, com.welnetro.login.R.id.et_month, "5");
            type(birthday, com.welnetro.login.R.id.et_day, "1");
            birthday.findViewById(com.welnetro.login.R.id.tv_next).performClick();
        });
        // The editor shows the date unpadded, while the server stores it as 1999-05-01.
        assertEquals("1999-5-1", text(edit, R.id.tv_birthday));
        // The save runs after the picker closes, so the server is polled.
        AppDriver.waitUntil(() -> server.account(me.getUid()).getBirth() != null);
        assertEquals("1999-05-01", server.account(me.getUid()).getBirth());
        edit.findViewById(R.id.cnt_country).performClick();
        // A one-element array carries the chosen country's name out of the lambda.
        String[] chosen = new String[1];
        edit(driver, edit, country -> {
            // The country list loads after the screen opens, so the test waits for a row before
            // tapping the first one.
            AppDriver.waitUntil(() -> country.findViewById(com.welnetro.login.R.id.tv_country) != null);
            TextView first = country.findViewById(com.welnetro.login.R.id.tv_country);
            chosen[0] = first.getText().toString();
            ((View) first.getParent()).performClick();
        });
        assertEquals(chosen[0], text(edit, R.id.tv_country));
        // The region is written to the server asynchronously, so the test only waits until it is
        // set.
        AppDriver.waitUntil(() -> server.account(me.getUid()).getRegion() != null);
    }
}
