/*
 * Extends a standard video player view with a danmaku (scrolling comment) layer, a right-side
 * panel for danmaku settings, report types, definition and speed, a share/report popup and
 * playlist stepping. Player lifecycle callbacks (prepared, pause, resume, seek completion,
 * completion) are mirrored onto the danmaku view through startDanmakuPlayback, pauseDanmaku,
 * resumeDanmaku, seekDanmaku and releaseDanmaku, while loadDanmaku feeds JSON text through a
 * parser into that view. The normal and fullscreen instances each own one danmaku view, and
 * cloneParams, startWindowFullscreen and resolveNormalVideoShow pass the shared DanmakuContext,
 * speeds, definition and line settings between them. A definition change prepares a second media
 * manager and swaps it in once it has seeked to the current position.
 */
package com.welnetro.dynamic.view.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.video.common.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.event.DanmakuSwitchRequest;
import com.welnetro.dynamic.api.PlaybackInfo;
import com.welnetro.dynamic.bean.BarrageBean;
import com.welnetro.dynamic.bean.BarrageSendBean;
import com.welnetro.dynamic.bean.VideoSpeedBean;
import com.welnetro.dynamic.view.adapter.DanmakuDataAdapter;
import com.welnetro.dynamic.view.adapter.VideoDanmuReportAdapter;
import com.welnetro.dynamic.view.adapter.VideoDefinitionAdapter;
import com.welnetro.dynamic.view.adapter.VideoSpeedAdapter;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.expand.bean.ReportType;
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.umeng.analytics.MobclickAgent;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.net.rxbus.RxBus;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.AlphaValue;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

import moe.codeest.enviews.ENDownloadView;

import org.json.JSONException;

/**
 * 带弹幕功能的播放器
 */
public class DanmakuVideoPlayer extends StandardGSYVideoPlayer {

    private ImageView playIcon;
    private ImageView danmakuToggleIcon, danmakuAlphaIcon;
    private TextView sendDanmakuButton; //发送弹幕
    private LinearLayout danmakuReportLayout;
    private TextView danmakuReportText;
    private ImageView danmakuReportIcon;
    private TextView resumeView;
    private TextView definitionText;
    private TextView speedText;
    private ImageView volumeIcon;
    private ProgressBar brightnessProgress;
    /**
     * Only one of these is set per instance: init looks up the landscape view when the instance is
     * fullscreen and the normal view otherwise, and getDanmakuView returns whichever matches the
     * mode.
     */
    private DanmakuViewEx danmakuView, landscapeDanmakuView;
    /**
     * Built lazily by getParser from danmakuSource; loadDanmaku releases and nulls it while the
     * view is unprepared, so the next prepare reads the new text.
     */
    private BaseDanmakuParser danmakuParser;
    /**
     * Created in initDanmaku and handed by reference to the fullscreen instance and back, so
     * alpha, text scale, row limits and scroll speed set in either instance apply to both.
     */
    private DanmakuContext danmakuContext;
    private DanmakuDataAdapter danmakuAdapter;

    /**
     * -1 means no seek is pending; any other value makes the danmaku prepared callback seek to the
     * current playback position and then set this back to -1.
     */
    private long danmakuSeekPosition = -1;

    //按下时弹幕视图的偏移
    private float danmakuOffsetX;
    private float danmakuOffsetY;

    private RelativeLayout topLayout;
    /**
     * Replaced by a new window on every showPopup call; click handlers call showAtLocation on it
     * right after hideWidgetsAndShowPopup has built it.
     */
    public PopupWindow popupWindow;
    private PopupWindow reportPopup;

    /**
     * Raw JSON of the current danmaku list, kept so a parser can be rebuilt after the old one has
     * been released.
     */
    private String danmakuSource;
    private List<ReportType> reportTypes;
    /**
     * Report category picked in the type-2 panel; null until the user taps an item, and the submit
     * button refuses to send while it is null.
     */
    private ReportType selectedReportType;
    /**
     * Danmaku the report bar refers to: either a hit found under a tap, or an object built from a
     * list-dialog entry whose userId, tag and userHash carry the sender uid, video id and danmaku
     * id.
     */
    private BaseDanmaku selectedDanmaku;
    /**
     * These three are copied from selectedDanmaku on a single tap in fullscreen; the tag is cast
     * to int there.
     */
    private int danmakuUid;
    private int danmakuVideoId;
    private String danmakuId;
    /**
     * Temporary media manager that exists only while a definition switch is in progress;
     * switchListener swaps it in and resetDefinitionState clears it.
     */
    private GSYVideoManager switchPlayer;
    private String definitionName;
    private ArrayList<VideoSpeedBean> speedList;

    /**
     * Selects which panel showPopup builds: 1 danmaku settings, 2 report types, 3 definitions, 4
     * playback speed.
     */
    private int popupType;
    private float playSpeed = 1.0f;  //播放倍速
    private float danmuSpeed = 1.0f;  //弹幕速度
    /**
     * definitionIndex points into the current video's definitions list; lastDefinitionIndex keeps
     * the previous index so switchListener.onError can roll back to it.
     */
    private int definitionIndex = 0;
    private int lastDefinitionIndex = 0;
    private boolean isSwitchingDefinition;

    /**
     * Together these let a second tap on the share icon close the report popup; both are cleared
     * 500 ms after the popup is dismissed.
     */
    private boolean isReportShowing;  //是否显示举报
    private boolean isSharing;

    //播放下一个
    protected int currentIndex;
    /**
     * Shared with the fullscreen instance by reference; currentIndex must stay a valid index into
     * it, since many methods call videoList.get(currentIndex) with no bounds check.
     */
    protected List<PlaybackInfo> videoList = new ArrayList<>();
    private DanmakuSwitchRequest danmakuSwitchRequest;

    private PlayNextVideoListener playNextListener; //播放下一个回调
    private SeekTimeListener seekTimeListener;  //快进监听
    private BarrageReportListener barrageReportListener;    //举报回调
    private VideoStateListener videoStateListener;  //视频状态回调
    private DeleteDynamicListener deleteDynamicListener;    //删除动态回调
    private SendBarrageDialogFragment sendDialog;
    public boolean shareEnabled;
    public boolean danmakuShown = true;
    public boolean defaultFlag = true;

    private int danmuLinesMode = 3; //弹幕行数 0：1/4 1：1/2 2：3/4 3：不限
    /**
     * Holds key 1 mapped to the row limit computed by setDanmuLines; the same map instance is
     * passed to setMaximumLines each time.
     */
    private HashMap<Integer, Integer> danmuLinesMap;
    /**
     * Pixel heights of the player area used for the row limit in normal and fullscreen mode; -1
     * until the owner calls the setters.
     */
    private int normalHeight = -1;
    private int fullScreenHeight = -1;
    /**
     * Current title watcher, kept so setTitleWithTag can detach it before adding a new one.
     */
    private TextWatcher titleWatcher;


    /**
     * Fed every touch on the surface container by onTouch; turns them into double taps, long
     * presses and confirmed single taps. Built on the application context.
     */
    protected GestureDetector gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // touchDoubleUp is the base player's double-tap handler.
            touchDoubleUp();
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            //弹幕长按
            if (isIfCurrentIsFullscreen()) {
                // Long press acts only in fullscreen and only when it lands on a visible danmaku;
                // it closes any side panel and opens the danmaku list for the current video at the
                // current second, e.g. 95 400 ms becomes 95.
                IDanmakus danmakuAt = getDanmakuAt(e.getX(), e.getY());
                if (danmakuAt != null && !danmakuAt.isEmpty()) {
                    selectedDanmaku = danmakuAt.last();
                    if (selectedDanmaku != null) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        final DanmakuListDialog listDialog = DanmakuListDialog.newInstance(videoList.get(currentIndex).getVideoId(),getCurrentPositionWhenPlaying() / 1000);
                        listDialog.setReportListener(new DanmakuListDialog.ReportListener() {
                            @Override
                            public void onReport(BarrageBean.ListBean danmaku) {
                                // A list entry is not a danmaku on screen, so a fresh scroll-type
                                // object is built only to carry uid, video id, id and text for the
                                // report bar; here the icon is always the report icon, with no
                                // ownership check.
                                selectedDanmaku =
                                        danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
                                selectedDanmaku.userId = danmaku.getUid();
                                selectedDanmaku.tag = danmaku.getVideoId();
                                selectedDanmaku.userHash = danmaku.getId();
                                selectedDanmaku.text = danmaku.getContent();
                                danmakuReportLayout.setVisibility(VISIBLE);
                                danmakuReportText.setText(danmaku.getContent());
                                //是否显示举报
                                danmakuReportIcon.setImageResource(R.drawable.ic_barrage_report);
                                listDialog.dismiss();
                            }
                        });
                        listDialog.show(((FragmentActivity) mContext), null);
                    }

                    super.onLongPress(e);
                }
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            //弹幕点击
            if (isIfCurrentIsFullscreen()) {
                // In fullscreen a tap on a danmaku opens the report bar instead of toggling the
                // controls; when several overlap, the last hit is used.
                IDanmakus danmakuAt = getDanmakuAt(e.getX(), e.getY());
                if (danmakuAt != null && !danmakuAt.isEmpty()) {
                    selectedDanmaku = danmakuAt.last();
                    if (selectedDanmaku != null) {
                        // The delete icon is chosen when the danmaku's userId equals the logged-in
                        // uid; the report icon's click later repeats this comparison to decide
                        // between delete and report.
                        danmakuReportLayout.setVisibility(VISIBLE);
                        danmakuUid = selectedDanmaku.userId;
                        danmakuVideoId = (int) selectedDanmaku.tag;
                        danmakuId = selectedDanmaku.userHash;
                        danmakuReportText.setText(danmakuAt.last().text);
                        //是否显示举报
                        if (UserSession.getInstance().getUid() == danmakuUid)
                            danmakuReportIcon.setImageResource(R.drawable.ic_barrage_delete);
                        else
                            danmakuReportIcon.setImageResource(R.drawable.ic_barrage_report);
                    }
                    return super.onSingleTapConfirmed(e);
                }
            }

