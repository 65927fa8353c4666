/*
 * Shows a user's profile page for the uid passed as the "mUid" extra. It renders the header, four
 * content tabs and a grid of recommended users to follow. onCreate builds the views, asks the
 * HomePagePresenter to load the user, and listens for FlagEvent follow changes on RxBus. Loaded
 * data comes back through the RecommendView callbacks implemented here. Following, replacing a
 * followed recommendation (load type 1) and refreshing the list (type 3) share clickedPosition,
 * recommendList and recommendUids. Back press returns the current follow state to the caller, and
 * the grid uses that result when it opens profiles with request code 23.
 */
package com.evveza.personal.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.welnetro.dynamic.bean.UserCommendBean;
import com.welnetro.dynamic.view.adapter.FollowRecommendationsAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.evveza.personal.PersonalPlaceholder;
import com.evveza.personal.R;
import com.evveza.personal.presenter.HomePagePresenter;
import com.evveza.personal.view.RecommendView;
import com.evveza.personal.view.collection.CollectionListFragment;
import com.evveza.personal.view.collection.PersonDynamicFragment;
import com.evveza.personal.view.collection.TagFragment;
import com.evveza.personal.view.collection.WorksListFragment;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.event.FlagEvent;
import com.dravaren.common.fragment.TabPagerAdapter;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.MagicIndicatorHelper;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.yizhuan.xchat_android_library.widget.magicindicator.buildins.commonnavigator.titles.ScalePagerTitleView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@CreatePresenter(HomePagePresenter.class)
public class HomePageActivity extends BaseMvpActivity<RecommendView,HomePagePresenter> implements View.OnClickListener,RecommendView {

	/**
	 * Read from the "mUid" extra, with 0 when it is absent. It is compared with the session uid to
	 * switch to own-profile mode and with each FlagEvent uid to filter follow events.
	 */
	private long userId;
	/**
	 * The collapsed-header views below fade in as this bar scrolls up.
	 */
	private AppBarLayout appBarLayout;
	private View avatarBgView;
	private ImageView collapsedAvatarImage;
	private TextView collapsedNickTextView;

	private ImageView headBgImage;
	private ImageView avatarImage;
	private TextView nickTextView;
	private TextView officialTextView;
	private TextView genderTextView;
	private TextView profileTextView;
	private TextView chatTextView;
	private TextView followTextView;
	private LinearLayout followLayout;
	private LinearLayout fansLayout;
	private TextView followCountTextView;
	private TextView fansCountTextView;

	private ImageView closeImageView;
	private ImageView moreImageView;
	private ImageView editImageView;
	private GridView recommendGridView;

	private MagicIndicator tabIndicator;
	private ViewPager viewPager;

	/**
	 * Recreated on every menu open; reportUser, pullBlack and the remove-fan item dismiss it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Set after the popup is shown and cleared only 500 ms after it is dismissed; see
	 * showMoreMenu.
	 */
	private boolean menuShowing;
	/**
	 * Set on each tap of the more icon and cleared together with menuShowing.
	 */
	private boolean menuOpening;

	/**
	 * Null until showRecommendUser runs, which is why most click handlers check it first.
	 */
	private UserInfo userInfo;
	private FollowRecommendationsAdapter recommendAdapter;

	/**
	 * Kept so that onActivityResult can forward results to the dynamic tab and the collection tab.
	 */
	private PersonDynamicFragment dynamicFragment;
	private CollectionListFragment collectFragment;
	private int currentTab = 0;

	//移除当前推荐列表中得某个用户
	private int clickedPosition;
	//关注更新列表的容器
	private List<UserCommendBean> recommendList;

	private LinearLayout updateLayout;
	private ImageView hideUpdateImageView;
	private TextView updateTextView;
	/**
	 * Comma-joined uids of the users now in the recommendation grid, sent with every loadUserList
	 * call. It stays empty until a non-empty list has been shown.
	 */
	private String recommendUids = "";

	public static void start(Context context, long uid) {
		context.startActivity(new Intent(context, HomePageActivity.class)
						.putExtra("mUid", uid));
	}

