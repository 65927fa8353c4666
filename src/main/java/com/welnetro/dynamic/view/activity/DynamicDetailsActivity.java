/*
 * Shows one post (voice, images, video, article or atlas) with a header, a paged comment list and
 * a bottom bar for liking, collecting, sharing and replying. The activity is the view half of an
 * MVP pair: it sends load and action requests to the presenter, and the presenter answers through
 * the DynamicDetailView callbacks (showDynamic, showCommentInfo, showCommentAt and others), which
 * edit dynamicInfo, commentInfo and the adapter data in place. Comment rows sit below a header
 * view in the adapter, so a data index is shifted by one whenever a row is redrawn. Fields such as
 * replyPosition, replyType, replyTarget, parentPosition and actionType record what a tap chose,
 * and later callbacks and the send button read them back, so each must be set before the request
 * it steers. On back, the latest counts, post and comment list are returned to the caller as a
 * result.
 */
package com.welnetro.dynamic.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.bean.MoreReplyInfo;
import com.welnetro.dynamic.bean.UserCommendBean;
import com.welnetro.dynamic.bean.WorkRecommendBean;
import com.welnetro.dynamic.errorhandle.DynamicNonExistentException;
import com.welnetro.dynamic.presenter.DynamicDetailsPresenter;
import com.welnetro.dynamic.view.DynamicDetailView;
import com.welnetro.dynamic.view.adapter.CommentAdapter;
import com.welnetro.dynamic.view.adapter.DynamicImageAdapter;
import com.welnetro.dynamic.view.adapter.DynamicImageAdapter2;
import com.welnetro.dynamic.view.adapter.DynamicImageWorkTypeAdapter;
import com.welnetro.dynamic.view.adapter.DynamicRelevantRecommendationsAdapter;
import com.welnetro.dynamic.view.adapter.FollowRecommendationsAdapter;
import com.welnetro.dynamic.view.widget.ExpandableTextView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.umeng.analytics.MobclickAgent;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.LikeCheckFragment;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.ShareInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.event.NumberEvent;
import com.dravaren.common.event.ShareEvent;
import com.dravaren.common.photo.PreviewPhotoActivity;
import com.dravaren.common.utils.ClickUtils;
import com.dravaren.common.utils.FormatUtils;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.dravaren.common.widget.FlowLayout;
import com.dravaren.common.widget.RefreshHeader;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.net.rxbus.RxBus;
import com.yizhuan.xchat_android_library.ImmersiveUtils;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.keyboard.KeyboardUtils2;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names DynamicDetailsPresenter as the presenter behind getMvpPresenter(); every load, post,
 * delete, like and follow request below goes through it, and its results come back through the
 * DynamicDetailView methods this class implements.
 */
