/*
 * Search-screen presenter that loads hot words into the keyword list, runs paged searches, and
 * sends follow, like, favourite, delete and translate requests for the results shown. Each request
 * is an RxJava Single composed with bindToLifecycle before subscribing. Replies go to the
 * SearchView from getMvpView(). Only the search paths pass type back, so the view can tell which
 * tab a result or error belongs to. The page field is the only state, and every search call shares
 * it whatever its type.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.view.SearchView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.SearchResultInfo;
import com.dravaren.common.bean.TranslateInfo;
import com.dravaren.common.data.SearchRepository;
import com.dravaren.common.data.TranslateRepository;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SearchPresenter extends BaseMvpPresenter<SearchView> {
    /**
     * Next page to request. It starts at 1 and rises by one per successful search, so a tab search
     * on page 3 that fails stays at 3 and asks for the same page again.
     */
    private int page = 1;

    @SuppressLint("CheckResult")
    public void loadHistory() {
        // The raw list from fetchHotWords goes to the view's showKeywords unchanged.
        SearchRepository.getInstance().fetchHotWords(getUid())
                .compose(bindToLifecycle())
                .subscribe(this::showHistory);
    }

    private void showHistory(List list) throws Exception {
        getMvpView().showKeywords(list);
    }

    /**
     * Requests the current page, 20 per page. The combined search (type 0) is a new search each
     * time and starts at the first page; a tab's own type pages on after every success.
     */
    public void search(String keyword, int type) {
        if (type == 0) {
            page = 1;
        }
        // Example: a type 0 call asks for page 1 with 20 items. A later type 2 call then asks for
        // page 2, because the first success raised page and only type 0 resets it.
        SearchRepository.getInstance().searchDynamics(getUid(), keyword, type, page, 20)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<SearchResultInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(SearchResultInfo searchResultInfo) {
                        getMvpView().showResults(searchResultInfo, type);
                        // The page rises only after the view has taken the result. A failed
                        // request, or an exception thrown by showResults, leaves it unchanged.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view may be detached by the time the error arrives, so it is checked
                        // before showError.
                        if (getMvpView() != null) {
                            getMvpView().showError(e);
                        }
                    }
                });
    }

    public void follow(long uid, boolean follow) {
        // Sends the follow change for uid on behalf of getUid(). The reply is not observed, so the
        // view is not updated here.
        DynamicApi.getInstance().followUser(getUid(), uid, follow)
                .compose(bindToLifecycle())
                .subscribe();
    }

    public void updateCommentState(boolean follow, long replyId) {
        // The flag and replyId go to setDynamicLike in that order, and no reply is handled.
        DynamicApi.getInstance().setDynamicLike(getUid(), follow, replyId)
                .compose(bindToLifecycle())
                .subscribe();
    }

    public void updateReplyState(long replyId, long replyParentId, boolean follow) {
        DynamicApi.getInstance().setDynamicFavorite(getUid(), replyId, replyParentId, follow)
                .compose(bindToLifecycle())
                .subscribe();
    }

    @SuppressLint("CheckResult")
    public void loadDetail(long postId, int position) {
        // On success the reply string is ignored, and the view only gets position through
        // showCount.
        DynamicApi.getInstance().deleteDynamic(getUid(), postId)
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    showDetail(position, result);
                });
    }

    private void showDetail(int position, String result) throws Exception {
        getMvpView().showCount(position);
    }

    public void translateDynamic(DynamicInfo info, String targetCode, int position) {
        String content = info.getContent();
        // TextUtils.isEmpty covers both null and zero-length content, and either falls back to the
        // title.
        if (TextUtils.isEmpty(content)) {
            content = info.getTitle();
        }
        TranslateRepository.getInstance().translateText(content, targetCode)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<TranslateInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(TranslateInfo info1) {
                        showTranslation(info1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request is shown as the not_support_language toast,
                        // with no view call.
                        ToastUtils2.show(R.string.not_support_language);
                    }

                    private void showTranslation(TranslateInfo translateInfo) {
                        // A null or empty dst is never passed to the view. The original_language
                        // toast is shown instead.
                        if (!TextUtils.isEmpty(translateInfo.getDst())) {
                            getMvpView().showResult(translateInfo.getDst(), info, position);
                        } else {
                            ToastUtils2.show(R.string.original_language);
                        }
                    }
                });
    }


}
