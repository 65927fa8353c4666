/*
 * Shows the paged comment list of one dynamic, whose id comes in through newInstance, and keeps
 * that list in step with the presenter's results. Loading starts in initiate and on
 * pull-to-refresh as a first page. The adapter's load-more hook asks for further pages, and
 * showCommentInfo either replaces or appends the rows. Taps on comments, replies and their child
 * views either go out through OnCommentActionListener or open popups for pin, delete, report and
 * copy, whose choices call the presenter. The presenter answers through the ReplyView callbacks
 * below, which patch the adapter data in place, and these act on the item named by the shared
 * actionType and selectedPosition fields.
 */
package com.welnetro.dynamic.view.fragment;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.bean.MoreReplyInfo;
import com.welnetro.dynamic.presenter.VideoCommentDetailsPresenter;
import com.welnetro.dynamic.view.ReplyView;
import com.welnetro.dynamic.view.activity.VideoPlayDetailsActivity;
import com.welnetro.dynamic.view.adapter.CommentAdapter;
import com.dravaren.common.LikeCheckFragment;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.widget.RefreshHeader;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

//评论
@CreatePresenter(VideoCommentDetailsPresenter.class)
public class VideoCommentFragment extends BaseMvpFragment<ReplyView, VideoCommentDetailsPresenter> implements ReplyView {

    /**
     * Receives the total comment count after each page load and after each local increment or
     * decrement in updateCommentCount.
     */
    private OnCountChangedListener countListener;
    public CommentAdapter adapter;
    private RecyclerView recyclerView;

    private PtrFrameLayout refreshLayout;
    private LinearLayout replyLayout;
    //动态id
    private long dynamicId;
    /**
     * Holds only the most recently received page, not the whole list; the load-more check reads
     * its size to decide whether more pages can exist.
     */
    private List<CommentInfo.ListBean> comments = new ArrayList<>();
    /**
     * True from the moment a popup is shown until 500 ms after it is dismissed, or until a toggle
     * tap closes it; both show methods read it to decide between closing and opening.
     */
    private boolean isPopupShowing;
    private boolean isPendingAction;
    /**
     * Set to true by each click path just before it opens the reply or report popup, so the
     * close-instead-of-open check in those methods can pass.
     */
    private boolean isActionPending;
    private PopupWindow popupWindow;

    private int lastPosition = -1;
    /**
     * The reply last tapped in the reply list; it is replaced on every reply tap.
     */
    private CommentInfo.ChildrenBean selectedChild;
    private OnCommentActionListener actionListener;
    /**
     * The dynamic owner's uid; the pin option in showReplyPopup appears only when it matches the
     * logged-in user.
     */
    private long ownerUid;
    /**
     * Row index of the last child-view tap on a top-level comment; showCounts removes this row
     * when actionType is 1.
     */
    private int selectedPosition = -1;
    /**
     * 1 when the last popup was opened for a top-level comment and 2 when it was opened for a
     * reply; the delete handlers and showCounts branch on it.
     */
    private int actionType;
    /**
     * The last page response; updateCommentCount adjusts its count, so it stays null and counting
     * is skipped until the first page arrives.
     */
    private CommentInfo commentInfo;
    private boolean loadMoreFailed = false;

    public void setCountListener(OnCountChangedListener listener){
        this.countListener=listener;
    }

    public interface OnCountChangedListener{
        void onCountChanged(int newCount);
    }


    public void setOwnerUid(long uid) {
        this.ownerUid = uid;
    }

    /**
     * source is 1 for a top-level comment, with comment set and child null, and 2 for a reply,
     * with comment null and child set.
     */
    public interface OnCommentActionListener {
        void onActionSelected(int source, int position, CommentInfo.ListBean comment, CommentInfo.ChildrenBean child);
    }

    public void setActionListener(OnCommentActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The id is stored under "DynamicId" and read back in onCreate; a fragment built without these
     * arguments keeps dynamicId at 0.
     */
    public static VideoCommentFragment newInstance(long dynamicId) {
        VideoCommentFragment fragment = new VideoCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("DynamicId", dynamicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dynamicId = getArguments().getLong("DynamicId");
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_video_comment_details;
    }

    @Override
    public void onFindViews() {
        // Wires pull-to-refresh first, then the list and adapter; initAdapter needs recyclerView
        // already found because it binds the adapter and load-more to it.
        refreshLayout = (PtrFrameLayout) mView.findViewById(R.id.ptr_frame_layout);
        RefreshHeader indicator = new RefreshHeader(mContext);
        refreshLayout.setHeaderView(indicator);
        refreshLayout.addPtrUIHandler(indicator);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Load-more is switched off during a refresh so a page request from the bottom
                // cannot run alongside the first-page reload.
                adapter.setEnableLoadMore(false);
                getMvpPresenter().loadCommentList(dynamicId, true, false);
            }
        });

