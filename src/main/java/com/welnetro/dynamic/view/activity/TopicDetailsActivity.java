/*
 * Shows one topic: a collapsing header with title, description and post count, an optional banner
 * of hot items, and two pager tabs. Each tab holds a TopicListFragment for the same topic id and
 * type. Each onResume loads, through the presenter, the channel info and topic list, plus the hot
 * banner items for type 1. A DynamicChangedEvent on RxBus loads them again in refresh mode, where
 * showChannel only updates the post count. type 1 treats the topic as a channel and any other
 * value as a tag, which changes the title, the backdrop and what the join button writes into the
 * shared publish draft.
 */
package com.welnetro.dynamic.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.event.DynamicChangedEvent;
import com.welnetro.dynamic.presenter.TopicListPresenter;
import com.welnetro.dynamic.view.HotListView;
import com.welnetro.dynamic.view.adapter.ImageBannerAdapter;
import com.welnetro.dynamic.view.fragment.TopicListFragment;
import com.umeng.analytics.MobclickAgent;
import com.dravaren.common.fragment.TabPagerAdapter;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.ChannelInfo;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.bean.PublishDynamicInfo;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.dravaren.common.widget.dialog.PublishTypeDialog;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.StatusBarUtils;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicatorHelper;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.titles.ScalePagerTitleView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 话题详情
 */
@CreatePresenter(TopicListPresenter.class)
public class TopicDetailsActivity extends BaseMvpActivity<HotListView, TopicListPresenter> implements HotListView {
    /**
     * 话题ID
     */
    private long topicId;
    /**
     * Defaults to 1. Type 1 uses channel names and partition data; any other value uses the tag
     * name.
     */
    private int type;
    /**
     * 加载方式，0.正常，1.刷新
     */
    private int loadMode;

