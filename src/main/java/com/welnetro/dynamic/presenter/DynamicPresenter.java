/*
 * Loads the tab list and the current hot search words for a TabView, showing the tabs as received
 * and only the first hot word.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.view.TabView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.data.SearchRepository;

import java.util.List;

public class DynamicPresenter extends BaseMvpPresenter<TabView>{

    @SuppressLint("CheckResult")
    public void loadDynamicList() {
        // The raw List from getTabs is passed straight to showTabs.
        DynamicApi.getInstance().getTabs(getUid())
                .compose(bindToLifecycle())
                .subscribe(tabBeanList -> showDynamicList(tabBeanList));
    }

    private void showDynamicList(List tabBeanList) {
        getMvpView().showTabs(tabBeanList);
    }

    @SuppressLint("CheckResult")
    public void loadLatestDynamic() {
        SearchRepository.getInstance().fetchHotWords(getUid())
                .compose(bindToLifecycle())
                .subscribe(s -> showLatestDynamic(s));
    }

    private void showLatestDynamic(List<String> s) {
        // A null or empty list shows nothing; otherwise only the word at index 0 is shown.
        if (s != null && !s.isEmpty()) {
            getMvpView().showMessage(s.get(0));
        }

    }
}
