/*
 * Stand-in for GSYVideoPlayer's base player view (GSYVideoView, GSYVideoControlView and
 * GSYBaseVideoPlayer in one): the play state, the controls in the layout the subclass names,
 * touch seek/volume/brightness, the progress timer and window full screen. Playback goes through
 * GSYVideoManager's Android MediaPlayer; the picture goes to a TextureView.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The layout (getLayoutId) may hold the views with the ids surface_container, start, title,
 * back, fullscreen, progress, current, total, layout_top, layout_bottom, thumb, loading and
 * lock_screen; surface_container is required.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout
        implements GSYMediaPlayerListener, View.OnClickListener, View.OnTouchListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    /**
     * The id of the full-screen player in the activity's content view.
     */
    public static final int FULLSCREEN_ID = R.id.full_id;

    private static final int THRESHOLD = 80;
    private static final int DISMISS_CONTROL_TIME = 2500;

    protected Context mContext;
    protected int mCurrentState = -1;
    private int stateBeforeBuffering;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mHadPlay;
    protected boolean mCache;
    protected File mCachePath;
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected boolean mLooping;
    protected float mSpeed = 1;
    protected float mSeekRatio = 1;
    protected long mSeekOnStart = -1;
    protected long mCurrentPosition;
    protected long mSaveChangeViewTIme;
    protected int[] mListItemRect;
    protected int[] mListItemSize;
    protected int mBufferPoint;

    protected boolean mIsTouchWiget = true;
    protected boolean mIsTouchWigetFull = true;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;
    protected boolean mHideKey = true;
    protected boolean mShowVKey;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mTouchingProgressBar;
    protected float mDownX;
    protected float mDownY;
    protected float mBrightnessData = -1;
    private int downPosition;
    private int downVolume;
    protected int mSeekTimePosition;

    protected Dialog mVolumeDialog;
    protected Dialog mBrightnessDialog;
    protected ProgressBar mDialogVolumeProgressBar;
    protected Drawable mVolumeProgressDrawable;
    protected Drawable mDialogProgressBarDrawable;

    protected View mStartButton;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ViewGroup mTextureViewContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected View mLoadingProgressBar;
    protected View mLockScreen;
    protected Surface mSurface;
    private SurfaceTexture surfaceTexture;

    private int shrinkImageRes;
    private int enlargeImageRes;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected LockClickListener mLockClickListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                setTextAndProgress();
            }
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                handler.postDelayed(this, 300);
            }
        }
    };
    private final Runnable dismissControlTask = this::hideAllWidget;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected abstract void showVolumeDialog(float deltaY, int volumePercent);

    protected abstract void showBrightnessDialog(float percent);

    protected void init(Context context) {
        mContext = context;
        inflate(context, getLayoutId(), this);
        mStartButton = findViewById(R.id.start);
        mTitleTextView = findViewById(R.id.title);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mProgressBar = findViewById(R.id.progress);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mTextureViewContainer = findViewById(R.id.surface_container);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mLoadingProgressBar = findViewById(R.id.loading);
        mLockScreen = findViewById(R.id.lock_screen);
        for (View view : new View[]{mStartButton, mFullscreenButton, mLockScreen}) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        mTextureViewContainer.setOnTouchListener(this);
        if (mProgressBar != null) {
            mProgressBar.setOnTouchListener(this);
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mTouchingProgressBar = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mTouchingProgressBar = false;
                    if (mHadPlay && getDuration() > 0) {
                        getGSYVideoManager().seekTo((long) seekBar.getProgress() * getDuration() / 100);
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- set-up and play

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mOriginUrl = url;
        mUrl = url;
        mTitle = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        if (changeState) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        return true;
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        if (mapHeadData != null) {
            mMapHeadData = mapHeadData;
        }
        return setUp(url, cacheWithPlay, cachePath, title, true);
    }

    public void startPlayLogic() {
        prepareVideo();
        startDismissControlViewTimer();
    }

    /**
     * Makes this view the manager's listener and prepares the URL.
     */
    protected void prepareVideo() {
        GSYVideoManager manager = getGSYVideoManager();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.setListener(this);
        manager.initContext(getContext());
        setStateAndUi(CURRENT_STATE_PREPAREING);
        addTextureView();
        // Unlike GSYVideoPlayer, this stub neither requests audio focus nor keeps the screen on
        // when preparing.
        manager.prepare(mUrl, mMapHeadData, mLooping, mSpeed, mCache, mCachePath, null);
    }

    /**
     * NORMAL or ERROR plays, PLAYING pauses, PAUSE resumes, AUTO_COMPLETE plays again.
     */
    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Unlike GSYVideoPlayer, which can show a mobile-data warning dialog before playing a
        // network URL off wifi, this stub starts playing at once.
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState == -1) {
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        }
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /**
     * The soundTouch flag is ignored in this stub, unlike GSYVideoPlayer, which hands it to the
     * manager together with the speed.
     */
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        mSpeed = speed;
        getGSYVideoManager().setSpeed(speed);
    }

    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            position = getGSYVideoManager().getCurrentPosition();
        }
        if (position == 0 && mCurrentPosition > 0) {
            return (int) mCurrentPosition;
        }
        return position;
    }

    public int getDuration() {
        return getGSYVideoManager().getDuration();
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void initUIState() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * The stand-in watches no network changes, so there is nothing to let go of.
     */
    public void releaseNetWorkState() {
    }

    /**
     * Stops playback when this view plays.
     */
    public void release() {
        mSaveChangeViewTIme = 0;
        if (getGSYVideoManager().listener() == this) {
            GSYVideoManager.releaseAllVideos();
        }
        cancelProgressTimer();
    }

    // ---------------------------------------------------------------- media player events

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        getGSYVideoManager().start();
        if (mSeekOnStart > 0) {
            getGSYVideoManager().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mSaveChangeViewTIme = 0;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    /**
     * Another view took the media player (or it was released).
     */
    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        mSaveChangeViewTIme = 0;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // This stub only stores the percent. Unlike GSYVideoPlayer, it never sets the seek bar's
        // secondary progress, so the buffered part is not drawn.
        mBufferPoint = percent;
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            stateBeforeBuffering = mCurrentState;
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(stateBeforeBuffering);
        }
    }

    /**
     * The picture keeps the texture view's size in the stand-in.
     */
    @Override
    public void onVideoSizeChanged() {
    }

    @Override
    public void onBackFullscreen() {
        clearFullscreenLayout();
    }

    @Override
    public void onVideoPause() {
        // A pause while still PREPAREING is dropped in this stub. GSYVideoPlayer remembers it and
        // pauses as soon as the player is prepared.
        if (getGSYVideoManager().isPlaying()) {
            mCurrentPosition = getGSYVideoManager().getCurrentPosition();
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    @Override
    public void onVideoResume() {
        onVideoResume(true);
    }

    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (seek && mCurrentPosition > 0) {
                getGSYVideoManager().seekTo(mCurrentPosition);
            }
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    // ---------------------------------------------------------------- the controls

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                setViewShowState(mLoadingProgressBar, INVISIBLE);
                setViewShowState(mThumbImageViewLayout, VISIBLE);
                setViewShowState(mStartButton, VISIBLE);
                break;
            case CURRENT_STATE_PREPAREING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                setViewShowState(mLoadingProgressBar, VISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
                setViewShowState(mLoadingProgressBar, INVISIBLE);
                setViewShowState(mThumbImageViewLayout, INVISIBLE);
                setViewShowState(mStartButton, INVISIBLE);
                startProgressTimer();
                break;
            case CURRENT_STATE_PAUSE:
                setViewShowState(mStartButton, VISIBLE);
                setTextAndProgress();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                setViewShowState(mLoadingProgressBar, INVISIBLE);
                setViewShowState(mStartButton, VISIBLE);
                if (state == CURRENT_STATE_AUTO_COMPLETE && mProgressBar != null) {
                    mProgressBar.setProgress(100);
                }
                break;
            default:
                break;
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            clickStartIcon();
        } else if (id == R.id.fullscreen) {
            startWindowFullscreen(getContext(), true, true);
        } else if (id == R.id.lock_screen) {
            mLockCurScreen = !mLockCurScreen;
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLockCurScreen);
            }
        }
    }

    /**
     * Drags on the surface seek, or change the volume (right half) or brightness (left half).
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() != R.id.surface_container) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Unlike GSYVideoPlayer, this stub neither checks mIsTouchWiget nor the full-screen lock
        // before acting on drags. A tap or double tap on the surface neither toggles the controls
        // nor reaches touchDoubleUp.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchSurfaceDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    touchSurfaceMoveFullLogic(Math.abs(x - mDownX), Math.abs(y - mDownY));
                }
                touchSurfaceMove(x - mDownX, y - mDownY, y);
                break;
            case MotionEvent.ACTION_UP:
                touchSurfaceUp();
                break;
            default:
                break;
        }
        return false;
    }

    protected void touchSurfaceDown(float x, float y) {
        mTouchingProgressBar = true;
        mDownX = x;
        mDownY = y;
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
        mShowVKey = false;
    }

    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX < THRESHOLD && absDeltaY < THRESHOLD) {
            return;
        }
        cancelProgressTimer();
        if (absDeltaX >= THRESHOLD) {
            mChangePosition = mHadPlay;
            downPosition = getCurrentPositionWhenPlaying();
        } else if (mDownX < getWidth() * 0.5f) {
            mBrightness = true;
        } else {
            mChangeVolume = true;
            downVolume = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        // A seek drag shows no progress dialog in this stub, unlike GSYVideoPlayer's standard
        // player; only the seek bar moves.
        if (mChangePosition) {
            int total = getDuration();
            mSeekTimePosition = (int) (downPosition + deltaX * total / width / mSeekRatio);
            mSeekTimePosition = Math.max(0, Math.min(total, mSeekTimePosition));
            if (mProgressBar != null && total > 0) {
                mProgressBar.setProgress(mSeekTimePosition * 100 / total);
            }
        } else if (mChangeVolume) {
            AudioManager audio = audioManager();
            int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int delta = (int) (max * -deltaY * 3 / height);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, downVolume + delta)), 0);
            int percent = (int) (downVolume * 100f / max - deltaY * 3 * 100 / height);
            showVolumeDialog(-deltaY, Math.max(0, Math.min(100, percent)));
        } else if (mBrightness && Math.abs(deltaY) > THRESHOLD) {
            onBrightnessSlide(-deltaY / height);
            mDownY = y;
        }
    }

    protected void touchSurfaceUp() {
        // GSYVideoPlayer starts the progress timer again when the finger lifts. Here the timer
        // cancelled once a drag passed the threshold stays off until the next move to PLAYING.
        if (mChangePosition && mHadPlay) {
            getGSYVideoManager().seekTo(mSeekTimePosition);
        }
        mTouchingProgressBar = false;
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
        }
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
        }
    }

    protected void touchDoubleUp() {
        if (mHadPlay) {
            clickStartIcon();
        }
    }

    private void onBrightnessSlide(float percent) {
        Activity activity = getActivityContext();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (mBrightnessData < 0) {
            mBrightnessData = params.screenBrightness <= 0 ? 0.5f : params.screenBrightness;
        }
        params.screenBrightness = Math.max(0.01f, Math.min(1f, mBrightnessData + percent));
        mBrightnessData = params.screenBrightness;
        activity.getWindow().setAttributes(params);
        showBrightnessDialog(params.screenBrightness);
    }

    private AudioManager audioManager() {
        return (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Shows or hides the top and bottom controls.
     */
    protected void onClickUiToggle() {
        if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
            hideAllWidget();
        } else {
            setViewShowState(mTopContainer, VISIBLE);
            setViewShowState(mBottomContainer, VISIBLE);
            setViewShowState(mStartButton, VISIBLE);
            startDismissControlViewTimer();
        }
    }

    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mLoadingProgressBar, VISIBLE);
    }

    protected void changeUiToPlayingClear() {
        hideAllWidget();
        setViewShowState(mLoadingProgressBar, INVISIBLE);
    }

    protected void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        handler.postDelayed(dismissControlTask, DISMISS_CONTROL_TIME);
    }

    protected void cancelDismissControlViewTimer() {
        handler.removeCallbacks(dismissControlTask);
    }

    protected void startProgressTimer() {
        cancelProgressTimer();
        handler.postDelayed(progressTask, 300);
    }

    protected void cancelProgressTimer() {
        handler.removeCallbacks(progressTask);
    }

    private void setTextAndProgress() {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
        if (mProgressBar != null && !mTouchingProgressBar && progress > 0) {
            mProgressBar.setProgress(progress);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(time(position));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(time(duration));
        }
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, mBufferPoint, position, duration);
        }
    }

    private static String time(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The picture's surface: a texture view in surface_container, showing a texture this player
     * makes (in detached mode, as TextureView takes one) and keeps while it lives.
     */
    protected void addTextureView() {
        mTextureViewContainer.removeAllViews();
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(false);
            mSurface = new Surface(surfaceTexture);
        }
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTexture(surfaceTexture);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // The texture stays this player's; the next texture view shows it again.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        mTextureViewContainer.addView(textureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().setDisplay(mSurface);
        }
    }

    // ---------------------------------------------------------------- full screen

    /**
     * Puts a full-screen copy of this player (made with the (Context, Boolean) constructor) over
     * the activity's content; it takes over the media player.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The actionBar and statusBar flags are ignored in this stub, unlike GSYVideoPlayer, which
        // hides the action bar and status bar on request. The passed context is unused too, since
        // the activity context is taken instead.
        ViewGroup content = getActivityContext().findViewById(android.R.id.content);
        View old = content.findViewById(FULLSCREEN_ID);
        if (old != null) {
            content.removeView(old);
        }
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(getActivityContext(), true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("a full-screen player needs a (Context, Boolean) constructor", e);
        }
        full.setId(FULLSCREEN_ID);
        content.addView(full, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cloneParams(this, full);
        GSYVideoManager manager = getGSYVideoManager();
        if (manager.listener() == this) {
            manager.setLastListener(this);
            manager.setListener(full);
        }
        full.addTextureView();
        full.setStateAndUi(mCurrentState);
        return full;
    }

    /**
     * Leaves full screen: the full-screen player's state comes back to this one.
     */
    public void clearFullscreenLayout() {
        ViewGroup content = getActivityContext().findViewById(android.R.id.content);
        View full = content.findViewById(FULLSCREEN_ID);
        if (full instanceof GSYVideoPlayer) {
            resolveNormalVideoShow(full, content, (GSYVideoPlayer) full);
        }
    }

    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && oldF.getParent() == vp) {
            vp.removeView(oldF);
        }
        if (gsyVideoPlayer != null) {
            cloneParams(gsyVideoPlayer, this);
            mIfCurrentIsFullscreen = false;
        }
        GSYVideoManager manager = getGSYVideoManager();
        if (manager.lastListener() == this) {
            manager.setListener(this);
            manager.setLastListener(null);
        }
        addTextureView();
        setStateAndUi(mCurrentState);
        mSaveChangeViewTIme = System.currentTimeMillis();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }

    /**
     * Copies the playing state and settings from one player to another.
     */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mHadPlay = from.mHadPlay;
        to.mCurrentState = from.mCurrentState;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mCache = from.mCache;
        to.mCachePath = from.mCachePath;
        to.mOriginUrl = from.mOriginUrl;
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mMapHeadData = from.mMapHeadData;
        to.mLooping = from.mLooping;
        to.mSpeed = from.mSpeed;
        to.mSeekRatio = from.mSeekRatio;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mIsTouchWigetFull = from.mIsTouchWigetFull;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mVolumeProgressDrawable = from.mVolumeProgressDrawable;
        to.mDialogProgressBarDrawable = from.mDialogProgressBarDrawable;
        to.shrinkImageRes = from.shrinkImageRes;
        to.enlargeImageRes = from.enlargeImageRes;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mGSYVideoProgressListener = from.mGSYVideoProgressListener;
        to.mLockClickListener = from.mLockClickListener;
        if (to.mTitleTextView != null) {
            to.mTitleTextView.setText(from.mTitle);
        }
    }

    /**
     * The full-screen player in this activity, or null.
     */
    public GSYVideoPlayer getFullWindowPlayer() {
        Activity activity = getActivityContext();
        if (activity == null) {
            return null;
        }
        View full = activity.findViewById(android.R.id.content).findViewById(FULLSCREEN_ID);
        return full instanceof GSYVideoPlayer ? (GSYVideoPlayer) full : null;
    }

    /**
     * The full-screen player while it shows, else this one.
     */
    public GSYVideoPlayer getCurrentPlayer() {
        GSYVideoPlayer full = getFullWindowPlayer();
        return full != null ? full : (GSYVideoPlayer) this;
    }

    /**
     * Landscape goes to full screen, portrait comes back.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen && getFullWindowPlayer() == null) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (getFullWindowPlayer() != null) {
            GSYVideoManager.backFromWindowFull(activity);
            if (orientationUtils != null) {
                orientationUtils.setEnable(true);
            }
        }
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    // ---------------------------------------------------------------- accessors

    public Activity getActivityContext() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    protected int getVolumeLayoutId() {
        return R.layout.video_volume_dialog;
    }

    protected int getVolumeProgressId() {
        return R.id.volume_progressbar;
    }

    protected int getBrightnessLayoutId() {
        return R.layout.video_brightness;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public int getShrinkImageRes() {
        return shrinkImageRes;
    }

    public void setShrinkImageRes(int shrinkImageRes) {
        this.shrinkImageRes = shrinkImageRes;
    }

    public int getEnlargeImageRes() {
        return enlargeImageRes;
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
        this.enlargeImageRes = enlargeImageRes;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        setViewShowState(mLockScreen, needLockFull && mIfCurrentIsFullscreen ? VISIBLE : GONE);
    }

    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio > 0 ? seekRatio : 1;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setDialogProgressBar(Drawable drawable) {
        mDialogProgressBarDrawable = drawable;
    }

    public void setDialogVolumeProgressBar(Drawable drawable) {
        mVolumeProgressDrawable = drawable;
    }
}
