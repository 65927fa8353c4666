/*
 * Saves a new tag with the given name for the target uid on behalf of the session user, then shows
 * the created child tag. On failure the view's selection is cleared instead.
 */
package com.evveza.personal.presenter;

import com.evveza.personal.api.TagApi;
import com.evveza.personal.view.bean.Tag;
import com.evveza.personal.view.ChildTagView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.manager.UserSession;

public class CreateTagPresenter extends BaseMvpPresenter<ChildTagView>{

    public void createTag(String name, long uid){
        TagApi.getInstance().saveTag(UserSession.getInstance().getUid(),name,uid).compose(bindToLifecycle()).subscribe(t -> onTagCreated(t), e -> onCreateError(e));
    }

    private void onTagCreated(Tag.ChrildTag tag) throws Exception {
        getMvpView().showChildTag(tag);
    }

    private void onCreateError(Throwable e) throws Exception {
        getMvpView().clearSelection();
    }
}
