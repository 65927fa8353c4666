/*
 * Completes the profile step of registration. register reads stored share-attribution JSON and
 * sends the profile update with the stored invitation code. On success it clears the share info
 * and invitation code, then saves the returned user to preferences and UserSession. It then
 * fetches init info, attaches that to the session user, posts a UserInfoEvent and tells the view
 * to navigate. The steps must run in this order because the last callback reads the user that the
 * previous one stored.
 */
package com.welnetro.login.presenter;

import android.annotation.SuppressLint;

import com.google.gson.reflect.TypeToken;
import com.welnetro.login.api.LoginRepository;
import com.welnetro.login.api.LoginServiceImpl;
import com.welnetro.login.view.PersonalInformationRegistrationView;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.StatisticsShareInfo;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.event.UserInfoEvent;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.net.rxbus.RxBus;
import com.yizhuan.xchat_android_library.utils.json.JsonUtils;

public class PersonalInformationRegistrationPresenter extends BaseMvpPresenter<PersonalInformationRegistrationView> {
    @SuppressLint("CheckResult")
    public void register(long uid, String nickname, String birth, int gender) {
        // When no share info is parsed, the four share fields are sent as empty strings.
        StatisticsShareInfo statisticsShareInfo = JsonUtils.fromJson(PreferenceCache.getStatisticsShareInfo(), new TypeToken<StatisticsShareInfo>() {
        });
        String shareuid = "";
        String shareChannel = "";
        String shareActivityId = "";
        String dynamicId = "";
        if (statisticsShareInfo != null){
             shareuid = statisticsShareInfo.getShareUid();
             shareChannel = statisticsShareInfo.getShareChannel();
             shareActivityId = statisticsShareInfo.getShareActivityId();
             dynamicId = statisticsShareInfo.getShareDynamicId();
        }

        LoginRepository.getInstance().updateUserInfo(uid, nickname, gender, null, birth, PreferenceCache.getInvitationCode(),
                shareuid, dynamicId, shareActivityId,
                shareChannel)
                .compose(bindToLifecycle())
                .subscribe(this::onRegisterSuccess);
    }

    /**
     * Share info and invitation code are cleared only after a successful update, so a failed call
     * leaves them stored for the next attempt.
     */
    private void onRegisterSuccess(UserInfo user) throws Exception {
        PreferenceCache.setStatisticsShareInfo(null);
        PreferenceCache.setInvitationCode(null);
        PreferenceCache.saveUserInfo(user);
        // setUser must come before fetchInitInfo, because onInitInfoLoaded reads UserSession's
        // user to attach the result.
        UserSession.getInstance().setUser(user);
        fetchInitInfo();
    }

    @SuppressLint("CheckResult")
    public void fetchInitInfo() {
        LoginServiceImpl.getInstance().fetchInitInfo(getUid(), false)
                .compose(bindToLifecycle())
                .subscribe(this::onInitInfoLoaded);
    }

    /**
     * The event is posted after the init info is attached, so subscribers receive a user that
     * already carries it.
     */
    private void onInitInfoLoaded(InitAfterLoginInfo info) throws Exception {
        UserSession.getInstance().getUser().setInitAfterLoginInfo(info);
        RxBus.getDefault().post(new UserInfoEvent(UserSession.getInstance().getUser()));
        getMvpView().navigateAfterRegistration();
    }
}
