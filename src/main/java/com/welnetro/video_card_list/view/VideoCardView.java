package com.welnetro.video_card_list.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.LikeInfo;
import com.dravaren.common.bean.VideoInfo;

import java.util.List;

/**
 * The video-card feed: the login check, pages of cards, likes and the user's own videos.
 */
public interface VideoCardView extends IMvpBaseView {

    void onLoginChecked();

    void showVideos(List<VideoInfo> videos, boolean refresh);

    void showLoadError(Throwable e);

    void showLikeResult(LikeInfo likeInfo, long videoId, int like);

    void showVideoList(List<VideoInfo.VideosBean> videos);
}
