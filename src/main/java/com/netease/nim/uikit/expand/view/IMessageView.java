/*
 * View contract for the message screen's presenter, which reports the female-like count and the
 * like-me count each through its own success callback.
 */
package com.netease.nim.uikit.expand.view;

import com.netease.nim.uikit.expand.bean.MessageFemaleLikeCountBean;
import com.netease.nim.uikit.expand.bean.MessageLikeMeCountBean;
import com.dravaren.common.base.IMvpBaseView;

public interface IMessageView extends IMvpBaseView {
    void getFemaleLikeCountSuccess(MessageFemaleLikeCountBean bean);

    void getLikeMeCountSuccess(MessageLikeMeCountBean numBean);
}
