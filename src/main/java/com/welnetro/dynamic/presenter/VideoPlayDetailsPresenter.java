/*
 * Presenter for a video play screen that runs each network request and forwards the outcome to the
 * attached VideoPlayView. Every public method builds a new call from DynamicApi.create() or
 * ReportModel.getInstance(), composes it with bindToLifecycle(), and subscribes either a
 * SingleObserver or a pair of Consumers. Success handlers pass the result to one view callback.
 * Failures go to showError, go to showMessage through the shared showFailure helper, or are
 * dropped, depending on the method. The presenter has no fields of its own, so the methods share
 * no state and nothing here orders their calls or their replies.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.BarrageBean;
import com.welnetro.dynamic.bean.BarrageSendBean;
import com.welnetro.dynamic.bean.CommentInfo;
import com.welnetro.dynamic.view.VideoPlayView;
import com.netease.nim.uikit.expand.bean.ReportType;
import com.netease.nim.uikit.expand.model.ReportModel;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.DynamicInfo;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class VideoPlayDetailsPresenter extends BaseMvpPresenter<VideoPlayView> {
    /**
     * Fetches one DynamicInfo for videoId, sending getUid() with it, and hands the result
     * unchanged to the view's showDynamic.
     */
    @SuppressLint("CheckResult")
    public void loadDetail(long videoId){
        DynamicApi.create().getDynamic(getUid(),videoId)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<DynamicInfo>() {
                    // The Disposable is not stored, here or in the other SingleObservers below;
                    // the observer only reacts to the single success or error.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(DynamicInfo info) {
                        showDynamic(info);
                    }

                    private void showDynamic(DynamicInfo info) {
                        getMvpView().showDynamic(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When getMvpView() returns null the error is dropped instead of being
                        // forwarded.
                        if(getMvpView() != null){
                            getMvpView().showError(e);
                        }
                    }
                });
    }

    /**
     * Sends isZan for videoId with getUid(). The response string is not read: any success triggers
     * showEmpty, and a failure produces no view callback at all.
     */
    public void toggleLike(boolean isZan, long videoId){
        DynamicApi.create().setDynamicLike(getUid(),isZan,videoId)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        handleLike(response);
                    }

                    private void handleLike(String response) {
                        getMvpView().showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Sends isCollect for videoId within partition. Success calls showSuccess whatever the
     * response text is, and failure goes through showFailure.
     */
    public void updateCollect(long videoId,long partition,boolean isCollect){
        DynamicApi.create().setDynamicFavorite(getUid(),videoId,partition,isCollect)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        handleCollect(response);
                    }

                    private void handleCollect(String response) {
                            getMvpView().showSuccess();
                        }

                    @Override
                    public void onError(Throwable e) {
                        showFailure(e);
                    }
                });
    }

    /**
     * CheckResult is suppressed because subscribe(Consumer, Consumer) returns a Disposable that is
     * discarded. This method requests comments for videoId with the given sort through
     * DynamicApi.sendComment, passes each emitted ListBean to showComment, and sends errors to
     * showFailure.
     */
    @SuppressLint("CheckResult")
    public void loadComments(long videoId,String sort){
        DynamicApi.create().sendComment(getUid(),videoId,sort)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<CommentInfo.ListBean>() {
                    @Override
                    public void accept(CommentInfo.ListBean bean) throws Exception {
                        showComment(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        showFailure(e);
                    }
                });
    }

    private void showComment(CommentInfo.ListBean bean) throws Exception {
        getMvpView().showComment(bean);
    }

    /**
     * Passes videoId, partition, content, parentId and parentUid to addComment, together with
     * getUid(). position is not sent to the server; it is final so the Consumer can echo it back
     * with the returned ListBean to showCommentAt.
     */
    @SuppressLint("CheckResult")
    public void sendComment(long videoId, long partition, String content, long
                            parentId, final int position, int parentUid){
        DynamicApi.create().addComment(getUid(),videoId,partition,content,parentId,parentUid)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<CommentInfo.ListBean>() {
                    @Override
                    public void accept(CommentInfo.ListBean bean) throws Exception {
                        showReply(position, bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        showFailure(e);
                    }
                });
    }

    private void showReply(int position, CommentInfo.ListBean bean) throws Exception {
        getMvpView().showCommentAt(bean, position);
    }

    /**
     * Calls DynamicApi.deleteDynamic for videoId with getUid(). On success the reply string is
     * ignored and the view only receives showCleared; on failure showFailure runs.
     */
    @SuppressLint("CheckResult")
    public void loadTotal(long videoId){
        DynamicApi.create().deleteDynamic(getUid(),videoId)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   showEmpty(s);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                                   showFailure(e);
                               }
                           }
                );
    }

    /**
     * Maps any successful loadTotal reply to the single showCleared signal.
     */
    private void showEmpty(String s) throws Exception {
        getMvpView().showCleared();
    }

    /**
     * Sends content and nowTime for videoId. The BarrageSendBean reply goes to showSendResult; on
     * error the exception message goes to showMessage, but only while getMvpView() is non-null.
     */
    @SuppressLint("CheckResult")
    public void sendBarrage(long videoId, String content, long nowTime){
        DynamicApi.create().sendBarrage(getUid(),videoId,content,nowTime)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<BarrageSendBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BarrageSendBean bean) {
                        handleSend(bean);
                    }

                    private void handleSend(BarrageSendBean bean) {
                        getMvpView().showSendResult(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getMvpView() != null){
                            getMvpView().showMessage(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Requests barrages for dramaId and partitionId at position. position and append are final so
     * the observer can return them, unchanged, to showResult alongside the data. A failed request
     * produces no view callback.
     */
    public void loadBarrages(long dramaId, long partitionId, final long position, final
                             boolean append){
        DynamicApi.create().getBarrage(getUid(),dramaId,partitionId,position)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<BarrageBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BarrageBean barrageBean) {
                        handleBarrages(barrageBean);
                    }

                    private void handleBarrages(BarrageBean barrageBean) {
                        if(getMvpView() != null){
                            // The bean's list is serialized to a JSON string with a new Gson
                            // instance before it reaches the view; if getList() returns null, Gson
                            // yields the text null.
                            String barrages = new Gson().toJson(barrageBean.getList());
                            getMvpView().showResult(position, barrages, append);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Calls reportPlay with videoId, partition and position but without getUid(). Both Consumers
     * are empty, so the reply and any error are discarded and the caller gets no feedback.
     */
    public void recordPlay(long videoId, long partition, final long position){
        DynamicApi.create().reportPlay(videoId,partition,position)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                    }
                });
    }


    /**
     * Forwards every argument unchanged to ReportModel.barrageReport. Success calls showReported
     * whatever the reply string is, and failure produces no callback.
     */
    public void reportBarrage(long videoId,long partitionId,String barrageId,int reportType,long uid,String reportContent,int type,long epId,final int source){
            ReportModel.getInstance().barrageReport(videoId,partitionId,barrageId,reportType,uid,reportContent,type,epId,source).compose(bindToLifecycle())
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            handleReport(s);
                        }

                        private void handleReport(String s) {
                            getMvpView().showReported();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });

    }

    /**
     * Asks ReportModel to delete barrageId for getUid(). Success calls showDeleted, and failure
     * goes through showFailure.
     */
    public void deleteBarrage(String barrageId) {
            ReportModel.getInstance().deleteBarrage(barrageId,getUid()).compose(this.bindToLifecycle())
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String result) {
                            handleDelete(result);
                        }

                        private void handleDelete(String result) {
                            getMvpView().showDeleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            showFailure(e);
                        }
                    });
    }

    /**
     * Fetches the report types for videoId and type and passes the list to showReportTypes. The
     * error Consumer is empty, so a failure leaves the view without any callback.
     */
    @SuppressLint("CheckResult")
    public void loadReportTypes(long videoId, int type){
        ReportModel.getInstance().getType(videoId,type).compose(bindToLifecycle())
                .subscribe(new Consumer<List<ReportType>>() {
                    @Override
                    public void accept(List<ReportType> list) throws Exception {
                        showReportTypes(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                    }
                });
    }

    private void showReportTypes(List<ReportType> list) throws Exception {
        getMvpView().showReportTypes(list);
    }

    /**
     * Shared error path for updateCollect, loadComments, sendComment, loadTotal and deleteBarrage.
     * It shows e.getMessage() only while a view is attached, passing it as is, which is null for
     * exceptions created without a message.
     */
    private void showFailure(Throwable e) {
        if(getMvpView() != null){
            getMvpView().showMessage(e.getMessage());
        }
    }
}
