/*
 * Binds one page of a user's video card: the cover, the gender, age and constellation line, the
 * verified badge, the nickname, the styled distance, the avatar, the flag and a horizontal strip
 * of tags. onBindViewHolder splits the card's tag list across the pages by position. On bind, only
 * the page equal to scrollPosition starts scrolling its strip; setScrollPosition moves that page
 * and rebinds all pages. Like and dislike taps are registered as child clicks for whatever
 * listener is set on the adapter.
 */
package com.welnetro.video_card_list.view.adapter;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.video_card_list.R;
import com.welnetro.video_card_list.view.widget.AutoScrollLayoutManager;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.bean.VideoInfo;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>视频
 */
public class VideoCardAdapter extends BaseQuickAdapter<VideoInfo.VideosBean, BaseViewHolder> {

    /**
     * Page whose label strip starts smooth-scrolling when bound; it starts at 0, so the first page
     * scrolls until setScrollPosition moves it.
     */
    private int scrollPosition;

    public VideoCardAdapter(int layoutResId, @Nullable List<VideoInfo.VideosBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo.VideosBean item) {
        bindVideo(helper, item);
    }

    /**
     * Runs the base bind first, which reaches bindVideo through convert, then fills the label
     * strip. A new layout manager and LabelAdapter are set on each bind because the holder may be
     * reused for another page.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RecyclerView rvLabel = holder.getView(R.id.rv_label);
        rvLabel.setLayoutManager(new AutoScrollLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvLabel.setVisibility(View.VISIBLE);
        // Tags are read from this page's bean. VideoCardListAdapter puts the same list on every
        // page of a card, so the division below shares one list among the pages.
        List<String> allTags = getData().get(position).getMyTag();
        if (allTags != null) {
            // With at least as many tags as pages, each page gets its own run of count tags; e.g.
            // 7 tags over 3 pages gives count 2 and remainder 1, so page 1 shows tags 2 and 3,
            // then tag 6.
            int count = allTags.size() / getItemCount();
            int remainder = allTags.size() % getItemCount();
            List<String> tags = new ArrayList<>();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    tags.add(allTags.get(position * count + i));
                }
                if (remainder > 0) {
                    // The leftover tags, after the last page's share, are added to every page.
                    for (int i = 0; i < remainder; i++) {
                        tags.add(allTags.get(count * getItemCount() + i));
                    }
                }
            } else if (position >= allTags.size()) {
                rvLabel.setVisibility(View.GONE);
                return;
            } else {
                tags.add(allTags.get(position));
            }
            final LabelAdapter labelAdapter = new LabelAdapter(R.layout.item_video_lable, tags);
            rvLabel.setAdapter(labelAdapter);
            // Drops listeners from earlier binds of this reused view, so only one loop listener
            // runs on the strip.
            rvLabel.clearOnScrollListeners();
            rvLabel.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // When scrolling stops with the last label fully visible, the strip jumps back
                    // to the start and smooth-scrolls to the end again, so the labels keep
                    // looping; the position here is the label index and shadows the page position
                    // of the enclosing method.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        AutoScrollLayoutManager layoutManager = (AutoScrollLayoutManager) recyclerView.getLayoutManager();
                        int position = layoutManager.findLastCompletelyVisibleItemPosition();
                        int itemCount = layoutManager.getItemCount();
                        if (position == itemCount - 1) {
                            layoutManager.scrollToPosition(0);
                            rvLabel.smoothScrollToPosition(labelAdapter.getItemCount());
                        }
                    }
                }
            });
            // Only the page matching scrollPosition begins the scroll; the other pages bind their
            // labels at rest until setScrollPosition selects them.
            if (scrollPosition == position) {
                rvLabel.smoothScrollToPosition(labelAdapter.getItemCount());
            }
        } else {
            rvLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Registers like and dislike as child clicks, so taps on them reach the adapter's
     * OnItemChildClickListener with the page position.
     */
    protected void bindVideo(BaseViewHolder helper, VideoInfo.VideosBean item) {
        helper.addOnClickListener(R.id.iv_dislike)
                .addOnClickListener(R.id.iv_like);
        UserInfo userInfo = item.getUserInfo();
        // 封面
        ImageLoader.loadRoundedImage(mContext, item.getCover(), (ImageView) helper.getView(R.id.iv_cover),
                0, DensityUtils.dip2px(mContext, 10.0F));
        // 性别 年龄 星座
        StringBuilder genderStringBuilder = new StringBuilder();
        // Builds "sex/age/constellation", leaving out an empty part and its slash; e.g. sex "F",
        // age 22 and no constellation gives "F/22".
        if (!TextUtils.isEmpty(userInfo.getSex())) {
            genderStringBuilder.append(userInfo.getSex())
                    .append("/");
        }
        genderStringBuilder.append(userInfo.getAge());
        if (!TextUtils.isEmpty(userInfo.getConstellation())) {
            genderStringBuilder.append("/")
                    .append(userInfo.getConstellation());
        }
        TextView tvGender = helper.getView(R.id.tv_gender);
        tvGender.setText(genderStringBuilder);
        ImageView ivGetVerified = helper.getView(R.id.iv_get_verified);
        // The badge shows only when getCertified() returns 3, and its image follows the app
        // language, with a zh and an en variant.
        ivGetVerified.setVisibility(userInfo.getCertified() == 3 ? View.VISIBLE : View.GONE);
        ivGetVerified.setImageResource(AppUtils.isChineseLanguage() ? R.drawable.ic_get_verified_zh_video : R.drawable.ic_get_verified_en_video);

        TextView tvName = helper.getView(R.id.tv_name);
        // Selection is what lets a marquee-ellipsized TextView start scrolling, so the name is
        // selected right after it is set.
        tvName.setText(userInfo.getNick());
        // 跑马灯
        tvName.setSelected(true);

        String distance = userInfo.getDistance();
        SpannableString spannableString = new SpannableString(distance);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(25, true);
        // Text before the first space (all of it when there is none) is drawn at 25dp and bold.
        // Example: in "3.2 km" only "3.2" is styled.
        int numberEnd = distance.indexOf(" ") < 0 ? distance.length() : distance.indexOf(" ");
        spannableString.setSpan(absoluteSizeSpan, 0, numberEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 0, numberEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ((TextView) helper.getView(R.id.tv_distance)).setText(spannableString);

        // The avatar loads without rounding; the flag gets 8dp corners and the cover 10dp,
        // converted to pixels for the screen density.
        ImageLoader.loadImage(mContext, userInfo.getAvatar(), (ImageView) helper.getView(R.id.iv_avatar));
        ImageLoader.loadRoundedImage(mContext, userInfo.getNationalFlag(), (ImageView) helper.getView(R.id.iv_country),
                0, DensityUtils.dip2px(mContext, 8.0F));
    }

    /**
     * Marks the selected page and rebinds every page, so onBindViewHolder starts the label scroll
     * only on the new one.
     */
    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
        notifyDataSetChanged();
    }
}
