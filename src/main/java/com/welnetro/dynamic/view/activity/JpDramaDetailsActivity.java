/*
 * Runs a drama detail screen: an episode player that shows danmaku, with an introduction tab and a
 * comment tab below it. The presenter loads the details, and showDetails turns the main and
 * related video lists into matching PlaybackInfo lists. It then picks a starting episode,
 * restoring saved progress when a cached video id matches, and starts playback on wifi. listType
 * and currentIndex together name the playing entry. Episode selection, auto-advance, danmaku
 * sending, reporting and progress saving all share them, so both must be set before reportProgress
 * or reportPlayback index the lists. Danmaku are fetched in sixty-second windows driven by
 * progress ticks and seeks, and network and player-state callbacks toggle the retry and
 * continue-playing overlays.
 */
package com.welnetro.dynamic.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.video.common.utils.ToastUtils;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.api.PlaybackInfo;
import com.welnetro.dynamic.bean.BarrageSendBean;
import com.welnetro.dynamic.bean.JapaneseDramaDetailsInfo;
import com.welnetro.dynamic.event.DanmakuSwitchRequest;
import com.welnetro.dynamic.presenter.JapaneseDramaDetailsPresenter;
import com.welnetro.dynamic.view.ReportView;
import com.welnetro.dynamic.view.fragment.CommentDetailsFragment;
import com.welnetro.dynamic.view.fragment.JpDramaIntroductionFragment;
import com.welnetro.dynamic.view.widget.DanmakuVideoPlayer;
import com.netease.nim.uikit.expand.bean.ReportType;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.fragment.TabPagerAdapter;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.ClickUtils;
import com.dravaren.common.utils.SafeTextInputFilter;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.ImmersiveUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.StatusBarUtils;
import com.yizhuan.xchat_android_library.utils.keyboard.KeyboardUtils2;
import com.yizhuan.xchat_android_library.utils.net.NetworkMonitor;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicatorHelper;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.titles.ScalePagerTitleView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * MVP view for JapaneseDramaDetailsPresenter: presenter results come back through the ReportView
 * callbacks below, and the activity itself handles clicks for the input bar, the two overlays and
 * the danmaku toggle.
 */
@CreatePresenter(JapaneseDramaDetailsPresenter.class)
public class JpDramaDetailsActivity extends BaseMvpActivity<ReportView, JapaneseDramaDetailsPresenter> implements View.OnClickListener, ReportView {

    /**
     * Set to 1 when the danmaku input is opened; the send button only posts a danmaku while it is
     * 1.
     */
    private int barrageMode;
    /**
     * Reset to -1 whenever the danmaku input opens or the keyboard hides.
     */
    private int barrageIndex = -1;
    private JpDramaIntroductionFragment danmakuFragment;
    private CommentDetailsFragment commentFragment;
    private MagicIndicator tabIndicator;
    private ViewPager contentViewPager;
    public TextView commentCountText;
    private LinearLayout replyLayout;
    private EditText replyEdit;
    private TextView sendView;
    private DanmakuVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;
    private boolean cacheEnabled;
    /**
     * Becomes true in onPrepared and is never reset; onConfigurationChanged only forwards to the
     * player once it is true.
     */
    private boolean playerReady;
    private TextView danmakuTextView;
    private ImageView danmakuToggleIcon;
    /**
     * Stays true until the first connection of type 0 is reported. While true, that connection
     * pauses playback and shows the continue overlay once, and a state-2 player change skips its
     * explicit hiding of the continue overlay.
     */
    private boolean firstLoad = true;
    private LinearLayout noNetworkLayout;
    private LinearLayout continuePlayLayout;
    private NetworkMonitor networkMonitor;
    /**
     * Last network code passed to updateViewsForState: -1 after a disconnect, 1 or 2 after a
     * connect, and 0 before any callback.
     */
    private int networkState;
    /**
     * Last state code from the player's state listener; -1 until the first change, and a
     * disconnect only shows the retry overlay while it is still -1.
     */
    private int playerState = -1;
    /**
     * Index into videoList and sourceList when listType is 1, or into spVideoList and spSourceList
     * when it is 2; -1 until showDetails or a selection sets it, so index-based methods must not
     * run before then.
     */
    private int currentIndex = -1;
    /**
     * 1 for the main episode list, 2 for the related list; stays 0 until details load, in which
     * case reportProgress and sending fall back to video id 0.
     */
    private int listType;
    private long jpTvId;
    private boolean paused;
    private boolean destroyed;
    /**
     * End, in ms, of the last danmaku window requested; the next progress-driven request starts
     * here, so consecutive windows join without gaps.
     */
    private long reportEndPosition;
    /**
     * Last position per main-list index, updated on every progress tick while the main list plays.
     */
    private HashMap<Integer, Long> playPositions = new HashMap<>();
    /**
     * Start, in ms, of the last danmaku window requested; onProgress measures the play position
     * against it.
     */
    private long lastReportPosition;
    private JapaneseDramaDetailsInfo detailsInfo;
    private List<JapaneseDramaDetailsInfo.VideoListBean> videoList = new ArrayList<>();
    /**
     * Empty header map created in initInputBar and passed to every setUpVideoList call.
     */
    private Map<String, String> httpHeaders;
    private List<JapaneseDramaDetailsInfo.VideoListBean> spVideoList = new ArrayList<>();
    private GSYVideoOptionBuilder gsyVideoOption;

