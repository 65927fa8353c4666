/*
 * Contract for sharing a web bean to a ShareSDK platform, with the result returned as an RxJava
 * Single.
 */
package com.evveza.personal.view.share;

import cn.sharesdk.framework.Platform;

import com.dravaren.common.bean.WebJsBeanInfo;

import io.reactivex.Single;

public interface ShareProvider {
    Single<String> share(WebJsBeanInfo.DataBean dataBean, Platform platform, String platformName);
}
