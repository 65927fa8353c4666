/*
 * Updates the current user's gender and shows the UserInfo the server returns on a UserDetailView.
 */
package com.evveza.personal.presenter;

import com.evveza.personal.api.UserApi;
import com.evveza.personal.view.UserDetailView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.UserInfo;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class SexSelectorPresenter extends BaseMvpPresenter<UserDetailView> {
    /*更新性别*/
    public void updateSex(final int sex) {
        // sex is passed to updateGender as is, with no range check here.
        UserApi.getInstance().updateGender(getUid(), sex)
                .compose(this.<UserInfo>bindToLifecycle())
                .subscribe(new SingleObserver<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(final UserInfo info) {
                        onUserUpdated(info);
                    }

                    public void onUserUpdated(final UserInfo info) {
                        // The returned info reaches the view, not the sex argument.
                        getMvpView().showUser(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When no view is attached, the error path returns before onUserEmpty.
                        if (getMvpView() == null) {
                            return;
                        }
                        getMvpView().onUserEmpty();
                    }
                });
    }
}
