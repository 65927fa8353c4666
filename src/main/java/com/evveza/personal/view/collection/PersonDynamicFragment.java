/*
 * Shows one user's posts in a paged list and handles every per-item action: like, collect, follow,
 * translate, share, delete, report, voice playback and opening detail screens. onFindViews reads
 * the uid and type arguments, builds the adapter and asks the presenter for the first page. The
 * presenter answers through the DynamicFeedView callbacks, which fill, extend or empty the list.
 * Each click stores currentPosition and currentInfo, and later steps read them: popup delete,
 * follow results, share-count events and results from detail screens. One MediaPlayer plus the
 * views of the row whose clip last started make up the voice state; it is reset when that row
 * scrolls away, on pause and when the view is destroyed.
 */
package com.evveza.personal.view.collection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.view.activity.DynamicDetailsActivity;
import com.welnetro.dynamic.view.activity.VideoPlayDetailsActivity;
import com.welnetro.dynamic.view.activity.VideoPlayerActivity;
import com.welnetro.dynamic.view.adapter.DynamicAdapter;
import com.evveza.personal.R;
import com.evveza.personal.presenter.PersonDynamicPresenter;
import com.evveza.personal.view.DynamicFeedView;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.ShareInfo;
import com.dravaren.common.LikeCheckFragment;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.event.FlagEvent;
import com.dravaren.common.event.NumberEvent;
import com.dravaren.common.event.ShareEvent;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The annotation names PersonDynamicPresenter, the type that every getMvpPresenter() call below
 * returns.
 */
