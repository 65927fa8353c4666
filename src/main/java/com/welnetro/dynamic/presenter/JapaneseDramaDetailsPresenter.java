/*
 * Drives a drama details screen through ReportView: it loads the details and the barrage list from
 * DynamicApi, sends, reports and deletes barrages, reports a barrage state, and loads report types
 * from ReportModel. Each public method starts one request, passes it through bindToLifecycle() and
 * routes the single result or error to a ReportView method. No method returns a value or keeps
 * anything between calls. Results go to the view. Errors go to showError, to showMessage with the
 * exception message, or nowhere, depending on the method.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.BarrageBean;
import com.welnetro.dynamic.bean.BarrageSendBean;
import com.welnetro.dynamic.bean.JapaneseDramaDetailsInfo;
import com.welnetro.dynamic.view.ReportView;
import com.netease.nim.uikit.expand.model.ReportModel;
import com.dravaren.common.base.BaseMvpPresenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class JapaneseDramaDetailsPresenter extends BaseMvpPresenter<ReportView> {

    /**
     * Fetches the details for drama id, passing getUid() as the first argument. The info reaches
     * showDetails and a failure reaches showError, each only while getMvpView() is non-null.
     */
    @SuppressLint("CheckResult")
    public void loadDramaDetails(long id) {
        DynamicApi.getInstance()
                .getDramaDetails(getUid(), id)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<JapaneseDramaDetailsInfo>() {

                    @Override
                    public void onSuccess(JapaneseDramaDetailsInfo t) {
                        showDramaDetails(t);
                    }

                    public void showDramaDetails(JapaneseDramaDetailsInfo info) {
                        if (getMvpView() != null) {
                            getMvpView().showDetails(info);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showError(e);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Sends content as a barrage for tvId, with getUid() first and curtime passed through
     * unchanged. On success the BarrageSendBean goes to showSendResult; on failure the exception's
     * message goes to showMessage.
     */
    @SuppressLint("CheckResult")
    public void sendBarrage(long tvId, String content, long curtime) {
        DynamicApi.getInstance()
                .sendBarrage(getUid(), tvId, content, curtime)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<BarrageSendBean>() {
                    @Override
                    public void onSuccess(BarrageSendBean t) {
                        showSendResult(t);
                    }

                    public void showSendResult(BarrageSendBean bean) {
                        getMvpView().showSendResult(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Passes tvId, barrageId and state to reportPlay. Unlike the other requests in this class,
     * getUid() is not sent.
     */
    @SuppressLint("CheckResult")
    public void updateBarrageState(long tvId, long barrageId, long state) {
        // Nothing observes the result here, and a failure is dropped.
        DynamicApi.getInstance()
                .reportPlay(tvId, barrageId, state)
                .compose(bindToLifecycle())
                .subscribe(result -> { }, e -> { });
    }

    /**
     * Fetches barrages for tvId and episodeId at curtime. The observer captures curtime and
     * loadMore and hands both back unchanged to showResult, so the view gets them together with
     * the result.
     */
    @SuppressLint("CheckResult")
    public void loadBarrageList(long tvId, long episodeId, long curtime, boolean loadMore) {
        DynamicApi.getInstance()
                .getBarrage(getUid(), tvId, episodeId, curtime)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<BarrageBean>() {
                    @Override
                    public void onSuccess(BarrageBean t) {
                        showBarrageList(t);
                    }

                    public void showBarrageList(BarrageBean bean) {
                        if (getMvpView() != null) {
                            // the view receives the barrage list as JSON
                            String json = new Gson().toJson(bean.getList());
                            // Example: if bean.getList() holds two entries, json is a two-element
                            // JSON array string. If getList() is null, Gson writes the text
                            // "null", so the view receives that string rather than an empty array.
                            getMvpView().showResult(curtime, json, loadMore);
                        }
                    }

                    // A failed load calls nothing on the view, so showResult does not run for this
                    // curtime.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Asks ReportModel for the report types of userId and sourceType; the list is handed to
     * onReportTypesLoaded through a method reference.
     */
    @SuppressLint("CheckResult")
    public void loadReportTypes(long userId, int sourceType) {
        // A failure leaves the report types unset. The raw List is passed straight to the view.
        ReportModel.getInstance()
                .getType(userId,sourceType)
                .compose(bindToLifecycle())
                .subscribe(this::onReportTypesLoaded, e -> { });
    }

    /**
     * Declared to throw Exception so that it fits RxJava's success consumer; it forwards the list
     * unchanged.
     */
    private void onReportTypesLoaded(List reportTypes) throws Exception {
        getMvpView().showReportTypes(reportTypes);
    }

    /**
     * All nine arguments go to barrageReport in the order received. On success the returned String
     * is not read and the view only gets showEmpty; on failure it gets the exception message.
     */
    @SuppressLint("CheckResult")
    public void reportBarrage(long tvId, long episodeId, String tvName, int reportType, long reportorId, String reportContent, int reportPointId, long reportUserId, int reportTypeFrom3) {
        ReportModel.getInstance().barrageReport(tvId, episodeId,
                tvName, reportType, reportorId, reportContent, reportPointId, reportUserId, reportTypeFrom3)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSuccess(String t) {
                        showReportResult(t);
                    }

                    public void showReportResult(String result) {
                        getMvpView().showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Deletes barrageId along with getUid(). On success the returned String is ignored and
     * showSuccess is called; on failure showMessage gets the exception's message.
     */
    @SuppressLint("CheckResult")
    public void deleteBarrage(String barrageId) {
        ReportModel.getInstance().deleteBarrage(barrageId, getUid())
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSuccess(String t) {
                        showBarrageDeleted(t);
                    }

                    public void showBarrageDeleted(String result) {
                        getMvpView().showSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }
}
