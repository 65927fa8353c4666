/*
 * Presenter that loads video info, the relation between two users and a room status from
 * PersonalRepository and reports them to PersonalView. Each stream is composed with
 * bindToLifecycle() and subscribed with a success and an error handler. Only a video-info failure
 * reaches the view; relation and status failures go to empty static handlers.
 */
package com.evveza.personal.presenter;

import com.evveza.personal.model.PersonalRepository;
import com.evveza.personal.view.PersonalView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.VideoInfo;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;

public class PersonalPresenter extends BaseMvpPresenter<PersonalView> {


    public void loadVideoInfo(long videoId) {
        PersonalRepository.getInstance()
                .getVideoInfo(videoId)
                .compose(bindToLifecycle())
                .subscribe(this::showVideoInfo, this::handleVideoError);
    }

    private void showVideoInfo(VideoInfo videoInfo) throws Exception {
        getMvpView().showVideoInfo(videoInfo);
    }

    private void handleVideoError(Throwable e) throws Exception {
        // A failure is reported only as onLoadFinished, with no error detail passed on.
        getMvpView().onLoadFinished();
    }

    public void loadRelation(long userId1, long userId2) {
        PersonalRepository.getInstance()
                .getRelation(userId1, userId2)
                .compose(bindToLifecycle())
                .subscribe(this::onRelationChanged, PersonalPresenter::ignoreRelationError);
    }

    /**
     * The event string is not read; any emission calls onDeleteSuccess.
     */
    private void onRelationChanged(String event) throws Exception {
        getMvpView().onDeleteSuccess();
    }

    public void loadStatus(long roomId) {
        PersonalRepository.getInstance()
                .getStatus(roomId)
                .compose(bindToLifecycle())
                .subscribe((b) -> showStatus(b), PersonalPresenter::ignoreStatusError);
    }

    private void showStatus(Boolean b) throws Exception {
        // Concatenation logs "null" rather than throwing if b is null; the value is then passed to
        // onReplaceResult.
        LogUtil.log(b + "");
        getMvpView().onReplaceResult(b);
    }


    /**
     * Empty, so a failed status request produces no view callback.
     */
    private static void ignoreStatusError(Throwable e) throws Exception {
    }


    /**
     * Empty, so a failed relation request produces no view callback.
     */
    private static void ignoreRelationError(Throwable e) throws Exception {
    }

}
