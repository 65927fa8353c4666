/*
 * Loads two like counters for the message screen and hands each result to the attached
 * IMessageView. Each method gets a Single from the IMModel singleton and binds it to the presenter
 * lifecycle with bindToLifecycle(). On success the view is called only if one is still attached.
 * Failures are swallowed, so the view gets no callback when a request fails.
 */
package com.netease.nim.uikit.expand.presenter;

import com.netease.nim.uikit.expand.bean.MessageFemaleLikeCountBean;
import com.netease.nim.uikit.expand.bean.MessageLikeMeCountBean;
import com.netease.nim.uikit.expand.model.IMModel;
import com.netease.nim.uikit.expand.view.IMessageView;
import com.dravaren.common.base.BaseMvpPresenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class MessagePresenter extends BaseMvpPresenter<IMessageView> {

    public void getLikeMeCount(long uid) {
        IMModel.getInstance().getLikeMeCount(uid).compose(bindToLifecycle())
                .subscribe(new SingleObserver<MessageLikeMeCountBean>() {
                    // The Disposable is not kept; cancellation is left to the lifecycle binding
                    // composed above.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(MessageLikeMeCountBean bean) {
                        // The response can arrive after the view has detached and getMvpView()
                        // returns null; this check then skips the callback.
                        if (getMvpView() != null) {
                            getMvpView().getLikeMeCountSuccess(bean);
                        }
                    }

                    // Errors end here with no view callback and no log.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    public void getFemaleLikeCount(long uid) {
        // Requests api/like/getMyLikeCount through IMModel and passes the bean to
        // getFemaleLikeCountSuccess.
        IMModel.getInstance().getFemaleLikeCount(uid).compose(bindToLifecycle())
                .subscribe(new SingleObserver<MessageFemaleLikeCountBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(MessageFemaleLikeCountBean bean) {
                        if (getMvpView() != null) {
                            getMvpView().getFemaleLikeCountSuccess(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
