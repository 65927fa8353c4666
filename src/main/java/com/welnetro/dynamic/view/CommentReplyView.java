/*
 * Callbacks for a reply thread: a page of replies with a refresh flag, a single comment, or a
 * single reply entry.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.bean.ReplyInfo;
import com.dravaren.common.base.IMvpBaseView;

public interface CommentReplyView extends IMvpBaseView {

    void showReplies(ReplyInfo info, boolean isRefresh);

    void showComment(CommentInfo.ListBean bean);

    void showReply(ReplyInfo.ListBean replyBean);
}
