/*
 * Contract for a dynamic detail screen. It receives the entry itself, comments and reply batches,
 * zan, share and collect statistics, work and user recommendations, progress and played-position
 * values, collect state, errors and an empty state.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.bean.MoreReplyInfo;
import com.welnetro.dynamic.bean.UserCommendBean;
import com.welnetro.dynamic.bean.WorkRecommendBean;
import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.DynamicInfo;

import java.util.List;

public interface DynamicDetailView extends IMvpBaseView {


    void showDynamic(DynamicInfo info);

    void showComment(CommentInfo.ListBean bean);

    /**
     * Delivers a comment together with the list index it belongs to.
     */
    void showCommentAt(CommentInfo.ListBean bean, int position);

    void showEmpty();

    void showCount(int count);

    void showCounts(int count,int commentCount);

    void showCommentInfo(CommentInfo info,boolean isRefresh,boolean isRequest);

    /**
     * Delivers a result string with the zan count, a type and the item position.
     */
    void showResult(String likeResult, int zan, int type, int position);

    void showStats(int zan, int share, int collect);

    void showMoreReplies(MoreReplyInfo moreReplyInfo, int pos);

    void showError(Throwable throwable);

    void showWorkRecommend(List<WorkRecommendBean> list);

    void showUserRecommend(List<UserCommendBean> list, int type);

    void showProgress(int output_progress);

    void showPosition(int mPlayedPosition);

    void showState(boolean isCollect);
}
