package com.dravaren.common.base;

import android.view.View;

/**
 * Status overlays of a screen: loading, reload, no data and network error inside
 * R.id.status_layout, and page states in the StatusLayout around R.id.loading_more.
 */
public interface IDataStatus {

    /**
     * Click listener of the reload, no-data and network error overlays.
     */
    View.OnClickListener getLoadListener();

    /**
     * Click listener of the page error view.
     */
    View.OnClickListener getLoadMoreListener();

    View.OnClickListener getNoMobileLiveDataListener();

    void showLoading();

    void showLoading(View view);

    void showLoading(int topMargin, int bottomHeight);

    void showLoading(View view, int topMargin, int bottomHeight);

    void showReload();

    void showReload(int topMargin, int bottomHeight);

    void showReload(View view, int topMargin, int bottomHeight);

    void showNoData();

    void showNoData(CharSequence noDataInfo);

    void showNoData(int topMargin, CharSequence noData);

    void showNoData(View view, int topMargin, CharSequence noData);

    void showNoLogin();

    void showNetworkErr();

    /**
     * Removes whichever overlay is shown.
     */
    void hideStatus();

    void showPageError(int type);

    void showPageError(View view, int type);

    void showPageLoading();
}
