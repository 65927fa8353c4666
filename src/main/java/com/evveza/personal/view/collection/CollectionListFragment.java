/*
 * Shows a paged, pull-to-refresh list of collected posts for one user id and type, and turns taps
 * on rows into likes, favourites, follows, shares, translations, voice playback, detail screens
 * and delete or report menus. Loading and server actions go to CollectionListPresenter, and
 * results come back through the DynamicListView callbacks, which fill or change the adapter.
 * Counters and flags are changed on the row at once, before the presenter call, so the list
 * updates without waiting. The shared fields currentPosition and currentDynamic record the row
 * acted on last, and activity results, share events, follow results and deletes later apply to
 * that row. One MediaPlayer, created in initiate and released in onDestroy, plays every voice
 * clip, with a one-second countdown on the row that is playing.
 */
package com.evveza.personal.view.collection;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.view.activity.DynamicDetailsActivity;
import com.welnetro.dynamic.view.activity.VideoPlayDetailsActivity;
import com.welnetro.dynamic.view.activity.VideoPlayerActivity;
import com.welnetro.dynamic.view.adapter.DynamicAdapter;
import com.evveza.personal.R;
import com.evveza.personal.presenter.CollectionListPresenter;
import com.evveza.personal.view.DynamicListView;
import com.dravaren.common.LikeCheckFragment;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.ShareInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.event.NumberEvent;
import com.dravaren.common.event.ShareEvent;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.widget.RefreshHeader;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 收藏列表
 */
@CreatePresenter(CollectionListPresenter.class)
public class CollectionListFragment extends BaseMvpFragment<DynamicListView, CollectionListPresenter> implements DynamicListView {

    private RecyclerView mRecyclerView;
    private DynamicAdapter mAdapter;
    private PtrFrameLayout mFrameLayout;
    /**
     * Owner of the collection, read from the "id" argument and passed unchanged to every
     * loadCollection call.
     */
    private long userId;

    /**
     * Second filter for loadCollection, read from the "type" argument.
     */
    private int type;

    /**
     * Only turns the pull-to-refresh gesture on or off at the end of onFindViews; the first load
     * and paging still run when it is false.
     */
    private boolean isRefresh;

