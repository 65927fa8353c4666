/*
 * Edits the session user's profile and loads their tag groups. updateUserInfo sends the edit,
 * copies groups of fields from the returned user into the session user and then posts an
 * EmptyEvent on the bus. loadUserList shows a non-empty tag list and shows the empty state on
 * failure. loadUserProfile sends a separate profile update and hands the returned user straight to
 * the view.
 */
package com.evveza.personal.presenter;

import com.qiniu.android.storage.UploadManager;
import com.evveza.personal.api.UserApi;
import com.evveza.personal.view.UserTagView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.event.EmptyEvent;
import com.yizhuan.net.bus.RxBus;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class DataEditPresenter extends BaseMvpPresenter<UserTagView>{
    private String pendingNote = "";
    private UploadManager uploadManager = new UploadManager();

    public void updateUserInfo(String path,long gender,String nickname,String status,String avatar,String id){
        UserApi.getInstance().updateProfile(path,gender,nickname,status,avatar,id)
                .compose(bindToLifecycle())
                .subscribe(info -> applyUserInfo(nickname, status, avatar, info),e->ignoreError(e));
    }

    /**
     * Errors from updateUserInfo are dropped here, so the session user is left unchanged and no
     * event is posted.
     */
    private static void ignoreError(Throwable e) throws Exception {

    }

    private static void applyUserInfo(String nickname, String status, String avatar, UserInfo info) throws Exception {
        // Each non-null argument selects a group of fields to copy from the reply. For example, a
        // call with only nickname set copies nick and community nick and leaves birth, age,
        // region, country and flag as they were. The event is posted whichever groups applied.
        if (nickname != null){
            UserSession.getInstance().getUser().setNick(info.getNick());
            UserSession.getInstance().getUser().setCommunityNick(info.getCommunityNick());
        }
        if (status != null){
            UserSession.getInstance().getUser().setBirth(info.getBirth());
            UserSession.getInstance().getUser().setAge(info.getAge());
        }
        if (avatar != null){
            UserSession.getInstance().getUser().setRegion(info.getRegion());
            UserSession.getInstance().getUser().setCountry(info.getCountry());
            UserSession.getInstance().getUser().setNationalFlag(info.getNationalFlag());
        }
        RxBus.getInstance().post(new EmptyEvent());
    }

    public void loadUserList(long id){
        UserApi.getInstance().getMyTagGroups(id).compose(bindToLifecycle()).subscribe(list -> showUserList(list), e -> onLoadError(e));
    }

    private void showUserList(List tagList) throws Exception {
        // A null or empty result makes no view call.
        if (tagList != null && !tagList.isEmpty()){
            getMvpView().showTags(tagList);
        }
    }

    private void onLoadError(Throwable e) throws Exception {
        getMvpView().showEmpty();
    }

    public void loadUserProfile(final long gender, String nickname){
        // nickname goes in the first argument and gender in the second, with the other four null.
        // Unlike updateUserInfo, the session user is not updated here; the result goes only to the
        // view.
        UserApi.getInstance().updateProfile(nickname,gender,null,null,null,null).compose(bindToLifecycle()).subscribe(new SingleObserver<UserInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                handleProfile(userInfo);
            }

            @Override
            public void onError(Throwable e) {
                getMvpView().hideLoading();
            }

            private void handleProfile(UserInfo userInfo) {
                getMvpView().showUserInfo(userInfo);
            }
        });
    }
}
