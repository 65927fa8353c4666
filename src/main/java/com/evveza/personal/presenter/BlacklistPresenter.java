/*
 * Loads the blacklisted accounts held locally by the NIM SDK, sends them to the repository as one
 * comma-joined string and shows the list it returns. Removal calls the repository first and, on
 * success, takes the account off the NIM blacklist and removes the row from the view. Both
 * requests are bound to the presenter lifecycle.
 */
package com.evveza.personal.presenter;

import android.annotation.SuppressLint;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.evveza.personal.view.BlacklistView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.data.BlacklistRepositoryImpl;

import java.util.List;

public class BlacklistPresenter extends BaseMvpPresenter<BlacklistView>{

    @SuppressLint("CheckResult")
    public void loadBlacklist(){
        //网易云信，获取本地黑名单列表
        List<String> list = NIMClient.getService(FriendService.class).getBlackList();
        // A null or empty local list makes no request, so the view is not updated at all in that
        // case.
        if (list == null || list.isEmpty()){
            return;
        }
        // Each account is followed by a comma, e.g. [a, b] builds "a,b,", and the substring then
        // drops the trailing comma to give "a,b". The empty check above guarantees at least one
        // comma, so the substring end is not negative.
        StringBuilder builder = new StringBuilder();
        for (int i=0;i<list.size();i++){
            builder.append(list.get(i));
            builder.append(",");
        }
        String accounts = builder.substring(0,builder.length()-1);
        BlacklistRepositoryImpl.getInstance().fetchBlacklist(accounts).compose(bindToLifecycle()).subscribe(this::onBlacklistLoaded);
    }

    private void onBlacklistLoaded(List list) throws Exception {
        getMvpView().showBlacklist(list);
    }

    /**
     * Only the session uid and the target uid go to the server; position is carried into the
     * success callback alone.
     */
    @SuppressLint("CheckResult")
    public void removeFromBlacklist(long uid, int position){
        //将用户移出黑名单
        BlacklistRepositoryImpl.getInstance().fetchLikeNote(getUid(),uid).compose(bindToLifecycle()).subscribe(s -> onRemoveSuccess(uid,position,s));
    }

    /**
     * The server reply is not inspected; any success takes the user off the IM blacklist too (the
     * list this screen reads) and removes the row at position.
     */
    private void onRemoveSuccess(long uid, int position, String result) throws Exception {
        NIMClient.getService(FriendService.class).removeFromBlackList(String.valueOf(uid));
        getMvpView().onBlacklistRemoved(position);
    }
}
