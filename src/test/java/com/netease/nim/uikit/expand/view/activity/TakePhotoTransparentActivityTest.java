/*
 * Grants camera and storage permissions and registers a receiver for the "com.dravaren.photo"
 * broadcast. It then drives TakePhotoTransparentActivity twice: once through the camera row and
 * once through the album row. The screen's sheet is a dialog; choose starts the screen and taps a
 * row by its text. The result intent is fed back through Robolectric, and the receiver collects
 * the "file" extra of each broadcast in order. Each screen must finish after it hands its file
 * back.
 */
package com.netease.nim.uikit.expand.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnetro.kelo.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Taking or choosing a photo; the file goes out by the "com.dravaren.photo" broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoTransparentActivityTest {

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null when none does; a null result makes choose throw.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the screen and taps one row of its sheet; returns the screen.
     */
    private static Activity choose(AppDriver driver, String row) {
        // The screen shows its sheet as a dialog, and idling lets that dialog appear before the
        // row is looked up.
        Activity screen = driver.start(new Intent(RuntimeEnvironment.getApplication(), TakePhotoTransparentActivity.class));
        AppDriver.idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), row).performClick();
        AppDriver.idle();
        return screen;
    }

    @Test
    public void cameraOrAlbumPhotoIsHandedBackByBroadcast() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> files = new ArrayList<>();
        // Collects the "file" extra of each broadcast in the order received.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                files.add(intent.getStringExtra("file"));
            }
        }, new IntentFilter("com.dravaren.photo"));
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.settle();

        Activity camera = choose(driver, "拍照");
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Writes a few bytes to the capture intent's output Uri to stand in for the camera's file;
        // the result carries no data because the file is already in place.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(new byte[]{1, 2, 3});
        }
        Shadows.shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        AppDriver.idle();
        assertTrue(camera.isFinishing());

        // The album result hands the file back as the intent's data Uri.
        File picked = new File(app.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{4, 5, 6});
        }
        Activity album = choose(driver, "从相册选择");
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Shadows.shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppDriver.idle();

        // The camera's output path must come first and the picked file second.
        assertEquals(2, files.size());
        assertEquals(output.getPath(), files.get(0));
        assertEquals(picked.getPath(), files.get(1));
        assertTrue(album.isFinishing());
    }
}
