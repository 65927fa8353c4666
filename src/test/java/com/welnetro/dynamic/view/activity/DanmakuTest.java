package com.welnetro.dynamic.view.activity;

import static com.welnetro.dynamic.view.activity.DynamicDetailsTest.fields;
import static com.welnetro.dynamic.view.activity.VideoPlayDetailsTest.addVideo;
import static com.welnetro.dynamic.view.activity.VideoPlayDetailsTest.afterGuards;
import static com.welnetro.dynamic.view.activity.VideoPlayDetailsTest.openVideo;
import static com.welnetro.dynamic.view.activity.VideoPlayDetailsTest.playableVideos;
import static com.welnetro.dynamic.view.activity.VideoPlayDetailsTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.widget.DanmakuListDialog;
import com.welnetro.dynamic.view.widget.DanmakuVideoPlayer;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/**
 * Danmaku on a video work: sent, fetched again, listed, copied, deleted, reported and switched
 * off; the player's definition and speed.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuTest {

    /**
     * Reads from the latest popup window the application shadow recorded, so it has to be called
     * right after the action that showed the popup.
     */
    static View popupItem(int id) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /**
     * Taps the row at this position of a list in a popup (the popup's rows are not laid out).
     */
    static void tapRow(View list, int position) {
        // Calls the adapter's item click listener directly and passes the list as the view, since
        // no laid-out row exists to click.
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) list).getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static DanmakuListDialog listDialog(Activity activity) {
        // Only an added DanmakuListDialog counts; a null return means the dialog is not up yet,
        // which callers wait out.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DanmakuListDialog && fragment.isAdded()) {
                return (DanmakuListDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void sendsListsCopiesDeletesReportsAndSwitchesDanmakuThenChangesDefinitionAndSpeed() {
        playableVideos();
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900008201", "pw", "Watcher");
        Account other = server.addAccount("13900008202", "pw", "Maker");
        String url = server.baseUrl() + "files/fireworks";
        addVideo(server, other, "烟花大会", "videoId", 500, "videoItemList", Arrays.asList(
                fields("videoUrl", url + "-480.mp4", "videoHeightPixStr", "480P"),
                fields("videoUrl", url + "-720.mp4", "videoHeightPixStr", "720P")));
        // Adds two danmaku from the other user, with 1 and 75 as the third argument; the wait
        // below expects the player to have parsed just one of them. theirs keeps the id of 好漂亮 for
        // the report check.
        String theirs = server.addBarrage(other.getUid(), 500, 1, "好漂亮");
        server.addBarrage(other.getUid(), 500, 75, "后半段");
        Activity video = openVideo(new AppDriver(), me, "烟花大会");
        DanmakuVideoPlayer player = video.findViewById(R.id.detail_player);
        AppDriver.waitUntil(() -> player.getDanmakuView().isPrepared() && player.getParser().getDanmakus().size() == 1);

        video.findViewById(R.id.send_danmaku_tv).performClick();
        send(video, "我来了");
        // The server records a danmaku as the uid, 0 and the text joined by colons, and the player
        // adds the sent one to its parsed list, making two.
        AppDriver.waitUntil(() -> server.barragesOf(500).contains(me.getUid() + ":0:我来了")
                && player.getParser().getDanmakus().size() == 2);
        assertEquals("弹幕发送成功", ShadowToast.getTextOfLatestToast());
        // Clearing the parsed danmaku and ending a seek-bar drag makes the player fetch them
        // again; getting two back shows the sent one is now served by the server.
        player.getParser().getDanmakus().clear();
        SeekBar progress = player.findViewById(R.id.progress);
        Shadows.shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        AppDriver.waitUntil(() -> player.getParser().getDanmakus().size() == 2);

        // The switch toggles the layer's visibility: the first tap hides it and the second shows
        // it again.
        video.findViewById(R.id.iv_danmu_open_or_close).performClick();
        AppDriver.idle();
        assertFalse(player.getDanmakuView().isShown());
        video.findViewById(R.id.iv_danmu_open_or_close).performClick();
        AppDriver.idle();
        assertTrue(player.getDanmakuView().isShown());

        // The full-screen player is a separate DanmakuVideoPlayer with its own danmaku view, so
        // all later controls are looked up on full, not on player.
        player.getFullscreenButton().performClick();
        DanmakuVideoPlayer full = (DanmakuVideoPlayer) player.getFullWindowPlayer();
        AppDriver.waitUntil(() -> full.getDanmakuView().isPrepared());
        full.findViewById(R.id.ic_setting_danmu_alpha).performClick();
        full.popupWindow.getContentView().findViewById(R.id.tv_danmu_details).performClick();
        AppDriver.waitUntil(() -> listDialog(video) != null && listDialog(video).getView() != null);
        RecyclerView rows = listDialog(video).getView().findViewById(R.id.rv_danmaku);
        AppDriver.waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        // A row reads hh:mm:ss, two spaces, then the text; the sent danmaku is first and sits at
        // 00:00:00.
        assertEquals("00:00:00  我来了", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        popupItem(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) video.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("我来了", clipboard.getText().toString());
        // On one's own danmaku the tv_report item reads 删除, so that same view deletes instead of
        // reporting.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals("删除", text(popupItem(R.id.tv_report).getRootView(), R.id.tv_report));
        popupItem(R.id.tv_report).performClick();
        // After the delete one row is left, and the server holds two danmaku, the other user's
        // pair.
        AppDriver.waitUntil(() -> rows.getAdapter().getItemCount() == 1 && server.barragesOf(500).size() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // The remaining row is the other user's 好漂亮, so the same item now reads 举报.
        AppDriver.idle();
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals("举报", text(popupItem(R.id.tv_report).getRootView(), R.id.tv_report));
        popupItem(R.id.tv_report).performClick();
        AppDriver.idle();
        // Reporting first opens a report bar on the full-screen player that quotes the danmaku,
        // before any reason is picked.
        assertEquals(View.VISIBLE, full.findViewById(R.id.danmaku_report_ll).getVisibility());
        assertEquals("好漂亮", text(full, R.id.danmaku_report_tv));
        full.findViewById(R.id.danmaku_report_iv).performClick();
        View panel = full.popupWindow.getContentView();
        // Picks the reason at index 1 in the report panel and submits it.
        tapRow(panel.findViewById(R.id.pop_report_rv), 1);
        panel.findViewById(R.id.tv_pop_report_submit).performClick();
        AppDriver.waitUntil(() -> server.reports().size() == 1);
        Map<String, Object> report = server.reports().get(0);
        // The report names the danmaku's author and the danmaku's id, with the content type value
        // 2.
        assertEquals(other.getUid(), report.get("toUid"));
        assertEquals(theirs, report.get("barrageId"));
        assertEquals(2, report.get("reportContentType"));
        AppDriver.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        afterGuards();
        full.findViewById(R.id.tv_video_definition).performClick();
        tapRow(full.popupWindow.getContentView().findViewById(R.id.pop_definition_rv), 1);
        // Waits both for the label to read 720P and for the video manager to be playing again.
        AppDriver.waitUntil(() -> "720P".equals(text(full, R.id.tv_video_definition))
                && full.getGSYVideoManager().isPlaying());
        full.findViewById(R.id.tv_video_speed).performClick();
        // Row 4 of the speed list is 1.5X, and the choice shows both on the speed label and in a
        // toast.
        tapRow(full.popupWindow.getContentView().findViewById(R.id.pop_definition_rv), 4);
        assertEquals("1.5X", text(full, R.id.tv_video_speed));
        assertEquals("1.5X", ShadowToast.getTextOfLatestToast());
    }
}
