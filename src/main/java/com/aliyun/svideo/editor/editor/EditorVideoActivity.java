/*
 * Edits and uploads a short video made from the photos and clips passed in the intent. onCreate
 * turns the media list into a project configuration file and creates the editor on it with a
 * sized, looping preview surface. It then adds one-second fades between clips on a worker thread,
 * whose results return through a weak-referenced main-thread handler. Meanwhile a random track is
 * fetched, downloaded and applied through onEffectChange, which the music chooser overlay also
 * calls. Upload composes the project to one file, saves its first frame as a cover, uploads cover
 * then video with timed retries, and registers the result with the server according to the type
 * extra.
 */
package com.aliyun.svideo.editor.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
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
import com.aliyun.svideo.editor.util.ThreadUtil;
import com.aliyun.svideo.editor.widget.UpLoadVideoDialog;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionFade;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;
import com.aliyun.video.common.utils.FastClickUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.data.UploadRepository;
import com.dravaren.common.event.VideoPathEvent;
import com.dravaren.common.event.SignalEvent;
import com.dravaren.common.utils.ActivityStack;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.keyboard.KeyboardUtils2;
import com.yizhuan.xchat_android_library.utils.keyboard.KeyboardVisibilityListener;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;

import io.reactivex.SingleObserver;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as click listener for its own buttons and as OnEffectChangeListener for the music chooser.
 * The sound effect event handler below is reached through the Dispatcher registration made in
 * onCreate.
 */
public class EditorVideoActivity extends BaseMvpActivity implements View.OnClickListener, OnEffectChangeListener {

    private AliyunIEditor mAliyunIEditor;
    private SurfaceView mSurfaceView;
    private FrameLayout mGlSurfaceContainer;

    /**
     * Preview volume, kept between 0 and 100 by onKeyDown in steps of 5. It starts at 50 and is
     * first applied in initEditor.
     */
    private int mVolume = 50;

