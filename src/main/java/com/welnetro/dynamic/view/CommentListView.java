/*
 * Callbacks for a comment list: an initial batch, a further batch of replies, or a load error.
 */
package com.welnetro.dynamic.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.CommentInfo;

import java.util.List;

public interface CommentListView extends IMvpBaseView {

  void showComments(List<CommentInfo> commentInfos);

  void showMoreComments(List<CommentInfo> moreReplies);

  void showError(Throwable e);
}