    private AppBarLayout appBar;
    private ImageView backButton;
    private ImageView searchButton;
    private TextView partakeButton;
    private TextView dynamicNumberView;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView backdropImage;
    private TextView descriptionView;
    private Banner banner;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * Tab 0, created with kind 1 under the popular title; newFragment is tab 1, created with kind
     * 2.
     */
    private TopicListFragment hotFragment;
    private TopicListFragment newFragment;
    /**
     * Last channel info from the presenter. It is null until it arrives, and until then the join
     * button and the tab analytics do nothing.
     */
    private ChannelInfo channelInfo;
    /**
     * Banner items. They stay null until showHotList gets a non-empty list, and onBannerClick
     * indexes them by banner position.
     */
    private List<HotBean> hotBeans;
    private ImageBannerAdapter bannerAdapter;
    /**
     * Set by showMessage and passed to SearchActivity, which uses it as its hint keyword.
     */
    private String topicName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_details);

        topicId = getIntent().getLongExtra("topicId", 0);
        // Missing extras give topic id 0 and type 1.
        type = getIntent().getIntExtra("type", 1);

        // Data is not loaded here; onResume loads it, and onResume also runs right after creation.
        initViews();
        bindListeners();
    }

    private void initViews() {
        StatusBarUtils.setStatusBarMode(this, false);

        appBar = findViewById(R.id.topic_details_appbar);
        backButton = findViewById(R.id.topic_details_back_iv);
        searchButton = findViewById(R.id.iv_search);
        partakeButton = findViewById(R.id.topic_details_partake_tv);
        dynamicNumberView = findViewById(R.id.topic_details_dynamic_number_tv);
        collapsingToolbar = findViewById(R.id.topic_details_collapsing);
        backdropImage = findViewById(R.id.topic_details_backdrop_iv);
        descriptionView = findViewById(R.id.topic_details_description_tv);

        // The backdrop depends only on type: one image for channel topics, another for any other
        // type.
        backdropImage.setImageResource(type == 1 ? R.drawable.bg_mask_1_dynamic : R.drawable.bg_mask_2_dynamic);

        banner = findViewById(R.id.banner);
        // The adapter starts with no data because hotBeans is still null; showHotList fills it
        // later.
        bannerAdapter = new ImageBannerAdapter(hotBeans);
        banner.setAdapter(bannerAdapter);
        banner.setIndicator(new CircleIndicator(this));
        banner.setOnBannerListener((data, position) -> onBannerClick(data, position));
        banner.setBannerRound(BannerUtils.dp2px(5));

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);

        // Tab titles. Their order must match the fragments list below, because the indicator and
        // the pager use the same index.
        String[] stringArray = {getString(R.string.popular_title), getString(R.string.new_title)};
        indicator = findViewById(R.id.magic_indicator);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScalePagerTitleView titleView = new ScalePagerTitleView(context);
                titleView.setText(stringArray[index]);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setNormalTextSize(16);
                titleView.setSelectedTextSize(18);
                titleView.setNormalColor(context.getResources().getColor(R.color.text_primary));
                titleView.setSelectedColor(context.getResources().getColor(R.color.text_primary));
                // Tapping a title moves the pager, and MagicIndicatorHelper.bind keeps the
                // indicator in step with swipes.
                titleView.setOnClickListener(view -> onTitleItemClick(index, view));
                return titleView;
            }

            private void onTitleItemClick(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dip2px(context, 3));
                indicator.setLineWidth(DensityUtils.dip2px(context, 6));
                indicator.setRoundRadius(DensityUtils.dip2px(context, 1.5f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.text_primary));
                return indicator;
            }

            @Override
            public int getCount() {
                return stringArray.length;
            }
        });
        indicator.setNavigator(navigator);
        viewPager = findViewById(R.id.view_pager);
        List<Fragment> fragments = new ArrayList<>(2);
        hotFragment = TopicListFragment.newInstance(1, topicId, type);
        newFragment = TopicListFragment.newInstance(2, topicId, type);
        fragments.add(hotFragment);
        fragments.add(newFragment);
        // The titles go to the adapter in the same order as the fragments, so tab 0 is the popular
        // list.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments,
                Arrays.asList(stringArray)));
        MagicIndicatorHelper.bind(indicator, viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Analytics go out only after channel info has loaded. Page 0 logs the hot event
                // and any other page logs the new event, both with the channel name.
                if (channelInfo != null) {
                    String event = channelInfo.getChannelName();
                    if (i == 0) {
                        MobclickAgent.onEvent(TopicDetailsActivity.this, "Topic_hot", event);
                    } else {
                        MobclickAgent.onEvent(TopicDetailsActivity.this, "Topic_new", event);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Routes by the item's showType: 1 opens entryUrl in the web view when it is set, 3 opens a
     * post, and 4 opens a drama page by jpTvId. Other values do nothing. data is ignored; the item
     * is read from hotBeans at position.
     */
    private void onBannerClick(Object data, int position) {
        int showType = hotBeans.get(position).getShowType();
        int businessType = hotBeans.get(position).getBusinessType();
        int workType = hotBeans.get(position).getWorkType();
        // This type belongs to the banner item and shadows the field; it is what the detail page
        // receives.
        int type = hotBeans.get(position).getType();
        long dynamicId = hotBeans.get(position).getDynamicId();
        int jpTvId = hotBeans.get(position).getJpTvId();
        String entryUrl = hotBeans.get(position).getEntryUrl();
        if (showType == 1) {
            if (!TextUtils.isEmpty(entryUrl)) {
                CommonWebViewActivity.start(this, entryUrl);
            }
        } else if (showType == 3) {
            // For showType 3, businessType 1, or businessType 2 with workType 1 or 2, opens the
            // dynamic details page. workType 3 opens the video page instead, and any other
            // combination does nothing.
            if (businessType == 1) {
                DynamicDetailsActivity.start(this, dynamicId, type, false);
            } else if (businessType == 2) {
                if (workType == 1) {
                    DynamicDetailsActivity.start(this, dynamicId, type, false);
                } else if (workType == 2) {
                    DynamicDetailsActivity.start(this, dynamicId, type, false);
                } else if (workType == 3) {
                    startActivity(new Intent(this, VideoPlayDetailsActivity.class).putExtra
                            ("dynamicId", dynamicId));
                }
            }
        } else if (showType == 4) {
            JpDramaDetailsActivity.start(this, jpTvId);
        }
    }

    /**
     * Asks the presenter for the channel info and the topic list, plus the hot banner items for
     * channel topics only. The answers come back through the HotListView callbacks such as
     * showChannel and showHotList.
     */
    private void loadData() {
        getMvpPresenter().loadChannelInfo(topicId, type);
        getMvpPresenter().loadTopicList();
        if (type == 1) {
            getMvpPresenter().loadHotTopics(topicId, 2);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @SuppressLint("CheckResult")
    private void bindListeners() {
        backButton.setOnClickListener(this::onBackClick);
        searchButton.setOnClickListener(this::onSearchClick);
        partakeButton.setOnClickListener(this::onPartakeClick);
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onOffsetChanged);

        // The returned subscription is not kept; bindToLifecycle ends it with this activity's
        // lifecycle, and @SuppressLint hides the unused-result warning.
        RxBus.get().toObservable(DynamicChangedEvent.class)
                .compose(bindToLifecycle())
                .subscribe(this::onEvent);
    }

    private void onSearchClick(View view) {
        umAnalyticsEvent("Msearch_button");
        SearchActivity.start(context, topicName);
    }

    /**
     * Does nothing before channel info loads. Otherwise it writes the topic into the shared draft
     * from PublishDynamicInfo: channel and partition for type 1, or a single tag with the topic's
     * tag name for any other type.
     */
    private void onPartakeClick(View view) {
        if (channelInfo != null) {
            MobclickAgent.onEvent(this, "jointopic_button", channelInfo.getChannelName());
            DynamicInfo dynamicInfo = PublishDynamicInfo.getInstance().getDynamicInfo();
            if (type == 1) {
                dynamicInfo.setPartitionId(channelInfo.getPartitionId());
                dynamicInfo.setPartitionName(channelInfo.getPartitionName());
                dynamicInfo.setChannelId(channelInfo.getId());
                dynamicInfo.setChannelName(channelInfo.getChannelName());
            } else {
                // The tag list is replaced rather than appended to, so the draft carries only this
                // topic's tag.
                List<DynamicInfo.MoxiTags> moxiTags = new ArrayList<>(1);
                DynamicInfo.MoxiTags tag = new DynamicInfo.MoxiTags();
                tag.setTagName(channelInfo.getTagName());
                moxiTags.add(tag);
                dynamicInfo.setMoxiTags(moxiTags);
            }
            new PublishTypeDialog().show(this, null);
        }
    }

    private void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the bar is fully expanded and turns negative as it collapses.
        // The division is integer, so alpha changes in steps every 100 px; for example, offset
        // -250 gives 2 and alpha 1 - 0.9 = 0.1.
        double alphe = -verticalOffset / 100;
        descriptionView.setAlpha((float) (1 - 0.45 * alphe));
    }

    private void onEvent(DynamicChangedEvent event) throws Exception {
        // Refresh mode: showChannel will only update the post count and leave the title and
        // description alone.
        loadMode = 1;
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Normal mode, so the header text is filled in again on each resume.
        loadMode = 0;
        loadData();
    }

    @Override
    public void showChannel(ChannelInfo info) {
        channelInfo = info;
        // A null info still clears channelInfo, which disables the join button again.
        if (info != null) {
            int dynamicNumber = info.getDynamicNumber();
            if (loadMode == 1) {
                showDynamicNumber(dynamicNumber);
            } else {
                // The title is the channel name for type 1 and the tag name otherwise.
                collapsingToolbar.setTitle(type == 1 ? info.getChannelName() : info.getTagName());
                descriptionView.setText(info.getChannelDetails());
                showDynamicNumber(dynamicNumber);
            }
        }
    }

    private void showDynamicNumber(int dynamicNumber) {
        // A zero or negative count hides the line, but the text is set either way, formatted by
        // FormatUtils.
        dynamicNumberView.setVisibility(dynamicNumber > 0 ? View.VISIBLE : View.GONE);
        dynamicNumberView.setText(String.format("%s篇内容", FormatUtils.formatCount(dynamicNumber)));
    }

    @Override
    public void showMessage(String message) {
        topicName = message;
    }

    @Override
    public void showHotList(List<HotBean> hotList) {
        // A null or empty list leaves the banner and hotBeans as they were.
        if (hotList != null && hotList.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            hotBeans = hotList;
            bannerAdapter.setDatas(hotList);
            bannerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to a tab fragment whose user-visible hint is set. The two checks are
        // separate, so both fragments can receive the same result.
        if (hotFragment != null && hotFragment.getUserVisibleHint()) {
            hotFragment.handleActivityResult(requestCode, resultCode, data);
        }
        if (newFragment != null && newFragment.getUserVisibleHint()) {
            newFragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showCount(int likeState) {

    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void showDynamics(List<DynamicInfo> dynamicInfos, boolean isRefresh) {

    }

    @Override
    public void showCounts(int messageCount, int likeCount) {

    }

    @Override
    public void showCommentInfo(CommentInfo info, boolean isReportComment, boolean isDetail) {

    }

    @Override
    public void showResult(String targetLanguage, DynamicInfo dynamicInfo, int position) {

    }

    @Override
    public void showState(boolean isSuccess) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Banner auto-play runs only while the activity is started.
        if (banner != null) {
            banner.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is torn down together with the activity.
        if (banner != null) {
            banner.destroy();
        }
    }
}
