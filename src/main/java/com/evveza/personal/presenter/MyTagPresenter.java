/*
 * Fetches the current user's tag groups and shows them on a TagListView, calling onTagEmpty on
 * error.
 */
package com.evveza.personal.presenter;

import com.evveza.personal.api.UserApi;
import com.evveza.personal.view.TagListView;
import com.dravaren.common.base.BaseMvpPresenter;

import java.util.List;

public class MyTagPresenter extends BaseMvpPresenter<TagListView> {
    public void loadTags() {
        UserApi.getInstance().getMyTagGroups(getUid())
                .compose(bindToLifecycle())
                .subscribe(list -> showTags(list), throwable -> showTagError(throwable));
    }

    private void showTags(List list) throws Exception {
        // A null or empty list returns without calling the view, so neither showTagList nor
        // onTagEmpty fires.
        if (list == null || list.isEmpty()) {
            return;
        }
        getMvpView().showTagList(list);
    }

    private void showTagError(Throwable throwable) throws Exception {
        getMvpView().onTagEmpty();
    }
}
