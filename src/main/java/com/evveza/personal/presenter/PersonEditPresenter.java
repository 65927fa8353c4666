/*
 * Presenter that asks PersonEditRepository for video info, tag lists, videos and follow state, and
 * sends profile edits to it, handing results to the attached PersonEditView. Each request passes
 * the repository result through a(bindToLifecycle()) and then gives a(...) one handler for a
 * result and one for an error. Only video-info and tag-list failures reach the view; failures of
 * updates, video loads and follow-state loads go to empty static handlers. A successful update
 * writes fields back into UserManager's current user rather than into the view.
 */
package com.evveza.personal.presenter;

import com.evveza.personal.model.PersonEditRepository;
import com.evveza.personal.view.PersonEditView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.bean.VideoInfo;
import com.dravaren.common.manager.UserManager;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;

import java.util.List;

/**
 * 弃用
 */
@Deprecated
public class PersonEditPresenter extends BaseMvpPresenter<PersonEditView> {

    public void loadVideoInfo(long videoId) {
        PersonEditRepository.getInstance()
                .getVideoInfo(videoId)
                .a(bindToLifecycle())
                .a(this::showVideoInfo, this::handleVideoError);
    }

    private void showVideoInfo(VideoInfo videoInfo) throws Exception {
        getMvpView().onVideoInfo(videoInfo);
    }

    private void handleVideoError(Throwable e) throws Exception {
        getMvpView().onVideoInfoFailed();
    }

    /**
     * 更新用户信息
     *
     * @param communityNickname 昵称
     */
    public void updateUserInfo(String userAvatar, long status, String communityNickname, String tag) {
        // The nickname and tag are captured by the success lambda so saveUserInfo knows which
        // fields were sent, with null meaning the field was not updated.
        PersonEditRepository.getInstance()
                .updateUserInfo(userAvatar, status, communityNickname, tag)
                .a(bindToLifecycle())
                .a(userInfo -> saveUserInfo(communityNickname, tag, userInfo),
                        PersonEditPresenter::ignoreSaveError);
    }

    /**
     * Copies values from the returned userInfo, not from the arguments. For example,
     * updateUserInfo(avatar, 0, null, "x") copies only the birth; avatar and status are never
     * copied locally.
     */
    private static void saveUserInfo(String communityNickname, String tag, UserInfo userInfo) throws Exception {
        if (communityNickname != null) {//更新昵称
            UserManager.getInstance().getCurrentUser().setNick(userInfo.getNick());
            UserManager.getInstance().getCurrentUser().setCommunityNick(userInfo.getCommunityNick());
        }
        if (tag != null) {//更新生日
            UserManager.getInstance().getCurrentUser().setBirth(userInfo.getBirth());
        }
    }

    public void loadTagList(long userId) {
        PersonEditRepository.getInstance()
                .getTagList(userId)
                .a(bindToLifecycle())
                .a(this::showTagList, this::handleTagError);
    }

    private void showTagList(List list) throws Exception {
        // A null or empty list calls neither onTagList nor onTagListFailed, so the view is left as
        // it was.
        if (list != null && !list.isEmpty()) {
            getMvpView().onTagList(list);
        }
    }

    private void handleTagError(Throwable e) throws Exception {
        getMvpView().onTagListFailed();
    }

    public void loadVideos(long userId, long videoType, int index) {

        // index is not sent to the repository; it is only echoed back to the view on success.
        PersonEditRepository.getInstance()
                .requestVideos(userId, videoType)
                .a(bindToLifecycle())
                .a(info -> showVideos(index, info), PersonEditPresenter::ignoreTagError);
    }

    /**
     * The info string is not read; the view receives only the index.
     */
    private void showVideos(int index, String info) throws Exception {
        getMvpView().onVideosLoaded(index);
    }

    public void loadFollowState(long userId) {
        PersonEditRepository.getInstance().getFollowState(userId)
                .a(bindToLifecycle())
                .a((b) -> showFollowState(b), PersonEditPresenter::ignoreVideoError);
    }

    private void showFollowState(Boolean b) throws Exception {
        // Concatenation logs "null" rather than throwing if b is null.
        LogUtil.log(b + "");
        getMvpView().onFollowState(b);
    }

    /**
     * Used by loadFollowState: a failure there produces no view callback.
     */
    private static void ignoreVideoError(Throwable e) throws Exception {
    }

    /**
     * Used by loadVideos, so a failed video request produces no view callback.
     */
    private static void ignoreTagError(Throwable e) throws Exception {
    }

    /**
     * Used by updateUserInfo, so a failed update leaves UserManager's current user unchanged and
     * reports nothing.
     */
    private static void ignoreSaveError(Throwable e) throws Exception {
    }
}
