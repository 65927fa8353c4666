/*
 * Drives a channel detail screen, loading the channel's hot list, its header data and its works
 * for a ChannelDetailView. Works come in sections chosen by type, and only type 3 is paged,
 * through the page field. Other types always fetch page 1. loadChannel picks one of two endpoints
 * by type, and both results end in the same showChannel call.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.api.ChannelServiceImpl;
import com.welnetro.dynamic.bean.ChannelWorksInfo;
import com.welnetro.dynamic.view.ChannelDetailView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.base.PresenterEvent;
import com.dravaren.common.bean.ChannelInfo;
import com.dravaren.common.bean.HotBean;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ChannelWorksListPresenter extends BaseMvpPresenter<ChannelDetailView> {

    /**
     * This is the next page of type 3 works. Only a type 3 refresh sets it to 1, and it is bumped
     * after each shown type 3 result; other types never touch it.
     */
    private int page;

    public void loadHotBeans(long channelId) {
        // Failures of the hot list are ignored, leaving the view as it was.
        ChannelServiceImpl.getInstance().getHotList(channelId, 2)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<HotBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<HotBean> hotBeans) {
                        showHotBeans(hotBeans);
                    }

                    private void showHotBeans(List<HotBean> beans) {
                        getMvpView().showHotList(beans);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    public void loadWorks(long channelId, int sort, final int type, final boolean isRefresh) {
        // Only the new works (type 3) page: a refresh of them restarts at page 1, and the recommend
        // and hot sections always ask for their first page. Each request asks for 10 works.
        if (isRefresh && type == 3) {
            page = 1;
        }
        // Trace: a type 3 refresh sends page 1, and on success page becomes 2, so the next
        // non-refresh type 3 call sends 2. A type 1 call sends 1 whatever page holds.
        ChannelServiceImpl.getInstance().getChannelWorks(getUid(), channelId, sort, type, type == 3 ? page : 1, 10)
                .compose(bindUntilEvent(PresenterEvent.STOP))
                .subscribe(new SingleObserver<ChannelWorksInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ChannelWorksInfo channelWorks) {
                        showWorks(channelWorks);
                    }

                    private void showWorks(ChannelWorksInfo channelWorks) {
                        getMvpView().showChannelWorks(channelWorks, type, isRefresh);
                        // The page moves only after the view has the result, so a failed type 3
                        // request asks for the same page again next time.
                        if (type == 3) {
                            page++;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, whatever the type, makes the view show its empty state.
                        getMvpView().showEmpty();
                    }
                });
    }

    /**
     * Type 1 fetches through getChannelDetails; any other value, such as 0 or 2, fetches through
     * getTagDetails.
     */
    public void loadChannel(long channelId, int type) {
        if (type == 1) {
            fetchChannelDetail(channelId);
        } else {
            fetchChannelSummary(channelId);
        }
    }

    @SuppressLint("CheckResult")
    private void fetchChannelDetail(long channelId) {
        // No error consumer is passed here or in fetchChannelSummary, so only a successful
        // response reaches the view.
        ChannelServiceImpl.getInstance().getChannelDetails(getUid(), channelId)
                .compose(bindToLifecycle())
                .subscribe(this::showChannelDetail);
    }

    private void showChannelDetail(ChannelInfo channel) {
        getMvpView().showChannel(channel);
    }

    @SuppressLint("CheckResult")
    private void fetchChannelSummary(long channelId) {
        ChannelServiceImpl.getInstance().getTagDetails(getUid(), channelId)
                .compose(bindToLifecycle())
                .subscribe(this::showChannelSummary);
    }

    private void showChannelSummary(ChannelInfo channelInfo) {
        getMvpView().showChannel(channelInfo);
    }
}
