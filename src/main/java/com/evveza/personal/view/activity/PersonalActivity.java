/*
 * Displays a user's video list with one player and lets the viewer shoot, import or delete the
 * video named by the launch extras. onCreate reads the extras, resolves the uid, asks the
 * presenter for video info and plays a loading GIF. The presenter answers through the PersonalView
 * callbacks: showVideoInfo rebuilds and attaches the list view, and both it and onLoadFinished
 * hide the loader after half a second. The screen button goes through status checks and, for
 * status 1, a presenter query before the options dialog opens. A FinishEvent on the bus or a
 * successful delete closes the activity, and returning from any started activity reloads the info.
 */
package com.evveza.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aliyun.demo.recorder.activity.AlivcSvideoRecordActivity;
import com.aliyun.svideo.base.AlivcSvideoEditParam;
import com.aliyun.svideo.editor.MediaActivity;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.welnetro.video_card_list.view.activity.VideoPermissionActivity;
import com.welnetro.video_card_list.view.widget.AlivcVideoListView;
import com.evveza.personal.R;
import com.evveza.personal.presenter.PersonalPresenter;
import com.evveza.personal.view.adapter.PersonalVideoAdapter;
import com.evveza.personal.view.PersonalView;
import com.dravaren.common.EventBus;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.VideoInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.event.VideoTypeEvent;
import com.dravaren.common.event.FinishEvent;
import com.dravaren.common.event.VideoPositionEvent;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.widget.dialog.DialogItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@CreatePresenter(PersonalPresenter.class)
public class PersonalActivity extends BaseMvpActivity<PersonalView, PersonalPresenter> implements View.OnClickListener, PersonalView {

