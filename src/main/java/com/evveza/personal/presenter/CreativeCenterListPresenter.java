/*
 * Builds the creative-center list by merging locally stored dynamics with server pages.
 * loadCreativeList picks a local query by status and from. Status 0 shows local rows alone. Other
 * statuses pass the local rows to appendDynamics, which fetches a server page, prepends the local
 * rows on refresh and works out the counts. A shared page counter is reset by refresh and advanced
 * after each successful show. Deletion goes to the local store or to the server depending on
 * status and type, and afterwards the view is told the position.
 */
package com.evveza.personal.presenter;

import android.annotation.SuppressLint;

import com.evveza.personal.api.DynamicActionApi;
import com.evveza.personal.api.UserCenterApi;
import com.evveza.personal.view.DynamicPageView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.CreativeCenterInfo;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.data.DynamicLocalRepository;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CreativeCenterListPresenter extends BaseMvpPresenter<DynamicPageView>{

    /**
     * Page index shared by the local paged queries and the server request in appendDynamics. It is
     * 0 until the first refresh sets it to 1.
     */
    private int page;

    public void loadCreativeList(final int status, final int from, final boolean refresh){
        if (refresh){
            page = 1;
        }
        // Status 0 makes no server request. Local rows are shown directly with pos, work count and
        // dynamic count all -1 and the last flag false.
        if (status == 0){
           // from == -1 queries by status with only the page limit; any other from also narrows
           // the query by from.
           if (from == -1){
               DynamicLocalRepository.getInstance().findDynamicsWithLimit(status,page)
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
                                   getMvpView().clearDynamicPage();
                               }
                           }

                           private void handleDynamics(List<DynamicInfo> dynamicInfos) {
                               getMvpView().showDynamicPage(dynamicInfos,refresh,-1,-1,-1,false);
                               page ++;
                           }
                       });
           }else{
               DynamicLocalRepository.getInstance().findDynamicsPageRange(status,from,page)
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
                                   getMvpView().clearDynamicPage();
                               }
                           }

                           private void handleDynamics(List<DynamicInfo> dynamicInfos) {
                               getMvpView().showDynamicPage(dynamicInfos,refresh,-1,-1,-1,false);
                               page ++;
                           }
                       });
           }
        }else{
            // Non-zero statuses read local rows without a page argument and then hand them to
            // appendDynamics so the server page is added.
            if (from == -1){
                DynamicLocalRepository.getInstance().findDynamics(status).compose(bindToLifecycle())
                        .subscribe(new SingleObserver<List<DynamicInfo>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(List<DynamicInfo> dynamicInfos) {
                                handleDynamics(dynamicInfos);
                            }

                            private void handleDynamics(List<DynamicInfo> dynamicInfos) {
                                appendDynamics(dynamicInfos, status, from, refresh);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getMvpView() != null){
                                    getMvpView().clearDynamicPage();
                                }
                            }
                        });
            }else{
                // Status 1 with a specific from skips the local store and appends an empty list,
                // so the view gets the server page alone.
                if (status == 1){
                    // 状态1不查询本地列表
                    List<DynamicInfo> list = new ArrayList<>();
                    appendDynamics(list,status,from,refresh);
                }else{
                    DynamicLocalRepository.getInstance().findDynamicsPage(status,from).compose(bindToLifecycle())
                            .subscribe(new SingleObserver<List<DynamicInfo>>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(List<DynamicInfo> dynamicInfos) {
                                    handleDynamics(dynamicInfos);
                                }

                                private void handleDynamics(List<DynamicInfo> dynamicInfos) {
                                    appendDynamics(dynamicInfos, status, from, refresh);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (getMvpView() != null){
                                        getMvpView().clearDynamicPage();
                                    }
                                }
                            });
                }

            }
        }
    }

    private void appendDynamics(final List<DynamicInfo> dynamics, final int status, final int from, final boolean refresh){
        // The request sends the session uid, status, from, size 20 and the current page; dynamics
        // are the local rows to merge into the reply.
        UserCenterApi.getInstance().getCreativeCenter(getUid(), status, from, 20, page).compose(bindToLifecycle()).subscribe(new SingleObserver<CreativeCenterInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(CreativeCenterInfo creativeCenterInfo) {
                handleCenterInfo(creativeCenterInfo);
            }

            @Override
            public void onError(Throwable e) {

                if (getMvpView() != null){
                    getMvpView().clearDynamicPage();
                }
            }

            private void handleCenterInfo(CreativeCenterInfo dynamicInfos) {
                List<DynamicInfo> list = dynamicInfos.getDynamicVoList();
                int pos = -1;
                // Local rows are merged only on refresh. pos becomes the index of the first local
                // row with status 100, or stays -1 when none has it. Example: local statuses [0,
                // 100, 100] give pos 1, and the shown list is those three rows followed by the
                // server rows.
                if (refresh){
                    for (int i=0;i<dynamics.size();i++){
                        if (dynamics.get(i).getStatus() == 100){
                            pos = i;
                            break;
                        }
                    }
                    // Inserting at index 0 puts local rows ahead of the server rows in the list
                    // taken from the reply.
                    list.addAll(0,dynamics);
                }
                int worknum = dynamicInfos.getWorkNum();
                int dynamicNum = dynamicInfos.getDynamicNumV2();
                // With from == -1 the local row count is added to one server figure and the other
                // is set to -1. Example: status 1, server dynamic count 10 and 3 local rows show
                // 13 with work count -1; for other statuses the 3 are added to the work count and
                // the dynamic count is -1.
                if (from == -1){
                    if (status == 1){
                        dynamicNum += dynamics.size();
                        worknum = -1;
                    }else{
                        worknum += dynamics.size();
                        dynamicNum = -1;
                    }
                }else {
                    // For a specific from, the view receives the server counts unchanged here.
                    // loadCounter then reports a separate total once the local count arrives.
                    loadCounter(status,worknum,dynamicNum);
                }
                // The last argument tells the view whether the counts came from the from == -1
                // path.
                getMvpView().showDynamicPage(list,refresh,pos,worknum,dynamicNum,from == -1);
                // page advances after the show, so the next non-refresh call fetches the following
                // server page.
                page ++;
            }
        });
    }

    public void deleteDynamic(DynamicInfo item){
        // Writes the item back through the local store's updateDynamic; no callback is attached,
        // so the view is not told.
        DynamicLocalRepository.getInstance().updateDynamic(item).compose(bindToLifecycle()).subscribe();
    }

    @SuppressLint("CheckResult")
    public void loadDynamicStats(int status,final long id, final int pos,int type){
        // Status 0 and types 100, 101 and 102 are removed from the local store by id; all others
        // are deleted on the server. Both paths ignore the reply and call onLikeCountChanged with
        // the position and status.
        if (status == 0 || type == 100 || type == 101 || type == 102){
            DynamicLocalRepository.getInstance().deleteDynamic(id).compose(bindToLifecycle()).subscribe(integer -> onStatsLoaded(pos,status,integer));
        }else{
            DynamicActionApi.getInstance().deleteDynamic(getUid(),id).compose(bindToLifecycle()).subscribe(s -> onStatsLoadedText(pos,status,s));
        }
    }

    private void onStatsLoaded(int pos, int status, Integer integer) throws Exception {
        getMvpView().onLikeCountChanged(pos, status);
    }

    private void onStatsLoadedText(int pos, int status, String s) throws Exception {
        getMvpView().onLikeCountChanged(pos, status);
    }

    @SuppressLint("CheckResult")
    private void loadCounter(final int status, final int workNum, final int dynamicNum){
        DynamicLocalRepository.getInstance().countDynamicsForType(status).compose(bindToLifecycle())
                .subscribe(aLong -> onCounterLoaded(status,dynamicNum,workNum,aLong));
    }

    private void onCounterLoaded(int status, int dynamicNum, int workNum, Integer aLong) throws Exception {
        Integer count = status == 1 ? aLong + dynamicNum : aLong + workNum;
        getMvpView().onFollowChanged(count,status);
    }

    public void clearCreativeNotice(long uid){
        // Passes uid to the local deleteDynamic with no callback, so the view is not updated.
        DynamicLocalRepository.getInstance().deleteDynamic(uid).compose(bindToLifecycle()).subscribe();
    }
}
