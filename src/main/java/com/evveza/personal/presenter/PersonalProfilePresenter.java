/*
 * Saves a new intro for the current user and shows the UserInfo the server returns on a
 * UserProfileView.
 */
package com.evveza.personal.presenter;

import com.evveza.personal.api.UserApi;
import com.evveza.personal.view.UserProfileView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.UserInfo;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class PersonalProfilePresenter extends BaseMvpPresenter<UserProfileView> {
    public void updateProfile(String intro) {
        // Only the uid and intro are set; the other four arguments are passed as null.
        UserApi.getInstance().updateProfile(null, getUid(), null, null, null, intro)
                .compose(this.<UserInfo>bindToLifecycle())
                .subscribe(new SingleObserver<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(UserInfo info) {
                        onProfileUpdated(info);
                    }

                    public void onProfileUpdated(UserInfo o) {
                        // The view shows the server's UserInfo, not the local intro string.
                        getMvpView().showProfile(o);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Returns without calling the view when getMvpView() is null.
                        if (getMvpView() == null) {
                            return;
                        }
                        getMvpView().onProfileEmpty();
                    }
                });
    }
}
