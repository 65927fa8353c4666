/*
 * Second step of publishing a video, an image set or an article. onCreate reads the draft
 * DynamicInfo from the PublishDynamicInfo singleton, and initViews fills the form from it:
 * partition and channel, labels, original or reprint, reprint permission, show to community, and
 * cover. The presenter calls back into this screen: showPartitions delivers the partition list,
 * showCount reports upload progress, showDynamic reports success and showEmpty closes the dialogs.
 * Partition, channel, cover and labels are kept in fields, while the other choices are kept only
 * as the selected state of their views. Publish and save both copy that state into the draft
 * through submitDynamic, and the back button writes it into the singleton.
 */
package com.welnetro.dynamic.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.reflect.TypeToken;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.presenter.PublishPresenter;
import com.welnetro.dynamic.view.adapter.LabelAdapter;
import com.welnetro.dynamic.view.PartitionView;
import com.welnetro.dynamic.view.widget.MyGridView;
import com.welnetro.dynamic.view.widget.ChannelSelectorDialog;
import com.welnetro.dynamic.view.widget.NicknameInputFilter;
import com.netease.nim.uikit.expand.utils.Glide4Engine;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.ChannelInfo;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.LableBean;
import com.dravaren.common.bean.PartitionAndChannelBean;
import com.dravaren.common.bean.PublishDynamicInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.event.DynamicInfoEvent;
import com.dravaren.common.utils.ClickUtils;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.dravaren.common.widget.dialog.UploadProgressDialog;
import com.yizhuan.net.rxbus.RxBus;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.JsonParseUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明 发布视频、图文、文章的二步填写页面
 */
@CreatePresenter(PublishPresenter.class)
public class PublishVideoSecondStepActivity extends BaseMvpActivity<PartitionView, PublishPresenter> implements View.OnClickListener, PartitionView {
    /**
     * Set visible for types 1 and 2 in initViews; for any other type its visibility is left as the
     * layout defines it.
     */
    private ImageView coverImageView;
    /**
     * Empty or null means no cover. It is set from the draft, from the picker result or cleared by
     * the delete button, and publish requires it for types 1 and 2.
     */
    private String coverUrl;
    private View deleteCoverView;
    private RelativeLayout channelSelectorLayout;//分区&频道选择器
    private TextView partitionChannelNameView;//选中的分区和频道名称
    private EditText labelInput;//标签输入框
    private TextView addLabelView;//完成添加标签按钮
    private MyGridView labelGridView;//标签列表
    private TextView originalView;//原创
    private TextView reprintView;//转载
    private ConstraintLayout sourceLayout;//来源填写
    private EditText sourceInput;//来源输入框
    private TextView sourceCountView;//来源字数
    private TextView reprintAuthorityView;//转载权限
    private View exclamatoryMarkView;//禁止转载的提示
    private LinearLayout reprintAuthorityLayout;
    private TextView createStandardView;//投稿规范
    private TextView publishView;//发布
    private TextView saveView;//保存草稿
    private TextView shareView;//展示到社区

    /**
     * Read from the "type" extra (default 0). 1 is an image set, 2 is an article, and any other
     * value is treated as a video.
     */
    private int publishType;//发布类型
    /**
     * The object held by the singleton when onCreate ran. The delete-cover button and
     * submitDynamic change it in place.
     */
    private DynamicInfo dynamicInfo;//创建的投稿内容
    /**
     * Replaced by a non-empty presenter result; the channel picker opens only while this list has
     * entries.
     */
    private List<PartitionAndChannelBean> partitions = new ArrayList<>();//可选的分区和频道列表
    private ChannelSelectorDialog channelPickerDialog;//分区&频道选择器
    /**
     * Optional "info" extra. When it is present, showPartitions preselects its partition and
     * channel and adds its tag as a label.
     */
    private ChannelInfo channelInfo;
    /**
     * 0 means no partition is chosen, and publish refuses in that case.
     */
    private long partitionId;//分区id
    private long channelId;//频道id
    private String channelName;//频道名称
    private String partitionName;//分区名称
    private LabelAdapter labelAdapter;
    /**
     * The list is handed to the adapter at construction. initViews may reassign it to the draft's
     * labels, so the adapter is given the new list through setLabels.
     */
    private ArrayList<LableBean> labels = new ArrayList<>();
    /**
     * Holds the toggled state of reprintAuthorityView after each tap; submitDynamic and
     * onBackPressed read the view's selected state directly.
     */
    private boolean reprintAuthorized = true;//是否允许转载

