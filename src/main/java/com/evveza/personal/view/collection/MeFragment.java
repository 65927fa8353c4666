/*
 * Displays the signed-in user's profile page: nickname, a summary line, avatar, follow, fan and
 * post counts, an unread-message badge, and a menu of entries that each open another screen. The
 * presenter created through the annotation does the loading: the fragment asks it for profile and
 * unread data, and it answers through the MyInfoView callbacks, which fill the views and keep the
 * latest profile and unread counts in fields. Those fields are then read by the badge callback and
 * by click handling, so profile-dependent actions only work after the first showMyInfo. RxBus
 * events from elsewhere in the app trigger avatar reloads and unread reloads while the fragment's
 * lifecycle lasts.
 */
package com.evveza.personal.view.collection;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnetro.dynamic.view.activity.MyChasingJpTvSeriesActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.qiyukf.unicorn.api.Unicorn;
import com.evveza.personal.R;
import com.evveza.personal.presenter.MePresenter;
import com.evveza.personal.view.MyInfoView;
import com.evveza.personal.view.activity.CreateStandardActivity;
import com.evveza.personal.view.activity.CreativeCenterActivity;
import com.evveza.personal.view.activity.DataEditActivity;
import com.evveza.personal.view.activity.HistoryBrowsingActivity;
import com.evveza.personal.view.activity.HomePageActivity;
import com.evveza.personal.view.activity.MyFollowOrFansActivity;
import com.evveza.personal.view.activity.MyMessageActivity;
import com.evveza.personal.view.activity.MyTagActivity;
import com.evveza.personal.view.activity.SettingActivity;
import com.evveza.personal.view.bean.MyInfoBean;
import com.evveza.personal.view.widght.MenuItemLayout;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.UnreadCountInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.event.CounterEvent;
import com.dravaren.common.event.EmptyEvent;
import com.dravaren.common.event.ReloadEvent;
import com.dravaren.common.event.SignalEvent;
import com.dravaren.common.event.UserInfoEvent;
import com.dravaren.common.utils.ClickUtils;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.net.rxbus.RxBus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The annotation names the presenter type that the base fragment creates and returns from
 * getMvpPresenter().
 */
