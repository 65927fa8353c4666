/*
 * Shows one comment with its replies and lets the user reply to the comment or to any reply.
 * onCreate reads the dynamic and comment ids, then requests the comment and the first reply page;
 * the presenter answers through showReply for the header and showReplies for each page. The reply
 * target starts as the comment itself and changes when a reply row is tapped; send posts to that
 * target's uid. showComment clears the input, hides the keyboard and reloads replies from the
 * first page. Scrolling to the bottom requests more replies, and pressing back returns the reply
 * count as the result.
 */
package com.welnetro.dynamic.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.bean.ReplyInfo;
import com.welnetro.dynamic.presenter.CommentDetailsPresenter;
import com.welnetro.dynamic.view.CommentReplyView;
import com.welnetro.dynamic.view.adapter.ReplyAdapter;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.dravaren.common.LikeCheckFragment;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.utils.ClickUtils;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.ImmersiveUtils;
import com.yizhuan.xchat_android_library.utils.keyboard.KeyboardUtils2;

import java.util.List;

/**
 * 评论详情
 *
 * @see R.layout#activity_comment_details
 */
@CreatePresenter(CommentDetailsPresenter.class)
public class CommentDetailsActivity extends BaseMvpActivity<CommentReplyView, CommentDetailsPresenter> implements View.OnClickListener, CommentReplyView, IEmoticonSelectedListener {
    private NestedScrollView scrollView;
    private ImageView avatarView;
    private TextView nickView;
    private TextView posterTag;
    private ImageView moreButton;
    private TextView commentView;
    private TextView timeView;
    private RecyclerView replyList;
    private EditText replyInput;
    private ImageView emojiButton;
    private TextView sendButton;
    private ImageView closeButton;
    private EmoticonPickerView emojiPicker;

