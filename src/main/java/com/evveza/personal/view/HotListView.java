/*
 * A screen receives HotBean lists with a refresh flag, or an empty signal instead.
 */
package com.evveza.personal.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.HotBean;

import java.util.List;

public interface HotListView extends IMvpBaseView {
    void showHotList(List<HotBean> list, boolean refresh);

    void onHotEmpty();
}
