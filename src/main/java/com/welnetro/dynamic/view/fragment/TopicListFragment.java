/*
 * Shows a pull-to-refresh, paged list of dynamics for one topic and tab, and handles the per-item
 * actions: opening details, liking, collecting, following, translating, sharing, deleting and
 * reporting posts or comments, and playing voice clips. Data comes from TopicListPresenter through
 * the HotListView callbacks into the DynamicAdapter. Items are changed in place and redrawn by
 * position. clickedPosition and selectedDynamic record which item an action started from, so
 * callbacks, share events and activity results that arrive later update that item. A single
 * MediaPlayer plays one voice clip at a time, with an Rx countdown driving its duration label; it
 * is created in initiate and released in onDestroyView.
 */
package com.welnetro.dynamic.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.event.DynamicChangedEvent;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.presenter.TopicListPresenter;
import com.welnetro.dynamic.view.HotListView;
import com.welnetro.dynamic.view.activity.DynamicDetailsActivity;
import com.welnetro.dynamic.view.activity.VideoPlayDetailsActivity;
import com.welnetro.dynamic.view.activity.VideoPlayerActivity;
import com.welnetro.dynamic.view.adapter.DynamicAdapter;
import com.welnetro.dynamic.view.widget.FixScrollerPtrFrameLayout;
import com.welnetro.dynamic.view.widget.FixScrollerRecyclerView;
import com.dravaren.common.LikeCheckFragment;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.ChannelInfo;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.ShareInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.event.NumberEvent;
import com.dravaren.common.event.ShareEvent;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.widget.RefreshHeader;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.net.rxbus.RxBus;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@CreatePresenter(TopicListPresenter.class)
public class TopicListFragment extends BaseMvpFragment<HotListView, TopicListPresenter> implements HotListView {
    private FixScrollerPtrFrameLayout refreshLayout;
    private FixScrollerRecyclerView dynamicRecyclerView;
    private DynamicAdapter adapter;
    /**
     * Holds only the last page passed to showDynamics, not the whole list; loadMoreDynamics checks
     * it to decide whether another page may be requested.
     */
    private List<DynamicInfo> dataList;
    /**
     * Created in initiate, then released and nulled in onDestroyView; the scroll listener, the
     * voice methods and onPause all call into it, so they depend on that lifetime.
     */
    private MediaPlayer mediaPlayer;
    /**
     * URL of the clip last started; toggleVoicePlay compares a tapped URL with it to decide
     * between stopping and starting.
     */
    private String playingVoiceUrl;
    /**
     * Length in seconds of the clip last started; resetVoiceViews writes it back into durationView
     * as the idle label.
     */
    private int voiceDuration;
    /**
     * Icons and label of the row whose clip last started, taken from the tapped row's views;
     * resetVoiceViews restores them before another clip starts or when playback stops.
     */
    private ImageView playIcon;
    private ImageView playingIcon;
    private TextView durationView;
    /**
     * Countdown subscription for the current clip; it is disposed when playback stops, restarts,
     * fails or scrolls out of view.
     */
    private Disposable voiceDisposable;
    /**
     * Adapter position, header count included, of the row whose clip is playing; the scroll
     * listener stops playback once this leaves the visible range.
     */
    private int playingPosition;
    /**
     * One popup is shared by the dynamic menu and the comment menu. reportPending is set just
     * before a menu opens and popupShowing once it shows. When both are set on a tap, the open
     * popup is dismissed instead of a new one being built. Both are cleared 500 ms after
     * dismissal.
     */
    private PopupWindow reportPopup;
    private boolean reportPending;
    private boolean popupShowing;

    /**
     * Read from the arguments; each load request passes topicId, tabIndex and listType to the
     * presenter unchanged.
     */
    private long topicId;
    private int tabIndex;

    private int listType;
    /**
     * Set only by the initial load, pull refresh and retry; load-more requests reuse the same
     * value.
     */
    private long lastRequestTime;
    /**
     * Data index, without the header offset, of the item an action or detail screen started from;
     * later callbacks and activity results update the item at this index.
     */
    private int clickedPosition;
    /**
     * Passed as an argument to presenter.deleteComment; nothing in this class reassigns it.
     */
    private int commentReportType = 1;
    /**
     * Dynamic returned by the short-video detail screen; showCommentInfo copies its counters into
     * the list item.
     */
    private DynamicInfo updatedDynamic;
    /**
     * Item of the last child click; showState writes the follow result back into it.
     */
    private DynamicInfo selectedDynamic;

    /**
     * Comment preview list of the item whose comment menu was opened last; showCounts removes
     * entries from it by index.
     */
    private List<DynamicInfo.commentVoList> commentList;

    /**
     * The adapter's data list, captured when the short-video screen returns; showCommentInfo uses
     * it to find the item at clickedPosition.
     */
    private List<DynamicInfo> cachedDynamicList;

