/*
 * Drives a tag-picking screen for the session user. loadTags fetches the child tags under a parent
 * and shows them, clearing the view on failure. selectTag sends a check operation for the target
 * uid. On success the view is told whether the tag is now checked. On failure the error message is
 * toasted and the tag and its position go back to the view so it can restore that row.
 */
package com.evveza.personal.presenter;

import com.evveza.personal.api.TagApi;
import com.evveza.personal.view.bean.Tag;
import com.evveza.personal.view.widght.CheckTagView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import java.util.List;

public class CheckTagPressenter extends BaseMvpPresenter<CheckTagView> {

    public void loadTags(long parentId){
        TagApi.getInstance().fetchChildTags(UserSession.getInstance().getUid(),parentId)
                .compose(bindToLifecycle()).subscribe(this::showTags, this::onLoadError);
    }

    private void showTags(List tagList) throws Exception {
        getMvpView().showTags(tagList);
    }

    private void onLoadError(Throwable e) throws Exception {
        getMvpView().onTagsCleared();
    }

    public void selectTag(int oper,long uid,int auto,Tag.ChrildTag tag,int pos){
        TagApi.getInstance().checkTag(UserSession.getInstance().getUid(),oper,uid,auto)
                .compose(bindToLifecycle()).subscribe(s -> onTagSelected(tag,oper,s),e->onTagSelectError(tag,pos,e));
    }

    private void onTagSelected(Tag.ChrildTag tag,int oper, String result) throws Exception {
        // Only oper 1 reports the tag as checked; any other oper value reports it unchecked.
        getMvpView().onTagChecked(tag,oper == 1);
    }

    private void onTagSelectError(Tag.ChrildTag tag, int pos, Throwable e) throws Exception {
        ToastUtils2.showText(e.getMessage());
        getMvpView().onTagPositionChanged(tag,pos);
    }
}
