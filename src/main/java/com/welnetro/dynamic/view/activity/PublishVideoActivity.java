/*
 * Lets the user compose either a video post or an image-album post, with a title, an introduction,
 * an emoticon panel, a media picker and a save-as-draft prompt when leaving. publishType selects
 * the mode: 0 is video and 1 is album. It comes from the "type" extra, or from the work type of a
 * DynamicInfo passed under "info" when reopening a draft. Video state lives in videoPath,
 * coverPath and videoLength; album state lives in imageUrls (every shown image), remoteImageUrls
 * (its https entries) and localMedia (picker items for local files), which picker and preview
 * results keep in step. Both Next and save-draft go through buildDynamicInfo, which writes into
 * the shared PublishDynamicInfo instance that onCreate fills and onDestroy clears.
 */
package com.welnetro.dynamic.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.editor.publish.CoverEditActivity;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.presenter.PublishPresenter;
import com.welnetro.dynamic.view.PartitionView;
import com.welnetro.dynamic.view.adapter.ImageAdapter;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.expand.utils.Glide4Engine;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.PartitionAndChannelBean;
import com.dravaren.common.bean.PublishDynamicInfo;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.manager.HttpClient;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.event.DynamicInfoEvent;
import com.dravaren.common.glide.GlideApp;
import com.dravaren.common.photo.PreviewPhotoActivity;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.dravaren.common.widget.dialog.DialogButton;
import com.yizhuan.net.rxbus.RxBus;
import com.yizhuan.xchat_android_library.ImmersiveUtils;
import com.yizhuan.xchat_android_library.utils.json.JsonUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.NumberParser;
import com.yizhuan.xchat_android_library.utils.DateUtils;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.keyboard.KeyboardUtils2;
import com.yizhuan.xchat_android_library.utils.file.BitmapFileUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布视频 & 图集
 */
