/*
 * Drives a user's dynamic feed on a DynamicFeedView: loading pages, per-item actions, translation
 * and following. Each method sends one request through DynamicActionApi, DynamicApi or
 * TranslateRepository, composes it with bindToLifecycle and subscribes with explicit success and
 * error callbacks. Several results are not read, and the view is told only values the caller
 * passed, such as showCount or the follow flag. No state is held between calls.
 */
package com.evveza.personal.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.welnetro.dynamic.api.DynamicApi;
import com.evveza.personal.R;
import com.evveza.personal.api.DynamicActionApi;
import com.evveza.personal.view.DynamicFeedView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.TranslateInfo;
import com.dravaren.common.data.TranslateRepository;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PersonDynamicPresenter extends BaseMvpPresenter<DynamicFeedView> {
    /*请求数据*/
    public void loadDynamics(long userId, final boolean loadMore) {
        // loadMore is both sent to the API and captured to choose the view method; the third
        // argument is passed as 1.
        DynamicActionApi.getInstance().loadDynamics(userId, loadMore, 1)
                .compose(bindToLifecycle())
                .doOnError(e -> showDynamicError(e))
                .subscribe(list -> showDynamics(loadMore, list), e -> { });
    }

    private void showDynamicError(Throwable e) throws Exception {
        getMvpView().onFeedEmpty();
    }

    private void showDynamics(boolean loadMore, List list) throws Exception {
        // true calls appendFeedList, false calls showFeedList.
        if (loadMore) {
            getMvpView().appendFeedList(list);
        } else {
            getMvpView().showFeedList(list);
        }
    }

    /*设置动态可见性*/
    public void setDynamicHidden(boolean unHidden, long id) {
        // Passes the current uid, unHidden and id to likeDynamic; both outcomes are discarded and
        // the view is not told.
        DynamicActionApi.getInstance().likeDynamic(getUid(), unHidden, id)
                .compose(bindToLifecycle())
                .subscribe(s -> { }, e -> { });
    }

    /*删除一条动态*/
    @SuppressLint("CheckResult")
    public void loadDynamicCount(long dynamicId, final int showCount) {
        // Calls deleteDynamic on the API with the current uid; on success the captured showCount
        // goes to onFeedDeleted.
        DynamicActionApi.getInstance().deleteDynamic(getUid(), dynamicId)
                .compose(this.<String>bindToLifecycle())
                .subscribe(s -> showDynamicCount(showCount, s), e -> { });
    }

    private void showDynamicCount(int showCount, String s) throws Exception {
        getMvpView().onFeedDeleted(showCount);
    }


    /*翻译动态*/
    public void translateDynamic(final DynamicInfo dynamic, String language, final int showCount) {
        // Falls back to the title when the content is null or empty, since TextUtils.isEmpty
        // covers both; the title itself is not checked.
        String content = dynamic.getContent();
        if (TextUtils.isEmpty(content)) {
            content = dynamic.getTitle();
        }
        TranslateRepository.getInstance().translateText(content, language)
                .compose(this.<TranslateInfo>bindToLifecycle())
                .subscribe(new SingleObserver<TranslateInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(TranslateInfo translateInfo) {
                        onTranslated(translateInfo);
                    }

                    public void onTranslated(TranslateInfo translateInfo) {
                        String dst = translateInfo.getDst();
                        // An empty translation shows the same not_support_language toast as
                        // onError.
                        if (!TextUtils.isEmpty(dst)) {
                            // Passes the translated text along with the original dynamic and
                            // showCount.
                            getMvpView().onFeedCommented(translateInfo.getDst(), dynamic, showCount);
                        } else {
                            ToastUtils2.showToast(R.string.not_support_language);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showToast(R.string.not_support_language);
                    }
                });
    }

    public void deleteDynamic(long dynamicId, long uid, boolean delete) {
        // Sends the current uid, dynamicId, uid and delete to setDynamicFavorite; both outcomes
        // are discarded.
        DynamicApi.getInstance().setDynamicFavorite(getUid(), dynamicId, uid, delete)
                .compose(bindToLifecycle())
                .subscribe(s -> { }, e -> { });
    }

    @SuppressLint("CheckResult")
    public void follow(long userId, final boolean follow) {
        // On success the follow value that was sent goes to setFeedRefreshing.
        DynamicApi.getInstance().followUser(getUid(), userId, follow)
                .compose(this.<String>bindToLifecycle())
                .subscribe(s -> showFollowState(follow, s), e -> { });
    }

    private void showFollowState(boolean follow, String s) throws Exception {
        getMvpView().setFeedRefreshing(follow);
    }


}
