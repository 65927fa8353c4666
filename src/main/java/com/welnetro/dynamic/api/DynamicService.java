package com.welnetro.dynamic.api;

import com.welnetro.dynamic.bean.BarrageBean;
import com.welnetro.dynamic.bean.BarrageSendBean;
import com.welnetro.dynamic.bean.ChannelInfo;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.bean.JapaneseDramaDetailsInfo;
import com.welnetro.dynamic.bean.JpTvTagBean;
import com.welnetro.dynamic.bean.JpVideoRecommendBean;
import com.welnetro.dynamic.bean.MoreReplyInfo;
import com.welnetro.dynamic.bean.ReplyInfo;
import com.welnetro.dynamic.bean.TabInfo;
import com.welnetro.dynamic.bean.UserCommendBean;
import com.welnetro.dynamic.bean.WorkRecommendBean;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.bean.JapaneseDramaInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * The dynamic module's server operations, one method each; {@link DynamicApi} implements them.
 * Pages count from 1. ChannelInfo in getChannelGroups is the com.welnetro.dynamic.bean class, not
 * the com.dravaren.common.bean one used by ChannelService.
 */
public interface DynamicService {

    /**
     * 获取tab标签
     */
    Single<List<TabInfo>> getTabs(long uid);

    /**
     * 获取追剧列表: the series the user follows.
     */
    Single<List<JpVideoRecommendBean>> getJpVideoRecommends(long uid, int page, int pageSize);

    /**
     * 获取动态列表: tab 1 followed users, 2 recommended; lastTime is the list's refresh time.
     */
    Single<List<DynamicInfo>> getDynamicList(long uid, int tab, long lastTime, int page, int pageSize);

    /**
     * 获取带标签的作品列表: the works of a tab key.
     */
    Single<List<DynamicInfo>> getDynamicListByTag(long uid, String key, long lastTime, int page, int pageSize);

    /**
     * 动态点赞&取消点赞
     */
    Single<String> setDynamicLike(long uid, boolean like, long dynamicId);

    /**
     * 动态收藏&取消收藏 (a dynamic of the author authorUid)
     */
    Single<String> setDynamicFavorite(long uid, long dynamicId, long authorUid, boolean collect);

    /**
     * 删除动态 (one's own)
     */
    Single<String> deleteDynamic(long uid, long dynamicId);

    /**
     * 获取评论列表
     */
    Single<CommentInfo> getComments(long uid, long dynamicId, int page, int pageSize);

    /**
     * 获取推荐用户列表: next to the author targetUid; type 3 a full set, 1 one replacement;
     * excludeUids (comma separated) are already shown.
     */
    Single<List<UserCommendBean>> getUserRecommends(long targetUid, long uid, int type, String excludeUids);

    /**
     * 获取回复列表: a page of a comment's replies.
     */
    Single<ReplyInfo> getReplies(long uid, long dynamicId, long commentId, int page, int pageSize);

    /**
     * 获取弹幕列表: the danmaku of a video between two seconds.
     */
    Single<BarrageBean> getBarrage(long uid, long videoId, long startSecond, long endSecond);

    /**
     * 获取更多回复: after the last reply shown (its create time and id; 0 from the start).
     */
    Single<MoreReplyInfo> getMoreReplies(long uid, long dynamicId, long commentId, long lastCreateTime, long lastReplyId);

    /**
     * 回复评论: to toUid under the comment parentId; type 1 answers the comment, 0 a reply of it.
     */
    Single<CommentInfo.ListBean> addComment(long uid, long dynamicId, long toUid, String content, long parentId, int type);

    /**
     * 评论点赞
     */
    Single<String> likeComment(long uid, boolean like, long commentId, long dynamicId);

    /**
     * 发送评论
     */
    Single<CommentInfo.ListBean> sendComment(long uid, long dynamicId, String content);

    /**
     * 删除评论: one's own comment (type 1) or reply (type 2).
     */
    Single<String> deleteComment(long uid, int type, long dynamicId, long commentId);

    /**
     * 获取单条评论: the comment a reply thread starts with.
     */
    Single<ReplyInfo.ListBean> getReply(long uid, long dynamicId, long commentId);

    /**
     * 发送弹幕 at this second of the video.
     */
    Single<BarrageSendBean> sendBarrage(long uid, long videoId, String content, long second);

    /**
     * 关注&取消关注用户
     */
    Single<String> followUser(long uid, long targetUid, boolean follow);

    /**
     * 获取热门列表 (banners) of a tab key.
     */
    Single<List<HotBean>> getHotList(long uid, String key);

    /**
     * 获取日剧标签
     */
    Single<List<JpTvTagBean>> getJpTvTags();

    /**
     * 获取频道列表: the channels of each partition.
     */
    Single<List<List<ChannelInfo>>> getChannelGroups(long uid);

    /**
     * 获取动态详情
     */
    Single<DynamicInfo> getDynamic(long uid, long dynamicId);

    /**
     * 追剧&取消追剧
     */
    Single<String> setTopicSubscribed(long uid, long jpTvId, boolean follow);

    /**
     * 获取作品推荐列表 next to a dynamic.
     */
    Single<List<WorkRecommendBean>> getWorkRecommends(long uid, long dynamicId, int page, int pageSize);

    /**
     * 获取日剧推荐列表 next to a series.
     */
    Single<List<JpVideoRecommendBean>> getRecommendedDramas(long jpTvId);

    /**
     * 获取日剧详情数据
     */
    Single<JapaneseDramaDetailsInfo> getDramaDetails(long uid, long jpTvId);

    /**
     * 根据条件获取所有的日剧: flag 1 for the works tab's header, 0 for the index; tagIds comma
     * separated or null.
     */
    Single<List<JapaneseDramaInfo>> getJapaneseDramaList(int page, int flag, String tagIds);
}