	/**
	 * The grid opens recommended profiles through this with request code 23, and the "isFollow"
	 * result flag drives onActivityResult.
	 */
	public static void startForResult(Activity activity,long uid,int requestCode){
		activity.startActivityForResult(new Intent(activity, HomePageActivity.class)
				.putExtra("mUid", uid),requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters below: initViews creates recommendGridView and recommendAdapter, and
		// bindListeners dereferences both. The user load is sent only after the views it fills
		// exist.
		setContentView(R.layout.activity_homepage);
		userId = getIntent().getLongExtra("mUid", 0);
		initViews();
		bindListeners();
		getMvpPresenter().loadUserInfo(userId);
		subscribeFollowEvents();
	}

	@SuppressLint("CheckResult")
	private void subscribeFollowEvents() {
		// FlagEvents posted from any screen reach onFollowEvent, including the one setLoadingMore
		// posts from here. Filtering by uid happens there. The subscription goes through
		// bindToLifecycle.
		RxBus.get().toObservable(FlagEvent.class).compose(this.bindToLifecycle()).subscribe(this::onFollowEvent);
	}

	/**
	 * Handles follow changes of this page's user posted on RxBus, including ones from this screen.
	 * A new follow while the panel is hidden turns the recommendation panel preference back on and
	 * reloads the list with type 3.
	 */
	private void onFollowEvent(FlagEvent flag) throws Exception {
		// Follow changes for other users are ignored.
		if (flag.getUid() != userId) {
			return;
		}
		boolean follow = flag.isFlag();
		followTextView.setText(follow ? "已关注" : "+关注");
		followTextView.setBackgroundResource(follow ? R.drawable.bg_white_30dp_stroke_1dp : R.drawable.bg_f765c4_30dp);
		//关注后刷新 列表
		if (follow && this.updateLayout.getVisibility() != View.VISIBLE) {
			PreferenceCache.setShowRecommendUpdate(true);
			// recommendUids may still be empty here if no recommendations have been shown yet.
			getMvpPresenter().loadUserList(userId,3,recommendUids);
		}
	}

	private void initViews() {
		appBarLayout = findViewById(R.id.app_bar);
		// Registers the offset listener from the message queue rather than during onCreate. The
		// handler divides by appBarLayout.getHeight().
		appBarLayout.post(this::addOffsetListener);

		avatarBgView = findViewById(R.id.view_avatar_bg_1);
		collapsedAvatarImage = findViewById(R.id.iv_avatar_1);
		collapsedNickTextView = findViewById(R.id.tv_nick_1);

		avatarImage = findViewById(R.id.iv_avatar);
		nickTextView = findViewById(R.id.tv_nick);
		officialTextView = findViewById(R.id.tv_official);
		genderTextView = findViewById(R.id.tv_gender);
		profileTextView = findViewById(R.id.tv_personal_profile);
		chatTextView = findViewById(R.id.tv_chat);
		chatTextView.setOnClickListener(this);
		followTextView = findViewById(R.id.tv_follow);
		followTextView.setOnClickListener(this);
		followLayout = findViewById(R.id.ll_follow);
		fansLayout = findViewById(R.id.ll_fans);
		followLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		followCountTextView = findViewById(R.id.tv_follow_count);
		fansCountTextView = findViewById(R.id.tv_fans_count);

		closeImageView = findViewById(R.id.iv_close);
		closeImageView.setOnClickListener(this);
		moreImageView = findViewById(R.id.iv_more);
		moreImageView.setOnClickListener(this);

		editImageView = findViewById(R.id.iv_edit);
		editImageView.setOnClickListener(this);
		tabIndicator = findViewById(R.id.tab_layout);
		viewPager = findViewById(R.id.viewpager);

		headBgImage = findViewById(R.id.iv_head_bg);

		updateLayout = findViewById(R.id.ll_user_commond_update);
		hideUpdateImageView = findViewById(R.id.iv_user_commond_hide);
		hideUpdateImageView.setOnClickListener(this);
		updateTextView = findViewById(R.id.tv_user_commond_update);
		updateTextView.setOnClickListener(this);
		recommendGridView = findViewById(R.id.gv_follow_recommendations);
		recommendAdapter = new FollowRecommendationsAdapter(this);
		recommendGridView.setAdapter(recommendAdapter);

		initTabs();

		// Own profile: the more menu, chat and follow controls are hidden and the edit icon is
		// shown instead.
		if (userId == UserSession.getInstance().getUid()) {
			moreImageView.setVisibility(View.GONE);
			chatTextView.setVisibility(View.GONE);
			followTextView.setVisibility(View.GONE);
			editImageView.setVisibility(View.VISIBLE);
		}

		// Checked separately from the own-profile case, so both can apply. A special user never
		// gets the more menu and shows the official badge.
		if (FormatUtils.isSpecialUser(userId)) {
			moreImageView.setVisibility(View.GONE);
			officialTextView.setVisibility(View.VISIBLE);
		}

	}

	private void addOffsetListener() {
		appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onOffsetChanged);
	}

