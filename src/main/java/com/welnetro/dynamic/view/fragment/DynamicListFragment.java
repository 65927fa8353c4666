/*
 * Shows one category's feed of dynamics in a RecyclerView with pull-to-refresh and paging.
 * DynamicListPresenter fetches and changes the data, then reports back through the
 * DynamicCommentView callbacks in this class. Taps on a row do several things: like, collect and
 * follow update the row at once; detail screens open through the parent fragment with request
 * codes 14 and 22; voice clips play through one shared MediaPlayer; and a single popup deletes or
 * reports a dynamic or a comment. currentPosition holds the row last acted on, and later callbacks
 * update that row: activity results, share events, follow results and comment refreshes. Each
 * attached row is recorded as viewed against a per-user list of ids kept in preferences.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.presenter.DynamicListPresenter;
import com.welnetro.dynamic.view.DynamicCommentView;
import com.welnetro.dynamic.view.activity.DynamicDetailsActivity;
import com.welnetro.dynamic.view.activity.VideoPlayDetailsActivity;
import com.welnetro.dynamic.view.activity.VideoPlayerActivity;
import com.welnetro.dynamic.view.adapter.DynamicAdapter;
import com.welnetro.dynamic.view.widget.FixScrollerPtrFrameLayout;
import com.welnetro.dynamic.view.widget.FixScrollerRecyclerView;
import com.dravaren.common.LikeCheckFragment;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.ShareInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.event.NumberEvent;
import com.dravaren.common.event.ShareEvent;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.widget.LoadMoreFooter;
import com.dravaren.common.widget.RefreshHeader;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.JsonParseUtils;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The annotation makes the base class build a DynamicListPresenter, which calls back into this
 * class as its DynamicCommentView. The callbacks use refreshLayout and adapter, which are set in
 * onFindViews.
 */
@CreatePresenter(DynamicListPresenter.class)
public class DynamicListFragment extends BaseMvpFragment<DynamicCommentView, DynamicListPresenter> implements DynamicCommentView {
    private FixScrollerPtrFrameLayout refreshLayout;
    private FixScrollerRecyclerView recyclerView;
    private DynamicAdapter adapter;
    /**
     * Read from the "id" argument, defaulting to 1, and sent with every page request.
     */
    private int categoryId;
    /**
     * The row from the last child click. The follow dialog and showState read it later, so it must
     * still be that row when the follow result arrives.
     */
    private DynamicInfo selectedDynamic;
    /**
     * One player shared by all rows. It is created in initiate and released and nulled in
     * onDestroyView, so the scroll and voice code depend on it existing between those two calls.
     */
    private MediaPlayer mediaPlayer;
    /**
     * This field and the next four describe the clip last started, so resetVoiceViews can put that
     * row's controls back before another clip starts.
     */
    private String voiceUrl;
    private int voiceDuration;
    private ImageView playVoiceIcon;
    private ImageView playingVoiceIcon;
    private TextView voiceDurationView;
    /**
     * Adapter position of the playing row, header offset included. It is compared with the visible
     * range while scrolling and set back to 0 when playback stops there.
     */
    private int playingPosition;
    /**
     * Countdown subscription that updates the duration text once a second. It is disposed whenever
     * playback stops or restarts.
     */
    private Disposable playDisposable;
    /**
     * Data index of the row last opened or acted on, without the header offset. Activity results,
     * share events, dynamic deletion and follow results all apply to this row.
     */
    private int currentPosition;
    private PopupWindow popupWindow;
    /**
     * Fixed at 1 and passed as the source when a comment is deleted.
     */
    private int commentSource = 1;
    /**
     * Comment preview list of the row whose comment popup was opened last. showCounts removes the
     * deleted comment from this list.
     */
    private List<DynamicInfo.commentVoList> commentList;
    /**
     * Together with popupShown, this lets a second tap on the same icon close the open popup
     * instead of opening a new one. Both flags are cleared 500 ms after the popup is dismissed.
     */
    private boolean popupRequested;
    private boolean popupShown;
    /**
     * The dynamic returned by a type 2 video-details result. It is kept until loadComments answers
     * in showCommentInfo.
     */
    private DynamicInfo updatedDynamic;
    /**
     * Set at each refresh and reused by every following load-more, so all pages after one refresh
     * send the same time.
     */
    private long lastRefreshTime;
    /**
     * The adapter's data list, captured when a request 22 result arrives. showCommentInfo edits
     * the row in this list.
     */
    private List<DynamicInfo> dynamicList;

