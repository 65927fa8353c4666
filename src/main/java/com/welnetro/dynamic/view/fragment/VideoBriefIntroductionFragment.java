/*
 * Shows the details panel for one video post inside the video player screen: the author header,
 * title and summary with emoticons, counters, channel and tag chips, related works and a grid of
 * recommended users to follow. initiate asks the presenter for the post and its related works, and
 * the presenter answers through showDynamic, showWorks, showError, showState, showUsers and
 * showCount. The follow recommendations share selectedFollowIndex, followRecommendations and
 * followUids. Following a recommended user leads to showCount, which removes that user and asks
 * for one replacement (type 1); showUsers inserts it at the same index. The refresh button asks
 * for a fresh set of three (type 3).
 */
package com.welnetro.dynamic.view.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.UserCommendBean;
import com.welnetro.dynamic.bean.WorkRecommendBean;
import com.welnetro.dynamic.presenter.VideoBriefIntroductionPresenter;
import com.welnetro.dynamic.view.UserRecommendView;
import com.welnetro.dynamic.view.activity.ChannelActivity;
import com.welnetro.dynamic.view.activity.RelevantRecommendationsActivity;
import com.welnetro.dynamic.view.activity.VideoPlayDetailsActivity;
import com.welnetro.dynamic.view.adapter.FollowRecommendationsAdapter;
import com.welnetro.dynamic.view.adapter.VideoRelevantRecommendationsAdapter;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.umeng.analytics.MobclickAgent;
import com.dravaren.common.LikeCheckFragment;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.widget.FlowLayout;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * View side of an MVP pair with VideoBriefIntroductionPresenter; it also handles its own clicks
 * and the long press on the reproduced-source text.
 */
