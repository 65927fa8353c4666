/*
 * Pages dynamic lists for a profile screen and handles actions on their items. loadCollection
 * picks one of four loaders by list kind. Each loader requests 20 items at the shared page
 * counter, shows them with the refresh flag and advances the page only on success, while a failure
 * clears the list. Item actions (like, favorite, follow, delete, delete comment, translate) each
 * send one request bound to the presenter lifecycle. Where a callback exists, it updates the view
 * from the arguments passed in rather than from the reply.
 */
package com.evveza.personal.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.welnetro.dynamic.api.DynamicApi;
import com.evveza.personal.R;
import com.evveza.personal.api.DynamicActionApi;
import com.evveza.personal.api.DynamicListApi;
import com.evveza.personal.view.DynamicListView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.TranslateInfo;
import com.dravaren.common.data.TranslateRepository;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CollectionListPresenter extends BaseMvpPresenter<DynamicListView>{
    /**
     * Next page to request, shared by all four loaders. It is 0 until a refresh sets it to 1, and
     * each successful load adds one; e.g. a refresh loads page 1 and the next non-refresh call
     * loads page 2.
     */
    private int page;

    /**
     * listKind picks the source: 0 and 3 use getCollectedDynamics (3 forces status 0, 0 passes
     * status through), 1 getLikedDynamics, 2 getViewHistory, 4 getDynamicsByType. Any other value
     * loads nothing.
     */
    public void loadCollection(final boolean refresh, final long uid, final int listKind, final int status){
        // Without refresh, the value left by the last success is reused, so a load that failed
        // asks for the same page again.
        if (refresh){
            page = 1;
        }
        // For example, listKind 3 with status 5 requests collected dynamics with status 0, while
        // listKind 0 with status 5 sends 5.
        if (listKind == 3 || listKind == 0){
            loadCollectedDynamics(refresh, uid, listKind == 3 ? 0 : status);
        }else if (listKind == 1){
            loadLikedDynamics(refresh, uid, status);
        }else if (listKind == 2){
            loadViewHistory(refresh, uid, status);
        }else if (listKind == 4){
            loadWorks(refresh,uid);
        }
    }

    private void loadWorks(final boolean refresh, long uid){

        // Unlike the other loaders, no session uid is sent. The arguments are the target uid, size
        // 20, the page and a fixed type 2, with size before page.
        DynamicActionApi.getInstance().getDynamicsByType(uid,20,page,2)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<DynamicInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<DynamicInfo> dynamicInfos) {
                        handleDynamics(dynamicInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view may be detached by the time the error arrives, hence the null
                        // check before clearing.
                        if (getMvpView() != null){
                            getMvpView().clearDynamics();
                        }
                    }

                    // page advances only after the rows are handed to the view, so the next
                    // non-refresh call asks for the following page.
                    private void handleDynamics(List<DynamicInfo> dynamicInfos) {
                        getMvpView().showDynamics(refresh,dynamicInfos);
                        page ++;
                    }
                });
    }

    private void loadCollectedDynamics(final boolean refresh, long uid, final int status){
        // Sends the session uid and the profile uid, then page, size 20 and status, in that order;
        // the liked and history loaders below use the same order.
        DynamicListApi.getInstance().getCollectedDynamics(getUid(),uid,page,20,status)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<DynamicInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<DynamicInfo> dynamics) {
                        handleDynamics(dynamics);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null){
                            getMvpView().clearDynamics();
                        }
                    }

                    private void handleDynamics(List<DynamicInfo> dynamics) {
                        getMvpView().showDynamics(refresh,dynamics);
                        page++;
                    }
                });
    }

    /**
     * Same flow as the collected loader, but against the liked endpoint, and status is passed
     * through unchanged.
     */
    private void loadLikedDynamics(final boolean refresh, final long uid, final int status){
        DynamicListApi.getInstance().getLikedDynamics(getUid(),uid,page,20,status)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<DynamicInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<DynamicInfo> dynamics) {
                        handleDynamics(dynamics);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null){
                            getMvpView().clearDynamics();
                        }
                    }

                    private void handleDynamics(List<DynamicInfo> dynamicInfos) {
                        getMvpView().showDynamics(refresh,dynamicInfos);
                        page ++;
                    }
                });
    }

    /**
     * Same flow again, against the view-history endpoint.
     */
    private void loadViewHistory(final boolean refresh, final long uid, final int status){
        DynamicListApi.getInstance().getViewHistory(getUid(),uid,page,20,status)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<DynamicInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<DynamicInfo> dynamicInfos) {
                        handleDynamics(dynamicInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null){
                            getMvpView().clearDynamics();
                        }
                    }

                    private void handleDynamics(List<DynamicInfo> dynamicInfos) {
                        getMvpView().showDynamics(refresh,dynamicInfos);
                        page ++;
                    }
                });
    }

    public void setLike(boolean like, long dynamicId){
        // No observer callbacks are attached, so nothing here updates the view on success or
        // reports a failure.
        DynamicApi.getInstance().setDynamicLike(getUid(),like,dynamicId).compose(bindToLifecycle()).subscribe();
    }

    @SuppressLint("CheckResult")
    public void deleteDynamic(long dynamicId,int position){
        // The reply string is ignored; after server success the position is used only to remove
        // the row from the view.
        DynamicApi.getInstance().deleteDynamic(getUid(),dynamicId).compose(bindToLifecycle()).subscribe(s -> onDynamicDeleted(position,s));
    }

    private void onDynamicDeleted(int position, String result) throws Exception {
        getMvpView().onDynamicDeleted(position);
    }

    public void translateCollection(DynamicInfo item, String lang, int pos){
        // Content is preferred; a null or empty content falls back to the title, e.g. an item with
        // only a title sends its title.
        String tempContent = item.getContent();
        if (TextUtils.isEmpty(tempContent)) {
            tempContent = item.getTitle();
        }
        TranslateRepository.getInstance().translateText(tempContent, lang)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<TranslateInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(TranslateInfo translateInfo) {
                        handleTranslation(translateInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request is reported as an unsupported language,
                        // whatever the cause.
                        ToastUtils2.showTextRes(R.string.not_support_language);
                    }

                    private void handleTranslation(TranslateInfo translateInfo) {
                        // An empty dst is shown as the original-language toast; otherwise the text
                        // goes to the view with the item and its position so it can fill that row.
                        if (!TextUtils.isEmpty(translateInfo.getDst())) {
                            getMvpView().showTranslation(translateInfo.getDst(), item, pos);
                        } else {
                            ToastUtils2.showTextRes(R.string.original_language);
                        }
                    }
                });
    }

    public void setFavorite(long dynamicId, long authorUid,boolean collect){
        // Like setLike, this sends the request with no callbacks, so the view is not updated from
        // here.
        DynamicApi.getInstance().setDynamicFavorite(getUid(),dynamicId,authorUid,collect).compose(bindToLifecycle()).subscribe();
    }

    public void follow(long uid,boolean follow){
        // The view gets the follow flag that was sent, not anything read from the reply.
        DynamicApi.getInstance().followUser(getUid(),uid,follow).compose(bindToLifecycle()).subscribe(s -> onFollowChanged(follow,s));
    }

    private void onFollowChanged(boolean follow, String s) throws Exception {
        getMvpView().showFollowState(follow);
    }

    @SuppressLint("CheckResult")
    public void deleteComment(long dynamicId, int type, long commentId,int dynamicPosition,int commentPosition){
        // type, dynamicId and commentId go to the server; dynamicPosition and commentPosition are
        // used only to remove the comment from the view after success.
        DynamicApi.getInstance().deleteComment(getUid(),type,dynamicId,commentId).compose(bindToLifecycle()).subscribe(s -> onCommentDeleted(dynamicPosition, commentPosition, s));
    }

    private void onCommentDeleted(int dynamicPosition, int commentPosition, String s) throws Exception {
        getMvpView().onCommentDeleted(dynamicPosition, commentPosition);
    }
}
