/*
 * Loads paged follow and fan lists for a given uid and changes follow state, reporting to a
 * FollowFansView. loadFollowers and loadFans share the single pageIndex: each resets it to 1 on
 * refresh and advances it after a page reaches the view. Calling one after the other without a
 * refresh therefore carries on from the other's page number. updateFollow does no paging and
 * reports back the position and follow flag the caller passed.
 */
package com.evveza.personal.presenter;

import android.annotation.SuppressLint;

import com.evveza.personal.api.UserCenterApi;
import com.evveza.personal.view.FollowFansView;
import com.evveza.personal.view.bean.MyFollowOrFansBean;
import com.dravaren.common.base.BaseMvpPresenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class MyFollowOrFansPresenter extends BaseMvpPresenter<FollowFansView> {
    /**
     * Page to request next for either list, shared by both loaders.
     */
    private int pageIndex = 1;

    /*请求关注*/
    @SuppressLint("CheckResult")
    public void loadFollowers(long uid, final boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        // uid is the owner of the list and getUid() the current user; both go to the API together
        // with the page.
        UserCenterApi.getInstance().getFollowList(uid, getUid(), pageIndex)
                .compose(this.<List<MyFollowOrFansBean>>bindToLifecycle())
                .subscribe(new SingleObserver<List<MyFollowOrFansBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<MyFollowOrFansBean> list) {
                        onFollowLoaded(list);
                    }

                    public void onFollowLoaded(List<MyFollowOrFansBean> list) {
                        // Returning here also skips the increment below, so the same page is
                        // requested next time.
                        if (getMvpView() == null) {
                            return;
                        }
                        getMvpView().showFollowList(list, refresh);
                        // Example: with refresh true, page 1 is fetched and the counter becomes 2,
                        // so a later loadFollowers(uid, false) fetches page 2.
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() == null) {
                            return;
                        }
                        // Errors leave pageIndex unchanged.
                        getMvpView().onFollowEmpty();
                    }
                });
    }

    /*请求粉丝*/
    @SuppressLint("CheckResult")
    public void loadFans(long uid, final boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        UserCenterApi.getInstance().getFansList(uid, getUid(), pageIndex)
                .compose(this.<List<MyFollowOrFansBean>>bindToLifecycle())
                .subscribe(new SingleObserver<List<MyFollowOrFansBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<MyFollowOrFansBean> list) {
                        onFansLoaded(list);
                    }

                    public void onFansLoaded(List<MyFollowOrFansBean> list) {
                        if (getMvpView() == null) {
                            return;
                        }
                        // Fan pages go to appendFollowList rather than showFollowList, with
                        // refresh passed on unchanged.
                        getMvpView().appendFollowList(list, refresh);
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() == null) {
                            return;
                        }
                        // A fan load error uses the same onFollowEmpty callback as a follow load
                        // error.
                        getMvpView().onFollowEmpty();
                    }
                });
    }

    //更新关注
    @SuppressLint("CheckResult")
    public void updateFollow(int targetUid, final int position, final boolean follow) {
        // The request carries the current uid, the target and the desired state; the result string
        // is ignored.
        UserCenterApi.getInstance().updateFollow(getUid(), targetUid, follow)
                .compose(this.<String>bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        onFollowUpdated(result);
                    }

                    public void onFollowUpdated(String result) {
                        // Reports the caller's position and follow flag, not values from the
                        // server.
                        getMvpView().onFollowStateChanged(position, follow);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable's message is forwarded as is.
                        getMvpView().showFollowError(e.getMessage());
                    }
                });
    }
}