    /**
     * Puts the category under "id". onInitArguments reads it back and uses 1 if it is missing.
     */
    public static DynamicListFragment newInstance(int id) {
        DynamicListFragment fragment = new DynamicListFragment();
        Bundle args = new Bundle(1);
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        categoryId = bundle.getInt("id", 1);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_dynamic_list;
    }

    @Override
    public void onFindViews() {
        refreshLayout = mView.findViewById(R.id.ptr_frame_layout);
        RefreshHeader header = new RefreshHeader(mContext);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // Allows a pull only when the list content can move down, meaning it is at its top. A pull
        // starts a refresh, which also resets lastRefreshTime.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadDynamics(true);
            }
        });

        //未登录禁用下拉刷新
        refreshLayout.setEnabled(isLogin());

        initRecyclerView();
    }

    /**
     * Only a refresh takes a new timestamp. For example, a refresh at time T followed by two
     * load-mores sends T three times, with isRefresh true and then false.
     */
    private void loadDynamics(boolean isRefresh) {
        if (isRefresh) {
            lastRefreshTime = System.currentTimeMillis();
        }
        getMvpPresenter().loadDynamics(isRefresh, categoryId, lastRefreshTime);
    }

    private void initRecyclerView() {
        recyclerView = mView.findViewById(R.id.rv_dynamic);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // Records a view each time a row attaches, and does nothing when the user is logged out.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (!isLogin()) return;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.getPosition(view);
                List<DynamicInfo> infoList = adapter.getData();
                // Skips attached views whose position has no entry in the data list, such as the
                // load-more footer.
                if (infoList.size() > position) {
                    DynamicInfo info = infoList.get(position);
                    long dynamicId = info.getId();
                    // For businessType 1, the source 1 report goes out on every attach. The source
                    // 2 report goes through recordView, so it is sent once per stored id.
                    if (info.getBusinessType() == 1) {
                        getMvpPresenter().recordView(dynamicId, 1, 1);
                        recordView(info, 2);
                    } else {
                        // The source 2 report is sent only when the source 1 call has just stored
                        // the id, so both are sent once per id.
                        String shownBefore = PreferenceCache.getDynamicShowCount(UserSession.getInstance().getUid());
                        recordView(info, 1);
                        // The stored string only changes when recordView appends this id and
                        // writes it back, so a changed string means this attach was the first one
                        // for the id.
                        if (!TextUtils.equals(shownBefore, PreferenceCache.getDynamicShowCount(UserSession.getInstance().getUid()))) {
                            getMvpPresenter().recordView(dynamicId, info.getBusinessType(), 2);
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        // Stops a playing clip once its row scrolls out of view. For example, with rows 3 to 7
        // visible and playingPosition 9, the player is stopped and reset, the controls are
        // restored and the countdown is disposed.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if ((playingPosition > lastVisibleItemPosition || playingPosition < firstVisibleItemPosition) && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    playingPosition = 0;
                    resetVoiceViews();
                    if (playDisposable != null) {
                        playDisposable.dispose();
                    }
                }
            }
        });
        // The adapter runs in list type 1 with a LoadMoreFooter. It shows the header together with
        // the empty view, and reaching the end of recyclerView calls loadMore.
        adapter = new DynamicAdapter(R.layout.item_dynamic);
        adapter.setListType(1);
        adapter.setLoadMoreView(new LoadMoreFooter());
        adapter.setHeaderAndEmpty(true);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        adapter.setCommentClickListener((currentView, adapterPosition, commentViewPosition) -> onCommentChildClick(currentView, adapterPosition, commentViewPosition));
        adapter.setPicturesClickListener((itemView, position, info) -> onDynamicRowEvent(itemView, position, info));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns early when the host activity's checkLogin returns true. The host must be a
     * BaseMvpActivity because of the cast. Here position is the data index.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (((BaseMvpActivity) getActivity()).checkLogin()) {
            return;
        }
        DynamicInfo info = this.adapter.getData().get(position);
        if (info != null) {
            currentPosition = position;
            openDynamicDetail(info);
        }
    }

    /**
     * Handles taps on a row's child views by id. position is the data index, so redraws add the
     * header count to get the adapter position. For example, with one header, data row 4 is
     * redrawn at adapter position 5.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (((BaseMvpActivity) getActivity()).checkLogin()) {
            return;
        }
        selectedDynamic = (DynamicInfo) this.adapter.getItem(position);
        if (selectedDynamic == null) {
            return;
        }
        currentPosition = position;
        if (view.getId() == R.id.iv_head_portrait) {
            new LikeCheckFragment().checkLikeAndOpenHomePage(mContext, selectedDynamic.getUid());
        }
        if (view.getId() == R.id.expandable_text) {
            openDynamicDetail(selectedDynamic);
            return;
        }
        if (view.getId() == R.id.tv_translate) {//翻译
            // Works as a toggle. With no translation yet, it asks the presenter for one and passes
            // the adapter position so showResult can redraw that row directly. With a translation
            // present, it clears it and the original text shows again.
            if (TextUtils.isEmpty(selectedDynamic.getTranslateContent())) {
                umAnalyticsEvent("Mtranslate_button");
                getMvpPresenter().translateDynamic(selectedDynamic, AppUtils.getLanguage(), position + this.adapter.getHeaderLayoutCount());
            } else {
                selectedDynamic.setTranslateContent(null);
                this.adapter.notifyItemChanged(position + this.adapter.getHeaderLayoutCount());
            }
            return;
        }
        // The three controls are found inside the tapped voice container. The adapter position is
        // kept so the scroll listener can tell when the row leaves the screen.
        if (view.getId() == R.id.ll_voice) {//播放语音
            playVoice(selectedDynamic.getVoiceUrl(), selectedDynamic.getVoiceLength(),
                    (ImageView) view.findViewById(R.id.iv_play_voice),
                    (ImageView) view.findViewById(R.id.iv_playing_voice),
                    (TextView) view.findViewById(R.id.tv_voice_duration),
                    position + this.adapter.getHeaderLayoutCount());
            return;
        }
        if (view.getId() == R.id.iv_play_video) {
            // workType 3 opens the video work details for request 22. Any other type plays the raw
            // video URL in VideoPlayerActivity.
            int workType = this.adapter.getData().get(position).getWorkType();
            if (workType == 3) {
                openVideoDetails(selectedDynamic);
            } else {
                Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                intent.putExtra("videoUrl", selectedDynamic.getVideoUrl());
                startActivity(intent);
            }
            return;
        }
        if (view.getId() == R.id.tv_like) {//点赞
            umAnalyticsEvent("Mlike_button");
            // Updates the row before the server call. For example, an unliked row with 10 likes
            // becomes liked with 11, and the presenter is sent the new state.
            selectedDynamic.setLike(!selectedDynamic.isLike());
            int count = selectedDynamic.getLikeCount();
            selectedDynamic.setLikeCount(selectedDynamic.isLike() ? (count + 1) : (count - 1));
            this.adapter.notifyItemChanged(position + this.adapter.getHeaderLayoutCount());
            getMvpPresenter().setDynamicLiked(selectedDynamic.isLike(), selectedDynamic.getId());
        } else if (view.getId() == R.id.tv_comment) {//评论
            umAnalyticsEvent("Mcomment_button");
            openDynamicDetail(selectedDynamic);
        } else if (view.getId() == R.id.tv_collection) {//收藏
            umAnalyticsEvent("Mcollect_button");
            // Works like the like toggle. The new collect state goes to setReplyLiked with the
            // dynamic id and the author's uid.
            selectedDynamic.setCollect(!selectedDynamic.isCollect());
            int collectCount = selectedDynamic.getCollectCount();
            selectedDynamic.setCollectCount(selectedDynamic.isCollect() ? (collectCount + 1) : (collectCount - 1));
            this.adapter.notifyItemChanged(position + this.adapter.getHeaderLayoutCount());
            getMvpPresenter().setReplyLiked(selectedDynamic.getId(), selectedDynamic.getUid(), selectedDynamic.isCollect());
        } else if (view.getId() == R.id.iv_more) {//更多
            // Marks that the popup was requested by a tap, which the toggle check in showMorePopup
            // needs.
            popupRequested = true;
            showMorePopup(view, selectedDynamic);
        } else if (view.getId() == R.id.tv_follow) {//关注
            umAnalyticsEvent("Mfollow_button");
            if (UserSession.getInstance().getUid() == selectedDynamic.getUid()) {
                toast("不能关注自己哦～");
                return;
            }
            // Unfollowing needs confirmation, following does not. Both paths send the opposite of
            // the current flag, and the row changes only when showState reports the result.
            if (selectedDynamic.isFollow()) {
                CommonConfirmDialog.newInstance(null, "确定不再关注", "取消", "确定 ")
                        .setListener(new CommonConfirmDialog.ConfirmListener() {
                            @Override
                            public void onSure() {
                                getMvpPresenter().follow(selectedDynamic.getUid(), !selectedDynamic.isFollow());
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show(getActivity(), null);
            } else {
                getMvpPresenter().follow(selectedDynamic.getUid(), !selectedDynamic.isFollow());
            }
        } else if (view.getId() == R.id.tv_share) {//分享
            // Status 0 and status 4 block sharing with a toast. Any other status builds and posts
            // the share event.
            int status = selectedDynamic.getStatus();
            switch (status) {
                case 0:
                    toast("正在审核中...");
                    break;
                case 4:
                    toast("审核失败，无法分享");
                    break;
                default: {
                    umAnalyticsEvent("Mshare_button");
                    // Uses the content first and falls back to the title. Text longer than 10
                    // characters is cut to its first 10 plus "...", so a 14-character text becomes
                    // 10 characters and "...". If both are empty, an empty string is used.
                    String shortContent = "";
                    if (!TextUtils.isEmpty(selectedDynamic.getContent())) {//有内容显示部分内容
                        shortContent = selectedDynamic.getContent();
                        if (shortContent.length() > 10) {//如果内容超过10个字符，则截取前10个Character
                            shortContent = shortContent.substring(0, 10) + "...";
                        }
                    } else if (!TextUtils.isEmpty(selectedDynamic.getTitle())) {
                        shortContent = selectedDynamic.getTitle();
                        if (shortContent.length() > 10) {//如果内容超过10个字符，则截取前10个Character
                            shortContent = shortContent.substring(0, 10) + "...";
                        }
                    }
                    InitAfterLoginInfo initAfterLoginInfo = UserSession.getInstance().getUser().getInitAfterLoginInfo();
                    // The share event is posted only when the login info exists, because the link
                    // is built from its home share URL, the dynamic id and the sharing user's uid.
                    // The title wording depends on businessType.
                    if (initAfterLoginInfo != null) {
                        RxBus.get().post(new ShareEvent(new ShareInfo("分享" + selectedDynamic.getNick() + "的" + (selectedDynamic.getBusinessType() == 1 ? "动态" : "作品"), shortContent,
                                initAfterLoginInfo.getHomeShareUrl() + "/modules/work-details/index.html?id=" + selectedDynamic.getId() + "&shareUid=" + UserSession.getInstance().getUid() + "&shareDynamicId=" + selectedDynamic.getId()), selectedDynamic.getId()));
                    }
                    break;
                }
            }
        }
    }

    private void loadMore() {
        loadDynamics(false);
    }

    /**
     * Here adapterPosition is used directly as the data index. The delete or report icon opens the
     * comment popup. The nickname opens the commenter's profile. The message area and "see more"
     * both record the row and open its details.
     */
    private void onCommentChildClick(View currentView, int adapterPosition, int commentViewPosition) {
        if (((BaseMvpActivity) getActivity()).checkLogin()) {
            return;
        }
        if (currentView.getId() == R.id.item_dynamic_comment_delete_or_report_iv) {//评论举报删除
            popupRequested = true;
            showCommentPopup(currentView, adapterPosition, commentViewPosition);
        } else if (currentView.getId() == R.id.item_dynamic_comment_nick_tv) {//评论昵称
            new LikeCheckFragment().checkLikeAndOpenHomePage(mContext, adapter.getData().get(adapterPosition).getCommentVoList().get(commentViewPosition).getCommentUid());
        } else if (currentView.getId() == R.id.item_dynamic_message_cl) {//动态区域点击
            currentPosition = adapterPosition;
            openDynamicDetail(adapter.getData().get(adapterPosition));
        } else if (currentView.getId() == R.id.see_more_tv) {//查看全部评论
            currentPosition = adapterPosition;
            openDynamicDetail(adapter.getData().get(adapterPosition));
        }
    }

    /**
     * Opens the details of the row whose pictures were tapped. The view and position are not used.
     */
    private void onDynamicRowEvent(View itemView, int position, DynamicInfo info) {
        openDynamicDetail(info);
    }

    /**
     * workType 3 goes to the video screen. Other dynamics open the detail screen for request 14
     * with the keyboard hidden. Because the activity is started from the parent fragment, the
     * result is delivered there, and handleActivityResult handles request 14.
     */
    private void openDynamicDetail(DynamicInfo info) {
        if (info.getWorkType() == 3) {
            openVideoDetails(info);
        } else {
            getParentFragment().startActivityForResult(new Intent(mContext, DynamicDetailsActivity.class)
                            .putExtra("dynamicId", info.getId())
                            .putExtra("type", info.getType())
                            .putExtra("showKeyboard", false)
                            .putExtra("count", info.getViewCount()),
                    14);
        }
    }

    /**
     * Opens the video work screen for request 22, from the home fragment, which hands the result
     * back to this page.
     */
    private void openVideoDetails(DynamicInfo info) {
        getParentFragment().startActivityForResult(new Intent(mContext, VideoPlayDetailsActivity.class)
                .putExtra("dynamicId", info.getId())
                .putExtra("playCount", info.getPlayNum()), 22);
    }

    /**
     * Keeps the ids already shown for the current uid as a JSON list in preferences. A new id is
     * appended, written back and reported under the given source. An id already in the list causes
     * neither a write nor a report. When parsing gives null, the list starts with just this id.
     */
    private void recordView(DynamicInfo info, int source) {
        long dynamicId = info.getId();
        long uid = UserSession.getInstance().getUid();
        String showCount = PreferenceCache.getDynamicShowCount(uid);
        List<Long> showCountList = (ArrayList<Long>) JsonParseUtils.JsonUtils.fromJson(showCount, new TypeToken<ArrayList<Long>>() {
        });
        if (showCountList == null) {
            showCountList = new ArrayList<>();
            showCountList.add(dynamicId);
            PreferenceCache.setDynamicShowCount(uid, JsonParseUtils.JsonUtils.toJson(showCountList));
            getMvpPresenter().recordView(dynamicId, info.getBusinessType(), source);
        } else {
            if (!showCountList.contains(dynamicId)) {
                showCountList.add(dynamicId);
                PreferenceCache.setDynamicShowCount(uid, JsonParseUtils.JsonUtils.toJson(showCountList));
                getMvpPresenter().recordView(dynamicId, info.getBusinessType(), source);
            }
        }
    }

    //更多弹窗
    private void showMorePopup(View anchorView, DynamicInfo info) {
        // When a tap-requested popup is still marked as shown, this tap only closes it. Otherwise
        // a fresh popup is built, and popupWindow is replaced.
        if (popupRequested && popupShown && popupWindow != null) {
            popupShown = false;
            popupWindow.dismiss();
            return;
        }
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_comment_report, recyclerView, false);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The inflated root is cast to TextView. On the user's own dynamic it is relabelled as
        // delete. Otherwise it keeps the layout's text and opens the report screen.
        if (info.getUid() == UserSession.getInstance().getUid()) {
            ((TextView) popupView).setText(R.string.delete);//删除
            popupView.setOnClickListener(v -> deleteDynamic(info, v));
        } else {
            popupView.setOnClickListener(v -> reportDynamic(info, v));
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        //popupWindow消失500毫秒后重置弹窗状态
        popupWindow.setOnDismissListener(this::scheduleResetPopupFlags);
        // Shifts the popup 55 dp to the left of the anchor, converted to pixels for the screen
        // density.
        int x = -DensityUtils.dip2px(mContext, 55f);
        popupWindow.showAsDropDown(anchorView, x, 0);
        popupShown = true;
    }

    //删除动态
    private void deleteDynamic(DynamicInfo info, View view) {
        confirmDeleteDynamic(currentPosition, info.getId());
        popupWindow.dismiss();
    }

    //举报动态
    private void reportDynamic(DynamicInfo info, View view) {
        // Starts the report screen by class name. reportType 1 marks a dynamic report, and
        // reportComment sends 2 for a comment.
        umAnalyticsEvent("Mreport_button");
        Intent intent = new Intent();
        intent.setClassName(mContext, "com.netease.nim.uikit.expand.view.activity.ReportActivity");
        intent.putExtra("mToUid", info.getUid());
        intent.putExtra("mType", 1);
        intent.putExtra("dynamicId", info.getId());
        intent.putExtra("reportType", 1);
        startActivity(intent);
        popupWindow.dismiss();
    }

    /**
     * Clears the flags 500 ms after dismissal, on the main thread. Until then popupShown stays
     * true, so a tap on the icon that also closed the popup by touching outside it is treated as a
     * close and does not reopen the popup.
     */
    private void scheduleResetPopupFlags() {
        Single.timer(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::resetPopupFlags);
    }

    /**
     * Takes a Long so it can be used as the timer's subscriber. The value is ignored.
     */
    private void resetPopupFlags(Long aLong) throws Exception {
        popupShown = false;
        popupRequested = false;
    }

    //评论更多弹窗
    private void showCommentPopup(View anchorView, int adapterPosition, int commentViewPosition) {
        commentList = adapter.getData().get(adapterPosition).getCommentVoList();
        if (popupRequested && popupShown && popupWindow != null) {
            popupShown = false;
            popupWindow.dismiss();
            return;
        }
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_comment_report, recyclerView, false);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        long dynamicId = commentList.get(commentViewPosition).getDynamicId();
        long commentId = commentList.get(commentViewPosition).getCommentId();
        long commentUid = commentList.get(commentViewPosition).getCommentUid();
        if (commentList.get(commentViewPosition).getCommentUid() == UserSession.getInstance().getUser().getUid()) {
            ((TextView) popupView).setText(R.string.delete);//删除
            popupView.setOnClickListener(v -> deleteComment(dynamicId, commentId, adapterPosition, commentViewPosition, v));
        } else {
            popupView.setOnClickListener(v -> reportComment(commentUid, commentId, dynamicId, v));
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        //popupWindow消失500毫秒后重置弹窗状态
        popupWindow.setOnDismissListener(this::scheduleResetCommentFlags);
        int x = -DensityUtils.dip2px(mContext, 55f);
        popupWindow.showAsDropDown(anchorView, x, 0);
        popupShown = true;
    }

    //删除评论
    private void deleteComment(long dynamicId, long commentId, int adapterPosition, int currentViewPosition, View view) {
        getMvpPresenter().loadDynamicPage(dynamicId, commentSource, commentId, adapterPosition, currentViewPosition);
        popupWindow.dismiss();
    }

    //举报评论
    private void reportComment(long uid, long commentId, long dynamicId, View view) {
        Intent intent = new Intent();
        intent.setClassName(mContext, "com.netease.nim.uikit.expand.view.activity.ReportActivity");
        intent.putExtra("mToUid", uid);
        intent.putExtra("mType", 1);
        intent.putExtra("toCommentId", commentId);
        intent.putExtra("dynamicId", dynamicId);
        intent.putExtra("reportType", 2);
        mContext.startActivity(intent);
        popupWindow.dismiss();
    }

    /**
     * Same 500 ms delayed reset as for the dynamic popup, used by the comment popup.
     */
    private void scheduleResetCommentFlags() {
        Single.timer(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::resetCommentFlags);
    }

    private void resetCommentFlags(Long aLong) throws Exception {
        popupShown = false;
        popupRequested = false;
    }

    //删除动态
    private void confirmDeleteDynamic(int position, long dynamicId) {
        CommonConfirmDialog.newInstance(null, getString(R.string.delete_dynamic), getString(R.string.cancel), getString(R.string.ok))
                .setListener(new CommonConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure() {
                        getMvpPresenter().loadDynamicCount(dynamicId, position);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show(getActivity(), null);
    }

    //播放语音
    private void playVoice(String url, int voiceDuration, ImageView playIcon, ImageView playingIcon, TextView voiceDurationView, int position) {
        resetVoiceViews();
        if (mediaPlayer.isPlaying() && voiceUrl.equals(url)) {
            stopVoice();
        } else {
            startVoicePlayback(url, voiceDuration, voiceDurationView, playIcon, playingIcon);
            this.voiceUrl = url;
            this.voiceDuration = voiceDuration;
            this.playVoiceIcon = playIcon;
            this.playingVoiceIcon = playingIcon;
            this.voiceDurationView = voiceDurationView;
            this.playingPosition = position;
        }
    }

    /**
     * Stops the player and the countdown but leaves the controls alone, so callers that need the
     * idle look also call resetVoiceViews.
     */
    private void stopVoice() {
        mediaPlayer.stop();
        if (playDisposable != null) {
            playDisposable.dispose();
        }
    }

    /**
     * Restores the idle icons and the full length of the last clip. For example, a 12-second clip
     * shows "12S".
     */
    private void resetVoiceViews() {
        if (playVoiceIcon != null) {
            playVoiceIcon.setImageResource(R.drawable.ic_play_voice_white_dynamic);
        }
        if (playingVoiceIcon != null) {
            playingVoiceIcon.setImageResource(R.drawable.ic_voice_dynamic);
        }
        if (voiceDurationView != null) {
            voiceDurationView.setText(String.format("%sS", voiceDuration));
        }
    }

    @SuppressLint("CheckResult")
    private void startVoicePlayback(String audioPath, int voiceDuration, TextView voiceDurationView, ImageView playIcon, ImageView playingIcon) {
        if (playDisposable != null) {
            playDisposable.dispose();
        }
        playIcon.setImageResource(R.drawable.ic_pause_voice_dynamic);
        ImageLoader.loadResourceImage(mContext, R.drawable.play_voice, playingIcon);
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 每秒倒计时一次，结束后恢复语音控件
        playDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take((voiceDuration + 1))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map((Function<Long, Integer>) tick -> voiceDuration - tick.intValue())
                .doOnComplete(() -> {
                    // Runs after take lets through duration+1 ticks, each mapped to duration minus
                    // tick. For a 3-second clip the text reads 3S, 2S, 1S, 0S, and then this block
                    // restores the idle icons and 3S. The countdown runs by time, separately from
                    // the player.
                    playDisposable.dispose();
                    playIcon.setImageResource(R.drawable.ic_play_voice_white_dynamic);
                    playingIcon.setImageResource(R.drawable.ic_voice_dynamic);
                    voiceDurationView.setText(String.format("%sS", voiceDuration));
                })
                .subscribe(remaining -> voiceDurationView.setText(String.format("%sS", remaining)));
    }

    @SuppressLint("CheckResult")
    @Override
    public void initiate() {
        // The player has to exist before any tap or scroll uses it, so it is created first. Then
        // the first refresh is requested.
        mediaPlayer = new MediaPlayer();
        loadDynamics(true);
        // Listens for NumberEvent while the lifecycle allows it. An event with value 0 adds one
        // share to the row at currentPosition, on the UI thread, if that index is still inside the
        // data.
        RxBus.get().toObservable(NumberEvent.class)
                .compose(bindToLifecycle())
                .subscribe((Consumer<NumberEvent>) event -> {
                    getActivity().runOnUiThread(() -> {
                        if (event.getValue() == 0) {
                            if (adapter.getData().size() > currentPosition) {
                                DynamicInfo dynamicInfo = adapter.getData().get(currentPosition);
                                dynamicInfo.setShareCount(dynamicInfo.getShareCount() + 1);
                                adapter.notifyItemChanged(currentPosition + adapter.getHeaderLayoutCount());
                            }
                        }
                    });
                });
    }

    @Override
    public void showDynamics(List<DynamicInfo> infos, boolean isRefresh) {
        ((BaseMvpActivity) getActivity()).stopLoading();
        setEmptyView(false, recyclerView, adapter, null);
        if (isRefresh) {
            refreshLayout.refreshComplete();
            adapter.setNewData(infos);
        } else {
            adapter.addData(infos);
        }
        //数据不足10条则不再请求
        if (infos != null && infos.size() >= 10) {
            adapter.loadMoreComplete();
            adapter.setEnableLoadMore(isLogin());
        } else {
            adapter.loadMoreEnd(false);
        }
    }

    @Override
    public void showEmpty() {
    }

    /**
     * Ends the loading states and shows the error empty view. Its retry action runs a fresh
     * refresh.
     */
    @Override
    public void showError(Throwable e) {
        ((BaseMvpActivity) getActivity()).stopLoading();
        refreshLayout.refreshComplete();
        setEmptyView(true, recyclerView, adapter, this::retryLoad);
    }

    private void retryLoad(View view) {
        loadDynamics(true);
    }

    @Override
    public void onSetListener() {
    }

    /**
     * position is the data index from confirmDeleteDynamic. The header count is added only for the
     * removal animation.
     */
    @Override
    public void showCount(int position) {
        adapter.getData().remove(position);
        adapter.notifyItemRemoved(position + adapter.getHeaderLayoutCount());
    }

    /**
     * position already includes the header count, as passed to translateDynamic.
     */
    @Override
    public void showResult(String content, DynamicInfo info, int position) {
        info.setTranslateContent(content);
        adapter.notifyItemChanged(position);
    }

    /**
     * The first argument indexes the data list and the second indexes commentList, the list from
     * the last comment popup. The comment is removed, the row's count drops by one, and the whole
     * list is redrawn.
     */
    @Override
    public void showCounts(int position, int adapterPosition) {
        commentList.remove(commentList.get(adapterPosition));
        adapter.getData().get(position).setCommentCount(adapter.getData().get(position).getCommentCount() - 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopVoice();
        resetVoiceViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopVoice();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Only RESULT_OK results are handled. Request 14 comes from the detail screen and request 22
     * from the video details screen. Both apply to the row at currentPosition.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            //动态评论
            if (requestCode == 14) {
                if (adapter != null) {
                    // A request 14 result with no data is treated as the dynamic having been
                    // removed, so its row is deleted.
                    if (data == null) {
                        adapter.getData().remove(currentPosition);
                        adapter.notifyItemRemoved(currentPosition + adapter.getHeaderLayoutCount());
                        return;
                    }
                    // Copies the counters and flags from the returned "info" into the row. The
                    // "info" extra must be present whenever data is not null.
                    int commentsCount = data.getIntExtra("commentCount", 0);
                    DynamicInfo dynamicInfo = (DynamicInfo) data.getSerializableExtra("info");
                    DynamicInfo dynamicInfo1 = adapter.getData().get(currentPosition);
                    dynamicInfo1.setCommentCount(commentsCount);
                    dynamicInfo1.setLikeCount(dynamicInfo.getLikeCount());
                    dynamicInfo1.setLike(dynamicInfo.isLike());
                    dynamicInfo1.setCollectCount(dynamicInfo.getCollectCount());
                    dynamicInfo1.setCollect(dynamicInfo.isCollect());
                    dynamicInfo1.setFollow(dynamicInfo.isFollow());
                    dynamicInfo1.setViewCount(dynamicInfo.getViewCount());
                    List<DynamicInfo.commentVoList> list = dynamicInfo1.getCommentVoList();
                    List<CommentInfo.ListBean> list1 = (List<CommentInfo.ListBean>) data.getSerializableExtra("commentData");
                    // The comment preview is rebuilt only when both lists exist. Otherwise the old
                    // preview stays.
                    if (list1 != null && list != null) {
                        list.clear();
                        // Copies at most three comments. For example, 5 returned comments give a
                        // preview of the first 3, and 2 give both.
                        for (int i = 0, len = list1.size(); i < (len > 3 ? 3 : len); i++) {
                            CommentInfo.ListBean commentData = list1.get(i);
                            DynamicInfo.commentVoList commentVoList = new DynamicInfo.commentVoList();
                            commentVoList.setCommentId(commentData.getId());
                            commentVoList.setDynamicId(commentData.getDynamicId());
                            commentVoList.setCommentNick(commentData.getCommunityNick());
                            commentVoList.setContent(commentData.getContent());
                            commentVoList.setCommentUid(commentData.getUid());
                            commentVoList.setPublishTime(commentData.getPublishTime());
                            commentVoList.setOwner(commentData.isOwner());
                            list.add(commentVoList);
                        }
                        dynamicInfo1.setCommentVoList(list);
                    }
                    adapter.notifyItemChanged(currentPosition + adapter.getHeaderLayoutCount());
                }
                //视频，图集详情
            } else if (requestCode == 22) {
                // Type 1 removes the row. Type 2 keeps the returned dynamic and asks for its
                // comments, and showCommentInfo applies them. Other types are ignored.
                if (adapter != null && data != null) {
                    dynamicList = adapter.getData();
                    int type = data.getIntExtra("type", 0);
                    if (type == 1) {//视频作品，图集已经被删除
                        adapter.remove(currentPosition);
                        adapter.notifyItemChanged(currentPosition + adapter.getHeaderLayoutCount());
                        // 条目进行刷新
                    } else if (type == 2) {//视频作品评论、喜欢等事件更新。。。
                        updatedDynamic = (DynamicInfo) data.getSerializableExtra("mDynamicInfo");
                        getMvpPresenter().loadComments(updatedDynamic.getId(), true, false);
                    }
                }
            }
        }
    }

    @Override
    public void showCommentInfo(CommentInfo data, boolean b, boolean again) {
        if (updatedDynamic != null && dynamicList != null && dynamicList.size() > 0) {
            DynamicInfo dynamicInfo = dynamicList.get(currentPosition);
            dynamicInfo.setCommentCount(updatedDynamic.getCommentCount());
            dynamicInfo.setLike(updatedDynamic.isLike());
            dynamicInfo.setLikeCount(updatedDynamic.getLikeCount());
            dynamicInfo.setCollect(updatedDynamic.isCollect());
            dynamicInfo.setCollectCount(updatedDynamic.getCollectCount());
            dynamicInfo.setShareCount(updatedDynamic.getShareCount());
            dynamicInfo.setPlayNum(updatedDynamic.getPlayNum());
            dynamicInfo.setBarrageNum(updatedDynamic.getBarrageNum());
            dynamicInfo.setFollow(updatedDynamic.isFollow());
            List<DynamicInfo.commentVoList> commentVoList = dynamicInfo.getCommentVoList();
            commentVoList.clear();
            List<CommentInfo.ListBean> commentList = data.getList();
            if (commentList != null && commentList.size() > 0) {
                for (int i = 0, len = commentList.size(); i < len; i++) {
                    CommentInfo.ListBean commentItem = commentList.get(i);
                    DynamicInfo.commentVoList topCommentItem = new DynamicInfo.commentVoList();
                    topCommentItem.setCommentId(commentItem.getId());
                    topCommentItem.setDynamicId(commentItem.getDynamicId());
                    topCommentItem.setCommentUid(commentItem.getUid());
                    topCommentItem.setCommentNick(commentItem.getCommunityNick());
                    topCommentItem.setContent(commentItem.getContent());
                    commentVoList.add(topCommentItem);
                }
            }
            dynamicInfo.setCommentVoList(commentVoList.size() > 3 ? commentVoList.subList(0, 3) : commentVoList);
            // 修改动态入口评论列表
            dynamicList.set(currentPosition, dynamicInfo);
            // 刷新条目
            adapter.notifyItemChanged(currentPosition + adapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void showState(boolean followSuccess) {
        if (followSuccess) {
            toast("关注成功");
        }
        selectedDynamic.setFollow(followSuccess);
        adapter.notifyItemChanged(currentPosition + adapter.getHeaderLayoutCount());
    }
}
