package com.welnetro.kelo.presenter;

import com.dravaren.common.base.BaseMvpPresenter;
import com.welnetro.kelo.view.SplashView;
import com.welnetro.login.api.LoginServiceImpl;

/**
 * Checks the stored account: its ticket, the IM login, the user and the init info, through the
 * same chain a login ends with.
 */
public class SplashPresenter extends BaseMvpPresenter<SplashView> {

    public void loadInitInfo() {
        LoginServiceImpl.getInstance().fetchTicket()
                .compose(bindToLifecycle())
                .subscribe(ticket -> getMvpView().navigateToMain(), this::onInitFailed);
    }

    private void onInitFailed(Throwable throwable) {
        if (getMvpView() != null) {
            getMvpView().showError(throwable);
        }
    }
}
