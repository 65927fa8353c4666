package com.welnetro.video_card_list.view;

import com.dravaren.common.base.IMvpBaseView;

/**
 * Real-person authentication: the server's verdict, or no verdict after an error.
 */
public interface RealPersonAuthView extends IMvpBaseView {

    void showCertificationResult(Boolean verified);

    void onCertificationSkipped();
}
