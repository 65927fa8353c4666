/*
 * Lists search results of several kinds (users, dramas, dynamics, channels, tags) in one list for
 * a single tab type. Type 0 is built once from the SearchResultInfo passed in and never pages.
 * Every other type starts empty, searches with the host SearchActivity's keyword and appends each
 * page showResults receives. Clicks open detail screens, or flip follow, like, collect or
 * translation on the item object itself, send the new state to the presenter and redraw that row.
 * A popup offers delete on the user's own dynamic and report on any other, and two flags that
 * reset shortly after it closes decide whether the next tap opens or closes it.
 */
package com.welnetro.dynamic.view.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.presenter.SearchPresenter;
import com.welnetro.dynamic.view.SearchView;
import com.welnetro.dynamic.view.activity.ChannelActivity;
import com.welnetro.dynamic.view.activity.DynamicDetailsActivity;
import com.welnetro.dynamic.view.activity.JpDramaDetailsActivity;
import com.welnetro.dynamic.view.activity.SearchActivity;
import com.welnetro.dynamic.view.activity.VideoPlayDetailsActivity;
import com.welnetro.dynamic.view.adapter.SearchResultComprehensiveAdapter;
import com.dravaren.common.LikeCheckFragment;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.ChannelInfo;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.JapaneseDramaInfo;
import com.dravaren.common.bean.SearchResultInfo;
import com.dravaren.common.bean.ShareInfo;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.event.ShareEvent;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.widget.LoadMoreFooter;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.net.rxbus.RxBus;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 搜索结果综合页
 */
@CreatePresenter(SearchPresenter.class)
public class SearchResultComprehensiveFragment extends BaseMvpFragment<SearchView, SearchPresenter> implements SearchView {
    private RecyclerView recyclerView;

    private SearchResultComprehensiveAdapter adapter;
    private SearchResultInfo searchResult;
    /**
     * Tab type from the arguments. 0 means the list is built from the passed result, and any other
     * value is sent with each search and chooses which list showResults reads.
     */
    private int type;

    /**
     * Set on every child click so the delete flow, which starts from the popup's own listener,
     * still knows which row was chosen.
     */
    private int clickedPosition;

    /**
     * Together these decide whether the next more-button tap opens a popup or closes the current
     * one. Both return to false 500 ms after the popup is dismissed.
     */
    private boolean popupShowing, moreClicked;
    private PopupWindow popupWindow;