@CreatePresenter(PublishPresenter.class)
public class PublishVideoActivity extends BaseMvpActivity<PartitionView, PublishPresenter> implements View.OnClickListener, PartitionView
        , IEmoticonSelectedListener {
    private TextView nextButton;
    private EditText titleInput;
    private TextView titleCountView;
    private EditText introInput;
    private TextView introCountView;
    private ImageView videoCoverView;
    private ImageView deleteVideoButton;
    private ImageView playVideoButton;
    private TextView modifyCoverView;
    private RecyclerView imageListView;

    private ImageView voiceButton;
    private ImageView cameraButton;
    private ImageView keyboardButton;
    private EmoticonPickerView emoticonPickerView;
    /**
     * 0 means video and 1 means image album. It is set once in onCreate, and layout, validation,
     * picker setup and buildDynamicInfo all branch on it.
     */
    private int publishType;

    /**
     * Requested once from initViews through checkPermission; the grant callback is an empty
     * method.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Local path or https URL of the chosen video. Null means no video, which Next and save-draft
     * both reject in video mode.
     */
    private String videoPath;
    /**
     * Cover image path, taken from the draft, from a saved first video frame, or from the cover
     * editor or album result under request code 21.
     */
    private String coverPath;
    /**
     * Duration in milliseconds; buildDynamicInfo stores it as whole seconds.
     */
    private long videoLength;
    /**
     * True while the keyboard button shows the emoji icon, so the next tap hides the IME and opens
     * the emoticon picker.
     */
    private boolean emoticonVisible = true;
    private ImageAdapter imageAdapter;
    private DynamicInfo dynamicInfo;
    /**
     * Every image in display order and the adapter's data. After a picker result the remote https
     * entries come first, followed by the local picks.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * The https subset of imageUrls. It is prefixed to picker results, and it lowers the picker's
     * selection cap so the total stays at 20.
     */
    private List<String> remoteImageUrls = new ArrayList<>();

    /**
     * Picker items for local images. They are passed back as the preselection so the picker
     * reopens with them ticked, and they are indexed after the remote entries when one is removed.
     */
    private ArrayList<Item> localMedia;

    /**
     * onCreate reads the draft under the "info" key. Callers that pass no info get publishType
     * from the "type" extra, which defaults to 0 (video).
     */
    public static void start(Context context, DynamicInfo dynamicInfo) {
        Intent intent = new Intent(context, PublishVideoActivity.class);
        intent.putExtra("info", dynamicInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        publishType = getIntent().getIntExtra("type", 0);
        dynamicInfo = (DynamicInfo) getIntent().getSerializableExtra("info");
        if (dynamicInfo != null) {
            // Work type 2 maps to album mode and any other value maps to video. This mirrors
            // buildDynamicInfo, which writes 2 for albums and 3 for videos.
            publishType = dynamicInfo.getWorkType() == 2 ? 1 : 0;
            // Stores the draft in the shared holder so buildDynamicInfo later edits this same
            // object, including its create time.
            PublishDynamicInfo.getInstance().setDynamicInfo(dynamicInfo);
        }
        // initViews must run before fillFromInfo, because filling needs the views and the
        // imageAdapter that initImageList creates.
        initViews();

        fillFromInfo();

        observeFinishEvent();

        showDraftTip();
    }

    /**
     * Fills the form from a reopened draft and does nothing for a new post. In album mode the
     * image list is rebuilt; in video mode the cover is shown, and a remote video is downloaded
     * first.
     */
    private void fillFromInfo() {
        if (dynamicInfo != null) {
            titleInput.setText(dynamicInfo.getTitle());
            introInput.setText(dynamicInfo.getSummary());
            if (publishType == 1) {
                String imageUrlsJson = dynamicInfo.getImageUrls();
                if (!TextUtils.isEmpty(imageUrlsJson)) {
                    // The JSON string field takes priority; the plain getImageUrl list is used
                    // only when the JSON is empty.
                    imageUrls = JsonUtils.fromJson(imageUrlsJson, new TypeToken<List<String>>() {
                    });
                    if (localMedia == null) {
                        localMedia = new ArrayList<>();
                    }
                    for (int i = 0; i < imageUrls.size(); i++) {
                        String url = imageUrls.get(i);
                        // Any entry not starting with "https" is treated as a local file path.
                        if (!url.startsWith("https")) {
                            File file = new File(url);
                            if (!file.exists()) {
                                PublishVideoActivity.this.toast("文件已过期或已被清理");
                                // Removing the entry and stepping i back keeps the next entry from
                                // being skipped. For example, with [a, b] where a is missing, a is
                                // removed, i goes to -1 and then 0, and b is read.
                                imageUrls.remove(i);
                                i--;
                                continue;
                            }
                            // Local files are wrapped as picker items. A null result is skipped,
                            // so localMedia can hold fewer items than there are local entries.
                            Item m = PathUtils.toItem(context, file);
                            if (m != null) {
                                localMedia.add(m);
                            }
                        } else {
                            remoteImageUrls.add(url);
                        }
                    }
                } else {
                    // Without JSON, the draft's list is displayed and its entries are all copied
                    // into remoteImageUrls as a separate list.
                    imageUrls = dynamicInfo.getImageUrl();
                    remoteImageUrls = new ArrayList<>(dynamicInfo.getImageUrl());
                }

                imageAdapter.setNewData(imageUrls);
            } else {
                videoCoverView.setVisibility(View.VISIBLE);
                deleteVideoButton.setVisibility(View.VISIBLE);
                playVideoButton.setVisibility(View.VISIBLE);
                modifyCoverView.setVisibility(View.VISIBLE);
                videoPath = dynamicInfo.getVideoUrl();
                coverPath = dynamicInfo.getCover();
                // First reads the length field as seconds, the form buildDynamicInfo writes. For
                // example, "75" gives 75000 ms.
                videoLength = NumberParser.parseLong(dynamicInfo.getVideoLengthName()) * 1000L;
                ImageLoader.loadRoundedImage(context, coverPath, videoCoverView, 5.0F);
                if (videoPath.startsWith("https")) {
                    //远程视频需要先下载到本地
                    try {
                        // For a remote video the field is read as "h:m:s": "0:01:15" gives (0 + 60
                        // + 15) * 1000 = 75000 ms. With fewer than three parts, split[2] throws,
                        // and the catch keeps the value from the line above.
                        String videoLength = dynamicInfo.getVideoLengthName();
                        String[] split = videoLength.split(":");
                        int hour = NumberParser.parseInteger(split[0]);
                        int min = NumberParser.parseInteger(split[1]);
                        int sec = NumberParser.parseInteger(split[2]);
                        this.videoLength = (long) (hour * 3600 + min * 60 + sec) * 1000;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog cannot be dismissed by the user. Only onVideoDownloaded or
                    // onVideoDownloadFailed closes it, so the form can't be used while the
                    // download is still running.
                    getDialogManager().showProgressDialog(this, getString(R.string.waiting), false);
                    // The download goes to a timestamp-named .mp4 under the cache directory, and
                    // mkdirs makes sure the parent folder exists first.
                    String localPath = BasicConfig.INSTANCE.getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp4";
                    new File(localPath).getParentFile().mkdirs();
                    // The stream is bound to the activity lifecycle. videoPath switches to the
                    // local file only on completion; until then it still holds the https URL.
                    HttpClient.getInstance().download(videoPath, localPath)
                            .compose(bindToLifecycle())
                            .doOnComplete(() -> onVideoDownloaded(localPath))
                            .subscribe(this::ignoreResult, this::onVideoDownloadFailed);
                }
            }
        }
    }

    /**
     * Runs on download completion and swaps videoPath to the downloaded file, then closes the
     * blocking progress dialog.
     */
    private void onVideoDownloaded(String s) throws Exception {
        videoPath = s;
        PublishVideoActivity.this.dismissDialog();
    }

    /**
     * Closes the progress dialog and shows a toast. videoPath keeps the remote URL in this case.
     */
    private void onVideoDownloadFailed(Throwable e) {
        e.printStackTrace();
        PublishVideoActivity.this.dismissDialog();
        PublishVideoActivity.this.toast("视频下载失败");
    }

    /**
     * onNext handler for the download stream; the real work is done in doOnComplete.
     */
    private void ignoreResult(Object result) {
    }

    @Override
    protected void onLeftClickListener() {
        onBackPressed();
    }

    /**
     * Shows a hint at most once per calendar day per user, and only in video mode. It compares now
     * with the stored timestamp, then stores now before showing the toast.
     */
    private void showDraftTip() {
        long uid = UserSession.getInstance().getCurrentUid();
        if (publishType == 0 && !DateUtils.isSameDay(System.currentTimeMillis(), PreferenceCache.getDynamicPublishTips(uid))) {
            PreferenceCache.setDynamicPublishTips(uid, System.currentTimeMillis());
            toast("点击“设置-网页端发布”，长视频上传更快哦~");
        }
    }

    @SuppressLint("CheckResult")
    private void observeFinishEvent() {
        RxBus.get()
                .toObservable(DynamicInfoEvent.class)
                .compose(bindToLifecycle())
                .subscribe(dynamicInfoEvent -> onFinishEvent(dynamicInfoEvent));
    }

    private void onFinishEvent(DynamicInfoEvent event) throws Exception {
        finish();
    }

    private void initViews() {
        ImmersiveUtils.setImmersive(this);
        mTitleBar.setTitle(publishType == 0 ? "发布视频" : "发布图集");
        nextButton = findViewById(R.id.tv_next);
        titleInput = findViewById(R.id.et_title);
        titleCountView = findViewById(R.id.tv_title_count);
        introInput = findViewById(R.id.et_introduction);
        introCountView = findViewById(R.id.tv_introduction_count);
        videoCoverView = findViewById(R.id.iv_video_cover);
        deleteVideoButton = findViewById(R.id.iv_delete_video);
        playVideoButton = findViewById(R.id.iv_play_video);
        modifyCoverView = findViewById(R.id.tv_modify_cover);
        imageListView = findViewById(R.id.rv_image);

        voiceButton = findViewById(R.id.iv_voice);
        cameraButton = findViewById(R.id.iv_camera);
        keyboardButton = findViewById(R.id.iv_keyboard);
        emoticonPickerView = findViewById(R.id.emoticon_picker_view);

        if (publishType == 1) {
            imageListView.setVisibility(View.VISIBLE);
            initImageList();
        } else {
            // In video mode the cover view is sized 16:9 to the screen width. For example, a width
            // of 1080 gives 1080 / 16 * 9 = 607.5, truncated to 607 px.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoCoverView.getLayoutParams();
            int scw = DensityUtils.getScreenWidth(context);
            layoutParams.height = (int) ((scw / 16f) * 9);
            videoCoverView.setLayoutParams(layoutParams);
        }

        voiceButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        videoCoverView.setOnClickListener(this);
        deleteVideoButton.setOnClickListener(this);
        modifyCoverView.setOnClickListener(this);

        cameraButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);

        titleInput.addTextChangedListener(new TextWatcher() {

            // Captured in onTextChanged so that afterTextChanged converts only the newly inserted
            // range into emoticon spans.
            private int replaceStart;
            private int replaceCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                replaceStart = start;
                replaceCount = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(context, s, replaceStart, replaceCount);

                // Trims from the cursor backwards until the text is at most 40 chars. For 42 chars
                // with the cursor at 10, chars 9 and 8 are deleted and the cursor ends at 8. The
                // watcher is detached during the deletes so they don't re-enter it, and trimming
                // stops at the start if the cursor reaches 0.
                int editEnd = titleInput.getSelectionEnd();
                titleInput.removeTextChangedListener(this);
                while (s.toString().length() > 40 && editEnd > 0) { // 超出长度则截断
                    s.delete(editEnd - 1, editEnd);
                    editEnd--;
                }
                titleInput.setSelection(editEnd);
                titleInput.addTextChangedListener(this);
                // The counter shows the length after trimming, for example "40/40".
                titleCountView.setText(String.format("%s/40", s.length()));
            }
        });

        introInput.addTextChangedListener(new TextWatcher() {

            private int replaceStart;
            private int replaceCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                replaceStart = start;
                replaceCount = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(context, s, replaceStart, replaceCount);

                int editEnd = introInput.getSelectionEnd();
                introInput.removeTextChangedListener(this);
                // Same backward trimming from the cursor as the title, with a limit of 250 chars.
                while (s.toString().length() > 250 && editEnd > 0) { // 超出长度则截断
                    s.delete(editEnd - 1, editEnd);
                    editEnd--;
                }
                introInput.setSelection(editEnd);
                introInput.addTextChangedListener(this);
                introCountView.setText(String.format("%s/250", s.length()));
            }
        });

        // Only the keyboard opening is handled; a closing keyboard leaves the emoticon panel as it
        // is.
        KeyboardUtils2.observeKeyboard(this, isOpen -> onKeyboardVisibilityChanged(isOpen));

        checkPermission(PublishVideoActivity::onPermissionsGranted
                , R.string.ask_again, permissions);
    }

    private void onKeyboardVisibilityChanged(boolean isOpen) {
        if (isOpen) {
            //键盘打开，隐藏表情面板
            emoticonPickerView.setVisibility(View.GONE);
        }
    }

    /**
     * Three-column grid. The adapter starts with null data and is filled by fillFromInfo or by
     * picker and preview results.
     */
    private void initImageList() {
        imageListView.setLayoutManager(new GridLayoutManager(context, 3));
        imageAdapter = new ImageAdapter(R.layout.item_publish_image, null);
        imageAdapter.setOnItemClickListener((adapter, view, position) -> onImageItemClick(adapter, view, position));

        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> onImageRemoveClick(adapter, view, position));
        imageListView.setAdapter(imageAdapter);
    }

    private void onImageItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the preview on the tapped image with the whole current list.
        PreviewPhotoActivity.startForResult(PublishVideoActivity.this, (ArrayList) imageUrls, position, true);
    }

    /**
     * Maps the position first into remoteImageUrls, then into localMedia offset by the remote
     * count, since picker results put remote entries first. With 2 remote and 3 local images,
     * position 3 removes localMedia index 1. Any exception is caught, and the camera is re-enabled
     * because the list is now below its cap.
     */
    private void onImageRemoveClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            if (position < remoteImageUrls.size()) {
                remoteImageUrls.remove(position);
            } else if (position < imageUrls.size()) {
                localMedia.remove(position - remoteImageUrls.size());
            }
            imageAdapter.remove(position);
            cameraButton.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_next) {
            // A non-blank title is required, then a video in video mode or at least one image in
            // album mode.
            if (TextUtils.isEmpty(titleInput.getText().toString().trim())) {
                PublishVideoActivity.this.toast("请输入标题");
                return;
            }
            if (publishType == 0) {
                if (videoPath == null) {
                    PublishVideoActivity.this.toast("请上传视频");
                    return;
                }
            } else if (publishType == 1) {
                if (imageUrls.isEmpty()) {
                    PublishVideoActivity.this.toast("请上传图片");
                    return;
                }
            }

            // Writes the form into the shared draft before opening the second step, which receives
            // only publishType.
            buildDynamicInfo();

            PublishVideoSecondStepActivity.start(context, publishType);
        } else if (i == R.id.iv_video_cover) {
            // Plays whatever videoPath holds, which may be the remote URL while a download is
            // still running.
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("videoUrl", videoPath);
            startActivity(intent);
        } else if (i == R.id.tv_modify_cover) {
            // Offers two cover sources: frame capture in the cover editor, or one image from the
            // album. Both return under request code 21.
            List<DialogButton> dialogButtons = new ArrayList<>(2);
            DialogButton dialogButton1 = new DialogButton("视频截取", () -> openCoverEditor());

            DialogButton dialogButton2 = new DialogButton("相册选择", () -> openAlbum());

            dialogButtons.add(dialogButton1);
            dialogButtons.add(dialogButton2);
            getDialogManager().showCommonPopupDialog(dialogButtons, "取消", false);
        } else if (i == R.id.iv_camera) {
            if (publishType == 0) {
                // Video pick: a single video under request code 12. onActivityResult tells it
                // apart from image picks by the returned mime type.
                Matisse.from(this)
                        .choose(MimeType.ofVideo()) // 选择类型
                        .showSingleMediaType(true)
                        .spanCount(4)
                        .countable(true)
                        .maxSelectable(1)
                        .originalEnable(false)
                        .maxOriginalSize(10)
                        .imageEngine(new Glide4Engine()) // 图片载入引擎
                        .selectedItems((ArrayList<Item>) null)
                        .mode(3)
                        .forResult(12); // 请求码
            } else {
                // The image cap is 20 minus the remote images, so 5 remote images allow 15 more.
                // The existing localMedia are preselected, and the result replaces them entirely.
                Matisse.from(this)
                        .choose(MimeType.ofImage()) // 选择类型
                        .showSingleMediaType(true)
                        .spanCount(4)
                        .countable(true)
                        .maxSelectable(20 - remoteImageUrls.size())
                        .originalEnable(false)
                        .maxOriginalSize(10)
                        .imageEngine(new Glide4Engine()) // 图片载入引擎
                        .selectedItems(localMedia)
                        .mode(2)
                        .forResult(12); // 请求码
            }

        } else if (i == R.id.iv_keyboard) {
            // Toggles between the keyboard and the emoticon panel. The 200 ms delay lets the
            // keyboard close before the panel appears.
            if (emoticonVisible) {
                keyboardButton.setImageResource(R.drawable.ic_keyboard);
                hideIME();
                emoticonPickerView.postDelayed(() -> showEmojiPicker(), 200);
                emoticonVisible = false;
            } else {
                keyboardButton.setImageResource(R.drawable.ic_emoji_dynamic);
                emoticonPickerView.setVisibility(View.GONE);
                showIME(getCurrentFocus());
                emoticonVisible = true;
            }
        } else if (i == R.id.iv_delete_video) {
            // Clears the video so the form counts as having none. The camera is re-enabled because
            // picking a video disabled it.
            videoPath = null;
            videoCoverView.setVisibility(View.GONE);
            playVideoButton.setVisibility(View.GONE);
            deleteVideoButton.setVisibility(View.GONE);
            modifyCoverView.setVisibility(View.GONE);
            cameraButton.setEnabled(true);
        }
    }

    /**
     * The editor's result comes back under request code 21 with a "thumbnail" extra, read in
     * onActivityResult.
     */
    private void openCoverEditor() {
        Intent intent = new Intent(context, CoverEditActivity.class);
        intent.putExtra("vidseo_path", videoPath);
        intent.putExtra("type", 2);
        startActivityForResult(intent, 21);
    }

    /**
     * Single-image pick for the cover. It shares request code 21 with the editor, so its result is
     * read from the same "thumbnail" extra.
     */
    private void openAlbum() {
        Matisse.from(this)
                .choose(MimeType.ofImage()) // 选择类型
                .showSingleMediaType(true)
                .spanCount(4)
                .countable(true)
                .maxSelectable(1)
                .originalEnable(false)
                .maxOriginalSize(10)
                .imageEngine(new Glide4Engine()) // 图片载入引擎
                .selectedItems((ArrayList<Item>) null)
                .mode(4)
                .forResult(21);
    }

    /**
     * Run with a delay from the keyboard toggle, after the IME has been hidden.
     */
    private void showEmojiPicker() {
        emoticonPickerView.setVisibility(View.VISIBLE);
        emoticonPickerView.show(this);
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {

    }

    @Override
    public void onEmojiSelected(String key) {
        // The target is the title when it has focus, otherwise the introduction. With nothing
        // focused the key is dropped.
        if (getCurrentFocus() == null) return;
        if (getCurrentFocus().getId() == R.id.et_title) {
            Editable mEditable = titleInput.getText();
            // "/DEL" is sent as a delete key press, so it goes through the normal key handling and
            // the length watcher.
            if (key.equals("/DEL")) {
                titleInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL));
            } else {
                int start = titleInput.getSelectionStart();
                int end = titleInput.getSelectionEnd();
                // Negative selection bounds are clamped to 0, so a missing selection (-1) inserts
                // at the start; any selected text is replaced by the key.
                start = (start < 0 ? 0 : start);
                end = (end < 0 ? 0 : end);
                mEditable.replace(start, end, key);
            }
        } else {
            Editable mEditable = introInput.getText();
            if (key.equals("/DEL")) {
                introInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL));
            } else {
                int start = introInput.getSelectionStart();
                int end = introInput.getSelectionEnd();
                start = (start < 0 ? 0 : start);
                end = (end < 0 ? 0 : end);
                mEditable.replace(start, end, key);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case 12: {
                    String mimeType = Matisse.obtainMimeTypeResult(data);
                    List<String> fileUris = Matisse.obtainPathResult(data);
                    // Request 12 serves both pickers, and the returned mime type decides whether
                    // this is a video or an image result.
                    if ("video".equals(mimeType)) {
                        videoLength = Matisse.obtainVideoLengthResult(data);
                        deleteVideoButton.setVisibility(View.VISIBLE);
                        playVideoButton.setVisibility(View.VISIBLE);
                        modifyCoverView.setVisibility(View.VISIBLE);
                        videoPath = fileUris.get(0);

                        // Loads frame 0 of the video. The transformation returns the bitmap
                        // unchanged, and its disk cache key is the package name plus a fixed
                        // suffix.
                        RequestOptions options = RequestOptions.frameOf(0L).set(VideoDecoder.FRAME_OPTION, 3).transform(new BitmapTransformation() {
                            @Override
                            public void updateDiskCacheKey(MessageDigest messageDigest) {
                                try {
                                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes(StandardCharsets.UTF_8));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                                return toTransform;
                            }
                        });
                        // Stops before starting the frame load if the activity has already been
                        // destroyed.
                        if (PublishVideoActivity.this.isDestroyed()) {
                            return;
                        }

                        GlideApp.with(context)
                                .asBitmap()
                                .load(videoPath)
                                .dontAnimate()
                                .apply(options)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        videoCoverView.setVisibility(View.VISIBLE);
                                        try {
                                            // The frame is saved as a timestamped PNG in the image
                                            // directory. coverPath changes only if saving
                                            // succeeds; on failure the earlier cover stays.
                                            String imgPath = BasicConfig.INSTANCE.getImageDir().getAbsolutePath() + "/videoCover" + System.currentTimeMillis() + ".png";
                                            BitmapFileUtils.saveBitmap(resource, imgPath);
                                            coverPath = imgPath;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Checked again because the frame arrives asynchronously,
                                        // possibly after the activity is gone.
                                        if (PublishVideoActivity.this.isDestroyed()) {
                                            return;
                                        }
                                        GlideApp.with(context)
                                                .load(resource)
                                                .transform(new RoundedCorners(DensityUtils.dip2px(context, 5.0F)))
                                                .into(videoCoverView);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });

                        // Only one video is allowed, so the camera stays off until the video is
                        // deleted.
                        cameraButton.setEnabled(false);
                    } else {
                        // The picker returns all chosen local items, preselected ones included, so
                        // the list is rebuilt as remote plus local. Remote [r1] and picked [l1,
                        // l2] give [r1, l1, l2].
                        localMedia = Matisse.obtainItemResult(data);
                        fileUris.addAll(0, remoteImageUrls);

                        imageUrls.clear();
                        imageUrls.addAll(fileUris);

                        imageAdapter.setNewData(imageUrls);
                        // The camera is disabled only when the list holds exactly 20 images.
                        if (imageUrls.size() == 20) {
                            cameraButton.setEnabled(false);
                        }
                    }
                    break;
                }
                case 21: {
                    //封面选择返回
                    coverPath = data.getStringExtra("thumbnail");
                    ImageLoader.loadRoundedImage(context, coverPath, videoCoverView, 5.0F);
                    break;
                }
                case 20: {
                    //返回图集列表
                    imageUrls = data.getStringArrayListExtra("imgUrlList");
                    if (imageUrls.size() < 20) {
                        cameraButton.setEnabled(true);
                    }

                    remoteImageUrls.clear();
                    List<Item> tempList = new ArrayList<>();
                    // Rebuilds remoteImageUrls from the https entries and keeps only the
                    // localMedia items whose resolved path still appears. Kept items follow the
                    // returned order, and items with no match are dropped.
                    for (int i = 0; i < imageUrls.size(); i++) {
                        String url = imageUrls.get(i);
                        if (url.startsWith("https")) {
                            remoteImageUrls.add(url);
                        }
                        if (localMedia != null) {
                            for (int j = 0; j < localMedia.size(); j++) {
                                if (url.equals(PathUtils.getPath(PublishVideoActivity.this, localMedia.get(j).getContentUri()))) {
                                    tempList.add(localMedia.get(j));
                                }
                            }
                        }
                    }
                    if (localMedia != null) {
                        localMedia.clear();
                        localMedia.addAll(tempList);
                    }
                    imageAdapter.setNewData(imageUrls);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Leaves without a prompt only when the title, the trimmed introduction, the image list
        // and the video are all empty.
        if (TextUtils.isEmpty(titleInput.getText())
                && TextUtils.isEmpty(introInput.getText().toString().trim())
                && imageUrls.isEmpty()
                && videoPath == null) {
            super.onBackPressed();
            return;
        }
        CommonConfirmDialog.newInstance(null, "是否保存到草稿箱？",
                getString(R.string.leave), "保存")
                .setListener(new CommonConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onSure() {
                        // Saving needs the same media as Next; a missing title is allowed here and
                        // becomes a default in buildDynamicInfo.
                        if (publishType == 0) {
                            if (videoPath == null) {
                                PublishVideoActivity.this.toast("请上传视频");
                                return;
                            }
                        } else if (publishType == 1) {
                            if (imageUrls.isEmpty()) {
                                PublishVideoActivity.this.toast("至少上传1张图片 ");
                                return;
                            }
                        }

                        DynamicInfo dynamicInfo = buildDynamicInfo();

                        // A positive create time marks a draft that is already stored, so it is
                        // updated; otherwise a new draft is saved. Both paths stamp the current
                        // time first.
                        if (dynamicInfo.getCreateTime() > 0) {
                            dynamicInfo.setCreateTime(System.currentTimeMillis());
                            getMvpPresenter().updateDraft(dynamicInfo, true);
                        } else {
                            dynamicInfo.setCreateTime(System.currentTimeMillis());
                            getMvpPresenter().saveDraft(dynamicInfo, true);
                        }

                        // After 300 ms, opens the creative-center screen by class name with type
                        // 2.
                        titleInput.postDelayed(() -> openCreativeCenter(), 300);
                    }

                    private void openCreativeCenter() {
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.evveza.personal.view.activity.CreativeCenterActivity");
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                }).show(PublishVideoActivity.this, null);

    }

    @Override
    protected void onDestroy() {
        // Clears the shared draft so a later screen does not pick up this one.
        PublishDynamicInfo.getInstance().setDynamicInfo(null);
        super.onDestroy();
    }

    @Override
    public void showPartitions(List<PartitionAndChannelBean> datas) {

    }

    @Override
    public void showCount(int count) {

    }

    @Override
    public void showDynamic(DynamicInfo info) {

    }

    @Override
    public void showEmpty() {

    }

    private static void onPermissionsGranted() {

    }

    /**
     * Copies the form into the shared draft object and returns it. Work type is 3 for video and 2
     * for album, and an empty title becomes a default. The length is stored in seconds, so 75000
     * ms becomes "75". The image JSON is written only for a non-empty list, so an earlier value
     * stays when the list is empty.
     */
    private DynamicInfo buildDynamicInfo() {
        DynamicInfo dynamicInfo = PublishDynamicInfo.getInstance().getDynamicInfo();
        dynamicInfo.setUid(UserSession.getInstance().getCurrentUid());
        dynamicInfo.setStatus(1);
        dynamicInfo.setBusinessType(0);
        dynamicInfo.setWorkType(publishType == 0 ? 3 : 2);
        dynamicInfo.setTypeName(publishType == 0 ? "视频作品" : "图集作品");
        String title = titleInput.getText().toString();
        dynamicInfo.setTitle(TextUtils.isEmpty(title) ? "无标题" : title);
        dynamicInfo.setSummary(introInput.getText().toString());
        dynamicInfo.setVideoUrl(videoPath);
        if (publishType == 0) {
            dynamicInfo.setCover(coverPath);
        }
        dynamicInfo.setVideoLengthName(String.valueOf(videoLength / 1000));
        dynamicInfo.setImageUrl(imageUrls);
        if (imageUrls != null && !imageUrls.isEmpty()) {
            dynamicInfo.setImageUrls(JsonUtils.toJson(imageUrls));
        }
        return dynamicInfo;
    }
}
