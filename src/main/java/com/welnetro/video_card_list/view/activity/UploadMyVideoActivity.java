/*
 * Shows the user's existing video in an inline player inside a card, and lets the user send it to
 * cover editing or record a replacement. onCreate builds the player, asks the presenter to
 * download the video, and subscribes to VideoPathEvent for the life of the activity. onVideoLoaded
 * plays a bean, and onVideoReady stores the local path and id; pendingCoverEdit lets a start tap
 * made before onVideoReady still open the editor later. Three flags share the playback state:
 * paused follows onPause and onResume, userPaused follows taps, and pendingPlay holds back a play
 * that was asked for while the activity was paused.
 */
package com.welnetro.video_card_list.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.demo.recorder.activity.AlivcSvideoRecordActivity;
import com.aliyun.svideo.editor.publish.CoverEditActivity;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.welnetro.video_card_list.R;
import com.welnetro.video_card_list.presenter.UploadMyVideoPresenter;
import com.welnetro.video_card_list.view.UploadVideoView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.VideoInfo;
import com.dravaren.common.event.VideoPathEvent;
import com.dravaren.common.player.AlivcQuickPlayer;
import com.dravaren.common.player.VideoSource;
import com.yizhuan.net.rxbus.RxBus;

/**
 * 上传自己视频页面
 */