    public static SearchResultComprehensiveFragment newInstance(SearchResultInfo searchResult, int type) {
        SearchResultComprehensiveFragment fragment = new SearchResultComprehensiveFragment();

        Bundle args = new Bundle(2);
        args.putSerializable("info", searchResult);
        args.putInt("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        super.onInitArguments(arguments);
        // The result may be absent, in which case a type 0 list starts empty.
        searchResult = (SearchResultInfo) arguments.getSerializable("info");
        type = arguments.getInt("type", 0);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_search_result_comprehensive;
    }

    @Override
    public void onFindViews() {
        // Change animations are turned off, so rows redrawn by notifyItemChanged after a follow,
        // like or collect update without the change cross-fade.
        recyclerView = mView.findViewById(R.id.rv_result);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        List<MultiItemEntity> data = new ArrayList<>();
        // Sections keep the order users, dramas, dynamics, channels, tags, and every list of the
        // result is added.
        if (type == 0 && searchResult != null) {
            data.addAll(searchResult.getUserVos());
            data.addAll(searchResult.getJpTvVos());
            data.addAll(searchResult.getDynamicVos());
            data.addAll(searchResult.getChannelVos());
            data.addAll(searchResult.getTagVos());
        }

        adapter = new SearchResultComprehensiveAdapter(data);
        setEmptyView(false, recyclerView, adapter, null);
        adapter.setLoadMoreView(new LoadMoreFooter());
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        adapter.setPicturesClickListener((view, position, dynamicInfo) -> onTextClick(view, position, dynamicInfo));
        // Load-more goes through reload, which does nothing for type 0.
        adapter.setOnLoadMoreListener(() -> reload(), recyclerView);
        recyclerView.setAdapter(adapter);

        if (type == 0) {
            // The type 0 list already holds everything, so paging ends at once.
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        // Type 0 needs no request because its data came with the arguments.
        if (type != 0) {
            loadResults();
        }
    }

    public void loadResults() {
        // The host is cast to SearchActivity to read the keyword. Nothing is requested while the
        // fragment is detached.
        if (getActivity() != null) {
            SearchActivity activity = (SearchActivity) getActivity();
            getMvpPresenter().search(activity.getKeyword(), type);
        }
    }

    @Override
    public void showKeywords(List<String> keywords) {

    }

    @Override
    public void showResults(SearchResultInfo results, int type) {
        setEmptyView(false, recyclerView, adapter, null);
        List<MultiItemEntity> data = new ArrayList<>();
        // The type parameter, not the field, picks the list. Types 3 to 6 all read dynamics, and
        // each page, the first included, is appended to what is shown.
        switch (type) {
            case 1://用户
                List<UserInfo> users = results.getUserVos();

                data.addAll(users);
                adapter.addData(data);
                notifyLoadMoreView(adapter, users);
                break;
            case 2://日剧
                List<JapaneseDramaInfo> jpTvVos = results.getJpTvVos();

                data.addAll(jpTvVos);
                adapter.addData(data);
                notifyLoadMoreView(adapter, jpTvVos);
                break;
            case 3://动态
            case 4:
            case 5:
            case 6:
                List<DynamicInfo> dynamics = results.getDynamicVos();

                data.addAll(dynamics);
                adapter.addData(data);
                notifyLoadMoreView(adapter, dynamics);
                break;
            default:
                break;
        }
    }

    private void onRetry(View view) {
        loadResults();
    }

    @Override
    public void showError(Throwable error) {
        // On failure the list shows an error empty view whose retry runs the same search again.
        setEmptyView(true, recyclerView, adapter, view -> onRetry(view));
    }

    @Override
    public void showCount(int position) {
        // The row at the position the presenter reports is removed from the backing list and its
        // removal animated.
        adapter.getData().remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void showResult(String result, DynamicInfo detail, int index) {
        // The translation is stored on the item and its row is redrawn at the index that was sent
        // to translateDynamic.
        detail.setTranslateContent(result);
        adapter.notifyItemChanged(index);
    }

    /**
     * item点击
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Item types map as: 0 user home page, 1 drama details, 2 dynamic details, and 3 or 4 a
        // channel, opened in mode 1 for type 3 and mode 2 for type 4.
        MultiItemEntity data = (MultiItemEntity) this.adapter.getData().get(position);
        switch (data.getItemType()) {
            case 0:
                UserInfo user = (UserInfo) data;
                LikeCheckFragment likeCheckFragment = new LikeCheckFragment();
                likeCheckFragment.checkLikeAndOpenHomePage(mContext, user.getUid());
                break;
            case 1:
                JapaneseDramaInfo jpTvVo = (JapaneseDramaInfo) data;
                JpDramaDetailsActivity.start(getActivity(), jpTvVo.getJpTvId());
                break;
            case 2:
                DynamicInfo dynamic = (DynamicInfo) data;
                openDynamic(dynamic);
                break;
            case 3:
            case 4:
                ChannelInfo channel = (ChannelInfo) data;
                ChannelActivity.start(mContext, channel.getId(), data.getItemType() == 3 ? 1 : 2);
                break;
            default:
                break;
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View childView, int position) {
        // Recorded before anything else, so the delete popup opened below can read it.
        clickedPosition = position;
        int viewId = childView.getId();
        MultiItemEntity data = (MultiItemEntity) this.adapter.getData().get(position);
        if (viewId == R.id.iv_avatar) {
            if (data instanceof UserInfo) {
                UserInfo user = (UserInfo) data;
                new LikeCheckFragment().checkLikeAndOpenHomePage(mContext, user.getUid());
            }
        } else if (viewId == R.id.tv_follow) {
            // The uid comes from the user row or from a dynamic's author. Any other row yields 0.
            long uid = data instanceof UserInfo ? ((UserInfo) data).getUid()
                    : data instanceof DynamicInfo ? ((DynamicInfo) data).getUid() : 0L;
            // Following yourself stops here with a toast, before any local change, the request
            // and the redraw.
            if (UserSession.getInstance().getUid() == uid) {
                toast("不能关注自己哦～");
                return;
            }
            boolean follow = false;
            if (data instanceof UserInfo) {
                UserInfo user = (UserInfo) data;
                // Follow is flipped locally and the fan count moves by one in the same direction
                // before the request goes out. For example, 10 fans and not followed becomes 11
                // fans, followed, and follow(uid, true) is sent.
                user.setFollow(!user.isFollow());

                uid = user.getUid();
                follow = user.isFollow();
                user.setFansNum(user.isFollow() ? user.getFansNum() + 1 : user.getFansNum() - 1);
            } else if (data instanceof DynamicInfo) {
                DynamicInfo dynamicInfo = (DynamicInfo) data;
                dynamicInfo.setFollow(!dynamicInfo.isFollow());

                uid = dynamicInfo.getUid();
                follow = dynamicInfo.isFollow();
                dynamicInfo.setFansNum(dynamicInfo.isFollow() ? dynamicInfo.getFansNum() + 1 : dynamicInfo.getFansNum() - 1);
            }

            getMvpPresenter().follow(uid, follow);

            this.adapter.notifyItemChanged(position);
        } else if (data instanceof DynamicInfo) {
            DynamicInfo dynamicInfo = (DynamicInfo) data;
            if (viewId == R.id.iv_head_portrait) {
                LikeCheckFragment likeCheckFragment = new LikeCheckFragment();
                likeCheckFragment.checkLikeAndOpenHomePage(mContext, dynamicInfo.getUid());
            } else if (viewId == R.id.tv_translate) {
                // The button toggles the translation: with none shown it asks the presenter for
                // one, passing the row index plus the header count, and with one shown it clears
                // it and redraws.
                if (TextUtils.isEmpty(dynamicInfo.getTranslateContent())) {
                    umAnalyticsEvent("Mtranslate_button");
                    getMvpPresenter().translateDynamic(dynamicInfo, AppUtils.getLanguage(), position + this.adapter.getHeaderLayoutCount());
                } else {
                    dynamicInfo.setTranslateContent(null);
                    this.adapter.notifyItemChanged(position + this.adapter.getHeaderLayoutCount());
                }
            } else if (viewId == R.id.tv_like) {
                // The like state flips, the count moves by one to match, and the new state is sent
                // with the dynamic's id.
                dynamicInfo.setLike(!dynamicInfo.isLike());
                dynamicInfo.setLikeCount(dynamicInfo.isLike() ? dynamicInfo.getLikeCount() + 1 : dynamicInfo.getLikeCount() - 1);
                getMvpPresenter().updateCommentState(dynamicInfo.isLike(), dynamicInfo.getId());
                this.adapter.notifyItemChanged(position);
            } else if (viewId == R.id.tv_collection) {
                dynamicInfo.setCollect(!dynamicInfo.isCollect());
                dynamicInfo.setCollectCount(dynamicInfo.isCollect() ? dynamicInfo.getCollectCount() + 1 : dynamicInfo.getCollectCount() - 1);
                // Collect follows the same flip-and-count pattern and sends the id, the author uid
                // and the new state.
                getMvpPresenter().updateReplyState(dynamicInfo.getId(), dynamicInfo.getUid(), dynamicInfo.isCollect());
                this.adapter.notifyItemChanged(position);
            } else if (childView.getId() == R.id.iv_more) {
                // Set before the popup call so showMorePopup's check treats this tap as a
                // more-button tap.
                moreClicked = true;
                showMorePopup(childView, dynamicInfo);
            } else if (childView.getId() == R.id.tv_share) {
                // Status 0 (under review) and status 4 (review failed) block sharing with a toast,
                // and any other status may be shared.
                int type = dynamicInfo.getStatus();
                if (type == 0) {
                    toast("正在审核中...");
                } else if (type == 4) {
                    toast("审核失败，无法分享");
                } else {
                    umAnalyticsEvent("Mshare_button");
                    String desc = "";
                    // The description is the content, or else the title, cut to its first 10
                    // characters plus "..." when longer. For example, a 15-character content keeps
                    // 10 characters.
                    if (!TextUtils.isEmpty(dynamicInfo.getContent())) {
                        desc = dynamicInfo.getContent();
                        if (desc.length() > 10) {
                            desc = desc.substring(0, 10) + "...";
                        }
                    } else if (!TextUtils.isEmpty(dynamicInfo.getTitle())) {
                        desc = dynamicInfo.getTitle();
                        if (desc.length() > 10) {
                            desc = desc.substring(0, 10) + "...";
                        }
                    }

                    // A share event is posted only when login info is present. Its link joins the
                    // home share URL with the dynamic id and the current user's uid.
                    InitAfterLoginInfo initAfterLoginInfo = UserSession.getInstance().getUser().getInitAfterLoginInfo();
                    if (initAfterLoginInfo != null) {
                        RxBus.getInstance().post(new ShareEvent(new ShareInfo("分享" + dynamicInfo.getNick() + "的" + (dynamicInfo.getBusinessType() == 1 ? "动态" : "作品"),
                                desc,
                                initAfterLoginInfo.getHomeShareUrl() + "/modules/work-details/index.html?id="
                                        + dynamicInfo.getId() + "&shareUid=" + UserSession.getInstance().getUid() + "&shareDynamicId=" + dynamicInfo.getId()), dynamicInfo.getId()));
                    }
                }
            } else if (childView.getId() == R.id.expandable_text) {
                openDynamic(dynamicInfo);
            }
        }
    }

    private void onTextClick(View view, int position, DynamicInfo dynamicInfo) {
        openDynamic(dynamicInfo);
    }

    /**
     * 加载更多
     */
    private void reload() {
        if (type != 0) {
            loadResults();
        }
    }

    /**
     * 打开动态详情页
     */
    private void openDynamic(DynamicInfo dynamic) {
        // Work type 3 opens the video player for a result with request code 22, and every other
        // type opens the generic details screen with the view count.
        if (dynamic.getWorkType() == 3) {
            VideoPlayDetailsActivity.startForResult(getActivity(), dynamic.getId(), dynamic.getPlayNum(), 22);
        } else {
            DynamicDetailsActivity.startWithCount(mContext, dynamic.getId(), dynamic.getType(), false, dynamic.getViewCount());
        }
    }

    /**
     * 举报/删除相关
     */
    private void showMorePopup(View view, DynamicInfo dynamicInfo) {
        // A new popup is built unless one is already showing after a more-button tap. In that case
        // this tap closes it instead.
        if (!moreClicked || !popupShowing || popupWindow == null) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.popup_comment_report, recyclerView, false);
            popupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The user's own dynamic gets a delete entry, and anyone else's a report entry.
            if (dynamicInfo.getUid() == UserSession.getInstance().getUid()) {//删除
                ((TextView) inflate).setText(R.string.delete);
                inflate.setOnClickListener((view1) -> onDeleteClick(dynamicInfo, view1));
            } else {//举报
                inflate.setOnClickListener((view1) -> onReportClick(dynamicInfo, view1));
            }
            // A transparent background with outside touch enabled lets a tap outside close the
            // popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(() -> delayResetFlags());
            // Shifted 55dp left of the more button so it drops down beside the anchor.
            popupWindow.showAsDropDown(view, -DensityUtils.dip2px(mContext, 55), 0);
            popupShowing = true;
        } else {
            popupShowing = false;
            popupWindow.dismiss();
        }
    }

    /**
     * 举报
     */
    private void onReportClick(DynamicInfo dynamicInfo, View view) {
        umAnalyticsEvent("Mreport_button");
        Intent intent = new Intent();
        // The report screen is started by class name, and the extras identify the author, the
        // dynamic and the report kind.
        intent.setClassName(mContext, "com.netease.nim.uikit.expand.view.activity.ReportActivity");
        intent.putExtra("mToUid", dynamicInfo.getUid());
        intent.putExtra("mType", 1);
        intent.putExtra("dynamicId", dynamicInfo.getId());
        intent.putExtra("reportType", 1);
        startActivity(intent);
        popupWindow.dismiss();
    }

    private void delayResetFlags() {
        // Because the flags stay set for 500 ms after dismissal, a tap on the more button that
        // closed the popup by touching outside reaches the close branch instead of opening a new
        // popup.
        Single.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::resetFlags);
    }

    private void resetFlags(Long aLong) throws Exception {
        popupShowing = moreClicked = false;
    }

    /**
     * 删除
     */
    private void onDeleteClick(DynamicInfo dynamicInfo, View view) {
        // The position comes from clickedPosition, which was recorded when the more button was
        // tapped.
        confirmDelete(clickedPosition, dynamicInfo.getId());
        popupWindow.dismiss();
    }

    private void confirmDelete(int position, long id) {
        CommonConfirmDialog dialog = CommonConfirmDialog.newInstance(null, getString(R.string.delete_dynamic), getString(R.string.cancel), getString(R.string.ok))
                .setListener(new CommonConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure() {
                        // Only after confirmation are the dynamic id and its list position handed
                        // to the presenter, and cancel does nothing.
                        getMvpPresenter().loadDetail(id, position);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.show(getActivity(), null);
    }
}