    /**
     * Created on the first showCount call and reused after that.
     */
    private UploadProgressDialog progressDialog;

    public static void start(Context context, int publishType) {
        // Only "type" is put in the intent, so launches through this method leave channelInfo
        // null.
        context.startActivity(new Intent(context, PublishVideoSecondStepActivity.class)
                .putExtra("type", publishType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video_sencond_step);

        // Extras and the draft are read before initViews because initViews reads dynamicInfo's
        // fields right away.
        publishType = getIntent().getIntExtra("type", 0);
        channelInfo = getIntent().getParcelableExtra("info");
        dynamicInfo = PublishDynamicInfo.getInstance().getDynamicInfo();

        initViews();
        // The list is applied in showPartitions, which may also preselect from channelInfo.
        getMvpPresenter().loadPartitions();//获取分区和频道列表
    }

    @Override
    protected void onLeftClickListener() {
        onBackPressed();
    }

    private void initViews() {
        coverImageView = findViewById(R.id.iv_cover);
        switch (publishType) {
            case 1:
                mTitleBar.setTitle("发布图集");
                coverImageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTitleBar.setTitle("发布文章");
                coverImageView.setVisibility(View.VISIBLE);
                break;
            default:
                mTitleBar.setTitle("发布视频");
                break;
        }
        deleteCoverView = findViewById(R.id.iv_delete_cover);
        channelSelectorLayout = findViewById(R.id.publish_selector_channel_rl);
        partitionChannelNameView = findViewById(R.id.partition_channel_name_tv);
        labelInput = findViewById(R.id.write_lable_et);
        labelInput.setFilters(new InputFilter[]{new NicknameInputFilter()});
        addLabelView = findViewById(R.id.add_lable_tv);
        labelGridView = findViewById(R.id.lable_gv);
        originalView = findViewById(R.id.tv_original);
        reprintView = findViewById(R.id.tv_reprint);
        sourceLayout = findViewById(R.id.cl_source);
        sourceInput = findViewById(R.id.et_source);
        sourceCountView = findViewById(R.id.tv_source_count);
        reprintAuthorityView = findViewById(R.id.tv_reprint_authority);
        exclamatoryMarkView = findViewById(R.id.iv_exclamatory_mark);
        reprintAuthorityLayout = findViewById(R.id.ll_reprint_authority);
        createStandardView = findViewById(R.id.tv_create_standard);
        publishView = findViewById(R.id.tv_publish);
        saveView = findViewById(R.id.tv_save);
        shareView = findViewById(R.id.tv_share);

        initLabelAdapter();

        // Starting selection only; the draft values applied further down set the final state of
        // these three views.
        originalView.setSelected(true);
        reprintAuthorityView.setSelected(true);
        shareView.setSelected(true);

        //设置可点击的投稿规范文字
        SpannableString spannableString = new SpannableString("上传作品即表示你已遵循示例应用投稿规范");
        // Opens the publishing-spec URL from the logged-in user's init info; if that info is null,
        // the tap does nothing.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // linkColor comes from setLinkTextColor below, so the span uses the text_primary
                // colour.
                ds.setColor(ds.linkColor);
            }

            @Override
            public void onClick(View widget) {
                InitAfterLoginInfo info = UserSession.getInstance()
                        .getUser()
                        .getInitAfterLoginInfo();
                if (info != null) {
                    CommonWebViewActivity.start(context, info.getMoxiPublishSpecUrl());
                }
            }
        };
        String graphicText = spannableString.toString();
        // The span runs from "示例" to the last "范". The end is exclusive, hence +1. In this
        // 19-character string "示例" starts at index 11 and "范" is at 18, so indices 11–19 are
        // clickable; indexOf("示例") skips the lone "示" at index 6.
        spannableString.setSpan(clickableSpan, graphicText.indexOf("示例"),
                graphicText.indexOf("范") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        createStandardView.setLinkTextColor(getResources().getColor(R.color.text_primary));
        createStandardView.setHighlightColor(getResources().getColor(R.color.white));
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        createStandardView.setMovementMethod(LinkMovementMethod.getInstance());
        createStandardView.setText(spannableString);

        partitionId = dynamicInfo.getPartitionId();
        partitionName = dynamicInfo.getPartitionName();
        channelId = dynamicInfo.getChannelId();
        channelName = dynamicInfo.getChannelName();
        // The "partition•channel" label and its highlight style are applied only when the draft
        // has a partition name.
        if (!TextUtils.isEmpty(partitionName)) {
            partitionChannelNameView.setText(String.format("%s•%s", partitionName, channelName));
            partitionChannelNameView.setTextColor(Color.parseColor("#4294FF"));
            partitionChannelNameView.setBackgroundResource(R.drawable.bg_f2f8ff_20dp);
        }

        List<DynamicInfo.MoxiTags> moxiTags = dynamicInfo.getMoxiTags();
        // Tags come from the draft's JSON first. Only when that is null or empty are moxiTags
        // converted into LableBeans carrying just a name; with neither, the list stays empty.
        ArrayList<LableBean> dynamicLabels = JsonParseUtils.JsonUtils
                .fromJson(dynamicInfo.getTags(), new TypeToken<ArrayList<LableBean>>(){});
        if (dynamicLabels != null && !dynamicLabels.isEmpty()) {
            labels = dynamicLabels;
            labelGridView.setVisibility(View.VISIBLE);
            labelAdapter.setLabels(dynamicLabels);
        } else if (moxiTags != null && !moxiTags.isEmpty()) {
            for (DynamicInfo.MoxiTags tag : moxiTags) {
                LableBean lableBean = new LableBean();
                lableBean.setTagName(tag.getTagName());
                labels.add(lableBean);
            }
            labelGridView.setVisibility(View.VISIBLE);
            labelAdapter.setLabels(labels);
        }

        // Reprint is restored only when reprintType is non-zero and a source is present; otherwise
        // the form shows original, hides the source box and shows reprint permission.
        if (dynamicInfo.getReprintType() == 0 || TextUtils.isEmpty(dynamicInfo.getReproducedSource())) {
            originalView.setSelected(true);
            reprintView.setSelected(false);
            sourceLayout.setVisibility(View.GONE);
            reprintAuthorityLayout.setVisibility(View.VISIBLE);
        } else {
            originalView.setSelected(false);
            reprintView.setSelected(true);
            sourceLayout.setVisibility(View.VISIBLE);
            reprintAuthorityLayout.setVisibility(View.GONE);
            sourceInput.setText(dynamicInfo.getReproducedSource());
        }
        // In the draft, 1 means selected for both reprint authority and show type.
        reprintAuthorityView.setSelected(dynamicInfo.getReproducedAuthority() == 1);
        shareView.setSelected(dynamicInfo.getShowType() == 1);
        // The cover is restored only for image sets and articles, drawn with 5dp rounded corners.
        if ((publishType == 1 || publishType == 2)
                && !TextUtils.isEmpty(dynamicInfo.getCover())) {
            coverUrl = dynamicInfo.getCover();
            coverImageView.setVisibility(View.VISIBLE);
            deleteCoverView.setVisibility(View.VISIBLE);
            ImageLoader.loadRoundedImage(context, coverUrl, coverImageView, 0, DensityUtils.dip2px(context, 5.0F));
        }

        sourceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length, for example 12 characters gives "12/200"; this watcher
                // only displays the count.
                sourceCountView.setText(String.format("%s/200", s.length()));
            }
        });

        coverImageView.setOnClickListener(this);
        deleteCoverView.setOnClickListener(this);
        channelSelectorLayout.setOnClickListener(this);
        addLabelView.setOnClickListener(this);
        originalView.setOnClickListener(this);
        reprintView.setOnClickListener(this);
        reprintAuthorityView.setOnClickListener(this);
        exclamatoryMarkView.setOnClickListener(this);
        publishView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    /**
     * 初始化标签适配器
     */
    private void initLabelAdapter() {
        labelAdapter = new LabelAdapter(this, labels);
        labelAdapter.setOnLabelDeleteListener(this::removeLabel);//标签删除回调
        labelGridView.setNumColumns(3);
        labelGridView.setAdapter(labelAdapter);
    }

    /**
     * 删除标签
     * @param position 标签位置
     */
    private void removeLabel(int position) {
        // position comes from the adapter's delete callback. The grid is hidden once the last
        // label is removed.
        if (labels != null && labels.size() > 0) {
            labels.remove(position);
            labelAdapter.notifyDataSetChanged();
            if (labels.size() == 0) {
                labelGridView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showDynamic(DynamicInfo dynamicInfo) {
        // After a successful post the shared draft is cleared, the new item is broadcast on RxBus
        // and the screen closes.
        PublishDynamicInfo.getInstance().setDynamicInfo(null);
        RxBus.get().post(new DynamicInfoEvent(dynamicInfo));
        toast(R.string.posted_successfully);
        finish();
    }

    @Override
    public void showPartitions(List<PartitionAndChannelBean> beans) {
        if (beans != null && beans.size() > 0) {
            partitions = beans;
            // Preselection happens only when a ChannelInfo extra was given. It overrides the
            // partition and channel restored from the draft.
            if (channelInfo != null) {
                partitionId = channelInfo.getPartitionId();
                channelId = channelInfo.getChannelId();
                // When channelId is 0, the ChannelInfo's own id is used as the channel. For
                // example, partitionId 5, channelId 0 and id 12 select channel 12 in partition 5.
                if (channelId == 0) {
                    channelId = channelInfo.getId();
                }
                channelName = channelInfo.getChannelName();

                long tagId = channelInfo.getId();
                String tagName = channelInfo.getTagName();
                int size = beans.size();
                for (int i = 0; i < size; i++) {
                    // Only the partition whose id matches gives the display name. If none matches,
                    // the ids are still stored but nothing is displayed and no tag is added.
                    if (partitionId == beans.get(i).getId()) {
                        partitionName = beans.get(i).getPartitionName();

                        // The channel name is looked up among that partition's channels only when
                        // ChannelInfo did not supply one.
                        if (TextUtils.isEmpty(channelName)) {
                            List<PartitionAndChannelBean.ChannelsBean> channelsBeans =
                                    beans.get(i).getChannels();
                            if (channelsBeans != null && channelsBeans.size() > 0) {
                                int count = channelsBeans.size();
                                for (int j = 0; j < count; j++) {
                                    if (channelId == channelsBeans.get(j).getId()) {
                                        channelName = channelsBeans.get(j).getChannelName();
                                    }
                                }
                            }
                        }

                        partitionChannelNameView.setText(partitionName + "•" + channelName);
                        partitionChannelNameView.setTextColor(Color.parseColor("#4294FF"));
                        partitionChannelNameView.setBackgroundResource(R.drawable.bg_f2f8ff_20dp);

                        // The ChannelInfo's tag, if named, is appended as a label with its id.
                        // Unlike manual adding, this skips the duplicate check and the 10-label
                        // cap.
                        if (!TextUtils.isEmpty(tagName)) {
                            LableBean label = new LableBean();
                            label.setId(tagId);
                            label.setTagName(tagName);
                            labels.add(label);
                            labelGridView.setVisibility(View.VISIBLE);
                            labelAdapter.setLabels(labels);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void showCount(int count) {
        // The first call only creates and shows the dialog. Later calls show it again if it is no
        // longer attached, then set the progress.
        if (progressDialog == null) {
            progressDialog = new UploadProgressDialog();
            progressDialog.setCancelListener(this::onRetryClicked);
            progressDialog.show(this, null);
        } else {
            if (!progressDialog.isAdded()) {
                progressDialog.show(this, null);
            }
            progressDialog.setProgress(count);
        }
    }

    /**
     * Wired as the upload dialog's cancel listener. It shows the base loading dialog and asks the
     * presenter to clear drafts.
     */
    private void onRetryClicked(View view) {
        showProgressDialog();
        getMvpPresenter().clearDrafts();
    }

    @Override
    public void showEmpty() {
        // Closes both the base dialog and the upload progress dialog.
        dismissDialog();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cover) {
            // Single-image picker with 4 columns and no original-size option, started with request
            // code 12. The chosen image comes back in onActivityResult.
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)
                    .spanCount(4)
                    .countable(true)
                    .maxSelectable(1)
                    .originalEnable(false)
                    .maxOriginalSize(10)
                    .imageEngine(new Glide4Engine())
                    .selectedItems((ArrayList) null)
                    .mode(4)
                    .forResult(12);
        } else if (id == R.id.iv_delete_cover) {
            // Clears the cover both in the field and in the draft, so neither publish nor back can
            // bring it back.
            coverUrl = null;
            dynamicInfo.setCover(null);
            coverImageView.setImageDrawable(null);
            deleteCoverView.setVisibility(View.GONE);
        } else if (id == R.id.publish_selector_channel_rl) {
            if (partitions != null && partitions.size() > 0) {
                // The picker is built on each tap with the current partitionId. The listener is
                // attached after show.
                channelPickerDialog = ChannelSelectorDialog.newInstance(partitions, partitionId);//分区&频道选择器
                channelPickerDialog.setCancelable(false);
                channelPickerDialog.show(this, null);
                channelPickerDialog.setChannelSelectListener(this::onChannelSelected);
            }
        } else if (id == R.id.add_lable_tv) {
            if (labels != null) {
                // At most 10 labels. Names are trimmed, and an empty name or one equal to an
                // existing label name is rejected.
                if (labels.size() >= 10) {
                    toast("最多只能添加10个标签哦~");
                } else {
                    String tag = labelInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(tag)) {
                        int count = labels.size();
                        for (int i = 0; i < count; i++) {
                            if (tag.equals(labels.get(i).getTagName())) {
                                toast("已创建该标签");
                                return;
                            }
                        }

                        LableBean label = new LableBean();
                        label.setTagName(tag);
                        labels.add(label);
                        labelGridView.setVisibility(View.VISIBLE);
                        labelAdapter.setLabels(labels);
                        labelInput.setText("");
                    } else {
                        toast("标签不能为空");
                    }
                }
            }
        } else if (id == R.id.tv_original) {
            // Tapping the already selected option does nothing. Original and reprint are
            // exclusive, and each swaps the source box and the reprint-permission row.
            if (originalView.isSelected()) {
                return;
            }

            originalView.setSelected(true);
            reprintView.setSelected(false);
            sourceLayout.setVisibility(View.GONE);
            reprintAuthorityLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_reprint) {
            if (reprintView.isSelected()) {
                return;
            }

            originalView.setSelected(false);
            reprintView.setSelected(true);
            sourceLayout.setVisibility(View.VISIBLE);
            reprintAuthorityLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_reprint_authority) {
            // Toggles from the view's current state, so each tap flips it.
            reprintAuthorized = !reprintAuthorityView.isSelected();
            reprintAuthorityView.setSelected(reprintAuthorized);
        } else if (id == R.id.iv_exclamatory_mark) {
            CommonConfirmDialog.newInstance(null,
                    "勾选后该选项会在页面显示“未经作者授权禁止转载”字样",
                    null, "知道了").show(this, null);
        } else if (id == R.id.tv_publish) {
            // Rapid repeated taps are dropped by isFastClick.
            if (ClickUtils.isFastClick()) {
                return;
            }

            // Checks run in order — partition chosen, source given when reprint is selected, cover
            // present for image sets and articles — and the first failure shows a toast and stops.
            if (partitionId == 0) {
                toast("请选择分区-频道");
                return;
            }
            if (reprintView.isSelected() && TextUtils.isEmpty(sourceInput.getText().toString().trim())) {
                toast("请注明来源");
                return;
            }
            if ((publishType == 1 || publishType == 2)
                    && TextUtils.isEmpty(coverUrl)) {
                toast("请添加封面");
                return;
            }
            // For an original work the source text is cleared, so submitDynamic stores an empty
            // source.
            if (originalView.isSelected()) {
                sourceInput.setText(null);
            }

            if (!TextUtils.isEmpty(coverUrl)) {
                dynamicInfo.setCover(coverUrl);
            }

            // 100 is the publish status and 1 the draft status; both are passed through as the
            // draft's status.
            submitDynamic(100);//发布
        } else if (id == R.id.tv_save) {
            if (ClickUtils.isFastClick()) {
                return;
            }

            umAnalyticsEvent("Draft_button");
            submitDynamic(1);//保存草稿
        } else if (id == R.id.tv_share) {
            shareView.setSelected(!shareView.isSelected());
        }
    }

    private void onChannelSelected(PartitionAndChannelBean partition, PartitionAndChannelBean.ChannelsBean channel) {
        // The partition id comes from the chosen channel and the name from the partition row.
        long partitionId = channel.getPartitionId();
        String partitionName = partition.getPartitionName();
        long channelId = channel.getId();
        String channelName = channel.getChannelName();

        // State and label change only when a different channel is picked. The dialog is dismissed
        // in both branches.
        if (this.channelId != channelId) {
            this.partitionId = partitionId;
            this.partitionName = partitionName;
            this.channelId = channelId;
            this.channelName = channelName;

            partitionChannelNameView.setText(partitionName + "•" + channelName);
            partitionChannelNameView.setTextColor(Color.parseColor("#4294FF"));
            partitionChannelNameView.setBackgroundResource(R.drawable.bg_f2f8ff_20dp);

            channelPickerDialog.dismiss();
        } else {
            channelPickerDialog.dismiss();
        }
    }

    private void submitDynamic(int saveType) {
        // A draft (1) gets businessType 0; publishing (100) gets 2. The status is the saveType
        // value itself.
        dynamicInfo.setBusinessType(saveType == 1 ? 0 : 2);
        dynamicInfo.setStatus(saveType);

        dynamicInfo.setPartitionId(partitionId);
        dynamicInfo.setChannelId(channelId);
        dynamicInfo.setPartitionName(partitionName);
        dynamicInfo.setChannelName(channelName);
        dynamicInfo.setReprintType(originalView.isSelected() ? 0 : 1);
        dynamicInfo.setReproducedAuthority(reprintAuthorityView.isSelected() ? 1 : 0);
        dynamicInfo.setReproducedSource(sourceInput.getText().toString());
        dynamicInfo.setShowType(shareView.isSelected() ? 1 : 0);
        if (!TextUtils.isEmpty(coverUrl)) {
            dynamicInfo.setCover(coverUrl);
        }
        // Labels are stored as a JSON string, or null when there are none.
        if (labels != null && !labels.isEmpty()) {
            dynamicInfo.setTags(JsonParseUtils.JsonUtils.toJson(labels));
        } else {
            dynamicInfo.setTags(null);
        }

        //已有创建时间则修改，否则新增
        if (dynamicInfo.getCreateTime() > 0) {
            dynamicInfo.setCreateTime(System.currentTimeMillis());
            getMvpPresenter().updateDraft(dynamicInfo, saveType == 1);
        } else {
            dynamicInfo.setCreateTime(System.currentTimeMillis());
            getMvpPresenter().saveDraft(dynamicInfo, saveType == 1);
        }

        // The next screen opens 300 ms later on publishView's handler, whatever the presenter's
        // result.
        publishView.postDelayed(() -> openCreativeCenter(saveType), 300);
    }

    private void openCreativeCenter(int saveType) {
        Intent intent = new Intent();
        // Started by fully qualified class name rather than a class reference; if no such activity
        // is in the app, startActivity throws ActivityNotFoundException.
        intent.setClassName(context, "com.evveza.personal.view.activity.CreativeCenterActivity");
        // Only drafts pass type 2; a publish opens it with no type extra.
        if (saveType == 1) {
            intent.putExtra("type", 2);
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with data is taken as the cover, without checking requestCode. The URL is
        // read from the "thumbnail" extra.
        if (resultCode == RESULT_OK && data != null) {
            coverUrl = data.getStringExtra("thumbnail");
            deleteCoverView.setVisibility(View.VISIBLE);
            ImageLoader.loadRoundedImage(context, coverUrl, coverImageView, 0, DensityUtils.dip2px(context, 5.0F));
        }
    }

    @Override
    public void onBackPressed() {
        // Form state is written into the singleton's current draft so it survives leaving this
        // screen. Tags go through the dynamicInfo field, which refers to the object fetched in
        // onCreate.
        DynamicInfo info = PublishDynamicInfo.getInstance().getDynamicInfo();
        info.setPartitionId(partitionId);
        info.setChannelId(channelId);
        info.setPartitionName(partitionName);
        info.setChannelName(channelName);
        info.setReprintType(originalView.isSelected() ? 0 : 1);
        info.setReproducedAuthority(reprintAuthorityView.isSelected() ? 1 : 0);
        info.setReproducedSource(sourceInput.getText().toString());
        if (!TextUtils.isEmpty(coverUrl)) {
            info.setCover(coverUrl);
        }
        if (labels != null && !labels.isEmpty()) {
            dynamicInfo.setTags(JsonParseUtils.JsonUtils.toJson(labels));
        } else {
            dynamicInfo.setTags(null);
        }

        PublishDynamicInfo.getInstance().setDynamicInfo(info);
        super.onBackPressed();
    }
}
