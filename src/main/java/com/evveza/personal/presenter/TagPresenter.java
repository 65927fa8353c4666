/*
 * Loads tag groups for a given uid, which need not be the current user, onto a TagView.
 */
package com.evveza.personal.presenter;

import com.evveza.personal.api.UserApi;
import com.evveza.personal.view.TagView;
import com.dravaren.common.base.BaseMvpPresenter;

import java.util.List;

public class TagPresenter extends BaseMvpPresenter<TagView> {
    public void loadTagList(long uid) {
        UserApi.getInstance().getMyTagGroups(uid)
                .compose(bindToLifecycle())
                .subscribe(list -> showTagList(list), throwable -> showTagListError(throwable));
    }

    /*检查TAG数据*/
    private void showTagList(List list) throws Exception {
        // Only null is filtered out, so an empty list still reaches showTagsList, whereas
        // MyTagPresenter drops empty lists.
        if (list != null) {
            getMvpView().showTagsList(list);
        }
    }

    private void showTagListError(Throwable throwable) throws Exception {
        getMvpView().onTagsEmpty();
    }
}
