/*
 * Submits a profile update. On success it copies the returned nick and community nick into the
 * session user when avatar is non-null, posts an EmptyEvent and clears the view's message. On
 * failure the error message is shown as a toast.
 */
package com.evveza.personal.presenter;

import com.evveza.personal.api.UserApi;
import com.evveza.personal.view.MessageView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.event.EmptyEvent;
import com.yizhuan.net.bus.RxBus;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class EditNicknamePresenter extends BaseMvpPresenter<MessageView>{

    public void updateNickname(String nickname,long status,String avatar,String path,String uid){
        // Arguments are forwarded in the order nickname, status, avatar, path, uid, followed by a
        // trailing null.
        UserApi.getInstance().updateProfile(nickname,status,avatar,path,uid,null).compose(bindToLifecycle()).subscribe(new SingleObserver<UserInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                handleResult(userInfo);
            }

            @Override
            public void onError(Throwable e) {
                getMvpView().showToast(e.getMessage());
            }

            private void handleResult(UserInfo userInfo) {
                // The avatar argument, not nickname, decides whether the session user is updated.
                // The event and onMessageCleared run in either case.
                if (avatar != null) {
                    UserSession.getInstance().getUser().setNick(userInfo.getNick());
                    UserSession.getInstance().getUser().setCommunityNick(userInfo.getCommunityNick()); // 社区昵称
                }
                RxBus.getInstance().post(new EmptyEvent());
                getMvpView().onMessageCleared();
            }
        });
    }
}