@CreatePresenter(DynamicDetailsPresenter.class)
public class DynamicDetailsActivity extends BaseMvpActivity<DynamicDetailView, DynamicDetailsPresenter>
        implements View.OnClickListener, View.OnLongClickListener, DynamicDetailView, IEmoticonSelectedListener {


    /**
     * Opens the post with no view-count override: a count of -1 makes showDynamic fall back to the
     * post's own view count.
     */
    public static void start(Context context, long dynamicId, int type, boolean showKeyboard) {
        startWithCount(context,dynamicId,type,showKeyboard,-1);
    }
    /**
     * The count extra replaces the view count shown for works (businessType 2) unless it is -1;
     * the related-works list passes each item's view count here, so the new screen starts with the
     * same number the list showed.
     */
    public static void startWithCount(Context context, long dynamicId, int type, boolean showKeyboard,int count) {
        Intent intent = new Intent(context, DynamicDetailsActivity.class)
                .putExtra("dynamicId", dynamicId)
                .putExtra("type", type)
                .putExtra("showKeyboard",showKeyboard)
                .putExtra("count",count);
        context.startActivity(intent);
    }

    /**
     * Same extras as startWithCount, but started for a result so the caller receives what
     * onBackPressed or showEmpty sets; the request code is the caller's choice.
     */
    public static void startForResult(Activity context, long dynamicId, int type, boolean showKeyboard,int count,int requestCode) {
        Intent intent = new Intent(context, DynamicDetailsActivity.class)
                .putExtra("dynamicId", dynamicId)
                .putExtra("type", type)
                .putExtra("showKeyboard",showKeyboard)
                .putExtra("count",count);
        context.startActivityForResult(intent,requestCode);
    }

    //动态id
    private long dynamicId;

    //动态类型：1声音、2图片、 3视频
    private int contentType;

    //作品类型：1文章  2图集
    private int workType;

    //视频封面默认背景
    private Integer[] imageBackgrounds;

    //动态详情顶部
    private View headerView;

    //刷新控件
    private PtrFrameLayout ptrFrameLayout;

    //动态信息
    private DynamicInfo dynamicInfo;

    //评论列表
    private RecyclerView commentRecyclerView;

    //评论列表顶部头像
    private ImageView headImage;

    //评论列表顶部话题
    private FlowLayout topicLayout;

    //评论列表顶部图集标题
    private TextView atlasTitleView;

    //评论列表顶部昵称
    private TextView nickView;

    //评论列表顶部个人粉丝数量
    private TextView fansCountView;

    //评论列表顶部个人浏览量
    private TextView browseCountHeadView;

    //作品id
    private TextView worksIdView;

    //评论列表顶部时间
    private TextView timeView;

    //评论列表顶部官方标签
    private TextView officialView;

    //评论列表顶部文字内容
    private ExpandableTextView contentTextView;

    //翻译按钮
    private TextView translateView;

    //翻译结果
    private ExpandableTextView translateContentView;

    //声音动态提示条
    private LinearLayout voiceLayout;

    //声音动态播放暂停按钮
    private ImageView playVoiceButton;

    //声音动态图标
    private ImageView playingVoiceView;

    //声音动态时长
    private TextView voiceDurationView;

    //视频动态顶部布局
    private FrameLayout videoLayout;

    //视频动态封面
    private ImageView videoCoverView;

    //视频动态播放按钮
    private ImageView playVideoButton;

    //图片、视频和声音下方图片列表
    private RecyclerView imageRecyclerView;

    /**
     * Header text with the total comment count; it and the bottom bar's commentView are rewritten
     * from commentInfo's count when comments load, when a reply is added and when
     * updateCommentCount runs.
     */
    private TextView commentCountView;

    //评论列表底部操作栏
    private View actionBarLayout;

    //评论列表底部评论
    private TextView commentView;

    //评论列表底部点赞
    private TextView likeView;

    //评论列表底部转发
    private TextView shareView;

    //评论列表底部收藏
    private TextView collectView;

    //评论列表底部评论布局
    private LinearLayout replyLayout;

    //评论列表底部输入框
    private EditText replyEdit;

    //评论列表底部表情按钮
    private View emojiButton;

    //评论列表底部发送按钮
    private TextView sendView;

    //发表情评论布局
    private EmoticonPickerView emoticonPickerView;

    //播放语音动态器
    private MediaPlayer mediaPlayer;

    //语音动态定时器
    private Disposable timerDisposable;

    //回复的评论位置，-1表示评论动态
    private int replyPosition = -1;

    //回复类型：1回复一级评论、2回复二级评论
    private int replyType;

    //点击的一级评论position
    private int parentPosition = -1;

    //菜单操作对象：1一级评论、2二级评论、3动态
    private int actionType;

    //外部传入的浏览数，-1表示使用动态自身的浏览数
    private int countOverride;

    /**
     * Set when the post's own more-menu opens. Together with actionPending and popupShowing it
     * lets a second tap on a menu button close the open popup instead of stacking a new one; all
     * three are cleared 500 ms after the popup is dismissed.
     */
    private boolean reportPending;

    /**
     * Set when a comment or reply menu opens; reportPending describes how the flags are read and
     * reset.
     */
    private boolean actionPending;

    /**
     * True while a menu popup from showCommentPopup or showReplyPopup is on screen, and for 500 ms
     * after it is dismissed.
     */
    private boolean popupShowing;

    /**
     * Latest comment response; its count is the one adjusted locally by updateCommentCount and
     * returned to the caller on back, so it stays null until the first page arrives.
     */
    private CommentInfo commentInfo;
    //评论列表适配器
    private CommentAdapter commentAdapter;

    /**
     * Holds only the most recent page received, not the whole list; the load-more callback reads
     * its size to decide whether another page may exist.
     */
    private List<CommentInfo.ListBean> comments = new ArrayList<>();

    /**
     * Checked by the load-more callback before a further page is requested.
     */
    private boolean commentsEnded = false;

    /**
     * Created on the main thread with the activity, so its looper is the main one; the network
     * callbacks in loadCoverSize post their view changes through it.
     */
    private Handler handler = new Handler();

    /**
     * Second-level reply last tapped in the list. When replyType is 2 the send button takes the
     * dynamic id, author uid and parent id from it, so it must be set before the reply box is
     * opened for that reply.
     */
    private CommentInfo.ChildrenBean replyTarget;


    /**
     * Shown with a '转自:' prefix when the work names a reproduction source; a long press on it
     * copies the source text.
     */
    private TextView reproducedSourceView;

    /**
     * Shown instead of the source line when the work names no source and its reproducedAuthority
     * flag is non-zero.
     */
    private TextView reproducedAuthorityView;

    /**
     * Renders the HTML body of an article (workType 1) in place of the plain text view.
     */
    private WebView contentWebView;




    /**
     * Related works list, filled by showWorkRecommend; tapping one opens another details screen
     * for that work.
     */
    private DynamicRelevantRecommendationsAdapter relevantAdapter;
    /**
     * Replaced as a whole, not appended to, when recommendations arrive.
     */
    private List<WorkRecommendBean> relevantList = new ArrayList<>();

    /**
     * Link that opens the full related list, passing this post's workType and id.
     */
    private TextView relevantMoreView;

    private RecyclerView relevantRecyclerView;

    /**
     * Container for the related-works block; it stays hidden until a non-empty list arrives.
     */
    private LinearLayout relevantLayout;
    /**
     * Shared by the comment and reply menus so a second tap can dismiss the open one; the copy
     * popups use their own local windows instead.
     */
    private PopupWindow popupWindow;





    //关注
    private TextView followView;

    //推荐关注用户列表
    private List<UserCommendBean> userCommends;
    //记录关注推荐用户的position
    private int followPosition;

    /**
     * Panel of recommended users to follow, shown after the author is followed while the recommend
     * preference is on.
     */
    private LinearLayout userCommendLayout;
    /**
     * Asks for a fresh set of three recommended users.
     */
    private TextView userCommendUpdateView;
    /**
     * Hides the panel and turns the recommend preference off; a later follow in showState turns it
     * back on.
     */
    private ImageView userCommendHideView;
    private GridView followGrid;
    /**
     * Its users list is edited in place: a followed user is removed and one replacement is
     * inserted at the same slot.
     */
    private FollowRecommendationsAdapter followAdapter;
    /**
     * Comma-separated uids of the users shown in the panel, rebuilt after each recommendation
     * response and sent with the next request; it starts empty.
     */
    private String followUids = "";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_details);
        // Missing extras default to id 0, content type 0 (which matches no case in showDynamic's
        // media switch) and count -1.
        dynamicId = getIntent().getLongExtra("dynamicId", 0);
        contentType = getIntent().getIntExtra("type", 0);
        boolean showKeyboard=getIntent().getBooleanExtra("showKeyboard",false);
        countOverride=getIntent().getIntExtra("count",-1);
        // Placeholder backgrounds for the video cover; loadCoverSize picks one at random per call.
        imageBackgrounds = new Integer[]{R.drawable.bg_99bdac_5dp, R.drawable.bg_a6dae0_5dp, R.drawable.bg_c4dae8_5dp, R.drawable.bg_ededed_5dp, R.drawable.bg_f3d4ab_5dp, R.drawable.bg_f9eaba_5dp};

        // The views must exist before the keyboard branch and the presenter calls below, because
        // both touch them.
        initViews();
        // Only voice posts get a player; the play button lives in the voice section that
        // showDynamic shows only for type 1, and the lifecycle methods check for null.
        if (contentType == 1) {
            mediaPlayer = new MediaPlayer();
        }

        // Opened to comment: the reply box replaces the action bar at once, and replyPosition is
        // still -1, so sending posts a top-level comment.
        if(showKeyboard){
            actionBarLayout.setVisibility(View.GONE);
            replyLayout.setVisibility(View.VISIBLE);
            replyEdit.requestFocus();
            showIME(replyEdit);
        }

        // Keyboard shown hides the emoji picker; keyboard hidden restores the action bar 210 ms
        // later. The emoji button hides the keyboard and shows the picker after 200 ms, so when
        // the 210 ms check runs the picker is already visible and restoreActionBar keeps the reply
        // box open.
        KeyboardUtils2.observeKeyboard(this, keyboardShown -> {
            if(keyboardShown){
                emoticonPickerView.setVisibility(View.GONE);
            }else{
                emoticonPickerView.postDelayed(() -> {
                    restoreActionBar();
                },210);
            }
        });
        // The post, the first comment page and the related works are requested together; each
        // result arrives through its own view callback.
        showLoading();
        getMvpPresenter().loadDynamic(dynamicId);
        getMvpPresenter().loadComments(dynamicId, true, false);
        getMvpPresenter().loadRecommendedWorks(dynamicId);
        subscribeShareEvents();
    }

    /**
     * Returns to the action bar only when the emoji picker is hidden, and clears replyPosition so
     * the next send is a top-level comment unless another reply target is chosen.
     */
    private void restoreActionBar(){
        if(emoticonPickerView.getVisibility()== View.GONE){
            actionBarLayout.setVisibility(View.VISIBLE);
            replyLayout.setVisibility(View.GONE);
            replyPosition=-1;
        }
    }

    @SuppressLint("CheckResult")
    private void subscribeShareEvents(){
        // Each NumberEvent on the bus is handled until the lifecycle binding ends the
        // subscription; runOnUiThread keeps the view update on the main thread whichever thread
        // posts the event.
        RxBus.getInstance().toObservable(NumberEvent.class)
                .compose(bindToLifecycle())
                .subscribe(this::onShareEvent);
    }

    private void onShareEvent(NumberEvent numberEvent) throws Exception {
        runOnUiThread(()->handleShareEvent(numberEvent));
    }

    /**
     * Value 0 adds one to the share count and redraws it; other values are ignored. It reads
     * dynamicInfo without a check, so the post must already be loaded.
     */
    private void handleShareEvent(NumberEvent numberEvent) {
        if(numberEvent.getValue()==0){
            dynamicInfo.setShareCount(dynamicInfo.getShareCount()+1);
            int shareCount=dynamicInfo.getShareCount();
            shareView.setText(shareCount> 0 ?FormatUtils.formatCount(shareCount):"");
        }
    }

    /**
     * Wires the title bar, comment list, bottom bar, reply box and pull-to-refresh.
     * initCommentList runs first because it inflates headerView, whose child views showDynamic
     * fills later.
     */
    private void initViews() {
        ImmersiveUtils.setImmersive(this);
        mTitleBar.setTitle(R.string.dynamic_details);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The title bar's more button is routed through onClick, where it opens the post's own
        // menu with actionType 3.
        findViewById(R.id.iv_more).setOnClickListener(this);

        commentRecyclerView = findViewById(R.id.rv_comment);
        initCommentList();

        actionBarLayout = findViewById(R.id.layout);
        commentView = findViewById(R.id.tv_comment);
        commentView.setOnClickListener(this);
        likeView = findViewById(R.id.tv_like);
        likeView.setOnClickListener(this);
        collectView=findViewById(R.id.tv_collection);
        collectView.setOnClickListener(this);
        shareView=findViewById(R.id.tv_share);
        shareView.setOnClickListener(this);

        replyLayout = findViewById(R.id.ll_reply);
        replyEdit = findViewById(R.id.et_reply);
        // On each edit, typed emoticon codes in the changed range are turned into images, then the
        // text is capped at 500 characters by deleting backwards from the cursor.
        replyEdit.addTextChangedListener(new TextWatcher() {

            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The start and length of the change are kept so afterTextChanged limits emoticon
                // replacement to the inserted text.
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                MoonUtil.replaceEmoticons(context, editable, start, count);

                int editStart = replyEdit.getSelectionEnd();
                // The watcher is detached while it edits, otherwise each delete would call
                // afterTextChanged again.
                replyEdit.removeTextChangedListener(this);
                // Example: pasting up to 503 characters with the cursor at the end deletes the
                // characters at 502, 501 and 500 and leaves the cursor at 500; with the cursor at
                // 0 nothing is deleted, because the loop stops there too.
                while (editable.toString().length() > 500 && editStart > 0) {
                    editable.delete(editStart - 1,
                            editStart);
                    editStart--;
                }
                replyEdit.setSelection(editStart);
                replyEdit.addTextChangedListener(this);
            }
        });
        emojiButton=findViewById(R.id.iv_emoji);
        emojiButton.setOnClickListener(this);
        sendView = findViewById(R.id.tv_send);
        sendView.setOnClickListener(this);

        emoticonPickerView=findViewById(R.id.emoticon_picker_view);

        ptrFrameLayout = findViewById(R.id.ptr_frame_layout);
        RefreshHeader header = new RefreshHeader(context);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Load-more is switched off for the refresh; the first page comes back with
                // refresh true, which replaces the list and re-checks load-more.
                commentAdapter.setEnableLoadMore(false);
                getMvpPresenter().loadDynamic(dynamicId);
                getMvpPresenter().loadComments(dynamicId, true, false);
            }
        });
    }

    private void initCommentList() {
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        commentAdapter = new CommentAdapter(R.layout.item_comment);
        // Keeps the header shown while the empty view is displayed, so the post stays on screen
        // when there are no comments.
        commentAdapter.setHeaderAndEmpty(true);
        initHeaderView();
        commentAdapter.setHeaderView(headerView);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                commentRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 1 s after the list reaches its end. A last page of fewer than five
                        // comments means there are no more pages and load-more ends; otherwise the
                        // next page is requested with refresh false, and showCommentInfo appends
                        // it.
                        if (comments == null || comments.size() >= 5) {
                            if (!commentsEnded) {
                                getMvpPresenter().loadComments(dynamicId, false, false);
                                commentAdapter.loadMoreComplete();
                            } else {
                                commentsEnded = true;
                                commentAdapter.loadMoreFail();
                            }
                        } else {
                            commentAdapter.loadMoreEnd();
                        }
                    }
                }, 1000);
            }
        }, commentRecyclerView);
        commentAdapter.setOnItemClickListener(this::onCommentClick);
        commentAdapter.setOnItemChildClickListener(this::onCommentChildClick);
        commentAdapter.setOnItemChildLongClickListener(this::onCommentLongClick);
        commentRecyclerView.setAdapter(commentAdapter);

        commentAdapter.setReplyListener(new CommentAdapter.ReplyListener() {

            //二级评论点击事件
            @Override
            public void onReplyChildClick(View view, int parentPosition, int childPosition) {
                // parentPosition is a data index in the comment list and childPosition an index in
                // that comment's children.
                replyTarget = commentAdapter.getData().get(parentPosition).getChildren().get(childPosition);
                if (view.getId() == R.id.item_reply_constraintlayout) {
                    // Tapping someone else's reply opens the reply box for it with replyType 2 and
                    // the parent's index; tapping one's own reply opens the delete menu instead.
                    if (replyTarget.getFromUid() != UserSession.getInstance().getUser().getUid()) {
                        replyType = 2;
                        replyPosition = parentPosition;
                        actionBarLayout.setVisibility(View.GONE);
                        replyLayout.setVisibility(View.VISIBLE);
                        String fromCommunityNick = replyTarget.getCommunityFromNick();
                        replyEdit.setHint(String.format(getString(R.string.reply_someone), fromCommunityNick));
                        replyEdit.requestFocus();
                        showIME(replyEdit);
                    } else {
                        actionPending = true;
                        actionType = 2;
                        // The reply author's uid goes in as toUid, which showReplyPopup compares
                        // with the current user to choose delete or report.
                        showReplyPopup(view, replyTarget.getFromUid(), replyTarget.getDynamicId(), replyTarget.getId(), parentPosition, childPosition);
                    }
                } else if (view.getId() == R.id.iv_delete_or_report) {
                    actionPending = true;
                    actionType = 2;

                    // The reply's author is passed as fromUid; showCommentPopup offers delete when
                    // that is the current user and report otherwise.
                    showCommentPopup(view, replyTarget.getToUid(), replyTarget.getFromUid(), replyTarget.getDynamicId(), replyTarget.getId(), parentPosition, childPosition);
                }else if(view.getId()==R.id.tv_from_nick){
                    new LikeCheckFragment().checkLikeAndOpenHomePage(context,replyTarget.getFromUid());
                }else if (view.getId() == R.id.tv_translate) {
                    umAnalyticsEvent("Mtranslate_button");
                    // With no stored translation the presenter is asked with type 2 and answers in
                    // showResult; with one, content and translation are swapped locally and the
                    // flag flipped, with no request.
                    if (TextUtils.isEmpty(replyTarget.getTranslate())) {
                        getMvpPresenter().translateDynamic(replyTarget.getContent(), AppUtils.getLanguage(), 2, childPosition, parentPosition);
                    } else {
                        String temp = replyTarget.getContent();
                        replyTarget.setContent(replyTarget.getTranslate());
                        replyTarget.setTranslate(temp);
                        replyTarget.setTranslate(!replyTarget.isTranslate());
                        commentAdapter.refreshReplies(parentPosition, childPosition);
                    }
                }
            }

            //加载更多二级评论
            @Override
            public void onLoadMoreReplies(long dynamicId, long commentId, long createTime, long replyId, int position) {
                // With a createTime the next replies are loaded in place and arrive in
                // showMoreReplies for this position.
                if (createTime != 0) {
                    getMvpPresenter().loadMoreReplies(dynamicId, commentId, createTime, replyId, position);
                } else {
                    // No reply of this comment is shown yet: its thread opens on its own screen,
                    // which returns the reply count (request 15).
                    parentPosition = position;
                    // parentPosition, set just above, is read in onActivityResult to write the
                    // returned count back to this comment.
                    startActivityForResult(new Intent(context, CommentDetailsActivity.class)
                            .putExtra("dynamicId", dynamicId)
                            .putExtra("commentId", commentId), 15);
                }
            }
        });
    }

    //一级评论点击事件
    private void onCommentClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a comment row opens the reply box for it: replyType 1, with replyPosition as its
        // data index, which the send button uses to look up the comment's uid and id.
        replyType = 1;
        replyPosition = position;
        actionBarLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.VISIBLE);
        CommentInfo.ListBean commentInfo = commentAdapter.getData().get(position);
        replyEdit.setHint(String.format(getString(R.string.reply_someone), commentInfo.getCommunityNick()));
        replyEdit.requestFocus();
        showIME(replyEdit);
    }

    //一级评论子控件点击事件
    private void onCommentChildClick(BaseQuickAdapter adapter, View view, int position) {
        CommentInfo.ListBean comment = commentAdapter.getData().get(position);
        // Recorded before the branch because showCounts removes the comment at this field, not at
        // the position the presenter passes back.
        parentPosition = position;
        if (view.getId() == R.id.iv_head_portrait || view.getId() == R.id.tv_nick) {
            new LikeCheckFragment().checkLikeAndOpenHomePage(context,comment.getUid());
        } else if (view.getId() == R.id.iv_more) {
            actionPending = true;
            actionType = 1;
            // For a top-level comment the child position is 0; the menu offers delete when the
            // comment's uid is the current user.
            showCommentPopup(view, comment.getToUid(), comment.getUid(), comment.getDynamicId(), comment.getId(), position, 0);
        } else if (view.getId() == R.id.tv_translate) {//如果点击的是翻译
            umAnalyticsEvent("Mtranslate_button");
            // Same rule as for replies: type 1 asks the presenter, otherwise the stored
            // translation is swapped in locally.
            if (TextUtils.isEmpty(comment.getTranslate())) {
                getMvpPresenter().translateDynamic(comment.getContent(), AppUtils.getLanguage(), 1, position, 0);
            } else {
                String temp = comment.getContent();
                comment.setContent(comment.getTranslate());
                comment.setTranslate(temp);
                comment.setTranslate(!comment.isTranslate());
                //刷新item
                commentAdapter.notifyItemChanged(position + 1);
            }
        }else if (view.getId() == R.id.tv_comment) {//如果点击的是一级评论回复按钮
            replyType = 1;
            replyPosition = position;
            actionBarLayout.setVisibility(View.GONE);
            replyLayout.setVisibility(View.VISIBLE);
            replyEdit.setHint(String.format(getString(R.string.reply_someone), comment.getCommunityNick()));
            replyEdit.requestFocus();
            showIME(replyEdit);
        } else if (view.getId() == R.id.tv_comment_like) {//如果点击的是点赞按钮
            // Sends the opposite of the current like state; showCount flips the local flag and
            // count when the presenter confirms.
            getMvpPresenter().toggleCommentLike(!comment.isLike(),comment.getId(), comment.getDynamicId(), position);
        }
    }

    /**
     * A long press offers copying the comment's text; returning true consumes the press so the
     * row's click does not fire too.
     */
    private boolean onCommentLongClick(BaseQuickAdapter adapter, View view, int position) {
        CommentInfo.ListBean commentInfo = commentAdapter.getData().get(position);
        showCopyPopup(view, commentInfo);
        return true;
    }

    private void initHeaderView() {
        // Inflated with the list as parent for its layout params but not attached; the adapter
        // adds it as the header.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_dynamic_detail, commentRecyclerView, false);
        headImage = headerView.findViewById(R.id.iv_head_portrait);
        headImage.setOnClickListener(this);
        nickView = headerView.findViewById(R.id.tv_nick);
        fansCountView=headerView.findViewById(R.id.tv_fans_count);
        browseCountHeadView=headerView.findViewById(R.id.tv_browse_count);
        worksIdView=headerView.findViewById(R.id.tv_works_id);
        officialView=headerView.findViewById(R.id.tv_official);
        timeView = headerView.findViewById(R.id.tv_time);
        contentTextView = headerView.findViewById(R.id.etv_content);
        atlasTitleView =headerView.findViewById(R.id.atlas_title_tv);
        translateView = headerView.findViewById(R.id.tv_translate);
        translateView.setOnClickListener(this);
        translateContentView = headerView.findViewById(R.id.etv_translate_content);
        voiceLayout = headerView.findViewById(R.id.ll_voice);
        playVoiceButton = headerView.findViewById(R.id.iv_play_voice);
        playVoiceButton.setOnClickListener(this);
        playingVoiceView = headerView.findViewById(R.id.iv_playing_voice);
        voiceDurationView = headerView.findViewById(R.id.tv_voice_duration);
        videoLayout = headerView.findViewById(R.id.fl_video);
        videoCoverView = headerView.findViewById(R.id.iv_video_cover);
        playVideoButton = headerView.findViewById(R.id.iv_play_video);
        playVideoButton.setOnClickListener(this);
        imageRecyclerView = headerView.findViewById(R.id.rv_image);
        commentCountView = headerView.findViewById(R.id.tv_comment_count);

        topicLayout=headerView.findViewById(R.id.dynamic_detail_topic_fl);
        reproducedAuthorityView=headerView.findViewById(R.id.dynamic_detail_reproduced_authority_tv);
        reproducedSourceView=headerView.findViewById(R.id.dynamic_detail_reproduced_source_tv);
        contentWebView= headerView.findViewById(R.id.works_content_webview);
        followView= headerView.findViewById(R.id.tv_dynamic_detail_follow);
        followView.setOnClickListener(this);
        // Only the source line takes long presses, and onLongClick relies on that.
        reproducedSourceView.setOnLongClickListener(this);

        userCommendLayout=headerView.findViewById(R.id.ll_user_commond_update);
        userCommendHideView=headerView.findViewById(R.id.iv_user_commond_hide);
        userCommendHideView.setOnClickListener(this);
        userCommendUpdateView=headerView.findViewById(R.id.tv_user_commond_update);
        userCommendUpdateView.setOnClickListener(this);
        followGrid = headerView.findViewById(R.id.gv_follow_recommendations);
        followAdapter = new FollowRecommendationsAdapter(this);
        followGrid.setAdapter(followAdapter);
        // Tapping a recommended user opens their home page for a result; followPosition remembers
        // the slot so a follow made there can replace that user.
        followGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(followAdapter!=null){
                    followPosition=position;
                    UserCommendBean userCommendBean=followAdapter.getUsers().get(position);
                    long uid =userCommendBean.getUid();
                    new LikeCheckFragment().checkLikeAndOpenHomePageForResult(DynamicDetailsActivity.this,uid);
                }
            }
        });
        // Follow requests from the grid come back in showPosition with the same position.
        followAdapter.setListener(new FollowRecommendationsAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(long uid,int position) {
                getMvpPresenter().followRecommended(uid,position,true);
            }
        });
        //相关推荐
        relevantMoreView=headerView.findViewById(R.id.tv_relevant_recommendations_more);
        relevantMoreView.setOnClickListener(this);
        relevantLayout=headerView.findViewById(R.id.ll_relevant_recommendations);
        relevantRecyclerView=headerView.findViewById(R.id.rv_relevant_recommendations);
        relevantRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        relevantAdapter =new DynamicRelevantRecommendationsAdapter(R.layout.item_dynamic_relevant_recommendations,relevantList);
        relevantRecyclerView.setAdapter(relevantAdapter);
        // Opens the tapped work in a new details screen, passing its view count as the override.
        relevantAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkRecommendBean work=relevantAdapter.getData().get(position);
                DynamicDetailsActivity.startWithCount(DynamicDetailsActivity.this,work.getId(),work.getType(),false,work.getViewCount());
            }
        });
    }

    /**
     * Fills the header from a loaded post and stores it as dynamicInfo, which onClick and most
     * later callbacks read. It runs on the first load and again on each pull-to-refresh.
     */
    @Override
    public void showDynamic(DynamicInfo dynamicInfo) {
        headerView.setVisibility(View.VISIBLE);
        this.dynamicInfo = dynamicInfo;
        ImageLoader.loadGenderAvatar(context, dynamicInfo.getAvatar(), headImage,dynamicInfo.getGender());
        nickView.setText(dynamicInfo.getNick());

        // The official label shows only for users FormatUtils marks as special.
        boolean isSpecial= FormatUtils.isSpecialUser(dynamicInfo.getUid());
        if(isSpecial){
            officialView.setVisibility(View.VISIBLE);
        }else{
            officialView.setVisibility(View.GONE);
        }
        fansCountView.setText(String.format("%s粉丝", FormatUtils.formatCountWan(dynamicInfo.getFansNum())));
        // Works (businessType 2) show view count and work id; the view count comes from the launch
        // extra unless that is -1.
        if(dynamicInfo.getBusinessType()== 2){
            browseCountHeadView.setVisibility(View.VISIBLE);
            browseCountHeadView.setText(FormatUtils.formatCountWan(countOverride==-1?dynamicInfo.getViewCount():countOverride));

            worksIdView.setVisibility(View.VISIBLE);
            worksIdView.setText(dynamicInfo.getWorkId());
        }else{
            browseCountHeadView.setVisibility(View.GONE);
            worksIdView.setVisibility(View.GONE);
        }
        timeView.setText(dynamicInfo.getPublishTime());
        // setColoredTitle sets the text again as prefix, space and title, so the plain setText
        // before it is replaced at once.
        if(!TextUtils.isEmpty(dynamicInfo.getTitle())){
            atlasTitleView.setVisibility(View.VISIBLE);
            atlasTitleView.setText(dynamicInfo.getTitle());
            setColoredTitle(atlasTitleView,dynamicInfo.getTitle(),"");
        }else{
            atlasTitleView.setVisibility(View.GONE);
        }


        DynamicInfo.DynamicLotteryVoBean dlv= dynamicInfo.getDynamicLotteryVo();
        // The text falls back to the summary when the content is empty; a lottery post also gets a
        // gift icon whose tap opens the lottery page.
        if(dlv==null){
            contentTextView.setText(TextUtils.isEmpty(dynamicInfo.getContent())?dynamicInfo.getSummary():dynamicInfo.getContent());
        }else{
            contentTextView.setTextWithIcon(TextUtils.isEmpty(dynamicInfo.getContent())?dynamicInfo.getSummary():dynamicInfo.getContent(),R.drawable.ic_gift_dynamic,v->onLotteryClick(dlv,v));
        }



        // The media section follows the launch type, not a field of the loaded post: 1 voice, 2
        // images, 3 video; any other value changes none of the three sections.
        switch (contentType) {
            case 1:
                voiceLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                imageRecyclerView.setVisibility(View.GONE);
                // The duration is the length in seconds with an S suffix, e.g. 15 gives '15S'; the
                // voice countdown rewrites it while playing.
                voiceDurationView.setText(String.format("%sS", dynamicInfo.getVoiceLength()));
                break;
            case 2:
                voiceLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                imageRecyclerView.setVisibility(View.VISIBLE);
                bindImages(dynamicInfo.getImageUrl());
                break;
            case 3:
                voiceLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                imageRecyclerView.setVisibility(View.GONE);
                loadCoverSize(dynamicInfo.getCover());
                break;
        }

        // Work type then overrides parts of that layout: 1 swaps the text for the web article, 2
        // shows the summary and an atlas image list with no margins.
        workType=dynamicInfo.getWorkType();
        switch (workType){
            case 1:
                mTitleBar.setTitle("文章详情");
                contentTextView.setVisibility(View.GONE);
                contentWebView.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(dynamicInfo.getReproducedSource())){
                    reproducedSourceView.setVisibility(View.VISIBLE);
                    reproducedSourceView.setText("转自:"+dynamicInfo.getReproducedSource());
                }else{
                    // With no source named, the authority line shows only for a non-zero
                    // reproducedAuthority.
                    reproducedAuthorityView.setVisibility(dynamicInfo.getReproducedAuthority()==0?View.GONE:View.VISIBLE);
                }

                loadArticleHtml(dynamicInfo.getWorksContent());
                break;
            case 2:
                mTitleBar.setTitle("图集详情");
                contentTextView.setText(dynamicInfo.getSummary());
                if(!TextUtils.isEmpty(dynamicInfo.getReproducedSource())){
                    reproducedSourceView.setVisibility(View.VISIBLE);
                    reproducedSourceView.setText("转自:"+dynamicInfo.getReproducedSource());
                }else{
                    reproducedAuthorityView.setVisibility(dynamicInfo.getReproducedAuthority()==0?View.GONE:View.VISIBLE);
                }

                // Params without margins are wrapped in MarginLayoutParams first so setMargins can
                // clear them.
                ViewGroup.LayoutParams params=imageRecyclerView.getLayoutParams();
                ViewGroup.MarginLayoutParams marginParams;
                if(params instanceof ViewGroup.MarginLayoutParams){
                    marginParams= (ViewGroup.MarginLayoutParams) params;
                }else{
                    marginParams= new ViewGroup.MarginLayoutParams(params);
                }
                marginParams.setMargins(0,0,0,0);
                imageRecyclerView.setLayoutParams(marginParams);
                imageRecyclerView.setVisibility(View.VISIBLE);
                // This replaces whatever adapter the content-type switch may have set on the same
                // list.
                bindWorkTypeImages(dynamicInfo.getImageUrl());
                break;
        }




        followView.setText(dynamicInfo.isFollow()?"已关注":"+关注");
        followView.setSelected(dynamicInfo.isFollow());
        // Following the author with the preference on loads three recommended users (from 3),
        // answered in showUserRecommend.
        if(dynamicInfo.isFollow()&&PreferenceCache.isUserCommend()){
            getMvpPresenter().loadUserRecommends(dynamicInfo.getUid(),3,followUids);
        }


        // Like, collect and share counts of zero show as blank text rather than 0.
        likeView.setSelected(dynamicInfo.isLike());
        int likeCount= dynamicInfo.getLikeCount();
        likeView.setText(likeCount >0? FormatUtils.formatCount(likeCount)
                :"");


        collectView.setSelected(dynamicInfo.isCollect());
        int collectCount= dynamicInfo.getCollectCount();
        collectView.setText(collectCount > 0?FormatUtils.formatCount(collectCount)
                :"");

        int shareCount= dynamicInfo.getShareCount();
        shareView.setText(shareCount>0?FormatUtils.formatCount(shareCount):"");

       DynamicInfo.MoxiChannel moxiChannel = dynamicInfo.getMoxiChannel();
        // Without a channel the method ends here and the tag row is not rebuilt.
        if (moxiChannel == null) return;
        // The channel becomes a tag entry and is put first, so index 0 always means the channel in
        // the loop and click handler below.
        List<DynamicInfo.MoxiTags> tlist = dynamicInfo.getMoxiTags() == null ? new ArrayList<>() : dynamicInfo.getMoxiTags();
        DynamicInfo.MoxiTags moxiChannelInfo = new DynamicInfo.MoxiTags();
        moxiChannelInfo.setId(moxiChannel.getId());
        moxiChannelInfo.setTagName(moxiChannel.getChannelName());
        moxiChannelInfo.setDynamicNumber(moxiChannel.getDynamicNumber());
        tlist.add(0, moxiChannelInfo);
        int dp5= DensityUtils.dpToPx(context, 5);
        int dp10 =DensityUtils.dpToPx(context, 10);
        LinearLayout.LayoutParams mTagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTagParams.setMargins(dp10, dp5, dp10, dp5);
        if (topicLayout != null) {
            topicLayout.removeAllViews();
        }
        if (tlist.size() > 0) {
            int size = tlist.size();
            for (int i = 0; i < size; i++) {
                TextView textView = new TextView(this);
                int resId = (i == 0) ? R.drawable.ic_channel_blue_dynamic : R.drawable.ic_tag_dynamic;
                textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                textView.setCompoundDrawablePadding(dp5);
                textView.setText(tlist.get(i).getTagName());
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(dp10, dp5, dp10, dp5);
                textView.setLayoutParams(mTagParams);
                textView.setTextColor(getResources().getColor(R.color.color_secondary));
                textView.setTextSize(13);
                textView.setBackgroundResource(R.drawable.bg_f2f8ff_5dp);
                topicLayout.addView(textView);
                // Copied to a final local for the listener. Index 0 opens the channel with type 1
                // and logs the channel event; any other index opens its tag with type 2 and logs
                // the tag event.
                int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag=finalI == 0 ? "Mchannel_button":"Mtag_button";
                        String name=(tlist.get(finalI)).getTagName();
                        MobclickAgent.onEvent(DynamicDetailsActivity.this,tag,name);
                        ChannelActivity.start(context,(tlist.get(finalI)).getId(),finalI == 0 ? 1 : 2);
                    }
                });
            }
        }
    }
    /**
     * Logs the lottery tap and opens the lottery's page URL in the in-app web view.
     */
    private void onLotteryClick(DynamicInfo.DynamicLotteryVoBean dynamicLotteryVoBean,View view){
        umAnalyticsEvent("Mlottery_button");
        CommonWebViewActivity.start(context,dynamicLotteryVoBean.getShowUrl());
    }
    /**
     * Called for each comment page and for count-only refreshes. Counts always update; with
     * replyOperation true the list is left alone, so local edits such as removed rows stay on
     * screen while the total is refreshed.
     */
    @Override
    public void showCommentInfo(CommentInfo commentInfo, boolean refresh, boolean replyOperation) {
        this.commentInfo = commentInfo;

        int commentCount = commentInfo.getCount();
        commentCountView.setText(String.format(getString(R.string.dynamic_comment_num), commentCount));
        commentView.setText(commentCount>0? FormatUtils.formatCount(commentCount):"");

        if (!replyOperation) {
            List<CommentInfo.ListBean> list = commentInfo.getList();
            if (list != null) {
                // Only the latest page is kept in comments; refresh ends pull-to-refresh and
                // replaces the adapter data, otherwise the page is appended.
                comments = list;
                if (refresh) {
                    ptrFrameLayout.refreshComplete();
                    commentAdapter.setNewData(list);
                    commentAdapter.disableLoadMoreIfNotFullPage(commentRecyclerView);
                } else {
                    commentAdapter.addData(list);
                }
            }
        }
        // With no data, an empty view fills the space below the header, but never less than 200
        // dp. Example at 3 px per dp: screen 2000, title 150, header 1500 and 50 dp (150) leave
        // 200 px, under 600, so the height is 600.
        if (commentAdapter.getData().isEmpty()) {
            View emptyView = getLayoutInflater().inflate(R.layout.dynamic_details_emtry_view, commentRecyclerView, false);
            ViewGroup.LayoutParams params = emptyView.getLayoutParams();
            int height = DensityUtils.getScreenHeight(context) - mTitleBar.getHeight() - headerView.getHeight() - DensityUtils.dpToPx(context, 50);
            params.height = height < DensityUtils.dpToPx(context, 200) ? DensityUtils.dpToPx(context, 200) : height;
            ((ImageView) emptyView.findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_message_empty);
            ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(R.string.no_comment);
            commentAdapter.setEmptyView(emptyView);
        }
    }

    /**
     * After a top-level comment is posted the whole list reloads from the first page, then the
     * reply box is cleared and closed.
     */
    @Override
    public void showComment(CommentInfo.ListBean comment) {
        //发评论
        getMvpPresenter().loadComments(dynamicId, true, false);
        replyEdit.setText(null);
        hideIME(replyEdit);
        actionBarLayout.setVisibility(View.VISIBLE);
        emoticonPickerView.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
    }

    /**
     * Moves the stored total by one and rewrites both count views; it does nothing until the first
     * page has set commentInfo. Example: 9 with add true becomes 10.
     */
    private void updateCommentCount(boolean add) {
        if (commentInfo != null) {
            int commentCount;
            if (add) {
                commentCount = commentInfo.getCount() + 1;
            } else {
                commentCount = commentInfo.getCount() - 1;
            }
            commentInfo.setCount(commentCount);
            commentCountView.setText(String.format(getString(R.string.dynamic_comment_num), commentCount));
            commentView.setText(commentCount >0?FormatUtils.formatCount(commentCount):"");
        }
    }

    /**
     * Handles a posted reply to the comment at data index position, which is the replyPosition
     * sent with it.
     */
    @Override
    public void showCommentAt(CommentInfo.ListBean list, int position) {
        replyEdit.setText(null);
        hideIME(replyEdit);
        actionBarLayout.setVisibility(View.VISIBLE);
        emoticonPickerView.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);

        CommentInfo.ListBean item = commentAdapter.getData().get(position);
        if (item != null) {
            // The reply is appended locally only when every reply is already listed (children size
            // equals the old count); otherwise only the count changes and the reply is reached by
            // loading more. Example: 2 shown of 2 appends it; 2 shown of 5 only sets the returned
            // count.
            if (item.getChildren().size() == item.getReplyCount()) {
                CommentInfo.ChildrenBean child = new CommentInfo.ChildrenBean();
                child.setCommunityFromNick(list.getCommunityNick());
                child.setCommunityToNick(list.getToCommunityNick());
                child.setContent(list.getContent());
                child.setPublishTime(list.getPublishTime());
                child.setFromUid(list.getUid());
                child.setToUid(list.getToUid());
                child.setId(list.getId());
                child.setParentId(list.getParentId());
                child.setUploadFlag(list.getUploadFlag());
                child.setDynamicId(list.getDynamicId());
                child.setCreateTime(list.getCreateTime());
                child.setOwner(list.isOwner());
                item.getChildren().add(child);
            }
            item.setReplyCount(list.getReplyCount());
            commentAdapter.notifyItemChanged(position + 1);
            commentRecyclerView.setHasFixedSize(true);
            updateCommentCount(true);
        }
    }

    /**
     * Runs after a delete; actionType, set when the menu opened, tells whether a top-level comment
     * or a reply was deleted.
     */
    @Override
    public void showCounts(int parentPosition, int childPosition) {
        toast(R.string.deleted);
        if (actionType == 1) {//如果是删除一级评论
            // A top-level deletion removes the index stored in the field, recorded when the
            // comment's menu was tapped.
            commentAdapter.getData().remove(this.parentPosition);
            commentAdapter.notifyDataSetChanged();
        } else if (actionType == 2) {//如果是删除二级评论条目
            // A reply deletion lowers the parent's reply count by one and removes the child at
            // childPosition.
            commentAdapter.getData().get(parentPosition).setReplyCount(commentAdapter.getData().get(parentPosition).getReplyCount() - 1);
            commentAdapter.getData().get(parentPosition).getChildren().remove(childPosition);
            commentAdapter.notifyDataSetChanged();
        }
        // An empty list is fully reloaded so the empty view appears; otherwise only the counts are
        // refreshed, keeping the local removal.
        if (commentAdapter.getData().isEmpty()) {
            getMvpPresenter().loadComments(dynamicId, true, false);
        } else {
            getMvpPresenter().loadComments(dynamicId, true, true);
        }
    }

    /**
     * type 0 is the post, 1 a top-level comment, 2 a reply; position and parentPosition are the
     * indices sent with the request.
     */
    @Override
    public void showResult(String translateResult, int type, int position, int parentPosition) {
        // For the post, the translation is shown under the original and the button selected; an
        // empty result leaves the post unchanged.
        if (type == 0 && !TextUtils.isEmpty(translateResult)) {//动态翻译
            translateView.setSelected(true);
            translateContentView.setVisibility(View.VISIBLE);
            translateContentView.setText(translateResult);
        } else if (type == 1) {//一级评论翻译
            CommentInfo.ListBean item = commentAdapter.getData().get(position);
            // The original is saved in the translate field before content is replaced; an empty
            // result keeps the original. Example: 'hola' translated to 'hello' leaves content
            // 'hello', translate 'hola', flag on, and the next tap swaps them back with no
            // request.
            item.setTranslate(item.getContent());
            item.setContent(TextUtils.isEmpty(translateResult)?item.getContent():translateResult);
            item.setTranslate(!item.isTranslate());
            commentAdapter.notifyItemChanged(position + 1);
        } else if (type == 2) {//二级评论翻译
            CommentInfo.ChildrenBean item = commentAdapter.getData().get(parentPosition).getChildren().get(position);
            item.setTranslate(item.getContent());
            item.setContent(TextUtils.isEmpty(translateResult)?item.getContent():translateResult);
            item.setTranslate(!item.isTranslate());
            commentAdapter.refreshReplies(parentPosition, position);
        }
    }

    /**
     * A post that no longer exists closes the screen with the error's message; any other error
     * hides the header and shows a retry view whose tap calls onRetryClick.
     */
    @Override
    public void showError(Throwable throwable) {
        if (throwable instanceof DynamicNonExistentException) {
            toast(throwable.getMessage());
            finish();
        } else {
            headerView.setVisibility(View.GONE);
            setEmptyView(true, commentRecyclerView, commentAdapter, this::onRetryClick);
        }
    }

    private void onRetryClick(View v) {
        getMvpPresenter().loadDynamic(dynamicId);
        getMvpPresenter().loadComments(dynamicId, true, false);
    }

    /**
     * Sets the comment's reply count to the returned total, copies each returned reply into a
     * ChildrenBean, appends it to the comment's children and redraws that row.
     */
    @Override
    public void showMoreReplies(MoreReplyInfo replies, int position) {
        int replyCount = replies.getCount();
        CommentInfo.ListBean top = commentAdapter.getData().get(position);
        top.setReplyCount(replyCount);
        List<MoreReplyInfo.ListBean> list = replies.getList();
        if (list != null && list.size() > 0) {
            for (MoreReplyInfo.ListBean item : list) {
                CommentInfo.ChildrenBean reply = new CommentInfo.ChildrenBean();
                reply.setCommunityFromNick(item.getCommunityNick());
                reply.setCommunityToNick(item.getToCommunityNick());
                reply.setContent(item.getContent());
                reply.setPublishTime(item.getPublishTime());
                reply.setFromUid(item.getUid());
                reply.setToUid(item.getToUid());
                reply.setId(item.getId());
                reply.setParentId(item.getParentId());
                reply.setUploadFlag(item.getUploadFlag());
                reply.setDynamicId(item.getDynamicId());
                reply.setCreateTime(item.getCreateTime());
                reply.setOwner(item.isOwner());
                top.getChildren().add(reply);
            }
        }
        commentAdapter.notifyItemChanged(position + 1);
        commentRecyclerView.setHasFixedSize(true);
    }

    /**
     * Flips only the translated flag of a comment (type 1) or reply (type 2) and redraws it; the
     * content is not touched.
     */
    @Override
    public void showStats(int type, int position, int parentPosition) {
        if (type == 1) {
            CommentInfo.ListBean t = commentAdapter.getData().get(position);
            t.setTranslate(!t.isTranslate());
            commentAdapter.notifyItemChanged(position + 1);
        } else if (type == 2) {
            CommentInfo.ChildrenBean t = commentAdapter.getData().get(parentPosition).getChildren().get(position);
            t.setTranslate(!t.isTranslate());
            commentAdapter.refreshReplies(parentPosition, position);
        }
    }

    /**
     * Ends the screen with RESULT_OK and no data, unlike onBackPressed, which also returns counts
     * and the post.
     */
    @Override
    public void showEmpty() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Applies a confirmed follow state to the post and the button.
     */
    @Override
    public void showState(boolean followState) {
        if(followState){
            toast("关注成功");
        }
        dynamicInfo.setFollow(followState);
        followView.setSelected(dynamicInfo.isFollow());
        followView.setText(dynamicInfo.isFollow()?"已关注":"+关注");
        // Following with the panel hidden turns the recommend preference back on and loads three
        // users.
        if(followState&&userCommendLayout.getVisibility()!=View.VISIBLE){
            PreferenceCache.setUserCommend(true);
            getMvpPresenter().loadUserRecommends(dynamicInfo.getUid(),3,followUids);
        }
    }

    /**
     * Applies a confirmed like toggle: a liked comment loses one, an unliked one gains one, then
     * the flag flips. Example: liked with 4 becomes unliked with 3.
     */
    @Override
    public void showCount(int position) {
        if (commentAdapter != null) {
            CommentInfo.ListBean listBean = commentAdapter.getData().get(position);
            if (listBean.isLike()) {
                listBean.setLikeCount(listBean.getLikeCount() - 1);
            } else {
                listBean.setLikeCount(listBean.getLikeCount() + 1);
            }
            listBean.setLike(!listBean.isLike());
            commentAdapter.notifyItemChanged(position + 1);
        }
    }

    /**
     * Applies a pin toggle to the comment at position.
     */
    @Override
    public void showProgress(int position) {
        if (commentAdapter != null) {
            List<CommentInfo.ListBean> item = commentAdapter.getData();
            CommentInfo.ListBean listBean = commentAdapter.getData().get(position);
            // An unpinned comment becomes rank 1 and moves to index 0 without a reload; unpinning
            // a rank-1 comment reloads the first page instead, so the server's order comes back.
            if (listBean.getCommentRank() == 0) {
                listBean.setCommentRank(1);
                item.remove(position);
                item.add(0, listBean);
                commentAdapter.notifyDataSetChanged();
            } else if (listBean.getCommentRank() == 1) {
                getMvpPresenter().loadComments(dynamicId, true, false);
            }
        }
    }

    /**
     * An empty or null list leaves the related block hidden.
     */
    @Override
    public void showWorkRecommend(List<WorkRecommendBean> list) {
        if(list!=null&&list.size()>0){
            relevantLayout.setVisibility(View.VISIBLE);
            relevantList=list;
            relevantAdapter.setNewData(relevantList);
        }
    }

    /**
     * A recommended user was followed from the grid: they are removed from the adapter's list and
     * one replacement is requested (from 1).
     */
    @Override
    public void showPosition(int position) {
        toast("关注成功");
        followPosition=position;
        userCommends=followAdapter.getUsers();
        userCommends.remove(position);
        getMvpPresenter().loadUserRecommends(dynamicInfo.getUid(),1,followUids);
    }

    /**
     * from 3 replaces the whole panel; from 1 inserts the single replacement user at
     * followPosition in the list showPosition or onActivityResult just removed the followed user
     * from.
     */
    @Override
    public void showUserRecommend(List<UserCommendBean> list,int from) {
        if(followAdapter!=null){
            if(list!=null&&list.size()>0){
                userCommendLayout.setVisibility(View.VISIBLE);
                if(from==3){
                    followAdapter.setUsers(list);
                }else if(from==1){
                    userCommends.add(followPosition,list.get(0));
                    followAdapter.setUsers(userCommends);
                }
            }else{
                // No replacement and nobody left hides the panel; otherwise the grid is redrawn
                // with the shorter list.
                if(from==1&&userCommends!=null&&userCommends.size()==0){
                    userCommendLayout.setVisibility(View.GONE);
                }
                followAdapter.notifyDataSetChanged();
            }

            // Example: users 11, 22 and 33 give '11,22,33'; with no users the previous value is
            // kept.
            StringBuffer id = new StringBuffer();
            List<UserCommendBean> users=followAdapter.getUsers();
            int size;
            if (users != null && (size = users.size()) > 0) {
                for (int i = 0; i < size; i++) {
                    UserCommendBean user = users.get(i);
                    id.append(user.getUid()).append(",");
                }
                followUids = id.substring(0, id.length() - 1);
            }
        }
    }

    /**
     * '/DEL' acts as a backspace key press. Other keys replace the current selection; a missing
     * selection reads as -1 and is clamped to 0, so the emoticon goes at the start.
     */
    @Override
    public void onEmojiSelected(String key) {
        Editable mEditable = replyEdit.getText();
        if (key.equals("/DEL")) {
            replyEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = replyEdit.getSelectionStart();
            int end = replyEdit.getSelectionEnd();
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            mEditable.replace(start, end, key);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {

    }

    /**
     * 普通动态的图片列表
     */
        private void bindImages(List<String> images) {
        // 3 or 5 images form a horizontal row, 4 a two-column grid, and other counts up to three
        // columns: 1 gives 1, 2 gives 2, 6 or 9 give 3.
        int size = images.size();
        if (size == 3 || size == 5) {
            DynamicImageAdapter2 adapter2 = new DynamicImageAdapter2(images, this);
            imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // Each layout has its own adapter and preview callback; each opens the preview at the
            // tapped index, and the cast needs the image list to be an ArrayList at runtime.
            adapter2.setOnItemClickListener((view, position) -> previewImagesFromAdapter(images,view,position));
            imageRecyclerView.setAdapter(adapter2);
        } else if (size == 4) {
            imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            DynamicImageAdapter adapter = new DynamicImageAdapter(R.layout.item_dynamic_image, images);
            adapter.setOnItemClickListener((adapter1,view,position) -> previewImagesFromGrid(images,adapter1,view, position));
            imageRecyclerView.setAdapter(adapter);
        } else {
            imageRecyclerView.setLayoutManager(new GridLayoutManager(this, size > 2 ? 3 : size));
            DynamicImageAdapter adapter = new DynamicImageAdapter(R.layout.item_dynamic_image, images);
            adapter.setOnItemClickListener((adapter1,view,position) -> previewImages(images,adapter1,view,position));
            imageRecyclerView.setAdapter(adapter);
        }
    }

    private void previewImagesFromAdapter(List images,View view,int position){
        PreviewPhotoActivity.start(context, (ArrayList<String>) images,position);
    }


    private void previewImagesFromGrid(List images, BaseQuickAdapter adapter, View view, int position) {
        PreviewPhotoActivity.start(this, (ArrayList<String>) images, position);
    }
    private void previewImages(List images, BaseQuickAdapter adapter, View view, int position) {
        PreviewPhotoActivity.start(this, (ArrayList<String>) images, position);
    }

    /**
     * 图集样式
     */
    private void bindWorkTypeImages(List<String> images) {
        // Atlas images are stacked in one vertical column; auto-measure lets the list take the
        // height of all its items.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        imageRecyclerView.setLayoutManager(linearLayoutManager);
        DynamicImageWorkTypeAdapter adapter = new DynamicImageWorkTypeAdapter(R.layout.item_dynamic_worktype_image, images);
        imageRecyclerView.setAdapter(adapter);
    }


    /**
     * 按封面图尺寸设置视频封面大小：
     * 横图时宽高均为屏宽-40dp；否则宽为168dp，高为宽的1.5倍（获取尺寸失败时同样处理）
     */
    private void loadCoverSize(String cover) {
        // Stops early without a context. The cover URL's '?imageslim' is replaced with
        // '?imageInfo' and fetched; the JSON width and height choose the box, and every outcome is
        // posted through handler because the callbacks run off the main thread.
        if (context == null) return;
        // One placeholder background is chosen per call and used in every outcome.
        int backgroundIndex = new Random().nextInt(imageBackgrounds.length);
        try {
            ViewGroup.LayoutParams params = videoCoverView.getLayoutParams();
            String urlWidth = cover.replace("?imageslim", "?imageInfo");
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(urlWidth).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    int width = DensityUtils.dpToPx(DynamicDetailsActivity.this, 168.0f);
                    params.width = width;
                    // At 3 px per dp: width 504 px, height 504 / 2 × 3 = 756 px.
                    params.height = (int) ((float) width / 2.0f * 3.0f);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            videoCoverView.setLayoutParams(params);
                            ImageLoader.loadRoundedDefault(DynamicDetailsActivity.this, cover, videoCoverView, imageBackgrounds[backgroundIndex]);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String info = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            int w = jsonObject.optInt("width");
                            int h = jsonObject.optInt("height");
                            int width = 0;
                            int height = 0;
                            if (w > h) {
                                // Only a strictly wider image takes this branch; a square or
                                // missing size (0 and 0) gets the portrait box. Example at 1080 px
                                // wide and 3 px per dp: 1080 − 120 = 960, so 960 × 960.
                                width = DensityUtils.getScreenWidth(DynamicDetailsActivity.this) - DensityUtils.dpToPx(DynamicDetailsActivity.this, 40.0f);
                                height = width;
                            } else {
                                width = DensityUtils.dpToPx(DynamicDetailsActivity.this, 168.0f);
                                height = (int) ((float) width / 2.0f * 3.0f);
                            }
                            params.width = width;
                            params.height = height;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    videoCoverView.setLayoutParams(params);
                                    ImageLoader.loadRoundedDefault(DynamicDetailsActivity.this, cover, videoCoverView, imageBackgrounds[backgroundIndex]);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            int width = DensityUtils.dpToPx(DynamicDetailsActivity.this, 168.0f);
                            params.width = width;
                            params.height = (int) ((float) width / 2.0f * 3.0f);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    videoCoverView.setLayoutParams(params);
                                    ImageLoader.loadRoundedDefault(DynamicDetailsActivity.this, cover, videoCoverView, imageBackgrounds[backgroundIndex]);
                                }
                            });

                        }
                    } else {
                        // Non-success codes close the response and reuse onFailure, so they also
                        // get the 168 dp portrait box.
                        response.close();
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Post actions in the first block need dynamicInfo and do nothing before the post loads; the
     * second block (comment box, emoji, follow, related, recommendation panel) runs either way.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (dynamicInfo != null) {
            if (viewId == R.id.iv_head_portrait) {
                new LikeCheckFragment().checkLikeAndOpenHomePage(context,dynamicInfo.getUid());
            } else if (viewId == R.id.tv_translate) {
                umAnalyticsEvent("Mtranslate_button");
                // A hidden translation means none is shown: one is requested with type 0. A
                // visible one is hidden without a request. The text sent is the summary for
                // atlases, otherwise the content, falling back to the title when the content is
                // empty.
                if (translateContentView.getVisibility() == View.GONE) {
                    String content = dynamicInfo.getContent();
                    if(dynamicInfo.getWorkType()==2){
                        content=dynamicInfo.getSummary();
                    }else if(TextUtils.isEmpty(content)){
                        //作品无动态文本
                        content=dynamicInfo.getTitle();
                    }
                    getMvpPresenter().translateDynamic(content, AppUtils.getLanguage(), 0, 0, 0);
                } else {
                    translateView.setSelected(false);
                    translateContentView.setVisibility(View.GONE);
                }
            } else if (viewId == R.id.iv_play_voice) {
                toggleVoicePlayback();
            } else if (viewId == R.id.iv_play_video) {
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("videoUrl", dynamicInfo.getVideoUrl());
                startActivity(intent);
            } else if (viewId == R.id.tv_like) {
                umAnalyticsEvent("Mlike_button");
                // The flag and count change on screen first, then the new state is sent. Example:
                // unliked with 7 becomes liked with 8.
                dynamicInfo.setLike(!dynamicInfo.isLike());
                boolean temp = dynamicInfo.isLike();
                dynamicInfo.setLikeCount(temp ? dynamicInfo.getLikeCount() + 1 : dynamicInfo.getLikeCount() - 1);
                likeView.setText(dynamicInfo.getLikeCount() > 0 ?
                        FormatUtils.formatCount(dynamicInfo.getLikeCount()) : "");
                likeView.setSelected(temp);
                getMvpPresenter().setDynamicLiked(temp, dynamicInfo.getId());
            } else if (viewId == R.id.tv_send && !TextUtils.isEmpty(replyEdit.getText())
                    && !TextUtils.isEmpty(replyEdit.getText().toString().trim()) && !ClickUtils.isFastClick()) {
                // Reached only for non-blank text and a click that is not too fast. replyPosition
                // -1 posts a top-level comment; replyType 1 replies to the comment at
                // replyPosition; replyType 2 replies to replyTarget under its parent.
                if (replyPosition == -1) {
                    getMvpPresenter().postComment(dynamicInfo.getId(), replyEdit.getText().toString());
                } else if (replyType == 1) {
                    CommentInfo.ListBean c = commentAdapter.getData().get(replyPosition);
                    getMvpPresenter().replyToComment(dynamicInfo.getId(), c.getUid(), replyEdit.getText().toString(), c.getId(), replyPosition, 1);
                } else if (replyType == 2) {
                    getMvpPresenter().replyToComment(replyTarget.getDynamicId(), replyTarget.getFromUid(), replyEdit.getText().toString(), replyTarget.getParentId(), replyPosition, 0);
                }
            } else if (viewId == R.id.tv_chat) {
                NimUIKit.startP2PSession(context, String.valueOf(dynamicInfo.getUid()));
            } else if (viewId == R.id.iv_more) {
                // Post menu: commentId 0 marks the post itself, so a report goes out as type 1 and
                // delete calls deleteDynamic.
                reportPending = true;
                actionType = 3;
                showCommentPopup(view, dynamicInfo.getUid(), dynamicInfo.getUid(), dynamicInfo.getId(), 0, 0, 0);
            } else if (viewId == R.id.tv_collection) {
                umAnalyticsEvent("Mcollect_button");
                // Collect works like like: the flag and count change on screen first, then the new
                // state is sent through the presenter.
                dynamicInfo.setCollect(!dynamicInfo.isCollect());
                boolean temp = dynamicInfo.isCollect();
                dynamicInfo.setCollectCount(temp ? dynamicInfo.getCollectCount() + 1 : dynamicInfo.getCollectCount() - 1);
                collectView.setText(dynamicInfo.getCollectCount()>0?FormatUtils.formatCount(dynamicInfo.getCollectCount()):"");
                collectView.setSelected(temp);
                getMvpPresenter().setCommentLiked(dynamicInfo.getId(), dynamicInfo.getUid(), temp);
            } else if (viewId == R.id.tv_share) {

                int status= dynamicInfo.getStatus();
                // Status 0 and status 4 block sharing with a toast.
                if(status==0){
                    toast("正在审核中...");
                    return;
                }else if(status==4){
                    toast("审核失败，无法分享");
                    return;
                }

                umAnalyticsEvent("Mshare_button");
                String title="";
                // The share text is the content, else the title, cut to 10 characters plus '...'.
                // Example: 14 characters give the first 10 and '...'.
                if(!TextUtils.isEmpty(dynamicInfo.getContent())){
                    title=dynamicInfo.getContent();
                    if(title.length()>10){
                        title=title.substring(0,10)+"...";
                    }
                }else if(!TextUtils.isEmpty(dynamicInfo.getTitle())){
                    title=dynamicInfo.getTitle();
                    if(title.length()>10){
                        title=title.substring(0,10)+"...";
                    }
                }


                InitAfterLoginInfo initInfo = UserSession.getInstance().getUser().getInitAfterLoginInfo();
                if (initInfo != null) {
                    String shareImg="";
                    // Atlases share the cover only when it contains 'http', else their first
                    // image; other posts share the cover as it is.
                    if(workType==2){
                        if(!TextUtils.isEmpty(dynamicInfo.getCover())&&dynamicInfo.getCover().contains("http")){
                            shareImg=dynamicInfo.getCover();
                        }else{
                            if(dynamicInfo.getImageUrl()!=null&&dynamicInfo.getImageUrl().size()>0){
                                shareImg=dynamicInfo.getImageUrl().get(0);
                            }
                        }
                    }else{
                        shareImg=dynamicInfo.getCover();
                    }
                    // The header reads 动态 for businessType 1 and 作品 otherwise. The share is posted
                    // on the bus; the count here rises only when a NumberEvent with value 0
                    // arrives.
                    ShareInfo shareInfo = new ShareInfo("分享"+dynamicInfo.getNick()+"的"+(dynamicInfo.getBusinessType()== 1?"动态":"作品"),
                            title,
                            initInfo.getHomeShareUrl() + "/modules/work-details/index.html?id="
                                    + dynamicInfo.getId() + "&shareUid=" + UserSession.getInstance().getUid() + "&shareDynamicId=" + dynamicInfo.getId(),
                            shareImg,contentType,workType);
                    ShareEvent event = new ShareEvent(shareInfo,dynamicInfo.getId());
                    RxBus.getInstance().post(event);
                }
            }
        }
        // Opens the reply box for a top-level comment by clearing replyPosition.
        if (viewId == R.id.tv_comment) {
            umAnalyticsEvent("Mcomment_button");
            replyPosition = -1;
            actionBarLayout.setVisibility(View.GONE);
            replyLayout.setVisibility(View.VISIBLE);
            replyEdit.requestFocus();
            replyEdit.setHint(R.string.say_something);
            showIME(replyEdit);
        }else if(viewId==R.id.iv_emoji){
            // The picker is shown only after the keyboard has had 200 ms to close.
            hideIME(replyEdit);
            emoticonPickerView.postDelayed(()->{
                showEmoticonPicker();
            },200);
        }else if(viewId==R.id.tv_dynamic_detail_follow){
            umAnalyticsEvent("Mfollow_button");
            // A user cannot follow themselves; the toast ends the tap.
            if(UserSession.getInstance().getUid()==dynamicInfo.getUid()){
                toast("不能关注自己哦～");
                return;
            }
            // Unfollowing asks for confirmation first; following is sent at once.
            if(dynamicInfo.isFollow()){
                CommonConfirmDialog.newInstance(null,"确定不再关注","取消","确定 ")
                        .setListener(new CommonConfirmDialog.ConfirmListener() {
                            @Override
                            public void onSure() {
                                getMvpPresenter().follow(dynamicInfo.getUid(),!dynamicInfo.isFollow());
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show(this,null);
            }else{
                getMvpPresenter().follow(dynamicInfo.getUid(),!dynamicInfo.isFollow());
            }
        }else if(viewId==R.id.tv_relevant_recommendations_more){
            startActivity(new Intent(this,RelevantRecommendationsActivity.class)
                    .putExtra("workType",workType)
                    .putExtra("dynamicId",dynamicId));

        }else if(viewId==R.id.tv_user_commond_update){
            getMvpPresenter().loadUserRecommends(dynamicInfo.getUid(),3,followUids);
        }else if(viewId==R.id.iv_user_commond_hide){
            // The preference keeps the panel from loading again on the next showDynamic.
            PreferenceCache.setUserCommend(false);
            userCommendLayout.setVisibility(View.GONE);
        }
    }

    private void showEmoticonPicker() {
        emoticonPickerView.setVisibility(View.VISIBLE);
        emoticonPickerView.show(this);
    }


    /**
     * A playing clip is stopped. Otherwise the URL is set, the clip starts once prepared, and a
     * one-second countdown runs beside it.
     */
    private void toggleVoicePlayback() {
        if (mediaPlayer.isPlaying()) {
            stopVoicePlayback();
        } else {
            playVoiceButton.setImageResource(R.drawable.ic_pause_voice_dynamic);
            ImageLoader.loadResourceImage(context,R.drawable.play_voice,playingVoiceView);
            try {
                mediaPlayer.setDataSource(dynamicInfo.getVoiceUrl());
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(mp -> {
                    mp.start();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            int voiceLength = dynamicInfo.getVoiceLength();
            // interval emits 0, 1, 2 and so on from the start, and take(voiceLength + 1) with the
            // map gives a countdown. Example: 5 shows 5, 4, 3, 2, 1, 0 over five seconds, then
            // completion resets the player and labels.
            timerDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .take(voiceLength + 1)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map((Function<Long, Integer>) aLong -> voiceLength - aLong.intValue())
                    .doOnComplete(() -> onVoicePlaybackFinished(voiceLength))
                    .subscribe(this::onVoiceTick);
        }
    }

    /**
     * Runs when the countdown ends, not when the player reports completion; reset returns the
     * player to idle so the next tap can set a data source again.
     */
    private void onVoicePlaybackFinished(int voiceLength) throws Exception {
        timerDisposable.dispose();
        mediaPlayer.reset();
        playVoiceButton.setImageResource(R.drawable.ic_play_voice_white_dynamic);
        playingVoiceView.setImageResource(R.drawable.ic_voice_dynamic);
        voiceDurationView.setText(String.format("%sS", voiceLength));
    }

    private void onVoiceTick(Integer integer) throws Exception {
        voiceDurationView.setText(String.format("%sS", integer));
    }

    /**
     * stop then reset brings the player back to idle, which setDataSource needs on the next play;
     * the labels return to the full length.
     */
    private void stopVoicePlayback() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        playVoiceButton.setImageResource(R.drawable.ic_play_voice_white_dynamic);
        playingVoiceView.setImageResource(R.drawable.ic_voice_dynamic);
        voiceDurationView.setText(String.format("%sS", dynamicInfo.getVoiceLength()));
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }



    //一级评论、动态的菜单
    private void showCommentPopup(View anchor, long toUid, long fromUid, long dynamicId, long commentId, int parentPosition, int childPosition) {
        // A tap while this screen's menu is showing and pending just dismisses it and returns, so
        // the same button toggles the menu.
        if ((reportPending || actionPending) && popupShowing && popupWindow != null) {
            popupShowing = false;
            popupWindow.dismiss();
            return;
        }
        final View v = LayoutInflater.from(this).inflate(R.layout.popup_top_comment, commentRecyclerView, false);
        TextView topComment = v.findViewById(R.id.tv_pop_top_comment);
        TextView report = v.findViewById(R.id.tv_report);
        this.popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The pin option is added only for the post's owner on a top-level comment.
        if (dynamicInfo.getUid() == UserSession.getInstance().getUid() && actionType == 1) {
            // Pin state is judged from the first comment: when it is not pinned, any comment can
            // be pinned; when it is, only that first comment offers unpin and the others show no
            // pin option.
            if (commentAdapter.getData().get(0).getCommentRank() == 0) {
                topComment.setText("置顶");
                topComment.setVisibility(View.VISIBLE);
            } else if (commentAdapter.getData().get(0).getCommentRank() == 1) {
                if (parentPosition == 0) {
                    topComment.setVisibility(View.VISIBLE);
                    topComment.setText("取消置顶");
                } else {
                    topComment.setVisibility(View.GONE);
                }
            }
            topComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentAdapter != null) {
                        commentAdapter.getData();
                        CommentInfo.ListBean listBean = commentAdapter.getData().get(parentPosition);
                        // Sends the opposite rank, 0 asking for 1 and 1 for 0; showProgress
                        // applies the result.
                        getMvpPresenter().toggleCommentTop(listBean.getId(), listBean.getDynamicId(), parentPosition, listBean.getCommentRank() == 0 ? 1 : 0);
                    }
                    popupWindow.dismiss();
                }
            });
        }
        // The author gets delete and anyone else gets report.
        if (fromUid == UserSession.getInstance().getUid()) {
            report.setText(R.string.delete);
            report.setOnClickListener(v1 -> onPopupDeleteClick(dynamicId, commentId, parentPosition, childPosition, v1));
        } else {
            report.setText(R.string.report);
            report.setOnClickListener(v12 -> onPopupReportClick(fromUid, commentId, dynamicId, v12));
        }

        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Dismissal starts the 500 ms reset of the menu flags.
        popupWindow.setOnDismissListener(this::scheduleCommentPopupReset);
        popupWindow.showAsDropDown(anchor, -DensityUtils.dpToPx(context, 55), 0);
        popupShowing = true;
    }

    private void onPopupDeleteClick(long dynamicId, long commentId, int parentPosition, int childPosition, View v1) {
        if (actionType == 3) { //如果删除的是动态
            getMvpPresenter().deleteDynamic(dynamicId);
        } else {
            getMvpPresenter().deleteComment(actionType, dynamicId, commentId, parentPosition, childPosition);
        }
        popupWindow.dismiss();
    }

    /**
     * Started by class name. commentId 0 reports the post (type 1); any other id reports a comment
     * (type 2).
     */
    private void onPopupReportClick(long toUid, long commentId, long dynamicId, View v12) {
        umAnalyticsEvent("Mreport_button");
        Intent intent = new Intent();
        intent.setClassName(context, "com.netease.nim.uikit.expand.view.activity.ReportActivity");
        intent.putExtra("mToUid", toUid);
        intent.putExtra("mType", 1);
        intent.putExtra("toCommentId", commentId);
        intent.putExtra("dynamicId", dynamicId);
        intent.putExtra("reportType", commentId != 0 ? 2 : 1);//如果是举报评论，否则举报动态
        startActivity(intent);
        popupWindow.dismiss();

    }

    /**
     * The flags stay set for 500 ms after dismissal, so a tap on the same button that first closed
     * the popup by touching outside it is swallowed instead of reopening it.
     */
    private void scheduleCommentPopupReset() {
        Single.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((Long aLong) -> resetCommentPopupFlags(aLong));
    }

    private void resetCommentPopupFlags(Long aLong) throws Exception {
        popupShowing = false;
        reportPending = false;
        actionPending = false;
    }

    //二级评论
    private void showReplyPopup(View anchor, long toUid, long dynamicId, long commentId, int parentPosition, int childPosition) {
        // Same toggle as showCommentPopup: a second tap while showing just dismisses.
        if ((reportPending || actionPending) && popupShowing && popupWindow != null) {
            popupShowing = false;
            popupWindow.dismiss();
            return;
        }
        // The layout's root is itself a TextView; it reads as report unless the reply is the
        // user's own, when it becomes delete.
        final View v = LayoutInflater.from(this).inflate(R.layout.popup_comment_report, commentRecyclerView, false);
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (toUid == UserSession.getInstance().getUid()) {
            ((TextView) v).setText(R.string.delete);
            v.setOnClickListener(v1 -> onReplyPopupDeleteClick(dynamicId, commentId, parentPosition, childPosition, v1));
        } else {
            v.setOnClickListener(v12 -> onReplyPopupReportClick(toUid, commentId, dynamicId, v12));
        }

        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this::scheduleReplyPopupReset);
        // Opens 95 dp to the left and 40 dp up from the anchor; gravity 5 is Gravity.RIGHT.
        popupWindow.showAsDropDown(anchor, -DensityUtils.dpToPx(context, 95), -DensityUtils.dpToPx(context, 40), 5);
        popupShowing = true;
    }

    private void onReplyPopupDeleteClick(long dynamicId, long commentId, int parentPosition, int childPosition, View v1) {
        getMvpPresenter().deleteComment(actionType, dynamicId, commentId, parentPosition, childPosition);
        popupWindow.dismiss();
    }

    private void onReplyPopupReportClick(long fromUid, long commentId, long dynamicId, View v12) {
        umAnalyticsEvent("Community_report");
        Intent intent = new Intent();
        intent.setClassName(context, "com.netease.nim.uikit.expand.view.activity.ReportActivity");
        intent.putExtra("mToUid", fromUid);
        intent.putExtra("mType", 1);
        intent.putExtra("toCommentId", commentId);
        intent.putExtra("dynamicId", dynamicId);
        intent.putExtra("reportType", commentId != 0 ? 2 : 1);//如果是举报评论，否则举报动态
        startActivity(intent);
        popupWindow.dismiss();
    }

    private void scheduleReplyPopupReset() {
        Single.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((Long aLong) -> resetReplyPopupFlags(aLong));
    }

    private void resetReplyPopupFlags(Long aLong) throws Exception {
        popupShowing = false;
        reportPending = false;
        actionPending = false;
    }

    /**
     * A long-pressed comment's copy popup, independent of the shared menu popup.
     */
    private void showCopyPopup(View anchor, CommentInfo.ListBean listBean) {
        final View v = LayoutInflater.from(this).inflate(R.layout.popup_copy, commentRecyclerView, false);
        final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        v.setOnClickListener(v1 -> copyCommentText(listBean, popupWindow, v1));
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // The offset places the popup above the anchor: its own height plus 40 dp upward.
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - DensityUtils.dpToPx(context, 40));
    }

    /**
     * Copies the comment's current content, which is the translated text while a translation is
     * shown.
     */
    private void copyCommentText(CommentInfo.ListBean listBean, PopupWindow popupWindow, View v1) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(listBean.getContent());
        toast(R.string.copied);
        popupWindow.dismiss();//点击复制后关闭
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops a playing clip and its countdown.
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopVoicePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown is disposed and the player released; mediaPlayer is set to null so later
        // checks skip it.
        super.onDestroy();
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Only when both the post and comments have loaded does the caller get the comment count,
        // post and comment list; otherwise it closes with no result.
        if (commentInfo != null && dynamicInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("commentCount", commentInfo.getCount());
            intent.putExtra("info", dynamicInfo);
            if (commentAdapter!=null){
                // The adapter's list goes in as Serializable, so its elements must be serializable
                // too.
                intent.putExtra("commentData",(Serializable) commentAdapter.getData());
            }
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 15 writes the returned reply count to the comment at the parentPosition field
        // and redraws it.
        if(resultCode==RESULT_OK&&requestCode==15&&data!=null){
            int replyCount=data.getIntExtra("replyCommentCount",0);
            CommentInfo.ListBean item= commentAdapter.getData().get(parentPosition);
            item.setReplyCount(replyCount);
            commentAdapter.notifyItemChanged(parentPosition+1);
        }else if(resultCode==RESULT_OK&&requestCode==23&&data!=null){
            boolean isFollow=data.getBooleanExtra("isFollow",false);
            if(isFollow){
                userCommends=followAdapter.getUsers();
                userCommends.remove(followPosition);
                getMvpPresenter().loadUserRecommends(dynamicInfo.getUid(),1,followUids);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        showTextCopyPopup(view);
        return true;
    }
    private void showTextCopyPopup(View anchor) {
        final View v = LayoutInflater.from(this).inflate(R.layout.popup_copy, videoLayout, false);
        final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        v.setOnClickListener(v1 -> copySourceText( popupWindow,v1));
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - DensityUtils.dpToPx(this, 40));

    }

    private void copySourceText(PopupWindow popupWindow, View v1) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(dynamicInfo.getReproducedSource());
        toast(R.string.copied);
        popupWindow.dismiss();//点击复制后关闭
    }

    /**
     * JavaScript is enabled for the inline setRem script, which sets 1rem to a tenth of the screen
     * width: at 360 px wide 1rem is 36 px and .3733rem text is about 13.4 px. The article HTML
     * goes inside the rich-text div as it is, styled by the stylesheet read from assets.
     */
    private void loadArticleHtml(String content) {

        contentWebView.getSettings().setJavaScriptEnabled(true);
        String html = "<!DOCTYPE html>" +
                "<html lang='en'>" +
                "<head>" +
                "  <meta charset='UTF-8'>" +
                "  <meta name='viewport' content='width=device-width, initial-scale=1.0'>" +
                "  <title>文章详情</title>" +
                "</head>" +
                "<style>" + readAssetText("quill.bubble.css") + "</style>" +
                "<style>" +
                "  p," +
                "  body {" +
                "    padding: 0;" +
                "    margin: 0;" +
                "    word-break: break-all;" +
                "    color: #222;  " +
                "    font-size: .3733rem;" +
                "  }" +
                "  .rich-text {}" +
                "  .rich-text p {" +
                "    padding: 0 0.2rem; " +
                "    box-sizing: border-box;" +
                "  }" +
                "  .rich-text img {" +
                "    width: calc(100vw - .8rem); " +
                "display: block; " +
                "  margin: .2666rem 0;" +
                "  }" +
                " .ql-editor{line-height: 1.78}" +
                "</style>" +
                "<script>" +
                "  function setRem() {" +
                "    document.documentElement.style.fontSize = screen.availWidth / 10 + 'px'" +
                "  }" +
                "  setRem();" +
                "</script>" +
                "<body>" +
                "  <div class='rich-text ql-editor'>"+ content +"</div>" +
                "</body>" +
                "</html>";

        contentWebView.loadDataWithBaseURL(null,html,"text/html","UTF-8",null);
    }
    /**
     * Joins the asset's lines with no separators and returns null when it cannot be read.
     */
    public String readAssetText(String name) {
        try {
            InputStreamReader is = new InputStreamReader(getResources().getAssets().open(name));
            BufferedReader br = new BufferedReader(is);
            String line = "";
            String res = "";
            while ((line = br.readLine()) != null) {
                res += line;
            }
            br.close();
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The text becomes prefix, a space, then txt, and the span colours only the prefix; with the
     * empty prefix used here the span has zero length and the title gets a leading space. The
     * watcher is attached before setText so emoticon codes in the title are replaced as it is set.
     */
    public void setColoredTitle(TextView tv, String txt, String prefix) {
        tv.addTextChangedListener(new TextWatcher() {

            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                MoonUtil.replaceEmoticons(tv.getContext(), editable, start, count);
            }
        });
        String otherNo = String.format("%s %s",
                prefix, txt);
        SpannableString span = new SpannableString(
                otherNo);
        span.setSpan(new ForegroundColorSpan(0xfff765c4),
                0, prefix.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(span);
    }



}
