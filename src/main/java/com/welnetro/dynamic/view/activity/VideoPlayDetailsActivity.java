/*
 * Shows one post's video by its id: the presenter loads the details, and showDynamic then fills
 * the action bar, hands the video list to the danmaku player and starts playback on Wi-Fi. Two
 * tabs (introduction and comments) sit under the player. One shared reply box serves both danmaku
 * (inputMode 1) and comments (inputMode 2). Player state reports and a connectivity receiver
 * switch between the no-network and continue-playing overlays. Most handlers read dynamicInfo,
 * which is set only in showDynamic. The caller gets a result with a "type" extra when the post is
 * cleared or the user leaves.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.errorhandle.DynamicNonExistentException;
import com.welnetro.dynamic.event.DanmakuSwitchRequest;
import com.welnetro.dynamic.presenter.VideoPlayDetailsPresenter;
import com.welnetro.dynamic.view.VideoPlayView;
import com.welnetro.dynamic.view.fragment.VideoBriefIntroductionFragment;
import com.welnetro.dynamic.view.fragment.VideoCommentFragment;
import com.welnetro.dynamic.view.widget.DanmakuVideoPlayer;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.expand.bean.ReportType;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.ShareInfo;
import com.dravaren.common.event.ShareEvent;
import com.dravaren.common.fragment.TabPagerAdapter;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.ClickUtils;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.utils.SafeTextInputFilter;
import com.yizhuan.net.rxbus.RxBus;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Serves as the view for the presenter named in the annotation. Presenter results arrive through
 * the show* callbacks below, and clicks and player events call back into getMvpPresenter().
 */
