/*
 * Shows the comment thread of one dynamic and lets the user post comments, reply to comments and
 * to replies, and like, translate, copy, delete or report them. User actions go to
 * JpDramaCommentDetailsPresenter, which answers through the CommentView callbacks implemented
 * here. Those callbacks either edit the CommentAdapter's data in place and notify it, or start a
 * fresh load of the first page. Shared fields carry state between steps: replyPosition and
 * replyMode choose what the send button posts, actionType and clickedPosition tell updateCounts
 * which row to drop, and the popup flags stop a menu from reopening on the tap that closes it.
 * Total comment counts are pushed to an optional CountListener.
 */
package com.welnetro.dynamic.view.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.bean.MoreReplyInfo;
import com.welnetro.dynamic.presenter.JpDramaCommentDetailsPresenter;
import com.welnetro.dynamic.view.activity.JpDramaDetailsActivity;
import com.welnetro.dynamic.view.adapter.CommentAdapter;
import com.welnetro.dynamic.view.widget.CommentView;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.dravaren.common.LikeCheckFragment;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.ClickUtils;
import com.dravaren.common.widget.RefreshHeader;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.keyboard.KeyboardUtils2;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 评论详情页
 */

@CreatePresenter(JpDramaCommentDetailsPresenter.class)
public class CommentDetailsFragment extends BaseMvpFragment<CommentView, JpDramaCommentDetailsPresenter> implements View.OnClickListener, CommentView, IEmoticonSelectedListener {

    private PtrFrameLayout refreshLayout;
    private RecyclerView commentList;
    /**
     * Created in initCommentList. Top-level comments are the adapter's data rows, and each row's
     * replies live in that row's children list.
     */
    public CommentAdapter commentAdapter;
    public LinearLayout replyLayout;
    private TextView sendButton;
    private EditText replyInput;
    private View emojiButton;
    private EmoticonPickerView emoticonPicker;
    private PopupWindow popupWindow;
    /**
     * Read from the "DynamicId" argument and stays 0 when no arguments were set; loadDynamic can
     * replace it later.
     */
    private long dynamicId;
    /**
     * Data index of the comment a reply is aimed at; -1 means the send button posts a new
     * top-level comment. It is set back to -1 when the keyboard closes while the emoji picker is
     * hidden.
     */
    private int replyPosition = -1;

    /**
     * Popup guards: while popupShowing is true and either flag is set, a tap on a menu anchor
     * closes the open popup instead of building a new one. All three are cleared 500 ms after a
     * popup dismisses.
     */
    private boolean pendingPopup, menuPending;
    private boolean popupShowing;
    /**
     * actionType is 1 when a menu was opened for a top-level comment and 2 for a reply. replyMode
     * is 1 when replying to a top-level comment and 2 when replying to a reply. The send button
     * refuses to post while sendState is 1, and tapping the reply bar sets it to 2.
     */
    private int actionType, replyMode, sendState;

    /**
     * The reply last tapped in the thread; sends in replyMode 2 take its dynamic id, author uid
     * and parent id.
     */
    private CommentInfo.ChildrenBean replyTarget;

    /**
     * Data index of the top-level comment whose child view was last clicked; updateCounts removes
     * this row after a top-level comment is deleted.
     */
    private int clickedPosition = -1;
    private CommentInfo commentInfo;
    private CountListener countListener;
    private boolean loadMoreFailed = false;

