package com.evveza.personal.presenter;

import android.annotation.SuppressLint;

import com.evveza.personal.api.UserCenterApi;
import com.evveza.personal.view.bean.StandardBean;
import com.evveza.personal.view.StandardListView;
import com.dravaren.common.base.BaseMvpPresenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CreateStandardPresenter extends BaseMvpPresenter<StandardListView>{

    @SuppressLint("CheckResult")
    public void loadStandards(String type){
        // The Disposable from onSubscribe is not kept; the subscription is ended by the
        // bindToLifecycle transformer.
        UserCenterApi.getInstance().getDictionary(type).compose(bindToLifecycle()).subscribe(new SingleObserver<List<StandardBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<StandardBean> standardBeans) {
                handleStandards(standardBeans);
            }

            @Override
            public void onError(Throwable e) {

            }

            private void handleStandards(List<StandardBean> standardBeans) {
                getMvpView().showStandardList(standardBeans);
            }
        });
    }
}