@CreatePresenter(VideoBriefIntroductionPresenter.class)
public class VideoBriefIntroductionFragment extends BaseMvpFragment<UserRecommendView, VideoBriefIntroductionPresenter>
        implements UserRecommendView, View.OnClickListener, View.OnLongClickListener {


    /**
     * Set only by showDynamic; the click handlers, showState and showCount read it, so they rely
     * on a post having been shown first.
     */
    private DynamicInfo dynamicInfo;

    /**
     * Read from the arguments; used for both initial loads and passed to the full related-works
     * screen.
     */
    private long dynamicId;

    /**
     * A value of -1 means the post's own play number is shown instead, both in the panel and in
     * the info dialog.
     */
    private int playCount;

    private RelativeLayout briefLayout;

    private ImageView headerImage;

    private TextView nickView;

    private TextView countryTimeView;

    private TextView followButton;

    private TextView titleView;

    private TextView contentView;

    private TextView barrageCountView;

    private TextView worksIdView;

    private TextView playCountView;

    private TextView tipsView;

    private TextView reproducedSourceView;

    private FlowLayout tagFlowLayout;

    private NestedScrollView scrollView;

    private LinearLayout emptyViewLayout;

    private TextView emptyRequestView;

    private TextView openView;

    private LinearLayout userCommondLayout;

    private ImageView commondHideView;

    private TextView commondUpdateView;

    private GridView followGridView;

    /**
     * Position of the last recommended user opened or followed; showUsers inserts the type 1
     * replacement here.
     */
    private int selectedFollowIndex;

    private FollowRecommendationsAdapter followAdapter;

    /**
     * Stays null until the first showCount, which fills it from the adapter's users before
     * removing the followed one.
     */
    private List<UserCommendBean> followRecommendations;

    private LinearLayout relevantLayout;

    private TextView relevantMoreView;

    private RecyclerView relevantRecycler;

    private VideoRelevantRecommendationsAdapter relevantAdapter;

    /**
     * The related adapter is first built over this empty list; showWorks later swaps in the loaded
     * list.
     */
    private List<WorkRecommendBean> relevantWorks = new ArrayList<>();

    /**
     * Comma-joined uids of the recommended users currently shown, passed with each recommendation
     * request; empty until the first showUsers with data.
     */
    private String followUids = "";

    /**
     * The keys "DynamicId" and "playCount" must match the ones onCreate reads back.
     */
    public static VideoBriefIntroductionFragment newInstance(long dynamicId, int playCount) {
        VideoBriefIntroductionFragment fragment = new VideoBriefIntroductionFragment();
        Bundle args = new Bundle();
        args.putLong("DynamicId", dynamicId);
        args.putInt("playCount", playCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults, so dynamicId 0 and playCount 0 reach
        // initiate and the display.
        if (getArguments() != null) {
            dynamicId = getArguments().getLong("DynamicId");
            playCount = getArguments().getInt("playCount");
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_video_brief_introduction;
    }

    /**
     * Builds both adapters as well as binding views; onSetListener attaches listeners to those
     * adapters, so it can only run after this.
     */
    @Override
    public void onFindViews() {
        briefLayout = mView.findViewById(R.id.rl_brief_introduction);
        headerImage = mView.findViewById(R.id.iv_brief_introduction_header);
        nickView = mView.findViewById(R.id.tv_brief_introduction_nick);
        countryTimeView = mView.findViewById(R.id.tv_brief_introduction_country_time);
        followButton = mView.findViewById(R.id.tv_brief_introduction_follow);
        titleView = mView.findViewById(R.id.tv_brief_introduction_title);
        contentView = mView.findViewById(R.id.tv_brief_introduction_content);
        barrageCountView = mView.findViewById(R.id.tv_barrage_count);
        worksIdView = mView.findViewById(R.id.tv_works_id);
        playCountView = mView.findViewById(R.id.tv_play_count);
        tipsView = mView.findViewById(R.id.tv_brief_introduction_tips);
        reproducedSourceView = mView.findViewById(R.id.tv_reproduced_source_brief_introduction);
        tagFlowLayout = mView.findViewById(R.id.fl_brief_introduction);
        scrollView = mView.findViewById(R.id.brief_introduction_sv);

        emptyViewLayout = mView.findViewById(R.id.empty_view_layout);
        emptyRequestView = mView.findViewById(R.id.empty_view_requset_tv);

        openView = mView.findViewById(R.id.tv_open);
        userCommondLayout = mView.findViewById(R.id.ll_user_commond_update);
        commondHideView = mView.findViewById(R.id.iv_user_commond_hide);
        commondHideView.setOnClickListener(this);
        commondUpdateView = mView.findViewById(R.id.tv_user_commond_update);
        commondUpdateView.setOnClickListener(this);
        followGridView = mView.findViewById(R.id.gv_follow_recommendations);
        followAdapter = new FollowRecommendationsAdapter(getActivity());
        followGridView.setAdapter(followAdapter);
        relevantLayout = mView.findViewById(R.id.ll_video_relevant_recommendations);
        relevantMoreView = mView.findViewById(R.id.tv_video_relevant_recommendations_more);
        relevantMoreView.setOnClickListener(this);
        relevantRecycler = mView.findViewById(R.id.rv_video_relevant_recommendations);
        // Related works are listed vertically.
        relevantRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        relevantAdapter = new VideoRelevantRecommendationsAdapter(R.layout.item_video_relevant_recommendations, relevantWorks);
        relevantRecycler.setAdapter(relevantAdapter);

        briefLayout.setOnClickListener(this);
        followButton.setOnClickListener(this);
        emptyRequestView.setOnClickListener(this);
        // Only the reproduced-source text reacts to a long press, which opens the copy popup.
        reproducedSourceView.setOnLongClickListener(this);

    }

    @Override
    public void onSetListener() {
        relevantAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes the adapter's current data; the work's id and play
                // count open a new detail screen with a fixed mode of 1.
                WorkRecommendBean item = (WorkRecommendBean) relevantAdapter.getData().get(position);
                VideoPlayDetailsActivity.start(getActivity(), item.getId(), item.getPlayNum(), 1);
            }
        });
        followGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (followAdapter == null)
                    return;
                // Remembered so that a follow made on the user's home page can later remove this
                // same cell via handleActivityResult and showCount.
                selectedFollowIndex = position;
                long uid = followAdapter.getUsers().get(position).getUid();
                // Opened for a result; the outcome comes back through handleActivityResult.
                new LikeCheckFragment().checkLikeAndOpenHomePageForResult(getActivity(), uid);
            }
        });
        followAdapter.setListener(new FollowRecommendationsAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(long uid, int position) {
                // The follow button inside a grid cell follows directly, passing the uid, its grid
                // position and true.
                getMvpPresenter().followRecommended(uid, position, true);
            }
        });
    }

    @Override
    public void initiate() {
        // The post and its related works are requested as two separate loads keyed by the same id.
        getMvpPresenter().loadIntroduction(dynamicId);
        getMvpPresenter().loadRecommendedWorks(dynamicId);
    }

    @Override
    public void showDynamic(DynamicInfo dynamic) {
        // A successful load hides the retry view and reveals the content.
        emptyViewLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.VISIBLE);
        dynamicInfo = dynamic;

        ImageLoader.loadGenderAvatar(mContext, dynamic.getAvatar(), headerImage, dynamic.getGender());
        nickView.setText(dynamic.getNick());
        // Formatted fan count, then a fixed label, three spaces and the publish time.
        countryTimeView.setText(new StringBuilder(FormatUtils.formatCountWan(dynamic.getFansNum()))
                .append("粉丝").append("   ")
                .append(dynamic.getPublishTime()));
        titleView.setText(dynamic.getTitle());
        // Sets the title again after attaching an emoticon watcher, so emoticon codes in it are
        // replaced.
        bindTextWithEmoticons(titleView, dynamic.getTitle());
        // An empty summary hides the content view instead of showing blank space.
        if (!TextUtils.isEmpty(dynamic.getSummary())) {
            contentView.setText(dynamic.getSummary());
            bindTextWithEmoticons(contentView, dynamic.getSummary());
        } else {
            contentView.setVisibility(View.GONE);
        }

        // Measures the title and summary as one line at their text sizes; if either is at least as
        // wide as its view, the text is treated as cut off. For example a 480px title in a 400px
        // view shows the open link and makes the title, summary and link open the full info
        // dialog.
        Paint paint = new Paint();
        paint.setTextSize(titleView.getTextSize());
        float widthTitle = paint.measureText(titleView.getText().toString());
        paint = new Paint();
        paint.setTextSize(contentView.getTextSize());
        float widthContent = paint.measureText(contentView.getText().toString());
        if (widthTitle >= titleView.getWidth() || widthContent >= contentView.getWidth()) {
            openView.setVisibility(View.VISIBLE);
            titleView.setOnClickListener(this);
            contentView.setOnClickListener(this);
            openView.setOnClickListener(this);
        }
        barrageCountView.setText(FormatUtils.formatCountWan(dynamic.getBarrageNum()));
        // The play number is raised by one before display, and the info dialog later reuses this
        // raised value when playCount is -1.
        dynamic.setPlayNum(dynamic.getPlayNum() + 1);
        // For example playCount 120 shows 120 whatever the post reports; -1 shows the post's
        // raised number.
        playCountView.setText(FormatUtils.formatCountWan(playCount == -1 ? dynamic.getPlayNum() : playCount));
        worksIdView.setText(dynamic.getWorkId());

        // A reproduced source shows its prefixed text and hides the tips; without one, authority 0
        // hides the tips and any other value shows them.
        if (!TextUtils.isEmpty(dynamic.getReproducedSource())) {
            tipsView.setVisibility(View.GONE);
            reproducedSourceView.setVisibility(View.VISIBLE);
            reproducedSourceView.setText("转自:" + dynamic.getReproducedSource());
        } else if (dynamic.getReproducedAuthority() == 0) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
        }

        // Text and selected state follow the follow flag; showState keeps them in step after later
        // changes.
        followButton.setText(dynamic.isFollow() ? "已关注" : "+关注");
        followButton.setSelected(dynamic.isFollow());

        final DynamicInfo.MoxiChannel moxiChannel = dynamic.getMoxiChannel();
        // Without a channel no chips are built, and this early return also skips the
        // recommendation request at the end of the method.
        if (moxiChannel == null) return;
        List<DynamicInfo.MoxiTags> tags = dynamic.getMoxiTags();
        DynamicInfo.MoxiTags moxiTag = new DynamicInfo.MoxiTags();
        moxiTag.setId(moxiChannel.getId());
        moxiTag.setTagName(moxiChannel.getChannelName());
        moxiTag.setDynamicNumber(moxiChannel.getDynamicNumber());
        // The channel is inserted as chip 0, so index 0 always means channel and later indexes
        // mean tags.
        tags.add(0, moxiTag);
        int padding = DensityUtils.dip2px(mContext, 5f);
        int padding3 = DensityUtils.dip2px(mContext, 5f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding3, padding, padding3, padding);
        if (tagFlowLayout != null)
            tagFlowLayout.removeAllViews();
        if (tags.size() > 0) {
            int size = tags.size();

            for (int i = 0; i < size; i++) {
                final int position = i;
                TextView channel = new TextView(mContext);
                // Chip 0 gets the channel icon, every other chip gets the tag icon.
                channel.setCompoundDrawablesWithIntrinsicBounds(
                        i == 0 ? R.drawable.ic_channel_blue_dynamic : R.drawable.ic_tag_dynamic, 0, 0, 0);
                channel.setCompoundDrawablePadding(padding);
                channel.setText(tags.get(i).getTagName());
                channel.setSingleLine();
                channel.setEllipsize(TextUtils.TruncateAt.END);
                channel.setGravity(Gravity.CENTER_VERTICAL);
                channel.setPadding(padding3, padding, padding3, padding);
                channel.setLayoutParams(params);
                channel.setTextColor(getResources().getColor(R.color.color_secondary));
                channel.setTextSize(13);
                channel.setBackgroundResource(R.drawable.bg_f2f8ff_5dp);
                tagFlowLayout.addView(channel);
                channel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each click sends an analytics event with the chip name, then opens
                        // ChannelActivity with mode 1 for the channel or 2 for a tag.
                        String eventType = position == 0 ? "Mchannel_button" : "Mtag_button";
                        String value = tags.get(position).getTagName();
                        MobclickAgent.onEvent(mContext, eventType, value);
                        ChannelActivity.start(mContext, tags.get(position).getId(), position == 0 ? 1 : 2);
                    }
                });
            }
        }

        // Three recommended users are requested only when the viewer already follows the author
        // and the recommendation preference is on.
        if (dynamic.isFollow() && PreferenceCache.isUserCommend()) {
            getMvpPresenter().loadUserRecommend(dynamic.getUid(), 3, followUids);
        }
    }

    @Override
    public void showError(Throwable throwable) {
        // Swaps to the empty view, whose retry text asks the host activity to refresh.
        if (emptyViewLayout != null && scrollView != null) {
            emptyViewLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showState(boolean isFollow) {
        if (isFollow)
            toast("关注成功");
        // Updates the local flag, the button and the host activity, which must be a
        // VideoPlayDetailsActivity for the cast to hold.
        dynamicInfo.setFollow(isFollow);
        followButton.setSelected(isFollow);
        followButton.setText(isFollow ? "已关注" : "+关注");
        ((VideoPlayDetailsActivity) getActivity()).updateFollowState(isFollow);
        // A new follow while the recommendation block is hidden turns the preference back on and
        // requests three users.
        if (dynamicInfo.isFollow() && userCommondLayout.getVisibility() != View.VISIBLE) {
            PreferenceCache.setUserCommend(true);
            getMvpPresenter().loadUserRecommend(dynamicInfo.getUid(), 3, followUids);
        }
    }

    @Override
    public void showWorks(List<WorkRecommendBean> works) {
        // A null or empty result leaves the related block as it was.
        if (works != null && works.size() > 0) {
            relevantLayout.setVisibility(View.VISIBLE);
            relevantWorks = works;
            relevantAdapter.setNewData(works);

        }
    }

    @Override
    public void showUsers(List<UserCommendBean> users, int requestType) {
        // Type 3 replaces the whole grid; type 1 inserts the single replacement at
        // selectedFollowIndex. For example with three users shown and the one at 1 followed,
        // showCount leaves two, and the replacement goes back in at index 1, giving three again.
        if (followAdapter == null)
            return;
        if (users != null && users.size() > 0) {
            userCommondLayout.setVisibility(View.VISIBLE);
            if (requestType == 3) {
                followAdapter.setUsers(users);
            } else if (requestType == 1) {
                followRecommendations.add(selectedFollowIndex, users.get(0));
                followAdapter.setUsers(followRecommendations);
            }
        } else {
            // With no users returned, a type 1 request that left the list empty hides the block;
            // the adapter is refreshed either way so a removal shows.
            if (requestType == 1 && followRecommendations != null && followRecommendations.size() == 0)
                userCommondLayout.setVisibility(View.GONE);
            followAdapter.notifyDataSetChanged();
        }

        // Rebuilds followUids from the adapter: uids 11, 22 and 33 become "11,22,33" once the last
        // comma is cut off; an empty list keeps the previous value.
        StringBuffer buffer = new StringBuffer();
        List<UserCommendBean> commendBeans = followAdapter.getUsers();
        if (commendBeans != null && commendBeans.size() > 0) {
            int size = commendBeans.size();
            for (int i = 0; i < size; i++) {
                buffer.append(commendBeans.get(i).getUid() + ",");
            }
            followUids = buffer.substring(0, buffer.length() - 1);
        }
    }

    @Override
    public void showCount(int position) {
        toast("关注成功");
        selectedFollowIndex = position;
        followRecommendations = followAdapter.getUsers();
        followRecommendations.remove(position);
        getMvpPresenter().loadUserRecommend(dynamicInfo.getUid(), 1, followUids);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header opens the author's home page through a like check.
        if (id == R.id.rl_brief_introduction) {
            new LikeCheckFragment().checkLikeAndOpenHomePage(
                    mContext, dynamicInfo.getUid());
        } else if (id == R.id.tv_brief_introduction_follow) {
            umAnalyticsEvent("Mfollow_button");
            // Following oneself is refused with a toast before any request.
            if (UserSession.getInstance().getUid() == dynamicInfo.getUid()) {
                toast("不能关注自己哦～");
            } else {
                // Unfollowing needs confirmation in a dialog, while following is sent at once;
                // both send the negated current flag.
                if (dynamicInfo.isFollow()) {
                    CommonConfirmDialog.newInstance(null, "确定不再关注", "取消", "确定 ")
                            .setListener(new CommonConfirmDialog.ConfirmListener() {
                                @Override
                                public void onSure() {
                                    getMvpPresenter().follow(dynamicInfo.getUid(), !dynamicInfo.isFollow());
                                }

                                @Override
                                public void onCancel() {
                                }
                            }).show(getActivity(), null);
                } else {
                    getMvpPresenter().follow(dynamicInfo.getUid(), !dynamicInfo.isFollow());
                }

            }
        } else if (id == R.id.empty_view_requset_tv) {
            // Retry hands the reload to the host activity if it is still attached.
            VideoPlayDetailsActivity activity = (VideoPlayDetailsActivity) getActivity();
            if (activity != null) {
                activity.refreshData();
            }
        } else if (id == R.id.tv_brief_introduction_title
                || id == R.id.tv_brief_introduction_content
                || id == R.id.tv_open) {
            if (dynamicInfo != null) {
                // The source gets a prefix for the dialog, or null when there is none.
                String reproducedSource = TextUtils.isEmpty(dynamicInfo.getReproducedSource()) ? null : "转自：" + dynamicInfo.getReproducedSource();
                // The dialog gets the cover, title, play count by the same -1 rule, barrage count,
                // work id, source and summary; the remaining arguments are fixed zeros and nulls.
                VideoInfoDialog.newInstance(dynamicInfo.getCover(), dynamicInfo.getTitle(),
                        playCount == -1 ? dynamicInfo.getPlayNum() : playCount, 0, 0, null, null, null,
                        dynamicInfo.getBarrageNum(), dynamicInfo.getWorkId(), reproducedSource,
                        dynamicInfo.getSummary(), 0).show(getActivity(), null);
            }
        } else if (id == R.id.tv_video_relevant_recommendations_more) {
            // Opens the full related list with workType 3 for this post.
            startActivity(new Intent(mContext, RelevantRecommendationsActivity.class)
                    .putExtra("workType", 3)
                    .putExtra("dynamicId", dynamicId));
        } else if (id == R.id.tv_user_commond_update) {
            // Refresh asks for a new set of three, passing the uids currently shown.
            getMvpPresenter().loadUserRecommend(dynamicInfo.getUid(), 3, followUids);
        } else if (id == R.id.iv_user_commond_hide) {
            // Turning the preference off keeps later showDynamic calls from loading
            // recommendations again.
            PreferenceCache.setUserCommend(false);
            userCommondLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 内容与表情一起支持显示textView
     */
    public void bindTextWithEmoticons(final TextView textView, String str) {
        // The watcher records the start and length of each change, and afterTextChanged replaces
        // emoticons only within that range.
        textView.addTextChangedListener(new TextWatcher() {
            private int start, count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(textView.getContext(), s, start, count);
            }
        });
        // Setting the text after attaching the watcher runs the replacement over the whole new
        // text.
        textView.setText(str);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows it.
        showCopyPopup(v);
        return true;
    }

    private void showCopyPopup(View anchorView) {
        // The layout is inflated with briefLayout only for its layout params, not attached;
        // tapping anywhere in the popup copies the source.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_copy, briefLayout, false);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View dismissView = contentView;
        dismissView.setOnClickListener(view -> copyReproducedSource(popupWindow, view));

        // A transparent background with outside touch enabled lets a tap outside dismiss the
        // popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // The negative offset of the anchor height plus 40dp places the popup above the anchor
        // rather than below it.
        popupWindow.showAsDropDown(anchorView, 0, -anchorView.getHeight() - DensityUtils.dip2px(mContext, 40f));
    }

    private void copyReproducedSource(PopupWindow popup, View v) {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the bare source, without the prefix shown on screen.
        cm.setText(dynamicInfo.getReproducedSource());
        toast(R.string.copied);
        popup.dismiss();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 23 with RESULT_OK and a true isFollow extra removes the grid user
        // opened earlier, via showCount at selectedFollowIndex.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("isFollow", false)) {
                showCount(selectedFollowIndex);
            }
        }
    }

}
