/*
 * Fetches the current user's channel groups once and hands them, as a list of lists, to a
 * ChannelView. If the request fails, the view is asked to show its empty state instead.
 */
package com.welnetro.dynamic.presenter;

import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.bean.ChannelInfo;
import com.welnetro.dynamic.view.ChannelView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.base.PresenterEvent;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ChannelListPresenter extends BaseMvpPresenter<ChannelView> {


    public void loadChannels() {
        // Unlike the presenters that use bindToLifecycle, this request is bound until the
        // presenter's STOP event.
        DynamicApi.getInstance().getChannelGroups(getUid())
                .compose(bindUntilEvent(PresenterEvent.STOP))
                .subscribe(new SingleObserver<List<List<ChannelInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<List<ChannelInfo>> channels) {
                        showChannels(channels);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view may be detached by the time the error arrives, so it is checked
                        // before showEmpty is called.
                        if (getMvpView() != null) {
                            getMvpView().showEmpty();
                        }
                    }

                    private void showChannels(List<List<ChannelInfo>> channels) {
                        getMvpView().showChannels(channels);
                    }
                });
    }
}
