/*
 * Feeds a tag-filtered drama index to DramaTagView. loadTags fetches the tag list on each call,
 * and loadDramaList pages through dramas for a tag. The paging state is pageIndex plus the
 * Disposable of the newest list request. A refresh resets to page 1 and disposes that request
 * before a new one starts.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.JpTvTagBean;
import com.welnetro.dynamic.view.DramaTagView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.JapaneseDramaInfo;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class JpTvPlayIndexPresenter extends BaseMvpPresenter<DramaTagView> {
    /**
     * Next page to request. It grows only after a page is shown, so a failed load asks for the
     * same page again.
     */
    private int pageIndex = 1;
    /**
     * Newest list request, recorded in onSubscribe. loadTags neither sets nor disposes it.
     */
    private Disposable pendingRequest;

    @SuppressLint("CheckResult")
    public void loadTags() {
        DynamicApi.getInstance()
                .getJpTvTags()
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<JpTvTagBean>>() {
                    @Override
                    public void onSuccess(List<JpTvTagBean> t) {
                        showTags(t);
                    }

                    public void showTags(List<JpTvTagBean> tagList) {
                        getMvpView().showTags(tagList);
                    }

                    // A failed tag load calls nothing on the view.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * tagId goes to getJapaneseDramaList as the third argument, with 0 as the second. refresh is
     * captured and handed back to showDramas with the page.
     */
    public void loadDramaList(boolean refresh, String tagId) {
        if (refresh) {
            pageIndex = 1;
            if (pendingRequest != null)
                pendingRequest.dispose();
        }
        DynamicApi.getInstance()
                .getJapaneseDramaList(pageIndex, 0, tagId)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<JapaneseDramaInfo>>() {
                    @Override
                    public void onSuccess(List<JapaneseDramaInfo> t) {
                        showDramaList(t);
                    }

                    public void showDramaList(List<JapaneseDramaInfo> dataList) {
                        getMvpView().showDramas(refresh, dataList);
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showError(e);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        pendingRequest = d;
                    }
                });
    }
}
