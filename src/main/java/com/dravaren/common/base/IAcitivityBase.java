/*
 * Setup hooks that the base fragments call while creating their view and activity.
 */
package com.dravaren.common.base;

public interface IAcitivityBase extends IBase {
    void initiate();

    void onFindViews();

    void onSetListener();
}
