/*
 * Callbacks for a drama list: a page of JapaneseDramaInfo items with a refresh flag, or an error.
 */
package com.welnetro.dynamic.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.JapaneseDramaInfo;

import java.util.List;

public interface DramaListView extends IMvpBaseView {

    void showDramas(boolean isRefresh, List<JapaneseDramaInfo> jpTvList);

    void showError(Throwable e);
}