            // Taps that end a seek, volume or brightness drag do not toggle the controls.
            if (!mChangePosition && !mChangeVolume && !mBrightness) {
                onClickUiToggle();
            }
            return super.onSingleTapConfirmed(e);
        }
    });

    public ImageView shareView;

    public DanmakuVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DanmakuVideoPlayer(Context context) {
        super(context);
    }

    public DanmakuVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // Fullscreen instances inflate the landscape layout holding danmaku_view_land; normal
        // instances hold danmaku_view, which is why init looks up only one of them.
        return mIfCurrentIsFullscreen ? R.layout.danmaku_layout_land : R.layout.danmaku_layout_normal;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // topLayout is used as the parent when inflating the share/report popup.
        topLayout = (RelativeLayout) findViewById(R.id.layout_top);
        if (mIfCurrentIsFullscreen) {
            landscapeDanmakuView = (DanmakuViewEx) findViewById(R.id.danmaku_view_land);
        } else {
            danmakuView = (DanmakuViewEx) findViewById(R.id.danmaku_view);
        }
        playIcon = (ImageView) findViewById(R.id.iv_paly);
        shareView = (ImageView) findViewById(R.id.iv_share);
        danmakuToggleIcon = (ImageView) findViewById(R.id.ic_danmu_open_or_close);
        danmakuAlphaIcon = (ImageView) findViewById(R.id.ic_setting_danmu_alpha);
        sendDanmakuButton = (TextView) findViewById(R.id.tv_send_danmaku);
        danmakuReportLayout = (LinearLayout) findViewById(R.id.danmaku_report_ll);
        danmakuReportText = (TextView) findViewById(R.id.danmaku_report_tv);
        danmakuReportIcon = (ImageView) findViewById(R.id.danmaku_report_iv);
        resumeView = (TextView) findViewById(R.id.tv_video_resume);
        definitionText = findViewById(R.id.tv_video_definition);
        speedText = findViewById(R.id.tv_video_speed);

        // shareEnabled is read here when the view is built; setShareEnabled updates the icon
        // afterwards.
        if (shareEnabled) {
            shareView.setVisibility(VISIBLE);
        } else {
            shareView.setVisibility(INVISIBLE);
        }
        // initDanmaku needs the danmaku view looked up above and must run before the touch
        // listener below is attached to it.
        initDanmaku();

        playIcon.setOnClickListener(this);
        shareView.setOnClickListener(this);
        sendDanmakuButton.setOnClickListener(this);
        danmakuToggleIcon.setOnClickListener(this);
        danmakuAlphaIcon.setOnClickListener(this);
        danmakuReportIcon.setOnClickListener(this);
        resumeView.setOnClickListener(this);
        definitionText.setOnClickListener(this);
        speedText.setOnClickListener(this);
        Debuger.disable();

        // Records the danmaku view's offsets at each press; getDanmakuAt uses them to size the hit
        // box around the touch point. Returning false leaves the event to the view.
        getDanmakuView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        danmakuOffsetX = getDanmakuView().getXOff();
                        danmakuOffsetY = getDanmakuView().getYOff();
                        break;
                }
                return false;
            }
        });

        // Playback rates offered by the speed panel, each paired with a factor that the panel
        // reads through getDanmuSpeed and passes to setScrollSpeedFactor. The selected flags are
        // reset against playSpeed every time the panel opens.
        speedList = new ArrayList<>();
        speedList.add(new VideoSpeedBean(0.5f, false, 2));
        speedList.add(new VideoSpeedBean(0.75f, false, 1.75f));
        speedList.add(new VideoSpeedBean(1.0f, true, 1.0f));
        speedList.add(new VideoSpeedBean(1.25f, false, 0.85f));
        speedList.add(new VideoSpeedBean(1.5f, false, 0.75f));
        speedList.add(new VideoSpeedBean(2.0f, false, 0.5f));
    }

    @Override
    protected void onClickUiToggle() {
        super.onClickUiToggle();
        // The report bar is hidden whenever the bottom controls become invisible, so it never
        // remains on screen alone.
        if (mBottomContainer.getVisibility() == INVISIBLE) {
            setViewShowState(danmakuReportLayout, INVISIBLE);
        }
    }


    //是否显示分享
    public void setShareEnabled(boolean shareEnabled, long dynamicId) {
        this.shareEnabled = shareEnabled;
        if (shareEnabled) {
            shareView.setVisibility(VISIBLE);
        } else {
            shareView.setVisibility(INVISIBLE);
        }
    }


    //重写父类的触摸事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        float x = event.getX();
        float y = event.getY();

        // With the fullscreen lock on, any touch only toggles the lock UI and restarts the hide
        // timer; the event is consumed.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            onClickUiToggle();
            startDismissControlViewTimer();
            return true;
        }

        // Returning false leaves fullscreen-button touches to its click listener.
        if (id == com.shuyu.gsyvideoplayer.R.id.fullscreen) {  //NO support
            return false;
        }

        if (id == com.shuyu.gsyvideoplayer.R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchSurfaceDown(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas are measured from the press point stored by touchSurfaceDown.
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);

                    // The drag kind (seek, volume or brightness) is chosen only while none is
                    // active yet; touchSurfaceMove then applies that kind on every later move.
                    if ((mIfCurrentIsFullscreen && mIsTouchWigetFull) || (mIsTouchWiget && !mIfCurrentIsFullscreen)) {
                        if (!mChangePosition && !mChangeVolume && !mBrightness) {
                            touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
                        }
                    }
                    touchSurfaceMove(deltaX, deltaY, y);
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    touchSurfaceUp();
                    startProgressTimer();
                    // When the key bars are to be hidden the up event is consumed here and never
                    // reaches the gesture detector.
                    if (mHideKey && mShowVKey) {
                        return true;
                    }
                    break;
            }
            // Every other surface event, including the up, feeds the gesture detector so double
            // taps, long presses and taps on danmaku are recognized.
            gestureDetector.onTouchEvent(event);
        } else if (id == com.shuyu.gsyvideoplayer.R.id.progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    //按下时同样停止进度计时并禁止父布局拦截
                case MotionEvent.ACTION_MOVE:
                    cancelProgressTimer();
                    // Walking the whole parent chain stops scrolling containers from taking over a
                    // drag on the progress bar; ACTION_UP lifts the request the same way.
                    ViewParent vpdown = getParent();
                    while (vpdown != null) {
                        vpdown.requestDisallowInterceptTouchEvent(true);
                        vpdown = vpdown.getParent();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    startProgressTimer();
                    ViewParent vpup = getParent();
                    while (vpup != null) {
                        vpup.requestDisallowInterceptTouchEvent(false);
                        vpup = vpup.getParent();
                    }
                    mBrightnessData = -1f;
                    break;
            }
        }
        // Returning false lets the default touch handling continue for all of these views.
        return false;
    }

    /**
     * Collects every visible danmaku whose bounds intersect a box centred on (x, y) with
     * half-width danmakuOffsetX and half-height danmakuOffsetY, the view offsets read at the last
     * press. Example: a touch at (300, 80) with offsets 10 and 5 tests the box 290..310 by 75..85.
     * Returns an empty list rather than null when the view is missing or nothing is visible.
     */
    private IDanmakus getDanmakuAt(float x, float y) {
        final RectF rect = new RectF();
        final IDanmakus result = new Danmakus();
        rect.setEmpty();
        IDanmakus visibleDanmakus = null;
        if (getDanmakuView() != null) {
            visibleDanmakus = getDanmakuView().getCurrentVisibleDanmakus();
        }
        if (visibleDanmakus != null && !visibleDanmakus.isEmpty()) {
            visibleDanmakus.forEachSync(new IDanmakus.DefaultConsumer<BaseDanmaku>() {
                @Override
                public int accept(BaseDanmaku danmaku) {
                    if (danmaku != null) {
                        // rect is reused for every item, and intersect also shrinks it to the
                        // overlap, so it has to be reset from the danmaku's bounds before each
                        // test.
                        rect.set(danmaku.getLeft(), danmaku.getTop(), danmaku.getRight(), danmaku.getBottom());
                        if (rect.intersect(x - danmakuOffsetX, y - danmakuOffsetY, x + danmakuOffsetX, y + danmakuOffsetY)) {
                            result.addItem(danmaku);
                        }
                    }
                    return 0;
                }
            });
        }
        return result;
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        // Hiding the controls also closes the share/report popup.
        if (reportPopup != null && reportPopup.isShowing())
            reportPopup.dismiss();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Prepares the danmaku view too, if it is not yet prepared and a parser exists; its
        // prepared callback then starts or pauses it to match the player.
        startDanmakuPlayback(this);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        pauseDanmaku();
    }

    @Override
    public void onVideoResume(boolean seek) {
        // The caller's seek flag is not passed on: super always receives false, then the danmaku
        // resumes if it was paused.
        super.onVideoResume(false);
        resumeDanmaku();
    }

    @Override
    protected void clickStartIcon() {
        // super changes the state first, so the danmaku follows the new state: playing resumes it,
        // paused pauses it.
        super.clickStartIcon();
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            resumeDanmaku();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            pauseDanmaku();
        }
    }

    @Override
    protected int getBrightnessLayoutId() {
        return com.shuyu.gsyvideoplayer.R.layout.video_brightness;
    }

    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        // The dialog is built once and reused; later calls only update the progress bar and the
        // icon.
        if (mVolumeDialog == null) {
            View localView = LayoutInflater.from(getActivityContext()).inflate(getVolumeLayoutId(), null);
            volumeIcon = localView.findViewById(R.id.volume_iv);
            if ((localView.findViewById(getVolumeProgressId()) instanceof ProgressBar)) {
                mDialogVolumeProgressBar = ((ProgressBar) localView.findViewById(getVolumeProgressId()));
                if ((this.mVolumeProgressDrawable != null) && (this.mDialogVolumeProgressBar != null))
                    mDialogVolumeProgressBar.setProgressDrawable(this.mVolumeProgressDrawable);
            }
            this.mVolumeDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            this.mVolumeDialog.setContentView(localView);
            // Not focusable, touch-modal or touchable, so the overlay takes no touches from the
            // player underneath while the volume drag continues.
            this.mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            this.mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            this.mVolumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = this.mVolumeDialog.getWindow().getAttributes();
            // Sized to the player and moved to the player's own screen position so the overlay
            // covers exactly the video area.
            localLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();
            int[] arrayOfInt = new int[2];
            this.getLocationOnScreen(arrayOfInt);
            localLayoutParams.x = arrayOfInt[0];
            localLayoutParams.y = arrayOfInt[1];
            this.mVolumeDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!mVolumeDialog.isShowing()) {
            this.mVolumeDialog.show();
        }
        if (this.mDialogVolumeProgressBar != null) {
            this.mDialogVolumeProgressBar.setProgress(volumePercent);
        }

        // volumePercent 0 shows the mute icon; 1 and above show the normal volume icon.
        if (volumePercent < 1) {
            volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
        } else {
            volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.video_volume_icon));
        }
    }

    @Override
    protected void showBrightnessDialog(float percent) {
        if (this.mBrightnessDialog == null) {
            View localView = LayoutInflater.from(this.getActivityContext()).inflate(this.getBrightnessLayoutId(), null);
            if (localView.findViewById(R.id.app_video_brightness_progressbar) instanceof ProgressBar) {
                brightnessProgress = localView.findViewById(R.id.app_video_brightness_progressbar);
                if ((this.mVolumeProgressDrawable != null) && (this.brightnessProgress != null))
                    brightnessProgress.setProgressDrawable(this.mVolumeProgressDrawable);
            }

            this.mBrightnessDialog = new Dialog(this.getActivityContext(), com.shuyu.gsyvideoplayer.R.style.video_style_dialog_progress);
            this.mBrightnessDialog.setContentView(localView);
            this.mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            this.mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            this.mBrightnessDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = this.mBrightnessDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            localLayoutParams.width = this.getWidth();
            localLayoutParams.height = this.getHeight();
            int[] arrayOfInt = new int[2];
            this.getLocationOnScreen(arrayOfInt);
            localLayoutParams.x = arrayOfInt[0];
            localLayoutParams.y = arrayOfInt[1];
            this.mBrightnessDialog.getWindow().setAttributes(localLayoutParams);
        }

        if (!this.mBrightnessDialog.isShowing()) {
            this.mBrightnessDialog.show();
        }

        if (this.brightnessProgress != null) {
            // percent is a 0..1 fraction; 0.35 becomes 35 on the 0..100 bar.
            int progress = (int) (100 * percent);
            this.brightnessProgress.setProgress(progress);
        }
    }

    /**
     * Replaces the playlist without changing currentIndex or the loaded source.
     */
    public void setUriList(List<PlaybackInfo> urlList) {
        videoList = urlList;
    }

    /**
     * 传入播放器资源列表，并传入播放画质配置
     *
     * @param cacheWithPlay 边缓存边播放
     * @param cachePath     缓存的路径，仅当 cacheWithPlay 为 true 时生效
     */
    public boolean setUpVideoList(List<PlaybackInfo> uriList, boolean cacheWithPlay, int position, File cachePath, Map<String, String> mapHeadData, boolean looping) {
        // Always loads the first definition of the entry at position, so uriList must contain that
        // position and its definitions list must be non-empty; the definition index and label
        // reset to that first entry.
        videoList = uriList;
        currentIndex = position;
        mMapHeadData = mapHeadData;
        PlaybackInfo video = uriList.get(position);
        boolean result = setUp(video.getDefinitions().get(0).getUrl(), cacheWithPlay, cachePath, video.getTitle(), looping);
        definitionName = video.getDefinitions().get(0).getName();
        definitionIndex = 0;
        definitionText.setText(definitionName);
        if (!TextUtils.isEmpty(video.getTitle())) {
            mTitleTextView.setText(video.getTitle());
            // The empty time prefix leaves no colored span, so the title shows as a space followed
            // by the text.
            setTitleWithTag(mTitleTextView, video.getTitle(), "");
        }
        // The fullscreen button shows the shrink icon in the fullscreen instance and the enlarge
        // icon in the normal one.
        if (mIfCurrentIsFullscreen) {
            if (mFullscreenButton != null) {
                mFullscreenButton.setImageResource(getShrinkImageRes());
            }
        } else {
            if (mFullscreenButton != null) {
                mFullscreenButton.setImageResource(getEnlargeImageRes());
            }
        }
        return result;
    }

    @Override
    public void onCompletion() {
        //移除弹幕
        releaseDanmaku(this);
        // Danmaku are released first, so a later play needs a fresh prepare. For any valid
        // currentIndex the method returns below and skips the base completion; only an index at or
        // past the list end reaches super.
        releaseNetWorkState();
        if (currentIndex < videoList.size())
            return;
        super.onCompletion();
    }

    @Override
    protected void prepareVideo() {
        super.prepareVideo();
        //播放过才显示
        if (mHadPlay && currentIndex < videoList.size()) {
            setViewShowState(mLoadingProgressBar, VISIBLE);
            if (mLoadingProgressBar instanceof ENDownloadView) {
                ((ENDownloadView) mLoadingProgressBar).start();
            }
        }
    }

    public void setReportType(List<ReportType> typeList) {
        reportTypes = typeList;
    }


    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        // The bar holds 0..100, so the time is that share of the duration: progress 40 on a 120
        // 000 ms video gives 48 000 ms.
        long progress = mProgressBar.getProgress() * getDuration() / 100;
        // Seeks the danmaku now when isPrepared() reports true. Otherwise the position is stored, and the
        // view callback applies it later. Nothing happens before the first play.
        if (mHadPlay && getDanmakuView() != null && getDanmakuView().isPrepared()) {
            seekDanmaku(this, progress);
        } else if (mHadPlay && getDanmakuView() != null && !getDanmakuView().isPrepared()) {
            setDanmakuStartSeekPosition(progress);
        }
        // The listener receives the same bar-derived time, also before the first play.
        if (seekTimeListener != null) {
            seekTimeListener.onSeekTime(progress);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // After playback completes, this button restarts from the beginning through initUIState
        // and startPlayLogic instead of resuming.
        if (i == R.id.iv_paly) {
            resumeView.setVisibility(GONE);

            if (mCurrentState == CURRENT_STATE_PLAYING) {
                playIcon.setImageResource(R.drawable.ic_video_play_no);
                onVideoPause();
            } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                initUIState();
                startPlayLogic();
            } else {
                playIcon.setImageResource(R.drawable.ic_video_play_yes);
                onVideoResume();
            }

        } else if (i == R.id.iv_share) {
            // isSharing is set before showReportPopup so a second tap while the popup is up closes
            // it.
            isSharing = true;
            showReportPopup(v);
        } else if (i == R.id.ic_danmu_open_or_close) {
            danmakuShown = !danmakuShown;
            refreshDanmakuVisibility();
        } else if (i == R.id.ic_setting_danmu_alpha) {
            popupType = 1;
            hideWidgetsAndShowPopup(popupType);
            popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
        } else if (i == R.id.tv_send_danmaku) {
            // The send dialog gets the video id and the current second; it reports pause and
            // resume through the state callback so the video stops while typing, and a sent item
            // is drawn locally at once through addSentDanmaku.
            sendDialog = SendBarrageDialogFragment.newInstance(videoList.get(currentIndex).getVideoId(),getCurrentPositionWhenPlaying()/1000);
            sendDialog.setOnBarrageSendListener(new SendBarrageDialogFragment.OnBarrageSendListener() {
                @Override
                public void onResult(int state, BarrageSendBean barrage) {
                    if (SendBarrageDialogFragment.STATE_PAUSE == state) {
                        onVideoPause();
                    } else if (SendBarrageDialogFragment.STATE_RESUME == state) {
                        onVideoResume(false);
                    } else if (SendBarrageDialogFragment.STATE_SENT == state) {
                        addSentDanmaku(barrage);
                    }
                }
            });

            sendDialog.show(((FragmentActivity) mContext), null);


        } else if (i == R.id.danmaku_report_iv) {
            // selectedDanmaku must have been set by a tap or a list report. The sender's own
            // danmaku is removed from the parser's list and reported with type -1, only when a
            // listener is attached; anyone else's opens the report-type panel.
            if (UserSession.getInstance().getUid() == selectedDanmaku.userId) {
                //删除弹幕
                if (barrageReportListener != null) {
                    ((Danmakus) danmakuParser.getDanmakus()).removeItem(selectedDanmaku);
                    barrageReportListener.onBarrageReportOrDelete(-1, selectedDanmaku);
                }
            } else {
                //举报弹幕
                popupType = 2;
                hideWidgetsAndShowPopup(popupType);
                popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
            }
            // The report bar closes in either case.
            danmakuReportLayout.setVisibility(GONE);
        } else if (i == R.id.tv_video_resume) {
            resumeView.setVisibility(GONE);
            initUIState();
            startPlayLogic();
        } else if (i == R.id.tv_video_definition) {
            // The definition and speed buttons do nothing until the video has played once.
            if (!mHadPlay)
                return;
            popupType = 3;
            hideWidgetsAndShowPopup(popupType);
            popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
        } else if (i == R.id.tv_video_speed) {
            if (!mHadPlay)
                return;
            popupType = 4;
            hideWidgetsAndShowPopup(popupType);
            popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
        }
    }

    // 显示弹窗前，先隐藏其他组件
    private void hideWidgetsAndShowPopup(int popupType) {
        // Hiding the controls first keeps them from staying visible beside the side panel.
        hideAllWidget();
        showPopup(popupType);
    }

    // 添加弹出布局
    protected void showPopup(int popupType) {
        //加载弹窗的布局
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_pop_right, null, false);
        // A new focusable window, 240 dp wide and full height, is built on every call; its three
        // sections are shown or hidden per popupType, and the speed panel reuses the definition
        // section.
        popupWindow = new PopupWindow(contentView, DensityUtils.dip2px(mContext, 240), ViewGroup.LayoutParams.MATCH_PARENT, true);

        LinearLayout danmuSettingLayout = contentView.findViewById(R.id.ll_danmu_setting);  //透明度设置
        TextView popTitleText = contentView.findViewById(R.id.tv_pop_title); //title

        SeekBar alphaSeekBar = contentView.findViewById(R.id.pop_progress);  //控制透明度
        final TextView progressNumText = contentView.findViewById(R.id.pop_progress_num);  //透明度数值

        RecyclerView reportRecyclerView = contentView.findViewById(R.id.pop_report_rv); //举报列表
        TextView reportSubmitText = contentView.findViewById(R.id.tv_pop_report_submit); //提交
        LinearLayout reportLayout = contentView.findViewById(R.id.ll_report); //举报布局

        SeekBar textSizeSeekBar = contentView.findViewById(R.id.pop_textsize_progress);  //控制弹幕字体大小
        final TextView textSizeNumText = contentView.findViewById(R.id.pop_textsize_progress_num);  //弹幕字体大小

        TunerView danmuTunerView = contentView.findViewById(R.id.myCustomSeekBar);  //弹幕密度
        TextView danmuDetailsText = contentView.findViewById(R.id.tv_danmu_details);  //查看更多

        LinearLayout definitionLayout = contentView.findViewById(R.id.ll_definition);  //清晰度
        RecyclerView definitionRecyclerView = contentView.findViewById(R.id.pop_definition_rv); //清晰度列表


        if (popupType == 1) {
            popTitleText.setText("弹幕设置");
            danmuSettingLayout.setVisibility(VISIBLE);
            reportLayout.setVisibility(GONE);
            definitionLayout.setVisibility(GONE);

            //0-100
            int alpha = getDanmakuContext().transparency * 100 / AlphaValue.MAX;
            alphaSeekBar.setProgress(alpha);
            progressNumText.setText(alpha + "%");
            alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Clamps to a floor of 20: setProgress re-enters this callback with 20, and
                    // the outer call then reads 20 back from the bar, so transparency never drops
                    // below 0.2.
                    if (progress < 20) {
                        seekBar.setProgress(20);
                    }
                    progressNumText.setText(seekBar.getProgress() + "%");
                    getDanmakuContext().setDanmakuTransparency(seekBar.getProgress() / 100f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // A scaleTextSize of 1.0 shows as 100 on the bar.
            int textSizeProgress = (int) (100 * danmakuContext.scaleTextSize);
            textSizeNumText.setText(textSizeProgress + "%");
            textSizeSeekBar.setProgress(textSizeProgress);
            textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The text-size floor is 50; the scale is applied only when the drag stops,
                    // and the row limit is recomputed then because row height depends on the text
                    // scale.
                    if (progress < 50) {
                        seekBar.setProgress(50);
                    }
                    textSizeNumText.setText(seekBar.getProgress() + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    getDanmakuContext().setScaleTextSize(seekBar.getProgress() / 100f);
                    setDanmuLines(mIfCurrentIsFullscreen ? fullScreenHeight : normalHeight);
                }
            });

            // The tuner position is the danmuLinesMode value 0..3; each change recomputes the row
            // limit for the height of the current mode.
            danmuTunerView.setProgress(danmuLinesMode);
            danmuTunerView.setListener(new TunerView.ProgressListener() {
                @Override
                public void onProgressChanged(int progress) {
                    danmuLinesMode = progress;
                    setDanmuLines(mIfCurrentIsFullscreen ? fullScreenHeight : normalHeight);
                }
            });

            danmuDetailsText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    // Opens the danmaku list for the current video and second; a report from that
                    // list fills the report bar the same way a long press does.
                    final DanmakuListDialog listDialog = DanmakuListDialog.newInstance(videoList.get(currentIndex).getVideoId(),getCurrentPositionWhenPlaying() / 1000);
                    listDialog.setReportListener(new DanmakuListDialog.ReportListener() {
                        @Override
                        public void onReport(BarrageBean.ListBean danmaku) {
                            selectedDanmaku =
                                    danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
                            selectedDanmaku.userId = danmaku.getUid();
                            selectedDanmaku.tag = danmaku.getVideoId();
                            selectedDanmaku.userHash = danmaku.getId();
                            selectedDanmaku.text = danmaku.getContent();
                            danmakuReportLayout.setVisibility(VISIBLE);
                            danmakuReportText.setText(danmaku.getContent());
                            //是否显示举报
                            danmakuReportIcon.setImageResource(R.drawable.ic_barrage_report);
                            listDialog.dismiss();
                        }
                    });
                    listDialog.show(((FragmentActivity) mContext), null);
                }
            });

        } else if (popupType == 2) {
            popTitleText.setText("选择举报类型");
            danmuSettingLayout.setVisibility(GONE);
            reportLayout.setVisibility(VISIBLE);
            definitionLayout.setVisibility(GONE);

            // Clears earlier selections, since the same ReportType objects are reused each time
            // the panel opens, and forgets the previous choice.
            if (reportTypes != null && reportTypes.size() > 0) {
                for (int i = 0, j = reportTypes.size(); i < j; i++)
                    reportTypes.get(i).setSelected(false);
            }
            selectedReportType = null;
            // Two-column grid of report types; reportTypes comes from setReportType.
            reportRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            VideoDanmuReportAdapter adapter = new VideoDanmuReportAdapter(R.layout.item_barrage_report_layout, reportTypes);
            reportRecyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(((adapter1, view, position) -> onReportItemSelected(adapter, adapter1, view, position)));
            reportSubmitText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (barrageReportListener != null) {
                        // Nothing is sent without a selected type, and with no listener attached
                        // the button does nothing and the panel stays open.
                        if (selectedReportType == null) {
                            ToastUtils.show(mContext, "请先选择举报类型");
                            return;
                        }
                        //举报弹幕
                        barrageReportListener.onBarrageReportOrDelete(selectedReportType.getValue(), selectedDanmaku);
                        popupWindow.dismiss();
                    }
                }
            });
        } else if (popupType == 3) {
            popTitleText.setText("清晰度");
            danmuSettingLayout.setVisibility(GONE);
            reportLayout.setVisibility(GONE);
            definitionLayout.setVisibility(VISIBLE);

            definitionRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // Lists the current video's definitions; a tap marks only that row selected and calls
            // switchDefinition, which only toasts when the index is already active.
            VideoDefinitionAdapter adapter = new VideoDefinitionAdapter(R.layout.item_video_definition, videoList.get(currentIndex).getDefinitions());
            definitionRecyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {

                    List<PlaybackInfo.PlaybackItem> data = adapter.getData();
                    if (data != null && data.size() > 0) {
                        for (int i = 0, j = data.size(); i < j; i++) {
                            if (i == position)
                                data.get(i).setSelected(true);
                            else
                                data.get(i).setSelected(false);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    switchDefinition(position);
                    popupWindow.dismiss();

                }
            });
        } else if (popupType == 4) {
            popTitleText.setText("倍速");
            danmuSettingLayout.setVisibility(GONE);
            reportLayout.setVisibility(GONE);
            definitionLayout.setVisibility(VISIBLE);

            // Marks the entry whose rate equals playSpeed; exact float comparison matches because
            // playSpeed is only ever set from these same list values or 1.0f.
            if (speedList != null) {
                for (int i = 0, j = speedList.size(); i < j; i++) {
                    VideoSpeedBean bean = speedList.get(i);
                    if (bean.getVodeoSpeed() == playSpeed)
                        bean.setSelected(true);
                    else
                        bean.setSelected(false);
                }
            }

            definitionRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            VideoSpeedAdapter adapter = new VideoSpeedAdapter(R.layout.item_video_definition, speedList);
            definitionRecyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {

                    List<VideoSpeedBean> data = adapter.getData();
                    if (data != null && data.size() > 0) {
                        for (int i = 0, j = data.size(); i < j; i++) {
                            if (i == position)
                                data.get(i).setSelected(true);
                            else
                                data.get(i).setSelected(false);
                        }

                        // The video rate and the paired danmaku scroll factor change together so
                        // the overlay keeps pace with the video. At 1.0 the label shows the plain
                        // caption; any other rate shows as, for example, 1.5X.
                        playSpeed = data.get(position).getVodeoSpeed();
                        danmuSpeed = data.get(position).getDanmuSpeed();
                        setSpeedPlaying(playSpeed, true);
                        danmakuContext.setScrollSpeedFactor(danmuSpeed);
                        if (playSpeed == 1.0f)
                            speedText.setText("倍数");
                        else
                            speedText.setText(playSpeed + "X");
                        ToastUtils.show(mContext, playSpeed + "X");
                        adapter.notifyDataSetChanged();
                    }
                    popupWindow.dismiss();
                }
            });
        }

        // 设置背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    //举报选择类型
    private void onReportItemSelected(VideoDanmuReportAdapter adapter, BaseQuickAdapter adapter1, View view, int position) {
        // Stores the tapped type for the submit button, marks it selected and clears every item
        // whose value differs, then redraws the grid.
        selectedReportType = (ReportType) adapter.getData().get(position);
        for (int i = 0; i < adapter.getData().size(); i++) {
            ReportType reportBean = (ReportType) adapter.getData().get(i);
            if (selectedReportType.getValue() == reportBean.getValue()) {
                selectedReportType.setSelected(true);
            } else {
                reportBean.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    //设置弹幕显示行数
    private void setDanmuLines(int height) {
        // Does nothing until a parser exists. Modes 0, 1 and 2 take a quarter, half or three
        // quarters of the given pixel height and divide it by a row height derived from the
        // displayer density and the text scale; mode 3 removes the limit.
        if (danmakuParser != null) {
            danmakuParser.getDisplayer();
            int lines = 0; //最多行数
            if (danmuLinesMode == 0) {
                lines = (int) (0.25 * height);
            } else if (danmuLinesMode == 1) {
                lines = (int) (0.5 * height);
            } else if (danmuLinesMode == 2) {
                lines = (int) (0.75 * height);
            } else if (danmuLinesMode == 3) {
                lines = 0;  //不限
            }

            float baseHeight = 20;  //弹幕文字大小基本
            // rate scales with danmakuContext.scaleTextSize, the value the text-size bar sets, so the row
            // count must be recomputed whenever that changes.
            float rate = (danmakuParser.getDisplayer().getDensity() - 0.6f) * baseHeight * danmakuContext.scaleTextSize;  //缩放比例
            //按缩放后的行高换算行数
            lines = (int) (lines / (float) ((rate + 7e-08) / 0.7535));
            // The three limited modes store the count under key 1 in the shared map and pass it
            // on; mode 3 passes null to drop any limit.
            if (danmuLinesMode == 0) {
                danmuLinesMap.put(1, lines);
                danmakuContext.setMaximumLines(danmuLinesMap);
            } else if (danmuLinesMode == 1) {
                danmuLinesMap.put(1, lines);
                danmakuContext.setMaximumLines(danmuLinesMap);
            } else if (danmuLinesMode == 2) {
                danmuLinesMap.put(1, lines);
                danmakuContext.setMaximumLines(danmuLinesMap);
            } else if (danmuLinesMode == 3) {
                danmakuContext.setMaximumLines(null);
            }
        }
    }

    //切换清晰度
    private void switchDefinition(int position) {
        String name = videoList.get(currentIndex).getDefinitions().get(position).getName();
        // Picking the definition that is already active only shows a toast.
        if (definitionIndex == position) {
            Toast.makeText(getContext(), "已经是 " + name, Toast.LENGTH_LONG).show();
            return;
        }

        // The switch runs only while playing or paused; in any other state the tap changes
        // nothing, though the panel still closes.
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            String originUrl = videoList.get(currentIndex).getDefinitions().get(position).getUrl();
            cancelProgressTimer();
            hideAllWidget();
            if (mTitle != null && mTitleTextView != null) {
                mTitleTextView.setText(mTitle);
            }

            // lastDefinitionIndex keeps the old index so switchListener.onError can roll back to
            // it.
            this.lastDefinitionIndex = definitionIndex;
            this.isSwitchingDefinition = true;
            this.definitionName = name;
            definitionText.setText(name);
            definitionIndex = position;
            // The temporary manager prepares the new stream while the old one keeps playing;
            // switchListener starts it, seeks it to the current position and only then swaps it
            // in.
            switchPlayer = GSYVideoManager.tmpInstance(switchListener);
            switchPlayer.initContext(getContext().getApplicationContext());

            // setCacheInfo writes mUrl only while switchPlayer is non-null, so it has to follow
            // the tmpInstance call; prepare then reads the new mUrl.
            setCacheInfo(mCache, mCachePath, originUrl);
            switchPlayer.prepare(mUrl, mMapHeadData, mLooping, mSpeed, mCache, mCachePath, null);

            // The buffering UI stays up until onSeekComplete in switchListener finishes the swap.
            changeUiToPlayingBufferingShow();
        }

    }

    //加载清晰度
    private void setCacheInfo(boolean cache, File cachePath, String originUrl) {
        // Stores cache flag, cache path and the URL as both origin and current URL, but only while
        // a temporary manager exists.
        if (switchPlayer != null) {
            mCache = cache;
            mCachePath = cachePath;
            mOriginUrl = originUrl;
            mUrl = originUrl;
        }
    }

    //完成清晰度
    private void resetDefinitionState() {
        // Ends the switch and refreshes the label from definitionIndex, which onError may already
        // have rolled back.
        isSwitchingDefinition = false;
        switchPlayer = null;
        //切换了清晰度
        String name = videoList.get(currentIndex).getDefinitions().get(definitionIndex).getName();
        String originUrl = videoList.get(currentIndex).getDefinitions().get(definitionIndex).getUrl();
        this.definitionName = name;
        definitionText.setText(name);
        setCacheInfo(mCache, mCachePath, originUrl);
    }

    private GSYMediaPlayerListener switchListener = new GSYMediaPlayerListener() {
        @Override
        public void onCompletion() {

        }

        @Override
        public void onAutoCompletion() {

        }

        @Override
        public void onPrepared() {
            //清晰度切换播放
            if (switchPlayer != null) {
                switchPlayer.start();
                // Seeks to the old player's position so the new stream continues from the same
                // point.
                switchPlayer.seekTo(getCurrentPositionWhenPlaying());
            }
        }

        @Override
        public void onSeekComplete() {
            if (switchPlayer != null) {
                // Makes the temporary manager the global one and hands it the old manager's
                // listeners; the old manager's display is detached before the surface is given to
                // the new one, and the old player is released last.
                GSYVideoBaseManager manager = GSYVideoManager.instance();
                GSYVideoManager.changeManager(switchPlayer);
                //切换回来
                switchPlayer.setLastListener(manager.lastListener());
                switchPlayer.setListener(manager.listener());
                manager.setDisplay(null);

                Debuger.printfError("**** showDisplay onSeekComplete ***** " + mSurface);
                Debuger.printfError("**** showDisplay onSeekComplete isValid***** " + mSurface.isValid());

                switchPlayer.setDisplay(mSurface);
                changeUiToPlayingClear();
                resetDefinitionState();
                manager.releaseMediaPlayer();
            }
        }

        @Override
        public void onBackFullscreen() {

        }

        @Override
        public void onBufferingUpdate(int percent) {

        }

        @Override
        public void onVideoSizeChanged() {

        }

        @Override
        public void onInfo(int what, int extra) {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoResume() {

        }

        @Override
        public void onError(int what, int extra) {
            // Rolls the index back and releases the temporary player; the label reset and the
            // failure toast are posted to the view's thread.
            definitionIndex = lastDefinitionIndex;
            if (switchPlayer != null) {
                switchPlayer.releaseMediaPlayer();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    resetDefinitionState();

                    Toast.makeText(mContext, "change Fail", Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    @Override
    protected void setStateAndUi(int state) {
        // After the base update, the play button icon follows the state, and the listener is told
        // about every state change, not only play and pause.
        super.setStateAndUi(state);
        switch (state) {
            case CURRENT_STATE_PLAYING:
                playIcon.setImageResource(R.drawable.ic_video_play_yes);

                resumeView.setVisibility(GONE);
                break;
            case CURRENT_STATE_PAUSE:
                playIcon.setImageResource(R.drawable.ic_video_play_no);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                playIcon.setImageResource(R.drawable.ic_video_play_no);
                break;
            default:
                break;
        }

        if (videoStateListener != null)
            videoStateListener.onVideoStateChanged(state);
    }


    //显示举报和复制链接窗口
    private void showReportPopup(View view) {
        //若存在，则隐藏
        if ((isSharing && isReportShowing) && reportPopup != null) {
            isReportShowing = false;
            reportPopup.dismiss();
            return;
        }

        // 用于PopupWindow的view
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_report_and_pull_black, topLayout, false);
        // 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度
        reportPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //获取控件
        TextView reportTv = contentView.findViewById(R.id.tv_report);
        TextView pullBlackTv = contentView.findViewById(R.id.tv_pull_black);
        pullBlackTv.setVisibility(View.GONE);  //隐藏复制链接
        pullBlackTv.setText("复制链接");
        // The owner's uid and dynamic id come from the header map given to setUpVideoList; if
        // either is missing the popup is not shown and isReportShowing stays false.
        String toUid = mMapHeadData.get("toUid");
        String dynamicId = mMapHeadData.get("dynamicId");
        if (TextUtils.isEmpty(toUid) || TextUtils.isEmpty(dynamicId)) {
            return;
        }
        // toUid must be a decimal number for Long.parseLong. The owner gets a delete action,
        // hidden in fullscreen; anyone else gets a report action, and an analytics event is logged
        // when it is offered.
        if (UserSession.getInstance().getUid() == Long.parseLong(toUid)) {
            if (isIfCurrentIsFullscreen())
                reportTv.setVisibility(GONE);
            //删除
            reportTv.setText("删除");
            reportTv.setOnClickListener(view1 -> deleteDynamic(dynamicId, view1));
        } else {
            //举报
            MobclickAgent.onEvent(mContext, "Mreport_button", "Mreport_button");
            reportTv.setText("举报");
            reportTv.setOnClickListener(view1 -> reportUser(toUid, view1));
        }

        pullBlackTv.setOnClickListener(view1 -> copyVideoLink(view1));
        // 设置背景色
        reportPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches dismiss the popup.
        reportPopup.setOutsideTouchable(true);
        // PopupWindow关闭后，延时重设状态
        reportPopup.setOnDismissListener(this::scheduleReportReset);
        //第一个参数是相对的view,第二个和第三个是相对于view的x轴和y轴
        reportPopup.showAsDropDown(view, -DensityUtils.dip2px(mContext, 55), 0);
        // Marks the popup as up so the next share tap closes it.
        isReportShowing = true;


    }

    //删除动态
    private void deleteDynamic(String dynamicId, View view) {
        // The dynamic id string is parsed to a long; the popup closes whether or not a listener is
        // attached.
        if (deleteDynamicListener != null)
            deleteDynamicListener.onDeleteDynamic(Long.parseLong(dynamicId));
        reportPopup.dismiss();
    }

    //举报用户
    private void reportUser(String toUid, View view) {
        Intent intent = new Intent();
        // The target activity is named by string; the extras carry the reported uid and type 1.
        intent.setClassName(mContext, "com.netease.nim.uikit.expand.view.activity.ReportActivity");
        intent.putExtra("mToUid", Long.parseLong(toUid));
        intent.putExtra("mType", 1);
        mContext.startActivity(intent);
        reportPopup.dismiss();
    }

    //复制连接
    private void copyVideoLink(View view) {
        // Copies the current stream URL as a raw URI clip; with an empty URL only a retry toast is
        // shown.
        if (!TextUtils.isEmpty(mUrl)) {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将链接放到系统剪贴板里。  label：复制内容的标识符
            ClipData clip = ClipData.newRawUri("Label", Uri.parse(mUrl));
            cm.setPrimaryClip(clip);
            ToastHelper.showToast(mContext, "视频链接复制成功:" + mUrl);
        } else {
            ToastHelper.showToast(mContext, "请稍后重试");
        }
        reportPopup.dismiss();
    }

    //定时重置pop状态
    private void scheduleReportReset() {
        // Waits 500 ms, then clears both flags on the main thread. A share tap that arrives while
        // the popup is being dismissed by its outside touch still sees isReportShowing true, so it
        // only closes rather than reopening the popup.
        Single.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> resetReportState(time));
    }

    //重置pop状态
    private void resetReportState(Long time) throws Exception {
        isReportShowing = false;
        isSharing = false;
    }


    //设置标题
    public void setTitleWithTag(final TextView view, String oriTitle, String time) {
        // Each call replaces the watcher registered by the previous call, so only one runs on
        // later text changes.
        if (titleWatcher != null) {
            view.removeTextChangedListener(titleWatcher);
        }
        titleWatcher = new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remembers the changed range so afterTextChanged replaces emoticons only in the
                // newly inserted text, including the text set below.
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(view.getContext(), s, start, count);
            }
        };
        view.addTextChangedListener(titleWatcher);
        String s = time + " " + oriTitle;
        SpannableString spanString = new SpannableString(s);
        // Only the time prefix gets the fixed color; with an empty time the span covers nothing.
        spanString.setSpan(new ForegroundColorSpan(0xfff765c4), 0, time.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spanString);
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        // Runs during fullscreen switches: copies playlist, index, listeners, heights and
        // definition name, and shares the DanmakuContext and video list by reference.
        super.cloneParams(from, to);
        DanmakuVideoPlayer sf = ((DanmakuVideoPlayer) from);
        DanmakuVideoPlayer st = ((DanmakuVideoPlayer) to);
        st.danmakuSource = sf.danmakuSource;
        st.shareEnabled = sf.shareEnabled;
        st.currentIndex = sf.currentIndex;
        st.videoList = sf.videoList;
        st.reportTypes = sf.reportTypes;
        st.danmakuContext = sf.danmakuContext;
        st.barrageReportListener = sf.barrageReportListener;
        st.videoStateListener = sf.videoStateListener;
        st.seekTimeListener = sf.seekTimeListener;
        st.playNextListener = sf.playNextListener;
        st.sendDialog = sf.sendDialog;
        st.normalHeight = sf.normalHeight;
        st.fullScreenHeight = sf.fullScreenHeight;
        st.definitionName = sf.definitionName;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {

        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            DanmakuVideoPlayer dmGsyBaseVideoPlayer = (DanmakuVideoPlayer) gsyBaseVideoPlayer;
            dmGsyBaseVideoPlayer.setDanmaKuShow(dmGsyBaseVideoPlayer.getDanmaKuShow());
            // The pending seek makes the new player's prepared callback seek its danmaku to the
            // playback position once its view is ready.
            dmGsyBaseVideoPlayer.setDanmakuStartSeekPosition(getCurrentPositionWhenPlaying());
            //传递现在弹幕显示隐藏
            dmGsyBaseVideoPlayer.setDanmaKuShow(getDanmaKuShow());
            // The fullscreen danmaku view starts unprepared, so it is prepared here with the
            // shared parser source and context.
            startDanmakuPlayback(dmGsyBaseVideoPlayer);
            //播放下一个需要修改UI
            PlaybackInfo video = videoList.get(currentIndex);
            if (!TextUtils.isEmpty(video.getTitle())) {
                dmGsyBaseVideoPlayer.mTitleTextView.setText(video.getTitle());
            }
            // The definition, row mode, speeds and labels carry over so the fullscreen panels open
            // with the same state.
            dmGsyBaseVideoPlayer.definitionIndex = definitionIndex;
            dmGsyBaseVideoPlayer.mListItemRect = mListItemRect;
            dmGsyBaseVideoPlayer.mListItemSize = mListItemSize;

            dmGsyBaseVideoPlayer.danmuLinesMode = danmuLinesMode;
            //设置清晰度
            dmGsyBaseVideoPlayer.definitionName = definitionName;
            dmGsyBaseVideoPlayer.definitionText.setText(definitionName);

            //共用弹幕配置及倍速
            dmGsyBaseVideoPlayer.danmakuContext = danmakuContext;
            dmGsyBaseVideoPlayer.playSpeed = playSpeed;
            dmGsyBaseVideoPlayer.danmuSpeed = danmuSpeed;
            if (playSpeed == 1.0f)
                dmGsyBaseVideoPlayer.speedText.setText("倍数");
            else
                dmGsyBaseVideoPlayer.speedText.setText(playSpeed + "X");
            // The shared context takes the current scroll factor, and the row limit is recomputed
            // for the fullscreen height.
            danmakuContext.setScrollSpeedFactor(danmuSpeed);

            //设置弹幕行数
            setDanmuLines(fullScreenHeight);
        }
        return gsyBaseVideoPlayer;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (gsyVideoPlayer != null) {
            DanmakuVideoPlayer dmGsyVideoPlayer = (DanmakuVideoPlayer) gsyVideoPlayer;
            // Runs when leaving fullscreen, before the base class restores the normal view: takes
            // the fullscreen instance's visibility flag, seeks this instance's danmaku to the
            // fullscreen position and releases the fullscreen danmaku view.
            setDanmaKuShow(dmGsyVideoPlayer.getDanmaKuShow());
            if (dmGsyVideoPlayer.getDanmakuView() != null && dmGsyVideoPlayer.getDanmakuView().isPrepared()) {
                seekDanmaku(this, dmGsyVideoPlayer.getCurrentPositionWhenPlaying());
                refreshDanmakuVisibility();
                releaseDanmaku(dmGsyVideoPlayer);
            }
            //播放下一个需要修改UI
            PlaybackInfo video = videoList.get(currentIndex);
            if (!TextUtils.isEmpty(video.getTitle())) {
                mTitleTextView.setText(video.getTitle());
            }
            // Seeks this view to the fullscreen position whether or not the prepared check above
            // passed.
            getDanmakuView().seekTo(Long.valueOf(dmGsyVideoPlayer.getCurrentPositionWhenPlaying()));

            // When the video is not playing, the danmaku is paused after 500 ms, the same delay
            // the prepared callback uses.
            if (!dmGsyVideoPlayer.getGSYVideoManager().isPlaying()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDanmakuView().pause();
                    }
                }, 500);

            }

            // Copies definition, row mode, context and speeds back so changes made in fullscreen
            // persist in the normal view.
            definitionIndex = dmGsyVideoPlayer.definitionIndex;
            danmuLinesMode = dmGsyVideoPlayer.danmuLinesMode;
            danmakuContext = dmGsyVideoPlayer.danmakuContext;
            playSpeed = dmGsyVideoPlayer.playSpeed;
            danmuSpeed = dmGsyVideoPlayer.danmuSpeed;
            danmakuContext.setScrollSpeedFactor(danmuSpeed);
            definitionName = dmGsyVideoPlayer.definitionName;
            definitionText.setText(definitionName);
            if (playSpeed == 1.0f)
                speedText.setText("倍数");
            else
                speedText.setText(playSpeed + "X");

            // Takes over the fullscreen instance's side panel so it can be closed here.
            popupWindow = dmGsyVideoPlayer.popupWindow;
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            //设置弹幕行数
            setDanmuLines(normalHeight);
        }
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
    }

    //播放完成后可选择下一个视频播放
    @Override
    public void onAutoCompletion() {
        // A one-video list shows the replay button, pauses and then runs the base completion. Any
        // other list moves to the next entry with wrap-around, tells the listener the new index
        // and skips the base completion.
        if (videoList != null) {
            if (videoList.size() == 1) {
                resumeView.setVisibility(VISIBLE);
                onVideoPause();
            } else if (playNextVideo()) {
                if (playNextListener != null) {
                    playNextListener.onPlayNext(currentIndex);
                }
                return;
            }
        }

        super.onAutoCompletion();
    }

    /********************************* START DANMAKU *******************************************/

    /**
     * 暂停弹幕
     */
    public void pauseDanmaku() {
        // Pausing and resuming only act on a prepared view; resume also needs the view to be
        // paused.
        if (getDanmakuView() != null && getDanmakuView().isPrepared()) {
            getDanmakuView().pause();
        }
    }

    /***
     * 恢复弹幕
     */
    public void resumeDanmaku() {
        if (getDanmakuView() != null && getDanmakuView().isPrepared() && getDanmakuView().isPaused()) {
            getDanmakuView().resume();
        }
    }

    //加载弹幕
    public void loadDanmaku(String danmaku, boolean clearOldDanmaku) {
        danmakuSource = danmaku;
        // While isPrepared() reports false, the old list is cleared and playback is started on
        // getCurrentPlayer(), which may be the fullscreen player. The new text only goes into
        // danmakuSource, which getParser reads while danmakuParser is null.
        if (!getDanmakuView().isPrepared()) {
            if (danmakuParser != null) {
                danmakuParser.getDanmakus().clear();
                danmakuParser.release();
                danmakuParser = null;
            }
            startDanmakuPlayback((DanmakuVideoPlayer) getCurrentPlayer());
        } else {
            try {
                // JSONSource is built before the old list is cleared, so malformed text throws
                // before anything changes, and the exception is only printed.
                JSONSource dataSource = new JSONSource(danmaku);
                Danmakus danmakus = (Danmakus) danmakuParser.getDanmakus();
                if (clearOldDanmaku) {
                    danmakus.clear();
                }
                // New items are filled into the view's existing list, so they show without a new
                // prepare; the cast needs the parser built by createParser from JSON text. If the
                // video is not playing the view is paused so the items do not advance.
                danmakuParser.load(dataSource);
                ((BarrageJsonParser) danmakuParser).fillDanmakus(dataSource.data(), danmakus);
                if (!getGSYVideoManager().isPlaying()) {
                    getDanmakuView().pause();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initDanmaku() {
        // Builds the shared context with duplicate merging off, scroll factor 1, text scale 1, no
        // row limit, overlap prevention for keys 1 and 5, and danmakuAdapter supplying span
        // content. The context is built even without a view; the callback is set only when one
        // exists.
        danmuLinesMap = new HashMap<>();

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        danmakuAdapter = new DanmakuDataAdapter(getDanmakuView());
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, new float[]{3})
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.0f)   //弹幕滚动速度系数
                .setScaleTextSize(1.0f)   //弹幕放大或缩小的比例
                .setCacheStuffer(new SpannedCacheStuffer(), danmakuAdapter)
                .setMaximumLines(null)
                .preventOverlapping(overlappingEnablePair);
        if (getDanmakuView() == null)
            return;
        if (danmakuSource != null) {
            danmakuParser = createParser(danmakuSource);
        }

        getDanmakuView().setCallback(new DrawHandler.Callback() {

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void prepared() {
                // Once prepared, the view starts if the video is playing and is otherwise paused
                // 500 ms later.
                if (getDanmakuView() == null)
                    return;
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    getDanmakuView().start();
                } else {
                    getDanmakuView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getDanmakuView().pause();
                        }
                    }, 500);

                }
                // The stored seek value only signals that a seek is due; the target is the
                // player's current position.
                if (getDanmakuStartSeekPosition() != -1) {
                    seekDanmaku(DanmakuVideoPlayer.this, getCurrentPositionWhenPlaying());
                    setDanmakuStartSeekPosition(-1);
                }
                refreshDanmakuVisibility();
            }
        });
        getDanmakuView().enableDanmakuDrawingCache(true);
    }

    /**
     * 刷新弹幕开关
     */
    public void refreshDanmakuVisibility() {
        // The view and toggle icon are updated in a posted task, while the reused request object
        // with the open flag is broadcast on the RxBus at once.
        post(new Runnable() {
            @Override
            public void run() {
                if (getDanmakuView() != null) {
                    if (danmakuShown) {
                        if (!getDanmakuView().isShown()) {
                            getDanmakuView().show();
                        }
                        danmakuToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_open_danmu));
                    } else {
                        if (getDanmakuView().isShown()) {
                            getDanmakuView().hide();
                        }
                        danmakuToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_danmu));
                    }
                }
            }
        });

        // post开关事件
        if(danmakuSwitchRequest==null){
            danmakuSwitchRequest = new DanmakuSwitchRequest();
        }
        danmakuSwitchRequest.setOpen(danmakuShown);
        RxBus.get().post(danmakuSwitchRequest);
    }

    private void startDanmakuPlayback(DanmakuVideoPlayer dmGsyVideoPlayer) {
        // Runs only when a view exists, isPrepared() reports false and a parser is available. getParser may
        // build the parser at this point.
        if (dmGsyVideoPlayer.getDanmakuView() != null && !dmGsyVideoPlayer.getDanmakuView().isPrepared() && dmGsyVideoPlayer.getParser() != null) {
            dmGsyVideoPlayer.getDanmakuView().prepare(dmGsyVideoPlayer.getParser(), dmGsyVideoPlayer.getDanmakuContext());
        }
    }

    private void seekDanmaku(DanmakuVideoPlayer dmGsyVideoPlayer, long position) {
        // mHadPlay is read from this instance while the view belongs to the target instance.
        if (mHadPlay && dmGsyVideoPlayer.getDanmakuView() != null && dmGsyVideoPlayer.getDanmakuView().isPrepared()) {
            dmGsyVideoPlayer.getDanmakuView().seekTo(position);
        }
    }

    private BaseDanmakuParser createParser(String source) {
        // A null source yields a parser that produces an empty list, so the view can still be
        // prepared. A JSON failure returns null, so getParser stays null and retries on its next
        // call.
        if (source == null) {
            return new BaseDanmakuParser() {
                @Override
                protected IDanmakus parse() {
                    return new Danmakus();
                }
            };
        } else {
            try {
                BaseDanmakuParser parser = new BarrageJsonParser();
                JSONSource dataSource = new JSONSource(source);
                parser.load(dataSource);
                return parser;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void releaseDanmaku(DanmakuVideoPlayer danmakuVideoPlayer) {
        if (danmakuVideoPlayer != null && danmakuVideoPlayer.getDanmakuView() != null) {
            Debuger.printfError("release Danmaku!");
            danmakuVideoPlayer.getDanmakuView().release();
        }
    }

    public BaseDanmakuParser getParser() {
        // Builds the parser on first use from danmakuSource; returns null while no source is set.
        if (danmakuParser == null && danmakuSource != null) {
            danmakuParser = createParser(danmakuSource);
        }
        return danmakuParser;
    }

    public DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }

    public DanmakuViewEx getDanmakuView() {
        // Returns the landscape view in fullscreen and the normal view otherwise; the other one is
        // null in each instance.
        return mIfCurrentIsFullscreen ? landscapeDanmakuView : danmakuView;
    }

    public long getDanmakuStartSeekPosition() {
        return danmakuSeekPosition;
    }

    public void setDanmakuStartSeekPosition(long position) {
        danmakuSeekPosition = position;
    }

    public void setDanmaKuShow(boolean show) {
        danmakuShown = show;
    }

    public boolean getDanmaKuShow() {
        return danmakuShown;
    }

    public void addSentDanmaku(BarrageSendBean bean) {
        // Draws a just-sent item locally without reloading: content over 20 characters is cut to
        // 20 plus an ellipsis (25 characters become 23), and the item is timed 1200 ms after the
        // view's current time in white 12 dp text with priority 1.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || getDanmakuView() == null) {
            return;
        }
        danmaku.userId = bean.getUid();
        danmaku.userHash = bean.getId();
        danmaku.tag = bean.getVideoId();
        String content = bean.getContent();
        if (!TextUtils.isEmpty(content)) {
            if (content.length() > 20) {
                danmaku.text = content.substring(0, 20) + "...";
            } else {
                danmaku.text = content;
            }
        }
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.isLive = false;
        //设置弹幕时间
        danmaku.setTime(getDanmakuView().getCurrentTime() + 1200);
        //设置文字大小
        danmaku.textSize = ScreenUtil.dip2px(12);
        //设置白色弹幕
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.WHITE;
        danmaku.borderColor = Color.WHITE;
        getDanmakuView().addDanmaku(danmaku);
    }

    //下一个视频
    public boolean playNextVideo() {
        // Advances with wrap-around: with three videos, index 2 goes back to 0. Loads the first
        // definition with no cache path and no looping, starts playback and always returns true.
        if (currentIndex < videoList.size() - 1) {
            currentIndex++;
        } else {
            currentIndex = 0;
        }
        PlaybackInfo video = videoList.get(currentIndex);
        mSaveChangeViewTIme = 0;
        setUpVideoList(videoList, mCache, currentIndex, null, mMapHeadData, false);
        if (!TextUtils.isEmpty(video.getTitle())) {
            mTitleTextView.setText(video.getTitle());
        }
        startPlayLogic();
        return true;
    }

    //切换视频
    public boolean playVideoAt(int position) {
        // Any non-negative position is taken as is, so it must be below the list size; a negative
        // position returns false and changes nothing.
        if (position > -1) {
            currentIndex = position;
            PlaybackInfo video = videoList.get(currentIndex);
            mSaveChangeViewTIme = 0;
            setUpVideoList(videoList, mCache, currentIndex, null, mMapHeadData, false);
            if (!TextUtils.isEmpty(video.getTitle())) {
                mTitleTextView.setText(video.getTitle());
            }
            startPlayLogic();
            return true;
        }
        return false;
    }

    /**
     * The heights given here feed setDanmuLines for the normal and fullscreen row limits.
     */
    public void setNormalHeight(int normalHeight) {
        this.normalHeight = normalHeight;
    }

    public void setFullScreenHeight(int fullScreenHeight) {
        this.fullScreenHeight = fullScreenHeight;
    }

    /**
     * 播放下一个回调
     */
    public interface PlayNextVideoListener {
        /**
         * Receives the new currentIndex after onAutoCompletion has moved to the next video.
         */
        void onPlayNext(int position);
    }

    public void setOnPlayNextVideoListener(PlayNextVideoListener playNextListener) {
        this.playNextListener = playNextListener;
    }

    /**
     * 快进监听
     */
    public interface SeekTimeListener {
        /**
         * Receives the time in milliseconds derived from the progress bar when a seek completes.
         */
        void onSeekTime(long postion);
    }

    public void setOnSeekTimeListener(SeekTimeListener seekTimeListener) {
        this.seekTimeListener = seekTimeListener;
    }

    /**
     * 弹幕举报回调
     */
    public interface BarrageReportListener {
        /**
         * type is -1 when the user deletes their own danmaku, otherwise the value of the selected
         * report type.
         */
        void onBarrageReportOrDelete(int type, BaseDanmaku danmaku);
    }

    public void setOnBarrageReportOrDeleteListener(BarrageReportListener barrageReportListener) {
        this.barrageReportListener = barrageReportListener;
    }


    /**
     * 视频状态改变，正在播放，或者暂停
     */
    public interface VideoStateListener {
        /**
         * Called with every state passed to setStateAndUi.
         */
        void onVideoStateChanged(int state);
    }


    public void setOnVideoStateListener(VideoStateListener videoStateListener) {
        this.videoStateListener = videoStateListener;
    }

    /**
     * 删除动态监听
     */
    public interface DeleteDynamicListener {
        /**
         * Receives the dynamic id parsed from the header map when the owner taps delete.
         */
        void onDeleteDynamic(long dynamicId);
    }

    public void setOnDeleteDynamicListener(DeleteDynamicListener deleteDynamicListener) {
        this.deleteDynamicListener = deleteDynamicListener;
    }

}
