/*
 * Shows the top-level comments of a post, each with its own nested list of replies. Binding wires
 * child-click ids, like state, emoji rendering and the translate label. It then builds a new
 * CommentReplyAdapter for the row and adds a footer when the server holds more replies than are
 * loaded. Reply clicks and load-more requests go to ReplyListener with the comment position as
 * holder position minus one. refreshReplies adds that one back to find the row.
 */
package com.welnetro.dynamic.view.adapter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.CommentInfo;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.dravaren.common.utils.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentInfo.ListBean, BaseViewHolder> {

    /**
     * Receives both reply clicks and load-more requests. Binding calls onLoadMoreReplies directly,
     * so the listener is expected to be set before rows bind.
     */
    private ReplyListener replyListener;
    /**
     * This field is overwritten on every bind, so it refers only to the reply adapter of the row
     * bound most recently.
     */
    private CommentReplyAdapter replyAdapter;


    public CommentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    protected void convert(BaseViewHolder helper, CommentInfo.ListBean item) {
        bindComment(helper, item);
    }

    @SuppressLint("StringFormatMatches")
    protected void bindComment(BaseViewHolder holder, CommentInfo.ListBean commentInfo) {
        // These ids route taps to the adapter's OnItemChildClickListener. Only the comment text
        // also reports long presses.
        holder.addOnClickListener(R.id.iv_head_portrait)
                .addOnClickListener(R.id.tv_nick)
                .addOnClickListener(R.id.tv_comment)
                .addOnClickListener(R.id.iv_more)
                .addOnClickListener(R.id.tv_comment_like)
                .addOnClickListener(R.id.tv_translate);
        holder.addOnLongClickListener(R.id.tv_comment);

        TextView tvCommentLike = holder.getView(R.id.tv_comment_like);
        tvCommentLike.setSelected(commentInfo.isLike());
        // A like count of 0 or less shows the "点赞" label instead of a number.
        if (commentInfo.getLikeCount() > 0) {
            tvCommentLike.setText(commentInfo.getLikeCount() + "");

        } else {
            tvCommentLike.setText("点赞");
        }
        holder.setVisible(R.id.tv_top_comment, commentInfo.getCommentRank() != 0);
        TextView tvNick = holder.getView(R.id.tv_nick);
        tvNick.setText(commentInfo.getCommunityNick());

        holder.getView(R.id.tv_poster).setVisibility(commentInfo.isOwner() ? View.VISIBLE : View.GONE);
        TextView tvComment = holder.getView(R.id.tv_comment);
        // The watcher is kept in the view's tag so that rebinding a recycled row removes the old
        // one first. Without this, watchers would pile up and each would rerun emoji replacement.
        Object oldWatcher = tvComment.getTag(R.id.tv_comment);
        if (oldWatcher instanceof TextWatcher) {
            tvComment.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // onTextChanged records where the changed text starts and how long it is, so
        // afterTextChanged converts emoticons only in that span. The watcher is added before
        // setText so the comment content passes through it.
        TextWatcher emoticonWatcher = new TextWatcher() {
                private int start;
                private int count;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    this.start = start;
                    this.count = count;
                }
                @Override
                public void afterTextChanged(Editable s) {
                    MoonUtil.replaceEmoticons(tvComment.getContext(), s, start, count);
                }
            };
        tvComment.setTag(R.id.tv_comment, emoticonWatcher);
        tvComment.addTextChangedListener(emoticonWatcher);
        tvComment.setText(commentInfo.getContent());
        TextView tvTime = holder.getView(R.id.tv_time);
        tvTime.setText(commentInfo.getPublishTime());
        ImageLoader.loadGenderAvatar(mContext,
                commentInfo.getCommunityAvatar(),
                (ImageView) holder.getView(R.id.iv_head_portrait), commentInfo.getGender());

        List<CommentInfo.ChildrenBean> replyList = commentInfo.getChildren();
        RecyclerView rvReply = holder.getView(R.id.rv_reply);
        // Every bind creates a new reply adapter and layout manager for this row's nested list.
        replyAdapter = new CommentReplyAdapter(R.layout.item_reply);
        rvReply.setLayoutManager(new LinearLayoutManager(mContext));
        rvReply.setAdapter(replyAdapter);
        replyAdapter.setNewData(replyList);
        // commentPosition is holder.getAdapterPosition() - 1, the same offset that refreshReplies
        // undoes.
        replyAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(replyListener!=null)
                        replyListener.onReplyChildClick(view,holder.getAdapterPosition()-1,position);
            }
        });



        //底部View
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_reply_footer_view, null);
        //本地数据 大小
        int replyReplyCount = replyAdapter.getData().size();
        //总回复数
        int commentReplyCount = commentInfo.getReplyCount();
        long createTime = 0;
        long lastReplyId = 0;
        // A footer appears only when the total reply count is higher than the number loaded. For
        // example, 5 total and 2 loaded gives a footer using see_reply with 5 - 2 = 3.
        if (commentReplyCount > replyReplyCount) {
            // The load-more cursor is the create time and id of the last loaded reply. Both stay 0
            // when no reply is loaded.
            if (replyReplyCount > 0) {
                createTime = ((CommentInfo.ChildrenBean) replyAdapter.getData().get(replyReplyCount - 1)).getCreateTime();
                lastReplyId = ((CommentInfo.ChildrenBean) replyAdapter.getData().get(replyReplyCount - 1)).getId();
            }
            // When exactly one reply is loaded, binding itself requests more replies right away,
            // using that reply as the cursor.
            if(replyReplyCount ==1){
                replyListener.onLoadMoreReplies(commentInfo.getDynamicId(), commentInfo.getId(),
                        createTime, lastReplyId, holder.getLayoutPosition() - 1);
            }
            // With 10 or more replies loaded, the footer shows generic text. Otherwise it shows
            // how many replies remain.
            if (replyReplyCount >= 10) {
                ((TextView) view).setText(R.string.see_more_replies);
            } else {
                ((TextView) view).setText(String.format(mContext.getResources().getString(R.string.see_reply), commentInfo.getReplyCount() - replyReplyCount));
            }
            replyAdapter.addFooterView(view);

        } else {
            replyAdapter.removeAllFooterView();
        }
        // These are effectively final copies, so the anonymous click listener can capture them.
        long finalCreateTime = createTime;
        long finalLastReplyId = lastReplyId;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击了加载更多
                replyListener.onLoadMoreReplies(commentInfo.getDynamicId(), commentInfo.getId(),
                        finalCreateTime, finalLastReplyId, holder.getLayoutPosition() - 1);
            }
        });
        // The label shows "original" while the translation is shown, and "translate" otherwise.
        holder.setText(R.id.tv_translate, commentInfo.isTranslate() ? R.string.original : R.string.translate);
    }

    //刷新具体评论 里面的回复
    public void refreshReplies(int position, int replyPosition) {
        // position + 1 turns the listener's comment position back into the row position. If that
        // row has no view, nothing is refreshed.
        RecyclerView recyclerView = (RecyclerView) getViewByPosition(position + 1, R.id.rv_reply);
        if (recyclerView != null) {
            recyclerView.getAdapter().notifyItemChanged(replyPosition);
        }
    }

    public void setReplyListener(ReplyListener listener) {
        replyListener = listener;
    }

    /**
     * Every commentPosition passed through this interface is the row's holder position minus one.
     */
    public interface ReplyListener {

        //点击了回复
        void onReplyChildClick(View view, int commentPosition, int replyPosition);

        //点击了更多回复
        void onLoadMoreReplies(long dynamicId,
                               long commentId,
                               long createTime,
                               long replyId,
                               int commentPosition);
    }

}
