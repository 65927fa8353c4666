/*
 * Screen contract for barrages: show a loaded batch at a position, clear all, or mark one as
 * deleted.
 */
package com.welnetro.dynamic.view;

import com.welnetro.dynamic.bean.BarrageBean;
import com.dravaren.common.base.IMvpBaseView;

public interface BarrageView extends IMvpBaseView {

    void showBarrage(long position, BarrageBean barrageBean);

    void clearBarrages();

    void showBarrageDeleted(int position);
}