    /**
     * Zero means no uid came with the intent; onCreate then uses the signed-in user's id.
     */
    private long uid = 0;
    private ImageView closeButton;
    private ImageView editButton;
    private ImageView screenButton;
    private FrameLayout contentLayout;
    private AlivcVideoListView videoListView;
    private ImageView loadingView;
    private int videoLength;
    private String videoUrl;
    private long videoId;
    private int position;
    /**
     * Launch status: 100 makes the screen button show a toast, 1 queries the presenter first, and
     * any other value, including the -1 default, opens the options dialog directly.
     */
    private int status;
    /**
     * All four must be granted before the shoot and upload items are offered; otherwise the
     * permission screen opens instead of the dialog.
     */
    private final String[] permissions = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Holds the delete item, which is rebuilt on every showVideoOptions call.
     */
    private DialogItem actionDialog = null;

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    /**
     * The extras are read back in onCreate under the same keys, including the "stuts" spelling, so
     * renaming a key here means renaming it there too. No "mUid" extra is set, so screens started
     * this way show the current user.
     */
    public static void start(Context context, String videoUrl, int videoLength, long videoId, int position, int status) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra("url", videoUrl);
        intent.putExtra("length", videoLength);
        intent.putExtra("id", videoId);
        intent.putExtra("position", position);
        intent.putExtra("stuts", status);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        videoUrl = getIntent().getStringExtra("url");
        videoLength = getIntent().getIntExtra("length", 0);
        videoId = getIntent().getLongExtra("id", 0);
        // The -1 default travels unchanged into the VideoPositionEvent posted when a delete
        // succeeds.
        position = getIntent().getIntExtra("position", -1);
        status = getIntent().getIntExtra("stuts", -1);
        uid = getIntent().getLongExtra("mUid", 0);
        if (uid == 0)
            uid = UserSession.getInstance().getCurrentUid();
        initViews();
        // The GIF starts only after the request is issued; showVideoInfo or onLoadFinished hides
        // it again.
        getMvpPresenter().loadVideoInfo(uid);
        ImageLoader.loadGif(this, R.drawable.loading, loadingView);
        subscribeEvents();
    }

    private void subscribeEvents() {
        // bindToLifecycle ends this subscription with the activity's lifecycle, so a late
        // FinishEvent cannot reach a destroyed screen.
        com.yizhuan.net.bus.RxBus.get().toObservable(FinishEvent.class)
                .compose(this.bindToLifecycle()).subscribe(new Consumer<FinishEvent>() {
            @Override
            public void accept(FinishEvent finishEvent) throws Exception {
                onFinishEvent(finishEvent);
            }
        });
    }

    private void onFinishEvent(FinishEvent finishEvent) throws Exception {
        finish();
    }

    private void initViews() {
        initStatusBar();
        closeButton = (ImageView) findViewById(R.id.iv_close);
        editButton = (ImageView) findViewById(R.id.iv_edit);
        screenButton = (ImageView) findViewById(R.id.iv_screen);
        loadingView = (ImageView) findViewById(R.id.iv_gif);
        closeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        // A zero videoId (missing extra) hides the screen button, so the replace and delete flow
        // is reachable only for an existing video.
        if (videoId == 0) screenButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == closeButton.getId()) {
            finish();
        } else if (view.getId() == editButton.getId()) {
            // Request code 100 is not checked on return; onActivityResult reloads the info after
            // any started activity returns.
            startActivityForResult(new Intent(this, PersonEditActivity.class), 100);
        } else if (view.getId() == screenButton.getId()) {
            if (status == 100){
                toast(getResources().getString(R.string.only_video_that_existing));
            } else if (status == 1){
                // The reply arrives in onReplaceResult, which either shows a toast or opens the
                // options dialog.
                getMvpPresenter().loadStatus(UserSession.getInstance().getCurrentUid());
            } else {
                showVideoOptions();
            }
        }
    }

    private void showVideoOptions() {
        actionDialog = new DialogItem(getResources().getText(R.string.delete_video).toString(), () -> deleteVideo());
        // Posted on every call, including when the permission screen opens instead of the dialog.
        EventBus.post(new VideoTypeEvent(2, videoId, 1));

        final boolean hasPermissions = com.dravaren.common.permission.PermissionHelper.hasPermissions(this, permissions);
        if (hasPermissions) {
            DialogItem recordNewVideoDialogItem = new DialogItem(getResources().getText(R.string.shot_new_video).toString(), () -> recordNewVideo());
            DialogItem uploadDialogItem = new DialogItem(getResources().getText(R.string.upload_new_video).toString(), () -> uploadNewVideo());
            // Items appear as shoot, upload, delete, followed by the cancel entry.
            List<DialogItem> dialogItems = new ArrayList<>(3);
            dialogItems.add(recordNewVideoDialogItem);
            dialogItems.add(uploadDialogItem);
            dialogItems.add(actionDialog);
            getDialogManager().showItemDialog(dialogItems, getResources().getString(R.string.cancel), false);
        } else {
            startActivity(new Intent(context, VideoPermissionActivity.class));
        }

    }

    private void deleteVideo() {
        baiduEvent("Mine_Videocard_delete");
        // A successful delete comes back through onDeleteSuccess.
        getMvpPresenter().loadRelation(UserSession.getInstance().getCurrentUid(), videoId);
    }

    private void recordNewVideo() {
        baiduEvent("Mine_Videocard_shot");
        // Record and import pass the same "community", 2, videoId, 1 arguments, so both new-video
        // paths target the current videoId.
        AlivcSvideoRecordActivity.startRecord(PersonalActivity.this, new AliyunSnapVideoParam.Builder()
                .setRatioMode(2)
                .setCropMode(VideoDisplayMode.FILL)
                .setVideoQuality(VideoQuality.SSD)
                .setResolutionMode(3).build(),
                "community", 2, videoId, 1);
    }

    private void uploadNewVideo() {
        baiduEvent("Mine_Videocard_upload");
        MediaActivity.startImport(PersonalActivity.this, new AlivcSvideoEditParam.Build()
                        .setRatio(2)
                        .setCropMode(VideoDisplayMode.FILL)
                        .setVideoQuality(VideoQuality.SSD)
                        .setResolutionMode(3)
                        .setHasTailAnimation(true)
                        .setEntrance("community")
                        .setIsOpenCrop(true)
                        .build()
                , 2, videoId, 1);
    }

    @Override
    public void showVideoInfo(VideoInfo videoInfo) {
        // The loader is scheduled to hide before any checks, so it goes away even when this call
        // returns early.
        hideLoadingDelayed();
        // The previous list view is paused and detached first, so only one list and its player
        // stay active after a reload.
        if (videoListView != null) {
            videoListView.pause();
            if (contentLayout != null) contentLayout.removeView(videoListView);
        }
        videoListView = new AlivcVideoListView(this);
        PersonalVideoAdapter adapter = new PersonalVideoAdapter(R.layout.item_personal);
        List<VideoInfo.VideosBean> videos = videoInfo.getVideos();
        // A launch URL replaces whatever the server returned: if three videos came back and a URL
        // was passed, the list ends up with one bean built from videoUrl and videoLength. clear()
        // empties the list object taken from videoInfo itself.
        if (videoUrl != null) {
            if (videos == null) {
                videos = new ArrayList<>();
            }
            videos.clear();
            VideoInfo.VideosBean videosBean = new VideoInfo.VideosBean();
            videosBean.setUrl(videoUrl);
            videosBean.setLength(videoLength);
            videos.add(videosBean);
        }
        // With no URL and no videos, the method stops here; the new list view stays detached and
        // the previous one has already been removed.
        if(videos == null) return;
        // Each item gets the owner's user info and tag so the adapter can render them per row.
        for (VideoInfo.VideosBean bean : videos) {
            bean.setUserInfo(videoInfo.getUserInfo());
            bean.setMyTag(videoInfo.getMyTag());
        }
        adapter.addData(videos);
        videoListView.setAdapter(adapter);
        videoListView.setVisibility(View.VISIBLE);
        videoListView.setPlayerCount(1);
        // contentLayout is looked up only here, so it is null until the first successful call,
        // which is why the removal above checks it.
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        contentLayout.addView(videoListView);
    }

    // 延迟半秒后隐藏加载动画
    private void hideLoadingDelayed() {
        // delay() emits on a background scheduler by default; observeOn brings the callback back
        // to the main thread before views are touched.
        Single.just(Integer.valueOf(0))
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        hideLoading(integer);
                    }
                })
                .subscribe();
    }

    private void hideLoading(Integer integer) throws Exception {
        // Clearing the drawable stops the GIF before the view is hidden.
        loadingView.setImageResource(0);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinished() {
        hideLoadingDelayed();
    }

    @Override
    public void onDeleteSuccess() {
        com.yizhuan.net.bus.RxBus.get().post(new VideoPositionEvent(position));
        finish();
    }

    @Override
    public void onReplaceResult(boolean canReplace) {
        // A true result shows the cannot-replace toast; false opens the options dialog.
        if (canReplace){
            toast(getResources().getString(R.string.you_can_not_replace));
        } else {
            showVideoOptions();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list view is null until the first showVideoInfo, so resume and pause only forward
        // once it exists.
        if (videoListView != null)
            videoListView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoListView != null)
            videoListView.pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, including a cancelled edit.
        getMvpPresenter().loadVideoInfo(uid);
    }
}
