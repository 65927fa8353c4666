package com.welnetro.video_card_list.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.VideoInfo;

/**
 * My video: shown first, then ready as a local file for the cover editor.
 */
public interface UploadVideoView extends IMvpBaseView {

    void onVideoLoaded(VideoInfo.VideosBean video);

    void onVideoReady(String path, long videoId);
}
