package com.evveza.personal.presenter;

import android.annotation.SuppressLint;

import com.evveza.personal.api.AccountApi;
import com.evveza.personal.view.LoadingView;
import com.dravaren.common.base.BaseMvpPresenter;

/**
 * Account settings: translation toggle and logout.
 */
public class SettingPresenter extends BaseMvpPresenter<LoadingView> {
    @SuppressLint("CheckResult")
    public void updateSetting(long uid, boolean unSetting) {
        // The reply string is not read; success only calls showLoading2.
        AccountApi.getInstance().updateTranslate(uid, unSetting)
                .compose(this.<String>bindToLifecycle())
                .subscribe(s -> showSettingError(s));
    }

    private void showSettingError(String s) throws Exception {
        getMvpView().showLoading2();
    }

    @SuppressLint("CheckResult")
    public void loadSettings() {
        // Logs out the current uid; success hides the loading state.
        AccountApi.getInstance().logout(getUid())
                .compose(this.<String>bindToLifecycle())
                .subscribe(s -> showSettings(s));
    }

    private void showSettings(String s) throws Exception {
        getMvpView().hideLoadingState();
    }
}
