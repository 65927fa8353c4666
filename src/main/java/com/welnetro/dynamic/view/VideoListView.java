/*
 * Callbacks for a video list: recommended videos with a refresh flag, or an error.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.JpVideoRecommendBean;
import com.dravaren.common.base.IMvpBaseView;

import java.util.List;

public interface VideoListView extends IMvpBaseView {

    void showVideos(boolean isRefresh, List<JpVideoRecommendBean> jpTvList);

    void showError(Throwable e);
}
