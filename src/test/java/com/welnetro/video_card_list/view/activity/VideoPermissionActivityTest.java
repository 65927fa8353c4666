/*
 * Drives VideoPermissionActivity through a refusal and then a grant. The first press requests four
 * permissions, and the test feeds back a result with one refused. That result must show a toast
 * and keep the gate open. Once Robolectric's application holds all four, a second press must
 * finish the gate and start the recorder with its entrance and size settings.
 */
package com.welnetro.video_card_list.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.aliyun.demo.recorder.activity.AlivcSvideoRecordActivity;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.welnetro.kelo.AppDriver;
import com.welnetro.video_card_list.VideoTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The recording gate asks for the camera, microphone and storage, then opens the recorder.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPermissionActivityTest {

    /**
     * Results are matched to these names by index, so this order must match the grant array passed
     * below.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void refusedPermissionsKeepTheGateAndGrantedOnesOpenTheRecorder() {
        AppDriver driver = new AppDriver();
        Activity gate = driver.start(new Intent(RuntimeEnvironment.getApplication(), VideoPermissionActivity.class));
        VideoTests.click(gate, "允许");
        // All four permissions are asked for in a single request.
        assertEquals(4, shadowOf(gate).getLastRequestedPermission().requestedPermissions.length);
        gate.onRequestPermissionsResult(shadowOf(gate).getLastRequestedPermission().requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals("缺少必要的权限，请在设置中打开后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(gate.isFinishing());

        // With all four already held, the second press opens the recorder without asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        VideoTests.click(gate, "允许");
        assertTrue(gate.isFinishing());
        Activity recorder = driver.settle();
        assertTrue(recorder instanceof AlivcSvideoRecordActivity);
        assertEquals("community", recorder.getIntent().getStringExtra("entrance"));
        AliyunSnapVideoParam param = (AliyunSnapVideoParam) recorder.getIntent().getSerializableExtra("param");
        // The recorder must get ratio mode 2 and resolution mode 3.
        assertEquals(2, param.getRatioMode());
        assertEquals(3, param.getResolutionMode());
    }
}
