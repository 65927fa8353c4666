/*
 * Opens the photo preview with three picture urls and deletes the first, expecting the counter to
 * follow. It saves the next photo through the long-press sheet to DCIM. It checks that backing out
 * returns RESULT_OK with only the remaining urls under imgUrlList.
 */
package com.dravaren.common.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.kelo.AppDriver;
import com.yizhuan.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The photo preview that the dynamic screens open for a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPhotoActivityTest {

    /**
     * Depth-first search for the first TextView whose whole text equals the given string, or null
     * when none matches.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deletesAPhotoWithTheCounterFollowingSavesOneAndReturnsTheRest() {
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity host = driver.settle();
        String picture = AppDriver.server().baseUrl() + "files/kelo_wx.png";
        // The same image file under three query strings, so the list entries differ while the
        // downloads are identical.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(picture + "?n=1", picture + "?n=2", picture + "?n=3"));
        PreviewPhotoActivity.startForResult(host, urls, 0, true);
        Activity preview = driver.settle();
        TextView counter = preview.findViewById(R.id.picture_num_tv);
        // The counter shows the 1-based position and the total, for example 1 / 3 at index 0 of
        // three.
        assertEquals("1 / 3", counter.getText().toString());

        RecyclerView pager = preview.findViewById(R.id.rv_photo);
        View first = pager.findViewHolderForAdapterPosition(0).itemView;
        // The delete button belongs to the first page's item view and removes that photo.
        first.findViewById(R.id.tv_delete).performClick();
        AppDriver.idle();
        // After deleting, the position stays 1 and the total drops to 2.
        assertEquals("1 / 2", counter.getText().toString());

        // Long-pressing the photo opens the sheet that offers saving.
        pager.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo).performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), "保存到手机").performClick();
        AppDriver.waitUntil(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one jpg with content is expected in DCIM after the save toast.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);

        preview.onBackPressed();
        // The result is set on back press and lists the two urls left after the delete.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(Arrays.asList(picture + "?n=2", picture + "?n=3"),
                shadowOf(preview).getResultIntent().getStringArrayListExtra("imgUrlList"));
    }
}
