/*
 * Shows the details of one video entry in a dialog pinned to the bottom of the screen. newInstance
 * packs thirteen values into the fragment arguments, and onInitArguments reads them back into
 * fields under the same keys. onFindViews must run before initiate, because initiate writes into
 * the views it looks up. The type field decides which group of views is visible: type 0 shows the
 * work id and source, and any other value shows the like count, serialization state and year tag.
 * Title and details text go through text watchers that replace emoticon codes in whatever range
 * was just set.
 */
package com.welnetro.dynamic.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnetro.dynamic.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.dravaren.common.base.BaseMvpDialogFragment;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.widget.FlowLayout;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 描述 ：视频详情ui
 */
public class VideoInfoDialog extends BaseMvpDialogFragment {
    private String cover;
    private String title;
    private int playCount;
    private int likeNum;
    private int serialize;
    private String lastNum;
    private String yearTag;
    private List<String> jpTvTagList;
    private int barrageCount;
    private String workId;
    private String source;
    private String content;
    private int type;

    private ImageView closeButton;
    private ImageView coverImage;
    private TextView titleView;
    private TextView playCountView;
    private TextView likeCountView;
    private TextView serializeView;
    private TextView yearTagView;
    private TextView workIdView;
    private TextView reprintTipsView;
    private TextView sourceView;
    private TextView detailsView;
    private FlowLayout briefLayout;

    /**
     * Every key written here must match the one read in onInitArguments; note that the tag
     * parameter is stored under "yearTag" and the work id under "id".
     */
    public static VideoInfoDialog newInstance(String cover, String title, int playCount, int likeNum, int serialize, String lastNum, String tag, List<String> tags, int barrage,String id,String source,String content,int type) {
        VideoInfoDialog dialog = new VideoInfoDialog();
        Bundle bundle = new Bundle(8);
        bundle.putString("cover", cover);
        bundle.putString("title", title);
        bundle.putInt("playCount", playCount);
        bundle.putInt("likeNum", likeNum);
        bundle.putInt("serialize", serialize);
        bundle.putString("lastNum", lastNum);
        bundle.putString("yearTag", tag);
        bundle.putStringArrayList("jpTvTagList", (ArrayList<String>) tags);
        bundle.putInt("barrageCount", barrage);
        bundle.putString("id", id);
        bundle.putString("source", source);
        bundle.putString("content", content);
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        super.onInitArguments(arguments);
        cover = arguments.getString("cover");
        title = arguments.getString("title");
        playCount = arguments.getInt("playCount");
        likeNum = arguments.getInt("likeNum");
        serialize = arguments.getInt("serialize");
        lastNum = arguments.getString("lastNum");
        yearTag = arguments.getString("yearTag");
        jpTvTagList = arguments.getStringArrayList("jpTvTagList");
        barrageCount = arguments.getInt("barrageCount");
        workId = arguments.getString("id");
        source = arguments.getString("source");
        content = arguments.getString("content");
        type = arguments.getInt("type");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window in onStart so the dialog spans the full width and stops 210dp plus the
        // status bar short of the top. For example, a 2340px screen at density 3 with a 72px
        // status bar gives 2340 - 630 - 72 = 1638px. The transparent background leaves only the
        // layout's own drawing visible.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            int screenHeight = DensityUtils.getScreenHeight(mContext);
            int dp210 = DensityUtils.dip2px(mContext, 210);
            int statusBarHeight = DensityUtils.getStatusBarHeight(mContext);
            layoutParams.height = screenHeight - dp210 - statusBarHeight;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.windowAnimations = R.style.ErbanCommonWindowAnimationStyle;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_video_video;
    }

    @Override
    public void onFindViews() {
        closeButton = mView.findViewById(R.id.iv_close);
        coverImage = mView.findViewById(R.id.iv_cover);
        titleView = mView.findViewById(R.id.tv_title);
        playCountView = mView.findViewById(R.id.tv_play_count);
        likeCountView = mView.findViewById(R.id.tv_jp_like_video_count);
        serializeView = mView.findViewById(R.id.tv_jp_video_serialize);
        yearTagView = mView.findViewById(R.id.tv_jp_video_year_tag);
        workIdView = mView.findViewById(R.id.tv_works_id);
        reprintTipsView = mView.findViewById(R.id.tv_reprint_tips);
        sourceView = mView.findViewById(R.id.tv_source);
        detailsView = mView.findViewById(R.id.tv_details);
        briefLayout = mView.findViewById(R.id.fl_jp_video_brief_introduction);
    }

