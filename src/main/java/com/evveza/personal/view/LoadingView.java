/*
 * Two callbacks without arguments: translation updated and account closed.
 */
package com.evveza.personal.view;

import com.dravaren.common.base.IMvpBaseView;

public interface LoadingView extends IMvpBaseView {
    void onTranslateUpdated();

    void onAccountClosed();
}