@CreatePresenter(UploadMyVideoPresenter.class)
public class UploadMyVideoActivity extends BaseMvpActivity<UploadVideoView,UploadMyVideoPresenter>
                    implements  View.OnClickListener,UploadVideoView {

    /**
     * 上传视频
     */
    private TextView startButton;

    /**
     * 重新上传视频
     */
    private TextView reUploadButton;

    private CardView videoCard;

    /**
     * Inflated once. Each showVideo detaches it from any CardView parent and adds it back into
     * videoCard.
     */
    private View playerView;
    private TextureView textureView;

    private ImageView playIcon;
    private AlivcQuickPlayer player;
    private GestureDetector gestureDetector;

    private IAliyunVodPlayer.OnLoadingListener loadingListener;

    /**
     * Set by onVideoReady or by a bus event. openCoverEdit does nothing while it is empty.
     */
    private String videoPath;

    /**
     * Set when start is tapped, so that a later onVideoReady opens cover editing.
     */
    private boolean pendingCoverEdit;
    /**
     * Stays 0 until onVideoReady runs. Re-upload taps are ignored while it is 0.
     */
    private long videoId;
    /**
     * The bean from onVideoLoaded. onResume replays it when pendingPlay is set.
     */
    private VideoInfo.VideosBean video;

    /**
     * 主动暂停播放
     */
    private boolean userPaused;
    /**
     * True from onPause until onResume. It decides whether showVideo plays at once or defers.
     */
    private boolean paused;
    /**
     * 页面恢复后再播放
     */
    private boolean pendingPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_my_video);

        initPlayer();
        initViews();
        // Results come back asynchronously through onVideoReady and onVideoLoaded.
        getMvpPresenter().downloadMyVideo();
        subscribeEvents();
    }

    @SuppressLint("CheckResult")
    private void subscribeEvents(){
        // Tying the subscription to the activity lifecycle ends it with the activity, so events
        // don't reach a destroyed screen.
        RxBus.get().toObservable(VideoPathEvent.class)
                .compose(bindToLifecycle())
                .subscribe(this::handleVideoEvent);
    }

    private void handleVideoEvent(VideoPathEvent event) throws Exception{
        String url = event.getVideoPath();
        // TextUtils.isEmpty also covers null, so events with no path are dropped.
        if(!TextUtils.isEmpty(url)){
            // Clearing paused makes showVideo start the new video at once instead of setting
            // pendingPlay.
            paused = false;
            videoPath = url;
            VideoInfo.VideosBean bean = new VideoInfo.VideosBean();
            bean.setUrl(url);
            showVideo(bean);
        }
    }

    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener(){

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here keeps the touch stream coming, because onTouch returns the
            // detector's result. Without it, a single tap could never be confirmed.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Only a confirmed single tap toggles playback, so a double tap does not toggle it
            // twice.
            togglePlayback();
            return true;
        }
    };

    private void initPlayer(){
        playerView = View.inflate(context, R.layout.layout_player_view, null);
        textureView = playerView.findViewById(R.id.video_textureview);
        playIcon = (ImageView)playerView.findViewById(R.id.iv_play_icon);
        gestureDetector = new GestureDetector(context,simpleOnGestureListener);
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player draws into this texture only once it exists. Until then it has no
                // surface.
                player.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                surface.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        player = new AlivcQuickPlayer(context);
        player.setOnPreparedListener(new AlivcQuickPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Preparation counts as the end of loading for the forwarded listener, the same as
                // onLoadEnd.
                if (loadingListener!=null){
                    loadingListener.onLoadEnd();
                }
            }
        });
        player.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener(){

            @Override
            public void onLoadStart() {
                if (loadingListener!=null){
                    loadingListener.onLoadStart();
                }
            }

            @Override
            public void onLoadEnd() {
                if (loadingListener!=null){
                    loadingListener.onLoadEnd();
                }
            }

            @Override
            public void onLoadProgress(int i) {
                if (loadingListener!=null){
                    loadingListener.onLoadProgress(i);
                }
            }
        });
    }

    private void initViews() {
        mTitleBar.setTitle(R.string.upload_video);
        startButton = (TextView) findViewById(R.id.tv_start);
        startButton.setOnClickListener(this);
        videoCard = (CardView) findViewById(R.id.cv_video);
        reUploadButton = (TextView) findViewById(R.id.tv_re_upload);
        reUploadButton.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The progress dialog stays open if no path is known yet. openCoverEdit closes it only
        // when it can launch the editor.
        if (id == R.id.tv_start) {
            showProgressDialog();
            pendingCoverEdit = true;
            openCoverEdit();
        } else if (id == R.id.tv_re_upload) {
            // Re-recording needs the id that onVideoReady supplies.
            if (videoId == 0){
                return;
            }
            // Opens the recorder with the "community" entrance, 10 and this video's id as extra
            // arguments.
            AlivcSvideoRecordActivity.startRecord(this, new AliyunSnapVideoParam.Builder()
                            .setRatioMode(2)
                            .setCropMode(VideoDisplayMode.FILL)
                            .setVideoQuality(VideoQuality.SSD)
                            .setResolutionMode(3)
                            .build(),
                    "community",10,videoId);
        }
    }

    private void openCoverEdit(){
        // This check keeps the start flow waiting for onVideoReady. Until then the dialog stays up
        // and pendingCoverEdit does the retry.
        if (!TextUtils.isEmpty(videoPath)){
            dismissDialog();
            Intent intent = new Intent(this, CoverEditActivity.class);
            intent.putExtra("vidseo_path",videoPath);
            intent.putExtra("type",1);
            intent.putExtra("video_id",videoId);
            startActivity(intent);
        }
    }

    @Override
    public void onVideoReady(String path,long id) {
        videoPath = path;
        videoId = id;
        // Opens the editor only if start was tapped before the path arrived.
        if (pendingCoverEdit){
            openCoverEdit();
        }
    }

    @Override
    public void onVideoLoaded(VideoInfo.VideosBean bean) {
        video = bean;
        showVideo(bean);
    }

    /**
     * Puts the player view at index 0 so the card's other children are drawn above it. If the
     * activity is paused, playback is held in pendingPlay instead of starting in the background.
     */
    public void showVideo(VideoSource data){
        playIcon.setVisibility(View.GONE);
        userPaused = false;
        ViewParent parent = playerView.getParent();
        // Only a CardView parent is detached. The view must have no parent before addView, or
        // addView throws.
        if (parent!=null && parent instanceof CardView){
            ViewGroup view = (ViewGroup)parent;
            view.removeView(playerView);
        }
        videoCard.addView(playerView,0);
        if (!paused) {
            player.play(data);
        }else{
            pendingPlay = true;
        }
    }

    private void releasePlayer(){
        ViewParent parent = playerView.getParent();
        if (parent!=null && parent instanceof CardView){
            ViewGroup view = (ViewGroup)parent;
            view.removeView(playerView);
        }
        player.release();
    }

    /**
     * Shows the play icon and pauses whatever userPaused is, so the screen looks paused while in
     * the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        playIcon.setVisibility(View.VISIBLE);
        player.pause();
    }


    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // The icon stays visible if the user paused playback themselves before leaving.
        playIcon.setVisibility(userPaused ? View.VISIBLE : View.GONE);
        // A held-back play replays the presenter's bean. If video is still null, this falls
        // through to resume and pendingPlay stays set.
        if(pendingPlay && video != null){
            pendingPlay = false;
            player.play(video);
        }else if (!userPaused){
            player.resume();
        }
    }

    /**
     * Flips userPaused and keeps the icon and the player in step with it. Only a single tap on the
     * player calls this.
     */
    public void togglePlayback(){
        if (userPaused){
            userPaused = false;
            playIcon.setVisibility(View.GONE);
            player.resume();
        }else{
            userPaused = true;
            playIcon.setVisibility(View.VISIBLE);
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the player view, then releases the player, after the base class has torn down.
        releasePlayer();
    }
}
