/*
 * Shows the music library as a list that grows a page at a time, and lets a tapped track be
 * downloaded and then used. One Rx page request at a time is held in request. Its null or non-null
 * state keeps loadIfEmpty from starting a second one, and page counts the pages already added.
 * Each tap goes through select, which hands the track to MusicLoader and updates its row from the
 * loader's callback. cancel stops both the page request and the download, so a later loadIfEmpty
 * can start over cleanly.
 */
package com.aliyun.apsaravideo.music.music;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.apsaravideo.music.R;
import com.aliyun.apsaravideo.music.bean.MusicInfo;
import com.aliyun.apsaravideo.music.model.MusicModel;
import com.aliyun.common.utils.ToastUtil;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.svideo.base.http.MusicFileBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * The music library, a page at a time. Tapping a track selects it and downloads it; its "use"
 * button, enabled once the file is on the phone, hands the track to the listener.
 */
public class MusicChooseView extends FrameLayout {

    /**
     * A page shorter than this is the last. With 45 tracks the pages hold 20, 20 and 5, and the
     * third ends paging. With exactly 40, a third request returns nothing and ends it.
     */
    private static final int PAGE_SIZE = 20;

    public interface OnMusicUseListener {
        void onMusicUse(MusicFileBean music);
    }

    private final MusicAdapter1 adapter;
    private final MusicLoader loader;
    private OnMusicUseListener useListener;
    private Disposable request;
    private int page;

    public MusicChooseView(Context context) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loader = new MusicLoader(context);
        adapter = new MusicAdapter1(context, R.layout.item_music);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> select(position));
        // A click on a child view of a row passes that row's MusicFileBean to the use listener;
        // the click is dropped while no listener is set.
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            if (useListener != null) {
                useListener.onMusicUse(adapter.getData().get(position).getData());
            }
        });
        adapter.setOnLoadMoreListener(this::loadPage, list);
        list.setAdapter(adapter);
    }

    public void setOnMusicUseListener(OnMusicUseListener listener) {
        useListener = listener;
    }

    /**
     * Loads the first page unless the list has rows already.
     */
    public void loadIfEmpty() {
        if (adapter.getData().isEmpty() && request == null) {
            page = 0;
            loadPage();
        }
    }

    private void loadPage() {
        // The requested page number is page plus one, so the first request asks for page 1 and
        // each success moves on by one.
        request = MusicModel.getInstance().getMusicList(PAGE_SIZE, page + 1, "")
                .subscribe(this::onPage, e -> {
                    // Clearing request on failure lets load-more or loadIfEmpty retry, and since
                    // page was not advanced, the retry asks for the same page.
                    request = null;
                    adapter.loadMoreFail();
                });
    }

    private void onPage(List<MusicInfo> tracks) {
        request = null;
        page++;
        for (MusicInfo track : tracks) {
            // Every new row starts as not local. A track already saved is found on its first tap,
            // when MusicLoader finishes at once from the file on disk.
            adapter.addData(new EffectBody<>(new MusicFileBean(track.getName(), track.getSinger(), track.getId(), track.getPath()), false));
        }
        if (tracks.size() < PAGE_SIZE) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void select(int position) {
        // The row is marked before the check below, so a tap on a saved or downloading track still
        // selects it.
        adapter.setUseTextVisible(position);
        EffectBody<MusicFileBean> item = adapter.getData().get(position);
        // No second download starts for a row that already has its file or whose loading flag is
        // set.
        if (item.isLocal() || item.isLoading()) {
            return;
        }
        adapter.notifyDownloadingStart(item);
        loader.downloadMusic(item.getData(), new FileDownloaderCallback() {
            @Override
            public void onFinish(int downloadId, String path) {
                // The bean's path is switched to the local file, so the use listener receives a
                // file on the phone instead of the server URL.
                item.getData().setPath(path);
                adapter.notifyDownloadingComplete(null, item, position);
            }

            @Override
            public void onError(BaseDownloadTask task, Throwable e) {
                item.setLoading(false);
                adapter.notifyDataSetChanged();
                // MusicLoader reports a CancellationException when another track replaces this
                // download, so that case shows no failure toast.
                if (!(e instanceof CancellationException)) {
                    ToastUtil.showToast(getContext(), R.string.aliyun_download_failed);
                }
            }
        });
    }

    /**
     * Stops the requests in flight.
     */
    public void cancel() {
        // cancelDownload calls no callback, so the loading flags are cleared here by hand and the
        // list redrawn.
        loader.cancelDownload();
        for (EffectBody<MusicFileBean> item : adapter.getData()) {
            item.setLoading(false);
        }
        adapter.notifyDataSetChanged();
        if (request != null) {
            request.dispose();
            request = null;
            // Reopening load-more and clearing request let loadIfEmpty or the next scroll fetch
            // the same page again.
            adapter.loadMoreComplete();
        }
    }
}
