/*
 * Plays a fixed sample video in an inline player inside a card, and offers two buttons that open
 * the media importer or the recorder. onCreate builds the player and views, then creates a bean
 * holding the sample URL and plays it. Three flags share the playback state: paused follows
 * onPause and onResume, userPaused follows single taps on the player, and pendingPlay holds a play
 * that was asked for while paused until onResume. The activity uses the base class with no
 * presenter of its own and does not handle any result from the screens it opens.
 */
package com.welnetro.video_card_list.view.activity;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import androidx.cardview.widget.CardView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.demo.recorder.activity.AlivcSvideoRecordActivity;
import com.aliyun.svideo.base.AlivcSvideoEditParam;
import com.aliyun.svideo.editor.MediaActivity;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.welnetro.video_card_list.R;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.bean.VideoInfo;
import com.dravaren.common.player.AlivcQuickPlayer;
import com.dravaren.common.player.VideoSource;

@Deprecated
public class UploadVideoActivity extends BaseMvpActivity
                    implements  View.OnClickListener{

    private TextView shotButton;
    private TextView uploadButton;
    private CardView videoCard;
    private View playerView;
    private TextureView textureView;

    /**
     * Sits inside the inflated player view. Its visibility shows whether playback is paused.
     */
    private ImageView playIcon;
    private AlivcQuickPlayer player;
    private GestureDetector gestureDetector;

    private IAliyunVodPlayer.OnLoadingListener loadingListener;


    /**
     * 主动暂停播放
     */
    private boolean userPaused;
    /**
     * True from onPause until onResume. showVideo reads it to choose between playing now and
     * deferring.
     */
    private boolean paused;
    /**
     * 页面恢复后再播放
     */
    private boolean pendingPlay;

    /**
     * Kept in a field because onResume replays this bean when pendingPlay is set.
     */
    private VideoInfo.VideosBean video;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        initPlayer();
        initViews();
        // Built before showVideo so that a deferred play finds the same bean in onResume.
        video = new VideoInfo.VideosBean();
        video.setUrl("https://media.example/shipinshili2(1).mp4?imageslim");
        showVideo(video);
    }

    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener(){

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true keeps the touch stream coming to the detector, which it needs to
            // confirm a single tap.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Only a confirmed single tap toggles, so a double tap is not read as two toggles.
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
                // The player has no surface to draw into until this callback runs.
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
                // Preparation is forwarded as the end of loading, the same as onLoadEnd.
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
        player.setMode(1);
    }

    private void initViews() {
        mTitleBar.setTitle(R.string.upload_video);
        videoCard = (CardView)findViewById(R.id.cv_video);
        uploadButton = (TextView) findViewById(R.id.tv_upload);
        uploadButton.setOnClickListener(this);
        shotButton = (TextView)findViewById(R.id.tv_shot);
        shotButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_upload) {
            // Import and record are given the same ratio, crop mode, quality and resolution
            // values. Import also turns on tail animation and cropping.
            MediaActivity.startImport(this, new AlivcSvideoEditParam.Build()
                    .setRatio(2)
                    .setCropMode(VideoDisplayMode.FILL)
                    .setVideoQuality(VideoQuality.SSD)
                    .setResolutionMode(3)
                    .setHasTailAnimation(true)
                    .setEntrance("community")
                    .setIsOpenCrop(true)
                    .build());
        } else if (i == R.id.tv_shot) {
            AlivcSvideoRecordActivity.startRecord(this, new AliyunSnapVideoParam.Builder()
                            .setRatioMode(2)
                            .setCropMode(VideoDisplayMode.FILL)
                            .setVideoQuality(VideoQuality.SSD)
                            .setResolutionMode(3)
                            .build(),
                    "community");
        }
    }

    /**
     * Inserts the player view at index 0, under the card's other children. While paused it only
     * sets pendingPlay, and does not start playback.
     */
    public void showVideo(VideoSource data){
        playIcon.setVisibility(View.GONE);
        userPaused = false;
        ViewParent parent = playerView.getParent();
        // Only a CardView parent is detached. This keeps addView from failing on a view that
        // already has a parent.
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

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        playIcon.setVisibility(View.VISIBLE);
        // Pauses whatever userPaused is. onResume then decides whether to resume.
        player.pause();
    }


    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // If the user had paused, the icon stays visible from onPause, and the next branch does
        // not resume.
        if (!userPaused) {
            playIcon.setVisibility(View.GONE);
        }
        // A held-back play always replays the video field, whatever bean was passed to the
        // showVideo call that set the flag.
        if(pendingPlay){
            pendingPlay = false;
            player.play(video);
        }else if (!userPaused){
            player.resume();
        }
    }

    /**
     * Flips userPaused and keeps the icon and the player in step with it.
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
        // Detaches the player view and releases the player after the base class teardown.
        releasePlayer();
    }
}
