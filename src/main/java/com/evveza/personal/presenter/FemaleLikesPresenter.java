/*
 * Loads the paged list of received likes and a blacklist notice for the view. loadFemaleLikes
 * resets the page on refresh and requests with the last item id and the page. It advances the page
 * only after a success that reaches an attached view, and it is disposed at STOP as well as by the
 * general lifecycle binding. loadBlackListNotify fetches a notice for a uid and shows it when the
 * view is attached, ignoring errors.
 */
package com.evveza.personal.presenter;

import android.annotation.SuppressLint;

import com.evveza.personal.api.MatchApi;
import com.evveza.personal.view.bean.BlackListNotifyBean;
import com.evveza.personal.view.bean.FemaleLikeBean;
import com.evveza.personal.view.NotifyView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.base.PresenterEvent;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class FemaleLikesPresenter extends BaseMvpPresenter<NotifyView> {
    /**
     * Starts at 1, so a first call without refresh still requests page 1; refresh resets it to 1,
     * and each page shown adds one.
     */
    private int page = 1;
    @SuppressLint("CheckResult")
    public void loadFemaleLikes(long lastId, final boolean refresh){
        if (refresh){
            page = 1;
        }
        MatchApi.getInstance().getLikeList(lastId,page)
                .compose(bindToLifecycle())
                .compose(bindUntilEvent(PresenterEvent.STOP))
                .subscribe(new SingleObserver<FemaleLikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(FemaleLikeBean femaleLikeBean) {
                        handleLikes(femaleLikeBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().onNotifyCleared();
                        }
                    }

                    private void handleLikes(FemaleLikeBean femaleLikeBean) {
                        // page is bumped only when the view received the page; if the view is
                        // gone, the same page is requested next time.
                        if (getMvpView() != null) {
                            getMvpView().showFemaleLike(femaleLikeBean,refresh);
                            page ++;
                        }
                    }
                });
    }

    public void loadBlackListNotify(long uid){
        MatchApi.getInstance().getBlacklistNotify(uid)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<BlackListNotifyBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BlackListNotifyBean listNotifyBean) {
                        handleBlacklistNotify(listNotifyBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    private void handleBlacklistNotify(BlackListNotifyBean listNotifyBean) {
                        if (getMvpView() != null){
                            getMvpView().showBlackListNotify(listNotifyBean);
                        }
                    }
                });
    }
}
