/*
 * Composes a post from text of up to 1000 characters, plus either up to six images, one video, or
 * one recorded voice clip, along with a partition/channel choice, up to ten labels and an optional
 * lottery. The media picker returns under request code 12 and the image preview under code 20, and
 * both feed onActivityResult. Voice capture moves recordState from 0 (idle) to 1 (recording) to 2
 * (finished). Its countdowns come from countdownFrom and are cancelled together through
 * disposeTimers. Publishing sends text-only posts straight to the presenter, while posts with
 * media are saved as drafts before the screen jumps to the creative centre. The publish button's
 * enabled state is recomputed after each edit.
 */
package com.welnetro.dynamic.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.presenter.PublishPresenter;
import com.welnetro.dynamic.view.PartitionView;
import com.welnetro.dynamic.view.adapter.ImageAdapter;
import com.welnetro.dynamic.view.adapter.LabelAdapter;
import com.welnetro.dynamic.view.widget.ChannelSelectorDialog;
import com.welnetro.dynamic.view.widget.MyGridView;
import com.welnetro.dynamic.view.widget.NicknameInputFilter;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.expand.utils.Glide4Engine;
import com.netease.nim.uikit.expand.utils.MediaPlayUtils;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.LableBean;
import com.dravaren.common.bean.PartitionAndChannelBean;
import com.dravaren.common.bean.PublishDynamicInfo;
import com.dravaren.common.event.DynamicLotteryEvent;
import com.dravaren.common.glide.GlideApp;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.photo.PreviewPhotoActivity;
import com.dravaren.common.utils.ClickUtils;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.dravaren.common.widget.dialog.UploadProgressDialog;
import com.yizhuan.net.rxbus.RxBus;
import com.yizhuan.xchat_android_library.ImmersiveUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.file.BitmapFileUtils;
import com.yizhuan.xchat_android_library.utils.json.JsonParseUtils;
import com.yizhuan.xchat_android_library.utils.keyboard.KeyboardUtils2;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The presenter is built from this annotation. Its results come back through the PartitionView
 * callbacks showDynamic, showPartitions, showCount and showEmpty.
 */
