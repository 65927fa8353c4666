/*
 * Callbacks for sending a barrage: the server's reply object, or a text message.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.BarrageSendBean;
import com.dravaren.common.base.IMvpBaseView;

public interface BarrageSendView extends IMvpBaseView {

    void showSendResult(BarrageSendBean barrageSendBean);

    void showMessage(String msg);
}
