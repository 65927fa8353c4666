/*
 * Carries nav info from the bridge's initNav to CommonWebViewActivity over RxBus; setInfo returns
 * the request itself so it can be built inline.
 */
package com.dravaren.common.webview;

import com.dravaren.common.bean.WebJsBeanInfo;

public class WebJsRequest {
    private WebJsBeanInfo info;

    public WebJsBeanInfo getInfo() {
        return info;
    }

    public WebJsRequest setInfo(WebJsBeanInfo info) {
        this.info = info;
        return this;
    }
}