@CreatePresenter(PublishPresenter.class)
public class PublishActivity extends BaseMvpActivity<PartitionView, PublishPresenter>
        implements View.OnClickListener, PartitionView, IEmoticonSelectedListener {

    private ImageView closeIv;
    private ImageView publishIv;
    /**
     * Requested once in onCreate. The grant callback is noOp, so nothing waits on the outcome.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private EditText contentEt;
    private RecyclerView imageRecycler;
    private ImageAdapter imageAdapter;
    private LinearLayout voiceLayout;
    private ImageView playVoiceIv;
    private ImageView playingVoiceIv;
    private TextView voiceTimeTv;
    private View voiceDelView;
    private ImageView videoCoverIv;
    private ImageView playVideoIv;
    private ImageView deleteVideoIv;
    private ImageView voiceIv;
    private ImageView cameraIv;
    private ImageView keyboardIv;
    private EmoticonPickerView emoticonPickerView;
    private View voiceRecordLayout;
    // 语音
    private View recordBgView;
    private ImageView voiceBgIv;
    private View voiceDeleteView;
    private View voiceCommitView;
    private TextView downTimeTv;
    private ImageView playIv;
    /**
     * Built in initRecorder as AAC with a 90 second cap. The recorded file only reaches this class
     * through the success callback.
     */
    private AudioRecorder audioRecorder;
    /**
     * Becomes true only when startRecording runs, 700 ms after the tap that set recordState to 1.
     * A stop tap during that gap is therefore ignored.
     */
    private boolean isRecording;
    private RelativeLayout channelSelectorLayout;
    private TextView channelNameTv;   //频道·分区
    private ChannelSelectorDialog channelDialog;
    /**
     * Replaced by showPartitions only when the loaded list is non-empty. The channel selector
     * opens only while this list has entries.
     */
    private List<PartitionAndChannelBean> channelList = new ArrayList<>();
    private RelativeLayout raffleLayout;  //互动抽奖
    /**
     * Set from each DynamicLotteryEvent. It is passed both to publishDynamic and to the lottery
     * web page, so that page receives the current choice.
     */
    private DynamicInfo.DynamicLotteryVoBean lotteryInfo;
    /**
     * Created lazily by the first showCount call and reused afterwards.
     */
    private UploadProgressDialog loadingDialog;
    /**
     * Zero means no partition is chosen yet, and the publish tap stops with a toast.
     */
    private long partitionId; //分区
    private String partitionName; //分区名称
    private long channelId;
    private String channelName;

    /**
     * True means the next keyboard-icon tap opens the emoticon picker. False means that tap
     * returns to the soft keyboard.
     */
    private boolean emojiShown = true;
    private ImageView recordingGifIv;
    /**
     * Set only by onRecordSuccess and cleared by discardVoice. A non-null value counts as attached
     * voice content for publishing, leaving, and the analytics choice.
     */
    private File voiceFile;
    /**
     * Length in seconds, derived as 90 minus the remaining recording countdown. It also seeds the
     * playback countdown.
     */
    private int voiceDuration;
    private int recordState = 0; //0:未开始录音;1:正在录音;2:录音完成
    /**
     * Start time of the last record-start tap. Another start within 1000 ms of it is ignored.
     */
    private long lastClickTime;
    /**
     * Playback countdowns added by startCountdown. disposeTimers disposes every entry.
     */
    private List<Disposable> timerDisposables = new ArrayList<>();
    private Disposable recordDisposable;
    private String videoPath;
    private String videoCoverPath;
    /**
     * Shared with ImageAdapter as its data list. deleteImage removes the same index here and from
     * selectedMedia, so both lists are expected to share order.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * The picker's last selection, handed back to the picker as preselected items so reopening it
     * shows the same choice.
     */
    private ArrayList<Item> selectedMedia;
    private EditText writeLabelEt;
    private TextView addLabelTv;
    private MyGridView labelGridView;
    /**
     * Shared with LabelAdapter. Entries are added by the add-label button (at most 10), by the
     * preset tag in initViews, and removed by the adapter's delete callback.
     */
    private ArrayList<LableBean> labels = new ArrayList<LableBean>();
    private LinearLayout channelLabelLayout;
    private LabelAdapter labelAdapter;

    /**
     * Rebuilt from labels on every publish tap, then sent to publishDynamic.
     */
    private String tagsString = "";
    private TextView prizeTv;
    /**
     * Mirrors the label field's focus. While it is true, onEmojiSelected drops picks so they never
     * land in the post text.
     */
    private boolean labelInputFocused;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        overridePendingTransition(R.anim.anim_common_bottom_dialog_in, 0);
        initRecorder();
        initViews();
        // Must follow initViews, because the listeners it sets use labelAdapter, which initViews
        // creates.
        initListeners();
        // The keyboard callback routes into hidePanels, so opening the soft keyboard closes the
        // emoticon and voice panels.
        KeyboardUtils2.setListener(this, this::hidePanels);
        checkPermission(PublishActivity::noOp, R.string.ask_again, permissions);
        // The loaded partitions come back through showPartitions.
        getMvpPresenter().loadPartitions();
    }

    /**
     * Acts only when show is true, meaning the keyboard is appearing. When the keyboard hides, the
     * panels keep their current visibility.
     */
    private void hidePanels(boolean show) {
        if (show) {
            emoticonPickerView.setVisibility(View.GONE);
            voiceRecordLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("CheckResult")
    private void initListeners() {
        // Removes the tapped label. When the last one goes, the grid is hidden so no empty area
        // remains.
        labelAdapter.setOnLabelDeleteListener(new LabelAdapter.OnLabelDeleteListener() {
            @Override
            public void onDeleteItemClick(int position) {
                if (labels != null && labels.size() > 0) {
                    labels.remove(position);
                    labelAdapter.notifyDataSetChanged();
                    if (labels.size() == 0) {
                        labelGridView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // bindToLifecycle ends the subscription with this activity. Each event replaces
        // lotteryInfo and updates the prize text.
        RxBus.get().toObservable(DynamicLotteryEvent.class).compose(bindToLifecycle()).subscribe(
                (Consumer<DynamicLotteryEvent>) dynamicLotteryEvent -> onLotteryEvent(dynamicLotteryEvent));
    }

    /**
     * The subscription sets no observeOn scheduler, so this hops to the main thread before views
     * are touched.
     */
    private void onLotteryEvent(DynamicLotteryEvent event) throws Exception {
        runOnUiThread(() -> {
            showLotteryPrize(event);
        });
    }

    /**
     * Keeps the event's lottery for publishing and for the lottery page, then shows its prize.
     */
    private void showLotteryPrize(DynamicLotteryEvent event) {
        lotteryInfo = event.getLottery();
        prizeTv.setText(lotteryInfo.getPrize());
    }

    private void initRecorder() {
        IAudioRecordCallback callback = new IAudioRecordCallback() {

            @Override
            public void onRecordReady() {

            }

            @Override
            public void onRecordStart(File audioFile, RecordType recordType) {

            }

            @Override
            public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                // Only success stores the file. Failure, cancel and max-time callbacks do nothing,
                // so voiceFile keeps its previous value in those cases.
                voiceFile = audioFile;
            }

            @Override
            public void onRecordFail() {

            }

            @Override
            public void onRecordCancel() {

            }

            @Override
            public void onRecordReachedMaxTime(int maxTime) {

            }
        };
        // 90 is the cap in seconds. It matches startTimer(89) and the 90 - integer arithmetic in
        // updateRecordCountdown.
        audioRecorder = new AudioRecorder(this, RecordType.AAC, 90, callback);
    }

    private void initViews() {
        ImmersiveUtils.init(this);
        closeIv = findViewById(R.id.iv_close);
        closeIv.setOnClickListener(this);
        publishIv = findViewById(R.id.iv_publish);
        // Stays disabled until text or media exists. Each content change re-evaluates it.
        publishIv.setEnabled(false);
        publishIv.setOnClickListener(this);

        contentEt = findViewById(R.id.et_content);
        contentEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // onTextChanged records where text was inserted and how many characters. afterTextChanged
        // then runs emoticon replacement on just that range rather than the whole text.
        contentEt.addTextChangedListener(new TextWatcher() {
            private int lastStart;
            private int lastCount;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                this.lastStart = i;
                this.lastCount = i2;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                MoonUtil.replaceEmoticons(context, editable, lastStart, lastCount);
                int i = contentEt.getSelectionEnd();
                // The listener is detached while trimming, so the delete calls below do not
                // re-enter afterTextChanged. It is reattached afterwards.
                contentEt.removeTextChangedListener(this);
                // 超过1000字时删除光标前的字符
                while (editable.toString().length() > 1000 && i > 0) {
                    // Example: pasting 5 characters at the cursor into 998 characters gives length
                    // 1003 with the cursor at 1003. Three passes delete positions 1002, 1001 and
                    // 1000, leaving 1000 characters and the cursor at 1000. The loop also stops if
                    // the cursor reaches 0.
                    editable.delete(i - 1, i);
                    --i;
                }
                contentEt.setSelection(i);
                contentEt.addTextChangedListener(this);
                // && binds tighter than ||, so this reads: (text not blank) or images or a
                // finished recording (state 2) or an attached voice clip or a video.
                publishIv.setEnabled(!TextUtils.isEmpty(contentEt.getText())
                        && !TextUtils.isEmpty(contentEt.getText().toString().trim()) ||
                        !imagePaths.isEmpty() || recordState == 2 || voiceFile != null || videoPath != null);
            }
        });

        imageRecycler = findViewById(R.id.rv_image);
        // Images show three per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 3);
        imageRecycler.setLayoutManager(mLayoutManager);
        imageAdapter = new ImageAdapter(R.layout.item_publish_image, imagePaths);
        // Tapping an image opens the preview, whose edited list returns as request code 20. A
        // child-view click removes that image.
        imageAdapter.setOnItemClickListener(this::previewImage);
        imageAdapter.setOnItemChildClickListener(this::deleteImage);
        imageRecycler.setAdapter(imageAdapter);

        voiceLayout = findViewById(R.id.ll_voice);
        playVoiceIv = findViewById(R.id.iv_play_voice);
        playVoiceIv.setOnClickListener(this);
        playingVoiceIv = findViewById(R.id.iv_playing_voice);
        voiceTimeTv = findViewById(R.id.tv_time);
        voiceDelView = findViewById(R.id.iv_voice_del);
        voiceDelView.setOnClickListener(this);

        videoCoverIv = findViewById(R.id.iv_video_cover);
        playVideoIv = findViewById(R.id.iv_play_video);
        deleteVideoIv = findViewById(R.id.iv_delete_video);
        deleteVideoIv.setOnClickListener(this);
        playVideoIv.setOnClickListener(this);


        voiceIv = findViewById(R.id.iv_voice);
        voiceIv.setOnClickListener(this);
        cameraIv = findViewById(R.id.iv_camera);
        cameraIv.setOnClickListener(this);
        keyboardIv = findViewById(R.id.iv_keyboard);
        keyboardIv.setOnClickListener(this);
        voiceRecordLayout = findViewById(R.id.cl_voice);
        emoticonPickerView = findViewById(R.id.emoticon_picker_view);

        // 语音
        downTimeTv = findViewById(R.id.tv_down_time);
        recordBgView = findViewById(R.id.iv_record_bg);
        recordBgView.setOnClickListener(this);
        voiceBgIv = findViewById(R.id.iv_voice_bg);
        recordingGifIv = findViewById(R.id.iv_recording_gif);
        playIv = findViewById(R.id.iv_play);
        voiceDeleteView = findViewById(R.id.iv_voice_delete);
        voiceDeleteView.setOnClickListener(this);
        voiceCommitView = findViewById(R.id.iv_voice_commit);
        voiceCommitView.setOnClickListener(this);
        channelSelectorLayout = findViewById(R.id.publish_selector_channel_rl);
        channelSelectorLayout.setOnClickListener(this);
        channelNameTv = findViewById(R.id.partition_channel_name_tv);
        addLabelTv = findViewById(R.id.add_lable_tv);
        addLabelTv.setOnClickListener(this);
        writeLabelEt = findViewById(R.id.write_lable_et);
        writeLabelEt.setFilters(new InputFilter[]{new NicknameInputFilter()});
        // Tracks focus for onEmojiSelected, so emoticons go only to the post text.
        writeLabelEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    labelInputFocused = true;
                } else {
                    labelInputFocused = false;
                }
            }
        });
        channelLabelLayout = findViewById(R.id.channel_lable_ll);
        labelGridView = findViewById(R.id.lable_gv);
        labelAdapter = new LabelAdapter(PublishActivity.this, labels);
        labelGridView.setNumColumns(3);
        labelGridView.setAdapter(labelAdapter);
        prizeTv = findViewById(R.id.tv_prize);
        raffleLayout = findViewById(R.id.rl_interactive_raffle);
        raffleLayout.setOnClickListener(this);
        // Only users whose getDefUser() is 2 get the interactive lottery entry shown. Otherwise it
        // keeps its layout visibility.
        if (UserSession.getInstance().getUser().getDefUser() == 2) {
            raffleLayout.setVisibility(View.VISIBLE);
        }

        // Preloads partition, channel and the first preset tag from the shared PublishDynamicInfo.
        // Any further tags in that list are not used.
        DynamicInfo dynamicInfo = PublishDynamicInfo.getInstance().getDynamicInfo();
        partitionId = dynamicInfo.getPartitionId();
        partitionName = dynamicInfo.getPartitionName();
        channelId = dynamicInfo.getChannelId();
        channelName = dynamicInfo.getChannelName();
        // The chip is styled as selected only when a partition name came with the preset.
        if (!TextUtils.isEmpty(partitionName)) {
            channelNameTv.setText(String.format("%s•%s", partitionName, channelName));
            channelNameTv.setTextColor(Color.parseColor("#4294FF"));
            channelNameTv.setBackgroundResource(R.drawable.bg_f2f8ff_20dp);
        }
        List<DynamicInfo.MoxiTags> tags = dynamicInfo.getMoxiTags();
        if (tags != null && !tags.isEmpty()) {
            DynamicInfo.MoxiTags svgaTag = tags.get(0);
            LableBean labelBean = new LableBean();
            labelBean.setTagName(svgaTag.getTagName());
            labels.add(labelBean);
            labelGridView.setVisibility(View.VISIBLE);
            labelAdapter.setLabels(labels);
        }
    }

    private void previewImage(BaseQuickAdapter adapter, View view, int position) {
        // Passes the current list and tapped index. The preview's result arrives in
        // onActivityResult under request code 20.
        PreviewPhotoActivity.startForResult(this, (ArrayList<String>) imagePaths, position, true);
    }

    private void deleteImage(BaseQuickAdapter adapter, View view, int position) {
        // Guards against a click index past the list. voiceIv is re-enabled only once no images
        // remain, and cameraIv comes back because the count is now below six.
        if (position < imagePaths.size()) {
            selectedMedia.remove(position);
            imagePaths.remove(position);
            imageAdapter.notifyItemRemoved(position);
            voiceIv.setEnabled(imagePaths.isEmpty());
            cameraIv.setEnabled(true);
            // Enabled if non-blank text remains, images remain, or a recording has finished (state
            // 2).
            publishIv.setEnabled(!TextUtils.isEmpty(contentEt.getText())
                    && !TextUtils.isEmpty(contentEt.getText().toString().trim()) ||
                    !imagePaths.isEmpty() || recordState == 2);
        }
    }

    @Override
    public void showDynamic(DynamicInfo dynamicInfo) {
        // Called after the presenter publishes a text-only post. The creative centre is opened by
        // class name string with type 1, and this screen stays open.
        toast(R.string.posted_successfully);
        // 跳转到创作中心
        Intent intent = new Intent();
        intent.setClassName(context, "com.evveza.personal.view.activity.CreativeCenterActivity");
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void showPartitions(List<PartitionAndChannelBean> list) {
        // A null or empty result is ignored, keeping whatever list was loaded earlier.
        if (list == null || list.size() <= 0) {
            return;
        }
        channelList = list;
    }

    @Override
    public void showCount(int count) {
        // The first call creates and shows the dialog without setting progress. Later calls reshow
        // it if it is not attached, then set the count. Cancelling it routes to onConfirmPublish.
        if (loadingDialog == null) {
            loadingDialog = new UploadProgressDialog();
            loadingDialog.setCancelListener(this::onConfirmPublish);
            loadingDialog.show(this, null);
        } else {
            if (!loadingDialog.isAdded()) {
                loadingDialog.show(this, null);
            }
            loadingDialog.setProgress(count);
        }
    }

    /**
     * Shows the generic progress dialog and asks the presenter to clear drafts. showEmpty later
     * dismisses both dialogs.
     */
    private void onConfirmPublish(View view) {
        showProgressDialog();
        getMvpPresenter().clearDrafts();
    }

    @Override
    public void showEmpty() {
        // Dismisses the generic progress dialog and, if it was ever created, the upload dialog.
        dismissDialog();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            onBackPressed();
        } else if (id == R.id.iv_publish) {
            // Drops repeated publish taps that come too quickly.
            if (ClickUtils.isFastClick()) {
                return;
            }
            // Picks the analytics tag by precedence: images first, then a voice file, otherwise
            // the text tag.
            if (imagePaths != null && !imagePaths.isEmpty()) {  //发图片
                baiduEvent("Post_camera");
                umAnalyticsEvent("Post_camera");
            } else if (voiceFile != null) { //发语音
                baiduEvent("Post_audio");
                umAnalyticsEvent("Post_audio");
            } else {  //发文字
                baiduEvent("Post_post");
                umAnalyticsEvent("Post_post");
            }
            // A missing partition aborts before labels are joined or any prompt is shown.
            if (partitionId == 0) {
                toast("请选择分区-频道");
                return;
            }
            tagsString = "";
            if (labels != null && !labels.isEmpty()) {
                for (int i = 0; i < labels.size(); i++) {
                    tagsString += labels.get(i).getTagName() + "~!*";
                }
                // Joins tag names with the three-character separator, then cuts the trailing one.
                // For example, labels A and B become "A~!*B~!*" and then "A~!*B".
                tagsString = tagsString.substring(0, tagsString.length() - 3);
                // Adding any label sets the first-add flag, so the label prompt below is skipped
                // on this tap.
                if (!PreferenceCache.isFirstAddLabel()) {
                    PreferenceCache.markFirstAddLabel();
                }
            }
            // With no label ever added, the prompt appears once. The flag is set before showing
            // it, so later taps publish directly. Cancel only closes the dialog, and the post is
            // not sent.
            if (!PreferenceCache.isFirstAddLabel()) {
                PreferenceCache.markFirstAddLabel();
                CommonConfirmDialog.newInstance(null, Html.fromHtml(getString(R.string.str_agree_register) + "<br />添加标签能让更多人看到"),
                        getString(R.string.cancel), "发布").setListener(new CommonConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure() {
                        publish();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show(this, null);
            } else {
                publish();
            }

        } else if (id == R.id.iv_play_voice) {
            toggleVoicePlay();
        } else if (id == R.id.iv_voice) {
            hideIME();
            emoticonPickerView.setVisibility(View.GONE);
            // Closes the keyboard first and shows the voice panel 200 ms later, letting the
            // keyboard finish hiding.
            voiceRecordLayout.postDelayed(this::showVoicePanel, 200);
        } else if (id == R.id.iv_camera) {
            // Ignored while recording. The voice panel closes after 200 ms, and the picker opens
            // under request code 12 with at most six items and the previous selection preset.
            if (recordState != 1) {
                voiceRecordLayout.postDelayed(this::hideVoicePanel, 200);
                //选择图片
                CaptureStrategy captureStrategy = new CaptureStrategy(true, "com.welnetro.kelo.fileprovider",
                        BasicConfig.INSTANCE.getImageDir().getAbsolutePath());
                // With no images yet, the picker offers images and video (mode 1). Once images
                // exist it offers images only (mode 2), so a video cannot join them.
                if (imagePaths.isEmpty()) {
                    Matisse.from(this)
                            .choose(MimeType.ofAll())
                            .capture(true)
                            .spanCount(4)
                            .captureStrategy(captureStrategy)
                            .countable(true)
                            .maxSelectable(6)
                            .originalEnable(false)
                            .maxOriginalSize(10)
                            .imageEngine(new Glide4Engine())
                            .mode(1)
                            .selectedItems(selectedMedia)
                            .forResult(12);
                } else {
                    Matisse.from(this)
                            .choose(MimeType.ofImage())
                            .showSingleMediaType(true)
                            .capture(true)
                            .spanCount(4)
                            .captureStrategy(captureStrategy)
                            .countable(true)
                            .maxSelectable(6)
                            .originalEnable(false)
                            .maxOriginalSize(10)
                            .imageEngine(new Glide4Engine())
                            .mode(2)
                            .selectedItems(selectedMedia)
                            .forResult(12);
                }
            }
        } else if (id == R.id.iv_keyboard) {
            // Ignored while recording. Each tap flips between emoticon picker and soft keyboard,
            // swapping the icon to show what the next tap opens.
            if (recordState != 1) {
                voiceRecordLayout.setVisibility(View.GONE);
                if (emojiShown) {
                    keyboardIv.setImageResource(R.drawable.ic_keyboard);
                    hideIME(contentEt);
                    emoticonPickerView.postDelayed(this::showEmoticons, 200);
                    emojiShown = false;
                } else {
                    keyboardIv.setImageResource(R.drawable.ic_emoji_dynamic);
                    emoticonPickerView.setVisibility(View.GONE);
                    showIME(contentEt);
                    emojiShown = true;
                }
            }
        } else if (id == R.id.iv_voice_delete || id == R.id.iv_voice_del) {
            // Both the panel delete and the attached-clip delete discard the clip and return
            // recording to state 0.
            discardVoice();
            cameraIv.setEnabled(true);
            publishIv.setEnabled((!TextUtils.isEmpty(contentEt.getText())
                    && !TextUtils.isEmpty(contentEt.getText().toString().trim())) || !imagePaths.isEmpty() || recordState == 2);
        } else if (id == R.id.iv_record_bg) {
            // The record button acts on recordState: 0 starts a recording, 1 stops it, and 2 plays
            // or stops the finished clip.
            if (recordState == 0) {
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Cancels any countdown still running from earlier playback before a new recording
                // starts.
                disposeTimers();
                cameraIv.setEnabled(false);
                voiceBgIv.setVisibility(View.VISIBLE);
                voiceBgIv.animate().scaleY(0.4f).scaleX(0.4f).setDuration(700).start();
                // The 700 ms delay matches the shrink animation above, then startRecording runs on
                // the main thread.
                Single
                        .just(0)
                        .delay(700, TimeUnit.MILLISECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess((Consumer<Integer>) this::startRecording)
                        .subscribe();

                playIv.setVisibility(View.GONE);
                voiceDeleteView.setVisibility(View.GONE);
                voiceCommitView.setVisibility(View.GONE);
                // recordState changes at once, while isRecording waits for the delayed start. This
                // lets the state-1 branch reject early stop taps.
                recordState = 1;
            } else if (recordState == 1) {
                if (!isRecording) {
                    return;
                }
                isRecording = false;
                finishRecording();
            } else if (recordState == 2) {
                toggleVoicePlay();
            }

        } else if (id == R.id.iv_voice_commit) {
            // Keeps the clip and its bar but resets the panel to idle state 0 and closes all
            // panels. Publishing then relies on voiceFile being non-null.
            recordState = 0;
            resetRecordView();
            hideIME();
            emoticonPickerView.setVisibility(View.GONE);
            voiceRecordLayout.setVisibility(View.GONE);
        } else if (id == R.id.iv_delete_video) { //删除视频
            // Removes the video and restores the camera and voice buttons. Publishing then depends
            // only on non-blank text.
            videoPath = null;
            videoCoverIv.setVisibility(View.GONE);
            playVideoIv.setVisibility(View.GONE);
            deleteVideoIv.setVisibility(View.GONE);
            cameraIv.setEnabled(true);
            voiceIv.setEnabled(true);
            publishIv.setEnabled(!TextUtils.isEmpty(contentEt.getText())
                    && !TextUtils.isEmpty(contentEt.getText().toString().trim()));
        } else if (id == R.id.publish_selector_channel_rl) {
            // Opens only after partitions loaded. The dialog is not cancellable and starts on the
            // current partitionId.
            if (this.channelList != null && this.channelList.size() > 0) {
                channelDialog = ChannelSelectorDialog.newInstance(this.channelList, partitionId);
                channelDialog.setCancelable(false);
                channelDialog.show(PublishActivity.this, null);
                channelDialog.setChannelSelectListener(new ChannelSelectorDialog.ChannelSelectListener() {
                    @Override
                    public void onClick(PartitionAndChannelBean partition, PartitionAndChannelBean.ChannelsBean mChannel) {
                        long pId = mChannel.getPartitionId();
                        String pName = partition.getPartitionName();
                        long cId = mChannel.getId();
                        String cName = mChannel.getChannelName();
                        // Fields and chip change only for a different channel id. Picking the
                        // current channel just closes the dialog.
                        if (PublishActivity.this.channelId != cId) {
                            partitionId = pId;
                            partitionName = pName;
                            channelId = cId;
                            channelName = cName;
                            channelNameTv.setText(pName + "•" + cName);
                            channelNameTv.setTextColor(Color.parseColor("#4294FF"));
                            channelNameTv.setBackgroundResource(R.drawable.bg_f2f8ff_20dp);
                            channelDialog.dismiss();
                        } else {
                            channelDialog.dismiss();
                        }
                    }
                });
            }
        } else if (id == R.id.add_lable_tv) {
            // Adds the trimmed label text. It rejects empty text, an exact duplicate name, or an
            // eleventh label, each with a toast, and clears the field after a successful add.
            if (labels != null) {
                if (labels.size() < 10) {
                    String labelString = writeLabelEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(labelString)) {
                        int labelSize = labels.size();
                        for (int i = 0; i < labelSize; i++) {
                            if (labelString.equals(labels.get(i).getTagName())) {
                                toast("这个标签已经添加过了哦~");
                                return;
                            }
                        }
                        LableBean labelBean = new LableBean();
                        labelBean.setTagName(labelString);
                        labels.add(labelBean);
                        labelGridView.setVisibility(View.VISIBLE);
                        labelAdapter.setLabels(labels);
                        writeLabelEt.setText("");
                    } else {
                        toast("标签不能为空~");
                    }
                } else {
                    toast("最多只能添加10个标签哦~");
                }
            }
        } else if (id == R.id.iv_play_video) {
            // Plays the locally picked video by its file path.
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("videoUrl", videoPath);
            startActivity(intent);
        } else if (id == R.id.rl_interactive_raffle) {
            // Opens only when login info exists, passing the publish lottery page together with
            // the current lotteryInfo.
            InitAfterLoginInfo initAfterLoginInfo = UserSession.getInstance().getUser().getInitAfterLoginInfo();
            if (initAfterLoginInfo != null) {
                CommonWebViewActivity.startWithLotteryBean(context, initAfterLoginInfo.getLotteryPublish(), lotteryInfo);
            }
        }
    }

    private void showVoicePanel() {
        voiceRecordLayout.setVisibility(View.VISIBLE);
    }

    private void hideVoicePanel() {
        voiceRecordLayout.setVisibility(View.GONE);
    }

    private void showEmoticons() {
        emoticonPickerView.setVisibility(View.VISIBLE);
        emoticonPickerView.show(this);
    }

    /**
     * Runs 700 ms after the start tap. startTimer(89) emits 89 down to 0, one per second, so
     * voiceDuration runs from 1 to 90. After 0 the timeout path stops the recording automatically.
     */
    private void startRecording(Integer integer) throws Exception {
        voiceBgIv.setImageResource(R.drawable.shape_white_4);
        recordingGifIv.setVisibility(View.VISIBLE);
        ImageLoader.loadResourceImage(context, R.drawable.recording, recordingGifIv);
        startTimer(89, getString(R.string.recording));
        audioRecorder.startRecord();
        isRecording = true;
    }

    /**
     * Text-only posts are sent by the presenter right away. Posts with a video, images or voice
     * become a local DynamicInfo draft with status 100 and business type 1, saved through
     * saveDraft, and the screen then moves to the creative centre.
     */
    private void publish() {
        // 纯文字直接发布
        if (TextUtils.isEmpty(videoPath) && (imagePaths == null || imagePaths.isEmpty()) && voiceFile == null) {
            getMvpPresenter().publishDynamic(contentEt.getText().toString(), imagePaths, voiceFile,
                    voiceDuration, videoPath, videoCoverPath, partitionId, channelId, tagsString, lotteryInfo);
        } else {
            DynamicInfo dynamicInfo = new DynamicInfo();
            dynamicInfo.setUid(UserSession.getInstance().getUid());
            dynamicInfo.setBusinessType(1);
            dynamicInfo.setStatus(100);
            // Type precedence: video is 3, then images are 2, and the default 1 stands for voice.
            int type = 1;
            String typeName = "语音动态";
            if (!TextUtils.isEmpty(videoPath)) {
                type = 3;
                typeName = "视频动态";
            } else if (imagePaths != null && !imagePaths.isEmpty()) {
                type = 2;
                typeName = "图片动态";
            }
            dynamicInfo.setType(type);
            dynamicInfo.setTypeName(typeName);
            dynamicInfo.setContent(contentEt.getText().toString());
            // Image and voice entries hold local file paths at this point, with images serialized
            // as a JSON list.
            dynamicInfo.setImageUrls(JsonParseUtils.toJson(imagePaths));
            if (voiceFile != null) {
                dynamicInfo.setVoiceUrl(voiceFile.getAbsolutePath());
            }
            dynamicInfo.setVoiceLength(voiceDuration);
            dynamicInfo.setVideoUrl(videoPath);
            dynamicInfo.setCover(videoCoverPath);
            //所属分区频道
            dynamicInfo.setPartitionId(partitionId);
            dynamicInfo.setChannelId(channelId);
            // Labels are stored as JSON of the LableBean list, not as the joined tagsString.
            dynamicInfo.setTags(JsonParseUtils.toJson(labels));
            dynamicInfo.setCreateTime(System.currentTimeMillis());
            getMvpPresenter().saveDraft(dynamicInfo, false);
            // Navigation waits 300 ms after the draft save is requested.
            publishIv.postDelayed(this::toCreativeCenter, 300);
        }
    }

    /**
     * Unlike showDynamic, this also finishes the publish screen.
     */
    private void toCreativeCenter() {
        Intent intent = new Intent();
        intent.setClassName(context, "com.evveza.personal.view.activity.CreativeCenterActivity");
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
    }

    /**
     * MediaPlayUtils is a shared player. If it reports playing, this stops it, restores the idle
     * icons and time, and cancels countdowns. Otherwise it plays the clip and counts down from
     * voiceDuration.
     */
    private void toggleVoicePlay() {
        if (MediaPlayUtils.get().isPlaying()) {
            MediaPlayUtils.get().restPlayer();
            playingVoiceIv.setImageResource(R.drawable.ic_voice_dynamic);
            voiceTimeTv.setText(String.format("%sS", voiceDuration));
            playVoiceIv.setImageResource(R.drawable.ic_play_voice_white_dynamic);
            playIv.setImageResource(R.drawable.ic_play_voice_dynamic);
            showRecordTime(getString(R.string.record_finish), voiceDuration);
            disposeTimers();
        } else {
            playVoice();
            playVoiceIv.setImageResource(R.drawable.ic_pause_voice_dynamic);
            playIv.setImageResource(R.drawable.ic_pause_dynamic);
            ImageLoader.loadResourceImage(context, R.drawable.play_voice, playingVoiceIv);
            startCountdown();
        }
    }

    /**
     * Stops the record countdown, then completes the recording. The file arrives through
     * onRecordSuccess, while voiceDuration already holds the last countdown tick. The state
     * becomes 2, publish is enabled, the camera is disabled, and the label block moves under the
     * voice bar.
     */
    private void finishRecording() {
        disposeTimers();
        audioRecorder.completeRecord(false);
        voiceTimeTv.setText(String.format("%sS", voiceDuration));
        voiceDeleteView.setVisibility(View.VISIBLE);
        voiceCommitView.setVisibility(View.VISIBLE);
        voiceBgIv.animate().scaleY(1f).scaleX(1f).setDuration(10).start();
        voiceBgIv.setImageResource(R.drawable.shape_white_oval);
        playIv.setImageResource(R.drawable.ic_play_voice_dynamic);
        playIv.setVisibility(View.VISIBLE);
        playVoiceIv.setImageResource(R.drawable.ic_play_voice_white_dynamic);
        recordingGifIv.setVisibility(View.GONE);
        recordingGifIv.setImageDrawable(null);
        voiceBgIv.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.VISIBLE);
        // Splits seconds at 60. For example, 75 shows as 01:15 and 45 as 00:45. Seconds are not
        // zero-padded, so 5 shows as 00:5.
        if (voiceDuration > 60) {
            downTimeTv.setText(String.format("%s：01:%s", getString(R.string.record_finish), voiceDuration - 60));
        } else {
            downTimeTv.setText(String.format("%s：00:%s", getString(R.string.record_finish), voiceDuration));
        }
        recordState = 2;
        cameraIv.setEnabled(false);
        publishIv.setEnabled(true);
        anchorLabelTo(R.id.ll_voice);
    }

    /**
     * Re-anchors the channel and label block below the given view, so it sits under whichever
     * media is currently shown.
     */
    private void anchorLabelTo(int id) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) channelLabelLayout.getLayoutParams();
        layoutParams.topToBottom = id;
        channelLabelLayout.setLayoutParams(layoutParams);
    }

    /**
     * Counts down from voiceDuration to 0, one tick per second, updating the labels on each tick.
     * On completion the idle UI is restored. Storing the disposable lets stop and discard cancel
     * it.
     */
    private void startCountdown() {
        Disposable disposable = countdownFrom(voiceDuration)
                .doOnComplete(this::resetVoiceUi)
                .subscribe(this::updateCountdown);
        timerDisposables.add(disposable);
    }

    /**
     * Runs when playback's countdown finishes, returning icons and time text to the
     * finished-recording look.
     */
    private void resetVoiceUi() throws Exception {
        voiceTimeTv.setText(String.format("%sS", voiceDuration));
        showRecordTime(getString(R.string.record_finish), voiceDuration);
        playIv.setImageResource(R.drawable.ic_play_voice_dynamic);
        playingVoiceIv.setImageResource(R.drawable.ic_voice_dynamic);
        playVoiceIv.setImageResource(R.drawable.ic_play_voice_white_dynamic);
    }

    /**
     * Each tick shows the remaining seconds in both the panel and the attached voice bar.
     */
    private void updateCountdown(Integer integer) throws Exception {
        showRecordTime(getString(R.string.playing), integer);
        voiceTimeTv.setText(String.format("%sS", integer));
    }

    /**
     * Does nothing without a recorded file. Otherwise it plays at normal speed.
     */
    private void playVoice() {
        if (voiceFile != null) {
            MediaPlayUtils.get().playVoice(voiceFile.getAbsolutePath(), false, 1.0f);
        }
    }

    private void showRecordTime(String suffix, int number) {
        if (number > 60) {
            downTimeTv.setText(String.format("%s：01:%s", suffix, number - 60));
        } else {
            downTimeTv.setText(String.format("%s：00:%s", suffix, number));
        }
    }

    /**
     * Kept in recordDisposable so finishRecording and disposeTimers can stop it. Running to 0
     * triggers onRecordTimeout.
     */
    private void startTimer(int n, final String suffix) {
        this.recordDisposable = this.countdownFrom(n)
                .doOnComplete(this::onRecordTimeout)
                .subscribe(integer -> updateRecordCountdown(suffix, integer));
    }

    /**
     * Reached when the 90 second cap runs out. It shows a tip, then finishes exactly as a manual
     * stop does.
     */
    private void onRecordTimeout() throws Exception {
        toast(R.string.record_tips);
        finishRecording();
    }

    private void updateRecordCountdown(String suffix, Integer integer) throws Exception {
        // Converts remaining seconds to elapsed seconds. For example, 60 remaining gives 30
        // elapsed, shown as 00:30.
        voiceDuration = 90 - integer;
        if (voiceDuration > 60) {
            this.downTimeTv.setText(suffix + "：01:" + (voiceDuration - 60));
        } else {
            this.downTimeTv.setText(suffix + "：00:" + voiceDuration);
        }
    }

    /**
     * Negative input is clamped to 0. The stream emits n+1 values from n down to 0, the first
     * immediately and then one per second, with ticking on the io scheduler and delivery on the
     * main thread. For example, n=3 gives 3, 2, 1, 0 over about three seconds, then completion.
     * n=0 gives a single 0.
     */
    public Observable<Integer> countdownFrom(int n) {
        if (n < 0) {
            n = 0;
        }
        int startValue = n;
        return Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(n + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map((Function<Long, Integer>) aLong -> startValue - aLong.intValue());
    }

    /**
     * Returns the record panel to its idle look, regrowing the background that the start tap
     * shrank.
     */
    private void resetRecordView() {
        voiceBgIv.setVisibility(View.VISIBLE);
        voiceBgIv.animate().scaleY(1f).scaleX(1f).setDuration(700).start();
        voiceDeleteView.setVisibility(View.GONE);
        voiceCommitView.setVisibility(View.GONE);
        downTimeTv.setText(R.string.start_record);
    }

    /**
     * Stops the shared player and every countdown, returns to state 0, deletes the clip file from
     * disk, and hides the voice bar.
     */
    private void discardVoice() {
        MediaPlayUtils.get().restPlayer();
        disposeTimers();
        recordState = 0;
        if (voiceFile != null) {
            voiceFile.delete();
        }
        voiceFile = null;
        voiceLayout.setVisibility(View.GONE);
        playingVoiceIv.setImageResource(R.drawable.ic_voice_dynamic);
        resetRecordView();
    }

    /**
     * Disposes the recording countdown and all playback countdowns. Disposing an already disposed
     * Disposable has no effect.
     */
    private void disposeTimers() {
        if (recordDisposable != null) {
            recordDisposable.dispose();
        }
        for (Disposable t : timerDisposables) {
            if (t != null) {
                t.dispose();
            }
        }
    }

    @Override
    public void onEmojiSelected(String key) {
        // Picks are dropped while the label field has focus.
        if (labelInputFocused) {
            return;
        }
        Editable editable = contentEt.getText();
        if (key.equals("/DEL")) {
            // Sends a backspace key event, so the text field deletes as if that key were pressed.
            contentEt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            // A negative selection, meaning no cursor, is clamped so the key goes in at the start.
            // The text watcher then turns the inserted code into an emoticon.
            int start = contentEt.getSelectionStart();
            int end = contentEt.getSelectionEnd();
            if (start < 0) {
                start = 0;
            }
            editable.replace(start, end < 0 ? 0 : end, key);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The picker returns the full selection, because earlier picks are preselected. The list
        // is therefore cleared and rebuilt rather than appended to.
        if (requestCode == 12) {
            String type = Matisse.obtainMimeTypeResult(data);
            List<String> urls = Matisse.obtainPathResult(data);
            selectedMedia = Matisse.obtainItemResult(data);
            imagePaths.clear();
            imageAdapter.setNewData(imagePaths);
            if ("video".equals(type)) {
                videoCoverIv.setVisibility(View.VISIBLE);
                playVideoIv.setVisibility(View.VISIBLE);
                deleteVideoIv.setVisibility(View.VISIBLE);
                // Only the first returned path is used, since a video arrives as a single item.
                videoPath = urls.get(0);
                // Takes the frame at time 0. The transformation returns the bitmap unchanged,
                // while its fixed cache-key text keeps these cover entries apart in Glide's disk
                // cache.
                RequestOptions cropOptions = RequestOptions.frameOf(0L)
                        .set(VideoDecoder.FRAME_OPTION, 3)
                        .transform(new Transformation[]{new BitmapTransformation() {
                            @Override
                            protected Bitmap transform(BitmapPool pool,
                                                       Bitmap toTransform, int outWidth, int outHeight) {
                                return toTransform;
                            }

                            @Override
                            public void updateDiskCacheKey(MessageDigest messageDigest) {
                                try {
                                    messageDigest.update((context.getPackageName() + "RotateTransform")
                                            .getBytes(StandardCharsets.UTF_8));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }});
                if (context == null) {
                    return;
                }
                GlideApp.with(context)
                        .asBitmap()
                        .load(videoPath)
                        .dontAnimate()
                        .apply(cropOptions)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                onCoverLoaded(resource, transition);
                            }

                            // Saves the frame as a timestamped PNG in the image directory.
                            // videoCoverPath changes only if the save succeeds.
                            public void onCoverLoaded(Bitmap resource, Transition<? super Bitmap> transition) {
                                try {
                                    String coverPath = BasicConfig.INSTANCE.getImageDir().getAbsolutePath()
                                            + "/videoCover" + System.currentTimeMillis() + ".png";
                                    BitmapFileUtils.saveBitmap(resource, coverPath);
                                    videoCoverPath = coverPath;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ViewGroup.LayoutParams layoutParams = videoCoverIv.getLayoutParams();
                                int width;
                                int height;
                                // Landscape frames span the screen minus 30 dp, with height at
                                // 0.5625 of width. For example, a 1080 px screen at density 3
                                // gives 990 by 556. Portrait frames are 168 dp wide and 1.5 times
                                // as tall, so at density 3 that is 504 by 756.
                                if (resource.getWidth() > resource.getHeight()) {
                                    width = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30.0f);
                                    height = (int) (width * 0.5625f); // 9:16
                                } else {
                                    width = DensityUtils.dip2px(context, 168.0f);
                                    height = (int) (width / 2f * 3); // 2:3
                                }
                                layoutParams.width = width;
                                layoutParams.height = height;
                                videoCoverIv.setLayoutParams(layoutParams);
                                if (context == null) {
                                    return;
                                }
                                GlideApp.with(context)
                                        .load(videoCoverPath)
                                        .transform(new CenterCrop(),
                                                new RoundedCorners(DensityUtils.dip2px(context, 5.0f)))
                                        .into(videoCoverIv);
                            }
                        });
                // A video fills the media slot, so the camera is disabled and labels are anchored
                // below the cover.
                cameraIv.setEnabled(false);

                anchorLabelTo(R.id.iv_video_cover);
            } else {
                // Adds the picked image paths. Reaching six disables the camera, matching the
                // picker's limit.
                imagePaths.addAll(imagePaths.size(), urls);
                imageAdapter.setNewData(imagePaths);
                if (imagePaths.size() == 6) {
                    cameraIv.setEnabled(false);
                }
                anchorLabelTo(R.id.rv_image);
            }
            // Any picked media blocks recording voice and makes the post publishable.
            voiceIv.setEnabled(false);
            publishIv.setEnabled(true);
        } else if (requestCode == 20) {

            // The preview returns the surviving paths as a new list.
            imagePaths = data.getStringArrayListExtra("imgUrlList");
            // With nothing left, the picker selection is cleared, camera and voice are re-enabled,
            // and publishing depends on text alone.
            if (imagePaths.isEmpty()) {
                selectedMedia.clear();
                cameraIv.setEnabled(true);
                voiceIv.setEnabled(true);
                publishIv.setEnabled(!TextUtils.isEmpty(contentEt.getText())
                        && !TextUtils.isEmpty(contentEt.getText().toString().trim()));
            } else if (imagePaths.size() < 6) {
                List<Item> res = new ArrayList<>();
                for (int i = 0; i < selectedMedia.size(); i++) {
                    for (int j = 0; j < imagePaths.size(); j++) {
                        if (PathUtils.getPath(this, selectedMedia.get(i).getContentUri()).equals(imagePaths.get(j))) {
                            res.add(selectedMedia.get(i));
                        }
                    }
                }
                selectedMedia.clear();
                selectedMedia.addAll(res);
                cameraIv.setEnabled(true);
            }
            // The adapter is handed the returned list.
            imageAdapter.setNewData(imagePaths);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timers are always disposed. A recording still in progress is
        // stopped with true.
        if (MediaPlayUtils.get().isPlaying()) {
            // The player is shared through MediaPlayUtils.get(), so playback is stopped here and
            // does not outlast this screen.
            MediaPlayUtils.get().restPlayer();
        }
        disposeTimers();
        if (audioRecorder != null && audioRecorder.isRecording()) {
            audioRecorder.completeRecord(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving if there is non-blank text, images, a voice clip or a video. With
        // none of these, it leaves directly.
        if ((!TextUtils.isEmpty(contentEt.getText())
                && !TextUtils.isEmpty(contentEt.getText().toString().trim())) ||
                !imagePaths.isEmpty() || voiceFile != null || videoPath != null) {
            CommonConfirmDialog.newInstance(null, getString(R.string.publish_leave_tips),
                    getString(R.string.cancel), getString(R.string.leave))
                    .setListener(new CommonConfirmDialog.ConfirmListener() {
                        @Override
                        public void onSure() {
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show(this, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the bottom-in animation set in onCreate, so the screen slides back out.
        overridePendingTransition(0, R.anim.anim_common_bottom_dialog_out);
    }

    /**
     * Permission callback that deliberately does nothing.
     */
    private static void noOp() {
    }

}
