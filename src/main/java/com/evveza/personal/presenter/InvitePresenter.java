/*
 * Sends an invite report and fetches invite info for a user through ShareApi, handing each result
 * to an InviteView.
 */
package com.evveza.personal.presenter;

import com.evveza.personal.api.ShareApi;
import com.evveza.personal.view.InviteView;
import com.evveza.personal.view.bean.InviteInfo;
import com.dravaren.common.base.BaseMvpPresenter;

public class InvitePresenter extends BaseMvpPresenter<InviteView> {

    public void sendInvite(long userId, String content) {
        // The response string is not read; on success the view's onInviteEmpty is called whatever
        // res holds.
        ShareApi.getInstance().addShareReport(userId, content)
                .compose(this.<String>bindToLifecycle())
                .subscribe(res -> showInviteResult(res));
    }

    private void showInviteResult(String res) throws Exception {
        getMvpView().onInviteEmpty();
    }


    public void loadInviteInfo(long userId) {
        // The InviteInfo from getShareCode is passed to the view as is, and no error handler is
        // given.
        ShareApi.getInstance().getShareCode(userId)
                .compose(this.<InviteInfo>bindToLifecycle())
                .subscribe(info -> showInviteInfo(info));
    }

    private void showInviteInfo(InviteInfo info) throws Exception {
        getMvpView().showInviteInfo(info);
    }
}
