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

import io.reactivex.y;

import java.util.List;

/**
 * Every method returns its result type inside y. Two pairs overlap in purpose: likeDynamic takes
 * the like state as an int plus a long type, while setDynamicLike takes a boolean.
 * getJpVideoRecommends and getRecommendedDramas both yield JpVideoRecommendBean lists but take
 * different keys. ChannelInfo in getChannelGroups is the com.welnetro.dynamic.bean class, not the
 * com.dravaren.common.bean one used by ChannelService, so the two cannot be swapped. Id widths
 * are mixed: getComments and getReplies take an int lastId, getMoreReplies takes a long one, and
 * getWorkRecommends takes targetId as int. getChannelGroups returns a list of lists, so callers
 * handle both levels.
 */
public interface DynamicService {

    /**
     * 获取tab标签
     */
    y<List<TabInfo>> getTabs(long uid);

    /**
     * 获取日剧推荐列表
     */
    y<List<JpVideoRecommendBean>> getJpVideoRecommends(long uid, int region, int tabId);

    /**
     * 获取动态列表
     */
    y<List<DynamicInfo>> getDynamicList(long tabId, int flowType, long targetId, int direction, int page);

    /**
     * 获取带标签的动态列表
     */
    y<List<DynamicInfo>> getDynamicListByTag(long uid, String tagName, long dynamicId, int direction, int type);

    /**
     * 动态点赞&取消点赞
     */
    y<String> likeDynamic(long uid, int like, long topicId, long type);

    /**
     * 动态点赞&取消点赞
     */
    y<String> setDynamicLike(long uid, boolean like, long dynamicId);

    /**
     * 动态收藏&取消收藏
     */
    y<String> setDynamicFavorite(long uid, boolean collect, long dynamicId, long classify);

    /**
     * 删除动态
     */
    y<String> deleteDynamic(long uid, long topicId);

    /**
     * 获取评论列表
     */
    y<CommentInfo> getComments(long uid, long topicId, int lastId, int classify);

    /**
     * 获取推荐用户列表$
     */
    y<List<UserCommendBean>> getUserRecommends(long uid, long userId, int lastId, String keyword);

    /**
     * 获取评论列表$
     */
    y<ReplyInfo> getReplies(long uid, long topicId, long commentId, int lastId, int classify);

    /**
     * 获取弹幕列表
     */
    y<BarrageBean> getBarrage(long uid, long videoId, long dynamicId, long tabId);

    /**
     * 获取更多回复$
     */
    y<MoreReplyInfo> getMoreReplies(long uid, long commentId, long lastId, long dynamicId, long tabId);

    /**
     * 回复评论
     */
    y<CommentInfo.ListBean> addComment(long uid, long topicId, long commentId, String text, long parentId,
                                       int classify);

    /**
     * 评论点赞
     */
    y<String> likeComment(long uid, long targetId, long topicId, boolean isCancel);

    /**
     * 发送评论
     */
    y<CommentInfo.ListBean> sendComment(long uid, long topicId, String content);

    /**
     * 删除评论$
     */
    y<String> deleteComment(long uid, long commentId, long topicId, int classify);

    /**
     * 获取单条评论$
     */
    y<ReplyInfo.ListBean> getReply(long uid, long targetId, long topicId);

    /**
     * 发送弹幕
     */
    y<BarrageSendBean> sendBarrage(long uid, long videoId, String barrageContent, long sendTime);

    /**
     * 关注取消关注话题转发
     */
    y<String> followTopic(long uid, long videoId, boolean follow);

    /**
     * 获取热门标签列表
     */
    y<List<HotBean>> getHotList(long uid, String title);

    /**
     * 获取日剧标签
     */
    y<List<JpTvTagBean>> getJpTvTags();

    /**
     * 获取频道列表
     */
    y<List<List<ChannelInfo>>> getChannelGroups(long uid);

    /**
     * 获取动态详情
     */
    y<DynamicInfo> getDynamic(long uid, long type);

    /**
     * 关注频道&取消关注
     */
    y<String> setTopicSubscribed(long uid, long targetId, boolean subscribed);

    /***
     *  获取作品推荐列表
     */
    y<List<WorkRecommendBean>> getWorkRecommends(long uid, long dynamicId, int type, int targetId);

    /***
     *  获取点赞收藏的状态
     */
    y<String> getDynamicStatus(long uid, long objectId, long type);

    /**
     * 获取日剧推荐列表
     */
    y<List<JpVideoRecommendBean>> getRecommendedDramas(long categoryId);

    /**
     * 获取日剧详情数据
     */
    y<JapaneseDramaDetailsInfo> getDramaDetails(long uid, long jpTvId);


    /**
     * 根据条件获取所有的日剧
     */
    y<List<JapaneseDramaInfo>> getJapaneseDramaList(int countryCode, int tvLevelEnumId, String tagIds);
}