    /**
     * Cover image path, overwritten by generateCover on each upload and then read by upload as the
     * first file sent.
     */
    private final String PATH_THUMBNAIL = Environment.getExternalStorageDirectory() + File.separator + "thumbnail.jpg";
    /**
     * Output file of compose. upload sends this file second, and the type 10 path also posts it in
     * a VideoPathEvent.
     */
    private final String COMPOSE_PATH = BasicConfig.INSTANCE.getVoiceDir() + "/output_compose.mp4";
    private Uri mUri;
    private AliyunVideoParam mVideoParam;
    private List<MediaInfo> mMediaInfos;
    /**
     * Set by addTransitionSuccess after each seek. A later ready callback clears it and resumes
     * playback.
     */
    private boolean mWaitForReady;
    private ImageView mIvPlay;
    private AnimationDrawable mIvPlayAnim;
    private View mTvChangeMusic;
    private TextView mTvMusic;
    private View mTvChangePhoto;
    private View mTvUpload;
    private int mScreenWidth;
    /**
     * Copied from the type extra, default 1. Types 0, 1 and 10 register through uploadVideo; any
     * other value registers through uploadNewVideo with mVideoId.
     */
    private int mType;
    private long mVideoId;
    private View mClTemplate;
    private ImageView mIvClose;
    private TextView mTvDone;
    /**
     * Message code the transition worker sends to AlivcEditHandler, with the clip index in obj.
     */
    private static final int ADD_TRANSITION = 1;
    private ConstraintLayout mRootView;
    private MusicChooser mMusicChooser;
    /**
     * True while the music chooser is attached to mRootView, so a second tap on change music does
     * not add it twice.
     */
    private boolean mIsShowMusic;
    private RelativeLayout.LayoutParams mRelativeLayoutParams;
    /**
     * Set in getProjectJsonPath only when an image is imported: 1 for a single media item, 2 for
     * several. It stays 0 when every item is a video, and it is sent with uploadVideo.
     */
    private int videoType;
    private MusicLoader mMusicLoader;
    /**
     * Music currently applied to the editor, kept so the next onEffectChange can remove it before
     * applying a replacement.
     */
    private EffectBean lastMusicBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_video);
        overridePendingTransition(R.anim.anim_common_bottom_dialog_in, 0);
        mScreenWidth = DensityUtils.getScreenWidth(context);
        // Registers this activity so onEventSoundTabClick receives sound effect events; onDestroy
        // unregisters it.
        Dispatcher.getInstance().register(this);
        // Main-thread handler that schedules upload retries. onDestroy removes the retry and sets
        // this to null, and upload checks for null before scheduling another.
        handler = new Handler();
        // The executor and transition handler must exist before setTransition queues its work.
        initThreadHandler();
        // getData must run first: it fills mVideoParam, mMediaInfos and mUri, which initEditor and
        // setTransition read.
        getData();
        initView();
        // The editor must exist before setTransition queues work that calls it.
        initEditor();
        setTransition();
    }


    private void initMusicData() {
        // Errors are ignored, so when the request fails no background track is applied and the
        // preview keeps its own audio.
        EditorVideoModel.getInstance().getrandomGetMusic().compose(bindToLifecycle()).subscribe(new SingleObserver<MusicInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(MusicInfo musicInfo) {
                initMusic(musicInfo);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void initMusic(MusicInfo musicInfo) {
        // Wraps the server track so MusicLoader can download it. The loader is kept in a field so
        // onDestroy can cancel the download.
        MusicFileBean music = new MusicFileBean(musicInfo.getName(), musicInfo.getSinger(), musicInfo.getId(), musicInfo.getPath());
        mMusicLoader = new MusicLoader(this);
        //音乐文件下载前
        mMusicLoader.downloadMusic(music, new FileDownloaderCallback() {
            @Override
            public void onStart(int downloadId, long soFarBytes, long totalBytes, int preProgress) {
                super.onStart(downloadId, soFarBytes, totalBytes, preProgress);
            }

            @Override
            public void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progress) {
                super.onProgress(downloadId, soFarBytes, totalBytes, speed, progress);
            }

            @Override
            public void onFinish(int downloadTotalLength, String downloadTotalLengthStr) {
                super.onFinish(downloadTotalLength, downloadTotalLengthStr);
                //下载成功设置下载下来的音乐文件path
                music.setPath(downloadTotalLengthStr);
                //保存音乐文件path
                prepareMusicInfo(music);
            }

            @Override
            public void onError(BaseDownloadTask task, Throwable e) {
                super.onError(task, e);
                //下载失败提示
                ToastUtil.showToast(context, com.aliyun.apsaravideo.music.R.string.aliyun_download_failed);
            }
        });
    }


    /**
     * Turns a downloaded track into an AUDIO_MIX effect that covers the preview, then applies it
     * through onEffectChange as if the user had chosen it.
     */
    private void prepareMusicInfo(MusicFileBean music) {
        //配乐时长，单位毫秒
        long musicEndTime;
        // Length in milliseconds: 10 s for a single item, otherwise 3 s per item. For example,
        // four photos give 3 * 1000 * 4 = 12000 ms.
        if (mMediaInfos.size() == 1) {
            musicEndTime = 10 * 1000;
        } else {
            musicEndTime = 3 * 1000 * mMediaInfos.size();
        }
        EffectInfo musicInfo = new EffectInfo();
        musicInfo.id = music.id;
        musicInfo.setPath(music.getPath());
        musicInfo.title = music.title;
        //配乐音量
        musicInfo.musicWeight = 50;
        // Music and stream ranges both start at 0 and end at musicEndTime. onEffectChange
        // multiplies these millisecond values by 1000 before passing them to the editor.
        musicInfo.startTime = 0;
        musicInfo.type = UIEditorPage.AUDIO_MIX;
        musicInfo.endTime = musicEndTime;
        musicInfo.streamStartTime = 0;
        musicInfo.streamEndTime = musicEndTime;
        onEffectChange(musicInfo);

    }

    @Override
    protected boolean needStatusBarLight() {
        return false;
    }

    private Handler handler;
    private ExecutorService executorService;
    private AlivcEditHandler alivcEditHandler;
    private Toast showToast;
    /**
     * When true, onEffectChange mixes the music at full weight 100 instead of using the effect's
     * own musicWeight.
     */
    private boolean isReplaceMusic;

    private void initThreadHandler() {
        // Transition work runs on this executor rather than on the UI thread, using threads made
        // by AlivcEditThread.
        executorService = ThreadUtil.newDynamicSingleThreadedExecutor(new AlivcEditThread());
        // Constructed on the main thread in onCreate, so this handler delivers its messages on the
        // main looper.
        alivcEditHandler = new AlivcEditHandler(this);
    }


    /**
     * Thread factory that gives each worker thread the same fixed name and changes no other thread
     * settings.
     */
    public static class AlivcEditThread implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("Edit Video Thread");
            return thread;
        }
    }

    /**
     * Holds the activity weakly so queued transition messages do not keep a finished activity
     * alive. If the activity has been collected, the message is dropped.
     */
    private static class AlivcEditHandler extends Handler {
        private WeakReference<EditorVideoActivity> reference;

        public AlivcEditHandler(EditorVideoActivity activity) {
            this.reference = new WeakReference<EditorVideoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EditorVideoActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case ADD_TRANSITION:
                    // obj carries the boxed clip index that setTransition put in the message.
                    int clipIndex = (int) msg.obj;
                    activity.addTransitionSuccess(clipIndex);
                    break;
            }
        }
    }


    private void getData() {
        // Reads the launch extras. type defaults to 1 and videoId to 0 when they are missing.
        mType = getIntent().getIntExtra("type", 1);
        mVideoId = getIntent().getLongExtra("videoId", 0);
        mVideoParam = (AliyunVideoParam) getIntent().getSerializableExtra("video_param");
        mMediaInfos = getIntent().getParcelableArrayListExtra("key_media_info");
        //拿到工程文件路径（根据素材路径，直接生成返回）
        String projectJson = getProjectJsonPath(mMediaInfos);
        // Both the editor and the cover thumbnail fetcher load the project from this file URI.
        mUri = Uri.fromFile(new File(projectJson));
        // Starts the asynchronous random-music request. The track is applied later, after its
        // download finishes.
        initMusicData();
    }


    /**
     * 根据素材生成工程配置文件
     *
     * @return 工程配置文件路径
     */
    private String getProjectJsonPath(List<MediaInfo> mediaInfos) {
        // step 1. 创建工程配置
        AliyunIImport importor = AliyunImportCreator.getImportInstance(this);
        // 设置视频参数
        importor.setVideoParam(mVideoParam);
        // step 2.添加视频源
        int count = mediaInfos.size();
        // Each item is imported according to its mime type prefix. Items that are neither video
        // nor image are skipped.
        for (int i = 0; i < count; i++) {
            MediaInfo info = mediaInfos.get(i);
            if (info.mimeType.startsWith("video")) {
                // A video clip covers duration from its own startTime. For example, start 2000 and
                // duration 5000 give the range 2000 to 7000.
                AliyunVideoClip clip = new AliyunVideoClip.Builder()
                        .source(info.filePath)
                        .startTime(info.startTime)
                        .endTime(info.startTime + info.duration)
                        .build();
                importor.addMediaClip(clip);
            } else if (info.mimeType.startsWith("image")) {
                // videoType records whether the images came as a single item (1) or as several
                // items (2).
                if (count == 1) {
                    videoType = 1;
                } else {
                    videoType = 2;
                }
                AliyunImageClip clip = new AliyunImageClip.Builder()
                        .source(info.filePath)
                        .duration(info.duration)
                        .build();
                importor.addMediaClip(clip);
            }
        }
        // step 3. 生成工程配置文件
        String path = importor.generateProjectConfigure();
        // The importer is released as soon as the configuration file is written; only the returned
        // path is kept.
        importor.release();
        return path;
    }

    /**
     * Binds the controls and sets up the template strip. Only change music, change photo, upload,
     * close and done get this activity as their click listener.
     */
    private void initView() {
        mRootView = findViewById(R.id.root_view);
        mSurfaceView = findViewById(R.id.play_view);
        mGlSurfaceContainer = findViewById(R.id.glsurface_view);
        mIvPlay = findViewById(R.id.iv_play);
        mIvPlayAnim = (AnimationDrawable) mIvPlay.getBackground();
        mTvChangeMusic = findViewById(R.id.tv_change_music);
        mTvChangeMusic.setOnClickListener(this);
        mTvChangePhoto = findViewById(R.id.tv_change_photo);
        mTvChangePhoto.setOnClickListener(this);
        mTvMusic = findViewById(R.id.tv_music);
        mTvMusic.setSelected(true);
        mTvUpload = findViewById(R.id.tv_upload);
        mTvUpload.setOnClickListener(this);
        mClTemplate = findViewById(R.id.cl_template);
        mIvClose = findViewById(R.id.iv_close);
        mTvDone = findViewById(R.id.tv_done);
        mIvClose.setOnClickListener(this);
        mTvDone.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_template);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Five fixed template images. Choosing one only records analytics events and moves the
        // selection highlight.
        Integer[] drawables = new Integer[]{R.drawable.ic_template_1, R.drawable.ic_template_2, R.drawable.ic_template_3, R.drawable.ic_template_4, R.drawable.ic_template_5};
        TemplateAdapter templateAdapter = new TemplateAdapter(R.layout.item_template, Arrays.asList(drawables));
        templateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                baiduEvent("Videogenerate_changetemplate");
                umAnalyticsEvent("Videogenerate_changetemplate");
                templateAdapter.setSelectedPosition(position);
            }
        });
        recyclerView.setAdapter(templateAdapter);

        // Showing the keyboard hides the template panel. Hiding the keyboard does not bring the
        // panel back.
        KeyboardUtils2.setVisibilityListener(this, new KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isShow) {
                if (isShow) {
                    mClTemplate.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Creates the editor on the project file, sizes the preview and starts playback when init
     * returns 0. Otherwise a failure toast is shown and playback never starts, though display
     * mode, volume and background colour are still set.
     */
    private void initEditor() {
        //创建编辑器对象
        mEditorCallback.mNeedRenderCallback = 2;
        mAliyunIEditor = AliyunEditorFactory.creatAliyunEditor(mUri, mEditorCallback);
        // The surface is resized before init binds the editor to it.
        initGlSurfaceView();
        VideoDisplayMode scaleMode = mVideoParam.getScaleMode();
        int initRet = mAliyunIEditor.init(mSurfaceView, context.getApplicationContext());
        //设置预览的画面显示模式
        mAliyunIEditor.setDisplayMode(scaleMode);
        //设置播放声音大小
        mAliyunIEditor.setVolume(mVolume);
        //设置画面背景色
        mAliyunIEditor.setFillBackgroundColor(Color.BLACK);
        if (initRet != 0) {
            showToast = FixedToastUtils.show(context, getResources().getString(R.string.aliyun_svideo_editor_init_failed));
        } else {
            mAliyunIEditor.play();
        }
    }


    /**
     * 在子线程保存特效并为每个片段添加淡入淡出转场，
     * 每添加一个转场通知主线程跳转播放。
     */
    private void setTransition() {
        // Runs on the single worker thread. Effects are saved first, then every clip index 0..n-2
        // gets a fade, and each index is posted to the main thread. There addTransitionSuccess
        // seeks to that fade.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                mAliyunIEditor.saveEffectToLocal();
                // Runs size - 1 times, one fade per boundary between items. Three items give
                // transitions at indices 0 and 1; a single item gives none.
                for (int i = 0; i < mMediaInfos.size() - 1; i++) {
                    TransitionFade fade = new TransitionFade();
                    //微秒单位，此处代表1s
                    fade.setOverlapDuration(1 * 1000 * 1000);
                    mAliyunIEditor.setTransition(i, fade);
                    Message message = new Message();
                    message.obj = i;
                    message.what = ADD_TRANSITION;
                    // Each index is posted as soon as its transition is set, so the main thread
                    // may seek several times in a row.
                    alivcEditHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Created with the field, so it exists before initEditor hands it to the editor factory. Each
     * callback that does any work posts that work to the main thread before touching views or the
     * editor.
     */
    private EditorCallBack mEditorCallback = new EditorCallBack() {

        // Counts ready callbacks. The first one never resumes playback; later ones resume it only
        // while mWaitForReady is set.
        private int readyCount = 0;

        @Override
        public void onError(int errorCode) {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    // Most codes show a message and close the screen. One code instead shows its
                    // number and starts playback again.
                    switch (errorCode) {
                        case -100002:
                            showToast = FixedToastUtils.show(context, getResources().getString(R.string.not_supported_video));
                            ((Activity) context).finish();
                            break;
                        case -100003:
                            showToast = FixedToastUtils.show(context, getResources().getString(R.string.not_supported_audio));
                            ((Activity) context).finish();
                            break;
                        case -100013:
                        case 268468231:
                            showToast = FixedToastUtils.show(context, getResources().getString(R.string.not_supported_pixel_format));
                            ((Activity) context).finish();
                            break;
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
                            // These codes share one message that shows the raw number.
                            showToast = FixedToastUtils.show(context, "错误码是" + errorCode);
                            ((Activity) context).finish();
                            break;
                        case 268447752:
                            showToast = FixedToastUtils.show(context, getResources().getString(R.string.decoder_error_interrupt));
                            ((Activity) context).finish();
                            break;
                        case 268468230:
                            showToast = FixedToastUtils.show(context, "错误码是" + errorCode);
                            // This is the only branch that keeps the screen open.
                            mAliyunIEditor.play();
                            break;
                        default:
                            showToast = FixedToastUtils.show(context, getResources().getString(R.string.play_video_error));
                            ((Activity) context).finish();
                    }
                }
            });

        }

        @Override
        public void onDataReady() {
            mSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("aaa", "onDataReady received");
                    // After a transition seek sets mWaitForReady, the next ready signal past the
                    // first resumes playback and clears the flag, so each seek causes at most one
                    // resume.
                    if (mWaitForReady && readyCount > 0) {
                        Log.d("aaa", "onDataReady resume");
                        mWaitForReady = false;
                        mAliyunIEditor.resume();
                    }
                    readyCount++;
                }
            });
        }

        @Override
        public void onEnd(int status) {
            mSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    // Restarting at the end makes the preview loop until it is paused.
                    mAliyunIEditor.replay();
                }
            });

        }

        @Override
        public void onPlayProgress(long time, long duration) {
        }

        // onTextureRender returns 0 and onCustomRender returns the texture unchanged, so neither
        // adds any rendering of its own.
        @Override
        public int onTextureRender(int textureId, int width, int height) {
            return 0;
        }

        @Override
        public int onCustomRender(int textureId, int width, int height) {
            return textureId;
        }
    };

    /**
     * Delivered on the posting thread. Removes the previous sound effect from every clip, applies
     * the new one, then restarts the preview from the beginning.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventSoundTabClick(SelectEffectSound event) {
        if (event == null) {
            return;
        }
        EffectInfo effectInfo = event.getEffectInfo();
        EffectInfo oldInfo = event.getOldInfo();
        // Sound effects are set per clip, so both loops walk every clip the editor currently
        // holds.
        List<AliyunClip> videoList = mAliyunIEditor.getSourcePartManager().getAllClips();
        int videoCount = videoList.size();
        /**
         * 特效的设置步骤
         * 1.删除之前的特效
         * 2.设置新的特效
         */
        if (oldInfo != null) {
            for (int i = 0; i < videoCount; i++) {
                mAliyunIEditor.removeAudioEffect(videoList.get(i).getId(), oldInfo.audioEffectType);
                // When the new effect is null or has id -1, the clips are left with no sound
                // effect after the removal.
                if (effectInfo != null && effectInfo.id != -1) {
                    mAliyunIEditor.audioEffect(videoList.get(i).getId(), effectInfo.audioEffectType, effectInfo.soundWeight);
                }
            }
        } else {
            //没有旧特效时直接为每个片段设置新特效
            for (int i = 0; i < videoCount; i++) {
                mAliyunIEditor.audioEffect(videoList.get(i).getId(), effectInfo.audioEffectType, effectInfo.soundWeight);
            }
        }
        // Seeking to 0 before play lets the change be heard over the whole preview.
        mAliyunIEditor.seek(0);
        mAliyunIEditor.play();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_change_photo) {
            // Change photo closes this screen without saving.
            finish();
        } else if (id == R.id.tv_change_music) {
            // Ignores the tap while the chooser is already shown.
            if (mIsShowMusic) {
                return;
            }
            // The preview pauses while the chooser is open. onCancel resumes it, and a chosen
            // track resumes it through onEffectChange.
            playingPause();
            // The chooser is created once and then reused; each opening adds it to the root view
            // again.
            if (mMusicChooser == null) {
                mMusicChooser = new MusicChooser(context);
                mMusicChooser.setOnEffectChangeListener(this);
                mMusicChooser.setOnEffectActionLister(mOnEffectActionLister);
            }
            // The editor's stream duration is divided by 1000 before the chooser gets it. For
            // example, 12000000 becomes 12000.
            long streamDuration = mAliyunIEditor.getStreamDuration() / 1000;
            mMusicChooser.setStreamDuration(streamDuration);
            //加入到跟布局
            mRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRootView.addView(mMusicChooser, mRelativeLayoutParams);
            AnimUitls.startAppearAnimY(mMusicChooser);
            mIsShowMusic = true;
        } else if (id == R.id.tv_upload) {
            baiduEvent("photo video_upload");
            // Taps that come too fast after the previous one are ignored.
            if (FastClickUtil.isFastClickActivity(EditorActivity.class.getSimpleName())) {
                return;
            }
            // The same dialog object is later reused by the retry runnable to show the failure
            // prompt.
            dialog = new UpLoadVideoDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.uploading_video)).create();
            showProgressDialog();
            // The button stays disabled while composing. Compose error, compose completion and a
            // non-zero start result each enable it again.
            mTvUpload.setEnabled(false);
            int compose = mAliyunIEditor.compose(mVideoParam, COMPOSE_PATH, new AliyunIComposeCallBack() {
                @Override
                public void onComposeError(int errorCode) {
                    // View changes from compose callbacks go through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvUpload.setEnabled(true);
                            dismissDialog();
                        }
                    });
                    LogUtil.log("Compose error, error code " + errorCode);
                }

                @Override
                public void onComposeProgress(int progress) {
                    LogUtil.log("Compose progress " + progress + "%");
                }

                @Override
                public void onComposeCompleted() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvUpload.setEnabled(true);
                        }
                    });
                    LogUtil.log("Compose complete");
                    //异步生成封面图片
                    generateCover();
                }
            });

            // A non-zero return is handled here directly: the button is enabled again and the
            // dialog is dismissed.
            if (compose != 0) {
                LogUtil.log("Compose error, error code " + compose);
                // 合成出错
                mTvUpload.setEnabled(true);
                dismissDialog();
            }
        } else if (id == R.id.tv_done || id == R.id.iv_close) {
            // Close and done only hide the template panel.
            mClTemplate.setVisibility(View.GONE);
        }


    }

    /**
     * Reads the frame at time 0 from the project at the editor's video size and writes it as a
     * JPEG to PATH_THUMBNAIL, then starts upload. On failure it only releases the fetcher and
     * dismisses the dialog.
     */
    private void generateCover() {
        AliyunIThumbnailFetcher fetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
        //指定工程文件进行抽图
        fetcher.fromConfigJson(mUri.getPath());
        //设置参数
        //裁剪模式为Mediate，代表裁剪模式为从中间裁剪。
        fetcher.setParameters(mAliyunIEditor.getVideoWidth(), mAliyunIEditor.getVideoHeight(), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.FILL, 1);
        // The array holds a single time, 0, so only the first frame is requested.
        fetcher.requestThumbnailImage(new long[]{0}, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {

            @Override
            public void onThumbnailReady(Bitmap frame, long time) {
                //将第一帧保存为封面图片
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(PATH_THUMBNAIL);
                    frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //上传封面和视频
                upload();
                //销毁获取图片实例
                fetcher.release();
            }

            @Override
            public void onError(int errorCode) {
                fetcher.release();
                dismissDialog();
            }
        });
    }


    /**
     * Chains three requests: the cover file, then the composed video, then registration with both
     * returned URLs. A failure in either file upload schedules the retry runnable after 5 s, and
     * each retry starts again from the cover.
     */
    private void upload() {
        UploadRepository.getInstance().uploadFile(new File(PATH_THUMBNAIL)).compose(bindToLifecycle()).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String coverUrl) {
                //上传封面图片地址成功
                UploadRepository.getInstance().uploadFile(new File(COMPOSE_PATH)).compose(bindToLifecycle()).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(String videoUrl) {
                        dismissDialog();
                        // Types 0, 1 and 10 register through uploadVideo and pass videoType. Any
                        // other type registers against mVideoId through uploadNewVideo.
                        if (mType == 0 || mType == 1 || mType == 10) {
                            EditorVideoModel.getInstance().uploadVideo(videoUrl, 15, coverUrl, 0, "", videoType)
                                    .compose(bindToLifecycle()).subscribe(new SingleObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(String s) {
                                    dialog.dismiss();
                                    // Posts SignalEvent on RxBus and raises the cached user's
                                    // upload count by 1.
                                    RxBus.get().post(new SignalEvent());
                                    UserInfo user = UserSession.getInstance().getUser();
                                    user.setUpload(user.getUpload() + 1);
                                    // Type 10 posts the composed file path and keeps both named
                                    // activities. Other types show the review notice and keep only
                                    // the main activity.
                                    if (mType == 10) {
                                        try {
                                            RxBus.get().post(new VideoPathEvent(COMPOSE_PATH));
                                            // Activities are looked up by class name at runtime.
                                            // If a class is missing, the exception is only printed
                                            // and no activity is finished.
                                            ActivityStack.getInstance().finishAllExceptTwo(Class.forName("com.welnetro.kelo.view.activity.MainActivity"),
                                                    Class.forName("com.welnetro.video_card_list.view.activity.UploadMyVideoActivity"));
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        EditorVideoActivity.this.toast(R.string.upload_success_waiting_verify);
                                        try {
                                            ActivityStack.getInstance().finishAllExcept(Class.forName("com.welnetro.kelo.view.activity.MainActivity"));
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed registration leaves the button enabled, so the
                                    // person can try again.
                                    mTvUpload.setEnabled(true);
                                }
                            });
                        } else {
                            EditorVideoModel.getInstance().uploadNewVideo(mVideoId, videoUrl, 15, coverUrl, 0, "")
                                    .compose(bindToLifecycle()).subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    // Same outcome as the non-10 types in the branch above, except
                                    // that the cached user's upload count is not changed.
                                    dialog.dismiss();
                                    RxBus.get().post(new SignalEvent());
                                    EditorVideoActivity.this.toast(R.string.upload_success_waiting_verify);
                                    try {
                                        ActivityStack.getInstance().finishAllExcept(Class.forName("com.welnetro.kelo.view.activity.MainActivity"));
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, throwable -> mTvUpload.setEnabled(true));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null handler means onDestroy has run, so no retry is scheduled.
                        if (handler != null) {
                            handler.postDelayed(runnable, 5000);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                if (handler != null) {
                    handler.postDelayed(runnable, 5000);
                }
            }
        });

    }

    /**
     * Upload progress dialog, built again on each upload tap. The retry runnable reuses it for the
     * failure prompt.
     */
    UpLoadVideoDialog dialog;


    /**
     * Retries made since the count was last reset. The runnable allows 6, so counting the first
     * try there are at most 7 attempts before the failure prompt.
     */
    int runCount = 0;


    /**
     * Runs on the main-thread handler 5 s after a failed upload.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the first failure posts this with runCount 0. Retries run at counts 0 through
            // 5, and the seventh failure finds runCount at 6 and shows the prompt instead.
            if (runCount < 6) {
                upload();
                runCount = runCount + 1;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        dialog.show();
                        dialog.setTitle(getResources().getString(R.string.upload_video_failed));
                        dialog.setProgressBarShow(false);
                        dialog.setOnPositiveListener(new UpLoadVideoDialog.OnPositiveListener() {
                            @Override
                            public void onConfirmClick() {
                                umAnalyticsEvent("upload_failed");
                                dialog.dismiss();
                                showProgressDialog();
                                // Confirming resets the counter, giving the user another full set
                                // of retries.
                                runCount = 0;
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
        // Volume keys move the preview volume by 5 within 0 to 100. For example, 3 minus 5 gives
        // -2, which is clamped to 0. The key is still passed to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                mVolume -= 5;
                if (mVolume < 0) {
                    mVolume = 0;
                }
                mAliyunIEditor.setVolume(mVolume);
            }
            break;
            case KeyEvent.KEYCODE_VOLUME_UP: {
                mVolume += 5;
                if (mVolume > 100) {
                    mVolume = 100;
                }
                mAliyunIEditor.setVolume(mVolume);
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Seeks one overlap length, 1,000,000, before the start of the next clip, so playback lands on
     * the new fade. A next clip starting at 3,000,000 gives a seek to 2,000,000, and a negative
     * result is clamped to 0.
     */
    private void addTransitionSuccess(int clipIndex) {
        //seek到该片段转场开始的位置进行播放
        long seekTime = mAliyunIEditor.getClipStartTime(clipIndex + 1) - 1 * 1000 * 1000;
        if (seekTime < 0) {
            seekTime = 0;
        }
        mAliyunIEditor.seek(seekTime);
        playingResume();
        // Set after the seek so that the next onDataReady past the first resumes playback.
        mWaitForReady = true;
    }

    /**
     * Applies a chosen soundtrack. A new track replaces the current one, while a mix-bar change
     * only updates the weight of the last applied track. Both paths end by restarting the preview
     * from 0.
     */
    @Override
    public void onEffectChange(EffectInfo info) {
        // Choosing music enables upload again and starts the playing indicator animation.
        mTvUpload.setEnabled(true);
        mIvPlayAnim.start();
        mTvMusic.setText(info.title);
        if (!info.isAudioMixBar) {
            // Mix and MV audio effects are both cleared before the previous track is removed and
            // the new one is applied.
            mAliyunIEditor.resetEffect(EffectType.EFFECT_TYPE_MIX);
            mAliyunIEditor.resetEffect(EffectType.EFFECT_TYPE_MV_AUDIO);
            if (lastMusicBean != null) {
                mAliyunIEditor.removeMusic(lastMusicBean);
            }
            // A new bean is built on every change and remembered, so the next change removes
            // exactly this track. Its times are multiplied by 1000; a stream range of 0 to 12000
            // gives a stream duration of 12,000,000.
            lastMusicBean = new EffectBean();
            lastMusicBean.setId(info.id);
            lastMusicBean.setPath(info.getPath());
            //如果Path是空，只认为取消配乐
            if (lastMusicBean.getPath() != null) {
                //开始时间
                lastMusicBean.setStartTime(info.startTime * 1000);
                //配乐时长，取最大值
                lastMusicBean.setDuration(Integer.MAX_VALUE);
                //配乐的startTime
                lastMusicBean.setStreamStartTime(info.streamStartTime * 1000);
                //配乐的streamDuration
                lastMusicBean.setStreamDuration((info.streamEndTime - info.streamStartTime) * 1000);
                //应用配乐
                info.mixId = mAliyunIEditor.applyMusic(lastMusicBean);
                //设置配乐音量
                lastMusicBean.setWeight(info.musicWeight);
            }
        } else {
            // For a mix-bar change no track is applied; the weight goes to the most recently
            // applied music id.
            info.mixId = mAliyunIEditor.getMusicLastApplyId();
        }

        // isReplaceMusic forces full weight 100. Otherwise the effect's own weight is used, which
        // is 50 for the track chosen automatically.
        if (isReplaceMusic) {
            mAliyunIEditor.applyMusicMixWeight(info.mixId, 100);
        } else {
            mAliyunIEditor.applyMusicMixWeight(info.mixId, info.musicWeight);
        }
        mAliyunIEditor.seek(0);
        playingResume();
    }


    /**
     * Both actions slide the chooser out, detach it and clear mIsShowMusic so it can be opened
     * again. Only cancel resumes playback here.
     */
    private OnEffectActionLister mOnEffectActionLister = new OnEffectActionLister() {
        @Override
        public void onCancel() {
            //取消时恢复播放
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
     * Has no effect when the editor is not playing.
     */
    protected void playingPause() {
        if (mAliyunIEditor.isPlaying()) {
            mAliyunIEditor.pause();
        }
    }

    /**
     * Resumes after a pause, or calls play when the editor is neither playing nor paused, for
     * example before its first start.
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

    /**
     * Tells onResume whether to resume playback. It starts true, then onPause sets it to whether
     * the editor was playing, so a paused preview stays paused after the screen returns.
     */
    private boolean isNeedResume = true;

    @Override
    protected void onStart() {
        super.onStart();
        if (mMusicChooser != null) {
            // Tells the chooser the screen is visible again; onStop sets it to false.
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
        // Read before pausing, because playingPause changes what isPlaying reports.
        isNeedResume = mAliyunIEditor.isPlaying();
        playingPause();
        // Effects are saved each time the screen is paused.
        mAliyunIEditor.saveEffectToLocal();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMusicChooser != null) {
            mMusicChooser.setVisibleStatus(false);
        }
        // Cancels any toast still showing and drops the reference.
        if (showToast != null) {
            showToast.cancel();
            showToast = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Dispatcher.getInstance().unRegister(this);
        if (handler != null) {
            // Removing the pending retry stops a delayed upload after the screen is gone. Nulling
            // the handler also stops upload failures from scheduling new retries.
            handler.removeCallbacks(runnable);
            handler = null;
        }
        if (mAliyunIEditor != null) {
            mAliyunIEditor.onDestroy();
        }
        // The drawable is detached and stopped before the reference is dropped.
        mIvPlay.setBackground(null);
        mIvPlayAnim.stop();
        mIvPlayAnim = null;
        if (mMusicLoader != null) {
            // Stops a music download that may still be running.
            mMusicLoader.cancelDownload();
        }
    }

    /**
     * Sizes the preview to the screen width at the output's aspect ratio; a 720x1280 output on a
     * 1080-pixel screen gives 1080x1920. pwScale is the long side over the short side. Under 1.5
     * the surface moves down one title height, a wider landscape output moves down two, and a tall
     * portrait output gets no new margin.
     */
    private void initGlSurfaceView() {
        if (mVideoParam == null) {
            return;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mGlSurfaceContainer.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = layoutParams;

        int outputWidth = mVideoParam.getOutputWidth();
        int outputHeight = mVideoParam.getOutputHeight();
        float pwScale = 1.0f;
        if (outputWidth >= outputHeight) {
            pwScale = outputWidth * 1.0f / outputHeight;
        } else {
            pwScale = outputHeight * 1.0f / outputWidth;
        }
        layoutParams.width = mScreenWidth;
        layoutParams.height = Math.round(outputHeight * 1.0f * mScreenWidth / outputWidth);
        layoutParams.gravity = Gravity.CENTER;
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            marginParams = new ViewGroup.MarginLayoutParams(marginParams);
        }
        if (pwScale < 1.5) {
            //宽高比小于1.5时，播放画面下移一个标题栏高度
            marginParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.alivc_svideo_title_height), 0, 0);
        } else if (outputWidth > outputHeight) {
            //横屏画面下移两个标题栏高度
            marginParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.alivc_svideo_title_height) * 2, 0, 0);
        }

        // The container's own params are set back unchanged, while the surface gets its new size
        // and margin.
        mGlSurfaceContainer.setLayoutParams(params);
        mSurfaceView.setLayoutParams(marginParams);
    }


    @Override
    public void onBackPressed() {
        // Back shows a confirmation instead of leaving at once. Only onSure finishes the screen;
        // onCancel does nothing, so editing continues.
        CommonConfirmDialog.newInstance(null, getString(R.string.video_no_save_tips), getString(R.string.cancel), getString(R.string.leave_editor)).setListener(new CommonConfirmDialog.ConfirmListener() {

            @Override
            public void onSure() {
                finish();
            }

            @Override

            public void onCancel() {

            }
        }).show(this, null);
    }

    @Override
    public void finish() {
        super.finish();

        // Exit animation paired with the slide-in animation set in onCreate.
        overridePendingTransition(0, R.anim.anim_common_bottom_dialog_out);
    }
}