    /**
     * Holds exactly one related-list source, so the player is given that entry alone and plays it
     * at index 0.
     */
    List<PlaybackInfo> singleSourceList = new ArrayList<>();
    /**
     * One PlaybackInfo per main-list episode, built in showDetails in the same order as videoList
     * so one index addresses both.
     */
    List<PlaybackInfo> sourceList = new ArrayList<>();
    /**
     * One PlaybackInfo per related entry, in the same order as spVideoList.
     */
    List<PlaybackInfo> spSourceList = new ArrayList<>();
    /**
     * Maps a video id (as text) to its last play position in ms (as text) for main-list episodes.
     * onPause adds to it and saveProgress writes it whole, and entries stay across pauses, so
     * several episodes can be remembered.
     */
    LinkedHashMap<String, String> progressCache = new LinkedHashMap<>();

    /**
     * Opens the screen for one drama; the id travels as the jpTvId extra, and onCreate reads 0 if
     * it is absent.
     */
    public static void start(Activity context, long jpTvId) {
        Intent intent = new Intent(context, JpDramaDetailsActivity.class);
        intent.putExtra("jpTvId", jpTvId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_japanese_drama_details);

        tabIndicator = findViewById(R.id.tab_layout);
        contentViewPager = findViewById(R.id.viewpager);
        commentCountText = findViewById(R.id.tv_comment_num);
        replyLayout = findViewById(R.id.ll_reply);
        replyEdit = findViewById(R.id.et_reply);
        sendView = findViewById(R.id.tv_send);
        sendView.setOnClickListener(this);
        danmakuTextView = findViewById(R.id.send_danmaku_tv);
        danmakuTextView.setOnClickListener(this);
        noNetworkLayout = findViewById(R.id.ll_no_network);
        continuePlayLayout = findViewById(R.id.ll_continue_playing);
        //弹幕开关图标
        danmakuToggleIcon = findViewById(R.id.iv_danmu_open_or_close);
        danmakuToggleIcon.setOnClickListener(this);
        noNetworkLayout.setOnClickListener(this);
        continuePlayLayout.setOnClickListener(this);
        StatusBarUtils.setStatusBarMode(this, false);
        configStatusBar();

        // Both presenter requests are made here, ahead of initPlayer and initTabs.
        jpTvId = getIntent().getLongExtra("jpTvId", 0);
        getMvpPresenter().loadDramaDetails(jpTvId);
        getMvpPresenter().loadReportTypes(UserSession.getInstance().getUid(), 1);

        // initTabs must run before initListeners, which attaches listeners to the fragments
        // initTabs creates; the other order would dereference a null commentFragment.
        initInputBar();
        initPlayer();
        initTabs();
        initListeners();
    }

    /**
     * Reloads details only once initTabs has created both fragments; before that it does nothing.
     */
    public void reloadData() {
        if (commentFragment != null && danmakuFragment != null) {
            getMvpPresenter().loadDramaDetails(jpTvId);
        }
    }

    /**
     * Besides the input bar, this makes the window immersive and creates the header map used for
     * every playback setup.
     */
    private void initInputBar() {
        ImmersiveUtils.setImmersive(this);
        httpHeaders = new HashMap<>();
        // When launched with showKeyboard true, the danmaku bar opens with focus and the keyboard
        // up straight away.
        if (getIntent().getBooleanExtra("showKeyboard", false)) {
            replyLayout.setVisibility(View.VISIBLE);
            replyEdit.requestFocus();
            showIME(replyEdit);
        }
        // Every keyboard visibility change is routed to updateDanmakuInput.
        KeyboardUtils2.observeKeyboard(this, mIsVisible -> {
            updateDanmakuInput(mIsVisible);
        });
    }

    /**
     * Swaps between the activity's danmaku bar and the comment fragment's reply bar. When the
     * keyboard opens over an open danmaku bar, the fragment bar is hidden and the prompt shows
     * input in progress. When it closes, the danmaku bar hides, the fragment bar returns and the
     * prompt is restored. It reads commentFragment without a null check, so it relies on initTabs
     * having run.
     */
    private void updateDanmakuInput(boolean mIsVisible) {
        if (mIsVisible) {
            if (replyLayout.getVisibility() == View.VISIBLE) {
                commentFragment.replyLayout.setVisibility(View.GONE);
                danmakuTextView.setText("弹幕输入中");
            }
        } else {
            replyLayout.setVisibility(View.GONE);
            if (replyLayout.getVisibility() == View.GONE) {
                commentFragment.replyLayout.setVisibility(View.VISIBLE);
                danmakuTextView.setText("点我发弹幕");
            }
            barrageIndex = -1;
        }
    }

