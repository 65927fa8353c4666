/*
 * Shows a channel or a tag page with a pager of "作品" and "动态" tabs. A third "日剧" tab is added when
 * the channel id appears in the login info's comma-separated JpTv channel id list. start packs the
 * id and type into the intent; onCreate reads them, builds the tabs and fragments, then asks the
 * presenter for the channel. showChannel stores the result and fills in the title and the content
 * count. The publish button copies the channel or tag onto the shared draft before opening the
 * publish type dialog. hasDramaTab, set once in initViews, decides how many fragments exist and on
 * which page the count view hides.
 */
package com.welnetro.dynamic.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.ChannelWorksInfo;
import com.welnetro.dynamic.presenter.ChannelWorksListPresenter;
import com.welnetro.dynamic.view.ChannelDetailView;
import com.welnetro.dynamic.view.adapter.SearchTabAdapter;
import com.welnetro.dynamic.view.fragment.ChannelWorksFragment;
import com.welnetro.dynamic.view.fragment.ChannelWorksFragment2;
import com.welnetro.dynamic.view.fragment.JpTvPlayIndexFragment;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.ChannelInfo;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.PublishDynamicInfo;
import com.dravaren.common.bean.SearchResultInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.fragment.TabPagerAdapter;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.widget.dialog.PublishTypeDialog;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicatorHelper;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道
 *
 * @see R.layout#activity_channel
 */
@CreatePresenter(ChannelWorksListPresenter.class)
public class ChannelActivity extends BaseMvpActivity<ChannelDetailView, ChannelWorksListPresenter> implements View.OnClickListener, ChannelDetailView {
    private ImageView backButton;
    private TextView titleView;
    private ImageView searchButton;
    private ImageView publishButton;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    //频道id
    private long channelId;
    //类型（1-频道，其他-标签）
    private int type;
    private TextView countView;
    /**
     * true only when this channel id is listed in the login info; page index 2 then holds the
     * drama fragment.
     */
    private boolean hasDramaTab;
    /**
     * Stays null until showChannel runs; the publish click checks it before copying fields.
     */
    private ChannelInfo channelInfo;

    /**
     * Despite its name, the "topicId" key carries the channel or tag id. type 1 selects channel
     * mode and any other value selects tag mode.
     */
    public static void start(Context context, long topicId, int type) {
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        channelId = getIntent().getLongExtra("topicId", 0);
        type = getIntent().getIntExtra("type", 1);
        initViews();
        // The presenter's result arrives in showChannel, which sets the title and the count.
        getMvpPresenter().loadChannel(channelId, type);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        searchButton = findViewById(R.id.iv_search);
        publishButton = findViewById(R.id.iv_publish);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        countView = findViewById(R.id.tv_count);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        //顶部栏
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Tab order must match the fragment order below: 0 作品 → ChannelWorksFragment2, 1 动态 →
        // ChannelWorksFragment, and 2 日剧 → JpTvPlayIndexFragment.
        List<SearchResultInfo.TabsBean> abList = new ArrayList<>(2);
        SearchResultInfo.TabsBean tabsBean = new SearchResultInfo.TabsBean();
        tabsBean.setTabName("作品");
        abList.add(tabsBean);
        tabsBean = new SearchResultInfo.TabsBean();
        tabsBean.setTabName("动态");
        abList.add(tabsBean);

        SearchTabAdapter adapter = new SearchTabAdapter(abList);
        // When the login info is null, the drama check is skipped and only two tabs are built.
        InitAfterLoginInfo loginInfo = UserSession.getInstance().getUser().getInitAfterLoginInfo();
        if (loginInfo != null) {
            // Each id is matched as an exact string. With channelId 12, "5,12,30" matches and adds
            // the tab, while "5,120" does not match.
            String[] ids = loginInfo.getJpTvChannelId().split(",");
            for (String id : ids) {
                if (String.valueOf(channelId).equals(id)) {
                    tabsBean = new SearchResultInfo.TabsBean();
                    tabsBean.setTabName("日剧");
                    // Appended to the same abList object that was passed to the tab adapter a few
                    // lines above.
                    abList.add(tabsBean);
                    hasDramaTab = true;
                    break;
                }
            }
        }

        adapter.setTextSize(18);
        adapter.setOnTabClickListener(this::selectTab);
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        //初始化viewpager
        int count = abList.size();
        List<Fragment> fragmentList = new ArrayList<>(count);
        List<String> titleList = new ArrayList<>(count);
        fragmentList.add(ChannelWorksFragment2.newInstance(channelId, type));
        fragmentList.add(ChannelWorksFragment.newInstance(channelId, type));
        if (hasDramaTab) {
            fragmentList.add(new JpTvPlayIndexFragment());
        }
        for (int i = 0; i < count; i++) {
            titleList.add(abList.get(i).getTabName());
        }
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(pagerAdapter);
        // Binding lets swiping move the indicator; tapping a tab moves the pager through
        // selectTab.
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 2 is the drama page only when hasDramaTab is true, and the content
                // count is hidden there. Every other page shows the count.
                if (hasDramaTab && position == 2) {
                    countView.setVisibility(View.GONE);
                } else {
                    countView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void selectTab(View view, int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_search) {
            SearchActivity.start(context, null);
        } else if (id == R.id.iv_publish) {
            // If channel info has not loaded yet, the draft is left unchanged but the dialog still
            // opens.
            if (channelInfo != null) {
                // Fields are written onto the draft held by the PublishDynamicInfo singleton
                // before the dialog is shown.
                DynamicInfo dynamicInfo = PublishDynamicInfo.getInstance().getDynamicInfo();
                if (type == 1) {
                    dynamicInfo.setPartitionId(channelInfo.getPartitionId());
                    dynamicInfo.setPartitionName(channelInfo.getPartitionName());
                    dynamicInfo.setChannelId(channelInfo.getId());
                    dynamicInfo.setChannelName(channelInfo.getChannelName());
                } else {
                    // In tag mode, the draft's tag list is replaced with one tag named after this
                    // page's tag.
                    List<DynamicInfo.MoxiTags> list = new ArrayList<>(1);
                    DynamicInfo.MoxiTags moxiTags = new DynamicInfo.MoxiTags();
                    moxiTags.setTagName(channelInfo.getTagName());
                    list.add(moxiTags);
                    dynamicInfo.setMoxiTags(list);
                }
            }
            new PublishTypeDialog().show(this, null);
        }
    }

    @Override
    public void showChannelWorks(ChannelWorksInfo info, int position, boolean isBoy) {

    }

    @Override
    public void showChannel(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
        String title;
        // Uses the same type rule as publishing: the channel name in channel mode, otherwise the
        // tag name.
        if (type == 1) {
            title = channelInfo.getChannelName();
        } else {
            title = channelInfo.getTagName();
        }
        titleView.setText(title);
        // Shows the formatted dynamic count followed by "篇内容".
        countView.setText(String.format("%s篇内容", FormatUtils.formatCount(channelInfo.getDynamicNumber())));
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showHotList(List<HotBean> list) {

    }
}
