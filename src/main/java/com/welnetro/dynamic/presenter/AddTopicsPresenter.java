/*
 * Loads topic lists page by page for a TopicListView. The next page number lives in a field that a
 * refresh resets to 1 and each successful load advances.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.api.ChannelServiceImpl;
import com.welnetro.dynamic.view.TopicListView;
import com.dravaren.common.base.BaseMvpPresenter;

public class AddTopicsPresenter extends BaseMvpPresenter<TopicListView> {

    private int page = 1;

    @SuppressLint("CheckResult")
    public void loadTopics(boolean isRefresh, int size) {
        if (isRefresh) {
            page = 1;
        }
        // The size argument only picks the page size: 0 asks for 5000 topics at once, and any
        // other value asks for 20, so size 3 still requests 20.
        ChannelServiceImpl.getInstance().getTopics(getUid(), page, size == 0 ? 5000 : 20)
                .compose(bindToLifecycle())
                .subscribe(topicBeans -> {
                    getMvpView().showTopics(topicBeans, isRefresh);
                    page ++;
                });
    }
}