    /**
     * Configures the player once: appearance, orientation handling, option-builder callbacks, and
     * listeners that feed progress, seeks, episode advance, state changes and danmaku reports back
     * into the activity.
     */
    private void initPlayer() {
        videoPlayer = findViewById(R.id.detail_player);
        videoPlayer.shareView.setVisibility(View.GONE);  //隐藏分享布局
        videoPlayer.setShrinkImageRes(R.drawable.custom_shrink); //设置缩小图片
        videoPlayer.setEnlargeImageRes(R.drawable.custom_enlarge);
        videoPlayer.setShareEnabled(false, -1);

        //标题布局
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        //初始化旋转工具类
        orientationUtils = new OrientationUtils(this, videoPlayer);
        // Rotation stays off until onPrepared enables it, so the screen does not rotate before a
        // video is ready.
        orientationUtils.setEnable(false);

        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Full screen first rotates, then opens the window player that currentPlayer returns while
        // it exists.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(JpDramaDetailsActivity.this, true, true);
            }
        });

        gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setIsTouchWiget(true).setThumbPlay(true).setNeedShowWifiTip(false)
                .setDialogProgressColor(getResources().getColor(R.color.color_primary), getResources().getColor(R.color.white))
                .setDialogProgressBar(getResources().getDrawable(R.drawable.video_seek_progress_style))
                .setDialogVolumeProgressBar(getResources().getDrawable(R.drawable.video_seek_progress_style))
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1.0F)
                .setCacheWithPlay(cacheEnabled)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        // Once prepared, rotation is allowed, onConfigurationChanged starts
                        // forwarding, and a fresh danmaku window is requested from the current
                        // position with reload true.
                        super.onPrepared(url, objects);
                        //开启自动旋转
                        orientationUtils.setEnable(true);
                        playerReady = true;
                        reportProgress(videoPlayer.getCurrentPositionWhenPlaying(), true);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        // Leaving full screen also returns the orientation helper to portrait.
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }
                }).setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        // Locking the player disables rotation; unlocking enables it again.
                        if (orientationUtils != null) {
                            //配合下方的onConfigurationChanged
                            orientationUtils.setEnable(!lock);
                        }
                    }
                }).build(videoPlayer);

        // Called when the player moves on by itself to another index of the list it was given. The
        // index is applied to whichever list listType names, the episode highlight and the
        // comments follow, and a new danmaku window is requested.
        videoPlayer.setOnPlayNextVideoListener(new DanmakuVideoPlayer.PlayNextVideoListener() {
            @Override
            public void onPlayNext(int index) {
                currentIndex = index;
                if (danmakuFragment != null) {
                    danmakuFragment.setCurrentEpisode(listType, currentIndex, detailsInfo);
                }
                if (listType == 2) {
                    reportPlayback(spVideoList.get(currentIndex).getJpTvId(), spVideoList.get(currentIndex).getDynamicId(), spVideoList.get(currentIndex).getVideoId());
                } else {
                    reportPlayback(videoList.get(currentIndex).getJpTvId(), videoList.get(currentIndex).getDynamicId(), videoList.get(currentIndex).getVideoId());
                }
                reportProgress(videoPlayer.getCurrentPositionWhenPlaying(), true);
            }
        });

        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                long position = currentPosition;
                // Only main-list positions are kept, keyed by list index.
                if (listType == 1) {
                    playPositions.put(currentIndex, position);
                }
                // 播放超过上次请求区间后再拉取下一段弹幕
                if (position - lastReportPosition > 58000L) {
                    reportProgress(reportEndPosition, false);
                }
            }
        });

        videoPlayer.setOnSeekTimeListener(new DanmakuVideoPlayer.SeekTimeListener() {
            @Override
            public void onSeekTime(long seekTime) {
                // A seek replaces the current window: reload true asks for a fresh window starting
                // at the seek target.
                reportProgress(seekTime, true);
            }
        });

        videoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });

        videoPlayer.setOnVideoStateListener(new DanmakuVideoPlayer.VideoStateListener() {
            @Override
            public void onVideoStateChanged(int newState) {
                // Only codes 2, 3 and 7 change the overlays; any other code is just recorded. Code
                // 2 hides both overlays through state 1, code 3 shows the retry overlay only if
                // the network was last reported down, and code 7 always shows it.
                playerState = newState;
                if (newState == 2) {
                    if (!firstLoad) {
                        continuePlayLayout.setVisibility(View.GONE);
                    }
                    updateViewsForState(1);
                } else if (newState == 3) {
                    if (networkState == -1) {
                        updateViewsForState(networkState);
                    }
                } else if (newState == 7) {
                    updateViewsForState(-1);
                }
            }
        });

        videoPlayer.setOnBarrageReportOrDeleteListener(new DanmakuVideoPlayer.BarrageReportListener() {
            @Override
            public void onBarrageReportOrDelete(int operationType, BaseDanmaku barrage) {
                // operationType -1 deletes the barrage by its userHash. Any other value is sent as
                // a report along with the dynamic and video ids of the current entry in the list
                // listType names; with listType 0 nothing is sent.
                if (operationType == -1) {
                    getMvpPresenter().deleteBarrage(barrage.userHash);
                } else {
                    if (listType == 1) {
                        getMvpPresenter().reportBarrage(
                                UserSession.getInstance().getUid(),
                                barrage.userId,
                                barrage.text.toString(),
                                operationType,
                                videoList.get(currentIndex).getDynamicId(),
                                barrage.userHash,
                                3,
                                videoList.get(currentIndex).getVideoId(),
                                2);
                    } else if (listType == 2) {
                        getMvpPresenter().reportBarrage(
                                UserSession.getInstance().getUid(),
                                barrage.userId,
                                barrage.text.toString(),
                                operationType,
                                spVideoList.get(currentIndex).getDynamicId(),
                                barrage.userHash,
                                3,
                                spVideoList.get(currentIndex).getVideoId(),
                                2);
                    }
                }
            }
        });

        // Posted so it runs after layout, when measured sizes are non-zero; the portrait width is
        // stored as the full-screen height.
        videoPlayer.post(new Runnable() {
            @Override
            public void run() {
                int height = videoPlayer.getMeasuredHeight();
                int width = videoPlayer.getMeasuredWidth();
                videoPlayer.setNormalHeight(height);
                videoPlayer.setFullScreenHeight(width);
            }
        });
    }

    /**
     * Builds the two tabs and their fragments; the fragments created here are the ones every other
     * method reaches through danmakuFragment and commentFragment.
     */
    private void initTabs() {
        String[] tabs = new String[]{"简介", "评论"};
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScalePagerTitleView titleView = new ScalePagerTitleView(context);
                titleView.setText(tabs[index]);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setNormalTextSize(16);
                titleView.setSelectedTextSize(18);
                titleView.setNormalColor(context.getResources().getColor(R.color.text_primary));
                titleView.setSelectedColor(context.getResources().getColor(R.color.color_primary));
                // Tapping a title moves the pager; MagicIndicatorHelper.bind below keeps the
                // indicator following swipes.
                titleView.setOnClickListener(v -> selectTab(index, v));
                return titleView;
            }

            private void selectTab(int index, View v) {
                contentViewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dip2px(context, 3));
                indicator.setLineWidth(DensityUtils.dip2px(context, 6));
                indicator.setRoundRadius(DensityUtils.dip2px(context, 1.5f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(context.getResources().getColor(R.color.color_primary));
                return indicator;
            }
        });

        tabIndicator.setNavigator(commonNavigator);
        List<Fragment> fragmentList = new ArrayList<>(2);
        danmakuFragment = JpDramaIntroductionFragment.newInstance(jpTvId);
        commentFragment = CommentDetailsFragment.newInstance(jpTvId);
        fragmentList.add(danmakuFragment);
        fragmentList.add(commentFragment);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, Arrays.asList(tabs));
        contentViewPager.setAdapter(adapter);
        MagicIndicatorHelper.bind(tabIndicator, contentViewPager);
        contentViewPager.setCurrentItem(0);
        // Size minus one gives a limit of 1, which keeps both pages alive while either is shown.
        contentViewPager.setOffscreenPageLimit(fragmentList.size() - 1);
    }

    /**
     * Wires the fragment and pager callbacks; it must run after initTabs because it uses both
     * fragments.
     */
    private void initListeners() {
        commentFragment.setCountListener(new CommentDetailsFragment.CountListener() {
            @Override
            public void onCountChanged(int count) {
                // A count of zero or less clears the text instead of showing 0.
                commentCountText.setText(count > 0 ? count + "" : "");
            }
        });
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the count in the normal text colour and the comment page in the
                // primary colour.
                commentCountText.setTextColor(position == 0
                        ? getResources().getColor(R.color.text_primary)
                        : getResources().getColor(R.color.color_primary));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (danmakuFragment != null) {//添加选集监听
            danmakuFragment.setOnEpisodeSelectListener(new JpDramaIntroductionFragment.EpisodeSelectListener() {
                @Override
                public void onEpisodeSelected(int clickIndex) {
                    // Switches to the main list. The full sourceList is set so the player can
                    // advance on its own, the chosen episode starts, and comments and danmaku
                    // follow. A position saved in playPositions for this index becomes the start
                    // seek; for example, leaving index 2 at 90000 ms and selecting it again seeks
                    // to 90000.
                    currentIndex = clickIndex;
                    listType = 1;
                    videoPlayer.setUriList(sourceList);
                    videoPlayer.playVideoAt(currentIndex);
                    reportPlayback(videoList.get(currentIndex).getJpTvId(), videoList.get(currentIndex).getDynamicId(), videoList.get(currentIndex).getVideoId());
                    reportProgress(videoPlayer.getCurrentPositionWhenPlaying(), true);
                    // Works as a lookup of clickIndex in playPositions; with no entry, no seek is
                    // set.
                    for (Map.Entry<Integer, Long> entry : playPositions.entrySet()) {
                        if (clickIndex == entry.getKey()) {
                            long currentPos = entry.getValue();
                            videoPlayer.setSeekOnStart(currentPos);
                        }
                    }

                }

                @Override
                public void onRelatedSelected(int clickIndex) {
                    // Switches to the related list and plays only the chosen entry, wrapped alone
                    // in singleSourceList at index 0. playPositions only records main-list
                    // positions, so no seek is restored here.
                    currentIndex = clickIndex;
                    listType = 2;
                    JapaneseDramaDetailsInfo.VideoListBean videoListBean = spVideoList.get(currentIndex);
                    PlaybackInfo playbackInfo = spSourceList.get(currentIndex);
                    singleSourceList.clear();
                    singleSourceList.add(playbackInfo);
                    videoPlayer.setUriList(singleSourceList);
                    videoPlayer.playVideoAt(0);
                    reportPlayback(videoListBean.getJpTvId(), videoListBean.getDynamicId(), videoListBean.getVideoId());
                    reportProgress(videoPlayer.getCurrentPositionWhenPlaying(), true);
                }
            });
        }

        //监听弹幕开关
        RxBus.get()
                .toObservable(DanmakuSwitchRequest.class)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<DanmakuSwitchRequest>() {
                    @Override
                    public void accept(DanmakuSwitchRequest danmakuSwitchRequest) throws Exception {
                        // Keeps the toggle icon in step with danmaku switch requests posted on the
                        // bus. The icon is set on the UI thread, and bindToLifecycle ends the
                        // subscription with the activity.
                        runOnUiThread(() -> {
                            if (danmakuSwitchRequest.isOpen()) {
                                danmakuToggleIcon.setImageResource(R.drawable.ic_danmu_visible_black);
                            } else {
                                danmakuToggleIcon.setImageResource(R.drawable.ic_danmu_invisible_black);
                            }
                        });
                    }
                });

    }

    /**
     * Returns the full-screen window player while one exists, otherwise the embedded player, so
     * pause, resume and release reach the instance on screen.
     */
    private GSYVideoPlayer currentPlayer() {
        if (videoPlayer.getFullWindowPlayer() != null) {
            return videoPlayer.getFullWindowPlayer();
        }
        return videoPlayer;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.send_danmaku_tv) {
            // Opening the danmaku bar puts the send button into danmaku mode and limits input
            // through SafeTextInputFilter.
            barrageMode = 1;
            barrageIndex = -1;

            replyLayout.setVisibility(View.VISIBLE);

            replyEdit.requestFocus();
            replyEdit.setHint("发弹幕");
            replyEdit.setFilters(new InputFilter[]{new SafeTextInputFilter(99, 100)});
            showIME(replyEdit);
        } else if (v.getId() == R.id.tv_comment) {
            // 评论点击不做处理
        } else if (v.getId() == R.id.tv_send) {
            // Blank or whitespace-only text and rapid repeat taps are dropped before anything is
            // sent.
            if (TextUtils.isEmpty(replyEdit.getText()) || TextUtils.isEmpty(replyEdit.getText().toString().trim())) {
                return;
            }
            if (ClickUtils.isFastClick()) {
                return;
            }
            if (barrageMode == 1) {
                if (!TextUtils.isEmpty(replyEdit.getText().toString().trim())) {
                    // The video id comes from detailsInfo's list for the current listType, and the
                    // play time is sent in whole seconds; for example, 125400 ms becomes 125.
                    long videoId = 0;
                    if (listType == 1) {
                        JapaneseDramaDetailsInfo.VideoListBean listBean = detailsInfo.getVideoList().get(currentIndex);
                        videoId = listBean.getVideoId();
                    } else if (listType == 2) {
                        JapaneseDramaDetailsInfo.VideoListBean listBean = detailsInfo.getSpVideoList().get(currentIndex);
                        videoId = listBean.getVideoId();
                    }
                    long playTime = videoPlayer.getCurrentPositionWhenPlaying() / 1000;
                    getMvpPresenter().sendBarrage(videoId, replyEdit.getText().toString().trim(), playTime);
                    // The box is cleared as soon as the request is made, before any result reaches
                    // showSendResult.
                    replyEdit.setText("");
                }
            }
        } else if (v.getId() == R.id.ll_no_network) {
            // Retry plays the current episode again if details have loaded. Otherwise it fetches
            // the details again.
            if (detailsInfo != null) {
                // For the related list, the whole spSourceList is set, so currentIndex addresses
                // the same entry it does in spVideoList.
                if (listType == 1) {
                    videoPlayer.setUriList(sourceList);
                    videoPlayer.playVideoAt(currentIndex);
                } else if (listType == 2) {
                    videoPlayer.setUriList(spSourceList);
                    videoPlayer.playVideoAt(currentIndex);
                }
                updateViewsForState(1);
            } else {
                reloadData();
            }
        } else if (v.getId() == R.id.ll_continue_playing) {
            // Restarts from the current position, so playback continues where it stopped when the
            // continue overlay appeared.
            videoPlayer.setSeekOnStart(videoPlayer.getCurrentPositionWhenPlaying());
            videoPlayer.startPlayLogic();
            videoPlayer.onVideoResume();
        } else if (v.getId() == R.id.iv_danmu_open_or_close) {
            // The player's danmakuShown flag holds the state; the icon is set from it after the
            // flip.
            videoPlayer.danmakuShown = !videoPlayer.danmakuShown;
            videoPlayer.refreshDanmakuVisibility();
            if (videoPlayer.danmakuShown) {
                danmakuToggleIcon.setImageResource(R.drawable.ic_danmu_visible_black);
            } else {
                danmakuToggleIcon.setImageResource(R.drawable.ic_danmu_invisible_black);
            }
        }
    }

    @Override
    public void showDetails(JapaneseDramaDetailsInfo response) {
        // Does nothing for a null response. Otherwise it hides the retry overlay, builds one
        // PlaybackInfo per main and related entry, chooses what to play, and starts on its own
        // only on wifi.
        if (response != null) {
            noNetworkLayout.setVisibility(View.GONE);
            detailsInfo = response;
            videoList = response.getVideoList();
            if (videoList != null && videoList.size() > 0) {
                int dtListSize = videoList.size();
                for (int i = 0; i < dtListSize; i++) {
                    PlaybackInfo playbackInfo = new PlaybackInfo();
                    List<PlaybackInfo.PlaybackItem> playbackItemList = new ArrayList<>();
                    playbackInfo.setTitle(response.getName());
                    playbackInfo.setVideoId(videoList.get(i).getVideoId());
                    List<JapaneseDramaDetailsInfo.VideoListBean.VideoItemListBean> videoItemList = response.getVideoList().get(i).getVideoItemList();
                    if (videoItemList != null && videoItemList.size() > 0) {
                        int itemSize = videoItemList.size();
                        for (int j = 0; j < itemSize; j++) {
                            PlaybackInfo.PlaybackItem playbackItem = new PlaybackInfo.PlaybackItem();
                            // The first quality item of each entry is marked selected, making it
                            // the default source; an entry without items gets an empty item list.
                            if (j == 0) {
                                playbackItem.setSelected(true);
                            } else {
                                playbackItem.setSelected(false);
                            }
                            playbackItem.setUrl(videoItemList.get(j).getVideoUrl());
                            playbackItem.setSizeText(videoItemList.get(j).getVideoSizeStr());
                            playbackItem.setResolution(videoItemList.get(j).getVideoHeightPixStr());
                            playbackItemList.add(playbackItem);
                        }
                    }
                    playbackInfo.setItemList(playbackItemList);
                    sourceList.add(playbackInfo);
                }
            }
            spVideoList = response.getSpVideoList();
            if (spVideoList != null && spVideoList.size() > 0) {
                int dtListSize = spVideoList.size();
                for (int i = 0; i < dtListSize; i++) {
                    PlaybackInfo playbackInfo = new PlaybackInfo();
                    List<PlaybackInfo.PlaybackItem> playbackItemList = new ArrayList<>();
                    playbackInfo.setTitle(response.getName());
                    playbackInfo.setVideoId(spVideoList.get(i).getVideoId());
                    List<JapaneseDramaDetailsInfo.VideoListBean.VideoItemListBean> videoItemList = response.getSpVideoList().get(i).getVideoItemList();
                    if (videoItemList != null && videoItemList.size() > 0) {
                        int itemSize = videoItemList.size();
                        for (int j = 0; j < itemSize; j++) {
                            PlaybackInfo.PlaybackItem playbackItem = new PlaybackInfo.PlaybackItem();
                            if (j == 0) {
                                playbackItem.setSelected(true);
                            } else {
                                playbackItem.setSelected(false);
                            }
                            playbackItem.setUrl(videoItemList.get(j).getVideoUrl());
                            playbackItem.setSizeText(videoItemList.get(j).getVideoSizeStr());
                            playbackItem.setResolution(videoItemList.get(j).getVideoHeightPixStr());
                            playbackItemList.add(playbackItem);
                        }
                    }
                    playbackInfo.setItemList(playbackItemList);
                    spSourceList.add(playbackInfo);
                }
            }
            // The main list is used whenever it has entries; the related list is used only when
            // the main list is empty.
            if (sourceList != null && sourceList.size() > 0) { //优先播放videoList
                currentIndex = 0;
                listType = 1;
                int totalNum = sourceList.size();
                videoPlayer.setUpVideoList(sourceList, true, currentIndex, null, httpHeaders, true);
                // Saved progress is keyed by drama id. The first cache entry, in loadProgress
                // order, whose key matches a main-list video id picks that episode, seeks to the
                // saved ms and starts at once, returning before the wifi check. Example: cache
                // {"102":"45000"}, with 102 as the second episode, starts index 1 at 45000 ms.
                LinkedHashMap<String, String> cacheMap = loadProgress(response.getJpTvId() + "");
                if (cacheMap != null && cacheMap.size() > 0) {
                    for (Map.Entry<String, String> entry : cacheMap.entrySet()) {
                        String entryKey = entry.getKey();
                        String entryValue = entry.getValue();
                        for (int index = 0; index < totalNum; index++) {
                            if (entryKey.equals(videoList.get(index).getVideoId() + "")) {
                                currentIndex = index;
                                videoPlayer.setUpVideoList(sourceList, true, currentIndex, null, httpHeaders, true);
                                danmakuFragment.setCurrentEpisode(listType, currentIndex, response);
                                reportPlayback(videoList.get(currentIndex).getJpTvId(), videoList.get(currentIndex).getDynamicId(), videoList.get(currentIndex).getVideoId());
                                videoPlayer.setSeekOnStart(Long.parseLong(entryValue));
                                videoPlayer.startPlayLogic();
                                return;
                            }
                        }
                    }
                }
                // With no match, episode 0 is highlighted and reported, and the player stays on
                // index 0 from the setup above.
                if (danmakuFragment != null) {
                    danmakuFragment.setCurrentEpisode(listType, currentIndex, response);
                    reportPlayback(videoList.get(currentIndex).getJpTvId(), videoList.get(currentIndex).getDynamicId(), videoList.get(currentIndex).getVideoId());
                }
            } else if (spSourceList != null && spSourceList.size() > 0) { //再选择spVideoList
                currentIndex = 0;
                listType = 2;
                videoPlayer.setUpVideoList(spSourceList, true, 0, null, httpHeaders, true);
                if (danmakuFragment != null) {
                    danmakuFragment.setCurrentEpisode(listType, currentIndex, response);
                    reportPlayback(spVideoList.get(currentIndex).getJpTvId(), spVideoList.get(currentIndex).getDynamicId(), spVideoList.get(currentIndex).getVideoId());
                }
            }
            // Any exception from the wifi check just leaves playback waiting for the user.
            try {
                if (NetworkUtils.isWifiConnected(this)) {
                    videoPlayer.startPlayLogic();
                }
            } catch (Exception e) {
                // 异常时不自动播放
            }
        }
    }

    @Override
    public void showError(Throwable throwable) {
        // Errors reach both tabs: the introduction shows the error and the comments show an empty
        // state.
        if (danmakuFragment != null) {
            danmakuFragment.showError(throwable);
        }
        if (commentFragment != null) {
            commentFragment.showEmptyState();
        }
    }

    /**
     * Writes the whole map under the given key as a one-element JSON array holding one object; for
     * example, {"101":"35000"} is stored as [{"101":"35000"}]. An entry whose put fails is skipped
     * and the rest are still written.
     */
    public static void saveProgress(String key, LinkedHashMap<String, String> cache) {
        JSONArray jsonArray = new JSONArray();
        Iterator<Map.Entry<String, String>> iterator = cache.entrySet().iterator();
        JSONObject jsonObject = new JSONObject();
        while(iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {

            }
        }
        jsonArray.put(jsonObject);
        PreferenceCache.setVideoNum(key, jsonArray.toString());
    }

    /**
     * Reads the format saveProgress writes and merges every object in the array into one map, so a
     * later object overwrites an equal key. Empty stored text gives an empty map, and malformed
     * JSON gives whatever was read before the error.
     */
    public LinkedHashMap<String, String> loadProgress(String key) {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        String json = PreferenceCache.getVideoNum(key);
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONArray jsonArray = new JSONArray(json);
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONArray names = jsonObject.names();
                    if (names != null) {
                        for (int j = 0; j < names.length(); j++) {
                            String name = names.getString(j);
                            String value = jsonObject.getString(name);
                            result.put(name, value);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void showSendResult(BarrageSendBean result) {
        // A null result shows nothing; otherwise the sent danmaku is confirmed and added to the
        // player at once.
        if (result != null) {
            toast("弹幕发送成功");
            videoPlayer.addSentDanmaku(result);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showResult(long uid, String message, boolean type) {
        // Results arriving after onDestroy, or with empty text, are dropped; type is passed to
        // loadDanmaku unchanged.
        if (destroyed || TextUtils.isEmpty(message)) {
            return;
        }

        ((DanmakuVideoPlayer) videoPlayer.getCurrentPlayer()).loadDanmaku(message, type);
    }

    @Override
    public void showReportTypes(List<ReportType> data) {
        // Report types are handed to the player instance currently in use.
        if (videoPlayer != null) {
            ((DanmakuVideoPlayer) videoPlayer.getCurrentPlayer()).setReportType(data);
        }
    }

    @Override
    public void showEmpty() {
        // Confirms a report with a toast; showSuccess below confirms a delete.
        toast("举报成功");
    }

    @Override
    public void showSuccess() {
        toast("删除成功");
    }

    /**
     * Points the presenter's barrage state and the comment tab at the entry now playing; every
     * episode change in this class goes through here.
     */
    private void reportPlayback(long jpTvId, long dynamicId, long videoId) {
        getMvpPresenter().updateBarrageState(jpTvId, dynamicId, videoId);
        if (commentFragment != null) {
            commentFragment.loadDynamic(dynamicId);
        }
    }

    /**
     * Requests danmaku for a window of up to 60 s from currentPosition, clamped to the video
     * duration, and records the bounds onProgress relies on. Example: at 30000 ms in a 75000 ms
     * video, the end 90000 exceeds the duration, so seconds 30 to 75 are requested. It indexes the
     * current list, so currentIndex must be valid whenever listType is 1 or 2.
     */
    private void reportProgress(long currentPosition, boolean reload) {
        long videoId = 0;
        if (listType == 1) {
            videoId = videoList.get(currentIndex).getVideoId();
        } else if (listType == 2) {
            videoId = spVideoList.get(currentIndex).getVideoId();
        }
        lastReportPosition = currentPosition;
        if (videoPlayer != null) {
            long duration = videoPlayer.getDuration(); // 视频总时长
            long reportEndTime = currentPosition + 60 * 1000;
            if (reportEndTime > duration) {
                reportEndPosition = duration;
            } else {
                reportEndPosition = reportEndTime;
            }
            // Both bounds are sent in whole seconds, truncated by integer division.
            getMvpPresenter().loadBarrageList(videoId, currentPosition / 1000, reportEndPosition / 1000, reload);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns the orientation to portrait. If a full-screen window was open,
        // leaving it consumes the press; otherwise the activity closes.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Saves the current main-list position under its video id, then persists the whole cache
        // under the drama id; related-list playback is not saved. The receiver registered in
        // onResume is unregistered here, so the two calls must stay paired.
        if (listType == 1 && videoList != null && videoList.size() > 0) {
            progressCache.put(videoList.get(currentIndex).getVideoId() + "", videoPlayer.getCurrentPositionWhenPlaying() + "");
            saveProgress(detailsInfo.getJpTvId() + "", progressCache);
        }
        unregisterReceiver(networkMonitor);
        networkMonitor.setNetworkListener(null);
        currentPlayer().onVideoPause();
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        // Registers the shared NetworkMonitor for connectivity broadcasts and attaches the
        // listener that drives the overlays; onPause undoes both.
        if (networkMonitor == null) {
            networkMonitor = NetworkMonitor.getInstance();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkMonitor, filter);

        networkMonitor.setNetworkListener(new NetworkMonitor.NetworkListener() {
            @Override
            public void onDisconnected(int netWorkType) {
                // A disconnect shows the retry overlay only while the player has not yet reported
                // any state.
                networkState = -1;
                if (playerState == -1) {
                    updateViewsForState(networkState);
                }
            }

            @Override
            public void onConnected(int netWorkType) {
                // Type 1 resumes playback and hides both overlays. Type 0 pauses and shows the
                // continue overlay only the first time, after which firstLoad is false; other
                // types change nothing.
                if (netWorkType == 1) {
                    networkState = 1;
                    videoPlayer.onVideoResume();
                    updateViewsForState(networkState);
                } else if (netWorkType == 0) {
                    networkState = 2;
                    if (firstLoad) {
                        videoPlayer.onVideoPause();
                        updateViewsForState(networkState);
                        firstLoad = false;
                    }
                }
            }

            @Override
            public void onNetworkTypeChanged(int netWorkType) {

            }
        });

        currentPlayer().onVideoResume();
        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        // After the release below, destroyed makes showResult ignore danmaku results that arrive
        // late.
        super.onDestroy();
        // Release happens whether or not the player has been prepared, since it may still be
        // loading.
        currentPlayer().release();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        destroyed = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwarded to the player only after onPrepared and while the activity is not paused.
        super.onConfigurationChanged(newConfig);
        if (playerReady && !paused) {
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * Maps a code to the overlays: -1 shows the retry overlay, 1 hides both, 2 shows the continue
     * overlay, and any other code leaves them unchanged. The parameter shadows the field of the
     * same name; callers pass that field or a literal.
     */
    private void updateViewsForState(int networkState) {
        if (networkState == -1) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            continuePlayLayout.setVisibility(View.GONE);
        } else if (networkState == 1) {
            noNetworkLayout.setVisibility(View.GONE);
            continuePlayLayout.setVisibility(View.GONE);
        } else if (networkState == 2) {
            noNetworkLayout.setVisibility(View.GONE);
            continuePlayLayout.setVisibility(View.VISIBLE);
        }
    }
}
