/*
 * Singleton client for reporting users or content, submitting feedback, loading report types,
 * recording an interaction and deleting a barrage. Each public method passes its arguments
 * unchanged to a private Retrofit Api call and composes a NetTransformers step onto the resulting
 * Single. The Api proxy is built once in the private constructor. report and barrageReport post to
 * the same addReport endpoint with different field sets, so the server receives only the fields
 * sent by whichever method is called.
 */
package com.netease.nim.uikit.expand.model;

import com.netease.nim.uikit.expand.bean.ReportType;
import com.dravaren.common.bean.BaseBean;
import com.dravaren.common.net.NetTransformers;
import com.yizhuan.net.net.rxnet.ServiceFactory;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ReportModel {


    private static final class Holder {
        private static final ReportModel INSTANCE = new ReportModel();
    }

    public static ReportModel getInstance() {
        return Holder.INSTANCE;
    }


    private Api api;

    private ReportModel() {
        api = ServiceFactory.create(Api.class);
    }

    /**
     * This is the only method here that composes NetTransformers.withLoading(true) instead of
     * transformBean(). Its return type is still Single<String>, so this transformer also turns the
     * BaseBean<String> response into its payload.
     */
    public Single<String> report(long fromUid, long toUid, String reportContent, String reportImage, int reportContentType, long toCommentId, long dynamicId, String barrageId, int reportType) {
        return api.report(fromUid, toUid, reportContent, reportImage, reportContentType, toCommentId, dynamicId, barrageId, reportType)
                .compose(NetTransformers.withLoading(true));
    }

    public Single<String> advice(long uid, String content, String pic) {
        return api.advice(uid, content, pic).compose(NetTransformers.transformBean());
    }

    /**
     * type is forwarded to the server as given, and the result is the unwrapped list of ReportType
     * entries.
     */
    public Single<List<ReportType>> getType(long uid, int type) {
        return api.getType(uid, type).compose(NetTransformers.transformBean());
    }

    public Single<String> recordInteract(long uid, long toUid) {
        return api.recordInteract(uid, toUid).compose(NetTransformers.transformBean());
    }

    /**
     * Shares the addReport endpoint with report but sends no reportImage or toCommentId, and adds
     * videoId and videoType.
     */
    public Single<String> barrageReport(long fromUid,
                                   long toUid,
                                   String reportContent,
                                   int reportContentType,
                                   long dynamicId,
                                   String barrageId,
                                   int reportType,
                                   long videoId,
                                   int videoType) {
        return api.barrageReport(fromUid,
                toUid,
                reportContent,
                reportContentType,
                dynamicId,
                barrageId,
                reportType,
                videoId,
                videoType)
                .compose(NetTransformers.transformBean());
    }


    /**
     * The barrage id is a String, as barrageId is in both report calls, while the user id is a
     * long.
     */
    public Single<String> deleteBarrage(String id, long uid) {
        return api.deleteBarrage(id, uid).compose(NetTransformers.transformBean());
    }

    private interface Api {
        /**
         * In both report calls fromUid is sent under the form key formUid, so the server sees the
         * key as written in the annotation. Retrofit leaves a null String argument, such as
         * reportImage or barrageId, out of the form body.
         */
        @FormUrlEncoded
        @POST("api/user/report/addReport")
        Single<BaseBean<String>> report(@Field("formUid") long fromUid,
                                   @Field("toUid") long toUid,
                                   @Field("reportContent") String reportContent,
                                   @Field("reportImage") String reportImage,
                                   @Field("reportContentType") int reportContentType,
                                   @Field("toCommentId") long toCommentId,
                                   @Field("dynamicId") long dynamicId,
                                   @Field("barrageId") String barrageId,
                                   @Field("reportType") int reportType);

        @FormUrlEncoded
        @POST("api/propose/save")
        Single<BaseBean<String>> advice(@Field("uid") long uid,
                                   @Field("content") String content,
                                   @Field("pic") String pic);

        @FormUrlEncoded
        @POST("api/report/getType")
        Single<BaseBean<List<ReportType>>> getType(@Field("uid") long uid,
                                              @Field("type") int type);

        @FormUrlEncoded
        @POST("api/v1/record/interact")
        Single<BaseBean<String>> recordInteract(@Field("uid") long uid,
                                           @Field("toUid") long toUid);

        @FormUrlEncoded
        @POST("api/user/report/addReport")
        Single<BaseBean<String>> barrageReport(@Field("formUid") long fromUid,
                                          @Field("toUid") long toUid,
                                          @Field("reportContent") String reportContent,
                                          @Field("reportContentType") int reportContentType,
                                          @Field("dynamicId") long dynamicId,
                                          @Field("barrageId") String barrageId,
                                          @Field("reportType") int reportType,
                                          @Field("videoId") long videoId,
                                          @Field("videoType") int videoType);

        /**
         * id and uid go out as form fields, and the reply is unwrapped to a String by
         * deleteBarrage.
         */
        @FormUrlEncoded
        @POST("api/moxi/barrage/delete")
        Single<BaseBean<String>> deleteBarrage(@Field("id") String id,
                                          @Field("uid") long uid);
    }

}
