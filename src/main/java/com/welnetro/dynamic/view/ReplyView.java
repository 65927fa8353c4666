/*
 * Callbacks for a reply screen: counts and statistics, a CommentInfo page with two flags, results
 * at a position, extra replies for a position, progress values, and success or empty states.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.bean.MoreReplyInfo;
import com.dravaren.common.base.IMvpBaseView;

public interface ReplyView extends IMvpBaseView {

  void showCount(int count);

  void showCounts(int propCount, int commentCount);

  void showStats(int zan, int commentCount, int share);

  void showCommentInfo(CommentInfo commentInfo,boolean isStat,boolean isReply);

  void showResult(String likeResult, int zan, int type, int position);

  void showMoreReplies(MoreReplyInfo moreReplyInfo, int position);

  void showEmpty();

  void showSuccess();

  void showProgress(int progress);
}
