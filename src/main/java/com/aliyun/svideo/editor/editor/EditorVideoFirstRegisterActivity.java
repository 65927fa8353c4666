/*
 * Builds an editing project from the media list passed in the intent, plays it in a surface view
 * through the editor, and lays a downloaded background track over it in place of the clips' own
 * audio. The first track comes from EditorVideoModel. Later tracks come from a MusicChooser, which
 * calls onEffectChange with the same mixing steps. Tapping upload composes an mp4 to COMPOSE_PATH
 * and grabs a cover frame into PATH_THUMBNAIL. It then uploads the cover, then the video, then
 * registers both URLs, and any failed upload restarts the chain from the cover through a capped
 * retry runnable. onCreate must run getData, initView and initEditor in that order, because the
 * editor needs mUri, mVideoParam and the surface view.
 */
package com.aliyun.svideo.editor.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.apsaravideo.music.bean.MusicInfo;
import com.aliyun.apsaravideo.music.music.EffectBody;
import com.aliyun.apsaravideo.music.music.MusicChooseView;
import com.aliyun.apsaravideo.music.music.MusicLoader;
import com.aliyun.common.utils.ToastUtil;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.editor.EditorCallBack;
import com.aliyun.editor.EffectType;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.http.MusicFileBean;
import com.aliyun.svideo.base.widget.beauty.animation.AnimUitls;
import com.aliyun.svideo.editor.R;
import com.aliyun.svideo.editor.effects.audiomix.MusicChooser;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnEffectActionLister;
import com.aliyun.svideo.editor.effects.control.OnEffectChangeListener;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;
import com.aliyun.svideo.editor.effects.sound.SelectEffectSound;
import com.aliyun.svideo.editor.model.EditorVideoModel;
import com.aliyun.svideo.editor.msg.Dispatcher;
import com.aliyun.svideo.editor.util.FixedToastUtils;
import com.aliyun.svideo.editor.widget.UpLoadVideoDialog;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;
import com.aliyun.video.common.utils.FastClickUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.data.UploadRepository;
import com.dravaren.common.utils.ActivityStack;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.keyboard.KeyboardUtils2;
import com.yizhuan.xchat_android_library.utils.keyboard.KeyboardVisibilityListener;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Previews the imported media with a randomly fetched background track, lets the user switch
 * template and music, composes an mp4, uploads it with a cover frame and registers it as the
 * user's video.
 */
public class EditorVideoFirstRegisterActivity extends BaseMvpActivity implements View.OnClickListener, OnEffectChangeListener {

    /**
     * Parent layout that the music chooser is added to and removed from each time it opens or
     * closes.
     */
    private ConstraintLayout mRootView;
    /**
     * 预览宽度
     */
    private int mScreenWidth;

    private FrameLayout mGlSurfaceContainer;

    private SurfaceView mSurfaceView;

    private ImageView mIvPlay;

    private AnimationDrawable mIvPlayAnim;

    private ImageView mIvClose;

    private TextView mTvDone;

    private View mClTemplate;

    private ImageView mIvBack;


    /**
     * File URI of the project configuration json built by getProjectJsonPath; both the editor and
     * the cover thumbnail fetcher read the project from it.
     */
    private Uri mUri;

    private AliyunVideoParam mVideoParam;

    private AliyunIEditor mAliyunIEditor;

    /**
     * Created on the main thread in onCreate and used only to schedule upload retries; onDestroy
     * sets it to null, so errors that arrive later schedule nothing.
     */
    private Handler handler;

    private EditorCallBack mEditorCallback;

    /**
     * Holds the most recent toast shown through FixedToastUtils so that onStop can cancel it.
     */
    private Toast showToast;

    /**
     * 声音 0--最大值
     */
    private int mVolume = 50;

    /**
     * The cover JPEG is written here at the root of external storage on every compose, overwriting
     * the previous one, and upload() sends this file.
     */
    private final String PATH_THUMBNAIL = Environment.getExternalStorageDirectory() + File.separator + "thumbnail.jpg";

    /**
     * Fixed output path, so each compose overwrites the last result; uploadVideo sends this file.
     */
    private final String COMPOSE_PATH = BasicConfig.INSTANCE.getVoiceDir() + "/output_compose.mp4";

    /**
     * One progress dialog serves the compose, cover and upload stages; a new one is built on each
     * tap of upload.
     */
    private UpLoadVideoDialog dialog;

    private View mTvUpload;

    private View mTvChangeMusic;

    private View mTvChangePhoto;

    private TextView mTvMusic;

    /**
     * 是否需要在onResume时恢复播放
     */
    private boolean isNeedResume = true;

