package com.evveza.personal.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.VideoInfo;

/**
 * The personal video card screen.
 */
public interface PersonalView extends IMvpBaseView {
    void showVideoInfo(VideoInfo videoInfo);

    /**
     * The card could not be loaded.
     */
    void onLoadFinished();

    void onDeleteSuccess();

    /**
     * True when no video may be replaced now.
     */
    void onReplaceResult(boolean canReplace);
}