    /**
     * Stores the values under the keys "id", "type" and "needRefresh", which onInitArguments reads
     * back; a missing key reads back as 0, 0 or false.
     */
    public static CollectionListFragment newInstance(long userId, int type, boolean refresh) {
        CollectionListFragment fragment = new CollectionListFragment();
        // Initial capacity matches the three entries stored below.
        Bundle bundle = new Bundle(3);
        bundle.putLong("id", userId);
        bundle.putInt("type", type);
        bundle.putBoolean("needRefresh", refresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        userId = bundle.getLong("id");
        type = bundle.getInt("type");
        isRefresh = bundle.getBoolean("needRefresh");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_collection_list;
    }

    @Override
    public void onFindViews() {
        mFrameLayout = mView.findViewById(R.id.ptr_frame_layout);
        mRecyclerView = mView.findViewById(R.id.rv_collection);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new DynamicAdapter(R.layout.item_dynamic);
        // Paging passes refresh=false, so showDynamics appends the page instead of replacing the
        // list; the last argument is 1 in every loadCollection call in this class.
        mAdapter.setOnLoadMoreListener(() -> {
            getMvpPresenter().loadCollection(false, userId, type, 1);
        }, mRecyclerView);
        // Only currentPosition is recorded here, so a result from the detail screen updates this
        // row; currentDynamic keeps whatever the last child click set.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            DynamicInfo info = mAdapter.getData().get(position);
            if (info != null) {
                currentPosition = position;
                onDead(info);
            }
        });
        // currentDynamic and currentPosition are shared fields. The follow dialog, showFollowState,
        // showMorePop and the result handling all act on the row stored here, so they must be set
        // before any branch runs.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            currentDynamic = (DynamicInfo) mAdapter.getItem(position);
            if (null == currentDynamic) {
                return;
            }
            currentPosition = position;
            // Avatar taps open the author's home page through LikeCheckFragment.
            if (view.getId() == R.id.iv_head_portrait) {
                new LikeCheckFragment().checkLikeAndOpenHomePage(mContext, currentDynamic.getUid());
            } else if (view.getId() == R.id.expandable_text) {
                onDead(currentDynamic);
            } else if (view.getId() == R.id.tv_translate) {
                // Works as a toggle: with no translation stored it asks the presenter for one;
                // otherwise it clears the text and redraws, so a second tap hides the translation.
                if (TextUtils.isEmpty(currentDynamic.getTranslateContent())) {
                    baiduEvent("Community_translate");
                    umAnalyticsEvent("Community_translate");
                    // Adapter positions are data index plus getHeaderLayoutCount; with one header,
                    // data row 2 is adapter position 3. The presenter gets the adapter position,
                    // and showTranslation later notifies it as is.
                    getMvpPresenter().translateCollection(currentDynamic, AppUtils.getLanguage(), position + mAdapter.getHeaderLayoutCount());
                } else {
                    currentDynamic.setTranslateContent(null);
                    mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
                }
            } else if (view.getId() == R.id.ll_voice) {
                // The three views are looked up inside the tapped voice container, so the icons
                // and countdown change only on this row.
                onPlayVoice(currentDynamic.getVoiceUrl(), currentDynamic.getVoiceLength(), (ImageView) view.findViewById(R.id.iv_play_voice), (ImageView) view.findViewById(R.id.iv_playing_voice), (TextView) view.findViewById(R.id.tv_voice_duration), position + mAdapter.getHeaderLayoutCount());
            } else if (view.getId() == R.id.iv_play_video) {
                // Work type 3 opens the video details screen for a result under
                // REQUEST_CODE_VIDEO; other videos play from their URL with no result.
                if (currentDynamic.getWorkType() == 3) {
                    VideoPlayDetailsActivity.startForResult(getActivity(), currentDynamic.getId(), currentDynamic.getPlayNum(), REQUEST_CODE_VIDEO);
                } else {
                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("videoUrl", currentDynamic.getVideoUrl());
                    startActivity(intent);
                }
            } else if (view.getId() == R.id.tv_like) {
                umAnalyticsEvent("Community_thumb");
                // The flag flips first and the count follows the new value: 5 likes while not
                // liked becomes liked with 6, and a second tap gives 5 again. The presenter is
                // told only after the row is redrawn.
                currentDynamic.setLike(!currentDynamic.isLike());
                int likeCount = currentDynamic.getLikeCount();
                currentDynamic.setLikeCount(currentDynamic.isLike() ? likeCount + 1 : likeCount - 1);
                mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
                getMvpPresenter().setLike(currentDynamic.isLike(), currentDynamic.getId());
            } else if (view.getId() == R.id.tv_comment) {
                umAnalyticsEvent("Community_comment");
                onDead(currentDynamic);
            } else if (view.getId() == R.id.tv_collection) {
                // Same flip-then-count pattern as likes; an un-collected post stays in this list
                // with its count lowered.
                currentDynamic.setCollect(!currentDynamic.isCollect());
                int collectCount = currentDynamic.getCollectCount();
                currentDynamic.setCollectCount(currentDynamic.isCollect() ? collectCount + 1 : collectCount - 1);
                mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
                getMvpPresenter().setFavorite(currentDynamic.getId(), currentDynamic.getUid(), currentDynamic.isCollect());
            } else if (view.getId() == R.id.iv_more) {
                // Must be set before showMorePop, whose toggle check needs both this flag and
                // popupShowing.
                onPopupClicked = true;
                showMorePop(view, currentDynamic);
            } else if (view.getId() == R.id.tv_follow) {
                umAnalyticsEvent("Mfollow_button");
                // Users cannot follow themselves; the session uid is compared with the post
                // author's uid.
                if (UserSession.getInstance().getUid() == currentDynamic.getUid()) {
                    toast("不能关注自己哦～");
                } else {
                    // Unfollowing needs confirmation and following does not. Both pass the inverse
                    // of the current state as the target, and the outcome arrives in
                    // showFollowState.
                    if (currentDynamic.isFollow()) {
                        CommonConfirmDialog.newInstance(null, "确定不再关注", "取消", "确定 ").setListener(new CommonConfirmDialog.ConfirmListener() {
                            @Override
                            public void onSure() {
                                getMvpPresenter().follow(currentDynamic.getUid(), !currentDynamic.isFollow());
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show(getActivity(), null);
                    } else {
                        getMvpPresenter().follow(currentDynamic.getUid(), !currentDynamic.isFollow());
                    }
                }
            } else if (view.getId() == R.id.tv_share) {
                // Status 0 (under review) and 4 (review failed) block sharing with a toast; any
                // other status may share.
                int status = currentDynamic.getStatus();
                if (status == 0) {
                    toast("正在审核中...");
                } else if (status == 4) {
                    toast("审核失败，无法分享");
                } else {
                    // The share preview uses the content, else the title, else stays empty. Text
                    // longer than 10 characters keeps its first 10 plus "...", so a 14-character
                    // text gives 13 characters and a text of exactly 10 is kept as is.
                    String content = "";
                    if (!TextUtils.isEmpty(currentDynamic.getContent())) {
                        content = currentDynamic.getContent();
                        if (content.length() > 10) {
                            content = content.substring(0, 10) + "...";
                        }
                    } else if (!TextUtils.isEmpty(currentDynamic.getTitle())) {
                        content = currentDynamic.getTitle();
                        if (content.length() > 10) {
                            content = content.substring(0, 10) + "...";
                        }
                    }

                    // Without the login init info there is no base share URL, and the tap does
                    // nothing.
                    InitAfterLoginInfo initAfterLoginInfo = UserSession.getInstance().getUser().getInitAfterLoginInfo();
                    if (initAfterLoginInfo != null) {
                        // The share is posted as a ShareEvent on RxBus. The title says 动态 when
                        // businessType is 1 and 作品 otherwise, and the link carries the post id
                        // twice plus the sharer's uid. The share count rises later through the
                        // NumberEvent handled in initiate.
                        RxBus.get().post(new ShareEvent(new ShareInfo("分享" + currentDynamic.getNick() + "的" + (currentDynamic.getBusinessType() == 1 ? "动态" : "作品"), content, initAfterLoginInfo.getHomeShareUrl() + "/modules/work-details/index.html?id=" + currentDynamic.getId() + "&shareUid=" + UserSession.getInstance().getUid() + "&shareDynamicId=" + currentDynamic.getId()), currentDynamic.getId()));
                    }
                }
            }
        });
        // Here position is used directly as a data index with getData(), and commentPosition
        // indexes that row's commentVoList.
        mAdapter.setCommentClickListener((itemView, position, commentPosition) -> {
            if (itemView.getId() == R.id.item_dynamic_comment_delete_or_report_iv) {
                // Sets the toggle flag for showCommentMoreMenu, as the post menu button does for
                // showMorePop.
                onPopupClicked = true;
                showCommentMoreMenu(itemView, position, commentPosition);
            } else if (itemView.getId() == R.id.item_dynamic_comment_nick_tv) {
                new LikeCheckFragment().checkLikeAndOpenHomePage(mContext, mAdapter.getData().get(position).getCommentVoList().get(commentPosition).getCommentUid());
            } else if (itemView.getId() == R.id.item_dynamic_message_cl) {
                // The message area and "see more" both record the row and open its details, so the
                // result can update it.
                currentPosition = position;
                onDead(mAdapter.getData().get(position));
            } else if (itemView.getId() == R.id.see_more_tv) {
                currentPosition = position;
                onDead(mAdapter.getData().get(position));
            }
        });
        // Picture taps open the same details screen as row taps.
        mAdapter.setPicturesClickListener((itemView, position, dynamicInfo) -> {
            onDead(dynamicInfo);
        });
        mRecyclerView.setAdapter(mAdapter);

        // The header is both the view and a UI handler, so it follows the pull and refresh states.
        RefreshHeader refreshHeader = new RefreshHeader(mContext);
        mFrameLayout.setHeaderView(refreshHeader);
        mFrameLayout.addPtrUIHandler(refreshHeader);

        mFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Paging is switched off while the first page reloads, so an append cannot mix
                // with the list being replaced.
                mAdapter.setEnableLoadMore(false);
                getMvpPresenter().loadCollection(true, userId, type, 1);
            }
        });
        mFrameLayout.setEnabled(isRefresh);
    }

    /**
     * True while a menu popup from showMorePop or showCommentMoreMenu is open; cleared by a toggle
     * dismiss or 500 ms after any dismiss.
     */
    private boolean popupShowing;
    private PopupWindow popupWindow;
    /**
     * Set by the two menu buttons just before they open their popup; cleared with popupShowing
     * after dismissal.
     */
    private boolean onPopupClicked;
    /**
     * Data index of the row last opened or acted on; activity results, share events, deletes and
     * follow results all apply to it.
     */
    private int currentPosition;
    /**
     * Comment list of the row whose comment menu opened last.
     */
    private List<DynamicInfo.commentVoList> commentList;

    /**
     * One player shared by all rows, so starting a clip stops any other.
     */
    private MediaPlayer player;
    private String playingVoice;//当前正在播放的语音
    /**
     * Length in seconds of the clip started last, used to restore that row's label.
     */
    private int voiceDuration;
    /**
     * playIcon, voiceIcon and durationText belong to the row whose clip started last, and
     * resetVoiceState resets them.
     */
    private ImageView playIcon;
    private ImageView voiceIcon;
    private TextView durationText;
    /**
     * Holds the adapter position passed to onPlayVoice.
     */
    private int voiceLength;
    /**
     * Countdown subscription of the clip playing now; disposed before a new clip, on stop, when it
     * ends and in onDestroy.
     */
    private Disposable voiceCounter;
    /**
     * The two request codes decide which branch of handleActivityResult reads the returned intent.
     */
    private static final int REQUEST_CODE_VIDEO = 22;
    private static final int REQUEST_CODE_DEAD = 14;
    /**
     * Post whose child view was tapped last; the follow dialog and showFollowState act on it.
     */
    private DynamicInfo currentDynamic;

    @Override
    @SuppressLint("CheckResult")
    public void initiate() {
        this.player = new MediaPlayer();
        getMvpPresenter().loadCollection(true, userId, type, 1);
        // A NumberEvent with value 0 raises the share count of the row at currentPosition. The
        // size check skips it when that row no longer exists, and the subscription ends with the
        // fragment lifecycle.
        RxBus.get().observe(NumberEvent.class).compose(bindToLifecycle()).subscribe((Consumer<NumberEvent>) numberEvent -> {
            // Moved to the UI thread because the adapter and its views may only be changed there.
            getActivity().runOnUiThread(() -> {
                if (numberEvent.getValue() == 0) {
                    if (mAdapter.getData().size() > currentPosition) {
                        DynamicInfo dynamicInfo = mAdapter.getData().get(currentPosition);
                        dynamicInfo.setShareCount(dynamicInfo.getShareCount() + 1);
                        mAdapter.notifyItemChanged(currentPosition + mAdapter.getHeaderLayoutCount());
                    }
                }
            });
        });
    }

    @Override
    public void showDynamics(boolean refresh, List<DynamicInfo> data) {
        // Removes any empty-state view before rows are shown.
        setEmptyView(false, mRecyclerView, mAdapter, null);
        final PtrFrameLayout frameLayout = mFrameLayout;
        // Ends the pull animation for both refreshes and page loads.
        frameLayout.refreshComplete();
        if (refresh) {
            mAdapter.setNewData(data);
            // When the first page does not fill the screen, paging is switched off, so a short
            // list does not keep asking for more.
            mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        } else {
            mAdapter.addData(data);
        }
        // The new page goes to the base class's load-more handling.
        notifyLoadMoreView(mAdapter, data);
    }

    @Override
    public void clearDynamics() {
        mFrameLayout.refreshComplete();
        // The empty view's click reloads the first page with the same arguments.
        setEmptyView(true, mRecyclerView, mAdapter, view -> getMvpPresenter().loadCollection(true, userId, type, 1));
    }

    @Override
    public void showTranslation(String translation, DynamicInfo info, int position) {
        info.setTranslateContent(translation);
        // The position is the adapter position given to translateCollection, so no header offset
        // is added here.
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDynamicDeleted(int position) {
        // The row is removed from the backing list first, then the adapter animates the removal.
        mAdapter.getData().remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onCommentDeleted(int dynamicPosition, int commentPosition) {
        // commentList is the comment list of the row whose comment menu was opened last. The entry
        // at commentPosition is removed, the comment count of row dynamicPosition drops by one, and
        // the whole list is redrawn.
        commentList.remove(commentList.get(commentPosition));
        ((DynamicInfo) this.mAdapter.getData().get(dynamicPosition)).setCommentCount(((DynamicInfo) this.mAdapter.getData().get(dynamicPosition)).getCommentCount() - 1);
        this.mAdapter.notifyDataSetChanged();
    }

    private void showMorePop(View anchor, DynamicInfo dynamicCategory) {
        // A second tap on the menu button while the popup is open only closes it; the return skips
        // building a new popup.
        if (onPopupClicked && popupShowing) {
            if (null != popupWindow) {
                popupShowing = false;
                popupWindow.dismiss();
                return;
            }
        }
        // The popup layout's root is a single TextView, which shows the one action.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_comment_report, mRecyclerView, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Own posts get a confirmed delete; other people's posts open the report screen by class
        // name with reportType 1 and the post id.
        if (dynamicCategory.getUid() == UserSession.getInstance().getUid()) {
            ((TextView) contentView).setText(R.string.delete);
            contentView.setOnClickListener(v -> {
                // Uses currentPosition, which the click handler set just before opening the popup.
                confirmDeleteDynamic(currentPosition, dynamicCategory.getId());
                popupWindow.dismiss();
            });
        } else {
            contentView.setOnClickListener(v -> {
                umAnalyticsEvent("Community_report");
                Intent intent = new Intent();
                intent.setClassName(mContext, "com.netease.nim.uikit.expand.view.activity.ReportActivity");
                intent.putExtra("mToUid", dynamicCategory.getUid());
                intent.putExtra("mType", 1);
                intent.putExtra("dynamicId", dynamicCategory.getId());
                intent.putExtra("reportType", 1);
                startActivity(intent);
                popupWindow.dismiss();
            });
        }
        // A background with outside touch on lets a tap outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Every dismiss, from a tap on the action or outside, goes through finishReport.
        popupWindow.setOnDismissListener(() -> finishReport());
        // The -55 dp x offset moves the popup left of the anchor's left edge.
        popupWindow.showAsDropDown(anchor, -DensityUtils.dip2px(mContext, 55f), 0);
        popupShowing = true;
    }

    // Clears the popup flags after a short delay once the popup is dismissed
    private void finishReport() {
        // The delay matters when the menu button is tapped again while open: the outside touch
        // dismisses the popup, and the following click still sees popupShowing true, so
        // showMorePop returns instead of reopening.
        Single.timer(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            popupShowing = false;
            onPopupClicked = false;
        });
    }


    /**
     * Nothing is deleted until the user confirms; the presenter gets the post id and position, and
     * success comes back through onDynamicDeleted.
     */
    private void confirmDeleteDynamic(int position, long id) {
        CommonConfirmDialog.newInstance(null, this.getString(R.string.delete_dynamic),  this.getString(R.string.cancel),  this.getString(R.string.ok)).setListener(new CommonConfirmDialog.ConfirmListener() {
            @Override
            public void onSure() {
                getMvpPresenter().deleteDynamic(id, position);
            }

            @Override
            public void onCancel() {

            }
        }).show(getActivity(), null);
    }


    private void showCommentMoreMenu(View anchor, int parentPosition, int position) {
        // The list is kept in a field because onCommentDeleted removes the deleted comment from it
        // later.
        commentList = mAdapter.getData().get(parentPosition).getCommentVoList();
        // Same toggle as showMorePop: with the popup open, a second tap only closes it.
        if (onPopupClicked && popupShowing) {
            if (null != popupWindow) {
                popupShowing = false;
                popupWindow.dismiss();
                return;
            }
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_comment_report, mRecyclerView, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The ids are read once into finals, which the click lambdas capture.
        final long dynamicId = commentList.get(position).getDynamicId();
        final long commentId = commentList.get(position).getCommentId();
        final long toUid = commentList.get(position).getCommentUid();
        // Own comments get a delete action; all others get report.
        if (commentList.get(position).getCommentUid() == UserSession.getInstance().getUser().getUid()) {
            ((TextView) contentView).setText(R.string.delete);
            contentView.setOnClickListener(v ->
                    onDeleteCommentClick(dynamicId, commentId, parentPosition, position, v)
            );
        } else {
            contentView.setOnClickListener(v ->
                    onReportCommentClick(toUid, commentId, dynamicId, v)
            );
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this::finishOption);
        popupWindow.showAsDropDown(anchor, -DensityUtils.dip2px(mContext, 55f), 0);
        popupShowing = true;
    }

    private void onDeleteCommentClick(long dynamicId, long commentId, int parentPosition, int position, View v) {
        // defaultType is 1 and never changes in this class; the positions let onCommentDeleted
        // find the row and comment.
        getMvpPresenter().deleteComment(dynamicId, defaultType, commentId, parentPosition, position);
        popupWindow.dismiss();
    }

    private void onReportCommentClick(long toUid, long commentId, long dynamicId, View v) {
        Intent intent = new Intent();
        intent.setClassName(mContext, "com.netease.nim.uikit.expand.view.activity.ReportActivity");
        intent.putExtra("mToUid", toUid);
        intent.putExtra("mType", 1);
        // Comment reports differ from post reports by reportType 2 and the added toCommentId.
        intent.putExtra("toCommentId", commentId);
        intent.putExtra("dynamicId", dynamicId);
        intent.putExtra("reportType", 2);
        mContext.startActivity(intent);
        popupWindow.dismiss();
    }

    private void finishOption() {
        Single.timer(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            popupShowing = false;
            onPopupClicked = false;
        });
    }

    /**
     * Fixed type value passed to deleteComment.
     */
    private int defaultType = 1;

    private void onDead(DynamicInfo dynamicInfo) {
        // Work type 3 opens the video screen under REQUEST_CODE_VIDEO and all others open the post
        // details under REQUEST_CODE_DEAD; handleActivityResult applies either result to the row
        // at currentPosition.
        if (dynamicInfo.getWorkType() == 3) {
            VideoPlayDetailsActivity.startForResult(getActivity(), dynamicInfo.getId(), dynamicInfo.getPlayNum(), REQUEST_CODE_VIDEO);
        } else
            DynamicDetailsActivity.startForResult(getActivity(), dynamicInfo.getId(), dynamicInfo.getType(), false, dynamicInfo.getViewCount(), REQUEST_CODE_DEAD);
    }

    private void onPlayVoice(String url, int second, ImageView playVoiceIcon, ImageView playingVoiceIcon, TextView duration, int position) {
        // The previous row's views go back to idle before anything else, including when the same
        // clip is tapped again.
        resetVoiceState();
        // Tapping the clip that is playing stops it. The && skips playingVoice, still null before
        // the first clip, whenever nothing is playing.
        if (this.player.isPlaying() && this.playingVoice.equals(url)) {
            stopPlayVoice();
            return;
        }
        // A clip that has finished is no longer playing, so tapping it again restarts it here.
        playVoice(url, second, duration, playVoiceIcon, playingVoiceIcon);
        playingVoice = url;
        voiceDuration = second;
        playIcon = playVoiceIcon;
        voiceIcon = playingVoiceIcon;
        durationText = duration;
        voiceLength = position;
    }

    private void stopPlayVoice() {
        // The row's icons were already reset by resetVoiceState in onPlayVoice.
        this.player.stop();
        if (this.voiceCounter != null) {
            this.voiceCounter.dispose();
        }
    }

    private void resetVoiceState() {
        if (this.playIcon != null) {
            this.playIcon.setImageResource(R.drawable.ic_play_voice_white_dynamic);
        }

        if (this.voiceIcon != null) {
            this.voiceIcon.setImageResource(R.drawable.ic_voice_dynamic);
        }

        if (this.durationText != null) {
            // The label returns to the full length, for example "15S" for a 15-second clip.
            this.durationText.setText(String.format("%sS", this.voiceDuration));
        }
    }

    @SuppressLint("CheckResult")
    private void playVoice(String url, int second, TextView duration, ImageView playVoiceIcon, ImageView playingVoiceIcon) {
        // Any previous countdown is disposed first, so two timers never write to labels.
        if (this.voiceCounter != null) {
            this.voiceCounter.dispose();
        }
        playVoiceIcon.setImageResource(R.drawable.ic_pause_voice_dynamic);
        ImageLoader.loadResourceImage(mContext, R.drawable.play_voice, playingVoiceIcon);
        try {
            if (this.player.isPlaying()) {
                // A MediaPlayer must be reset to the idle state before setDataSource accepts a new
                // URL.
                this.player.stop();
            }
            this.player.reset();
            this.player.setDataSource(url);
            // Preparation runs in the background, and playback starts in the prepared listener.
            this.player.prepareAsync();
            this.player.setOnPreparedListener(mp -> {
                mp.start();
            });
        } catch (Exception e) {
            // A failure is only printed; the icons and countdown below still run.
            e.printStackTrace();
        }
        // interval emits 0, 1, 2, … starting at once; take(second + 1) with the map gives a
        // countdown. For second = 3 the label shows 3, 2, 1, 0 over about three seconds, then the
        // completion handler restores the icons and "3S".
        this.voiceCounter = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(second + 1)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map((Function<Long, Integer>) aLong -> second - aLong.intValue())
                .doOnComplete(() -> {
                    this.voiceCounter.dispose();
                    playVoiceIcon.setImageResource(R.drawable.ic_play_voice_white_dynamic);
                    playingVoiceIcon.setImageResource(R.drawable.ic_voice_dynamic);
                    duration.setText(String.format("%sS", second));
                })
                .subscribe(voiceCounter -> {
                    duration.setText(String.format("%sS", voiceCounter));
                });
    }

    @Override
    public void onDestroy() {
        // The countdown is stopped before the player is released, as a released player can no
        // longer be used.
        if (this.voiceCounter != null) {
            this.voiceCounter.dispose();
        }
        if (this.player != null) {
            this.player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onSetListener() {

    }

    /**
     * Not an override; a result reaches it only when this method is called with it. Only RESULT_OK
     * results are handled.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_VIDEO:
                    if (mAdapter != null) {
                        if (data != null) {
                            // An extra type of 1 removes the row, 2 copies fresh counters onto it,
                            // and any other value changes nothing.
                            int result = data.getIntExtra("type", 0);
                            //删除局部刷新
                            if (result == 1) {
                                mAdapter.remove(currentPosition);
                                mAdapter.notifyItemChanged(currentPosition + mAdapter.getHeaderLayoutCount());
                            }
                            else if(result == 2){
                                List<DynamicInfo> list = mAdapter.getData();
                                DynamicInfo info = (DynamicInfo) data.getSerializableExtra("mDynamicInfo");
                                // Counters are copied onto the row's own object instead of
                                // swapping in the returned one, so fields the video screen does
                                // not return are kept.
                                DynamicInfo originInfo = list.get(currentPosition);
                                originInfo.setCommentCount(info.getCommentCount());
                                originInfo.setLike(info.isLike());
                                originInfo.setLikeCount(info.getLikeCount());
                                originInfo.setCollect(info.isCollect());
                                originInfo.setCollectCount(info.getCollectCount());
                                originInfo.setShareCount(info.getShareCount());
                                originInfo.setPlayNum(info.getPlayNum());
                                originInfo.setBarrageNum(info.getBarrageNum());
                                list.set(currentPosition, originInfo);
                                mAdapter.notifyItemChanged(currentPosition + mAdapter.getHeaderLayoutCount());
                            }
                        }
                    }
                    break;
                case REQUEST_CODE_DEAD:
                    if (null != mAdapter) {
                        // A missing intent is treated as the post having been deleted on the
                        // details screen.
                        if (null == data) {
                            mAdapter.getData().remove(currentPosition);
                            mAdapter.notifyItemRemoved(currentPosition + mAdapter.getHeaderLayoutCount());
                            return;
                        }

                        // A missing commentCount reads as 0, while the "info" extra is read with
                        // no null check.
                        int commentCount = data.getIntExtra("commentCount", 0);
                        DynamicInfo info = (DynamicInfo) data.getSerializableExtra("info");
                        List<DynamicInfo> data1 = mAdapter.getData();
                        DynamicInfo dynamicInfo = data1.get(currentPosition);
                        dynamicInfo.setCommentCount(commentCount);
                        dynamicInfo.setLikeCount(info.getLikeCount());
                        dynamicInfo.setLike(info.isLike());
                        dynamicInfo.setCollectCount(info.getCollectCount());
                        dynamicInfo.setCollect(info.isCollect());

                        List<DynamicInfo.commentVoList> commentVoLists = dynamicInfo.getCommentVoList();
                        List<CommentInfo.ListBean> commentData = (List<CommentInfo.ListBean>) data.getSerializableExtra("commentData");
                        // The preview is rebuilt from the first three returned comments at most:
                        // five returned gives three, two gives two. If either list is null, the
                        // old preview stays.
                        if (commentData != null && commentVoLists != null) {
                            commentVoLists.clear();
                            int size = commentData.size();
                            for (int i = 0; i < ((size > 3) ? 3 : size); i++) {
                                CommentInfo.ListBean listBean = commentData.get(i);
                                DynamicInfo.commentVoList vo = new DynamicInfo.commentVoList();
                                vo.setCommentId(listBean.getId());
                                vo.setDynamicId(listBean.getDynamicId());
                                vo.setCommentNick(listBean.getCommunityNick());
                                vo.setContent(listBean.getContent());
                                vo.setCommentUid(listBean.getUid());
                                vo.setPublishTime(listBean.getPublishTime());
                                vo.setOwner(listBean.isOwner());
                                commentVoLists.add(vo);
                            }
                            dynamicInfo.setCommentVoList(commentVoLists);
                        }
                        mAdapter.notifyItemChanged(currentPosition + mAdapter.getHeaderLayoutCount());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showFollowState(boolean follow) {
        if (follow) {
            toast("关注成功");
        }
        // The new follow state applies to currentDynamic, the row tapped last, and only following
        // shows the toast.
        currentDynamic.setFollow(follow);
        mAdapter.notifyItemChanged(currentPosition + mAdapter.getHeaderLayoutCount());
    }
}
