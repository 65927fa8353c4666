/*
 * Works like DramaListView but also receives the tag list. Dramas arrive with a refresh flag, and
 * failures arrive as a Throwable.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.JpTvTagBean;
import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.JapaneseDramaInfo;

import java.util.List;

public interface DramaTagView extends IMvpBaseView {

    void showTags(List<JpTvTagBean> jpTvTagInfos);

    void showDramas(boolean isRefresh, List<JapaneseDramaInfo> jpTvList);

    void showError(Throwable e);
}
