/*
 * A screen learns that messages were cleared and shows toast text.
 */
package com.evveza.personal.view;

import com.dravaren.common.base.IMvpBaseView;

public interface MessageView extends IMvpBaseView {
    void onMessageCleared();

    void showToast(String msg);
}