    /**
     * Stores tab, type and topicId under the keys that onInitArguments reads back; a fragment not
     * built here falls back to the defaults 1, 1 and 0.
     */
    public static TopicListFragment newInstance(int index, long topicId, int listType) {
        TopicListFragment fragment = new TopicListFragment();
        Bundle bundle = new Bundle(3);
        bundle.putInt("tab", index);
        bundle.putInt("type", listType);
        bundle.putLong("topicId", topicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        this.tabIndex = bundle.getInt("tab", 1);
        this.listType = bundle.getInt("type", 1);
        this.topicId = bundle.getLong("topicId", 0);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_topic_list;
    }

    @Override
    public void onFindViews() {
        // The RefreshHeader serves as both the header view and a UI handler, so it follows the
        // pull progress.
        this.refreshLayout = mView.findViewById(R.id.ptr_frame_layout);
        RefreshHeader refreshHeader = new RefreshHeader(mContext);
        this.refreshLayout.setHeaderView(refreshHeader);
        this.refreshLayout.addPtrUIHandler(refreshHeader);
        this.refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                // A pull is allowed only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view2);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Posts a change event to other listeners before reloading. It then records a
                // fresh request time, which the reset load and the pages after it share.
                RxBus.get().post(new DynamicChangedEvent());
                lastRequestTime = System.currentTimeMillis();
                getMvpPresenter().loadTopicDynamics(topicId, tabIndex, true, lastRequestTime, listType);
            }
        });

        initRecyclerView();


    }

    private void initRecyclerView() {
        this.dynamicRecyclerView = mView.findViewById(R.id.rv_dynamic);
        ((SimpleItemAnimator) this.dynamicRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        this.dynamicRecyclerView.setLayoutManager(mLayoutManager);
        this.dynamicRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int findFirstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Stops the playing clip when its row leaves the range between the first and last
                // visible positions, and resets its views and countdown. For example, with rows 3
                // to 8 visible and playingPosition 10, playback stops and playingPosition becomes
                // 0.
                if ((playingPosition > findLastVisibleItemPosition || playingPosition < findFirstCompletelyVisibleItemPosition) && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    playingPosition = 0;
                    resetVoiceViews();
                    if (voiceDisposable != null) {
                        voiceDisposable.dispose();
                    }
                }

            }
        });

        this.adapter = new DynamicAdapter(R.layout.item_dynamic);
        // The adapter always gets list type 2, regardless of the listType argument sent to the
        // presenter.
        this.adapter.setListType(2);
        View createEmptyView = getLayoutInflater().inflate(R.layout.layout_emtry_view, this.dynamicRecyclerView, false);
        this.adapter.setEmptyView(createEmptyView);
        this.adapter.setOnItemClickListener(this::onItemClick);
        this.adapter.setOnItemChildClickListener(this::onItemChildClick);
        // The adapter calls loadMoreDynamics when the list reaches its load-more footer.
        this.adapter.setOnLoadMoreListener(this::loadMoreDynamics, this.dynamicRecyclerView);
        this.adapter.setCommentClickListener(new DynamicAdapter.CommentClickListener() {
            @Override
            public void onCommentItemChildClick(View view, int dynamicPosition, int commentPosition) {
                // Comment rows work as follows: the more icon opens the delete or report menu, and
                // the nickname opens the commenter's home page. The message area and the see-more
                // link open the dynamic's detail, recording its index in clickedPosition so the
                // result can be applied.
                if (view.getId() == R.id.item_dynamic_comment_delete_or_report_iv) {
                    reportPending = true;
                    showCommentReportPopup(view, dynamicPosition, commentPosition);
                } else if (view.getId() == R.id.item_dynamic_comment_nick_tv) {
                    new LikeCheckFragment().checkLikeAndOpenHomePage(mContext, adapter.getData().get(dynamicPosition).getCommentVoList().get(commentPosition).getCommentUid());
                } else if (view.getId() == R.id.item_dynamic_message_cl){
                    clickedPosition = dynamicPosition;
                    DynamicInfo dynamicInfo = adapter.getData().get(dynamicPosition);
                    openDynamicDetail(dynamicInfo);
                } else if (view.getId() == R.id.see_more_tv) {
                    clickedPosition = dynamicPosition;
                    DynamicInfo dynamicInfo = adapter.getData().get(dynamicPosition);
                    openDynamicDetail(dynamicInfo);
                }
            }
        });
        // Picture taps open the detail screen without updating clickedPosition.
        this.adapter.setPicturesClickListener((DynamicAdapter.PicturesClickListener) this::onDynamicCommentClick);
        this.dynamicRecyclerView.setAdapter(this.adapter);

    }

    /**
     * Row taps open the detail screen for the tapped item and record its index for the detail
     * result.
     */
    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        DynamicInfo dynamicInfo = adapter.getData().get(i);
        if (dynamicInfo != null) {
            this.clickedPosition = i;
            openDynamicDetail(dynamicInfo);
        }
    }

    /**
     * Dispatches on the child view id for the item at data index i. Adapter notifications add
     * getHeaderLayoutCount to i because notify positions count header rows; with one header, data
     * index 4 is refreshed at position 5.
     */
    private void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        this.selectedDynamic = (DynamicInfo) this.adapter.getItem(i);
        if (this.selectedDynamic == null) {
            return;
        }
        clickedPosition = i;
        if (view.getId() == R.id.iv_head_portrait) {
            new LikeCheckFragment().checkLikeAndOpenHomePage(mContext, this.selectedDynamic.getUid());
        } else if (view.getId() == R.id.expandable_text) {
            openDynamicDetail(this.selectedDynamic);
        } else if (view.getId() == R.id.tv_translate) {
            // The translate button toggles. With no stored translation it requests one, passing
            // the header-adjusted position that showResult later redraws. Otherwise it clears the
            // translation and redraws the row.
            if (TextUtils.isEmpty(this.selectedDynamic.getTranslateContent())) {
                baiduEvent("Community_translate");
                umAnalyticsEvent("Community_translate");
                getMvpPresenter().translate(this.selectedDynamic, AppUtils.getLanguage(), i + this.adapter.getHeaderLayoutCount());
            } else {
                this.selectedDynamic.setTranslateContent(null);
                this.adapter.notifyItemChanged(i + this.adapter.getHeaderLayoutCount());
            }
        } else if (view.getId() == R.id.ll_voice) {
            // Passes the views inside the tapped voice area so playback can update that row's
            // icons and countdown.
            toggleVoicePlay(this.selectedDynamic.getVoiceUrl(), this.selectedDynamic.getVoiceLength(), (ImageView) view.findViewById(R.id.iv_play_voice), (ImageView) view.findViewById(R.id.iv_playing_voice), (TextView) view.findViewById(R.id.tv_voice_duration), i + this.adapter.getHeaderLayoutCount());
        } else if (view.getId() == R.id.iv_play_video) {
            // Work type 3 opens the short-video detail screen with request code 22; other videos
            // play full screen from their URL.
            if (this.selectedDynamic.getWorkType() == 3) {
                //小视频
                List<DynamicInfo> data = adapter.getData();
                long id = data.get(i).getId();
                VideoPlayDetailsActivity.start(getActivity(), id, 22);
            } else {
                Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                intent.putExtra("videoUrl", this.selectedDynamic.getVideoUrl());
                startActivity(intent);
            }
        } else if (view.getId() == R.id.tv_like) {
            umAnalyticsEvent("Community_thumb");
            // Likes update optimistically: the flag flips, the count moves by one, the row
            // redraws, and then the presenter is told. For example, 7 likes with the item not
            // liked becomes liked with 8.
            this.selectedDynamic.setLike(!this.selectedDynamic.isLike());
            int likeCount = this.selectedDynamic.getLikeCount();
            this.selectedDynamic.setLikeCount(this.selectedDynamic.isLike() ? likeCount + 1 : likeCount - 1);
            this.adapter.notifyItemChanged(i + this.adapter.getHeaderLayoutCount());
            getMvpPresenter().like(this.selectedDynamic.isLike(), this.selectedDynamic.getId());
        } else if (view.getId() == R.id.tv_comment) {
            umAnalyticsEvent("Community_comment");
            openDynamicDetail(this.selectedDynamic);
        } else if (view.getId() == R.id.tv_delete) {
            confirmDeleteDynamic(i, this.selectedDynamic.getId());
        } else if (view.getId() == R.id.iv_more) {
            reportPending = true;
            showReportPopup(view, this.selectedDynamic);
        } else if (view.getId() == R.id.tv_collection) {
            // Collecting uses the same optimistic toggle as liking.
            this.selectedDynamic.setCollect(!this.selectedDynamic.isCollect());
            int collectCount = this.selectedDynamic.getCollectCount();
            this.selectedDynamic.setCollectCount(this.selectedDynamic.isCollect() ? collectCount + 1 : collectCount - 1);
            this.adapter.notifyItemChanged(i + this.adapter.getHeaderLayoutCount());
            getMvpPresenter().collect(this.selectedDynamic.getId(), this.selectedDynamic.getUid(), this.selectedDynamic.isCollect());
        } else if (view.getId() == R.id.tv_follow) {
            // Following oneself is refused with a toast, and unfollowing needs confirmation.
            // Following goes straight to the presenter, whose result arrives in showState.
            if (UserSession.getInstance().getUid() == this.selectedDynamic.getUid()) {
                toast("不能关注自己哦～");
            } else if (this.selectedDynamic.isFollow()) {
                CommonConfirmDialog.newInstance(null, "确定不再关注" , "取消", "确定 ").setListener(new CommonConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure() {
                        getMvpPresenter().follow(selectedDynamic.getUid(), !selectedDynamic.isFollow());
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show(getActivity(), null);
            } else {
                getMvpPresenter().follow(this.selectedDynamic.getUid(), !this.selectedDynamic.isFollow());
            }
        } else if (view.getId() == R.id.tv_share) {
            // Status 0 and status 4 block sharing with a toast; any other status builds the share
            // payload.
            int status = this.selectedDynamic.getStatus();
            if (status == 0) {
                toast("正在审核中...");
            } else if (status == 4) {
                toast("审核失败，无法分享");
            } else {
                // The share text is the content, or else the title, cut to 10 characters plus an
                // ellipsis; a 14-character content keeps its first 10. With neither set, the text
                // stays empty.
                String content = "";
                if (!TextUtils.isEmpty(this.selectedDynamic.getContent())) {
                    content = this.selectedDynamic.getContent();
                    if (content.length() > 10) {
                        content = content.substring(0, 10) + "...";
                    }
                } else if (!TextUtils.isEmpty(this.selectedDynamic.getTitle())) {
                    content = this.selectedDynamic.getTitle();
                    if (content.length() > 10) {
                        content = content.substring(0, 10) + "...";
                    }
                }
                // The share link is built from the home share URL in the post-login info; without
                // that info, nothing is posted.
                InitAfterLoginInfo initAfterLoginInfo = UserSession.getInstance().getUser().getInitAfterLoginInfo();
                if (initAfterLoginInfo != null) {
                    RxBus.get().post(new ShareEvent(new ShareInfo("分享" + selectedDynamic.getNick() + "的" + (selectedDynamic.getBusinessType() == 1?"动态":"作品"), content, initAfterLoginInfo.getHomeShareUrl() + "/modules/work-details/index.html?id="
                            + this.selectedDynamic.getId() + "&shareUid="
                            + UserSession.getInstance().getUid() + "&shareDynamicId=" + this.selectedDynamic.getId()), this.selectedDynamic.getId()));
                }
            }
        }
    }

    /**
     * Requests the next page with reset false and the stored request time. When the last delivered
     * page was empty, no request is made.
     */
    private void loadMoreDynamics() {
        if (!this.dataList.isEmpty()) {
            getMvpPresenter().loadTopicDynamics(this.topicId, this.tabIndex, false, this.lastRequestTime, this.listType);
        }
    }

    private void onDynamicCommentClick(View view, int i, DynamicInfo dynamicInfo) {
        openDynamicDetail(dynamicInfo);
    }

    /**
     * Short videos, work type 3, open with request code 22, and other items open the detail screen
     * for a result with code 14; handleActivityResult branches on these codes.
     */
    private void openDynamicDetail(DynamicInfo dynamicInfo) {
        if (dynamicInfo.getWorkType() == 3) {
            //小视频
            VideoPlayDetailsActivity.start(getActivity(), dynamicInfo.getId(), dynamicInfo.getPlayNum(),22);
        } else {
            DynamicDetailsActivity.startForResult(getActivity(), dynamicInfo.getId(), dynamicInfo.getType(), false, dynamicInfo.getViewCount(), 14);
        }
    }

    /**
     * A second tap on the menu icon while the popup is open only closes it. Otherwise a new popup
     * is built whose single view starts the report screen, and it is shown 55 dp to the left of
     * the tapped icon.
     */
    private void showReportPopup(View view, DynamicInfo dynamicInfo) {
        if (reportPending && popupShowing && reportPopup != null) {
            popupShowing = false;
            reportPopup.dismiss();
            return;
        }
        View anchorView = LayoutInflater.from(mContext).inflate(R.layout.popup_comment_report, dynamicRecyclerView, false);
        reportPopup = new PopupWindow(anchorView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        anchorView.setOnClickListener(view1 -> reportDynamic(dynamicInfo, view1));
        reportPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reportPopup.setOutsideTouchable(true);
        // Clearing the flags 500 ms after dismissal means a tap on the icon within that window
        // closes again instead of reopening the menu.
        reportPopup.setOnDismissListener(this::delayResetReportFlags);
        reportPopup.showAsDropDown(view, -DensityUtils.dip2px(mContext, 55.0F), 0);
        popupShowing = true;
    }

    /**
     * Opens the report activity by class name with report type 1, the dynamic's owner and its id,
     * then closes the popup.
     */
    private void reportDynamic(DynamicInfo dynamicInfo, View view) {
        umAnalyticsEvent("Community_report");
        Intent intent = new Intent();
        intent.setClassName(mContext, "com.netease.nim.uikit.expand.view.activity.ReportActivity");
        intent.putExtra("mToUid", dynamicInfo.getUid());
        intent.putExtra("mType", 1);
        intent.putExtra("dynamicId", dynamicInfo.getId());
        intent.putExtra("reportType", 1);
        startActivity(intent);
        reportPopup.dismiss();
    }

    /**
     * Runs clearReportFlags on the main thread 500 ms after the popup closes.
     */
    private void delayResetReportFlags() {
        Single.timer(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::clearReportFlags);
    }

    private void clearReportFlags(Long l) throws Exception {
        popupShowing = false;
        reportPending = false;
    }

    /**
     * The item's comment list is read before the toggle check, so showCounts later removes entries
     * from this same list. The menu offers delete for the current user's own comments, which goes
     * through the presenter, and report for anyone else's.
     */
    private void showCommentReportPopup(View view, int dynamicPosition, int commentPosition) {
        List<DynamicInfo> data = adapter.getData();
        this.commentList = data.get(dynamicPosition).getCommentVoList();
        if (reportPending && popupShowing && reportPopup != null) {
            popupShowing = false;
            reportPopup.dismiss();
            return;
        }
        View anchorView = LayoutInflater.from(mContext).inflate(R.layout.popup_comment_report, dynamicRecyclerView, false);
        reportPopup = new PopupWindow(anchorView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // These values are captured when the menu opens and are bound into the click lambdas.
        long dynamicId = this.commentList.get(commentPosition).getDynamicId();
        long commentId = this.commentList.get(commentPosition).getCommentId();
        long commentUid = this.commentList.get(commentPosition).getCommentUid();
        if (this.commentList.get(commentPosition).getCommentUid() == UserSession.getInstance().getUser().getUid()) {
            // The popup layout's root is a TextView, so its label can be switched to delete.
            TextView content = (TextView) anchorView;
            content.setText(R.string.delete);
            anchorView.setOnClickListener(view1 -> deleteComment(dynamicId, commentId, dynamicPosition, commentPosition, view1));
        } else {
            anchorView.setOnClickListener(view1 -> reportComment(commentUid, commentId, dynamicId, view1));
        }
        reportPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reportPopup.setOutsideTouchable(true);
        reportPopup.setOnDismissListener(this::delayResetCommentFlags);
        reportPopup.showAsDropDown(view, -DensityUtils.dip2px(mContext, 55.0F), 0);
        popupShowing = true;
    }

    /**
     * Passes commentReportType and both positions to the presenter, then closes the popup.
     */
    private void deleteComment(long dynamicId, long commentId, int dynamicPosition, int commentPosition, View view) {
        getMvpPresenter().deleteComment(dynamicId, commentReportType, commentId, dynamicPosition, commentPosition);
        reportPopup.dismiss();
    }

    /**
     * Report type 2 marks a comment report and carries the comment id along with the dynamic id.
     */
    private void reportComment(long commentUid, long commentId, long dynamicId, View view) {
        Intent intent = new Intent();
        intent.setClassName(mContext, "com.netease.nim.uikit.expand.view.activity.ReportActivity");
        intent.putExtra("mToUid", commentUid);
        intent.putExtra("mType", 1);
        intent.putExtra("toCommentId", commentId);
        intent.putExtra("dynamicId", dynamicId);
        intent.putExtra("reportType", 2);
        mContext.startActivity(intent);
        reportPopup.dismiss();
    }

    /**
     * Applies the same 500 ms delayed flag reset as the dynamic menu.
     */
    private void delayResetCommentFlags() {
        Single.timer(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::clearCommentReportFlags);
    }

    private void clearCommentReportFlags(Long l) throws Exception {
        popupShowing = false;
        reportPending = false;
    }

    /**
     * Deletes only after confirmation; pos is the data index handed to the presenter with the id.
     */
    private void confirmDeleteDynamic(final int pos, final long dynamicId) {
        CommonConfirmDialog.newInstance(null, getString(R.string.delete_dynamic), getString(R.string.cancel), getString(R.string.ok)).setListener(new CommonConfirmDialog.ConfirmListener() {
            @Override
            public void onSure() {
                getMvpPresenter().deleteDynamic(dynamicId, pos);
            }

            @Override
            public void onCancel() {
            }
        }).show(getActivity(), null);

    }


    /*播放语音*/
    private void toggleVoicePlay(String url, int voiceLength, ImageView playIconView, ImageView playingIconView, TextView durationTextView, int position) {
        // Resets the previous row's views first. A tap on the clip that is already playing stops
        // it. Any other tap starts the new clip and records its URL, length, views and position as
        // the current playback.
        resetVoiceViews();
        if (this.mediaPlayer.isPlaying() && this.playingVoiceUrl.equals(url)) {
            stopVoicePlayback();
            return;
        }
        startVoicePlayback(url, voiceLength, durationTextView, playIconView, playingIconView);
        this.playingVoiceUrl = url;
        this.voiceDuration = voiceLength;
        this.playIcon = playIconView;
        this.playingIcon = playingIconView;
        this.durationView = durationTextView;
        this.playingPosition = position;

    }

    /**
     * Stops the player and the countdown; resetVoiceViews restores the views separately.
     */
    private void stopVoicePlayback() {
        this.mediaPlayer.stop();
        if (this.voiceDisposable != null) {
            this.voiceDisposable.dispose();
        }
    }

    /**
     * Restores the play icon, the idle voice icon and the full-length label on the row that played
     * last, such as 15S for a 15-second clip; views that were never set are skipped.
     */
    private void resetVoiceViews() {
        if (this.playIcon != null) {
            this.playIcon.setImageResource(R.drawable.ic_play_voice_white_dynamic);
        }
        if (this.playingIcon != null) {
            this.playingIcon.setImageResource(R.drawable.ic_voice_dynamic);
        }
        if (this.durationView != null) {
            this.durationView.setText(String.format("%sS", this.voiceDuration));
        }
    }

    @SuppressLint("CheckResult")
    private void startVoicePlayback(String url, int voiceLength, TextView durationTextView, ImageView playIconView, ImageView playingIconView) {
        // Cancels any earlier countdown so it stops updating its label.
        if (this.voiceDisposable != null) {
            this.voiceDisposable.dispose();
        }
        try {
            // Stop and reset return the player to the idle state that setDataSource requires;
            // preparation is asynchronous, and start runs once the player is prepared.
            this.mediaPlayer.stop();
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(url);
            this.mediaPlayer.prepareAsync();
            this.mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            // On a playback error the player resets, the countdown stops, and the row returns to
            // its idle look; returning true marks the error as handled.
            this.mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mp.reset();
                if (this.voiceDisposable != null) {
                    this.voiceDisposable.dispose();
                }
                playIconView.setImageResource(R.drawable.ic_play_voice_white_dynamic);
                playingIconView.setImageResource(R.drawable.ic_voice_dynamic);
                durationTextView.setText(String.format("%sS", voiceLength));
                return true;
            });
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The countdown runs on its own clock, not on the player position, and emits voiceLength +
        // 1 values from voiceLength down to 0. A 3-second clip shows 3S, 2S, 1S and 0S, then
        // completion restores it to 3S.
        playIconView.setImageResource(R.drawable.ic_pause_voice_dynamic);
        ImageLoader.loadResourceImage(mContext, R.drawable.play_voice, playingIconView);
        // counts down the remaining seconds once per second
        this.voiceDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(voiceLength + 1)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map((Function<Long, Integer>) l -> voiceLength - l.intValue())
                .doOnComplete(() -> onVoiceFinished(playIconView, playingIconView, durationTextView, voiceLength))
                .subscribe(seconds -> setDurationText(durationTextView, seconds));
    }

    /**
     * Runs when the countdown completes; it restores the row to idle and shows the full length
     * again.
     */
    private void onVoiceFinished(ImageView playIconView, ImageView playingIconView, TextView durationTextView, int voiceLength) throws Exception {
        this.voiceDisposable.dispose();
        playIconView.setImageResource(R.drawable.ic_play_voice_white_dynamic);
        playingIconView.setImageResource(R.drawable.ic_voice_dynamic);
        durationTextView.setText(String.format("%sS", voiceLength));
    }

    private static void setDurationText(TextView durationTextView, Integer seconds) throws Exception {
        durationTextView.setText(String.format("%sS", seconds));
    }

    @SuppressLint("CheckResult")
    @Override
    public void initiate() {
        // The player is created before the first load, so it exists before any voice tap, scroll
        // or pause reaches it.
        this.mediaPlayer = new MediaPlayer();
        showLoading();
        this.lastRequestTime = System.currentTimeMillis();
        getMvpPresenter().loadTopicDynamics(this.topicId, this.tabIndex, true, this.lastRequestTime, this.listType);
        // Listens for number events for the fragment's lifetime; a value of 0 raises the share
        // count of the item at clickedPosition.
        RxBus.get().toObservable(NumberEvent.class).compose(bindToLifecycle())
                .subscribe((Consumer<NumberEvent>) this::onShareEvent);
    }

    private void onShareEvent(NumberEvent event) throws Exception {
        // Switches to the UI thread before touching the adapter.
        getActivity().runOnUiThread(() -> increaseShareCount(event));
    }

    private void increaseShareCount(NumberEvent event) {
        if (event.getValue() == 0) {
            // Ignores the event when clickedPosition is past the end of the list, as after rows
            // have been removed.
            if (this.adapter.getData().size() <= this.clickedPosition) {
                return;
            }
            DynamicInfo dynamicInfo = this.adapter.getData().get(this.clickedPosition);
            dynamicInfo.setShareCount(dynamicInfo.getShareCount() + 1);
            this.adapter.notifyItemChanged(this.clickedPosition + this.adapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void showChannel(ChannelInfo channelInfo) {

    }

    @Override
    public void showDynamics(List<DynamicInfo> dynamicBeanList, boolean isReset) {
        // Clears any empty or retry view before showing data.
        setEmptyView(false, this.dynamicRecyclerView, this.adapter, null);
        // A reset load ends the refresh animation and replaces the list, turning load-more off if
        // the first page does not fill the screen. Otherwise the page is appended.
        if (isReset) {
            this.refreshLayout.refreshComplete();
            this.adapter.setNewData(dynamicBeanList);
            this.adapter.disableLoadMoreIfNotFullPage(this.dynamicRecyclerView);
        } else {
            this.adapter.addData(dynamicBeanList);
        }
        this.dataList = dynamicBeanList;
        // A null page or one with fewer than 20 items counts as the last page, and load-more ends.
        // A page of 20 or more lets the next scroll request another.
        if (dynamicBeanList == null || dynamicBeanList.size() < 20) {
            this.adapter.loadMoreEnd(false);
        } else {
            this.adapter.loadMoreComplete();
        }
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showEmpty() {
        this.refreshLayout.refreshComplete();
        // Shows the empty view with a retry action that reloads from the start.
        setEmptyView(true, this.dynamicRecyclerView, this.adapter, this::onRetryClick);
    }

    /**
     * Uses a fresh timestamp and reset true, like a pull refresh but without posting the change
     * event.
     */
    private void onRetryClick(View view) {
        this.lastRequestTime = System.currentTimeMillis();
        getMvpPresenter().loadTopicDynamics(this.topicId, this.tabIndex, true, this.lastRequestTime, this.listType);
    }

    @Override
    public void showCount(int position) {
        // Removes the row at data index position, animates the removal at the header-adjusted
        // position, and then tells other listeners the data changed.
        this.adapter.getData().remove(position);
        this.adapter.notifyItemRemoved(position + this.adapter.getHeaderLayoutCount());
        RxBus.get().post(new DynamicChangedEvent());
    }

    @Override
    public void showResult(String result, DynamicInfo dynamicInfo, int position) {
        // Here position already includes the header offset, since the translate tap passes it that
        // way.
        dynamicInfo.setTranslateContent(result);
        this.adapter.notifyItemChanged(position);
    }

    @Override
    public void showCounts(int dynamicPosition, int commentPosition) {
        // Removes the entry from the comment list captured when the menu opened, decrements the
        // comment count, and redraws the whole list.
        this.commentList.remove(this.commentList.get(commentPosition));
        this.adapter.getData().get(dynamicPosition).setCommentCount(this.adapter.getData().get(dynamicPosition).getCommentCount() - 1);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // Leaving the screen stops any clip and restores its row.
        super.onPause();
        stopVoicePlayback();
        resetVoiceViews();
    }

    @Override
    public void onDestroyView() {
        // Stops playback before releasing the player, and nulls the field afterwards.
        super.onDestroyView();
        stopVoicePlayback();
        this.mediaPlayer.release();
        this.mediaPlayer = null;
    }


    /**
     * Applies results from the screens opened by openDynamicDetail; only RESULT_OK is handled,
     * with request code 14 or 22.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 14:
                    if (this.adapter != null) {
                        // An OK result with no data is treated as the dynamic having been deleted,
                        // so its row is removed.
                        if (data == null) {
                            this.adapter.getData().remove(this.clickedPosition);
                            this.adapter.notifyItemRemoved(this.clickedPosition + this.adapter.getHeaderLayoutCount());
                        } else {
                            // Otherwise counts and like and collect state are copied from the
                            // returned info. The comment preview is rebuilt from at most the first
                            // three returned comments, so 5 returned comments keep 3 and 2 keep 2.
                            int commentCount = data.getIntExtra("commentCount", 0);
                            DynamicInfo info = (DynamicInfo) data.getSerializableExtra("info");
                            DynamicInfo item = this.adapter.getData().get(this.clickedPosition);
                            item.setCommentCount(commentCount);
                            item.setLikeCount(info.getLikeCount());
                            item.setLike(info.isLike());
                            item.setCollectCount(info.getCollectCount());
                            item.setCollect(info.isCollect());
                            List<DynamicInfo.commentVoList> commentVoList = item.getCommentVoList();
                            List<CommentInfo.ListBean> commentDataList = (List<CommentInfo.ListBean>) data.getSerializableExtra("commentData");
                            // The preview is rebuilt in place only when both the returned comments
                            // and the item's own list exist.
                            if (commentDataList != null && commentVoList != null) {
                                commentVoList.clear();
                                int dataSize = commentDataList.size();
                                int showSize = dataSize > 3 ? 3 : dataSize;
                                for (int i = 0; i < showSize; i++) {
                                    CommentInfo.ListBean commentResponseInfo = commentDataList.get(i);
                                    DynamicInfo.commentVoList commentInfo = new DynamicInfo.commentVoList();
                                    commentInfo.setCommentId(commentResponseInfo.getId());
                                    commentInfo.setDynamicId(commentResponseInfo.getDynamicId());
                                    commentInfo.setCommentNick(commentResponseInfo.getCommunityNick());
                                    commentInfo.setContent(commentResponseInfo.getContent());
                                    commentInfo.setCommentUid(commentResponseInfo.getUid());
                                    commentInfo.setPublishTime(commentResponseInfo.getPublishTime());
                                    commentInfo.setOwner(commentResponseInfo.isOwner());
                                    commentVoList.add(commentInfo);
                                }
                                item.setCommentVoList(commentVoList);
                            }
                            this.adapter.notifyItemChanged(this.clickedPosition + this.adapter.getHeaderLayoutCount());
                        }
                        return;
                    }
                    return;
                // Type 1 removes the short-video row. Type 2 stores the returned dynamic and
                // requests its comments, and showCommentInfo continues from there.
                case 22://小视频
                    if (adapter != null && data != null) {
                        cachedDynamicList = adapter.getData();
                        int type = data.getIntExtra("type", 0);
                        if (type == 1) {
                            adapter.remove(clickedPosition);
                            adapter.notifyItemChanged(clickedPosition + adapter.getHeaderLayoutCount());
                        } else if (type == 2) {
                            updatedDynamic = (DynamicInfo) data.getSerializableExtra("mDynamicInfo");
                            this.getMvpPresenter().getCommentList(updatedDynamic.getId(), true, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showCommentInfo(CommentInfo commentInfo, boolean isSuc, boolean isFabulous) {
        // Applies a pending short-video result. It copies the counters, play count and barrage
        // count into the item at clickedPosition and rebuilds the item's comment preview from the
        // fetched comments.
        if (updatedDynamic != null) {
            if (cachedDynamicList != null && cachedDynamicList.size() > 0) {
                DynamicInfo currentDynamic = cachedDynamicList.get(clickedPosition);
                currentDynamic.setCommentCount(updatedDynamic.getCommentCount());
                currentDynamic.setLike(updatedDynamic.isLike());
                currentDynamic.setLikeCount(updatedDynamic.getLikeCount());
                currentDynamic.setCollect(updatedDynamic.isCollect());
                currentDynamic.setCollectCount(updatedDynamic.getCollectCount());
                currentDynamic.setShareCount(updatedDynamic.getShareCount());
                currentDynamic.setPlayNum(updatedDynamic.getPlayNum());
                currentDynamic.setBarrageNum(updatedDynamic.getBarrageNum());
                List<DynamicInfo.commentVoList> commentVoList = currentDynamic.getCommentVoList();
                commentVoList.clear();
                List<CommentInfo.ListBean> commentDataList = commentInfo.getList();
                if (commentDataList != null && commentDataList.size() > 0) {
                    int dataSize = commentDataList.size();
                    for (int i = 0; i < dataSize; i++) {
                        CommentInfo.ListBean commentResponseInfo = commentDataList.get(i);
                        DynamicInfo.commentVoList commentInfoItem = new DynamicInfo.commentVoList();
                        // The ids, nickname and content are copied so the preview row can be
                        // deleted, reported or opened.
                        commentInfoItem.setCommentId(commentResponseInfo.getId());
                        commentInfoItem.setDynamicId(commentResponseInfo.getDynamicId());
                        commentInfoItem.setCommentUid(commentResponseInfo.getUid());
                        commentInfoItem.setCommentNick(commentResponseInfo.getCommunityNick());
                        commentInfoItem.setContent(commentResponseInfo.getContent());
                        commentVoList.add(commentInfoItem);
                    }
                }
                // The preview keeps at most the first three comments, so 7 fetched comments become
                // a preview of 3.
                if (commentVoList.size() > 3) {
                    commentVoList = commentVoList.subList(0, 3);
                }
                currentDynamic.setCommentVoList(commentVoList);
                cachedDynamicList.set(clickedPosition, currentDynamic);
                adapter.notifyItemChanged(clickedPosition + adapter.getHeaderLayoutCount());
            }

        }
    }

    @Override
    public void showState(boolean state) {
        // A toast appears only on a follow; the new follow flag is written to the item of the last
        // child click.
        if (state) {
            toast("关注成功");
        }
        selectedDynamic.setFollow(state);
        adapter.notifyItemChanged(clickedPosition + adapter.getHeaderLayoutCount());
    }

    @Override
    public void onSetListener() {
    }

    @Override
    public void showHotList(List<HotBean> list) {
    }

    @Override
    public void showSuccess() {
    }
}
