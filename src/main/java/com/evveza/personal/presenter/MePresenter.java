package com.evveza.personal.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.api.ChannelServiceImpl;
import com.evveza.personal.api.UserCenterApi;
import com.evveza.personal.view.MyInfoView;
import com.evveza.personal.view.bean.MyInfoBean;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.UnreadCountInfo;
import com.dravaren.common.data.DynamicLocalRepository;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Loads the current user's profile plus two separate counts, one from the channel service and one
 * from local storage.
 */
public class MePresenter extends BaseMvpPresenter<MyInfoView> {
    /*请求用户信息*/
    @SuppressLint("CheckResult")
    public void loadMyInfo() {
        UserCenterApi.getInstance().getMyInfo(getUid())
                .compose(this.<MyInfoBean>bindToLifecycle())
                .subscribe(myInfoBean -> showMyInfo(myInfoBean));
    }

    /**
     * The local badge count is loaded only after the profile has been shown, so the badge never
     * appears before the profile.
     */
    private void showMyInfo(MyInfoBean bean) throws Exception {
        getMvpView().showMyInfo(bean);
        loadUnreadCount();
    }

    /**
     * 加载未读数
     */
    @SuppressLint("CheckResult")
    public void loadUnreadInfo() {
        // Unread count from the channel service; on error the view is not told anything.
        ChannelServiceImpl.getInstance().getUnreadCount(getUid())
                .compose(this.bindToLifecycle())
                .subscribe(new SingleObserver<UnreadCountInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(UnreadCountInfo info) {
                        onUnreadLoaded(info);
                    }

                    public void onUnreadLoaded(UnreadCountInfo info) {
                        getMvpView().showUnreadCount(info);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @SuppressLint("CheckResult")
    private void loadUnreadCount() {
        // The badge count comes from locally stored dynamics, not from a network request.
        DynamicLocalRepository.getInstance().countDynamics()
                .compose(this.<Integer>bindToLifecycle())
                .subscribe(count -> showUnreadCount(count));
    }

    private void showUnreadCount(Integer count) throws Exception {
        getMvpView().showBadgeCount(count);
    }
}