@CreatePresenter(MePresenter.class)
public class MeFragment extends BaseMvpFragment<MyInfoView, MePresenter>
        implements View.OnClickListener, MyInfoView {
    private RelativeLayout avatarLayout;
    private LinearLayout dynamicLayout;
    private LinearLayout followLayout;
    private LinearLayout fansLayout;
    private ImageView avatarView;
    private TextView nameText;
    private TextView userInfoText;
    private ImageView editIcon;
    private ImageView settingIcon;
    private MenuItemLayout messageItem;
    private MenuItemLayout collectionItem;
    private MenuItemLayout labelItem;
    private MenuItemLayout likesItem;
    private MenuItemLayout historyItem;
    private MenuItemLayout chasingItem;
    private TextView dynamicNumText;
    private TextView followNumText;
    private TextView fansNumText;
    private MenuItemLayout createStandardItem;
    private MenuItemLayout webPublishItem;
    private MyInfoBean myInfo;

    /**
     * Mirrors the last onHiddenChanged value so that onResume can skip loading while the fragment
     * is hidden.
     */
    private boolean hidden; // 隐藏状态
    /**
     * Unread count from the NIM message service, refreshed on each showUnreadCount.
     */
    private int unreadMsgCount;
    /**
     * Comment count from the last non-null unread info; passed to the message screen together with
     * the like count.
     */
    private int commentCount;
    private int likeCount; //点赞数
    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private TextView newFansText;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onFindViews() {
        initStatusBar();
        settingIcon = mView.findViewById(R.id.iv_setting);
        editIcon = mView.findViewById(R.id.iv_edit);

        avatarLayout = mView.findViewById(R.id.rl_avater);
        avatarView = mView.findViewById(R.id.iv_avater);
        nameText = mView.findViewById(R.id.name_tv);
        userInfoText = mView.findViewById(R.id.me_user_info_tv);
        messageItem = mView.findViewById(R.id.menu_item_me_message);
        labelItem = mView.findViewById(R.id.menu_item_me_label);
        likesItem = mView.findViewById(R.id.menu_item_me_likes);
        collectionItem = mView.findViewById(R.id.menu_item_me_collection);
        historyItem = mView.findViewById(R.id.menu_item_me_history);
        chasingItem = mView.findViewById(R.id.menu_item_me_chasing_tv_series);
        createStandardItem = mView.findViewById(R.id.menu_item_create_standard);
        webPublishItem = mView.findViewById(R.id.menu_item_web_publish);

        dynamicLayout = mView.findViewById(R.id.me_dynamic_ll);
        followLayout = mView.findViewById(R.id.me_follow_ll);
        fansLayout = mView.findViewById(R.id.me_fans_ll);

        dynamicNumText = mView.findViewById(R.id.me_dynamic_num_tv);
        followNumText = mView.findViewById(R.id.me_follow_num_tv);
        fansNumText = mView.findViewById(R.id.me_fans_num_tv);
        newFansText = mView.findViewById(R.id.tv_fan_new_add);

        editIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        messageItem.setOnClickListener(this);
        labelItem.setOnClickListener(this);
        likesItem.setOnClickListener(this);
        collectionItem.setOnClickListener(this);
        historyItem.setOnClickListener(this);
        chasingItem.setOnClickListener(this);
        createStandardItem.setOnClickListener(this);
        webPublishItem.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);

        // Each subscription uses bindToLifecycle, so it is disposed with the fragment and handlers
        // never outlive the views they touch.
        refresh();
        RxBus.get().toObservable(UserInfoEvent.class)
                .compose(bindToLifecycle())
                .subscribe(this::onRefreshEvent);
        RxBus.get().toObservable(SignalEvent.class)
                .compose(bindToLifecycle())
                .subscribe(this::onAvatarEvent);
        // Only this stream is moved to the main thread by a scheduler; the UserInfoEvent handler
        // hops there itself with runOnUiThread, and the SignalEvent and CounterEvent handlers run
        // on whatever thread posted the event.
        RxBus.get().toObservable(EmptyEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInfoEvent);
        RxBus.get().toObservable(CounterEvent.class)
                .compose(bindToLifecycle())
                .subscribe(this::onUnreadEvent);
    }

    @Override
    public void initiate() {
    }

    @Override
    public void onSetListener() {
    }

    private void onRefreshEvent(UserInfoEvent event) throws Exception {
        getActivity().runOnUiThread(this::refreshPage);
    }

    private void refreshPage() {
        refresh();
    }

    /**
     * Reloads the avatar from the session user, which showMyInfo keeps updated; gender 1 selects
     * the boy placeholder and any other value the girl one.
     */
    private void onAvatarEvent(SignalEvent event) throws Exception {
        ImageLoader.loadImageWithPlaceholder(getContext(), UserSession.getInstance()
                .getUser().getAvatar(), avatarView, UserSession.getInstance().getUser()
                .getGender() == 1 ? R.drawable.default_user_head_boy : R.drawable.default_user_head_gril, true);
    }

    private void onUserInfoEvent(EmptyEvent event) throws Exception {
        refresh();
    }

    /**
     * Delegates to the presenter, whose answer arrives in showUnreadCount and updates the message
     * badge.
     */
    private void onUnreadEvent(CounterEvent event) throws Exception {
        getMvpPresenter().loadUnreadInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden with a fragment transaction still gets onResume, so loading here is
        // skipped while hidden and left to onHiddenChanged.
        if (!hidden) {
            getMvpPresenter().loadMyInfo();
            getMvpPresenter().loadUnreadInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        hidden = isHidden;
        // Reload both data sets each time the fragment becomes visible again, since it may have
        // been hidden while data changed.
        if (!isHidden) {
            getMvpPresenter().loadMyInfo();
            getMvpPresenter().loadUnreadInfo();
        }
    }

    @Override
    public void showMyInfo(MyInfoBean info) {
        // Keep the profile so that showBadgeCount and the post-count click can read its dynamic
        // and work numbers later.
        myInfo = info;
        nameText.setText(info.getNick());
        String sex = info.getSex();
        String age = info.getAge();
        String constellation = info.getConstellation();
        int erbanNo = info.getErbanNo();
        // Builds a slash-separated summary, skipping an empty sex, an age of "0" and an empty
        // constellation; for example age "25", constellation "Leo", ID 1001 and country "CN" with
        // no sex give "25/Leo/ID:1001/CN". The ID and the country are always appended.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(sex)) {
            builder.append(sex).append("/");
        }
        if (!"0".equals(age)) {
            builder.append(age).append("/");
        }
        if (!TextUtils.isEmpty(constellation)) {
            builder.append(constellation).append("/");
        }
        builder.append("ID:").append(erbanNo)
        .append("/" + info.getCountry());
        userInfoText.setText(builder.toString());

        // 有临时头像时优先使用临时头像
        if (!TextUtils.isEmpty(info.getTempAvatar())){
            // The avatar is written into the session user, so later SignalEvent reloads show the
            // same image, temporary one included.
            UserSession.getInstance()
                    .getUser().setAvatar(info.getTempAvatar());
        }else {
            UserSession.getInstance()
                    .getUser().setAvatar(info.getAvatar());
        }
        ImageLoader.loadImageWithPlaceholder(getContext(), UserSession.getInstance()
                .getUser().getAvatar(), avatarView, UserSession.getInstance().getUser()
                .getGender() == 1 ? R.drawable.default_user_head_boy : R.drawable.default_user_head_gril, true);
        followNumText.setText(formatCount(info.getFollowNum()));
        fansNumText.setText(formatCount(info.getFansNum()));

        //展示新增数
        int unReadFansNum = info.getUnReadFansNum();
        // INVISIBLE keeps the label's layout space, so the surrounding views do not shift when the
        // count appears or goes away.
        if (unReadFansNum == 0){
            newFansText.setVisibility(View.INVISIBLE);
        }else {
            newFansText.setVisibility(View.VISIBLE);
            // Counts up to 99 show as "+n", e.g. 5 gives "+5"; 100 or more shows "99+".
            String newFans = unReadFansNum < 100 ? "+" + unReadFansNum : "99+";
            newFansText.setText(newFans);
        }

    }


    @Override
    public void showUnreadCount(UnreadCountInfo info) {
        // A null result changes nothing: the stored like and comment counts keep their previous
        // values.
        if (info != null) {
            likeCount = info.getLikeCount();
            commentCount = info.getCommentCount();
            // The badge adds four sources: likes and comments from the server result, the NIM
            // total unread count and the customer-service unread count, e.g. 40 + 30 + 25 + 10 =
            // 105, which is shown as 99.
            unreadMsgCount = NIMClient.getService(MsgService.class).getTotalUnreadCount();
            int msgUnreadCount = Unicorn.getUnreadCount();
            int count = likeCount + commentCount
                    + unreadMsgCount + msgUnreadCount;
            messageItem.setMessageTipsHintText(count > 99 ? 99 : count);
            // Posted after the badge is updated so that other listeners know unread data has been
            // reloaded.
            RxBus.get().post(new ReloadEvent());
        }
    }

    @Override
    public void showBadgeCount(Integer badgeCount) {
        // Posts shown are the sum of dynamics, works and the badge count passed in, using the
        // profile stored by the last showMyInfo.
        int publishCount = myInfo.getDynamicNumV2()/*动态*/ + myInfo.getWorkNum() /*作品*/ + badgeCount;
        dynamicNumText.setText(formatCount(publishCount));
    }

    /**
     * Counts below 10000 are returned as plain digits, e.g. 9999 gives "9999"; larger counts are
     * shown in units of ten thousand with the suffix "w".
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        else {
            // Exact multiples skip the decimal format, e.g. 20000 gives "2w".
            if (count % 10000 == 0) {
                int num = count/10000;
                return String.valueOf(num + "w");
            }
            // One optional decimal rounded down: 12345 becomes 1.2345 and then "1.2w", 19999 gives
            // "1.9w", and 10500 gives 1.05, floored to 1.0, which the "#" pattern prints as "1w".
            DecimalFormat fnum = new DecimalFormat("0.#");
            fnum.setRoundingMode(RoundingMode.FLOOR);
            // movePointLeft(4) divides exactly by 10000 in BigDecimal, so no binary floating-point
            // error reaches the floor rounding.
            BigDecimal fCount = BigDecimal.valueOf(count).movePointLeft(4);
            return fnum.format(fCount) + "w";
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == settingIcon.getId()) {
            startActivity(new Intent(getContext(), SettingActivity.class));
        } else if (view.getId() == editIcon.getId()) {
            // Ignores a repeated tap within ClickUtils' fast-click window so the edit screen is
            // not opened twice.
            if (ClickUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent(getContext(), DataEditActivity.class);
            startActivity(intent);
        } else if (view.getId() == dynamicLayout.getId() && myInfo != null) {
            CreativeCenterActivity.start(mContext, myInfo.getWorkNum(), myInfo.getDynamicNumV2());
        } else if (view.getId() == avatarLayout.getId()) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            //个人主页
            HomePageActivity.start(mContext, UserSession.getInstance()
                    .getUser().getUid());
        } else if (view.getId() == followLayout.getId()) {
            // The mode argument is 1 for the follow list here and 2 for the fan list below, each
            // with its own screen title.
            MyFollowOrFansActivity.start(getActivity(), UserSession.getInstance()
                    .getUid(), 1, "我的关注");
        } else if (view.getId() == fansLayout.getId()) {
            MyFollowOrFansActivity.start(getActivity(), UserSession.getInstance()
                    .getUid(), 2, "我的粉丝");
        } else if (view.getId() == messageItem.getId()) {
            umAnalyticsEvent("Mmessage_list");
            Intent myMessageIntent = new Intent(mContext, MyMessageActivity.class);
            // Passes the like and comment counts from the last showUnreadCount so the message
            // screen starts with the same numbers the badge used.
            myMessageIntent.putExtra("likeCount", likeCount);
            myMessageIntent.putExtra("commentCount", commentCount);
            startActivity(myMessageIntent);
        } else if (view.getId() == labelItem.getId()) {
            startActivity(new Intent(getContext(), MyTagActivity.class));
        } else if (view.getId() == likesItem.getId()) {
            // The same browsing screen serves three lists chosen by the type extra: 1 for likes, 0
            // for collections and 2 for history.
            startActivity(new Intent(getContext(), HistoryBrowsingActivity.class)
                    .putExtra("type", 1));
        } else if (view.getId() == collectionItem.getId()) {
            startActivity(new Intent(getContext(), HistoryBrowsingActivity.class)
                    .putExtra("type", 0));
        } else if (view.getId() == historyItem.getId()) {
            startActivity(new Intent(getContext(), HistoryBrowsingActivity.class)
                    .putExtra("type", 2));
        } else if (view.getId() == chasingItem.getId()) {
            startActivity(new Intent(getContext(), MyChasingJpTvSeriesActivity.class));
        } else if (view.getId() == createStandardItem.getId()) {
            startActivity(new Intent(mContext, CreateStandardActivity.class));
        } else if (view.getId() == webPublishItem.getId()) {
            umAnalyticsEvent("Mweb_publish");
            ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            InitAfterLoginInfo initInfo = UserSession.getInstance().getUser().getInitAfterLoginInfo();
            // Without login init info nothing is copied and no toast is shown.
            if(initInfo != null){
                clip.setText(initInfo.getWebPublishUrl()); // 复制
                toast("复制成功");
            }
        }
    }

    private void refresh() {

    }
}
