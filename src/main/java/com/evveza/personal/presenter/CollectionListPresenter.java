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
     * Next page to request. It advances only after a page is shown, so a failed request asks for
     * the same page on the next call. It is 0 until the first refresh.
     */
    private int page;

    /**
     * from picks the source: 0 and 3 use getCollectedDynamics (3 forces status 0, 0 passes to
     * through), 1 getLikedDynamics, 2 getViewHistory, 4 getDynamicsByType. Any other value loads
     * nothing. type is passed on as the uid.
     */
    public void loadCollection(final boolean refresh, final long type, final int from, final int to){
        if (refresh){
            page = 1;
        }
        if (from == 3 || from == 0){
            loadDynamicCollection(refresh, type, from == 3 ? 0 : to);
        }else if (from == 1){
            loadArticleCollection(refresh, type, to);
        }else if (from == 2){
            loadTopicCollection(refresh, type, to);
        }else if (from == 4){
            loadFavoriteDynamics(refresh,type);
        }
    }

    private void loadFavoriteDynamics(final boolean refresh, long uid){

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

                    // On failure the view is cleared and page stays where it was.
                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null){
                            getMvpView().clearDynamics();
                        }
                    }

                    // The view gets the page just fetched before page moves on to the next one.
                    private void handleDynamics(List<DynamicInfo> dynamicInfos) {
                        getMvpView().showDynamics(refresh,dynamicInfos);
                        page ++;
                    }
                });
    }

    private void loadDynamicCollection(final boolean refresh, long uid, final int status){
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

    private void loadArticleCollection(final boolean refresh, final long uid, final int status){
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

    private void loadTopicCollection(final boolean refresh, final long uid, final int status){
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

    public void updateCollectionStatus(boolean collected, long id){
        DynamicApi.getInstance().setDynamicLike(getUid(),collected,id).compose(bindToLifecycle()).subscribe();
    }

    @SuppressLint("CheckResult")
    public void removeCollection(long uid,int pos){
        DynamicApi.getInstance().deleteDynamic(getUid(),uid).compose(bindToLifecycle()).subscribe(s -> onCollectionRemoved(pos,s));
    }

    private void onCollectionRemoved(int pos, String result) throws Exception {
        getMvpView().onDynamicDeleted(pos);
    }

    /**
     * Falls back to the title when the content is null or empty; the title itself is not checked.
     */
    public void translateCollection(DynamicInfo item, String lang, int pos){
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

                    // Every failure, network errors included, shows the not_support_language
                    // message.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showTextRes(R.string.not_support_language);
                    }

                    private void handleTranslation(TranslateInfo translateInfo) {
                        // An empty dst gives the original_language toast; only non-empty text
                        // reaches the view, together with the item and its position.
                        if (!TextUtils.isEmpty(translateInfo.getDst())) {
                            getMvpView().showTranslation(translateInfo.getDst(), item, pos);
                        } else {
                            ToastUtils2.showTextRes(R.string.original_language);
                        }
                    }
                });
    }

    public void updateCollectionItem(long uid, long id,boolean check){
        DynamicApi.getInstance().setDynamicFavorite(getUid(),uid,id,check).compose(bindToLifecycle()).subscribe();
    }

    public void setCollectionFlag(long uid,boolean set){
        // The view gets the set flag that was sent, not anything read from the reply.
        DynamicApi.getInstance().followTopic(getUid(),uid,set).compose(bindToLifecycle()).subscribe(s -> onCollectionFlagSet(set,s));
    }

    private void onCollectionFlagSet(boolean set, String s) throws Exception {
        getMvpView().showFollowState(set);
    }

    @SuppressLint("CheckResult")
    public void moveCollection(long uid, int status, long moveId,int from,int to){
        // status and moveId go to the server; from and to are used only to move the row in the
        // view after success.
        DynamicApi.getInstance().deleteComment(getUid(),status,uid,moveId).compose(bindToLifecycle()).subscribe(s -> onCollectionMoved(from, to, s));
    }

    private void onCollectionMoved(int from, int to, String s) throws Exception {
        getMvpView().onCommentDeleted(from, to);
    }
}
