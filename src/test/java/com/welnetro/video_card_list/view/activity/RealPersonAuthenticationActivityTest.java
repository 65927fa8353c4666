/*
 * Runs RealPersonAuthenticationActivity against the test server with a shadowed camera that
 * returns a JPEG of a chosen colour. authenticate writes a red thumbnail, sets the photo, starts
 * the screen with the thumbnail path and video id, and presses the take-photo button. The tests
 * then read the dialogs, the server's certified mark and the session user. The server accepts a
 * photo whose mean brightness is above 0.1 and whose bytes differ from the video picture. On
 * acceptance it sets certified to 3.
 */
package com.welnetro.video_card_list.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import com.dravaren.common.manager.UserSession;
import com.welnetro.kelo.AppDriver;
import com.welnetro.kelo.view.activity.MainActivity;
import com.welnetro.standin.Account;
import com.welnetro.video_card_list.VideoTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Real-person authentication: a photo is taken, both pictures go up, and the server's verdict is
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealPersonAuthenticationActivityTest.PhotoCamera.class)
public class RealPersonAuthenticationActivityTest {

    /**
     * A camera that takes this photo from a running preview, which taking it stops, as a
     * device's camera does.
     */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Static and read at the moment of the shot, so a test sets it before each press. A retry
         * can use a different picture on the same screen.
         */
        static byte[] photo;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Throwing when the preview is not running, as a device camera does, makes the test
            // fail if the screen shoots before starting its preview.
            if (!isPreviewing()) {
                throw new RuntimeException("takePicture failed");
            }
            // Stopping the preview means a second shot works only if the screen restarts the
            // preview, which the retry path depends on.
            stopPreview();
            // Only the JPEG callback gets the bytes; the shutter and raw callbacks are never
            // called, and the camera argument is null.
            jpeg.onPictureTaken(photo, null);
        }
    }

    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A solid colour at quality 90 keeps the mean brightness close to the colour's own value.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static RealPersonAuthenticationActivity authenticate(long videoId, int photoColor) throws Exception {
        // The thumbnail is a red PNG and the photo is a JPEG, so their bytes never match and the
        // server's copy check passes.
        File thumbnail = VideoTests.picture("thumbnail.png");
        PhotoCamera.photo = jpeg(photoColor);
        RealPersonAuthenticationActivity screen = (RealPersonAuthenticationActivity) new AppDriver().start(
                new Intent(RuntimeEnvironment.getApplication(), RealPersonAuthenticationActivity.class)
                        .putExtra("thumbnail", thumbnail.getAbsolutePath()).putExtra("video_id", videoId));
        VideoTests.click(screen, "拍照认证");
        return screen;
    }

    @Test
    public void aPhotoOfThePersonIsVerifiedAndLeadsToTheMainScreen() throws Exception {
        Account account = VideoTests.signedIn("13800001401", "Real");
        String url = AppDriver.server().baseUrl() + "files/music/1.wav";
        long video = AppDriver.server().addVideo(account.getUid(), url, url);
        // This colour's brightness is (200 + 160 + 140) / 765 ≈ 0.65, well above the server's 0.1
        // threshold.
        authenticate(video, Color.rgb(200, 160, 140));
        AppDriver.waitUntil(() -> VideoTests.dialogTexts().contains("认证成功"));
        assertTrue(VideoTests.dialogTexts().contains("你已通过实人认证"));
        assertEquals(3, AppDriver.server().certified(account.getUid()));

        VideoTests.tap(VideoTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开始使用"));
        // Tapping the dialog button must also update the session user's certified value to the
        // server's 3.
        assertEquals(3, UserSession.getInstance().getUser().getCertified());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aDarkPhotoFailsTheRetryPassesAndAnUnknownVideoToastsTheNetworkError() throws Exception {
        Account account = VideoTests.signedIn("13800001402", "Real");
        String url = AppDriver.server().baseUrl() + "files/music/1.wav";
        long video = AppDriver.server().addVideo(account.getUid(), url, url);
        // Black gives a mean brightness of about 0, which is not above 0.1, so the server refuses
        // and leaves certified at 0.
        RealPersonAuthenticationActivity screen = authenticate(video, Color.BLACK);
        AppDriver.waitUntil(() -> VideoTests.dialogTexts().contains("认证失败"));
        // The retry button only closes the dialog, so the same screen is pressed again below.
        VideoTests.tap(VideoTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "再试一次"));
        assertEquals(0, AppDriver.server().certified(account.getUid()));
        // The new colour is read when the shot is taken, so setting it after the failure is enough
        // for the retry.
        PhotoCamera.photo = jpeg(Color.rgb(200, 160, 140));
        VideoTests.click(screen, "拍照认证");
        AppDriver.waitUntil(() -> VideoTests.dialogTexts().contains("认证成功"));
        assertEquals(3, AppDriver.server().certified(account.getUid()));

        // Video ids start at 1, so the server refuses video id 0. The screen shows a network error
        // toast instead of a dialog, and the earlier certified value stays 3.
        authenticate(0, Color.WHITE);
        AppDriver.waitUntil(() -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, AppDriver.server().certified(account.getUid()));
    }
}