        //列表
        recyclerView = (RecyclerView) mView.findViewById(R.id.rv_comment);
        //初始化适配器
        initAdapter();
        replyLayout = (LinearLayout) mView.findViewById(R.id.ll_reply);
    }

    @Override
    public void onSetListener() {
    }

    @Override
    public void initiate() {
        getMvpPresenter().loadCommentList(dynamicId, true, false);
    }

    /**
     * Sets up paging and every click route for the list; all handlers read rows straight from
     * adapter.getData() by the position they receive.
     */
    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CommentAdapter(R.layout.item_comment);
        adapter.setHeaderAndEmpty(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The request is delayed by one second and runs on the RecyclerView's message
                // queue.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A last page with fewer than 5 entries is taken as the end of the list;
                        // for example, a page of 3 ends paging, while a page of 10 asks for the
                        // next one.
                        if (comments != null && comments.size() < 5) {
                            adapter.loadMoreEnd();
                        } else {
                            // On this path the next page is requested with isFirstLoad false, so
                            // showCommentInfo appends it rather than replacing the list.
                            if (!loadMoreFailed) {
                                getMvpPresenter().loadCommentList(dynamicId, false, false);
                                adapter.loadMoreComplete();
                            } else {
                                loadMoreFailed = true;
                                adapter.loadMoreFail();
                            }
                        }
                    }
                }, 1000);
            }
        }, recyclerView);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            CommentInfo.ListBean listBean = (CommentInfo.ListBean) VideoCommentFragment.this.adapter.getData().get(position);
            if (actionListener != null) {
                actionListener.onActionSelected(1, position, listBean, null);
            }
        });
        // Child views of a top-level comment: avatar or nickname opens that user's page, the more
        // icon opens the reply popup, and the other ids handle translation, replies and likes.
        adapter.setOnItemChildClickListener((adapter1, view1, position) -> {
            CommentInfo.ListBean childrenBean = (CommentInfo.ListBean) VideoCommentFragment.this.adapter.getData().get(position);
            // Stored before the id check so a later delete result in showCounts knows which row to
            // remove.
            selectedPosition = position;
            if (view1.getId() == R.id.iv_head_portrait || view1.getId() == R.id.tv_nick){
                LikeCheckFragment likeCheck = new LikeCheckFragment();
                likeCheck.checkLikeAndOpenHomePage(mContext, childrenBean.getUid());
            }else if (view1.getId() == R.id.iv_more){
                // actionType 1 marks the popup as acting on a top-level comment; showReplyPopup
                // uses it to offer pinning and onDeleteClicked uses it to pick the delete request.
                isActionPending = true;
                actionType = 1;
                showReplyPopup(view1, childrenBean.getToUid(), childrenBean.getUid(), childrenBean.getDynamicId(), childrenBean.getId(), position, 0);
            }else if (view1.getId() == R.id.tv_translate){
                umAnalyticsEvent("comments_translation");
                // With no cached translation the presenter translates into the app language and
                // answers in showResult with type 1; otherwise the cached text is swapped in
                // locally.
                if (TextUtils.isEmpty(childrenBean.getTranslate())) {
                    getMvpPresenter().translateComment(childrenBean.getContent(), AppUtils.getLanguage(),1, position, 0);
                } else {
                    // Swaps the two texts and flips the flag. For example, content "A" with
                    // translate "B" becomes content "B" with translate "A", so a second tap
                    // restores the original.
                    String nick = childrenBean.getContent();
                    childrenBean.setContent(childrenBean.getTranslate());
                    childrenBean.setTranslate(nick);
                    childrenBean.setTranslate(!childrenBean.isTranslate());
                    VideoCommentFragment.this.adapter.notifyItemChanged(position);
                }
            }else if (view1.getId() == R.id.tv_comment){
                if (actionListener != null) {
                    actionListener.onActionSelected(1, position, childrenBean, null);
                }
            }else if (view1.getId() == R.id.tv_comment_like){
                getMvpPresenter().setLikeState(!childrenBean.isLike(), childrenBean.getId(), childrenBean.getDynamicId(), position);
            }
        });
        adapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            showCopyPopup(view, (CommentInfo.ListBean) VideoCommentFragment.this.adapter.getData().get(position));
            return true;
        });
        recyclerView.setAdapter(adapter);

        // The adapter reports reply positions with a group index one less than the data index, so
        // each data lookup here adds 1, while refreshReplies is handed the adapter's own index.
        adapter.setReplyListener(new CommentAdapter.ReplyListener() {
            @Override
            public void onReplyChildClick(View view, int groupPosition, int childPosition) {
                // For example, groupPosition 0 reads the reply list of data row 1.
                selectedChild = (CommentInfo.ChildrenBean) VideoCommentFragment.this.adapter.getData().get(groupPosition + 1).getChildren().get(childPosition);

                if (view.getId() == R.id.item_reply_constraintlayout) {
                    // Tapping another user's reply goes to the listener as an action on it;
                    // tapping your own reply opens the report popup instead.
                    if (selectedChild.getFromUid() != UserSession.getInstance().getUser().getUid()) {
                        if (actionListener != null) {
                            actionListener.onActionSelected(2, groupPosition + 1, null, selectedChild);
                        }
                    } else {
                        // The uid passed as toUid is the reply's author, who on this path is the
                        // current user, so showReportPopup offers delete.
                        isActionPending = true;
                        actionType = 2;
                        showReportPopup(view, selectedChild.getFromUid(), selectedChild.getDynamicId(), selectedChild.getId(), groupPosition + 1, childPosition);
                    }
                } else if (view.getId() == R.id.iv_delete_or_report) {
                    isActionPending = true;
                    actionType = 2;
                    showReplyPopup(view, selectedChild.getToUid(), selectedChild.getFromUid(), selectedChild.getDynamicId(), selectedChild.getId(), groupPosition + 1, childPosition);
                } else if (view.getId() == R.id.tv_from_nick) {
                    LikeCheckFragment likeCheck = new LikeCheckFragment();
                    likeCheck.checkLikeAndOpenHomePage(mContext, selectedChild.getFromUid());
                }else if (view.getId() == R.id.tv_translate){
                    umAnalyticsEvent("comments_translation");
                    if (TextUtils.isEmpty(selectedChild.getTranslate())) {
                        // Passes the child index and the data index of the group; showResult uses
                        // these to find the reply and subtracts 1 again for refreshReplies.
                        getMvpPresenter().translateComment(selectedChild.getContent(), AppUtils.getLanguage(),2, childPosition, groupPosition + 1);
                    } else {
                        String nick = selectedChild.getContent();
                        selectedChild.setContent(selectedChild.getTranslate());
                        selectedChild.setTranslate(nick);
                        selectedChild.setTranslate(!selectedChild.isTranslate());
                        VideoCommentFragment.this.adapter.refreshReplies(groupPosition, childPosition);
                    }
                }
            }

            @Override
            public void onLoadMoreReplies(long dynamicId, long toCommentId, long lastReplyId, long materialId, int groupPosition) {
                // A lastReplyId of 0 gives no anchor for the next page, so no request is made; the
                // presenter is given the data index of the group.
                if (lastReplyId != 0) {
                    VideoCommentFragment.this.getMvpPresenter().loadMoreReplies(dynamicId, toCommentId, lastReplyId, materialId, groupPosition + 1);
                }
            }
        });
    }

    /**
     * Opens the more menu for a comment or reply, or closes it if a popup is still marked as
     * showing. The second option is delete when uid is the current user and report otherwise. The
     * pin option is shown only for the dynamic's owner on a top-level comment.
     */
    private void showReplyPopup(View view, long toUid, long uid, long dynamicId, long toCommentId, int groupPosition, int childPosition) {

        // Because the flags stay set for 500 ms after a dismiss, a tap on the anchor that closed
        // the popup through an outside touch lands here and does not reopen it at once.
        if ((isPendingAction || isActionPending) && isPopupShowing && popupWindow != null) {

            isPopupShowing = false;
            popupWindow.dismiss();
        } else {

            View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_top_comment, recyclerView, false);
            TextView topDelTxt = popupView.findViewById(R.id.tv_pop_top_comment);
            TextView delTxt = popupView.findViewById(R.id.tv_report);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (ownerUid == UserSession.getInstance().getUid() && actionType == 1) {
                // The pin state is read from the first row. If it is not pinned (rank 0), any
                // comment may be pinned. If it is pinned (rank 1), only row 0 gets the unpin
                // option, and the option is hidden on every other row.
                if (adapter.getData().get(0).getCommentRank() == 0) {
                    topDelTxt.setText("置顶");
                    topDelTxt.setVisibility(View.VISIBLE);

                } else if (adapter.getData().get(0).getCommentRank() == 1) {
                    if (groupPosition == 0) {
                        topDelTxt.setVisibility(View.VISIBLE);
                        topDelTxt.setText("取消置顶");
                    } else {
                        topDelTxt.setVisibility(View.GONE);
                    }
                }
                topDelTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (adapter != null) {
                            List<CommentInfo.ListBean> data = adapter.getData();
                            CommentInfo.ListBean listBean = adapter.getData().get(groupPosition);
                            // The last argument is the requested rank: 1 to pin an unpinned
                            // comment, 0 to unpin a pinned one.
                            getMvpPresenter().loadReplyCount(listBean.getId(), listBean.getDynamicId(), groupPosition, listBean.getCommentRank() == 0 ? 1 : 0);
                        }
                        popupWindow.dismiss();
                    }
                });
            }
            // The uid passed in is the author of the comment or reply, so authors may delete it
            // and everyone else may report it.
            if (uid == UserSession.getInstance().getUid()) {
                delTxt.setText(R.string.delete);
                delTxt.setOnClickListener(view1 -> {
                    onDeleteClicked(dynamicId, toCommentId, groupPosition, childPosition, view1);
                });
            } else {
                delTxt.setText(R.string.report);
                delTxt.setOnClickListener(view1 -> reportComment(uid, toCommentId, dynamicId, view1));
            }

            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            // Flag reset is deferred through scheduleCommentReset rather than done at once; see
            // the check at the top of this method.
            popupWindow.setOnDismissListener(this::scheduleCommentReset);
            // Shifts the popup 55 dp to the left of the anchor's left edge.
            popupWindow.showAsDropDown(view, -DensityUtils.dip2px(mContext, 55.0F), 0);
            isPopupShowing = true;

        }
    }

    /**
     * actionType 3 fetches the comment detail instead of deleting; for 1 or 2 the delete goes
     * through loadReplyPage, and the result arrives in showCounts.
     */
    private void onDeleteClicked(long dynamicId, long toCommentId, int groupPosition, int childPosition, View view1) {
        if (actionType == 3) {
            getMvpPresenter().loadCommentDetail(dynamicId);
        }else {
            getMvpPresenter().loadReplyPage(actionType, dynamicId, toCommentId, groupPosition, childPosition);
        }

        popupWindow.dismiss();
    }

    /**
     * Opens the report screen by class name with the reported user, comment and dynamic, then
     * closes the popup.
     */
    private void reportComment(long uid, long toCommentId, long dynamicId, View view1) {
        umAnalyticsEvent("Community_report");
        Intent intent = new Intent();
        intent.setClassName(mContext, "com.netease.nim.uikit.expand.view.activity.ReportActivity");
        intent.putExtra("mToUid", uid);
        intent.putExtra("mType", 1);
        intent.putExtra("toCommentId", toCommentId);
        intent.putExtra("dynamicId", dynamicId);
        // A comment id of 0 is sent as report type 1; any other id is sent as type 2.
        intent.putExtra("reportType", toCommentId == 0 ?
                1 : 2);
        startActivity(intent);
        popupWindow.dismiss();
    }

    /**
     * Clears the popup flags 500 ms after a dismiss, timing on the io scheduler and writing the
     * fields on the main thread.
     */
    private void scheduleCommentReset() {
        Single.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::resetPopupFlagsDelayed);
    }

    private void resetPopupFlagsDelayed(Long aLong) throws Exception {
        isPopupShowing = false;
        isPendingAction = false;
        isActionPending = false;
    }

    /**
     * Single-option popup for a reply: it deletes when toUid is the current user and reports
     * otherwise. It uses the same close-instead-of-open check and delayed reset as showReplyPopup.
     */
    private void showReportPopup(View view, long toUid, long dynamicId, long toCommentId, int groupPosition, int childPosition) {

        if ((isPendingAction || isActionPending) && isPopupShowing && popupWindow != null) {
            isPopupShowing = false;
            popupWindow.dismiss();
        } else {
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_comment_report, recyclerView, false);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The inflated popup root is itself the TextView, so it is cast and given the delete
            // label here; in the report case its label is the one set in the layout.
            if (toUid == UserSession.getInstance().getUid()) {
                ((TextView) popupView).setText(R.string.delete);
                popupView.setOnClickListener(view1 -> {
                    onDeleteReplyClicked(dynamicId, toCommentId, groupPosition, childPosition, view1);
                });
            } else {
                popupView.setOnClickListener(view1 -> reportReplyComment(toUid, toCommentId, dynamicId, view1));
            }

            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(this::scheduleReplyReset);
            // Shows the popup 95 dp to the left and 40 dp above the anchor's bottom edge, with
            // right gravity.
            popupWindow.showAsDropDown(view, -DensityUtils.dip2px(mContext, 95.0F), -DensityUtils.dip2px(mContext, 40.0F), Gravity.RIGHT);
            isPopupShowing = true;
        }
    }

    /**
     * Sends the reply delete with the current actionType; showCounts then removes the child from
     * its group.
     */
    private void onDeleteReplyClicked(long dynamicId, long toCommentId, int groupPosition, int childPosition, View view1) {

            getMvpPresenter().loadReplyPage(actionType, dynamicId, toCommentId, groupPosition, childPosition);

        popupWindow.dismiss();
    }

    /**
     * Builds the same report intent as reportComment; with a non-zero reply id the report type is
     * 2.
     */
    private void reportReplyComment(long uid, long toCommentId, long dynamicId, View view1) {

        umAnalyticsEvent("Community_report");

        Intent intent = new Intent();
        intent.setClassName(mContext, "com.netease.nim.uikit.expand.view.activity" +
                ".ReportActivity");
        intent.putExtra("mToUid", uid);
        intent.putExtra("mType", 1);
        intent.putExtra("toCommentId", toCommentId);
        intent.putExtra("dynamicId", dynamicId);
        intent.putExtra("reportType", toCommentId == 0 ?
                1 : 2);

        startActivity(intent);
        popupWindow.dismiss();
    }

    /**
     * Same 500 ms deferred flag reset as scheduleCommentReset, used for the reply report popup.
     */
    private void scheduleReplyReset() {
        Single.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::resetPopupFlags);
    }

    private void resetPopupFlags(Long aLong) throws Exception {
        isPopupShowing = false;
        isPendingAction = false;
        isActionPending = false;
    }

    /**
     * Long-press copy popup; it is a new local window each time and neither reads nor sets the
     * popup flags.
     */
    private void showCopyPopup(View view, CommentInfo.ListBean item) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_copy, recyclerView, false);
        PopupWindow copyPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupView.setOnClickListener(view1 -> {
            copyComment(item, copyPopupWindow, view1);
        });

        copyPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        copyPopupWindow.setOutsideTouchable(true);

        // A y offset of minus the anchor height minus 40 dp places the popup above the pressed
        // view instead of below it.
        copyPopupWindow.showAsDropDown(view, 0, -view.getHeight() - DensityUtils.dip2px(mContext, 40.0F));
    }

    //将评论复制到剪贴板
    private void copyComment(CommentInfo.ListBean item, PopupWindow copyPopupWindow, View view1) {
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
        clipboardManager.setText(item.getContent());
        toast(R.string.copied);
        copyPopupWindow.dismiss();
    }

    /**
     * Handles every loaded page: it clears the empty view, reports the total count, ends the
     * refresh spinner on a first page, and then replaces the rows on a first page or appends them
     * on a later one.
     */
    @Override
    public void showCommentInfo(CommentInfo commentInfo, boolean isFirstLoad, boolean isEmpty) {
        setEmptyView(false, recyclerView, adapter, null, null);
        this.commentInfo = commentInfo;
        int count = commentInfo.getCount();
        if (countListener != null) {
            countListener.onCountChanged(count);
        }
        if (isFirstLoad) {
            refreshLayout.refreshComplete();
        }
        // An empty or missing page counts as size 0 for the load-more check.
        comments = new ArrayList<>();
        if (!isEmpty){
            List<CommentInfo.ListBean> list = commentInfo.getList();
            if (list != null) {
                comments = list;
                // disableLoadMoreIfNotFullPage turns paging off when the first page does not fill
                // the screen.
                if (isFirstLoad) {

                    adapter.setNewData(list);
                    adapter.disableLoadMoreIfNotFullPage(recyclerView);
                } else
                    adapter.addData(list);
            }
        }
    }

    @Override
    public void showEmpty() {
        // Shows the empty view; tapping it asks the hosting activity to reload its data.
        setEmptyView(true, recyclerView, adapter, null, view -> {
            VideoPlayDetailsActivity act = (VideoPlayDetailsActivity) getActivity();
            if (act != null) {
                act.refreshData();
            }
        });
    }

    /**
     * Translation result. For type 1, position is the comment row. For type 2, position is the
     * reply index and pos is the group's data index. An empty result keeps the original text as
     * the content but still moves it into the translate slot and flips the flag.
     */
    @Override
    public void showResult(String content, int type, int position, int pos) {
        if (type == 1) {
            CommentInfo.ListBean listBean = adapter.getData().get(position);
            listBean.setTranslate(listBean.getContent());
            listBean.setContent(TextUtils.isEmpty(content) ? listBean.getContent() : content);
            listBean.setTranslate(!listBean.isTranslate());
            adapter.notifyItemChanged(position);
        } else if (type == 2) {
            CommentInfo.ChildrenBean childBean = adapter.getData().get(pos).getChildren().get(position);
            childBean.setTranslate(childBean.getContent());
            childBean.setContent(TextUtils.isEmpty(content) ? childBean.getContent() : content);
            childBean.setTranslate(!childBean.isTranslate());
            // pos - 1 turns the data index back into the adapter's group numbering used by
            // refreshReplies.
            adapter.refreshReplies(pos - 1, position);
        }
    }

    /**
     * Uses the same type and position convention as showResult but only flips the translated flag,
     * leaving the texts as they are.
     */
    @Override
    public void showStats(int type, int position, int pos) {
        if (type == 1){
            CommentInfo.ListBean listBean = adapter.getData().get(position);
            listBean.setTranslate(!listBean.isTranslate());
            adapter.notifyItemChanged(position);
        }else if (type == 2){
            CommentInfo.ChildrenBean childBean = adapter.getData().get(pos).getChildren().get(position);
            childBean.setTranslate(!childBean.isTranslate());
            adapter.refreshReplies(pos - 1, position);
        }
    }

    /**
     * Appends a page of replies to the group at data index groupPosition and sets its reply count
     * to the server total. Each reply is copied field by field into a ChildrenBean, with uid
     * mapped to fromUid and the nicks to the from and to nick fields.
     */
    @Override
    public void showMoreReplies(MoreReplyInfo moreReply, int groupPosition) {
        int replyCount = moreReply.getCount();
        CommentInfo.ListBean groupItem = adapter.getData().get(groupPosition);

        groupItem.setReplyCount(replyCount);
        List<MoreReplyInfo.ListBean> newReply = moreReply.getList();
        if (newReply != null && newReply.size() > 0) {
            for (MoreReplyInfo.ListBean newItem : newReply) {
                CommentInfo.ChildrenBean child = new CommentInfo.ChildrenBean();
                child.setCommunityFromNick(newItem.getCommunityNick());
                child.setCommunityToNick(newItem.getToCommunityNick());
                child.setContent(newItem.getContent());
                child.setPublishTime(newItem.getPublishTime());
                child.setFromUid(newItem.getUid());
                child.setToUid(newItem.getToUid());
                child.setId(newItem.getId());
                child.setParentId(newItem.getParentId());
                child.setUploadFlag(newItem.getUploadFlag());
                child.setDynamicId(newItem.getDynamicId());
                child.setCreateTime(newItem.getCreateTime());
                child.setOwner(newItem.isOwner());
                // 将新回复添加到回复列表中
                groupItem.getChildren().add(child);
            }
        }
        adapter.notifyItemChanged(groupPosition);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Delete result: a top-level delete removes the row saved in selectedPosition, and a reply
     * delete drops the child and lowers the group's reply count by one. The first page is then
     * reloaded, with the third argument true only when rows remain.
     */
    @Override
    public void showCounts(int groupPosition, int childPosition) {
        toast(R.string.deleted);
        if (actionType == 1) {//删除父评论
            adapter.getData().remove(selectedPosition);
            adapter.notifyDataSetChanged();
        } else if (actionType == 2) {//删除子评论
            // For example, a group with replyCount 4 and 4 loaded children drops to 3 and 3.
            adapter.getData().get(groupPosition).setReplyCount(adapter.getData().get(groupPosition).getReplyCount() - 1);
            adapter.getData().get(groupPosition).getChildren().remove(childPosition);
            adapter.notifyDataSetChanged();
        }
        if (adapter.getData().isEmpty()){
            getMvpPresenter().loadCommentList(dynamicId, true, false);
        }else {
            getMvpPresenter().loadCommentList(dynamicId, true, true);
        }

    }

    /**
     * Like result: the count moves opposite to the old state and the flag then flips. For example,
     * liked with 10 likes becomes not liked with 9.
     */
    @Override
    public void showCount(int position) {
        if (adapter != null) {
            CommentInfo.ListBean noteVoListBean = adapter.getData().get(position);
            if (noteVoListBean.isLike()) {
                noteVoListBean.setLikeCount(noteVoListBean.getLikeCount() - 1);
            } else {
                noteVoListBean.setLikeCount(noteVoListBean.getLikeCount() + 1);
            }
            noteVoListBean.setLike(!noteVoListBean.isLike());
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Pin result: an unpinned row gets rank 1 and moves to the top, while a pinned row triggers a
     * full first-page reload so the server order is restored.
     */
    @Override
    public void showProgress(int position) {
        if (adapter != null) {
            List<CommentInfo.ListBean> list = adapter.getData();
            CommentInfo.ListBean listBean = adapter.getData().get(position);
            if (listBean.getCommentRank() == 0) {
                listBean.setCommentRank(1);
                list.remove(position);
                list.add(0, listBean);
                adapter.notifyDataSetChanged();
            } else if (listBean.getCommentRank() == 1) {//取消置顶
                getMvpPresenter().loadCommentList(dynamicId, true, false);
            }

        }
    }

    /**
     * Adjusts the stored total by one and reports it; nothing happens before the first page has
     * set commentInfo.
     */
    private void updateCommentCount(boolean isIncrement) {
        if (commentInfo != null) {
            int newCount = isIncrement ? commentInfo.getCount() + 1 : commentInfo.getCount() - 1;
            commentInfo.setCount(newCount);
            if (countListener != null) {
                countListener.onCountChanged(newCount);
            }
        }
    }
    /**
     * Inserts a newly posted reply into the group at data index groupPosition and raises the total
     * count by one.
     */
    public void addReply(CommentInfo.ListBean reply, int groupPosition) {
        updateCommentCount(true);

        // 获取要添加回复的组数据项
        CommentInfo.ListBean groupItem = adapter.getData().get(groupPosition);

        if (groupItem != null) {

            // The reply is appended only when every reply of the group is already loaded. For
            // example, 3 shown of replyCount 3 gives a fourth row, while 3 shown of 8 leaves the
            // list unchanged so it remains a prefix of the full list.
            if (groupItem.getChildren().size() == groupItem.getReplyCount()){
                CommentInfo.ChildrenBean child = new CommentInfo.ChildrenBean();
                child.setCommunityFromNick(reply.getCommunityNick());
                child.setCommunityToNick(reply.getToCommunityNick());
                child.setContent(reply.getContent());
                child.setPublishTime(reply.getPublishTime());
                child.setFromUid(reply.getUid());
                child.setToUid(reply.getToUid());
                child.setId(reply.getId());
                child.setParentId(reply.getParentId());
                child.setUploadFlag(reply.getUploadFlag());
                child.setDynamicId(reply.getDynamicId());
                child.setCreateTime(reply.getCreateTime());
                child.setOwner(reply.isOwner());
                groupItem.getChildren().add(child);
            }

            // The group's count is taken from the reply object rather than incremented locally.
            groupItem.setReplyCount(reply.getReplyCount());
            adapter.notifyItemChanged(groupPosition);
            recyclerView.setHasFixedSize(true);
        }
    }
    /**
     * Public entry for reloading the first page, the same request made by initiate and
     * pull-to-refresh.
     */
    public void reloadComments() {
        getMvpPresenter().loadCommentList(dynamicId, true, false);
    }

}
