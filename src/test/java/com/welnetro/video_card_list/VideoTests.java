/*
 * Static helpers shared by the video tests. They create a signed-in account on the test server,
 * write solid-colour PNG files, fetch bytes over HTTP, and build media clips and the editor's
 * start intent. They also find and tap views by their visible text. click searches the activity's
 * decor view with findText and hands the match to tap, which moves up to a clickable ancestor,
 * clicks it and lets the app idle. dialogTexts reads only the latest dialog Robolectric recorded.
 */
package com.welnetro.video_card_list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.svideo.base.AlivcSvideoEditParam;
import com.aliyun.svideo.base.MediaInfo;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * What the video tests share: a signed-in user, picture files, the editor's intent and finding
 * views by their text.
 */
public final class VideoTests {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private VideoTests() {
    }

    public static Account signedIn(String phone, String nick) {
        // The password is always "pw", so a test that logs in with a password must send that text.
        Account account = AppDriver.server().addAccount(phone, "pw", nick);
        // Storing the account after creating it makes the app start as this user, and it replaces
        // any account stored before.
        AppDriver.storeAccount(account);
        return account;
    }

    /**
     * A PNG of one colour.
     */
    public static File picture(File file, int color) throws IOException {
        // mkdirs creates missing cache subdirectories, and its result is ignored because an
        // existing directory is fine too.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // eraseColor sets every pixel, so the whole 40x30 picture is one colour.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the file decodes back to
            // exactly this colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static File picture(String name) throws IOException {
        return picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), Color.RED);
    }

    /**
     * The bytes served at url.
     */
    public static byte[] download(String url) throws IOException {
        // readAllBytes reads to end of stream, so tests can compare a whole served file byte for
        // byte with a saved one.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    public static MediaInfo clip(File file, String mimeType, int duration) {
        MediaInfo info = new MediaInfo();
        info.filePath = file.getAbsolutePath();
        info.mimeType = mimeType;
        info.duration = duration;
        return info;
    }

    /**
     * The editor's start as the media picker sends it: 9:16 at 720 wide.
     */
    public static Intent editor(Class<? extends Activity> editor, MediaInfo... clips) {
        // putParcelableArrayListExtra needs an ArrayList, so the varargs array is copied into one;
        // with no clips the list is empty.
        return new Intent(RuntimeEnvironment.getApplication(), editor)
                .putExtra("video_param", new AlivcSvideoEditParam.Build().setRatio(2).setResolutionMode(3).build().generateVideoParam())
                .putParcelableArrayListExtra("key_media_info", new ArrayList<>(java.util.Arrays.asList(clips)));
    }

    /**
     * The visible view showing this text, or null.
     */
    public static View findText(View root, String text) {
        // An invisible or gone view hides its whole subtree, so a VISIBLE child under a hidden
        // parent is never found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the whole text, so "Lina" does not match "Lina 25"; toString also covers
        // spanned text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // For a view that is not a ViewGroup the loop runs zero times. Children are searched depth
        // first in order, so the first match wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void click(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            // The failure message lists what was visible, so a missing label shows what the screen
            // held instead.
            throw new AssertionError("no \"" + text + "\" in " + AppDriver.visibleTexts(activity));
        }
        tap(view);
    }

    /**
     * Taps the view as a finger would: the tap goes to the nearest clickable view holding it.
     */
    public static void tap(View view) {
        View target = view;
        // The walk stops at the first clickable view or at the top view, whose parent is not a
        // View; in the second case the top view gets the click.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        // Idling afterwards runs the work the click posted before the test reads the screen.
        AppDriver.idle();
    }

    /**
     * The texts of the dialog on top, or an empty list.
     */
    public static java.util.List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog can be one already dismissed, so isShowing is checked to return an
        // empty list in that case.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : AppDriver.visibleTexts(dialog.getWindow().getDecorView());
    }
}