    /**
     * The most recent page delivered by showCommentList, or an empty list when that page was null;
     * load-more stops once it holds fewer than five items.
     */
    private List<CommentInfo.ListBean> loadedComments = new ArrayList<>();

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_jp_drama_comment_details;
    }

    /**
     * The id goes into the arguments bundle under "DynamicId" and is read back in onCreate, so it
     * survives the fragment being re-created.
     */
    public static CommentDetailsFragment newInstance(long dynamicId) {
        CommentDetailsFragment fragment = new CommentDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("DynamicId", dynamicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            dynamicId = getArguments().getLong("DynamicId");

        }
    }

    @Override
    public void onFindViews() {

        // The RefreshHeader serves as both the header view and a UI handler, so it can follow the
        // pull progress.
        refreshLayout = mView.findViewById(R.id.ptr_frame_layout);
        RefreshHeader refreshHeader = new RefreshHeader(mContext);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // A refresh may only start when the content cannot scroll further up, as judged by
                // the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {

                // Load-more is switched off so a page request cannot overlap the reload.
                // commentAdapter exists by now because initCommentList runs at the end of
                // onFindViews, before any pull can happen.
                commentAdapter.setEnableLoadMore(false);
                getMvpPresenter().loadComments(dynamicId, true, false);
            }
        });

        commentList = mView.findViewById(R.id.rv_comment);
        replyLayout = mView.findViewById(R.id.ll_reply);
        sendButton = mView.findViewById(R.id.tv_send);
        replyInput = mView.findViewById(R.id.et_reply);
        replyInput.addTextChangedListener(new TextWatcher() {
            // Range of the latest edit, captured in onTextChanged so afterTextChanged converts
            // only the inserted text to emoticons.
            private int start;
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                MoonUtil.replaceEmoticons(mContext, text, this.start, this.count);
                // Characters are trimmed backwards from the cursor. Example: with 498 characters
                // and the cursor at 10, pasting five characters gives 503 with editEnd 15; the
                // loop deletes at 14, 13 and 12, leaving 500 characters and the cursor at 12. If
                // editEnd reaches 0 the loop stops even above the limit.
                int editEnd = replyInput.getSelectionEnd();
                // The watcher detaches while it deletes and moves the cursor; otherwise each
                // delete would re-enter afterTextChanged.
                replyInput.removeTextChangedListener(this);
                // 超过500字时从光标处向前删除多余的字
                while (text.toString().length() > 500 && editEnd > 0) {
                    text.delete(editEnd - 1, editEnd);
                    --editEnd;
                }

                replyInput.setSelection(editEnd);
                replyInput.addTextChangedListener(this);

            }
        });
        emojiButton = mView.findViewById(R.id.iv_emoji);
        emoticonPicker = mView.findViewById(R.id.emoticon_picker_view);

        replyLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);

        // Runs last because it needs commentList and replyInput, which are found above.
        initCommentList();
    }


    @Override
    public void onSetListener() {
        // mContext must be an Activity for this cast. The callback hides the emoji picker or
        // schedules the reply-hint reset.
        KeyboardUtils2.observeKeyboard(((Activity) mContext), isPopup -> onKeyboardVisibilityChanged(isPopup));
    }

    @Override
    public void initiate() {

    }


    /**
     * 初始化评论列表
     */
    private void initCommentList() {


        commentList.setLayoutManager(new LinearLayoutManager(mContext));
        commentAdapter = new CommentAdapter(R.layout.item_comment);
        commentAdapter.setHeaderAndEmpty(true);

        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The check runs one second after the adapter asks for more.
                commentList.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // A last page with fewer than five items means no more pages, so loading
                        // ends. Otherwise the next page is requested with isRefresh false, so
                        // showCommentList appends it, and the load-more state is marked complete
                        // at once rather than when the response arrives. Example: after a page of
                        // 3, loading ends; after a page of 10, another page is fetched.
                        if (loadedComments != null && loadedComments.size() < 5) {
                            commentAdapter.loadMoreEnd();
                        } else {

                            if (!loadMoreFailed) {
                                getMvpPresenter().loadComments(dynamicId, false, false);
                                commentAdapter.loadMoreComplete();
                            } else {
                                loadMoreFailed = true;
                                commentAdapter.loadMoreFail();
                            }
                        }

                    }
                }, 1000);
            }
        }, commentList);

        // 评论头像和昵称和更多点击
        commentAdapter.setOnItemChildClickListener((adapter, v, p) -> onCommentChildClick(adapter, v, p));
        // 评论长按
        commentAdapter.setOnItemChildLongClickListener((adapter, v, p) -> onCommentLongClick(adapter, v, p));

        commentList.setAdapter(commentAdapter);

        // Tapping anywhere on a row arms a reply to that comment, the same as tapping its comment
        // button.
        commentAdapter.setOnItemClickListener((adapter, v, p) -> onCommentClick(adapter, v, p));

        commentAdapter.setReplyListener(new CommentAdapter.ReplyListener() {
            @Override
            public void onReplyChildClick(View childView, int parentPosition, int childPosition) {

                // The adapter reports parentPosition one below the comment's index in getData(),
                // so +1 is added wherever data is read or replyPosition is stored. refreshReplies
                // takes the unadjusted value.
                replyTarget = commentAdapter.getData().get(parentPosition + 1).getChildren().get(childPosition);

                if (childView.getId() == R.id.item_reply_constraintlayout) {

                    // Tapping someone else's reply arms a second-level reply to its author.
                    // Tapping one's own reply opens the delete menu instead.
                    if (replyTarget.getFromUid() != UserSession.getInstance().getUid()) {
                        replyMode = 2;
                        replyPosition = parentPosition + 1;
                        replyInput.setHint(String.format(getString(R.string.reply_someone), replyTarget.getCommunityFromNick()));
                        replyInput.requestFocus();
                        showSoftKeyboard();
                    } else {
                        menuPending = true;
                        actionType = 2;
                        showReplyMenu(childView, replyTarget.getFromUid(), replyTarget.getDynamicId(), replyTarget.getId(), parentPosition + 1, childPosition);
                    }

                } else if (childView.getId() == R.id.iv_delete_or_report) {
                    menuPending = true;
                    actionType = 2;
                    showCommentMenu(childView, replyTarget.getFromUid(), replyTarget.getDynamicId(), replyTarget.getId(), parentPosition + 1, childPosition);

                } else if (childView.getId() == R.id.tv_from_nick) {

                    // 昵称点击事件
                    new LikeCheckFragment().checkLikeAndOpenHomePage(mContext, replyTarget.getFromUid());

                } else if (childView.getId() == R.id.tv_translate) {

                    umAnalyticsEvent("comments_translation");

                    // The first tap asks the presenter for a translation, passing the child index
                    // and then the comment's data index. Later taps swap content and translate, so
                    // content always holds the text on screen and translate holds the other
                    // version, while the boolean overload of setTranslate flips the translated
                    // marker. Example: content "A" with translate "B" becomes content "B" with
                    // translate "A".
                    if (TextUtils.isEmpty(replyTarget.getTranslate())) {

                        getMvpPresenter().translateComment(replyTarget.getContent(), AppUtils.getLanguage(), 2, childPosition, parentPosition + 1);
                    } else {

                        String oldC = replyTarget.getContent();
                        replyTarget.setContent(replyTarget.getTranslate());
                        replyTarget.setTranslate(oldC);
                        replyTarget.setTranslate(!replyTarget.isTranslate());
                        commentAdapter.refreshReplies(parentPosition, childPosition);
                    }

                }

            }

            @Override
            public void onLoadMoreReplies(long lastReplyId, long dynamicId, long commentId, long lastId, int pos) {
                // A commentId of 0 sends no request. pos + 1 turns the adapter position into the
                // data index that showMoreReplies reads.
                if (commentId != 0) {
                    getMvpPresenter().loadMoreReplies(lastReplyId, dynamicId, commentId, lastId, pos + 1);
                }
            }
        });
    }

    /**
     * 评论点击
     */
    private void onCommentChildClick(BaseQuickAdapter adapter, View v, int p) {
        // Here p is already a data index, unlike parentPosition in the reply listener.
        CommentInfo.ListBean listBean = commentAdapter.getData().get(p);

        clickedPosition = p;

        if (v.getId() == R.id.iv_head_portrait || v.getId() == R.id.tv_nick) {

            // 头像和昵称点击事件
            new LikeCheckFragment().checkLikeAndOpenHomePage(mContext, listBean.getUid());

        } else if (v.getId() == R.id.iv_more) {

            menuPending = true;
            actionType = 1;
            // Reply positions are passed as zero because deleting a top-level comment is resolved
            // through clickedPosition in updateCounts.
            showCommentMenu(v, listBean.getUid(), listBean.getDynamicId(), listBean.getId(), 0, 0);

        } else if (v.getId() == R.id.tv_translate) {

            umAnalyticsEvent("comments_translation");

            // Same fetch-or-swap translation as for replies, but the whole row at p is redrawn.
            if (TextUtils.isEmpty(listBean.getTranslate())) {

                getMvpPresenter().translateComment(listBean.getContent(), AppUtils.getLanguage(), 1, p, 0);
            } else {

                String oldC = listBean.getContent();
                listBean.setContent(listBean.getTranslate());
                listBean.setTranslate(oldC);
                listBean.setTranslate(!listBean.isTranslate());
                commentAdapter.notifyItemChanged(p);
            }

        } else if (v.getId() == R.id.tv_comment) {
            replyMode = 1;
            replyPosition = p;
            replyInput.setHint(String.format(getString(R.string.reply_someone), listBean.getCommunityNick()));
            replyInput.requestFocus();
            showSoftKeyboard();
        } else if (v.getId() == R.id.tv_comment_like) {
            // Requests the opposite of the row's current like state. The row's like flag and count
            // change only when removeComment runs.
            getMvpPresenter().setCommentFlag(!listBean.isLike(), listBean.getId(), listBean.getDynamicId(), p);
        }
    }

    /**
     * 评论长按
     */
    private boolean onCommentLongClick(BaseQuickAdapter adapter, View v, int p) {

        CommentInfo.ListBean listBean = commentAdapter.getData().get(p);
        showCopyMenu(v, listBean);
        // Returning true consumes the long press, so it does not also count as a click.
        return true;
    }

    /**
     * 评论点击
     */
    private void onCommentClick(BaseQuickAdapter adapter, View v, int p) {

        // 评论点击事件，用于回复评论
        CommentInfo.ListBean listBean = commentAdapter.getData().get(p);
        replyMode = 1;
        replyPosition = p;
        replyInput.setHint(String.format(getString(R.string.reply_someone), listBean.getCommunityNick()));
        replyInput.requestFocus();
        showSoftKeyboard();
    }

    /**
     * 显示评论弹窗
     */
    private void showCommentMenu(View anchor, long toUid, long dynamicId, long commentId, int p, int c) {

        // menuPending is set to true before every call, so in practice this checks whether a popup
        // is still marked showing. That mark stays for 500 ms after a dismissal, so a tap on the
        // anchor that has just closed the popup by touching outside it returns here instead of
        // reopening it.
        if ((pendingPopup || menuPending) && popupShowing && popupWindow != null) {
            popupShowing = false;
            popupWindow.dismiss();
            return;
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_comment_report, commentList, false);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Content written by the current user gets a Delete action; anyone else's gets Report.
        if (toUid == UserSession.getInstance().getUid()) {
            ((TextView) contentView).setText(R.string.delete);
            contentView.setOnClickListener(v -> onDeleteOrReportClick(dynamicId, commentId, p, c, v));
        } else {
            contentView.setOnClickListener(v -> reportCommentFromPopup(toUid, commentId, dynamicId, v));
        }

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> scheduleCommentMenuReset());
        // The drop-down is shifted 55 dp to the left of the anchor.
        popupWindow.showAsDropDown(anchor, -DensityUtils.dip2px(mContext, 55), 0);
        popupShowing = true;
    }

    private void onDeleteOrReportClick(long dynamicId, long commentId, int p, int c, View v) {
        // 删除评论或回复
        if (actionType == 3) {
            getMvpPresenter().deleteComment(dynamicId);
        } else {
            getMvpPresenter().toggleCommentState(actionType, dynamicId, commentId, p, c);
        }
        popupWindow.dismiss();
    }

    private void reportCommentFromPopup(long toUid, long commentId, long dynamicId, View v) {
        umAnalyticsEvent("Community_report");
        Intent intent = new Intent();
        // The report screen is started by class name. reportType is 2 when commentId is nonzero
        // and 1 otherwise.
        intent.setClassName(mContext, "com.netease.nim.uikit.expand.view.activity.ReportActivity");
        intent.putExtra("mToUid", toUid);
        intent.putExtra("mType", 1);
        intent.putExtra("toCommentId", commentId);
        intent.putExtra("dynamicId", dynamicId);
        intent.putExtra("reportType", commentId != 0 ? 2 : 1);
        startActivity(intent);
        popupWindow.dismiss();
    }

    private void scheduleCommentMenuReset() {
        // The timer runs on the io scheduler but delivers on the main thread, so the flags change
        // only on the UI thread. The 500 ms delay keeps the reopen guard active for taps that
        // arrive just after a dismissal.
        Single.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> resetPopupFlags(i));
    }

    private void resetPopupFlags(Long i) throws Exception {
        popupShowing = false;
        pendingPopup = false;
        menuPending = false;
    }

    /**
     * 显示回复弹窗
     */

    private void showReplyMenu(View anchor, long toUid, long dynamicId, long commentId, int p, int c) {
        // Same close-on-second-tap guard as in showCommentMenu.
        if ((pendingPopup || menuPending) && popupShowing && popupWindow != null) {
            popupShowing = false;
            popupWindow.dismiss();
            return;
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_comment_report, commentList, false);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (toUid == UserSession.getInstance().getUid()) {
            ((TextView) contentView).setText(R.string.delete);
            contentView.setOnClickListener(v -> onMenuActionClick(dynamicId, commentId, p, c, v));
        } else {
            contentView.setOnClickListener(v -> reportCommentFromMenu(toUid, commentId, dynamicId, v));
        }

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> scheduleReportMenuReset());
        // Gravity 5 is the value of Gravity.RIGHT, so the popup is aligned to the anchor's right
        // edge, then moved 95 dp left and 40 dp up.
        popupWindow.showAsDropDown(anchor, -DensityUtils.dip2px(mContext, 95), -DensityUtils.dip2px(mContext, 40), 5);
        popupShowing = true;
    }

    private void onMenuActionClick(long toUid, long commentId, int p, int c, View v) {
        // 删除回复
        getMvpPresenter().toggleCommentState(actionType, toUid, commentId, p, c);
        popupWindow.dismiss();
    }

    private void reportCommentFromMenu(long toUid, long commentId, long dynamicId, View v) {
        umAnalyticsEvent("Community_report");
        Intent intent = new Intent();
        intent.setClassName(mContext, "com.netease.nim.uikit.expand.view.activity.ReportActivity");
        intent.putExtra("mToUid", toUid);
        intent.putExtra("mType", 1);
        intent.putExtra("toCommentId", commentId);
        intent.putExtra("dynamicId", dynamicId);
        intent.putExtra("reportType", commentId != 0 ? 2 : 1);
        startActivity(intent);
        popupWindow.dismiss();
    }

    private void scheduleReportMenuReset() {
        Single.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> resetPopupFlagsAfterReport(i));
    }

    private void resetPopupFlagsAfterReport(Long i) throws Exception {
        popupShowing = false;
        pendingPopup = false;
        menuPending = false;
    }

    /**
     * 显示复制弹窗
     */
    private void showCopyMenu(View anchor, CommentInfo.ListBean listBean) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_copy, commentList, false);

        PopupWindow copyWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setOnClickListener(v -> copyComment(listBean, copyWindow, v));
        copyWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        copyWindow.setOutsideTouchable(true);
        // Placed above the anchor: moved up by the anchor's height plus 40 dp.
        copyWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - DensityUtils.dip2px(mContext, 40));
    }

    private void copyComment(CommentInfo.ListBean listBean, PopupWindow copyWindow, View v) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the current content, which is the translated text while a translation is shown.
        cmb.setText(listBean.getContent());
        toast(R.string.copied);
        copyWindow.dismiss();
    }

    @Override
    public void showLoadingState() {

    }

    @Override
    public void showCommentList(CommentInfo commentInfo, boolean isRefresh, boolean isDel) {
        // The reply bar is shown again because showEmptyState hides it.
        replyLayout.setVisibility(View.VISIBLE);

        // 清除空视图
        boolean isShowEmpty = false;
        setEmptyView(isShowEmpty, commentList, commentAdapter, null, null);

        this.commentInfo = commentInfo;
        int count = commentInfo.getCount();
        if (countListener != null) {
            countListener.onCountChanged(count);
        }

        // isDel is true when updateCounts reloads after a local removal. Only the count and
        // listener are updated then, and the locally edited list is kept.
        if (!isDel) {
            if (isRefresh) {
                refreshLayout.refreshComplete();
            }
            // A missing page counts as size 0 for the load-more check.
            loadedComments = new ArrayList<>();
            List<CommentInfo.ListBean> listBeans = commentInfo.getList();
            if (listBeans != null ) {
                loadedComments = listBeans;
                if (isRefresh) {
                    // A refresh replaces all rows. Load-more is then disabled if the new rows do
                    // not fill the screen.
                    commentAdapter.setNewData(listBeans);
                    commentAdapter.disableLoadMoreIfNotFullPage(commentList);
                } else {
                    commentAdapter.addData(listBeans);
                }
            }
        }
    }

    @Override
    public void showEmptyState() {
        replyLayout.setVisibility(View.GONE);

        // Retry asks the host activity to reload rather than reloading here.
        setEmptyView(true, commentList, commentAdapter, null, v -> onEmptyRetryClick(v));
    }

    private void onEmptyRetryClick(View v) {
        // The host must be a JpDramaDetailsActivity or this cast throws ClassCastException.
        JpDramaDetailsActivity parentActivity = (JpDramaDetailsActivity) getActivity(); // 获取父 Activity

        if (parentActivity != null) {
            parentActivity.reloadData();
        }
    }

    @Override
    public void showSendResult(String result, int type, int flag, int pos) {

        // For type 1, flag is the data index of a top-level comment. For type 2, flag is the child
        // index and pos the parent's data index, and refreshReplies takes pos - 1. The original
        // text moves into translate first. An empty result keeps the original text on screen but
        // still flips the marker.
        if (type == 1) {

            CommentInfo.ListBean listBean = commentAdapter.getData().get(flag);

            listBean.setTranslate(listBean.getContent());

            String content = TextUtils.isEmpty(result) ? listBean.getContent() : result;

            listBean.setContent(content);

            listBean.setTranslate(!listBean.isTranslate());

            commentAdapter.notifyItemChanged(flag);

        } else if (type == 2) {
            CommentInfo.ChildrenBean listBean = commentAdapter.getData().get(pos).getChildren().get(flag);
            listBean.setTranslate(listBean.getContent());

            String content = TextUtils.isEmpty(result) ? listBean.getContent() : result;

            listBean.setContent(content);

            listBean.setTranslate(!listBean.isTranslate());

            commentAdapter.refreshReplies(pos - 1, flag);
        }

    }

    @Override
    public void updateCommentAt(int type, int flag, int pos) {
        // Flips only the translated marker for the same index layout as showSendResult; the text
        // is not touched.
        if (type == 1) {

            CommentInfo.ListBean listBean = commentAdapter.getData().get(flag);

            listBean.setTranslate(!listBean.isTranslate());

            commentAdapter.notifyItemChanged(flag);

        } else if (type == 2) {
            CommentInfo.ChildrenBean listBean = commentAdapter.getData().get(pos).getChildren().get(flag);

            listBean.setTranslate(!listBean.isTranslate());

            commentAdapter.refreshReplies(pos - 1, flag);
        }

    }

    @Override
    public void showMoreReplies(MoreReplyInfo moreReplyInfo, int pos) {

        int count = moreReplyInfo.getCount();
        // pos is already a data index. The reply total is replaced by the server's count before
        // the new page is appended.
        CommentInfo.ListBean listBean = commentAdapter.getData().get(pos);

        listBean.setReplyCount(count);

        List<MoreReplyInfo.ListBean> listBeans = moreReplyInfo.getList();
        if (listBeans != null && listBeans.size() > 0) {

            // Each fetched reply is copied field by field into a ChildrenBean; uid becomes fromUid
            // and communityNick becomes communityFromNick.
            for (MoreReplyInfo.ListBean bean : listBeans) {

                CommentInfo.ChildrenBean children = new CommentInfo.ChildrenBean();

                children.setCommunityFromNick(bean.getCommunityNick());
                children.setCommunityToNick(bean.getToCommunityNick());
                children.setContent(bean.getContent());
                children.setPublishTime(bean.getPublishTime());
                children.setFromUid(bean.getUid());
                children.setToUid(bean.getToUid());
                children.setId(bean.getId());
                children.setParentId(bean.getParentId());
                children.setUploadFlag(bean.getUploadFlag());
                children.setDynamicId(bean.getDynamicId());
                children.setCreateTime(bean.getCreateTime());
                children.setOwner(bean.isOwner());

                listBean.getChildren().add(children);

            }
        }


        commentAdapter.notifyItemChanged(pos);

        commentList.setHasFixedSize(true);

    }

    @Override
    public void updateCounts(int type, int position) {
        toast(R.string.deleted);
        // The actionType of the last menu opened decides what is removed. For 1, the row at
        // clickedPosition is dropped. For 2, type is used as the parent's data index and position
        // as the child index, and the parent's reply total drops by one.
        if (actionType == 1) {
            commentAdapter.getData().remove(clickedPosition);
            commentAdapter.notifyDataSetChanged();

        } else if (actionType == 2) {

            commentAdapter.getData().get(type).setReplyCount(commentAdapter.getData().get(type).getReplyCount() - 1);
            commentAdapter.getData().get(type).getChildren().remove(position);
            commentAdapter.notifyDataSetChanged();
        }
        // Reloads from the first page. When the list is now empty, a normal refresh runs so the
        // empty state can appear; otherwise isDel is true and only the count is refreshed.
        if (commentAdapter.getData().isEmpty()) {
            getMvpPresenter().loadComments(dynamicId, true, false);
        }else {
            getMvpPresenter().loadComments(dynamicId, true, true);

        }

    }

    @Override
    public void addComment(CommentInfo.ListBean listBean) {
        // A new top-level comment is not inserted locally: the thread is reloaded from page one,
        // and the count arrives through showCommentList.
        loadDynamic(dynamicId);
        replyInput.setText(null);

    }

    /**
     * 更新评论计数
     *
     * @param increment true 表示增加，false 表示减少
     */
    private void adjustCommentCount(boolean increment) {
        if (commentInfo != null) {
            // Example: a count of 12 becomes 13 when incrementing, or 11 when decrementing.
            int updatedCount = increment ? commentInfo.getCount() + 1 : commentInfo.getCount() - 1;
            commentInfo.setCount(updatedCount);
            if (countListener != null) {
                countListener.onCountChanged(updatedCount);
            }
        }
    }

    /**
     * 新增回复
     *
     * @param reply    新增的回复
     * @param position 所属评论的位置
     */
    @Override
    public void updateComment(CommentInfo.ListBean reply, int position) {
        // Replies raise the total locally, unlike addComment, which reloads.
        adjustCommentCount(true);
        replyInput.setText(null);
        CommentInfo.ListBean listBean = commentAdapter.getData().get(position);

        if (listBean != null) {

            // The new reply is appended only when every reply is already loaded. Example: with 3
            // of 3 loaded it is added as the fourth; with 3 of 8 loaded nothing is added. In both
            // cases replyCount is then taken from the returned bean.
            if (listBean.getChildren().size() == listBean.getReplyCount()) {
                CommentInfo.ChildrenBean children = new CommentInfo.ChildrenBean();

                children.setCommunityFromNick(reply.getCommunityNick());
               children.setCommunityToNick(reply.getToCommunityNick());
                children.setContent(reply.getContent());
                children.setPublishTime(reply.getPublishTime());
                children.setFromUid(reply.getUid());
                children.setToUid(reply.getToUid());
                children.setId(reply.getId());
                children.setParentId(reply.getParentId());
                children.setUploadFlag(reply.getUploadFlag());
                children.setDynamicId(reply.getDynamicId());
                children.setCreateTime(reply.getCreateTime());
                children.setOwner(reply.isOwner());

                listBean.getChildren().add(children);
            }


            listBean.setReplyCount(reply.getReplyCount());

            commentAdapter.notifyItemChanged(position);

            commentList.setHasFixedSize(true);
        }
    }

    @Override
    public void removeComment(int position) {

        if (commentAdapter != null) {
            CommentInfo.ListBean listBean = commentAdapter.getData().get(position);

            // Flips the like state and adjusts the count to match. Example: liked with 7 likes
            // becomes not liked with 6.
            if (listBean.isLike()) {
                listBean.setLikeCount(listBean.getLikeCount() - 1);
            } else {
                listBean.setLikeCount(listBean.getLikeCount() + 1);
            }
            listBean.setLike(!listBean.isLike());
            commentAdapter.notifyItemChanged(position);
        }

    }

    @Override
    public void onClick(View clickView) {
        // The keyboard is hidden first and the picker appears 200 ms later. The keyboard
        // listener's 210 ms check then finds the picker visible, so the reply target survives the
        // switch to emoji.
        if (clickView.getId() == R.id.iv_emoji) {
            hideSoftKeyboard(clickView);
            emoticonPicker.postDelayed(this::showEmoticonPicker, 200);
        } else if (clickView.getId() == R.id.ll_reply) {
            sendState = 2;
        } else if (clickView.getId() == R.id.tv_send) {
            // Posts only non-blank text after trimming, ignores rapid repeat taps and waits while
            // sendState is 1.
            if (!TextUtils.isEmpty(replyInput.getText()) && !TextUtils.isEmpty(replyInput.getText().toString().trim()) && !ClickUtils.isFastClick() && sendState != 1) {
                // The target is chosen by state. replyPosition -1 posts a top-level comment.
                // replyMode 1 replies to the comment at replyPosition with its author uid and id,
                // with 1 as the last argument. replyMode 2 replies to replyTarget, passing its
                // parentId as the comment id, with 0 as the last argument.
                if (replyPosition == -1) {
                    getMvpPresenter().sendComment(dynamicId, replyInput.getText().toString());
                } else if (replyMode == 1) {
                    CommentInfo.ListBean parent = commentAdapter.getData().get(replyPosition);
                    getMvpPresenter().replyToComment(dynamicId, parent.getUid(), replyInput.getText().toString(), parent.getId(), replyPosition, 1);
                } else if (replyMode == 2) {
                    //二级回复
                    getMvpPresenter().replyToComment(replyTarget.getDynamicId(), replyTarget.getFromUid(), replyInput.getText().toString(), replyTarget.getParentId(), replyPosition, 0);
                }
            }
        }
    }


    private void showEmoticonPicker() {
        emoticonPicker.setVisibility(View.VISIBLE);
        emoticonPicker.show(this);
    }


    @Override
    public void onEmojiSelected(String key) {
        Editable mEditable = replyInput.getText();
        // "/DEL" sends a backspace key event, so deletion follows normal editing and the text
        // watcher.
        if (key.equals("/DEL")) {
            replyInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = replyInput.getSelectionStart();
            int end = replyInput.getSelectionEnd();
            // A negative selection, meaning no cursor, is clamped to 0, so the key is inserted at
            // the start. The text watcher then turns the inserted key into an emoticon image.
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            mEditable.replace(start, end, key);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {
    }

    private void showSoftKeyboard() {
        // Called right after replyInput.requestFocus, so the keyboard opens for the reply box.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(replyInput, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideSoftKeyboard(View view) {
        // Uses the application context, and hides the keyboard only when the input method manager
        // reports it is active.
        InputMethodManager imm = (InputMethodManager) BasicConfig.INSTANCE.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void onKeyboardVisibilityChanged(boolean isVisible) {
        // A visible keyboard hides the picker. A hidden keyboard schedules the hint reset 210 ms
        // later.
        if (isVisible) {
            emoticonPicker.setVisibility(View.GONE);
        } else {
            emoticonPicker.postDelayed(this::resetReplyHintIfHidden, 210);
        }
    }

    private void resetReplyHintIfHidden() {
        // The hint and top-level mode are reset only when the picker is also hidden, that is, when
        // the user has closed input entirely.
        if (emoticonPicker.getVisibility() == View.GONE) {
            replyInput.setHint("想说点什么...");
            replyPosition = -1;
        }
    }

    /**
     * Public entry point that sets the id and reloads the first page; addComment also uses it.
     */
    public void loadDynamic(long dynamicId) {
        this.dynamicId = dynamicId;
        getMvpPresenter().loadComments(dynamicId, true, false);
    }


    // 评论数量变化的回调接口
    public interface CountListener {
        /**
         * Receives the total count from showCommentList and adjustCommentCount.
         */
        void onCountChanged(int commentCount);
    }

    public void setCountListener(CountListener listener) {
        this.countListener = listener;
    }

}