    @Override
    public void onSetListener() {
        closeButton.setOnClickListener(this::onCloseClicked);
        titleView.addTextChangedListener(new TextWatcher() {
            // Carries the start and length of the last change from onTextChanged to
            // afterTextChanged, which does not receive them.
            int start, count;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Only the range that just changed is scanned for emoticons; after setText(title)
                // that range is 0 to the full text length.
                MoonUtil.replaceEmoticons(titleView.getContext(), s, start, count);//替换为表情
            }
        });
        // Same pattern as the title watcher: the second int is the start and the fourth is the
        // inserted length, which afterTextChanged passes on to the emoticon replacement.
        detailsView.addTextChangedListener(new TextWatcher() {
            int start,count;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
              start=i;
              count=i2;
            }

            @Override
            public void afterTextChanged(Editable s) {
                 MoonUtil.replaceEmoticons(detailsView.getContext(),s,start,count);
            }
        });
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public void initiate() {
        ImageLoader.loadRoundedImageWithRadius(mContext, cover, coverImage, R.drawable.default_tv, 10f);
        titleView.setText(title);
        playCountView.setText(FormatUtils.formatCountWan(playCount));
        // Type 0 hides the like, serialize and year views and shows the work id. The reprint tip
        // appears only when there is no source. Those hidden views still get their text set below,
        // so switching visibility alone is enough to show them.
        if(type==0){
            //0 作品类型 1剧集类型
            likeCountView.setVisibility(View.GONE);
            serializeView.setVisibility(View.GONE);
            yearTagView.setVisibility(View.GONE);
            workIdView.setVisibility(View.VISIBLE);
            workIdView.setText(workId);
            if(TextUtils.isEmpty(source)){
                reprintTipsView.setVisibility(View.VISIBLE);
            }
        }else{
            likeCountView.setVisibility(View.VISIBLE);
            serializeView.setVisibility(View.VISIBLE);
            yearTagView.setVisibility(View.VISIBLE);
        }
        // Shown for either type whenever a source is present; otherwise the view keeps the
        // visibility it has in the layout.
        if(!TextUtils.isEmpty(source)){
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText(source);
        }
        detailsView.setText(content);
        // Appending "" turns the count into a String; passing a bare int to setText would be
        // treated as a string resource id.
        likeCountView.setText(likeNum + "");
        // A value of 0 shows the finished label and 1 shows the ongoing label, adding lastNum
        // after a comma when it is present. Any other value leaves the view's existing text
        // unchanged.
        if (serialize == 0) {
            serializeView.setText("已完结");
        } else if (serialize == 1) {
            if (!TextUtils.isEmpty(lastNum)) {
                serializeView.setText("连载中，" + lastNum);
            } else {
                serializeView.setText("连载中");
            }
        }
        yearTagView.setText(yearTag);
        int dp5 = DensityUtils.dip2px(mContext, 5);
        int dp10 = DensityUtils.dip2px(mContext, 10);
        // One LayoutParams instance is shared by every tag view, giving each a 10dp horizontal and
        // 5dp vertical margin inside the flow layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dp10, dp5, dp10, dp5);
        if (briefLayout != null) {
            // Clears earlier tags first so that running initiate again does not add duplicates.
            briefLayout.removeAllViews();
        }
        // Each tag becomes a single-line TextView, ellipsized at the end, with 11sp grey text on a
        // rounded background.
        if (jpTvTagList != null && jpTvTagList.size() > 0) {
            for (int i = 0, size = jpTvTagList.size(); i < size; i++) {
                TextView tagTv = new TextView(mContext);
                tagTv.setText(jpTvTagList.get(i));
                tagTv.setSingleLine();
                tagTv.setEllipsize(TextUtils.TruncateAt.END);
                tagTv.setGravity(Gravity.CENTER_VERTICAL);
                tagTv.setPadding(dp10, dp5, dp10, dp5);
                tagTv.setLayoutParams(layoutParams);
                tagTv.setTextColor(getResources().getColor(R.color.color_999999));
                tagTv.setTextSize(11);
                tagTv.setBackgroundResource(R.drawable.bg_f8f8f8_5dp);
                briefLayout.addView(tagTv);
            }
        }
    }
}
