/*
 * Attaches the music chooser to a bare activity and records every effect it emits and every action
 * callback. It finds the chooser's list and scrolls it to force a second page, then picks a track.
 * It checks that the chosen effect carries the title, the path of the downloaded file and an end
 * time equal to the stream duration. It also checks that use and cancel report complete and cancel
 * in that order.
 */
package com.aliyun.svideo.editor.effects.audiomix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnEffectActionLister;
import com.welnetro.kelo.AppDriver;
import com.welnetro.video_card_list.VideoTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The music chooser lists the library a page at a time, and a downloaded track becomes the
 * video's music for the video's length.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicChooserTest {

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * RecyclerView, or null. The loop condition also stops at once for a view that is not a
     * ViewGroup.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listsTheLibraryPageByPageAndUsesTheDownloadedTrack() {
        VideoTests.signedIn("13800001701", "Music");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MusicChooser chooser = new MusicChooser(host);
        List<EffectInfo> chosen = new ArrayList<>();
        List<String> actions = new ArrayList<>();
        chooser.setOnEffectChangeListener(chosen::add);
        chooser.setOnEffectActionLister(new OnEffectActionLister() {
            @Override
            public void onCancel() {
                actions.add("cancel");
            }

            @Override
            public void onComplete() {
                actions.add("complete");
            }
        });
        // Set before attaching, so a chosen track's streamEndTime is expected to be 8000.
        chooser.setStreamDuration(8000);
        host.setContentView(chooser);
        RecyclerView list = list(chooser);
        // More than 20 items means the first page arrived; scrolling to item 20 then loads the
        // next page, for 25 in all.
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() > 20);
        list.scrollToPosition(20);
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 25);

        // Back to the top so the first page's track is bound to a view and can be found by text.
        list.scrollToPosition(0);
        AppDriver.idle();
        VideoTests.tap(VideoTests.findText(chooser, "海风"));
        AppDriver.waitUntil(() -> VideoTests.findText(chooser, "使用") != null && VideoTests.findText(chooser, "使用").isEnabled());
        VideoTests.tap(VideoTests.findText(chooser, "使用"));
        assertEquals(1, chosen.size());
        assertEquals("海风", chosen.get(0).title);
        assertEquals(8000, chosen.get(0).streamEndTime);
        assertTrue(chosen.get(0).getPath().endsWith("/music/2.mp3"));
        VideoTests.tap(VideoTests.findText(chooser, "取消"));
        // Using a track reports complete; cancel reports cancel afterwards.
        assertEquals(java.util.Arrays.asList("complete", "cancel"), actions);
    }
}