@CreatePresenter(VideoPlayDetailsPresenter.class)
public class VideoPlayDetailsActivity extends BaseMvpActivity<VideoPlayView, VideoPlayDetailsPresenter>
        implements View.OnClickListener, VideoPlayView, IEmoticonSelectedListener {
    /**
     * Key for the post id, both in the launch intent and in the result intents built by
     * showCleared and onBackPressed.
     */
    private static final String REQ_DYNAMIC_ID = "dynamicId";
    /**
     * Launch extra forwarded to the introduction fragment. It reads as -1 when the caller passed
     * none.
     */
    private static final String REQ_PLAY_COUNT = "playCount";

    /**
     * Launches with playCount -1, the same value onCreate uses when the extra is missing.
     */
    public static void start(Activity activity, long dynamicId, int requestCode) {
        startForResult(activity, dynamicId, -1, requestCode);
    }

    /**
     * The same as {@link #startForResult}; the works lists start it under this name.
     */
    public static void start(Activity activity, long dynamicId, int playCount, int requestCode) {
        startForResult(activity, dynamicId, playCount, requestCode);
    }

    /**
     * The caller gets RESULT_OK with the post id and "type" 1 from showCleared, or "type" 2 plus
     * the updated DynamicInfo from onBackPressed.
     */
    public static void startForResult(Activity activity, long dynamicId, int playCount, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VideoPlayDetailsActivity.class)
                .putExtra(REQ_DYNAMIC_ID, dynamicId)
                .putExtra(REQ_PLAY_COUNT, playCount), requestCode);
    }

    private LinearLayout noNetworkLayout;
    private LinearLayout continuePlayingLayout;
    /**
     * The last connectivity seen by the network listener: -1 disconnected, 1 Wi-Fi, 2 mobile. It
     * stays 0 until the first callback.
     */
    private int networkState;
    private int playCount;
    private TextView danmakuSendText;
    private GSYVideoOptionBuilder videoOptionBuilder;
    private OrientationUtils orientationUtils;
    /**
     * Set in onPrepared. It decides whether onDestroy releases the player and whether
     * onConfigurationChanged forwards to it.
     */
    private boolean videoStarted;
    /**
     * True between onPause and onResume, so rotation is not forwarded to a paused player.
     */
    private boolean paused;
    private boolean cacheEnabled;
    private VideoBriefIntroductionFragment detailFragment;
    private VideoCommentFragment commentFragment;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private DanmakuVideoPlayer danmakuPlayer;
    public TextView commentCountView;
    public TextView commentButton;
    public TextView likeButton;
    public TextView collectButton;
    public TextView shareButton;
    private View contentLayout;
    private LinearLayout replyLayout;
    private EditText replyEditText;
    private View emojiButton;
    private TextView sendButton;
    private EmoticonPickerView emoticonPicker;
    /**
     * -1 means the next send is a new top-level comment (or a danmaku). Any other value is an
     * index into the comment fragment's adapter data.
     */
    private int replyPosition = -1;
    /**
     * 1 replies to a top-level comment and 2 replies to a child reply. It only matters when
     * replyPosition is not -1.
     */
    private int replyType;
    private CommentInfo.ListBean replyListBean;
    private CommentInfo.ChildrenBean replyChildBean;
    /**
     * Cleared the first time a mobile connection pauses playback. After that, mobile connects no
     * longer pause, and player state 2 also hides the continue overlay.
     */
    private boolean autoResume = true;

    private long dynamicId;
    /**
     * Set at the end of onDestroy so danmaku results that arrive late are dropped in showResult.
     */
    private boolean destroyed;
    private ImageView danmakuToggleIcon;
    /**
     * Start, in ms, of the danmaku window last requested. The progress listener compares playback
     * against it to decide when to fetch the next window.
     */
    private long seekStartPosition;
    /**
     * End, in ms, of that window. It becomes the start of the next request, so the windows chain
     * without gaps.
     */
    private long seekEndPosition;
    private DynamicInfo dynamicInfo;
    private NetworkMonitor networkMonitor;
    /**
     * 1 when the reply box is sending a danmaku, 2 when it is sending a comment. The send button
     * branches on it.
     */
    private int inputMode;
    private int mediaState = 0;
    /**
     * The last state code from the player's state listener. It is -1 until the player reports, and
     * only then does a disconnect show the no-network overlay directly.
     */
    private int playerState = -1;
    /**
     * Filled by showDynamic and passed whole to setUpVideoList.
     */
    private List<PlaybackInfo> playbackList = new ArrayList<>();
    /**
     * The toUid and dynamicId headers sent with every video request, both from showDynamic and
     * from the re-setup in onResume.
     */
    private Map<String, String> requestHeaders = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_details);

        // Read before initTabs, which passes it to the introduction fragment.
        playCount = getIntent().getIntExtra(REQ_PLAY_COUNT, -1);

        magicIndicator = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        commentCountView = findViewById(R.id.tv_comment_num);
        commentButton = findViewById(R.id.tv_comment);
        likeButton = findViewById(R.id.tv_like);
        collectButton = findViewById(R.id.tv_collection);
        shareButton = findViewById(R.id.tv_share);

        contentLayout = findViewById(R.id.layout);
        replyLayout = findViewById(R.id.ll_reply);
        replyEditText = findViewById(R.id.et_reply);
        // Records where the last edit happened so afterTextChanged can turn only the inserted
        // range into emoticon spans and then cap the text length.
        replyEditText.addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the range [start, start + count) of the latest change is scanned, so text
                // typed earlier is not reprocessed.
                MoonUtil.replaceEmoticons(context, s, start, count);
                int editEnd = replyEditText.getSelectionEnd();
                // The watcher detaches itself while it deletes characters and moves the cursor.
                // Otherwise each s.delete would call back into this method again.
                replyEditText.removeTextChangedListener(this);
                // 判断超过限制的文本,自动删除文本
                while (s.toString().length() > 500 && editEnd > 0) {
                    s.delete(editEnd - 1, editEnd);
                    editEnd--;
                }
                replyEditText.setSelection(editEnd);
                replyEditText.addTextChangedListener(this);
            }
        });
        emoticonPicker = findViewById(R.id.emoticon_picker_view);
        commentButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        emojiButton = findViewById(R.id.iv_emoji);
        emojiButton.setOnClickListener(this);
        sendButton = findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);

        danmakuSendText = findViewById(R.id.send_danmaku_tv);
        danmakuSendText.setOnClickListener(this);

        noNetworkLayout = findViewById(R.id.ll_no_network);
        continuePlayingLayout = findViewById(R.id.ll_continue_playing);
        danmakuToggleIcon = findViewById(R.id.iv_danmu_open_or_close);
        danmakuToggleIcon.setOnClickListener(this);

        noNetworkLayout.setOnClickListener(this);
        continuePlayingLayout.setOnClickListener(this);

        StatusBarUtils.setStatusBarMode(this, false);
        configStatusBar();

        // A missing extra yields 0. The id is read before initTabs because both fragments are
        // created with it.
        dynamicId = getIntent().getLongExtra(REQ_DYNAMIC_ID, 0);
        // The outcome comes back through showDynamic or showError. loadReportTypes answers in
        // showReportTypes.
        getMvpPresenter().loadDetail(dynamicId);
        getMvpPresenter().loadReportTypes(UserSession.getInstance().getUid(), 1);
        // Order matters: initPlayer must create danmakuPlayer before showDynamic can use it, and
        // initTabs creates commentFragment, which bindListeners dereferences.
        initInputKeyboard();
        initPlayer();
        initTabs();
        bindListeners();
    }

    /**
     * Does nothing until both fragments exist. When they do, it re-requests the post and has each
     * fragment start its own load again. The no-network overlay calls it when no post has loaded
     * yet.
     */
    public void refreshData() {
        if (commentFragment != null && detailFragment != null) {
            getMvpPresenter().loadDetail(dynamicId);
            detailFragment.initiate();
            commentFragment.initiate();
        }
    }

    private void initInputKeyboard() {
        ImmersiveUtils.setImmersive(this);
        // A caller can ask for the reply box to open at once by passing the boolean "showKeyboard"
        // extra.
        if (getIntent().getBooleanExtra("showKeyboard", false)) {
            contentLayout.setVisibility(View.GONE);
            replyLayout.setVisibility(View.VISIBLE);
            replyEditText.requestFocus();
            showIME(replyEditText);
        }
        // Every keyboard show or hide goes to onKeyboardVisibilityChanged.
        KeyboardUtils2.observeKeyboard(this, this::onKeyboardVisibilityChanged);
    }

    /**
     * Showing the keyboard hides the page content and the emoticon picker. Hiding it resets the
     * danmaku prompt text and checks the layout again 210 ms later. The emoji button shows the
     * picker after 200 ms, so by the 210 ms check the picker is visible and the reply box stays
     * open.
     */
    private void onKeyboardVisibilityChanged(boolean visible) {
        if (visible) {
            contentLayout.setVisibility(View.GONE);
            emoticonPicker.setVisibility(View.GONE);
        } else {
            danmakuSendText.setText("点我发弹幕");
            emoticonPicker.postDelayed(this::resetContentView, 210);
        }
    }

    /**
     * Restores the page only if the emoticon picker did not take the keyboard's place. Resetting
     * replyPosition makes the next send a new comment again.
     */
    private void resetContentView() {
        if (emoticonPicker.getVisibility() == View.GONE) {
            contentLayout.setVisibility(View.VISIBLE);
            replyLayout.setVisibility(View.GONE);
            replyPosition = -1;
        }
    }

    private void initPlayer() {
        danmakuPlayer = (DanmakuVideoPlayer) findViewById(R.id.detail_player);
        danmakuPlayer.setShrinkImageRes(R.drawable.custom_shrink);
        danmakuPlayer.setEnlargeImageRes(R.drawable.custom_enlarge);
        danmakuPlayer.getTitleTextView().setVisibility(View.GONE);
        danmakuPlayer.getBackButton().setVisibility(View.VISIBLE);
        // Rotation tracking starts disabled and is switched on in onPrepared, so the screen does
        // not follow the device before a video is ready.
        orientationUtils = new OrientationUtils(this, danmakuPlayer);
        orientationUtils.setEnable(false);
        danmakuPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        danmakuPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                danmakuPlayer.startWindowFullscreen(VideoPlayDetailsActivity.this, true, true);
            }
        });
        // Positions are in ms. Once playback is more than 58 s past the current window's start,
        // the next window is fetched from seekEndPosition. With a window of 0 to 60000, a position
        // of 58001 requests 60000 to 120000. That moves seekStartPosition to 60000, so the next
        // fetch comes at 118001.
        danmakuPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                if (currentPosition - seekStartPosition > 58 * 1000) {
                    requestDanmaku(dynamicInfo.getVideoId(), seekEndPosition, false);
                }
            }
        });
        // A seek discards the window chain and requests danmaku starting at the seek time.
        // loadWhenEmpty is true here, while the progress listener passes false.
        danmakuPlayer.setOnSeekTimeListener(new DanmakuVideoPlayer.SeekTimeListener() {
            @Override
            public void onSeekTime(long time) {
                requestDanmaku(dynamicInfo.getVideoId(), time, true);
            }
        });

        // build(danmakuPlayer) at the end applies these options and callbacks to the player. Touch
        // gestures, the thumbnail tap and the lock button are enabled, and auto-rotation is off.
        videoOptionBuilder = new GSYVideoOptionBuilder();
        videoOptionBuilder
                .setIsTouchWiget(true)
                .setThumbPlay(true)
                .setNeedShowWifiTip(false)
                .setDialogProgressColor(getResources().getColor(R.color.color_primary), getResources().getColor(R.color.white))
                .setDialogProgressBar(getResources().getDrawable(R.drawable.video_seek_progress_style))
                .setDialogVolumeProgressBar(getResources().getDrawable(R.drawable.video_seek_progress_style))
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setCacheWithPlay(cacheEnabled)
                .setVideoAllCallBack(new GSYSampleCallBack() {
            // Runs once the source is ready. It enables rotation tracking, marks the video as
            // started for onDestroy, and loads the first danmaku window from the current position.
            @Override
            public void onPrepared(String sourceUrl, Object... objects) {
                super.onPrepared(sourceUrl, objects);
                orientationUtils.setEnable(true);
                videoStarted = true;
                requestDanmaku(dynamicInfo.getVideoId(), danmakuPlayer.getCurrentPositionWhenPlaying(), true);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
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
            // While the screen is locked, rotation tracking is turned off so the full-screen view
            // keeps its orientation.
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(danmakuPlayer);

        danmakuPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                danmakuPlayer.startWindowFullscreen(VideoPlayDetailsActivity.this, true, true);
            }
        });

        danmakuPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });
        // The player reports a delete request with an id, and the presenter's loadTotal is called
        // with that id.
        danmakuPlayer.setOnDeleteDynamicListener(new DanmakuVideoPlayer.DeleteDynamicListener() {
            @Override
            public void onDeleteDynamic(long dynamicId) {
                getMvpPresenter().loadTotal(dynamicId);
            }
        });

        // The code is stored in playerState for the disconnect handler. State 2 hides both
        // overlays, and also the continue overlay once autoResume is off. State 3 shows the
        // no-network overlay only if the last network event was a disconnect. State 7 always shows
        // it. Other codes change nothing.
        danmakuPlayer.setOnVideoStateListener(new DanmakuVideoPlayer.VideoStateListener() {
            @Override
            public void onVideoStateChanged(int mediaPlayerState) {
                playerState = mediaPlayerState;
                switch (mediaPlayerState) {
                    case 2:
                        if (!autoResume) {
                            continuePlayingLayout.setVisibility(View.GONE);
                        }
                        updateNetworkViews(1);
                        break;
                    case 3:
                        if (networkState == -1) {
                            updateNetworkViews(-1);
                        }
                        break;
                    case 7:
                        updateNetworkViews(-1);
                        break;
                }
            }
        });

        // type -1 deletes the user's own danmaku by its hash. Any other type is sent as the report
        // category, along with the sender, text, hash, post id and video id.
        danmakuPlayer.setOnBarrageReportOrDeleteListener(new DanmakuVideoPlayer.BarrageReportListener() {
            @Override
            public void onBarrageReportOrDelete(int type, BaseDanmaku model) {
                if (type == -1) {
                    getMvpPresenter().deleteBarrage(model.userHash);
                } else {
                    // 不是自己的,可以举报
                    getMvpPresenter().reportBarrage(UserSession.getInstance().getUid(), model.userId, model.text.toString(),
                            type, dynamicId, model.userHash, 3,
                            dynamicInfo.getVideoId(), 1);
                }
            }
        });

        // Posted so it runs after layout, when measured sizes are real. The portrait width is
        // taken as the height the player uses in full screen.
        danmakuPlayer.post(new Runnable() {
            @Override
            public void run() {
                int normalHeight = danmakuPlayer.getMeasuredHeight();
                int fullHeight = danmakuPlayer.getMeasuredWidth();
                danmakuPlayer.setNormalHeight(normalHeight);
                danmakuPlayer.setFullScreenHeight(fullHeight);
            }
        });
    }

    private void initTabs() {
        // The order here must match the fragment list below: index 0 is the introduction and index
        // 1 is the comments. The send button and the page listener rely on that.
        String[] titles = new String[]{"简介", "评论"};
        final CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScalePagerTitleView titleView = new ScalePagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setNormalTextSize(16);
                titleView.setSelectedTextSize(18);
                titleView.setNormalColor(context.getResources().getColor(R.color.text_primary));
                titleView.setSelectedColor(context.getResources().getColor(R.color.color_primary));
                // Tapping a title switches the pager. MagicIndicatorHelper.bind keeps the
                // indicator following swipes.
                titleView.setOnClickListener(view -> onTitleClick(index, view));
                return titleView;
            }

            private void onTitleClick(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Sizes are given in dp and converted to pixels, so a 6 dp by 3 dp bar with 1.5 dp
                // rounded corners looks the same on any density.
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dip2px(context, 3));
                indicator.setLineWidth(DensityUtils.dip2px(context, 6));
                indicator.setRoundRadius(DensityUtils.dip2px(context, 1.5f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.color_primary));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        List<Fragment> fragments = new ArrayList<>(2);
        detailFragment = VideoBriefIntroductionFragment.newInstance(dynamicId, playCount);
        commentFragment = VideoCommentFragment.newInstance(dynamicId);
        fragments.add(detailFragment);
        fragments.add(commentFragment);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(titles));
        viewPager.setAdapter(adapter);
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        // With two pages the limit is 1, so both fragments stay alive and commentFragment can
        // receive replies while the introduction tab is showing.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
    }

    private void bindListeners() {
        // A count of 0 or less leaves both labels empty. The tab badge shows the raw number, and
        // the bar button uses FormatUtils.formatCount.
        commentFragment.setCountListener(new VideoCommentFragment.OnCountChangedListener() {
            @Override
            public void onCountChanged(int count) {
                commentCountView.setText(count > 0 ? "" + count : "");
                commentButton.setText(count > 0 ? FormatUtils.formatCount(count) : "");
            }
        });

        // Opens the reply box in comment mode for a specific comment. It keeps the position and
        // the tapped bean for the send button, and puts the target's nickname in the hint.
        commentFragment.setActionListener(new VideoCommentFragment.OnCommentActionListener() {
            @Override
            public void onActionSelected(int action, int position, CommentInfo.ListBean bean, CommentInfo.ChildrenBean childrenBean) {
                inputMode = 2;
                replyType = action;
                replyPosition = position;
                contentLayout.setVisibility(View.GONE);
                replyLayout.setVisibility(View.VISIBLE);
                if (action == 1) {
                    replyListBean = bean;
                    replyEditText.setHint(String.format(getString(R.string.reply_someone), bean.getCommunityNick()));
                } else if (action == 2) {
                    replyChildBean = childrenBean;
                    replyEditText.setHint(String.format(getString(R.string.reply_someone), childrenBean.getCommunityFromNick()));
                }
                replyEditText.requestFocus();
                showIME(replyEditText);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            // The comment-count badge takes the accent color only while the comments tab (index 1)
            // is selected.
            @Override
            public void onPageSelected(int index) {
                commentCountView.setTextColor(index == 0 ? getResources().getColor(R.color.text_primary)
                        : getResources().getColor(R.color.color_primary));
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // 同步弹幕开关状态
        RxBus.get()
                .toObservable(DanmakuSwitchRequest.class)
                .compose(bindToLifecycle())
                .subscribe(this::onRxEvent);

    }

    /**
     * Hands the event to the UI thread before touching the view, since the bus may deliver it on
     * another thread.
     */
    private void onRxEvent(DanmakuSwitchRequest request) throws Exception {
        runOnUiThread(() -> updateDanmakuIcon(request));
    }

    /**
     * Changes only the icon, not the player's danmakuShown flag.
     */
    private void updateDanmakuIcon(DanmakuSwitchRequest request) {
        if (request.isOpen()) {
            danmakuToggleIcon.setImageResource(R.drawable.ic_danmu_visible_black);
        } else {
            danmakuToggleIcon.setImageResource(R.drawable.ic_danmu_invisible_black);
        }
    }

    /**
     * 传入current 播放器，现在可能是竖屏的也可以能是全屏的
     *
     * @return 取到当前的播放器
     */
    private GSYVideoPlayer getCurrentPlayer() {
        // onPause, onResume and onDestroy go through here, so the instance actually on screen is
        // the one paused, resumed or released.
        if (danmakuPlayer.getFullWindowPlayer() != null) {
            return danmakuPlayer.getFullWindowPlayer();
        }
        return danmakuPlayer;
    }

    @Override
    public void onClick(View v) {
        // The danmaku button doubles as a close button. While the reply box is open, it hides the
        // keyboard, and the keyboard observer then closes the box 210 ms later.
        if (v.getId() == R.id.send_danmaku_tv) {
            if (replyLayout.getVisibility() == View.VISIBLE) {
                hideIME(replyEditText);
            } else {
                inputMode = 1;
                emojiButton.setVisibility(View.GONE);
                // 发送弹幕
                replyPosition = -1;
                contentLayout.setVisibility(View.GONE);
                replyLayout.setVisibility(View.VISIBLE);
                // The danmaku and comment modes share one EditText, so each mode replaces the
                // filter array the other one set.
                replyEditText.setFilters(new InputFilter[]{new SafeTextInputFilter(99, 100)});
                replyEditText.requestFocus();
                replyEditText.setHint("发弹幕");
                danmakuSendText.setText("弹幕输入中");
                showIME(replyEditText);
            }

        } else if (v.getId() == R.id.tv_comment) {
            inputMode = 2;
            umAnalyticsEvent("Mcomment_button");
            emojiButton.setVisibility(View.VISIBLE);
            replyPosition = -1;
            contentLayout.setVisibility(View.GONE);
            replyLayout.setVisibility(View.VISIBLE);
            // Replaces the danmaku filter. The text watcher still caps comments at 500 characters.
            replyEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(999999)});
            replyEditText.requestFocus();
            replyEditText.setHint(R.string.say_something);
            showIME(replyEditText);

        } else if (v.getId() == R.id.tv_like) {
            // Sends the opposite of the current state. The local flag, count and icon are only
            // flipped later in showEmpty.
            boolean liked = dynamicInfo.isLike();
            getMvpPresenter().toggleLike(!liked, dynamicInfo.getId());

        } else if (v.getId() == R.id.tv_collection) {
            boolean collected = dynamicInfo.isCollect();
            // Like the like button, the local change waits for showSuccess.
            getMvpPresenter().updateCollect(dynamicInfo.getId(), dynamicInfo.getUid(), !collected);

        } else if (v.getId() == R.id.tv_share) {
            // Status 0 and 4 only show a toast. Any other status builds a share. Titles longer
            // than 10 characters are cut to their first 10 plus "...", so a 14-character title
            // shares as 10 characters and an ellipsis.
            int status = dynamicInfo.getStatus();
            if (status == 0) toast("正在审核中...");
            else if (status == 4) toast("审核失败，无法分享");
            else {
                umAnalyticsEvent("Mshare_button");
                String title = dynamicInfo.getTitle();
                if (!TextUtils.isEmpty(title) && title.length() > 10) {
                    title = title.substring(0, 10) + "...";
                }
                InitAfterLoginInfo info = UserSession.getInstance().getUser().getInitAfterLoginInfo();
                // Without login info there is no share base URL, so the tap does nothing.
                if (info != null) {
                    // The link appends the post id twice (as id and shareDynamicId) and the
                    // sharer's uid. The label reads as a dynamic when businessType is 1 and as a
                    // work otherwise.
                    RxBus.get().post(new ShareEvent(new ShareInfo("分享" + dynamicInfo.getNick() + "的" + (dynamicInfo.getBusinessType() == 1 ? "动态" : "作品"), title, info.getHomeShareUrl()
                            + "/modules/work-details/index.html?id=" + dynamicInfo.getId()
                            + "&shareUid=" + UserSession.getInstance().getUid() + "&shareDynamicId=" + dynamicInfo.getId(), dynamicInfo.getCover(), 0, 3), dynamicInfo.getId()));
                }
            }
        } else if (v.getId() == R.id.iv_emoji) {
            // The keyboard is hidden first, and the picker appears 200 ms later. That is just
            // before resetContentView's 210 ms check, so the reply box stays on screen.
            hideIME(replyEditText);
            emoticonPicker.postDelayed(this::showEmoticonPicker, 200);
        } else if (v.getId() == R.id.tv_send) {
            // Sending needs text that is not blank after trimming, and quick repeat taps are
            // ignored.
            if (!TextUtils.isEmpty(replyEditText.getText()) && !TextUtils.isEmpty(replyEditText.getText().toString().trim()) && !ClickUtils.isFastClick()) {
                if (inputMode == 1) {
                    // 发弹幕
                    if (!TextUtils.isEmpty(replyEditText.getText().toString().trim())) {
                        // The position is converted from ms to whole seconds, so 75400 ms is sent
                        // as 75.
                        long time = danmakuPlayer.getCurrentPositionWhenPlaying() / 1000;
                        getMvpPresenter().sendBarrage(dynamicInfo.getVideoId(), replyEditText.getText().toString().trim(), time);
                        // The box is cleared right away for a danmaku. For comments, it is cleared
                        // in showComment or showCommentAt once the presenter answers.
                        replyEditText.setText("");
                    }
                } else {
                    // 评论
                    if (replyPosition == -1) {
                        // Switching to the comments tab lets the user see the new comment when
                        // showComment reloads the list.
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(1);
                        }
                        getMvpPresenter().loadComments(dynamicInfo.getId(), replyEditText.getText().toString());
                    } else {
                        if (replyType == 1) {
                            // 回复评论
                            CommentInfo.ListBean comment = (CommentInfo.ListBean) commentFragment.adapter.getData().get(replyPosition);
                            getMvpPresenter().sendComment(dynamicInfo.getId(), comment.getUid(), replyEditText.getText().toString(),
                                    comment.getId(), replyPosition, 1);
                        } else if (replyType == 2) {
                            // 回复的回复
                            getMvpPresenter().sendComment(replyChildBean.getDynamicId(), replyChildBean.getFromUid(), replyEditText.getText().toString(),
                                    replyChildBean.getParentId(), replyPosition, 0);
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.ll_no_network) {
            // Retry from the no-network overlay. With a loaded post it sets up the single video
            // URL again with fresh headers. Without one, it reloads everything through
            // refreshData.
            if (dynamicInfo != null) {
                Map<String, String> headers = new HashMap<>();
                headers.put("toUid", String.valueOf(dynamicInfo.getUid()) );
                headers.put("dynamicId", String.valueOf( dynamicInfo.getId()) );
                danmakuPlayer.setUp(dynamicInfo.getVideoUrl(), true, null, headers, dynamicInfo.getTitle());
            } else {
                refreshData();
            }
        } else if (v.getId() == R.id.ll_continue_playing) {
            // Seeking to the current position first makes playback continue where it paused rather
            // than from the start.
            danmakuPlayer.setSeekOnStart(danmakuPlayer.getCurrentPositionWhenPlaying());
            danmakuPlayer.startPlayLogic();
            danmakuPlayer.onVideoResume();
        } else if (v.getId() == R.id.iv_danmu_open_or_close) {
            // The player's flag is flipped directly, and refreshDanmakuVisibility applies it. The
            // icon follows the new value.
            danmakuPlayer.danmakuShown = !danmakuPlayer.danmakuShown;
            danmakuPlayer.refreshDanmakuVisibility();
            if (danmakuPlayer.danmakuShown) {
                danmakuToggleIcon.setImageResource(R.drawable.ic_danmu_visible_black);
            } else {
                danmakuToggleIcon.setImageResource(R.drawable.ic_danmu_invisible_black);
            }
        }

    }

    /**
     * Passing this activity registers it as the picker's listener, so choices reach
     * onEmojiSelected.
     */
    private void showEmoticonPicker() {
        emoticonPicker.setVisibility(View.VISIBLE);
        emoticonPicker.show(this);
    }

    /**
     * Called when the post has loaded. It stores it, fills the action bar, builds the video list
     * and records a play. Playback starts automatically only on Wi-Fi; on other networks the user
     * starts it.
     */
    @Override
    public void showDynamic(DynamicInfo info) {
        contentLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        if (commentFragment != null) {
            // The comment fragment needs the author's uid, which is only known once the post has
            // loaded.
            commentFragment.setOwnerUid(info.getUid());
        }
        dynamicInfo = info;
        // The play count is raised locally, so the DynamicInfo returned in onBackPressed already
        // includes this view.
        dynamicInfo.setPlayNum(dynamicInfo.getPlayNum() + 1);
        // Zero counts show an empty label. These first values are raw numbers, while the like and
        // collect updates later use formatCount.
        commentButton.setText(info.getCommentCount() > 0 ? "" + info.getCommentCount() : "");
        likeButton.setText(info.getLikeCount() > 0 ? "" + info.getLikeCount() : "");
        collectButton.setText(info.getCollectCount() > 0 ? "" + info.getCollectCount() : "");
        shareButton.setText(info.getShareCount() > 0 ? "" + info.getShareCount() : "");
        likeButton.setSelected(info.isLike());
        collectButton.setSelected(info.isCollect());

        // The same map is reused by onResume when it has to set up the video again.
        requestHeaders.put("toUid", String.valueOf(dynamicInfo.getUid()));
        requestHeaders.put("dynamicId", String.valueOf(dynamicInfo.getId()));

        PlaybackInfo playbackInfo = new PlaybackInfo();
        List<PlaybackInfo.PlaybackItem> playbackItemList = new ArrayList<>();
        playbackInfo.setVideoId(dynamicInfo.getVideoId());
        playbackInfo.setTitle(dynamicInfo.getTitle());
        List<DynamicInfo.VideoItemListBean> videoItemListBeanList = dynamicInfo.getVideoItemList();
        // Each entry describes one quality of the video: URL, size text and height label. The
        // first entry is marked selected, and setUpVideoList is also given index 0.
        if (videoItemListBeanList != null && videoItemListBeanList.size() > 0) {
            int size = videoItemListBeanList.size();
            for (int i = 0; i < size; i++) {
                PlaybackInfo.PlaybackItem playbackItem = new PlaybackInfo.PlaybackItem();
                if (i == 0) {
                    playbackItem.setSelected(true);
                } else {
                    playbackItem.setSelected(false);
                }
                playbackItem.setUrl(videoItemListBeanList.get(i).getVideoUrl());
                playbackItem.setSizeText(videoItemListBeanList.get(i).getVideoSizeStr());
                playbackItem.setResolution(videoItemListBeanList.get(i).getVideoHeightPixStr());
                playbackItemList.add(playbackItem);
            }
        }
        playbackInfo.setItemList(playbackItemList);
        // The list passed to the player holds every entry added here so far.
        playbackList.add(playbackInfo);
        danmakuPlayer.setUpVideoList(playbackList, true, 0, null, requestHeaders, true);
        // The presenter is told that a play of this post's video has begun.
        getMvpPresenter().recordPlay(0, dynamicId, dynamicInfo.getVideoId());
        danmakuPlayer.setShareEnabled(true, dynamicInfo.getUid());

        //设置封面缩略图
        ImageView thumbImageView = new ImageView(this);
        ImageLoader.loadImageSimple(this, info.getCover(), thumbImageView);
        danmakuPlayer.setThumbImageView(thumbImageView);
        try {
            // An exception from the Wi-Fi check is ignored, and playback then waits for the user.
            if (NetworkUtils.isWifiConnected(this)) {
                danmakuPlayer.startPlayLogic();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Requests danmaku for a window of up to 60 s from timestamp. The end is clamped to the video
     * duration, and both bounds are sent in seconds. With timestamp 30000 and duration 70000, the
     * end is 70000 and the presenter gets 30 and 70. Both fields are updated before the request,
     * so the progress listener measures from the new window.
     */
    private void requestDanmaku(long videoId, long timestamp, boolean loadWhenEmpty) {
        seekStartPosition = timestamp;
        // 每次请求一分钟的弹幕信息
        long duration = danmakuPlayer.getDuration();
        long endTime;
        if (timestamp + 60 * 1000 > duration) {
            endTime = duration;
        } else {
            endTime = timestamp + 60 * 1000;
        }
        seekEndPosition = endTime;
        getMvpPresenter().loadBarrages(videoId, timestamp / 1000, endTime / 1000, loadWhenEmpty);
    }

    @Override
    public void showError(Throwable e) {
        // A post that no longer exists closes the page after showing the message. Other errors
        // only hide the content area.
        if (e instanceof DynamicNonExistentException) {
            toast(e.getMessage());
            finish();
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the result of toggleLike. It flips the local like flag and moves the count by one in
     * that direction, so 9 becomes 10 when liking and 10 becomes 9 when unliking, then refreshes
     * the button.
     */
    @Override
    public void showEmpty() {
        umAnalyticsEvent("Mlike_button");
        dynamicInfo.setLike(!dynamicInfo.isLike());
        boolean liked = dynamicInfo.isLike();
        dynamicInfo.setLikeCount(liked ? dynamicInfo.getLikeCount() + 1 : dynamicInfo.getLikeCount() - 1);
        likeButton.setText(dynamicInfo.getLikeCount() > 0 ? FormatUtils.formatCount(dynamicInfo.getLikeCount()) : "");
        likeButton.setSelected(liked);
    }

    /**
     * Handles the result of updateCollect, mirroring showEmpty: the collect flag flips and the
     * count moves by one in the same direction.
     */
    @Override
    public void showSuccess() {
        umAnalyticsEvent("Mcollect_button");
        dynamicInfo.setCollect(!dynamicInfo.isCollect());
        boolean collected = dynamicInfo.isCollect();
        dynamicInfo.setCollectCount(collected ? dynamicInfo.getCollectCount() + 1 : dynamicInfo.getCollectCount() - 1);
        collectButton.setText(dynamicInfo.getCollectCount() > 0 ? FormatUtils.formatCount(dynamicInfo.getCollectCount()) : "");
        collectButton.setSelected(collected);
    }

    /**
     * After a new top-level comment, the whole list is reloaded, and the input is cleared and
     * closed.
     */
    @Override
    public void showComment(CommentInfo.ListBean comment) {
        if (commentFragment != null) {
            commentFragment.reloadComments();
        }
        replyEditText.setText(null);
        hideIME(replyEditText);
        contentLayout.setVisibility(View.VISIBLE);
        emoticonPicker.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
    }

    /**
     * After a reply, the input is closed and the reply is inserted under the comment at position
     * instead of reloading the list.
     */
    @Override
    public void showCommentAt(CommentInfo.ListBean comment, int position) {
        replyEditText.setText(null);
        hideIME(replyEditText);
        contentLayout.setVisibility(View.VISIBLE);
        emoticonPicker.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        if (commentFragment != null) {
            commentFragment.addReply(comment, position);
        }
    }

    /**
     * Returns "type" 1 with the post id to the caller and closes the page.
     */
    @Override
    public void showCleared() {
        Intent intent = new Intent();
        intent.putExtra(REQ_DYNAMIC_ID, dynamicId);
        intent.putExtra("type", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A null result shows nothing. Otherwise the sent danmaku is added to the screen without
     * waiting for the next window fetch.
     */
    @Override
    public void showSendResult(BarrageSendBean bean) {
        if (bean != null) {
            toast("弹幕发送成功");
            danmakuPlayer.addSentDanmaku(bean);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showResult(long timestamp, String json, boolean loadWhenEmpty) {
        // The presenter may answer after the activity is gone, so results arriving after onDestroy
        // are ignored.
        if (destroyed) return;
        // The danmaku goes into the player instance that danmakuPlayer reports as current.
        DanmakuVideoPlayer player = (DanmakuVideoPlayer) danmakuPlayer.getCurrentPlayer();
        player.loadDanmaku(json, loadWhenEmpty);
    }

    @Override
    public void showReportTypes(List<ReportType> reportTypeList) {
        // Report types feed the player's danmaku report menu.
        if (danmakuPlayer != null) {
            DanmakuVideoPlayer player = (DanmakuVideoPlayer) danmakuPlayer.getCurrentPlayer();
            player.setReportType(reportTypeList);
        }
    }

    @Override
    public void showReported() {
        toast("举报成功");
    }

    @Override
    public void showDeleted() {
        toast("删除成功");
    }

    @Override
    public void onEmojiSelected(String emojiName) {
        Editable editable = replyEditText.getText();
        // "/DEL" is sent as a delete key press so the EditText removes the character or emoticon
        // before the cursor.
        if (emojiName.equals("/DEL")) {
            replyEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = replyEditText.getSelectionStart();
            int end = replyEditText.getSelectionEnd();
            // Without a selection the bounds can be -1, so both are clamped to 0. The inserted
            // text then passes through the TextWatcher, which converts it and enforces the length
            // cap.
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            editable.replace(start, end, emojiName);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {

    }

    /**
     * Kept on dynamicInfo so the caller sees the new follow state in the back-press result.
     */
    public void updateFollowState(boolean followed) {
        dynamicInfo.setFollow(followed);
    }

    @Override
    public void onBackPressed() {
        // Full screen is left first. If backFromWindowFull reports that it handled the press, the
        // page stays open.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        // Returns "type" 2 and the possibly changed DynamicInfo (like, collect, play count,
        // follow) to the caller.
        Intent intent = new Intent();
        intent.putExtra(REQ_DYNAMIC_ID, dynamicId);
        intent.putExtra("type", 2);
        intent.putExtra("mDynamicInfo", dynamicInfo);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Undoes the registration made in onResume. The two calls must stay paired across each
        // pause and resume.
        unregisterReceiver(networkMonitor);
        networkMonitor.setNetworkListener(null);

        getCurrentPlayer().onVideoPause();
        super.onPause();
        // Set after pausing so onConfigurationChanged stops forwarding rotation to the player.
        paused = true;
    }

    @Override
    protected void onResume() {
        // A player with duration 0 after the post has loaded is set up again from the post's URL
        // with the saved headers, and started.
        if (dynamicInfo != null && danmakuPlayer != null && danmakuPlayer.getDuration() == 0) {
            danmakuPlayer.setUp(dynamicInfo.getVideoUrl(), true, null, requestHeaders, dynamicInfo.getTitle());
            danmakuPlayer.startPlayLogic();
        }

        if (networkMonitor == null) {
            networkMonitor = NetworkMonitor.getInstance();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on every resume and unregistered on every pause, so connectivity changes are
        // only handled while the page is visible.
        registerReceiver(networkMonitor, intentFilter);
        networkMonitor.setNetworkListener(new NetworkMonitor.NetworkListener() {
            @Override
            public void onDisconnected(int ruleId) {
                // A disconnect shows the no-network overlay at once only before the player has
                // reported any state. After that, player states 3 and 7 decide.
                networkState = -1;
                if (playerState == -1) {
                    updateNetworkViews(networkState);
                }
            }

            @Override
            public void onConnected(int ruleId) {
                // Wi-Fi resumes playback and hides both overlays. Only the first mobile
                // connection, while autoResume is still true, pauses and offers the continue
                // overlay.
                if (ruleId == ConnectivityManager.TYPE_WIFI) {
                    networkState = 1;
                    danmakuPlayer.onVideoResume();
                    updateNetworkViews(networkState);
                } else if (ruleId == ConnectivityManager.TYPE_MOBILE) {
                    networkState = 2;
                    if (autoResume) {
                        danmakuPlayer.onVideoPause();
                        updateNetworkViews(networkState);
                        autoResume = false;
                    }
                }
            }

            @Override
            public void onNetworkTypeChanged(int ruleId) {

            }
        });

        // Resumes whichever instance is current, normal or full screen.
        getCurrentPlayer().onVideoResume();
        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release only happens if onPrepared ran.
        if (videoStarted) {
            getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // Set last so showResult ignores danmaku that arrive after this point.
        destroyed = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is forwarded only when the video has started and the page is not paused. The
        // share setting below needs a loaded post.
        if (videoStarted && !paused) {
            danmakuPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
        if (dynamicInfo == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (UserSession.getInstance().getUid() == dynamicInfo.getUid()) {
                danmakuPlayer.setShareEnabled(false, dynamicInfo.getUid());
            } else {
                danmakuPlayer.setShareEnabled(true, dynamicInfo.getUid());
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            danmakuPlayer.setShareEnabled(true, dynamicInfo.getUid());
        }
    }

    /**
     * -1 shows the no-network overlay, 1 hides both overlays, and 2 shows only the
     * continue-playing overlay. Any other value leaves them as they are.
     */
    private void updateNetworkViews(int media) {
        if (media == -1) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            continuePlayingLayout.setVisibility(View.GONE);
        } else if (media == 1) {
            noNetworkLayout.setVisibility(View.GONE);
            continuePlayingLayout.setVisibility(View.GONE);
        } else if (media == 2) {
            noNetworkLayout.setVisibility(View.GONE);
            continuePlayingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the introduction fragment through handleActivityResult.
        if (detailFragment != null) {
            detailFragment.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
