/*
 * Implements DynamicService over one Retrofit service owned by a single shared instance. Each
 * public method forwards its arguments to the matching Api call, in places under another field
 * name or in another order, and sends the reply through unwrap. unwrap strips the BaseBean
 * envelope with NetTransformers.transformBean and maps a ServerException whose code is
 * CODE_NOT_FOUND to DynamicNonExistentException; every other error reaches the subscriber
 * unchanged. Nothing is cached between calls, and each returned Single makes its request only when
 * subscribed, as Retrofit's RxJava adapter works.
 */
package com.welnetro.dynamic.api;

import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.net.NetTransformers;
import com.dravaren.common.net.errorhandle.ServerException;
import com.dravaren.common.bean.HotBean;
import com.dravaren.common.bean.JapaneseDramaInfo;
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
import com.welnetro.dynamic.errorhandle.DynamicNonExistentException;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server's dynamic operations: feeds, details, comments and replies, likes, collects,
 * follows, recommendations, danmaku and dramas. Each answer is unwrapped from its BaseBean; the
 * server's "no such dynamic" answer arrives as {@link DynamicNonExistentException}.
 */
public class DynamicApi implements DynamicService {

    /**
     * The code the server answers for a dynamic (or comment) that does not exist.
     */
    public static final int CODE_NOT_FOUND = 404;

    /**
     * Built once in the constructor and shared by every call.
     */
    private final Api api;