    private ReplyAdapter replyAdapter;
    private long dynamicId;
    private long commentId;
    //当前回复的评论
    private ReplyInfo.ListBean targetReply;
    /**
     * Last page received; it drives the load-more check and the count returned on back press.
     */
    private ReplyInfo replyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_details);
        //底部展开动画
        overridePendingTransition(R.anim.anim_common_bottom_dialog_in, 0);
        //动态id
        dynamicId = getIntent().getLongExtra("dynamicId", 0);
        commentId = getIntent().getLongExtra("commentId", 0);
        initViews();
        // When the keyboard appears the emoji picker is hidden, so the two never share the bottom
        // of the screen.
        KeyboardUtils2.registerKeyboardListener(this, visible -> hideEmojiPicker(visible));
        showLoading();
        //加载评论详情
        getMvpPresenter().loadComment(dynamicId, commentId);
        //加载回复列表
        getMvpPresenter().loadReplies(dynamicId, commentId, true);
    }

    private void hideEmojiPicker(boolean visible) {
        if (visible) emojiPicker.setVisibility(View.GONE);
    }

    private void initViews() {
        //沉浸式
        ImmersiveUtils.setImmersive(this);
        mTitleBar.setTitle(R.string.dynamic_details);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        avatarView = findViewById(R.id.iv_head_portrait);
        avatarView.setOnClickListener(this);
        scrollView = findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        nickView = findViewById(R.id.tv_nick);
        posterTag = findViewById(R.id.tv_poster);
        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        commentView = findViewById(R.id.tv_comment);
        timeView = findViewById(R.id.tv_time);
        replyList = findViewById(R.id.rv_reply);
        replyList.setLayoutManager(new LinearLayoutManager(context));
        replyAdapter = new ReplyAdapter(R.layout.item_reply_text);
        replyAdapter.setOnItemClickListener(this::onReplyItemClick);
        replyList.setAdapter(replyAdapter);
        replyList.setNestedScrollingEnabled(false);
        replyInput = findViewById(R.id.et_reply);
        replyInput.addTextChangedListener(new TextWatcher() {
            // start and count come from onTextChanged, so afterTextChanged converts only the newly
            // inserted range to emoticons.
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                start = i;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(context, s, start, count);
                // The listener is detached while trimming so the deletions below do not re-enter
                // this callback.
                int tempSelection = replyInput.getSelectionEnd();
                replyInput.removeTextChangedListener(this);
                // Deletes characters just before the cursor until the text is at most 500 long or
                // the cursor reaches 0. For example, pasting 3 characters at the end of 499 gives
                // 502; two deletions leave 500 with the cursor at 500.
                while (s.toString().length() > 500 && tempSelection > 0) {
                    s.delete(tempSelection - 1, tempSelection);
                    tempSelection--;
                }
                replyInput.setSelection(tempSelection);
                replyInput.addTextChangedListener(this);
            }
        });
        emojiButton = findViewById(R.id.iv_emoji);
        emojiButton.setOnClickListener(this);
        sendButton = findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        emojiPicker = findViewById(R.id.emoticon_picker_view);
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The bottom is reached when the scroll offset equals the content height minus the
        // viewport height.
        if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
            //上拉加载更多回复
            if (replyInfo != null && replyInfo.getList().size() >= 20) {
                getMvpPresenter().loadReplies(dynamicId, commentId, false);
            }
        }
    }

    private void onReplyItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The next send goes to this reply's author, and the hint shows their nickname.
        targetReply = replyAdapter.getData().get(position);
        replyInput.setHint(String.format(getString(R.string.reply_someone), targetReply.getCommunityNick()));
        replyInput.requestFocus();
        showIME(replyInput);
    }

    @Override
    public void showReply(ReplyInfo.ListBean list) {
        targetReply = list;
        //头像
        ImageLoader.loadGenderAvatar(context, list.getCommunityAvatar(), avatarView, list.getGender());
        //昵称
        nickView.setText(list.getCommunityNick());
        //楼主标识
        posterTag.setVisibility(list.isOwner() ? View.VISIBLE : View.GONE);
        //评论内容
        commentView.setText(list.getContent());
        //时间
        timeView.setText(list.getPublishTime());
    }

    @Override
    public void showReplies(ReplyInfo replyInfo, boolean refresh) {
        this.replyInfo = replyInfo;
        List<ReplyInfo.ListBean> listBeans = replyInfo.getList();
        if (refresh) {
            replyAdapter.setNewData(listBeans);
            // Load-more is disabled when the first page does not fill the RecyclerView.
            replyAdapter.disableLoadMoreIfNotFullPage(replyList);
        } else {
            replyAdapter.addData(listBeans);
        }
        notifyLoadMoreView(replyAdapter, listBeans);
    }

    @Override
    public void showComment(CommentInfo.ListBean reply) {
        // Clears the input and reloads replies from page one so a newly posted reply appears in
        // the list.
        replyInput.setText(null);
        //键盘收起
        hideIME(replyInput);
        //重新加载回复列表
        getMvpPresenter().loadReplies(dynamicId, commentId, true);
    }

    @Override
    public void onEmojiSelected(String key) {
        Editable mEditable = replyInput.getText();
        // "/DEL" sends a delete key event instead of inserting text, so it removes one character
        // at the cursor.
        if (key.equals("/DEL")) {
            replyInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            return;
        }
        int start = replyInput.getSelectionStart();
        int end = replyInput.getSelectionEnd();
        // Clamps a negative selection to 0, so the emoji is inserted at the start when there is no
        // cursor.
        start = (start < 0 ? 0 : start);
        end = (end < 0 ? 0 : end);
        mEditable.replace(start, end, key);
    }

    @Override
    public void onStickerSelected(String catalogId, String stickerId) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.iv_head_portrait) {
            //进入原评论人的主页
            if (targetReply != null) {
                new LikeCheckFragment().checkLikeAndOpenHomePage(context, targetReply.getUid());
            }
        } else if (id == R.id.iv_emoji) {
            hideIME(replyInput);
            // The 200 ms delay gives the keyboard time to close before the picker is shown.
            emojiPicker.postDelayed(this::showEmojiPicker, 200);
        } else if (id == R.id.tv_send) {
            //发送评论回复
            if (targetReply != null && !TextUtils.isEmpty(replyInput.getText().toString().trim()) && !ClickUtils.isFastClick()) {
                getMvpPresenter().postReply(dynamicId, targetReply.getUid(), replyInput.getText().toString(),commentId,0);
            }
        }
    }

    private void showEmojiPicker() {
        emojiPicker.setVisibility(View.VISIBLE);
        emojiPicker.show(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_common_bottom_dialog_out);
    }

    @Override
    public void onBackPressed() {
        // Only the back press sets a result: "replyCommentCount" from the last loaded page.
        // Closing with iv_close sets none.
        if (replyInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("replyCommentCount", replyInfo.getCount());
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * The left title-bar button does nothing; the screen closes through iv_close or back.
     */
    @Override
    protected void onLeftClickListener() {
        //不需要
    }
}