	/**
	 * verticalOffset is 0 when fully expanded and negative while collapsing. For example, a 600 px
	 * bar at offset -300 gives alpha 0.5 for the collapsed avatar background, avatar and nick.
	 */
	private void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
		float offsetPercent = (float) Math.abs(verticalOffset) / appBarLayout.getHeight();
		avatarBgView.setAlpha(offsetPercent);
		collapsedAvatarImage.setAlpha(offsetPercent);
		collapsedNickTextView.setAlpha(offsetPercent);
	}

	private void bindListeners() {
		recommendGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(recommendAdapter != null){
					// Remembered so that onActivityResult can remove this entry if the opened
					// profile ends up followed.
					clickedPosition = position;
					long uid = recommendAdapter.getUsers().get(position).getUid();
					HomePageActivity.startForResult(HomePageActivity.this,uid,23);
				}
			}
		});

		recommendAdapter.setListener(new FollowRecommendationsAdapter.OnFollowClickListener() {
			@Override
			public void onFollowClick(long uid, int position) {
				// The adapter reports the uid and grid position of the tapped follow button. The
				// position comes back through showRecommendCount.
				getMvpPresenter().followRecommended(uid,position,true);
			}
		});
	}

	private void initTabs() {
		// This array sets the tab count and the pager titles. Its order must match the fragment
		// list built below: works, dynamic, collection, tags.
		final String[] titles = {"作品","动态","收藏","标签"};
		CommonNavigator commonNavigator = new CommonNavigator(context);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, int index) {
				ScalePagerTitleView titleView = new ScalePagerTitleView(context);
				titleView.setText(titles[index]);
				titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				titleView.setNormalTextSize(16);
				titleView.setSelectedTextSize(18);
				titleView.setNormalColor(context.getResources().getColor(R.color.text_primary));
				titleView.setSelectedColor(context.getResources().getColor(R.color.text_primary));
				titleView.setOnClickListener(view -> onTitleClick(index, view));
				return titleView;
			}

			private void onTitleClick(int index, View view) {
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
		});
		tabIndicator.setNavigator(commonNavigator);

		// Fragment order here matches the titles array. dynamicFragment is index 1 and
		// collectFragment is index 2, the tab indices checked in onActivityResult.
		List<Fragment> fragments = new ArrayList<>(4);
		dynamicFragment = PersonDynamicFragment.newInstance(userId,0);
		collectFragment = CollectionListFragment.newInstance(userId, 3, false);
		fragments.add(WorksListFragment.newInstance(userId, 4, false));
		fragments.add(dynamicFragment);
		fragments.add(collectFragment);
		fragments.add(TagFragment.newInstance(userId, 0));
		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(titles));
		viewPager.setAdapter(tabPagerAdapter);
		MagicIndicatorHelper.bind(tabIndicator, viewPager);
		viewPager.setCurrentItem(0);
		// A limit of size - 1 (3) keeps all four fragments alive while the pager moves, so the
		// stored fragment references can still receive activity results.
		viewPager.setOffscreenPageLimit(fragments.size() - 1);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// currentTab decides which fragment onActivityResult forwards to. Only positions 0
				// to 2 send an analytics event; position 3 sends none.
				currentTab = position;
				if(position == 0){
					umAnalyticsEvent("Mdynamic_tab");
				}else if(position == 1){
					umAnalyticsEvent("Mcollect_tab");
				}else if(position == 2){
					umAnalyticsEvent("Mtag_tab");
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void showRecommendUser(UserInfo userInfo) {
		this.userInfo = userInfo;

		// Fills the collapsed header and the expanded header from the same avatar and nick; the
		// expanded background gets a blurred copy of the avatar.
		ImageLoader.loadImage(context, userInfo.getAvatar(), collapsedAvatarImage);
		collapsedNickTextView.setText(userInfo.getNick());
		ImageLoader.loadImage(context, userInfo.getAvatar(), avatarImage);
		nickTextView.setText(userInfo.getNick());

		ImageLoader.loadBlurredImage(this, userInfo.getAvatar(), headBgImage);

		// Builds a slash-separated line. An empty sex or constellation is left out, and age is
		// left out only when it equals "0". For example, sex "F", age "20", constellation "Leo",
		// ID 1001 and country "CN" give "F/20/Leo/ID:1001/CN".
		StringBuilder genderAgeCoVal  = new StringBuilder();
		if (!TextUtils.isEmpty(userInfo.getSex())) genderAgeCoVal.append(userInfo.getSex());
		if (!"0".equals(userInfo.getAge())) {
			genderAgeCoVal.append("/");
			genderAgeCoVal.append(userInfo.getAge());
		}
		if (!TextUtils.isEmpty(userInfo.getConstellation())) {
			genderAgeCoVal.append("/");
			genderAgeCoVal.append(userInfo.getConstellation());
		}
		genderAgeCoVal.append("/ID:").append(userInfo.getErbanNo()).append("/").append(userInfo.getCountry());
		genderTextView.setText(genderAgeCoVal);

		boolean follow = this.userInfo.isFollow();
		followTextView.setText(follow ? "已关注" : "+关注");
		followTextView.setBackgroundResource(follow ? R.drawable.bg_white_30dp_stroke_1dp : R.drawable.bg_f765c4_30dp);

		followCountTextView.setText(FormatUtils.formatCountWan(userInfo.getFollowNum()));
		fansCountTextView.setText(FormatUtils.formatCountWan(userInfo.getFansNum()));
		profileTextView.setText(!TextUtils.isEmpty(userInfo.getSignture()) ? "简介:" + userInfo.getSignture() : "简介:这个人很懒,什么也没写");

		// Loads the recommendation list automatically only when the viewer already follows this
		// user and the panel has not been hidden by the user.
		if (follow && PreferenceCache.isShowRecommendUpdate()) {
			getMvpPresenter().loadUserList(userId, 3, recommendUids);
		}


	}
	/**
	 * @param type  1 添加，3 查询
	 */
	@Override
	public void showRecommendList(List<UserCommendBean> list,int type) {
		// Recommendations are shown only after a non-empty result. Type 3 replaces the whole grid.
		// Type 1 inserts the single returned user at clickedPosition in recommendList.
		// showRecommendCount or onActivityResult must have already removed the followed entry
		// there, so the new user takes its slot.
		if(recommendAdapter != null){
			if(list != null && list.size() > 0){
				updateLayout.setVisibility(View.VISIBLE);
				if(type == 3){
					//数据初始化
					recommendAdapter.setUsers(list);
				}else if(type == 1){
					//添加
					recommendList.add(clickedPosition,list.get(0));
					recommendAdapter.setUsers(recommendList);
				}
			}else{
				// An empty type 1 result adds no replacement. The panel is hidden only if removing
				// the followed user left recommendList empty.
				if(type == 1 && recommendList != null){
					if(recommendList.size() == 0)updateLayout.setVisibility(View.GONE);
				}
				recommendAdapter.notifyDataSetChanged();
			}

			// Rebuilds recommendUids from the adapter. For example, uids 11, 22 and 33 give
			// "11,22,33" after substring drops the trailing comma. An empty adapter leaves the
			// previous value in place.
			StringBuffer uidsBuffer = new StringBuffer();
			List<UserCommendBean> data = recommendAdapter.getUsers();
			if(data != null && data.size() > 0){
				int count = data.size();
				for(int i = 0;i<count;i++){
					uidsBuffer.append(data.get(i).getUid()+",");
				}
				recommendUids = uidsBuffer.substring(0,uidsBuffer.length()-1);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the viewer's own profile reloads on resume, for example to show edits from
		// DataEditActivity. userInfo is null on the first resume, so this does not repeat the load
		// sent in onCreate.
		if(userInfo != null){
			if(userInfo.getUid() == UserSession.getInstance().getUser().getUid())getMvpPresenter().loadUserInfo(userId);
		}
	}

	@Override
	public void onRecommendEmpty() {
		// Adds this page's user to the NIM blacklist. On success the page is closed; on failure
		// only a toast is shown.
		NIMClient.getService(FriendService.class).addToBlackList(String.valueOf(userId))
				.setCallback(new RequestCallbackWrapper() {
					@Override
					public void onResult(int code, Object result, Throwable exception) {
						onBlackListResult(code, (Void) result, exception);
					}

					public void onBlackListResult(int code, Void result, Throwable exception) {
						if (code == ResponseCode.RES_SUCCESS) {
							finish();
						} else {
							toast("拉黑失败");
						}
					}
				});
	}

	@Override
	public void hideRecommend() {
		// Marks the shown user as no longer a fan, so the next more menu hides the remove-fan
		// item. It also posts a PersonalPlaceholder on RxBus. Nothing happens before the user has
		// loaded.
		if (userInfo != null) {
			toast("移除成功");
			userInfo.setFans(false);
			RxBus.get().post(new PersonalPlaceholder());
		}

	}

	@Override
	public void showRecommendCount(int mClickedPosition) {
		toast("关注成功");
		clickedPosition = mClickedPosition;
		recommendList = recommendAdapter.getUsers();
		recommendList.remove(mClickedPosition);
		getMvpPresenter().loadUserList(userId,1,recommendUids);
	}

	@Override
	public void setLoadingMore(boolean flag) {
		if(flag){
			toast("关注成功");
		}
		userInfo.setFollow(flag);
		RxBus.get().post(new FlagEvent(flag, userId));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_chat) {
			umAnalyticsEvent("Mmessage_button");
			if(userId == UserSession.getInstance().getUid()){

				toast("不能私聊自己哦");
			}else{
				NimUIKit.startP2PSession(context, String.valueOf(userId));
			}
		} else if (id == R.id.tv_follow) {
			if (userInfo != null) {
				umAnalyticsEvent("Mfollow_button");
				if(userId == UserSession.getInstance().getUid()){
					toast("不能关注自己哦～");
				}else{
					// Unfollowing needs confirmation and following does not. Both paths request
					// the opposite of the current state.
					boolean follow = userInfo.isFollow();
					if (follow) {
						CommonConfirmDialog.newInstance(null, "确定不再关注", "取消", "确定 ").setListener(new CommonConfirmDialog.ConfirmListener() {
							@Override
							public void onSure() {
								getMvpPresenter().follow(HomePageActivity.this.userInfo.getUid(), !HomePageActivity.this.userInfo.isFollow());
							}

							@Override
							public void onCancel() {

							}
						}).show(this, null);
					} else {
						getMvpPresenter().follow(userInfo.getUid(), !userInfo.isFollow());
					}
				}

			}
		} else if (id == R.id.iv_close) {
			finish();
		} else if (id == R.id.iv_more) {
			// Set before showMoreMenu so that its toggle check can tell a tap on the icon apart
			// from a fresh open.
			menuOpening = true;
			showMoreMenu(v);
		} else if (id == R.id.ll_follow) {
			if (userInfo != null) {
				umAnalyticsEvent("Mfollow_list");
				MyFollowOrFansActivity.start(this, userInfo.getUid(), 1, userInfo.getNick() + "的关注");
			}
		} else if (id == R.id.ll_fans) {
			if (userInfo != null) {
				umAnalyticsEvent("Mfan_list");
				MyFollowOrFansActivity.start(this, userInfo.getUid(), 2, userInfo.getNick() + "的粉丝");
			}
		} else if (id == R.id.iv_edit) {
			startActivity(new Intent(this, DataEditActivity.class));
		}else if(id == R.id.tv_user_commond_update){
			getMvpPresenter().loadUserList(userId,3,recommendUids);
		}else if(id == R.id.iv_user_commond_hide){
			// Clears the preference so showRecommendUser stops loading recommendations
			// automatically. onFollowEvent turns it back on the next time a follow happens while
			// the panel is hidden.
			PreferenceCache.setShowRecommendUpdate(false);
			updateLayout.setVisibility(View.GONE);

		}
	}

	private void showMoreMenu(View v) {
		// Within 500 ms of a dismissal, menuShowing is still true, so a tap on the more icon in
		// that window only dismisses and returns instead of building a new popup.
		if (menuOpening && menuShowing && popupWindow != null) {
			menuShowing = false;
			popupWindow.dismiss();
			return;
		}

		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_report_and_pull_black, appBarLayout, false);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.findViewById(R.id.tv_report).setOnClickListener(this::reportUser);
		contentView.findViewById(R.id.tv_pull_black).setOnClickListener(this::pullBlack);
		TextView removeFansView = (TextView) contentView.findViewById(R.id.tv_pull_remove_fans);
		// The remove-fan item appears only when the loaded user is marked as a fan of the viewer.
		removeFansView.setVisibility(userInfo != null && userInfo.isFans() ? View.VISIBLE : View.GONE);
		removeFansView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMvpPresenter().removeFan(userInfo.getUid());
				popupWindow.dismiss();
			}
		});
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
		// Outside taps dismiss the popup, and the dismiss listener starts the 500 ms flag reset.
		popupWindow.setOutsideTouchable(true);// 触摸popupwindow外部会消失
		popupWindow.setOnDismissListener(() -> dismissMenuLater());
		// Drops the menu below the more icon, shifted 55 dp to the left.
		popupWindow.showAsDropDown(v, -DensityUtils.dip2px(context, 55), 0);
		menuShowing = true;
	}

	private void reportUser(View v) {
		// Opens the report screen by class name, passing the reported uid as "mToUid" and 1 as
		// "mType".
		Intent intent = new Intent();
		intent.setClassName(context,"com.netease.nim.uikit.expand.view.activity.ReportActivity");
		intent.putExtra("mToUid",userId);
		intent.putExtra("mType",1);
		startActivity(intent);
		popupWindow.dismiss();
	}

	private void pullBlack(View v) {
		CommonConfirmDialog.newInstance(null, "拉黑后你将不再收到对方的消息，并且你们互相看不到对方的主页","取消","确定")
				.setListener(new CommonConfirmDialog.ConfirmListener() {
			@Override
			public void onSure() {
				umAnalyticsEvent("Mblock_button");
				// Runs only after the user confirms the block dialog.
				getMvpPresenter().loadUserRelation(userId);
			}

			@Override
			public void onCancel() {

			}
		}).show(this,null);
	}

	private void dismissMenuLater() {
		// Waits 500 ms on the computation scheduler, then clears both menu flags on the main
		// thread.
		Single.timer(500, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::resetMenuState);
	}

	private void resetMenuState(Long v) throws Exception {
		menuShowing = false;
		menuOpening = false;
	}


	private void finishWithResult(){
		Intent intent = new Intent();
		// Reports false when the user never loaded. The close button calls finish() directly, so
		// the caller receives RESULT_CANCELED and the follow flag is not read.
		intent.putExtra("isFollow",userInfo != null && userInfo.isFollow());
		setResult(Activity.RESULT_OK,intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than a recommended profile's (request code 23) are routed by the selected
		// tab. currentTab is updated in onPageSelected, and both fragments stay alive because of
		// the offscreen page limit.
		if (dynamicFragment != null && currentTab == 1 && requestCode != 23) {
			dynamicFragment.handleResult(requestCode, resultCode, data);
		} else if (collectFragment != null && currentTab == 2 && requestCode != 23) {
			collectFragment.handleActivityResult(requestCode, resultCode, data);

		}else if(requestCode == 23 && resultCode == Activity.RESULT_OK){
			if(recommendAdapter != null && data != null){
				boolean isFollow = data.getBooleanExtra("isFollow",false);
				if(isFollow){
					recommendList = recommendAdapter.getUsers();
					recommendList.remove(clickedPosition);
					getMvpPresenter().loadUserList(userId,1,recommendUids);
				}
			}

		}
	}
}