    /**
     * The track currently applied to the editor; it is kept so the next track can removeMusic it
     * before being applied.
     */
    private EffectBean lastMusicBean;
    /**
     * Prepared in prepareMusiceInfo to read the track's duration; stopped and released in
     * onDestroy.
     */
    MediaPlayer mMediaPlayer;
    /**
     * Main-looper handler that runs mMusciRunnable; its callbacks are cleared when a new track is
     * prepared and in onDestroy.
     */
    private Handler mPlayHandler = new Handler(Looper.getMainLooper());
    /**
     * Offset in ms that mMusciRunnable seeks to before each start; it defaults to 0.
     */
    private int mStartTime;
    /**
     * 音乐播放选择
     */
    private String mMusicPath = "";
    /**
     * Upper bound in ms for mLoopTime.
     */
    private int mRecordTime = 10 * 1000;
    /**
     * Loop period in ms, the smaller of the track duration and mRecordTime: a 7,500 ms track gives
     * 7,500, and a 30,000 ms track gives 10,000.
     */
    private int mLoopTime = 10 * 1000;

    /**
     * Created on the first tap of change music and reused for every later opening.
     */
    private MusicChooser mMusicChooser;

    /**
     * When true, the track's mix weight is forced to 100 instead of the EffectInfo's weight; it
     * starts false.
     */
    private boolean isReplaceMusic;
    private RelativeLayout.LayoutParams mRelativeLayoutParams;
    /**
     * Length in ms of the first track's window; prepareMusiceInfo scales it by 1000 for the
     * EffectBean stream duration.
     */
    int mStreamDuration = 10 * 1000;
    /**
     * True while the chooser is attached to mRootView; this stops a second tap from adding the
     * same view twice.
     */
    private boolean mIsShowMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_video_first_register);
        handler = new Handler();
        mScreenWidth = DensityUtils.getScreenWidth(context);
        // Registers this activity so that onEventSoundTabClick receives SelectEffectSound events;
        // onDestroy unregisters it.
        Dispatcher.getInstance().register(this);
        /*  获取传入的视频数据  */
        getData();
        /*  初始化编辑的view  */
        initView();
        /*  初始化编辑的控制器  */
        initEditor();

        // Runs last because prepareMusiceInfo, reached through the download callback, calls into
        // mAliyunIEditor, which initEditor creates.
        initMusicData();
    }
    /**
     * A progress dialog covers the request. On success the track is downloaded and applied; on
     * error the dialog closes and no track is applied.
     */
    private void initMusicData() {
        showProgressDialog();
        EditorVideoModel.getInstance().getrandomGetMusic()
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<MusicInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(MusicInfo musicBeans) {
                        dismissDialog();
                        initMusic(musicBeans);
                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissDialog();
                    }
                });
    }
    private MusicFileBean mSelectMusic;
    private MusicLoader musicLoader;
    /**
     * Wraps the fetched info in a MusicFileBean, keeps it as mSelectMusic, and downloads it. When
     * the download finishes, the upload button is enabled and the bean's path is handed to
     * prepareMusiceInfo.
     */
    private void initMusic(MusicInfo musicBeans) {
        MusicFileBean bean = new MusicFileBean(musicBeans.getName(),
                musicBeans.getSinger(),
                musicBeans.getId(),
                musicBeans.getPath());

        EffectBody<MusicFileBean> effectBody = new EffectBody<>(bean, false);

        mSelectMusic = new MusicFileBean();
        // mSelectMusic is the bean whose duration prepareMusiceInfo fills in after preparing the
        // player.
        mSelectMusic = bean;
        musicLoader = new MusicLoader(this);
        musicLoader.downloadMusic(bean, new FileDownloaderCallback() {
            @Override
            public void onStart(int taskId, long soFarBytes, long totalBytes, int speed) {
                super.onStart(taskId, soFarBytes, totalBytes, speed);
            }

            @Override
            public void onProgress(int taskId, long soFarBytes, long totalBytes, long speed, int percent) {
                super.onProgress(taskId, soFarBytes, totalBytes, speed, percent);
            }

            @Override
            public void onFinish(int taskId, String fullPath) {
                super.onFinish(taskId, fullPath);
                effectBody.getData().setPath(fullPath);
                // Upload becomes possible only once a track has downloaded, or once the chooser
                // has applied one.
                mTvUpload.setEnabled(true);
                // An IOException from setDataSource or prepare is only printed, and the track is
                // then not applied to the editor.
                try {
                    prepareMusiceInfo(bean, bean.path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(BaseDownloadTask task, Throwable e) {
                super.onError(task, e);
                // A failed download only shows a toast, so the upload button keeps whatever state
                // it had.
                ToastUtil.showToast(EditorVideoFirstRegisterActivity.this, com.aliyun.apsaravideo.music.R.string.aliyun_download_failed);
            }
        });
    }
    /**
     * Reads the track length with a MediaPlayer and computes mLoopTime. It then builds an
     * AUDIO_MIX EffectInfo spanning 0..mStreamDuration with weight 50, replaces any earlier music
     * in the editor, sets the mix weight, and restarts the preview from 0. The steps from the
     * isAudioMixBar check on match onEffectChange, so a change to one usually belongs in both.
     */
    private void prepareMusiceInfo(MusicFileBean musicFileBean, String path) throws IOException, IllegalStateException {
        mPlayHandler.removeCallbacks(mMusciRunnable);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.reset();
        // With an empty path the method returns before the editor is touched, so any track already
        // applied keeps playing.
        if (TextUtils.isEmpty(path)) {
            mMusicPath = null;
            return;
        }
        mMediaPlayer.setDataSource(path);
        mMediaPlayer.prepare();
        // Example: a duration of 7,500 ms is below mRecordTime (10,000 ms), so mLoopTime becomes
        // 7,500.
        int duration = mMediaPlayer.getDuration();
        mSelectMusic.duration = duration;
        if (duration < mRecordTime) {
            mLoopTime = duration;
        } else {
            mLoopTime = mRecordTime;
        }
        mMusicPath = path;
        musicFileBean.setDuration(duration);
        EffectInfo effectInfo = new EffectInfo();
        if (musicFileBean != null) {
            effectInfo.id = musicFileBean.id;
            effectInfo.setPath(musicFileBean.getPath());
            effectInfo.title = musicFileBean.title;
        }
        effectInfo.musicWeight = 50;
        effectInfo.startTime = 0;
        effectInfo.type = UIEditorPage.AUDIO_MIX;
        // endTime is 10,000 ms, the same window as mStreamDuration.
        effectInfo.endTime = (int) mStreamDuration;
        effectInfo.streamStartTime = 0;
        effectInfo.streamEndTime = (int) (0 + mStreamDuration);
        // mIvPlayAnim is null only after onDestroy, and in that case the title label is not
        // updated either.
        if (mIvPlayAnim != null) {
            mIvPlayAnim.start();

            mTvMusic.setText(effectInfo.title);
        }
        // For a plain track the editor's mix and MV audio effects and the previous track are
        // cleared before the new one is applied; for a mix-bar change the last applied id is
        // reused.
        if (!effectInfo.isAudioMixBar) {
            //先移除已经添加的
            mAliyunIEditor.resetEffect(EffectType.EFFECT_TYPE_MIX); //移除混音
            mAliyunIEditor.resetEffect(EffectType.EFFECT_TYPE_MV_AUDIO); //移除原声
            if (lastMusicBean != null) {
                mAliyunIEditor.removeMusic(lastMusicBean);
            }
            //添加音乐
            lastMusicBean = new EffectBean();
            lastMusicBean.setId(effectInfo.id);

            lastMusicBean.setPath(effectInfo.getPath());
            // With a null path nothing is applied, and the default mixId is still passed to
            // applyMusicMixWeight below.
            if (lastMusicBean.getPath() != null) {
                lastMusicBean.setStartTime(effectInfo.startTime * 1000);
                // The maximum int duration lets the track cover the whole timeline.
                lastMusicBean.setDuration((int) Integer.MAX_VALUE);
                lastMusicBean.setStreamStartTime(effectInfo.streamStartTime * 1000);
                lastMusicBean.setStreamDuration((effectInfo.streamEndTime - effectInfo.streamStartTime) * 1000);
                // applyMusic returns the id that applyMusicMixWeight needs below.
                effectInfo.mixId = mAliyunIEditor.applyMusic(lastMusicBean); // 首次添加音乐生成混音id
                lastMusicBean.setWeight(effectInfo.musicWeight);
            }

        } else {
            //混音不需要单独添加EffectBean
            effectInfo.mixId = mAliyunIEditor.getMusicLastApplyId();
        }
        // While isReplaceMusic is false, the weight 50 set above is the one applied.
        if (isReplaceMusic) {
            mAliyunIEditor.applyMusicMixWeight(effectInfo.mixId, 100); //暂时打开声音
        } else {
            //修改混音比重
            mAliyunIEditor.applyMusicMixWeight(effectInfo.mixId, effectInfo.musicWeight);
        }
        // Seeking to 0 first means the preview restarts in step with the new track.
        mAliyunIEditor.seek(0);
        playingResume();
    }
    /**
     * Seeks the prepared player to mStartTime, starts it, and re-posts itself after mLoopTime ms,
     * so the excerpt repeats every loop period. It locks on the MusicChooseView class, so it
     * shares that lock with any other code synchronized on it.
     */
    private Runnable mMusciRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (MusicChooseView.class) {
                mMediaPlayer.seekTo(mStartTime);
                mMediaPlayer.start();
                //获取的loop值
                mPlayHandler.postDelayed(this, mLoopTime);
            }
        }
    };
    /**
     * 获取待编辑视频的相关内容
     */
    private void getData() {
        // Both extras are required: a missing media list fails in getProjectJsonPath when size()
        // is read.
        mVideoParam = (AliyunVideoParam) getIntent().getSerializableExtra("video_param");
        ArrayList<MediaInfo> mPathList = getIntent().getParcelableArrayListExtra("key_media_info");
        String projectJsonPath = getProjectJsonPath(mPathList);
        mUri = Uri.fromFile(new File(projectJsonPath));
    }

    /**
     * Adds each entry to a new importer. Video entries are trimmed to
     * startTime..startTime+duration, so start 2,000 with duration 5,000 gives 2,000..7,000. Image
     * entries are shown for their duration. Entries with any other mime type are skipped. The
     * importer then writes the project json, is released, and its path is returned.
     */
    private String getProjectJsonPath(List<MediaInfo> pathList) {
        AliyunIImport instances = AliyunImportCreator.getImportInstance(this);
        instances.setVideoParam(mVideoParam);
        for (int i = 0, size = pathList.size(); i < size; i++) {
            MediaInfo mediaInfo = pathList.get(i);
            if (mediaInfo.mimeType.startsWith("video")) {
                instances.addMediaClip(new AliyunVideoClip.Builder()
                        .source(mediaInfo.filePath)
                        .startTime(mediaInfo.startTime)
                        .endTime(mediaInfo.startTime + mediaInfo.duration)
                        .build());
            } else if (mediaInfo.mimeType.startsWith("image")) {
                instances.addMediaClip(new AliyunImageClip.Builder()
                        .source(mediaInfo.filePath)
                        .duration(mediaInfo.duration)
                        .build());
            }

        }

        String projectJsonPath = instances.generateProjectConfigure();
        instances.release();
        return projectJsonPath;
    }

    /**
     * 初始化view
     */
    private void initView() {
        mRootView = findViewById(R.id.root_view);
        mSurfaceView = findViewById(R.id.play_view);
        mGlSurfaceContainer = findViewById(R.id.glsurface_view);
        mIvPlay = findViewById(R.id.iv_play);
        // The play icon's background must be an AnimationDrawable, or this cast throws; it is
        // started whenever a track is applied.
        mIvPlayAnim = (AnimationDrawable) mIvPlay.getBackground();
        mTvChangeMusic = findViewById(R.id.tv_change_music);
        mTvChangeMusic.setOnClickListener(this);
        mTvChangePhoto = findViewById(R.id.tv_change_photo);
        mTvChangePhoto.setOnClickListener(this);
        mTvMusic = findViewById(R.id.tv_music);
        // If the layout sets marquee ellipsizing, the selected state is what lets a long track
        // title scroll.
        mTvMusic.setSelected(true);
        mTvUpload = findViewById(R.id.tv_upload);
        mTvUpload.setOnClickListener(this);
        mIvBack = findViewById(R.id.editor_video_first_register_back_iv);
        mIvBack.setOnClickListener(this);
        mClTemplate = findViewById(R.id.cl_template);
        mIvClose = findViewById(R.id.iv_close);
        mTvDone = findViewById(R.id.tv_done);
        mIvClose.setOnClickListener(this);
        mTvDone.setOnClickListener(this);
        RecyclerView rvTemplate = findViewById(R.id.rv_template);
        rvTemplate.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // There are five template icons. A click only records analytics events and moves the
        // adapter's highlighted position; the editor is not changed.
        Integer[] templateIconArray = new Integer[]{R.drawable.ic_template_1, R.drawable.ic_template_2, R.drawable.ic_template_3, R.drawable.ic_template_4, R.drawable.ic_template_5};
        List<Integer> templateIconList = Arrays.asList(templateIconArray);
        TemplateAdapter templateAdapter = new TemplateAdapter(R.layout.item_template, templateIconList);
        templateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 统计上报
                baiduEvent("Videogenerate_changetemplate");
                umAnalyticsEvent("Videogenerate_changetemplate");
                templateAdapter.setSelectedPosition(position);
            }
        });
        rvTemplate.setAdapter(templateAdapter);
        // When the soft keyboard appears, the template panel is hidden; it is not shown again when
        // the keyboard closes.
        KeyboardUtils2.setVisibilityListener(this, new KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    mClTemplate.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置编辑器的回调
     */
    private void initEditor() {
        // onError moves handling to the main thread. A few codes each pick their own message and
        // finish the activity. A listed group of codes shows the raw code and finishes. One code
        // shows the code but restarts playback. Any other code shows a generic playback error and
        // finishes.
        mEditorCallback = new EditorCallBack() {
            @Override
            public void onDataReady() {

            }

            @Override
            public void onError(int errorCode) {
                //直接运行到主线程
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {

                        // These two codes share the pixel-format message, and the return skips the
                        // switch below.
                        if (errorCode == -100013 || errorCode == 268468231) {
                            showToast = FixedToastUtils.show(context, getResources().getString(R.string.not_supported_pixel_format));
                            ((Activity) context).finish();
                            return;
                        }

                        switch (errorCode) {
                            case -100002: {
                                showToast = FixedToastUtils.show(context, getResources().getString(R.string.not_supported_video));
                                ((Activity) context).finish();
                                break;
                            }
                            case -100003: {
                                showToast = FixedToastUtils.show(context, getResources().getString(R.string.not_supported_audio));
                                ((Activity) context).finish();
                                break;
                            }
                            case 268447752: {
                                showToast = FixedToastUtils.show(context, getResources().getString(R.string.decoder_error_interrupt));
                                ((Activity) context).finish();
                                break;
                            }
                            case 268443649:
                            case 268443650:
                            case 268443651:
                            case 268443652:

                            case 268447747:
                            case 268447748:
                            case 268447749:
                            case 268447750:
                            case 268447751:
                            case 268447753:

                            case 268448512:
                            case 268448513:
                            case 268448514:
                            case 268448515:
                            case 268448516:
                            case 268448517:

                            case 268468224:
                            case 268468225:
                            case 268468226:
                            case 268468227:
                            case 268468228:
                            case 268468229:
                                showToast = FixedToastUtils.show(context, "错误码是" + errorCode);
                                ((Activity) context).finish();
                                break;
                            // This is the only error case that keeps the activity open: it shows a
                            // toast and calls play() again.
                            case 268468230:
                                showToast = FixedToastUtils.show(context, "错误码是" + errorCode);
                                mAliyunIEditor.play();
                                break;
                            default: {
                                showToast = FixedToastUtils.show(context, getResources().getString(R.string.play_video_error));
                                ((Activity) context).finish();
                            }
                        }
                    }
                });
            }

            @Override
            public int onTextureRender(int sourceTextureId, int width, int height) {
                return 0;
            }

            @Override
            public int onCustomRender(int sourctTexture, int width, int height) {
                return sourctTexture;
            }

            @Override
            public void onPlayProgress(long currentPosition, long totalDuration) {
            }

            @Override
            public void onEnd(int type) {
                // When playback ends, replay is posted through the surface view onto the UI
                // thread, so the preview loops without stopping.
                mSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        mAliyunIEditor.replay();
                    }
                });
            }
        };
        // The callback is configured before the factory receives it along with the project URI
        // from getData.
        mEditorCallback.mNeedRenderCallback = 2;
        mAliyunIEditor = AliyunEditorFactory.creatAliyunEditor(mUri, mEditorCallback);
        // The surface is sized before init binds the editor to it.
        initGlSurfaceView();
        // mVideoParam must be non-null here, even though initGlSurfaceView returns early when it
        // is null.
        VideoDisplayMode displayMode = mVideoParam.getScaleMode();
        int ret = mAliyunIEditor.init(mSurfaceView, context.getApplicationContext());
        mAliyunIEditor.setDisplayMode(displayMode);
        mAliyunIEditor.setVolume(mVolume);

        mAliyunIEditor.setFillBackgroundColor(0xFF000000);
        // A failed init only shows a toast: nothing plays, but the activity stays open.
        if (ret != 0) {
            /* 提示错误信息  */
            showToast = FixedToastUtils.show(context, getResources().getString(R.string.aliyun_svideo_editor_init_failed));
        } else {
            //播放
            mAliyunIEditor.play();
        }
    }

    /**
     * 播放暂停
     */
    protected void playingPause() {

        // Pausing only when playing leaves an already paused or stopped editor as it is.
        if (mAliyunIEditor.isPlaying()) {
            mAliyunIEditor.pause();
        }
    }

    /**
     * 调整GlsurfaceView,使不同比例的surfaceView比例不变
     */
    private void initGlSurfaceView() {
        // The surface width is set to the screen width and its height to the output aspect.
        // Example on a 1080 px screen: 720x1280 gives height 1920, and its ratio of 1.78 changes
        // no margin because it is portrait. 1280x720 gives height 608 and a top margin of twice
        // the title height. 1080x1080 gives ratio 1, below 1.5, so the top margin is one title
        // height.
        if (mVideoParam == null) {
            return;
        }
        ConstraintLayout.LayoutParams containerParam = (ConstraintLayout.LayoutParams) mGlSurfaceContainer.getLayoutParams();
        //适应屏幕宽度
        FrameLayout.LayoutParams glSurfaceParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        ViewGroup.MarginLayoutParams params = glSurfaceParams;

        int outputWidth = mVideoParam.getOutputWidth();
        int outputHeight = mVideoParam.getOutputHeight();
        float ratio = 0F;
        if (outputWidth >= outputHeight) {
            ratio = outputWidth / (float) outputHeight;
        } else {
            ratio = outputHeight / (float) outputWidth;
        }
        //适应宽度
        glSurfaceParams.width = mScreenWidth;
        glSurfaceParams.height = Math.round(mScreenWidth * ((float) outputHeight / (float) outputWidth));
        glSurfaceParams.gravity = Gravity.CENTER;

        if (!(containerParam instanceof ViewGroup.MarginLayoutParams)) {
            params = new ViewGroup.MarginLayoutParams(params);
        }
        if (ratio >= (3.0f / 2)) {
            if (outputWidth > outputHeight) { //长条横屏
                params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.alivc_svideo_title_height) * 2, 0, 0);
            }
        } else {
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.alivc_svideo_title_height), 0, 0);
        }
        // The container's params are set back unchanged, while the surface gets the new size,
        // gravity and margins.
        mGlSurfaceContainer.setLayoutParams(containerParam);
        mSurfaceView.setLayoutParams(params);
    }

    /**
     * 点击音效
     *
     * @param event 点击音效后的事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventSoundTabClick(final SelectEffectSound event) {

        if (event == null) {
            return;
        }
        EffectInfo effectInfo = event.getEffectInfo();
        EffectInfo oldInfo = event.getOldInfo();

        List<AliyunClip> mAllClips = mAliyunIEditor.getSourcePartManager().getAllClips();
        int size = mAllClips.size();
        if (oldInfo != null) {

            for (int i = 0; i < size; i++) {
                mAliyunIEditor.removeAudioEffect(mAllClips.get(i).getId(), oldInfo.audioEffectType);

                if (effectInfo != null && effectInfo.id != -1) {
                    mAliyunIEditor.audioEffect(mAllClips.get(i).getId(), effectInfo.audioEffectType, effectInfo.soundWeight); //应用新的音效
                }
            }
        } else {
            //直接设置新的效果
            for (int i = 0; i < size; i++) {
                mAliyunIEditor.audioEffect(mAllClips.get(i).getId(), effectInfo.audioEffectType, effectInfo.soundWeight);
            }
        }
        mAliyunIEditor.seek(0);
        mAliyunIEditor.play();
    }

    @Override
    public void onClick(View v) {
        // Both back and change photo simply finish this activity; close and done only hide the
        // template panel.
        int id = v.getId();
        if (id == R.id.editor_video_first_register_back_iv) {
            finish();
        } else if (id == R.id.tv_change_photo) {
            baiduEvent("Change_photo");
            umAnalyticsEvent("Change_photo");
            finish();
        } else if (id == R.id.iv_close || id == R.id.tv_done) {
            mClTemplate.setVisibility(View.GONE);
        } else if (id == R.id.tv_change_music) {
            baiduEvent("Change_music");
            umAnalyticsEvent("Change_music");
            // Ignores the tap while the chooser is already shown, so it is never added to
            // mRootView twice.
            if(mIsShowMusic) return;
            playingPause();
            if (mMusicChooser == null) {
                mMusicChooser = new MusicChooser(context);
                mMusicChooser.setOnEffectChangeListener(this);
                mMusicChooser.setOnEffectActionLister(mOnEffectActionLister);
            }
            // The editor's stream duration is divided by 1000 before the chooser receives it.
            long mMusicDuration = (long) (mAliyunIEditor.getStreamDuration() / 1000);
            mMusicChooser.setStreamDuration(mMusicDuration);


            // The chooser fills the root, is aligned to the bottom, and slides in with the appear
            // animation.
            mRelativeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRootView.addView(mMusicChooser, mRelativeLayoutParams);
            AnimUitls.startAppearAnimY(mMusicChooser);
            mIsShowMusic = true;
        } else if (id == R.id.tv_upload) {
            baiduEvent("Enter_kelo");
            umAnalyticsEvent("Enter_kelo");
            // Rapid repeat taps are dropped through FastClickUtil, keyed by EditorActivity's
            // simple name.
            if (FastClickUtil.isFastClickActivity(EditorActivity.class.getSimpleName())) {
                return;
            }
            dialog = new UpLoadVideoDialog.Builder(this).setTitle(getResources().getString(R.string.uploading_video))
                    .create();
            dialog.show();
            dialog.setTitle(getResources().getString(R.string.video_synthesis));
            dialog.setProgressBarShow(true);
            // Upload stays disabled while composing and is enabled again on a compose error, on
            // completion, or when compose fails to start.
            mTvUpload.setEnabled(false);
            // A non-zero return means composing never started; that case is handled after this
            // call instead of through the callbacks.
            int composeResult = mAliyunIEditor.compose(mVideoParam, COMPOSE_PATH, new AliyunIComposeCallBack() {
                @Override
                public void onComposeError(int errorType) {
                    // The error is marshalled to the UI thread, where the dialog switches to a
                    // failure title and its confirm button just closes it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvUpload.setEnabled(true);
                            dismissDialog();
                            dialog.setTitle(getResources().getString(R.string.video_synthesis_failed));
                            dialog.setProgressBarShow(false);
                            dialog.setOnPositiveListener(new UpLoadVideoDialog.OnPositiveListener() {
                                @Override
                                public void onConfirmClick() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    LogUtil.log("Compose error, error code " + errorType);
                }

                @Override
                public void onComposeProgress(int progress) {
                    LogUtil.log("Compose progress " + progress + "%");
                    dialog.setProgress(progress);
                }

                @Override
                public void onComposeCompleted() {
                    // On completion the dialog closes and generateCover starts the cover, video
                    // and register chain.
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvUpload.setEnabled(true);
                        }
                    });
                    LogUtil.log("Compose complete");
                    generateCover();
                }
            });
            if (composeResult != 0) {
                LogUtil.log("Compose error, error code " + composeResult);
                mTvUpload.setEnabled(true);
                dialog.dismiss();
                showToast = FixedToastUtils.show(context, getResources().getString(R.string.video_synthesis_failed));
            }
        }

    }

    /**
     * Grabs the frame at time 0 of the project at the editor's video size, crops it in Mediate
     * mode with FILL display, and writes it as a quality-100 JPEG to PATH_THUMBNAIL. It then
     * reopens the dialog at 0 progress and starts upload. If the thumbnail fails, the fetcher is
     * released, the dialog closes and nothing is uploaded.
     */
    private void generateCover() {

        AliyunIThumbnailFetcher fetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();

        fetcher.fromConfigJson(mUri.getPath());

        fetcher.setParameters(mAliyunIEditor.getVideoWidth(), mAliyunIEditor.getVideoHeight(), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.FILL, 1);

        fetcher.requestThumbnailImage(new long[]{0}, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {

            @Override
            public void onThumbnailReady(Bitmap bitmap, long l) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(PATH_THUMBNAIL);
                    // A failed write is only printed, and the upload still goes ahead with
                    // whatever file exists at that path.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }

                dialog.show();
                dialog.setProgress(0);
                dialog.setTitle(getResources().getString(R.string.uploading_video));
                upload();
                // The fetcher is released only after upload has started, because upload reads the
                // file by path.
                fetcher.release();
            }

            @Override
            public void onError(int i) {
                fetcher.release();
                dismissDialog();
            }
        });
    }
    @SuppressLint("CheckResult")
    private void upload() {
        UploadRepository.getInstance()
                .uploadFile(new File(PATH_THUMBNAIL))
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String url) {
                        uploadVideo(url);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // 失败后延迟重试
                        if (handler != null) handler.postDelayed(runnable, 5000);
                    }
                });
    }

    /**
     * Uploads the composed video after its cover, then registers both as the user's video and
     * returns to the main screen. A failed upload is retried like the cover's.
     */
    private void uploadVideo(String coverUrl) {
        UploadRepository.getInstance()
                .uploadFile(new File(COMPOSE_PATH))
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String videoUrl) {
                        register(videoUrl, coverUrl);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The retry runnable calls upload(), so a failed video upload starts again
                        // from the cover and counts against the same runCount.
                        if (handler != null) handler.postDelayed(runnable, 5000);
                    }
                });
    }

    private void register(String videoUrl, String coverUrl) {
        // Registers the uploaded video and cover URLs together with fixed values for the other
        // arguments. On success the dialog closes, a toast appears, and the app returns to the
        // main screen. On error the dialog only closes.
        EditorVideoModel.getInstance().uploadVideo(videoUrl, 15, coverUrl, 0, "", 0)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        dialog.dismiss();
                        toast(R.string.upload_success_waiting_verify);
                        try {
                            // The class is found by name at run time. If it is missing, the
                            // exception is only printed and this activity stays in place.
                            ActivityStack.getInstance().returnTo(Class.forName("com.welnetro.kelo.view.activity.MainActivity"));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The server's refusal is shown as a toast; the person may upload again.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Counts automatic retries; it is reset to 0 only when the user confirms after the limit, and
     * is not reset on success.
     */
    int runCount = 0;
    /**
     * While runCount is below 6 it retries upload and increments the count. Trace: the first
     * failure runs with 0, and so on up to 5, giving six automatic retries; the seventh failure
     * reaches 6 and shows the failure state. Confirming in that state resets the count and allows
     * another six retries.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (runCount < 6) {
                upload();
                runCount++;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setTitle(getResources().getString(R.string.upload_video_failed));
                        dialog.setProgressBarShow(false);
                        dialog.setOnPositiveListener(new UpLoadVideoDialog.OnPositiveListener() {
                            @Override
                            public void onConfirmClick() {
                                umAnalyticsEvent("upload_failed");
                                runCount = 0;
                                dialog.setProgressBarShow(true);
                                dialog.setProgress(0);
                                dialog.setTitle(getResources().getString(R.string.uploading_video));
                                upload();
                            }
                        });
                    }
                });
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_DOWN:

                mVolume -= 5;
                if (mVolume < 0) {
                    mVolume = 0;
                }
                mAliyunIEditor.setVolume(mVolume);
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_UP:

                mVolume += 5;
                if (mVolume > 100) {
                    mVolume = 100;
                }

                mAliyunIEditor.setVolume(mVolume);
                return super.onKeyDown(keyCode, event);
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Called by the music chooser with the selected track. It enables upload, starts the play
     * animation, shows the title, and then swaps the editor's music with the same steps
     * prepareMusiceInfo uses. It uses mIvPlayAnim without a null check, so it relies on onDestroy
     * not having run yet.
     */
    @Override
    public void onEffectChange(EffectInfo effectInfo) {

        mTvUpload.setEnabled(true);
        mIvPlayAnim.start();
        mTvMusic.setText(effectInfo.title);
        if (!effectInfo.isAudioMixBar) {
            //先移除已经添加的
            mAliyunIEditor.resetEffect(EffectType.EFFECT_TYPE_MIX); //移除混音
            mAliyunIEditor.resetEffect(EffectType.EFFECT_TYPE_MV_AUDIO); //移除原声
            if (lastMusicBean != null) {
                mAliyunIEditor.removeMusic(lastMusicBean);
            }
            //添加音乐
            lastMusicBean = new EffectBean();
            lastMusicBean.setId(effectInfo.id);

            lastMusicBean.setPath(effectInfo.getPath());
            if (lastMusicBean.getPath() != null) {
                lastMusicBean.setStartTime(effectInfo.startTime * 1000);
                lastMusicBean.setDuration((int) Integer.MAX_VALUE);
                lastMusicBean.setStreamStartTime(effectInfo.streamStartTime * 1000);
                lastMusicBean.setStreamDuration((effectInfo.streamEndTime - effectInfo.streamStartTime) * 1000);
                effectInfo.mixId = mAliyunIEditor.applyMusic(lastMusicBean); // 首次添加音乐生成混音id
                lastMusicBean.setWeight(effectInfo.musicWeight);
            }

        } else {
            //混音不需要单独添加EffectBean
            effectInfo.mixId = mAliyunIEditor.getMusicLastApplyId();
        }
        if (isReplaceMusic) {
            mAliyunIEditor.applyMusicMixWeight(effectInfo.mixId, 100); //暂时打开声音
        } else {
            //修改混音比重
            mAliyunIEditor.applyMusicMixWeight(effectInfo.mixId, effectInfo.musicWeight);
        }
        mAliyunIEditor.seek(0);
        playingResume();
    }

    /**
     * Cancel resumes playback before removing the chooser. Complete only removes it; resuming then
     * relies on onEffectChange's own call to playingResume.
     */
    private OnEffectActionLister mOnEffectActionLister = new OnEffectActionLister() {
        @Override
        public void onCancel() {
            playingResume();
            AnimUitls.startDisappearAnimY(mMusicChooser);
            mRootView.removeView(mMusicChooser);
            mIsShowMusic = false;
        }

        @Override
        public void onComplete() {
            AnimUitls.startDisappearAnimY(mMusicChooser);
            mRootView.removeView(mMusicChooser);
            mIsShowMusic = false;
        }

    };
    /**
     * Does nothing while playing. A paused editor is resumed where it stopped; otherwise play()
     * starts it.
     */
    private void playingResume() {

        if (!mAliyunIEditor.isPlaying()) {
            if (mAliyunIEditor.isPaused()) {
                mAliyunIEditor.resume();
            } else {
                mAliyunIEditor.play();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (mMusicChooser != null) {
            // Tells the chooser that it is visible again; onStop sets it back to false.
            mMusicChooser.setVisibleStatus(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedResume) {
            playingResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The state must be read before pausing; if the order were swapped, it would always record
        // false and onResume would never restart playback.
        isNeedResume = mAliyunIEditor.isPlaying();
        playingPause();

        // Effects are saved after playback has paused.
        mAliyunIEditor.saveEffectToLocal();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMusicChooser != null) {
            mMusicChooser.setVisibleStatus(false);
        }
        // Cancels any pending toast so it does not stay on screen after the activity is hidden.
        if (showToast != null) {
            showToast.cancel();
            showToast = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters from events and drops the retry handler so that late upload errors schedule
        // nothing. It then destroys the editor, releases the player, stops the loop runnable and
        // cancels the music download.
        Dispatcher.getInstance().unRegister(this);
        /*  删除消息  */
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }

        if (mAliyunIEditor != null) {
            mAliyunIEditor.onDestroy();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mPlayHandler != null) {
            mPlayHandler.removeCallbacks(mMusciRunnable);
        }
        if (musicLoader != null) {
            musicLoader.cancelDownload();
            musicLoader = null;
        }
        // The animation's background is cleared and the field set to null, so prepareMusiceInfo's
        // null check skips the animation if a download finishes after this point.
        mIvPlay.setBackground(null);
        mIvPlayAnim.stop();
        mIvPlayAnim = null;


    }

    @Override
    protected boolean needStatusBarLight() {
        return false;
    }
}