    /**
     * Private, so the holder below makes the only instance.
     */
    private DynamicApi() {
        api = ServiceFactory.create(Api.class);
    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds the instance, once, on the first
     * getInstance call rather than when DynamicApi loads.
     */
    private static final class SingletonHolder {
        private static final DynamicApi instance = new DynamicApi();
    }

    public static DynamicApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The same object as {@link #getInstance()}.
     */
    public static DynamicApi create() {
        // Returns the holder's instance, so it never builds a second Retrofit service.
        return getInstance();
    }

    /**
     * Applied to every call in this class, and the 404 test looks only at the code, so it covers
     * all endpoints, not just dynamic lookups. A ServerException with code 404 and message "gone"
     * is re-emitted as DynamicNonExistentException("gone"). One with code 500, or a network
     * IOException, is re-emitted as the same object.
     */
    private static <T> Single<T> unwrap(Single<BaseBean<T>> call) {
        return call.compose(NetTransformers.<T>transformBean())
                .onErrorResumeNext(error -> Single.error(error instanceof ServerException
                        && ((ServerException) error).code == CODE_NOT_FOUND
                        ? new DynamicNonExistentException(error.getMessage()) : error));
    }

    /**
     * A page of the home feed: tab 1 the followed users' dynamics, 2 the recommended ones; lastTime
     * is the time of the last refresh, so paging does not shift when new dynamics arrive.
     */
    @Override
    public Single<List<DynamicInfo>> getDynamicList(long uid, int tab, long lastTime, int page, int pageSize) {
        // lastTime goes out as the "time" field and page as pageNum.
        return unwrap(api.getDynamicList(uid, tab, lastTime, page, pageSize));
    }

    @Override
    public Single<DynamicInfo> getDynamic(long uid, long dynamicId) {
        // If the server answers code 404, a missing dynamic surfaces here as
        // DynamicNonExistentException through unwrap.
        return unwrap(api.getDynamic(uid, dynamicId));
    }

    /**
     * Deletes one's own dynamic.
     */
    @Override
    public Single<String> deleteDynamic(long uid, long dynamicId) {
        // The String payload is passed on as it is.
        return unwrap(api.deleteDynamic(uid, dynamicId));
    }

    @Override
    public Single<String> setDynamicLike(long uid, boolean like, long dynamicId) {
        // The interface order (uid, like, dynamicId) differs from the Api order (uid, dynamicId,
        // like). The boolean keeps a swap from compiling, but keep both lists in step when
        // editing.
        return unwrap(api.setDynamicLike(uid, dynamicId, like));
    }

    /**
     * Collects or uncollects a dynamic of the author authorUid.
     */
    @Override
    public Single<String> setDynamicFavorite(long uid, long dynamicId, long authorUid, boolean collect) {
        // authorUid goes out as the toUid field.
        return unwrap(api.setDynamicFavorite(uid, dynamicId, authorUid, collect));
    }

    /**
     * Follows or unfollows a user; following oneself is refused.
     */
    @Override
    public Single<String> followUser(long uid, long targetUid, boolean follow) {
        // Uses the same api/user/follow endpoint and field names as UserCenterApi.updateFollow, so
        // both screens reach one server operation.
        return unwrap(api.followUser(uid, targetUid, follow));
    }

    @Override
    public Single<CommentInfo> getComments(long uid, long dynamicId, int page, int pageSize) {
        // One CommentInfo per page, unlike the list-typed feeds; page goes out as pageNum.
        return unwrap(api.getComments(uid, dynamicId, page, pageSize));
    }

    @Override
    public Single<CommentInfo.ListBean> sendComment(long uid, long dynamicId, String content) {
        // Posts a top-level comment; the answer is parsed as a single CommentInfo.ListBean.
        return unwrap(api.sendComment(uid, dynamicId, content));
    }

    /**
     * Replies to toUid under the comment parentId: type 1 answers the comment, 0 a reply of it.
     */
    @Override
    public Single<CommentInfo.ListBean> addComment(long uid, long dynamicId, long toUid, String content, long parentId, int type) {
        // Goes to api/comment/reply rather than comment/add; all six arguments keep their order.
        return unwrap(api.addComment(uid, dynamicId, toUid, content, parentId, type));
    }

    /**
     * Deletes one's own comment (type 1) or reply (type 2).
     */
    @Override
    public Single<String> deleteComment(long uid, int type, long dynamicId, long commentId) {
        // Arguments keep their order; commentId names a comment or a reply as type says.
        return unwrap(api.deleteComment(uid, type, dynamicId, commentId));
    }

    /**
     * Pins (rank 1) or unpins (rank 0) a comment; only the dynamic's author may.
     */
    public Single<String> setCommentTop(long commentId, long dynamicId, long uid, int rank) {
        // Parameters come in as (commentId, dynamicId, uid, rank) but go out as (uid, commentId,
        // dynamicId, rank). All three ids are long, so a swapped argument still compiles and sends
        // the wrong id.
        return unwrap(api.setCommentTop(uid, commentId, dynamicId, rank));
    }

    @Override
    public Single<String> likeComment(long uid, boolean like, long commentId, long dynamicId) {
        // like moves from second place to last; commentId and dynamicId keep their order.
        return unwrap(api.likeComment(uid, commentId, dynamicId, like));
    }

    /**
     * The replies of a comment after the last one shown (its create time and id; 0 from the start).
     */
    @Override
    public Single<MoreReplyInfo> getMoreReplies(long uid, long dynamicId, long commentId, long lastCreateTime, long lastReplyId) {
        // Cursor paging, unlike getReplies: the two values are sent as createTime and replyId, so
        // the next call passes the create time and id of the last reply it received.
        return unwrap(api.getMoreReplies(uid, dynamicId, commentId, lastCreateTime, lastReplyId));
    }

    @Override
    public Single<ReplyInfo> getReplies(long uid, long dynamicId, long commentId, int page, int pageSize) {
        // Page-number paging, unlike the cursor of getMoreReplies; page goes out as pageNum.
        return unwrap(api.getReplies(uid, dynamicId, commentId, page, pageSize));
    }

    /**
     * The comment at the head of a reply thread.
     */
    @Override
    public Single<ReplyInfo.ListBean> getReply(long uid, long dynamicId, long commentId) {
        // Served by api/comment/getDetail; a missing comment fails as DynamicNonExistentException
        // when the server answers 404.
        return unwrap(api.getReply(uid, dynamicId, commentId));
    }

    @Override
    public Single<List<WorkRecommendBean>> getWorkRecommends(long uid, long dynamicId, int page, int pageSize) {
        // Recommended works tied to one dynamic, paged by pageNum and pageSize.
        return unwrap(api.getWorkRecommends(uid, dynamicId, page, pageSize));
    }

    /**
     * Users to follow next to the author targetUid: type 3 a full set, 1 one replacement; the
     * users in excludeUids (comma separated) are already shown.
     */
    @Override
    public Single<List<UserCommendBean>> getUserRecommends(long targetUid, long uid, int type, String excludeUids) {
        // targetUid comes before uid here and in the Api declaration; excludeUids goes out as the
        // exclude field.
        return unwrap(api.getUserRecommends(targetUid, uid, type, excludeUids));
    }

    @Override
    public Single<List<TabInfo>> getTabs(long uid) {
        // Returns the tabs as the server lists them; this class keeps no copy.
        return unwrap(api.getTabs(uid));
    }

    @Override
    public Single<List<JpVideoRecommendBean>> getJpVideoRecommends(long uid, int page, int pageSize) {
        // Backed by api/jpTv/getChasingList.
        return unwrap(api.getChasingList(uid, page, pageSize));
    }

    @Override
    public Single<List<DynamicInfo>> getDynamicListByTag(long uid, String key, long lastTime, int page, int pageSize) {
        // Backed by api/dynamic/getWorkList. key and lastTime go out as key and time, with
        // lastTime playing the same role as in getDynamicList.
        return unwrap(api.getWorkList(uid, key, lastTime, page, pageSize));
    }

    @Override
    public Single<BarrageBean> getBarrage(long uid, long videoId, long startSecond, long endSecond) {
        // startSecond and endSecond go out as startTime and endTime.
        return unwrap(api.getBarrage(uid, videoId, startSecond, endSecond));
    }

    @Override
    public Single<BarrageSendBean> sendBarrage(long uid, long videoId, String content, long second) {
        // second goes out as the videoTime field.
        return unwrap(api.sendBarrage(uid, videoId, content, second));
    }

    @Override
    public Single<List<HotBean>> getHotList(long uid, String key) {
        // Hot entries for key come from api/dynamic/getHotList. UserCenterApi pages its hot
        // activities from api/activity/getHotList instead.
        return unwrap(api.getHotList(uid, key));
    }

    @Override
    public Single<List<JpTvTagBean>> getJpTvTags() {
        // The only call without arguments; see the Api declaration for why it is not form-encoded.
        return unwrap(api.getJpTvTags());
    }

    @Override
    public Single<List<List<ChannelInfo>>> getChannelGroups(long uid) {
        // The answer is a list of channel groups, each a list of ChannelInfo, handed on with the
        // grouping the server chose.
        return unwrap(api.getChannelGroups(uid));
    }

    @Override
    public Single<String> setTopicSubscribed(long uid, long jpTvId, boolean follow) {
        // follow goes out as the follow field of api/jpTv/follow.
        return unwrap(api.followDrama(uid, jpTvId, follow));
    }

    @Override
    public Single<List<JpVideoRecommendBean>> getRecommendedDramas(long jpTvId) {
        // Sends only jpTvId; no user id goes with this request.
        return unwrap(api.getRecommendedDramas(jpTvId));
    }

    @Override
    public Single<JapaneseDramaDetailsInfo> getDramaDetails(long uid, long jpTvId) {
        // uid and jpTvId go out unchanged to api/jpTv/getDetails.
        return unwrap(api.getDramaDetails(uid, jpTvId));
    }

    @Override
    public Single<List<JapaneseDramaInfo>> getJapaneseDramaList(int page, int flag, String tagIds) {
        // Sends no uid. page, flag and tagIds go out as pageNum, flag and tagIds, and no pageSize
        // is sent.
        return unwrap(api.getDramaList(page, flag, tagIds));
    }

    /**
     * Records a play of a video (of a drama series jpTvId, or 0) of a dynamic.
     */
    public Single<String> reportPlay(long jpTvId, long dynamicId, long videoId) {
        // Sends no uid; the three ids go out under their own names.
        return unwrap(api.reportPlay(jpTvId, dynamicId, videoId));
    }

    /**
     * Retrofit resolves each path against its base URL, and each answer arrives wrapped in
     * BaseBean for unwrap to open.
     */
    interface Api {

        @FormUrlEncoded
        @POST("api/dynamic/getDynamicList")
        Single<BaseBean<List<DynamicInfo>>> getDynamicList(@Field("uid") long uid, @Field("tab") int tab,
                                                          @Field("time") long lastTime, @Field("pageNum") int page,
                                                          @Field("pageSize") int pageSize);

        @FormUrlEncoded
        @POST("api/dynamic/getDynamicDetail")
        Single<BaseBean<DynamicInfo>> getDynamic(@Field("uid") long uid, @Field("dynamicId") long dynamicId);

        @FormUrlEncoded
        @POST("api/dynamic/delete")
        Single<BaseBean<String>> deleteDynamic(@Field("uid") long uid, @Field("dynamicId") long dynamicId);

        @FormUrlEncoded
        @POST("api/dynamic/like")
        Single<BaseBean<String>> setDynamicLike(@Field("uid") long uid, @Field("dynamicId") long dynamicId,
                                                @Field("like") boolean like);

        @FormUrlEncoded
        @POST("api/dynamic/collect")
        Single<BaseBean<String>> setDynamicFavorite(@Field("uid") long uid, @Field("dynamicId") long dynamicId,
                                                    @Field("toUid") long authorUid, @Field("collect") boolean collect);

        @FormUrlEncoded
        @POST("api/user/follow")
        Single<BaseBean<String>> followUser(@Field("uid") long uid, @Field("targetUid") long targetUid,
                                            @Field("follow") boolean follow);

        @FormUrlEncoded
        @POST("api/comment/getList")
        Single<BaseBean<CommentInfo>> getComments(@Field("uid") long uid, @Field("dynamicId") long dynamicId,
                                                  @Field("pageNum") int page, @Field("pageSize") int pageSize);

        @FormUrlEncoded
        @POST("api/comment/add")
        Single<BaseBean<CommentInfo.ListBean>> sendComment(@Field("uid") long uid, @Field("dynamicId") long dynamicId,
                                                           @Field("content") String content);

        @FormUrlEncoded
        @POST("api/comment/reply")
        Single<BaseBean<CommentInfo.ListBean>> addComment(@Field("uid") long uid, @Field("dynamicId") long dynamicId,
                                                          @Field("toUid") long toUid, @Field("content") String content,
                                                          @Field("parentId") long parentId, @Field("type") int type);

        @FormUrlEncoded
        @POST("api/comment/delete")
        Single<BaseBean<String>> deleteComment(@Field("uid") long uid, @Field("type") int type,
                                               @Field("dynamicId") long dynamicId, @Field("commentId") long commentId);

        @FormUrlEncoded
        @POST("api/comment/top")
        Single<BaseBean<String>> setCommentTop(@Field("uid") long uid, @Field("commentId") long commentId,
                                               @Field("dynamicId") long dynamicId, @Field("rank") int rank);

        @FormUrlEncoded
        @POST("api/comment/like")
        Single<BaseBean<String>> likeComment(@Field("uid") long uid, @Field("commentId") long commentId,
                                             @Field("dynamicId") long dynamicId, @Field("like") boolean like);

        /**
         * createTime and replyId form the cursor; no page size is sent.
         */
        @FormUrlEncoded
        @POST("api/comment/getMoreReplies")
        Single<BaseBean<MoreReplyInfo>> getMoreReplies(@Field("uid") long uid, @Field("dynamicId") long dynamicId,
                                                       @Field("commentId") long commentId, @Field("createTime") long lastCreateTime,
                                                       @Field("replyId") long lastReplyId);

        @FormUrlEncoded
        @POST("api/comment/getReplies")
        Single<BaseBean<ReplyInfo>> getReplies(@Field("uid") long uid, @Field("dynamicId") long dynamicId,
                                               @Field("commentId") long commentId, @Field("pageNum") int page,
                                               @Field("pageSize") int pageSize);

        @FormUrlEncoded
        @POST("api/comment/getDetail")
        Single<BaseBean<ReplyInfo.ListBean>> getReply(@Field("uid") long uid, @Field("dynamicId") long dynamicId,
                                                      @Field("commentId") long commentId);

        @FormUrlEncoded
        @POST("api/dynamic/getRecommendWorks")
        Single<BaseBean<List<WorkRecommendBean>>> getWorkRecommends(@Field("uid") long uid, @Field("dynamicId") long dynamicId,
                                                                   @Field("pageNum") int page, @Field("pageSize") int pageSize);

        @FormUrlEncoded
        @POST("api/dynamic/getTabs")
        Single<BaseBean<List<TabInfo>>> getTabs(@Field("uid") long uid);

        @FormUrlEncoded
        @POST("api/jpTv/getChasingList")
        Single<BaseBean<List<JpVideoRecommendBean>>> getChasingList(@Field("uid") long uid, @Field("pageNum") int page,
                                                                   @Field("pageSize") int pageSize);

        @FormUrlEncoded
        @POST("api/dynamic/getWorkList")
        Single<BaseBean<List<DynamicInfo>>> getWorkList(@Field("uid") long uid, @Field("key") String key,
                                                       @Field("time") long lastTime, @Field("pageNum") int page,
                                                       @Field("pageSize") int pageSize);

        /**
         * The danmaku paths sit under api/moxi, as does the play report below.
         */
        @FormUrlEncoded
        @POST("api/moxi/barrage/getList")
        Single<BaseBean<BarrageBean>> getBarrage(@Field("uid") long uid, @Field("videoId") long videoId,
                                                 @Field("startTime") long startSecond, @Field("endTime") long endSecond);

        @FormUrlEncoded
        @POST("api/moxi/barrage/add")
        Single<BaseBean<BarrageSendBean>> sendBarrage(@Field("uid") long uid, @Field("videoId") long videoId,
                                                      @Field("content") String content, @Field("videoTime") long second);

        @FormUrlEncoded
        @POST("api/dynamic/getHotList")
        Single<BaseBean<List<HotBean>>> getHotList(@Field("uid") long uid, @Field("key") String key);

        @POST("api/jpTv/getTags")
        Single<BaseBean<List<JpTvTagBean>>> getJpTvTags();

        @FormUrlEncoded
        @POST("api/channel/getChannelList")
        Single<BaseBean<List<List<ChannelInfo>>>> getChannelGroups(@Field("uid") long uid);

        @FormUrlEncoded
        @POST("api/jpTv/follow")
        Single<BaseBean<String>> followDrama(@Field("uid") long uid, @Field("jpTvId") long jpTvId,
                                             @Field("follow") boolean follow);

        @FormUrlEncoded
        @POST("api/jpTv/getRecommends")
        Single<BaseBean<List<JpVideoRecommendBean>>> getRecommendedDramas(@Field("jpTvId") long jpTvId);

        @FormUrlEncoded
        @POST("api/jpTv/getDetails")
        Single<BaseBean<JapaneseDramaDetailsInfo>> getDramaDetails(@Field("uid") long uid, @Field("jpTvId") long jpTvId);

        @FormUrlEncoded
        @POST("api/jpTv/getList")
        Single<BaseBean<List<JapaneseDramaInfo>>> getDramaList(@Field("pageNum") int page, @Field("flag") int flag,
                                                               @Field("tagIds") String tagIds);

        @FormUrlEncoded
        @POST("api/moxi/video/play")
        Single<BaseBean<String>> reportPlay(@Field("jpTvId") long jpTvId, @Field("dynamicId") long dynamicId,
                                            @Field("videoId") long videoId);

        @FormUrlEncoded
        @POST("api/user/getRecommendUsers")
        Single<BaseBean<List<UserCommendBean>>> getUserRecommends(@Field("targetUid") long targetUid, @Field("uid") long uid,
                                                                 @Field("type") int type, @Field("exclude") String excludeUids);
    }
}
