/*
 * Presenter that loads tags for the current user's id from UserSession through TagRepository,
 * either every tag for a video type or one tag searched by name, and reports to SelectTagView.
 * Both streams are composed with bindToLifecycle(). A list load ends in showTags or onEmptyResult,
 * and a search ends in onTagAdded with a single Tag.
 */
package com.evveza.personal.presenter;

import com.evveza.personal.model.TagRepository;
import com.evveza.personal.view.SelectTagView;
import com.evveza.personal.view.bean.Tag;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.manager.UserSession;

import java.util.List;

@Deprecated
public class SelectTagPressenter extends BaseMvpPresenter<SelectTagView> {

    public void loadTags(long videoType) {
        // The uid is read from UserSession on each call, so a change of user takes effect on the
        // next load.
        TagRepository.getInstance()
                .getTags(UserSession.getInstance().getUid(), videoType)
                .compose(bindToLifecycle())
                .subscribe(this::showTagList, this::handleTagError);
    }

    private void showTagList(List list) throws Exception {
        // The list is passed on as-is, even when empty; onEmptyResult fires only on failure, not
        // for an empty list.
        getMvpView().showTags(list);
    }

    private void handleTagError(Throwable e) throws Exception {
        getMvpView().onEmptyResult();
    }

    /**
     * A failed search is reported through onTagRemoved, separately from onEmptyResult, which the
     * list load uses.
     */
    public void loadTagsByName(String name, long videoType) {
        TagRepository.getInstance()
                .searchTag(UserSession.getInstance().getUid(), name, videoType)
                .compose(bindToLifecycle())
                .subscribe(this::showTag, this::handleSearchError);
    }

    private void showTag(Tag tag) throws Exception {
        getMvpView().onTagAdded(tag);
    }

    private void handleSearchError(Throwable e) throws Exception {
        getMvpView().onTagRemoved();
    }
}
