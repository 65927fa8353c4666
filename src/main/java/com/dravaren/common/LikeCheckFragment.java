/*
 * Checks the like/block status between the signed-in user and a target uid, then either opens the
 * target's home page or shows a toast. The fragment supplies no layout and leaves its setup hooks
 * empty, so callers use it only for its two check methods. The two methods run the same query and
 * the same status mapping. They differ only in how the home page is started: startActivity on a
 * context, or startActivityForResult on an activity.
 */
package com.dravaren.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.bean.LikeStatusInfo;
import com.dravaren.common.data.BlacklistRepositoryImpl;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.common.R;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Class note:
 * 查看Like/Black状态，进入/提示用户详情页
 */

public class LikeCheckFragment extends BaseMvpFragment {

    /**
     * Returns 0 instead of a layout resource id, since nothing here inflates or binds views.
     */
    @Override
    public int getRootLayoutId() {
        return 0;
    }

    @Override
    public void onFindViews() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {

    }

    /**
     * 查看Like/Black状态，进入用户详情页等
     */
    public void checkLikeAndOpenHomePage(Context context, long uid) {
        // The session's own uid is sent as the first party and the target uid as the second. The
        // bindToLifecycle transformer is applied before subscribing.
        BlacklistRepositoryImpl.getInstance().fetchLikeStatus(
                UserSession.getInstance().getUid(), uid).compose(bindToLifecycle()).subscribe(new SingleObserver<LikeStatusInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(LikeStatusInfo likeStatusUtil) {
                handleLikeStatus(likeStatusUtil);
            }

            @Override
            public void onError(Throwable e) {
                // Every failure, not only a network one, ends in this same retry toast, and no
                // page is opened.
                ToastUtils2.showText("请检查网络重试！");
            }

            private void handleLikeStatus(LikeStatusInfo likeStatusUtil) {
                // Only codes 0 to 5 are handled; any other value falls through silently, with no
                // navigation and no message.
                switch (likeStatusUtil.getLikeStatus()) {
                    case 0:
                        //两个用户之间互相没有拉黑操作
                        Intent inte = new Intent();
                        // The home page activity is named by a string, so a wrong class name shows
                        // up only when the activity is started, not at compile time.
                        inte.setClassName(context, "com.evveza.personal.view.activity.HomePageActivity");
                        // The target uid travels as a long extra under the key mUid.
                        inte.putExtra("mUid", uid);
                        context.startActivity(inte);
                        break;
                    case 1:
                    // Codes 1 and 3 both show the same message, that the two users have blocked
                    // each other.
                    case 3:
                        ToastUtils2.showTextRes(R.string.you_blackened_each_other);
                        break;
                    case 2:
                        ToastUtils2.showTextRes(R.string.other_party_blackened_you);
                        break;
                    case 4:
                    case 5:
                        //用户不存在
                        ToastUtils2.showText("该用户不存在");
                        break;
                }
            }
        });
    }

    /**
     * 查看Like/Black状态，进入用户详情页等
     * Activity加startActivityForResult
     */
    public void checkLikeAndOpenHomePageForResult(Activity activity, long uid) {
        // Same query and status mapping as checkLikeAndOpenHomePage, but on code 0 the result
        // comes back to the given activity.
        BlacklistRepositoryImpl.getInstance().fetchLikeStatus(
                UserSession.getInstance().getUid(), uid).compose(bindToLifecycle()).subscribe(new SingleObserver<LikeStatusInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(LikeStatusInfo likeStatusUtil) {
                handleLikeStatus(likeStatusUtil);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils2.showText("请检查网络重试！");
            }

            private void handleLikeStatus(LikeStatusInfo likeStatusUtil) {
                switch (likeStatusUtil.getLikeStatus()) {
                    case 0:
                        //两个用户之间互相没有拉黑操作
                        Intent inte = new Intent();
                        inte.setClassName(activity, "com.evveza.personal.view.activity.HomePageActivity");
                        inte.putExtra("mUid", uid);
                        // Request code 23 is the value the activity's onActivityResult must match
                        // to pick up this page's result.
                        activity.startActivityForResult(inte, 23);
                        break;
                    case 1:
                    case 3:
                        ToastUtils2.showTextRes(R.string.you_blackened_each_other);
                        break;
                    case 2:
                        ToastUtils2.showTextRes(R.string.other_party_blackened_you);
                        break;
                    case 4:
                    case 5:
                        //用户不存在
                        ToastUtils2.showText("该用户不存在");
                        break;
                }
            }
        });
    }
}
