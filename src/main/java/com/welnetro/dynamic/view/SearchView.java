/*
 * Callbacks for search: hot keywords, results tagged by type, a count, a result for one dynamic
 * with its type, and errors.
 */
package com.welnetro.dynamic.view;

import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.SearchResultInfo;

import java.util.List;

public interface SearchView extends IMvpBaseView {

    void showKeywords( List<String> hotKey);

    void showResults(SearchResultInfo info, int type);

    void showCount(int count);

    void showResult(String likeResult, DynamicInfo dynamicInfo, int type);

    void showError(Throwable e);
}
