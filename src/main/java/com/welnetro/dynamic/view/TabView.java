/*
 * Callbacks for tabs: the TabInfo list to show, or a text message.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.TabInfo;
import com.dravaren.common.base.IMvpBaseView;

import java.util.List;

public interface TabView extends IMvpBaseView{

    void showTabs(List<TabInfo> tabInfos);

    void showMessage(String msg);

}
