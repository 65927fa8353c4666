/*
 * Drives the video card list: it checks the login ticket, loads pages of videos, reports the
 * location, sends likes and loads the user's videos, passing each result to the view. videoList
 * keeps the last page received so that isPageFull can compare its size with 20. Most requests use
 * bindToLifecycle; likes are bound until the DESTROY event instead.
 */
package com.welnetro.video_card_list.presenter;

import android.annotation.SuppressLint;

import com.welnetro.login.api.LoginServiceImpl;
import com.welnetro.video_card_list.model.LocationService;
import com.welnetro.video_card_list.model.VideoService;
import com.welnetro.video_card_list.view.VideoCardView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.base.PresenterEvent;
import com.dravaren.common.bean.LikeInfo;
import com.dravaren.common.bean.VideoInfo;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.xchat_android_library.utils.ConfigUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class VideoCardPresenter  extends BaseMvpPresenter<VideoCardView>{

    public void checkLogin() {
        // A successful ticket fetch only notifies the view, and only while a view is attached.
        LoginServiceImpl.getInstance().fetchTicket().compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (getMvpView() != null) {
                            getMvpView().onLoginChecked();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the session is cleared and a list is loaded with refresh
                        // false, type 0 and no access_randkey.
                        UserSession.getInstance().clear();
                        loadVideos(false, 0, null);
                    }
                });
    }


    /**
     * Replaced, not appended, by each successful loadVideos, and null until the first one
     * succeeds.
     */
    private List<VideoInfo> videoList;

    @SuppressLint("CheckResult")
    public void loadVideos(boolean refresh, int type, String access_randkey){
        // Passes the uid, a fixed 1, the type, then 1 when ConfigUtils.isEnabled() is true and 2
        // otherwise, and finally the key.
        VideoService.getInstance().getVideoList(getUid(), 1, type, ConfigUtils.isEnabled()? 1 : 2, access_randkey)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<VideoInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<VideoInfo> videoInfos) {
                        videoList = videoInfos;
                        // refresh is passed unchanged to the view along with the new list.
                        getMvpView().showVideos(videoInfos, refresh);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getMvpView() != null)
                            getMvpView().showLoadError(e);
                    }
                });
    }

    public boolean isPageFull(){
        // For example, 20 or more items give true, 19 give false, and the result is false before
        // any list has loaded.
        return videoList != null && videoList.size() >= 20;
    }

    public void reportLocation(double lng, double lat){
        // Subscribed with no callbacks, so the result is not used anywhere here.
        LocationService.getInstance().reportLocation(getUid(), lng, lat)
                .compose(bindToLifecycle())
                .subscribe();
    }

    public void likeVideo(long vid, int like) {
        // Bound until DESTROY rather than through bindToLifecycle.
        VideoService.getInstance().likeVideo(getUid(), vid, like)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(likeInfo -> onLikeResult(vid, like, likeInfo));
    }

    private void onLikeResult(long vid, int like, LikeInfo likeInfo) throws Exception {
        // vid and like are sent back with the result, so the view receives the request's id and
        // value alongside likeInfo.
        getMvpView().showLikeResult(likeInfo, vid, like);
    }

    @SuppressLint("CheckResult")
    public void loadVideoList(){
        VideoService.getInstance().getUserVideos(getUid())
                .compose(bindToLifecycle())
                .subscribe(videosBeans -> onVideoListLoaded(videosBeans));

    }

    private void onVideoListLoaded(List videoInfos) throws Exception {
        // Null and empty lists are dropped, so showVideoList is only called with at least one
        // item.
        if(videoInfos != null && !videoInfos.isEmpty())
            getMvpView().showVideoList(videoInfos);
    }
}
