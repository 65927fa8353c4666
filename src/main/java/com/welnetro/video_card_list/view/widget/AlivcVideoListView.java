/*
 * A full-screen paging video list. A RecyclerView paged by PagerLayoutManager shows one
 * VideoSource per page, and one player view (TextureView plus play icon) and one error/loading
 * overlay are moved into whichever page is current. Page attach, select and release events from
 * the layout manager drive the flow: startPlay re-parents those views into the holder's
 * content_layout and starts AlivcQuickPlayer, while release stops playback and prepares up to
 * playerCount neighbours in the scroll direction. The paused, pendingPlay and userPaused flags
 * decide whether a start is deferred until resume or a resume is skipped. Network changes, player
 * errors and first-frame events all end in updateLoadingState, which shows or hides the overlay.
 */
package com.welnetro.video_card_list.view.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.video_card_list.R;
import com.welnetro.video_card_list.view.widget.pager.PagerLayoutManager;
import com.dravaren.common.player.AlivcQuickPlayer;
import com.dravaren.common.player.VideoSource;
import com.dravaren.common.receiver.ConnectiveChangedReceiver;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.NetworkUtils2;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AlivcVideoListView extends FrameLayout implements IAliyunVodPlayer.OnLoadingListener {
    /**
     * 阿里云视频播放器内核
     */
    private AlivcQuickPlayer player;
    /**
     * 页面滑动和双击的监听
     */
    private PageListener pageListener;
    /**
     * 页面切换的监听
     */
    private PageSelectedListener pageSelectedListener;
    /**
     * 展示的RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * TextureView,用来覆盖在视频封面上
     */
    private TextureView textureView;

    /**
     * Pages one item at a time and reports the attach, select and release events that start and
     * stop playback.
     */
    private PagerLayoutManager pagerLayoutManager;
    private Context context;
    /**
     * Inflated once and moved between page holders; holds the TextureView and play icon and
     * receives the tap gestures.
     */
    private View playerView;
    /**
     * 加载更多数据的监听
     */
    private RefreshListener refreshListener;
    /**
     * 播放的图标
     */
    private ImageView playIcon;
    /**
     * How many videos past the released page are prepared, also passed to the player;
     * setPlayerCount keeps it within 3..10.
     */
    private int playerCount = 3;
    /**
     * 页面是否暂停
     */
    private boolean paused;
    /**
     * 需要继续播放的标记位
     */
    private boolean pendingPlay = false;
    /**
     * 是否用户暂停，在页面切换时会初始化
     */
    private boolean userPaused = false;
    /**
     * 页面释放时的position
     */
    private int releasedPosition = -1;
    /**
     * 当前页面的position
     */
    private int currentPosition;
    /**
     * 加载更多数据中
     */
    private boolean loadingMore;
    /**
     * 视频数据集合
     */
    private List<VideoSource> videoList;
    /**
     * 列表的Adapter
     */
    private BaseQuickAdapter adapter;
    /**
     * 是否有网络
     */
    private boolean networkAvailable;
    /**
     * 加载状态的监听
     */
    private IAliyunVodPlayer.OnLoadingListener loadingListener;
    /**
     * 视频过期监听
     */
    private IAliyunVodPlayer.OnTimeExpiredErrorListener timeExpiredErrorListener;
    /**
     * 加载视频中的loading界面
     */
    private View loadingContainer;
    /**
     * Shows the loading drawable while the overlay is visible and is cleared when the overlay
     * hides.
     */
    private ImageView loadingImage;
    /**
     * Checked with loadingMore in onPageAttached; while true, no more data is requested.
     */
    private boolean loading;
    /**
     * 网络变化监听
     */
    private ConnectiveChangedReceiver.ConnectiveChangedListener connectivityListener = new ConnectiveChangedReceiver.ConnectiveChangedListener() {
        @Override
        public void connectiveWifi() {
            // A new connection resets the one-retry allowance that the player error listener uses.
            retried = false;
            //连接上WIFI,修改为正在loadingUI
            updateLoadingState(true);
            // Restarts only if the view is visible and was offline, so repeated connect events do
            // not restart a video already playing.
            if (getVisibility() == VISIBLE && !networkAvailable) {
                networkAvailable = true;
                startPlay(currentPosition);
            }
        }

        @Override
        public void connectiveMobileData() {
            retried = false;
            updateLoadingState(true);
            if (getVisibility() == VISIBLE && !networkAvailable) {
                networkAvailable = true;
                startPlay(currentPosition);
            }
        }

        @Override
        public void change2NoConnection() {
            // Marking offline lets the next connect event call startPlay again; the overlay still
            // stays hidden if the current video is playing.
            networkAvailable = false;
            updateLoadingState(false);
        }

        @Override
        public void mobileDataChange2Wifi() {

        }

        @Override
        public void wifiChange2MobileData() {

        }
    };
    /**
     * 网络错误时显示的View
     */
    private View errorView;
    /**
     * Match-parent params used when errorView is added on top of a page.
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Set after one automatic restart from a player error and cleared on each reconnect, so each
     * connection gets one retry.
     */
    private boolean retried;

    /**
     * initPlayerView runs first because it creates the player the list callbacks use; the list is
     * vertical, and the network listener stays registered until detach.
     */
    public AlivcVideoListView(@NonNull Context context) {
        super(context);
        this.context = context;
        initPlayerView();
        initErrorView();
        initList();
        ConnectiveChangedReceiver.getInstance().addListener(connectivityListener);
    }

    /**
     * Same setup as the one-argument constructor, but with the given PagerLayoutManager
     * orientation.
     */
    public AlivcVideoListView(@NonNull Context context, int direction) {
        super(context);
        this.context = context;
        initPlayerView();
        initErrorView();
        initRecyclerView(direction);
        ConnectiveChangedReceiver.getInstance().addListener(connectivityListener);
    }

    private void initErrorView() {
        errorView = inflate(getContext(), R.layout.layout_net_error, null);
        loadingContainer = errorView.findViewById(R.id.cl_loading);
        // The empty click listener makes the loading overlay clickable, so it consumes taps
        // instead of passing them to the page below.
        loadingContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        loadingImage = (ImageView) errorView.findViewById(R.id.iv_loading);
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initPlayerView() {
        playerView = inflate(getContext(), R.layout.layout_player_view, null);
        textureView = (TextureView) playerView.findViewById(R.id.video_textureview);
        playIcon = (ImageView) playerView.findViewById(R.id.iv_play_icon);
        // Single tap toggles pause and double tap goes to pageListener; onDown returns true so the
        // detector keeps getting the rest of each gesture.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (pageListener != null) {
                    pageListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                togglePlay();
                return true;
            }
        });

        playerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Each new surface is handed to the player so video renders into the current page's
        // TextureView.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                AlivcVideoListView.this.player.setSurfaceTexture(surfaceTexture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                surfaceTexture.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
        player = new AlivcQuickPlayer(getContext());
        // On the first frame, hides the current page's cover image and the loading overlay.
        player.setOnFirstFrameListener(new AlivcQuickPlayer.OnFirstFrameListener() {
            @Override
            public void onFirstFrame() {
                BaseViewHolder holder
                        = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(currentPosition);
                if (holder != null && holder.getView(R.id.iv_cover) != null) {
                    holder.getView(R.id.iv_cover).setVisibility(GONE);
                }
                if (loadingListener != null) {
                    loadingListener.onLoadEnd();
                }
                updateLoadingState(true);
            }
        });

        player.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                if (loadingListener != null) {
                    loadingListener.onLoadStart();
                }
            }

            @Override
            public void onLoadEnd() {
                if (loadingListener != null) {
                    loadingListener.onLoadEnd();
                }
                updateLoadingState(true);
            }

            @Override
            public void onLoadProgress(int percent) {
                if (loadingListener != null) {
                    loadingListener.onLoadProgress(percent);
                }
            }
        });

        player.setOnTimeExpiredErrorListener(new IAliyunVodPlayer.OnTimeExpiredErrorListener() {
            @Override
            public void onTimeExpiredError() {
                if (timeExpiredErrorListener != null) {
                    timeExpiredErrorListener.onTimeExpiredError();
                }
            }
        });

        player.setOnErrorListener(new AlivcQuickPlayer.OnErrorListener() {
            @Override
            public void onError(int errorCode, int extra, String message) {
                // Offline errors show the overlay at once; online errors restart the current video
                // once, and a second error before a reconnect shows the overlay.
                if (!NetworkUtils2.isNetworkAvailable(context.getApplicationContext())) {
                    //网络断开了，更新为网络连接失败
                    AlivcVideoListView.this.updateLoadingState(false);
                } else {
                    //其他错误，允许重试一次
                    if (!AlivcVideoListView.this.retried) {
                        //网络没有断开
                        ToastUtils2.show(R.string.loading);
                        AlivcVideoListView.this.startPlay(AlivcVideoListView.this.currentPosition);
                        // Set after startPlay, so only this one automatic restart happens until a
                        // reconnect clears the flag.
                        AlivcVideoListView.this.retried = true;
                    } else {
                        AlivcVideoListView.this.updateLoadingState(false);
                    }
                }
            }
        });
    }

    private GestureDetector gestureDetector;

    public void setTimeExpiredErrorListener(IAliyunVodPlayer.OnTimeExpiredErrorListener listener) {
        timeExpiredErrorListener = listener;
    }

    /**
     * Inflates the list layout into this view and builds the pager; videoList stays empty until
     * setAdapter supplies the adapter's data.
     */
    private void initRecyclerView(int direction) {
        videoList = new ArrayList<>();
        recyclerView = (RecyclerView) LayoutInflater.from(context)
                                                    .inflate(R.layout.layout_video_list, this, true)
                                                    .findViewById(R.id.recycler);

        pagerLayoutManager = new PagerLayoutManager(context);
        pagerLayoutManager.setItemPrefetchEnabled(true);
        pagerLayoutManager.setOrientation(direction);

        recyclerView.setLayoutManager(pagerLayoutManager);
        //滑动的监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only vertical movement is reported, so a pure horizontal scroll (dy 0) does not
                // reach pageListener.
                if (pageListener != null && Math.abs(dy) > 0) {
                    pageListener.onScroll();
                }
            }
        });
        //Layout 初始化完成监听
        pagerLayoutManager.setListener(new PagerLayoutManager.OnPageChangeListener() {

            @Override
            public void onPageAttached() {
                LogUtil.log("onInitComplete mCurrentPosition= " + currentPosition);
                // Returns -1 when nothing is visible, and currentPosition is then kept.
                int firstPosition = pagerLayoutManager.findFirstVisibleItemPosition();
                if (firstPosition != -1) {
                    currentPosition = firstPosition;
                }
                // Fewer than 5 items left from the first visible one triggers a load; e.g. 20
                // items at position 16 leaves 4, so onRefresh runs, and loadingMore blocks repeats
                // until the adapter reports a change or insert.
                if (adapter.getItemCount() - firstPosition < 5 && !loadingMore && !loading) {
                    loadingMore = true;
                    requestMoreData();
                }
                startPlay(currentPosition);
                // Clearing it restores the normal duplicate check in onPageSelected.
                releasedPosition = -1;
            }

            @Override
            public void onPageReleased(boolean isNext, int position) {
                Log.e("AlivcQuickPlayer", "onPageRelease" + position);
                // Only releasing the current page stops playback; releasedPosition lets a later
                // select of the same page restart it.
                if (currentPosition == position) {
                    releasedPosition = position;
                    removePlayerViews();
                    //预加载切换方向上的下一个视频
                    if (isNext) {
                        // Prepares the next playerCount positions in the scroll direction; e.g.
                        // releasing 4 forward with playerCount 3 prepares 5, 6 and 7, and
                        // prepareVideo skips any that fall outside the list.
                        for (int i = 0; i < playerCount; i++) {
                            AlivcVideoListView.this.prepareVideo(position + i + 1);
                        }
                    } else {
                        for (int i = 0; i < playerCount; i++) {
                            AlivcVideoListView.this.prepareVideo(position - i - 1);
                        }
                    }


                    BaseViewHolder holder =
                            (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
                    // Shows the cover again so the stopped page shows its still image rather than
                    // a blank texture.
                    if (holder != null && holder.getView(R.id.iv_cover) != null) {
                        holder.getView(R.id.iv_cover).setVisibility(VISIBLE);
                    }
                }

                // Called for every release, including pages that were not current.
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageRelease(isNext, position);
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.e("AlivcQuickPlayer", "onPageSelected" + position);
                // Ignores a repeat select of the page already playing, unless that page was just
                // released and must restart.
                if (currentPosition == position && releasedPosition != position) {
                    Log.e("AlivcQuickPlayer", "mCurrentPosition == position");
                    return;
                }
                currentPosition = position;
                startPlay(position);
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(position);
                }
            }
        });
    }

    private void initList() {
        initRecyclerView(PagerLayoutManager.VERTICAL);
    }


    /**
     * 准备视频
     *
     * @param position 需要准备的视频position
     */
    private void prepareVideo(int position) {
        Log.e("AlivcQuickPlayer", "prepareVideo" + position);
        // Positions outside 0..size-1 are ignored.
        if (position >= 0 && position < videoList.size()) {
            VideoSource item = videoList.get(position);
            player.prepare(item);
        }
    }

    /**
     * 移除播放器的View
     */
    public void removePlayerViews() {
        // Detaches the views only when their parent is a ConstraintLayout, as set by startPlay,
        // then stops the player.
        ViewParent oldParent = playerView.getParent();
        if (oldParent != null && oldParent instanceof ConstraintLayout) {
            ViewGroup vg = (ViewGroup) oldParent;
            vg.removeView(playerView);
            vg.removeView(errorView);
        }
        player.stop();
    }

    public void startPlay(int position) {
        // Out-of-range positions, including any position on an empty list, are ignored.
        if (position < 0 || position >= videoList.size()) {
            return;
        }
        VideoSource item = videoList.get(position);
        Log.e("AlivcQuickPlayer", "startPlay" + position);
        playIcon.setVisibility(GONE);
        // A new video always starts unpaused by the user, so the pause state of the last page is
        // dropped.
        userPaused = false;
        // Null when the page is not laid out; the views then stay detached, but the player still
        // starts or is deferred.
        BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        ViewParent oldParent = playerView.getParent();
        if (oldParent != null && oldParent instanceof ConstraintLayout) {
            ViewGroup vg = (ViewGroup) oldParent;
            vg.removeView(playerView);
            vg.removeView(errorView);
        }
        if (holder != null) {
            ConstraintLayout parent = (ConstraintLayout) holder.getView(R.id.content_layout);
            // Index 0 keeps the video below the page's other children, and errorView is appended
            // last so it covers them.
            parent.addView(playerView, 0);
            parent.addView(errorView, parent.getChildCount(), layoutParams);
        }
        // While the page is paused, the start is only recorded, and resume performs it.
        if (!paused) {
            player.startPlay(item);
        } else {
            pendingPlay = true;
        }
    }

    /**
     * 请求更多的数据
     */
    private void requestMoreData() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * This view's own loading callbacks only forward to loadingListener; the player uses the
     * separate listener set in initPlayerView.
     */
    @Override
    public void onLoadStart() {
        if (loadingListener != null) {
            loadingListener.onLoadStart();
        }
    }

    @Override
    public void onLoadEnd() {
        if (loadingListener != null) {
            loadingListener.onLoadEnd();
        }
    }

    @Override
    public void onLoadProgress(int percent) {
        if (loadingListener != null) {
            loadingListener.onLoadProgress(percent);
        }
    }

    public void setLoadingListener(IAliyunVodPlayer.OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setOnRefreshDataListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Releases the player and undoes the constructor's network registration.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.release();
        ConnectiveChangedReceiver.getInstance().removeListener(connectivityListener);
    }

    /**
     * Page-level pause, kept apart from userPaused so resume can tell whether the user had paused.
     */
    public void pause() {
        paused = true;
        playIcon.setVisibility(VISIBLE);
        player.pause();
    }

    public void resume() {
        paused = false;
        playIcon.setVisibility(userPaused ? VISIBLE : GONE);
        // A deferred start takes priority over a plain resume; a video the user paused stays
        // paused.
        if (pendingPlay) {
            pendingPlay = false;
            VideoSource item = videoList.get(currentPosition);

            player.startPlay(item);
        } else if (!userPaused) {
            player.resume();
        }
    }

    /**
     * 切换播放器状态
     */
    public void togglePlay() {
        if (userPaused) {
            userPaused = false;
            playIcon.setVisibility(GONE);
            player.resume();
        } else {
            userPaused = true;
            playIcon.setVisibility(VISIBLE);
            player.pause();
        }
    }

    /**
     * True while the current video plays.
     */
    public boolean isPlaying() {
        if (currentPosition < 0 || currentPosition >= videoList.size()) {
            return false;
        }
        // The player instance AlivcQuickPlayer holds for the current source, or null if it has
        // none.
        IAliyunVodPlayer current = player.getPlayer(videoList.get(currentPosition));
        return current != null && current.isPlaying();
    }

    /**
     * Always returns false, so the caller's back handling goes on.
     */
    public boolean onBackPressed() {
        if (player != null) {
            player.onBackPressed();
        }
        return false;
    }

    /**
     * Clamps to 3..10, e.g. 2 becomes 3, 15 becomes 10, 5 stays 5, and passes the result to the
     * player.
     */
    public void setPlayerCount(int count) {
        if (count < 3) {
            playerCount = 3;
        } else if (count > 10) {
            playerCount = 10;
        } else {
            playerCount = count;
        }
        player.setPlayerCount(playerCount);
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        this.recyclerView.setAdapter(adapter);
        // Positions used by startPlay, prepareVideo and resume are read from the adapter's data
        // from here on.
        this.videoList = adapter.getData();
        // New or changed data ends the pending load-more request.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loadingMore = false;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                loadingMore = false;
            }
        });
    }

    /**
     * Hides the overlay when isConnected is true or the current video is playing; otherwise it
     * shows a toast and the loading overlay. E.g. a lost connection while the video still plays
     * keeps the overlay hidden.
     */
    private void updateLoadingState(boolean isConnected) {
        // With an empty list or currentPosition out of range, there is no current player.
        VideoSource currentItem = currentPosition >= 0 && currentPosition < videoList.size()
                ? videoList.get(currentPosition) : null;
        IAliyunVodPlayer aliyunVodPlayer = currentItem != null ? player.getPlayer(currentItem) : null;
        boolean firstFrameShown = aliyunVodPlayer != null && aliyunVodPlayer.isPlaying();
        if (firstFrameShown || isConnected) {
            //正在播放或已连接,隐藏错误界面
            loadingContainer.setVisibility(GONE);
            loadingImage.setImageDrawable(null);
        } else {
            //没有在播放,显示loading
            ToastUtils2.show(R.string.loading);
            loadingContainer.setVisibility(VISIBLE);
            ImageLoader.loadResourceImage(context, R.drawable.loading, loadingImage);
        }
    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public void setOnPageSelectedListener(PageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    /**
     * Called when the list nears its end, so the owner can append data to the adapter.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * 页面滑动和双击的监听
     */
    public interface PageListener {

        /**
         * Called on each scroll step with nonzero dy.
         */
        void onScroll();

        /**
         * Called on a double tap on the player view; a single tap toggles play instead.
         */
        void onDoubleTap();
    }

    public interface PageSelectedListener {
        /**
         * 切换到page
         */
        void onPageSelected(int position);

        void onPageRelease(boolean isNext, int position);
    }


}