@CreatePresenter(PersonDynamicPresenter.class)
public class PersonDynamicFragment extends BaseMvpFragment<DynamicFeedView, PersonDynamicPresenter> implements DynamicFeedView {
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;
    //音频播放后更新UI
    private MediaPlayer mediaPlayer;
    /**
     * Together with the fields down to playingPosition, this holds the row whose clip was last
     * started, so resetVoiceViews can later restore that row's idle look.
     */
    private String voiceUrl;
    private int voiceLength;
    private ImageView playIcon;
    private ImageView voiceIcon;
    private TextView voiceDurationView;
    /**
     * Data index of the playing row; the scroll listener compares it with the visible range.
     */
    private int playingPosition;
    //倒数计时
    private Disposable countdownDisposable;
    /**
     * Zero stands for the signed-in user: every loadDynamics call then passes the session uid
     * instead.
     */
    private long uid;
    private int type;
    /**
     * Data index, without header offset, of the item last clicked; header count is added only when
     * notifying the adapter.
     */
    private int currentPosition;
    private DynamicInfo currentInfo;
    private PopupWindow mPopupWindow;
    /**
     * True while the popup is open; with isClickMore it lets a second tap on the same icon close
     * the popup instead of reopening it.
     */
    private boolean isNeedShow;
    private boolean isClickMore = false;
    /**
     * When false, the next load-more request reports failure and sets it back to true.
     */
    private boolean autoLoadMore = true;
    /**
     * Holds only the most recently delivered page, not the whole list, so its size tells whether
     * another page may exist.
     */
    private List<DynamicInfo> dynamicList;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_person_dynamic;
    }

    /**
     * Arguments carry uid and type, which onFindViews reads back, so instances must come from
     * here.
     */
    public static PersonDynamicFragment newInstance(long uid, int type) {
        PersonDynamicFragment fragment = new PersonDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFindViews() {
        uid = getArguments().getLong("uid");
        type = getArguments().getInt("type");
        recyclerView = mView.findViewById(R.id.rv_dynamic);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new DynamicAdapter(R.layout.item_dynamic);
        adapter.setListType(type);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Stops playback once the playing row leaves the screen; for example, playing row 7 while
        // rows 0 to 5 are visible stops the player and restores the idle icons.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = manager.findFirstVisibleItemPosition();
                int lastPosition = manager.findLastVisibleItemPosition();
                if ((playingPosition > lastPosition || playingPosition < firstPosition) && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    // Resetting to 0 means a later scroll leaves row 0 as the assumed playing row,
                    // but playback is checked with isPlaying first.
                    playingPosition = 0;
                    resetVoiceViews();
                    if (countdownDisposable != null) {
                        countdownDisposable.dispose();
                    }
                }
            }
        });
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        // After a one-second delay, a last page of fewer than 20 items ends paging. For example,
        // 12 items calls loadMoreEnd, while 20 items requests the next page with the append flag
        // true.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dynamicList.size() < 20) {
                            adapter.loadMoreEnd();
                        } else {
                            if (autoLoadMore) {
                                getMvpPresenter().loadDynamics(uid == 0 ? UserSession.getInstance().getUid() : uid, true);
                                // Completion is signalled right after the request is sent, not
                                // when its response arrives.
                                adapter.loadMoreComplete();
                            } else {
                                autoLoadMore = true;
                                adapter.loadMoreFail();
                            }
                        }
                    }
                }, 1000);
            }
        }, recyclerView);
        adapter.setPicturesClickListener((view, position, dynamicInfo) -> onItemPreview(view, position, dynamicInfo));
        recyclerView.setAdapter(adapter);
        // The first page is requested with false; only load-more passes true.
        getMvpPresenter().loadDynamics(uid == 0 ? UserSession.getInstance().getUid() : uid, false);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Stores the position so handleResult later updates this same row.
        DynamicInfo info = (DynamicInfo) this.adapter.getData().get(position);
        if (info != null) {
            currentPosition = position;
            openDetail(info);
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        currentInfo = (DynamicInfo) this.adapter.getItem(position);
        // getItem yields null for an out-of-range position, and the click is then ignored.
        if (currentInfo == null) {
            return;
        }
        currentPosition = position;
        if (view.getId() == R.id.iv_head_portrait) {
            new LikeCheckFragment().checkLikeAndOpenHomePage(mContext, currentInfo.getUid());
        } else if (view.getId() == R.id.expandable_text) {
            openDetail(currentInfo);
        } else if (view.getId() == R.id.tv_translate) {
            // Acts as a toggle: no translation yet asks the presenter for one, and an existing
            // translation is cleared so the row shows the original text again.
            if (TextUtils.isEmpty(currentInfo.getTranslateContent())) {
                baiduEvent("Community_translate");
                umAnalyticsEvent("Community_translate");
                getMvpPresenter().translateDynamic(currentInfo, AppUtils.getLanguage(), position);
            } else {
                currentInfo.setTranslateContent(null);
                // Adapter positions include header rows, so the header count is added to the data
                // index.
                adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
            }
        } else if (view.getId() == R.id.ll_voice) {//点击播放声音
            // The icons and duration text come from inside the clicked voice layout, so the
            // countdown animates this row.
            playVoice(currentInfo.getVoiceUrl(), currentInfo.getVoiceLength(), view.findViewById(R.id.iv_play_voice), view.findViewById(R.id.iv_playing_voice), view.findViewById(R.id.tv_voice_duration), position);
        } else if (view.getId() == R.id.iv_play_video) {
            // Work type 3 opens the video detail screen with request code 22, which handleResult
            // matches; other videos open a player given only the URL.
            if (((DynamicInfo) adapter.getData().get(position)).getWorkType() == 3) {
                VideoPlayDetailsActivity.startForResult(getActivity(), currentInfo.getId(), currentInfo.getPlayNum(), 22);
            } else {
                Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                intent.putExtra("videoUrl", currentInfo.getVideoUrl());
                startActivity(intent);
            }
        } else if (view.getId() == R.id.tv_like) {
            umAnalyticsEvent("Mlike_button");
            // The like flag and count change locally before the server call. For example, count 5
            // and not liked becomes liked with 6; a second tap gives back 5.
            currentInfo.setLike(!currentInfo.isLike());
            int likeCount = currentInfo.getLikeCount();
            currentInfo.setLikeCount(currentInfo.isLike() ? (likeCount + 1) : (likeCount - 1));
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
            getMvpPresenter().setDynamicHidden(currentInfo.isLike(), currentInfo.getId());
        } else if (view.getId() == R.id.tv_comment) {
            umAnalyticsEvent("Mcomment_button");
            openDetail(currentInfo);
        } else if (view.getId() == R.id.tv_delete) {
            confirmDelete(position, currentInfo.getId());
        } else if (view.getId() == R.id.tv_collection) {
            umAnalyticsEvent("Mcollect_button");
            // Collect works the same way as like: the local flag and count flip first, and then
            // the new state goes to the presenter.
            currentInfo.setCollect(!currentInfo.isCollect());
            int collectCount = currentInfo.getCollectCount();
            currentInfo.setCollectCount(currentInfo.isCollect() ? (collectCount + 1) : (collectCount - 1));
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
            getMvpPresenter().deleteDynamic(currentInfo.getId(), currentInfo.getUid(), currentInfo.isCollect());
        } else if (view.getId() == R.id.iv_more) {//跟多按钮
            // Set before showPopup so it can see that an open popup should be closed.
            isClickMore = true;
            showPopup(view, currentInfo);
        } else if (view.getId() == R.id.tv_follow) {
            umAnalyticsEvent("Mfollow_button");
            // Tapping follow on one's own post shows a toast and sends no request.
            if (UserSession.getInstance().getUid() == currentInfo.getUid()){
                toast("不能关注自己哦～");
                return;
            }
            // Unfollowing needs confirmation, while following is sent at once; either way the
            // result returns through setFeedRefreshing.
            if (currentInfo.isFollow()) {
                CommonConfirmDialog.newInstance(null, "确定不再关注",
                        "取消", "确定 ").setListener(new CommonConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure() {
                        getMvpPresenter().follow(currentInfo.getUid(), !currentInfo.isFollow());
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show(getActivity(), null);
            } else {
                getMvpPresenter().follow(currentInfo.getUid(), !currentInfo.isFollow());
            }
        } else if (view.getId() == R.id.tv_share) {
            // Status 0 and status 4 each block sharing with a toast; any other status shares.
            int status = currentInfo.getStatus();
            if (status == 0) {
                toast("正在审核中...");
            } else if (status == 4) {
                toast("审核失败，无法分享");
            } else {
                umAnalyticsEvent("Mshare_button");
                // The share summary is the content, or else the title, cut to 10 characters plus
                // "...". A 14-character text keeps its first 10, and if both are empty the summary
                // stays empty.
                String nick = "";
                if (!TextUtils.isEmpty(currentInfo.getContent())) {
                    nick = currentInfo.getContent();
                    if (nick.length() > 10) {
                        nick = nick.substring(0, 10) + "...";
                    }
                } else if (!TextUtils.isEmpty(currentInfo.getTitle())) {
                    nick = currentInfo.getTitle();
                    if (nick.length() > 10) {
                        nick = nick.substring(0, 10) + "...";
                    }
                }
                // The link is built from the home share URL in the login init info; with no init
                // info nothing is posted.
                InitAfterLoginInfo initInfo = UserSession.getInstance().getUser().getInitAfterLoginInfo();
                if (initInfo != null) {
                    // The title picks one of two words depending on whether businessType is 1.
                    RxBus.get().post(new ShareEvent(new ShareInfo("分享" + currentInfo.getNick() + "的" + (currentInfo.getBusinessType() == 1 ? "动态" : "作品"),
                            nick,
                            initInfo.getHomeShareUrl() + "/modules/work-details/index.html?id=" + currentInfo.getId() + "&shareUid=" + UserSession.getInstance().getUid() + "&shareDynamicId=" + currentInfo.getId()), currentInfo.getId()));
                }
            }
        } else if (view.getId() == R.id.iv_delete) {
            isClickMore = true;
            showPopup(view, currentInfo);
        }
    }

    private void onItemPreview(View view, int position, DynamicInfo info) {
        openDetail(info);
    }

    /**
     * Request code 22 for work type 3 and 14 otherwise tell handleResult which screen returned.
     */
    private void openDetail(DynamicInfo info) {
        if (info.getWorkType() == 3 ) {
            VideoPlayDetailsActivity.startForResult(getActivity(),
                    info.getId(), info.getPlayNum(), 22);
        } else {
            DynamicDetailsActivity.startForResult(getActivity(), info.getId(), info.getType(), false, info.getViewCount(), 14);
        }
    }

    private void showPopup(View view, DynamicInfo info) {
        // A tap on the more or delete icon while the popup is open only closes it.
        if (isClickMore && isNeedShow && mPopupWindow != null) {
            isNeedShow = false;
            mPopupWindow.dismiss();
            return;
        }
        // The popup layout's root is a TextView, since it is cast as one to show the delete label.
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_comment_report, recyclerView, false);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The owner of the item gets delete; everyone else gets report.
        if (info.getUid() == UserSession.getInstance().getUid()) {
            ((TextView) popupView).setText(R.string.delete);
            popupView.setOnClickListener(v -> deleteFromPopup(info, v));
        } else {
            popupView.setOnClickListener(v -> reportFromPopup(info, v));
        }
        // A transparent background together with outside touch lets a tap anywhere outside close
        // the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(() -> resetPopupFlags());
        // The popup is shifted 55dp to the left of the anchor icon.
        mPopupWindow.showAsDropDown(view, -DensityUtils.dip2px(mContext, 55f), 0);
        isNeedShow = true;
    }

    private void deleteFromPopup(DynamicInfo info, View v) {
        // currentPosition was set by the click that opened this popup.
        confirmDelete(currentPosition, info.getId());
        mPopupWindow.dismiss();
    }

    private void reportFromPopup(DynamicInfo info, View v) {
        umAnalyticsEvent("Community_report");
        Intent intent = new Intent();
        // The report screen is started by class name, with extras naming the item's author and the
        // item.
        intent.setClassName(mContext, "com.netease.nim.uikit.expand.view.activity.ReportActivity");
        intent.putExtra("mToUid", info.getUid());
        intent.putExtra("mType", 1);
        intent.putExtra("dynamicId", info.getId());
        intent.putExtra("reportType", 1);
        startActivity(intent);
        mPopupWindow.dismiss();
    }

    private void resetPopupFlags() {
        // The half-second delay matters when a tap on the icon itself closes the popup by touching
        // outside it. The click that follows still sees both flags set and closes instead of
        // reopening.
        Single.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> clearPopupFlags(aLong));
    }

    private void clearPopupFlags(Long aLong) throws Exception {
        isNeedShow = false;
        isClickMore = false;
    }

    /**
     * Confirming passes id and data index to the presenter; onFeedDeleted later removes that
     * index.
     */
    private void confirmDelete(final int position, final long id) {
        CommonConfirmDialog.newInstance(null, getString(R.string.delete_dynamic),
                getString(R.string.cancel), getString(R.string.ok)).setListener(new CommonConfirmDialog.ConfirmListener() {
            @Override
            public void onSure() {
                getMvpPresenter().loadDynamicCount(id, position);
            }

            @Override
            public void onCancel() {

            }
        }).show(getActivity(), null);
    }

    private void playVoice(String voiceUrl, int voiceLength, ImageView playIcon, ImageView voiceIcon, TextView voiceDuration, int position) {
        // The player is made on first use and set back to null by stopVoice.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Restores the row that played before, before any new row is set up.
        resetVoiceViews();
        // Tapping the clip that is playing now stops it, which makes the voice button a toggle.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && this.voiceUrl.equals(voiceUrl)) {
            stopVoice();
            return;
        }
        // A different clip playing is stopped and released, and a new player takes its place.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopVoice();
            mediaPlayer = new MediaPlayer();
        }
        // The countdown is started before the fields are updated, and it takes this row's views
        // directly.
        startVoiceCountdown(voiceUrl, voiceLength, voiceDuration, playIcon, voiceIcon);
        this.voiceUrl = voiceUrl;
        this.voiceLength = voiceLength;
        this.playIcon = playIcon;
        this.voiceIcon = voiceIcon;
        this.voiceDurationView = voiceDuration;
        this.playingPosition = position;
    }

    /**
     * It dereferences mediaPlayer, so callers check for null first, and afterwards the player is
     * gone until playVoice makes one.
     */
    private void stopVoice() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    /**
     * Uses the stored voiceLength, so the duration text shows the full length again, for example
     * "8S".
     */
    private void resetVoiceViews() {
        if (playIcon != null) {
            playIcon.setImageResource(R.drawable.ic_play_voice_white_dynamic);
        }
        if (voiceIcon != null) {
            voiceIcon.setImageResource(R.drawable.ic_voice_dynamic);
        }
        if (voiceDurationView != null) {
            voiceDurationView.setText(String.format("%sS", voiceLength));
        }
    }

    @SuppressLint("CheckResult")
    private void startVoiceCountdown(String voiceUrl, int voiceLength, TextView voiceDuration, ImageView playIcon, ImageView voiceIcon) {
        //倒数计时
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        playIcon.setImageResource(R.drawable.ic_pause_person_voice_dynamic);
        ImageLoader.loadResourceImage(mContext, R.drawable.play_voice, voiceIcon);
        // Any error in preparing the source is only printed; the countdown below still runs.
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(voiceUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(mp -> mp.start());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // It emits 0 up to voiceLength, mapped to the seconds left. For voiceLength 3 that gives
        // 3, 2, 1, 0, then completion restores the idle icons.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(voiceLength + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(aLong -> voiceLength - aLong.intValue())
                .doOnComplete(() -> onVoiceFinished(playIcon, voiceIcon, voiceDuration, voiceLength))
                .subscribe(second -> showSeconds(voiceDuration, second));
    }

    /**
     * Puts this row back to its idle look and full duration once the countdown ends.
     */
    private void onVoiceFinished(ImageView playIcon, ImageView voiceIcon, TextView voiceDuration, int voiceLength) throws Exception {
        countdownDisposable.dispose();
        playIcon.setImageResource(R.drawable.ic_play_voice_white_dynamic);
        voiceIcon.setImageResource(R.drawable.ic_voice_dynamic);
        voiceDuration.setText(String.format("%sS", voiceLength));
    }

    private static void showSeconds(TextView voiceDuration, Integer second) throws Exception {
        voiceDuration.setText(String.format("%sS", second));
    }

    /**
     * Both subscriptions are bound to the fragment lifecycle, so they end with it.
     */
    @SuppressLint("CheckResult")
    @Override
    public void initiate() {
        //关注状态事件
        RxBus.get().toObservable(FlagEvent.class).compose(bindToLifecycle()).subscribe(event -> onFollowEvent(event));
        //分享回调,分享次数+1
        RxBus.get().toObservable(NumberEvent.class).compose(bindToLifecycle()).subscribe(event -> onShareEvent(event));
    }

    private void onFollowEvent(FlagEvent event) throws Exception {
        // Nothing is updated until at least one page has been delivered.
        if (dynamicList == null || dynamicList.isEmpty()) {
            return;
        }
        // Every loaded item of the user whose follow changed receives the event's flag.
        for (DynamicInfo dynamicInfo : adapter.getData()) {
            if (dynamicInfo.getUid() == event.getUid()) {
                dynamicInfo.setFollow(event.isFlag());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onShareEvent(NumberEvent event) throws Exception {
        // Event bus events may arrive off the main thread, so the update is moved onto it.
        getActivity().runOnUiThread(() -> updateShareCount(event));
    }

    private void updateShareCount(NumberEvent event) {
        // Only a value of 0 counts as a finished share; the size check guards against a position
        // no longer in the list.
        if (event.getValue() == 0 && adapter.getData().size() > currentPosition) {
            DynamicInfo commentInfo = adapter.getData().get(currentPosition);
            commentInfo.setShareCount(commentInfo.getShareCount() + 1);
            adapter.notifyItemChanged(currentPosition + adapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void showFeedList(List<DynamicInfo> dynamicInfos) {
        setEmptyView(false, recyclerView, adapter, null);
        this.dynamicList = dynamicInfos;
        // Replaces all rows with the first page and hides the empty view.
        adapter.setNewData(dynamicInfos);
    }

    @Override
    public void appendFeedList(List<DynamicInfo> dynamicInfos) {
        setEmptyView(false, recyclerView, adapter, null);
        // dynamicList becomes just the new page, so the load-more check looks at the size of the
        // last page only.
        this.dynamicList = dynamicInfos;
        adapter.addData(dynamicInfos);
    }

    @Override
    public void onFeedDeleted(int position) {
        // The position is the data index that confirmDelete passed on.
        adapter.getData().remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFeedCommented(String result, DynamicInfo info, int position) {
        // Stores the translated text returned for the translate request and redraws the row at the
        // given position.
        info.setTranslateContent(result);
        adapter.notifyItemChanged(position);
    }

    private void onEmptyRetry(View view) {
        getMvpPresenter().loadDynamics(uid == 0 ? UserSession.getInstance().getUid() : uid, false);
    }

    @Override
    public void onFeedEmpty() {
        // The retry action on the empty view reloads the first page.
        setEmptyView(true, recyclerView, adapter, view -> onEmptyRetry(view));
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void setFeedRefreshing(boolean isfollow) {
        // Only the followed state shows a toast; unfollowing updates silently.
        if (isfollow) {
            toast("关注成功");
        }
        // The new follow state is written to the clicked item and then broadcast, so onFollowEvent
        // updates every row of that item's user.
        currentInfo.setFollow(isfollow);
        RxBus.get().post(new FlagEvent(isfollow, currentInfo.getUid()));
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the player and restores the row, so audio does not keep playing while
        // the fragment is in the background.
        if (mediaPlayer != null) {
            stopVoice();
            resetVoiceViews();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the player when the view goes away.
        super.onDestroyView();
        if (mediaPlayer != null) {
            //停止播放
            stopVoice();
        }
    }


    /**
     * 刷新当前列表
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Only successful results change the list; request codes 14 and 22 match those used by
        // openDetail and the video click.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 14: //刷新“动态详情页”后的数据
                    if (adapter != null) {
                        // Returning with no data means the item was deleted in the detail screen,
                        // so its row is removed.
                        if (data == null) { //删除成功
                            adapter.getData().remove(currentPosition);
                            adapter.notifyItemRemoved(currentPosition + adapter.getHeaderLayoutCount());
                            return;
                        }

                        int commentCount = data.getIntExtra("commentCount", 0);
                        DynamicInfo dynamic = (DynamicInfo) data.getSerializableExtra("info");
                        // Copies comment count, like and collect state from the returned item into
                        // the row that opened the detail.
                        DynamicInfo info = adapter.getData().get(currentPosition);
                        info.setCommentCount(commentCount);
                        info.setLikeCount(dynamic.getLikeCount());
                        info.setLike(dynamic.isLike());
                        info.setCollectCount(dynamic.getCollectCount());
                        info.setCollect(dynamic.isCollect());

                        List<DynamicInfo.commentVoList> list = info.getCommentVoList();
                        List<CommentInfo.ListBean> commentInfos = (List<CommentInfo.ListBean>) data.getSerializableExtra("commentData");

                        // The comment preview is rebuilt only when both lists exist, from at most
                        // 3 returned comments; for example, 5 comments give a preview of the first
                        // 3.
                        if (commentInfos != null && list != null) {
                            list.clear();
                            for (int i = 0, size = commentInfos.size() > 3 ? 3 : commentInfos.size(); i < size; i++) {

                                CommentInfo.ListBean commentInfo = commentInfos.get(i);
                                DynamicInfo.commentVoList commentVoList = new DynamicInfo.commentVoList();

                                commentVoList.setCommentId(commentInfo.getId());
                                commentVoList.setDynamicId(commentInfo.getDynamicId());
                                commentVoList.setCommentNick(commentInfo.getCommunityNick());
                                commentVoList.setContent(commentInfo.getContent());
                                commentVoList.setCommentUid(commentInfo.getUid());
                                commentVoList.setPublishTime(commentInfo.getPublishTime());
                                commentVoList.setOwner(commentInfo.isOwner());
                                list.add(commentVoList);
                            }
                            info.setCommentVoList(list);
                        }
                        adapter.notifyItemChanged(currentPosition + adapter.getHeaderLayoutCount());
                    }
                    break;
                // Code 18 changes nothing directly but falls through to the reload below.
                case 18:
                    break;
                case 22:
                    // Without adapter or data there is nothing to merge, and no reload follows.
                    if (adapter == null || data == null) {
                        return;
                    }
                    int type = data.getIntExtra("type", 0);
                    // Type 1 means the video was deleted; type 2 carries updated counters.
                    if (type == 1) { //删除
                        adapter.remove(currentPosition);
                        adapter.notifyItemChanged(currentPosition + adapter.getHeaderLayoutCount());
                    } else if (type == 2) {
                        List<DynamicInfo> data1 = adapter.getData();
                        DynamicInfo itemInfo = (DynamicInfo) data.getSerializableExtra("mDynamicInfo");
                        DynamicInfo info1 = data1.get(currentPosition);
                        info1.setCommentCount(itemInfo.getCommentCount());
                        info1.setLike(itemInfo.isLike());
                        info1.setLikeCount(itemInfo.getLikeCount());
                        info1.setCollect(itemInfo.isCollect());
                        info1.setCollectCount(itemInfo.getCollectCount());
                        info1.setShareCount(itemInfo.getShareCount());
                        info1.setPlayNum(itemInfo.getPlayNum());
                        info1.setBarrageNum(itemInfo.getBarrageNum());
                        // The same object is set back at its index after its counters were copied.
                        data1.set(currentPosition, info1);
                        adapter.notifyItemChanged(currentPosition + adapter.getHeaderLayoutCount());
                    }
                    // Code 22 returns here, so only codes 14 and 18 reach the reload below.
                    return;
                default:
                    return;
            }
            //刷新列表
            getMvpPresenter().loadDynamics(uid == 0 ? UserSession.getInstance().getUid() : uid, false);
        }
    }

}
