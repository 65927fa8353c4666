/*
 * Pushes one Tag.ChrildTag to a screen for display, or asks it to clear its selection.
 */
package com.evveza.personal.view;

import com.evveza.personal.view.bean.Tag;
import com.dravaren.common.base.IMvpBaseView;

public interface ChildTagView extends IMvpBaseView {
    void showChildTag(Tag.ChrildTag tag);

    void clearSelection();
}
