package com.dravaren.common;

import com.dravaren.common.bean.AccountInfo;
import com.dravaren.common.bean.ThirdUserInfo;
import com.dravaren.common.bean.TicketInfo;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.event.VideoTypeEvent;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.prefs.ObjectPreferences;
import com.yizhuan.xchat_android_library.utils.prefs.PreferenceStore;

/**
 * 提供不同模块使用的SharedPreference操作
 */
public class PreferenceCache {

    /**
     * 缓存身份信息
     */
    public static void saveTicketInfo(TicketInfo ticketInfo) {
        // Stored as an object under "TicketInfo". getTicketInfo must read the same key.
        ObjectPreferences.getInstance(BasicConfig.INSTANCE.getAppContext()).putObject("TicketInfo", ticketInfo);
    }

    /**
     * 缓存身份信息
     */
    public static void saveAccountInfo(AccountInfo accountInfo) {
        ObjectPreferences.getInstance(BasicConfig.INSTANCE.getAppContext()).putObject("AccountInfo", accountInfo);
    }

    /**
     * 获取缓存的身份信息
     */
    public static AccountInfo getAccountInfo() {
        return ObjectPreferences.getInstance(BasicConfig.INSTANCE.getAppContext()).getObject("AccountInfo");
    }

    /**
     * 获取缓存的身份信息
     */
    public static TicketInfo getTicketInfo() {
        return ObjectPreferences.getInstance(BasicConfig.INSTANCE.getAppContext()).getObject("TicketInfo");
    }

    public static void saveThirdUserInfo(ThirdUserInfo thirdUserInfo) {
        ObjectPreferences.getInstance(BasicConfig.INSTANCE.getAppContext()).putObject("ThirdUserInfo", thirdUserInfo);
    }

    public static ThirdUserInfo getThirdUserInfo() {
        return ObjectPreferences.getInstance(BasicConfig.INSTANCE.getAppContext()).getObject("ThirdUserInfo");
    }

    /**
     * 缓存用户信息
     */
    public static void saveUserInfo(UserInfo userInfo) {
        ObjectPreferences.getInstance(BasicConfig.INSTANCE.getAppContext()).putObject("UserInfo", userInfo);
    }

    /**
     * 获取缓存的用户信息
     */
    public static UserInfo getUserInfo() {
        return ObjectPreferences.getInstance(BasicConfig.INSTANCE.getAppContext()).getObject("UserInfo");
    }

    /**
     * 是否标记为不支持该格式
     */
    public static boolean isNoSupportLanguage(String format) {
        // The format is appended without a separator, e.g. "NoSupportLanguage" + "mp3". It is
        // false until set. A null format becomes the literal text "null" in the key.
        return ObjectPreferences.getInstance(BasicConfig.INSTANCE.getAppContext()).get("NoSupportLanguage" + format, false);
    }

    public static void setNoSupportLanguage(String format, boolean isNoSupport) {
        ObjectPreferences.getInstance(BasicConfig.INSTANCE.getAppContext()).put("NoSupportLanguage" + format, isNoSupport);
    }

    /**
     * 是否首次发消息
     */
    public static boolean isFirstSendMessage(String identity) {
        // This defaults to true, so an identity never written to counts as a first send. A null
        // identity shares the key "FirstSendMessagenull".
        return ObjectPreferences.getInstance(BasicConfig.INSTANCE.getAppContext()).get("FirstSendMessage" + identity, true);
    }

    public static void setFirstSendMessage(String identity, boolean isFirst) {
        ObjectPreferences.getInstance(BasicConfig.INSTANCE.getAppContext()).put("FirstSendMessage" + identity, isFirst);
    }


    //缓存视频类型事件
    public static void saveVideoTypeEvent(VideoTypeEvent videoTypeEvent) {
        ObjectPreferences.getInstance(BasicConfig.INSTANCE.getAppContext()).putObject("VideoTypeEvent", videoTypeEvent);
    }

    public static VideoTypeEvent getVideoTypeEvent() {
        return ObjectPreferences.getInstance(BasicConfig.INSTANCE.getAppContext()).getObject("VideoTypeEvent");
    }


    /**
     * This key takes no identity suffix, so one code is kept per install. The setter's parameter
     * is stored as that code.
     */
    public static String getInvitationCode() {
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).readString("InvitationCode");
    }

    public static void setInvitationCode(String identity) {
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putString("InvitationCode", identity);
    }

    /**
     * The registration details kept for completing a new user's profile; null when none.
     */
    public static String getRegisterInfo() {
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getString("RegisterInfo");
    }

    /***
     * 是否第一次进入聊天界面
     * */
    public static boolean isFirstOpenChat(String identity) {
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getBoolean("FirstOpenChat" + identity, true);
    }

    public static void setFirstOpenChat(String identity, boolean isFirst) {
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putBoolean("FirstOpenChat" + identity, isFirst);
    }

    /**女性特权弹框*/
    public static void setFemalePrivilegeDialogShown(boolean shown) {
        // The key is scoped to the uid of the current session at call time. It is spelled
        // "FemalePrivilegDialog", and readers must match that exactly.
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putBoolean("FemalePrivilegDialog" + UserSession.getInstance().getUid(), shown);
    }

    /**系统未读数*/
    public static String getSystemUnreadCount() {
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getString("SystemUnreadCount");
    }

    public static void setSystemUnreadCount(String systemUnreadCount) {
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putString("SystemUnreadCount", systemUnreadCount);
    }

    /***
     * 用户协议
     * */
    public static boolean isShowAgreementDialog() {
        // Defaults to true until dismissAgreementDialog stores false. No method here sets it back
        // to true.
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getBoolean("ShowAgreementDialog", true);
    }

    public static void dismissAgreementDialog() {
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putBoolean("ShowAgreementDialog", false);
    }

    /**
     * 是否已记录两个用户间的交互
     */
    public static boolean isRecordInteracted(long selfuid, long targetuid) {
        // The key is ordered: (12, 34) gives "recordInteract_12_34", which differs from (34, 12).
        // A pair is therefore marked once for each direction.
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getBoolean("recordInteract_" + selfuid + "_" + targetuid, false);
    }

    public static void markRecordInteracted(long selfuid, long targetuid) {
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putBoolean("recordInteract_" + selfuid + "_" + targetuid, true);
    }


    /***
     * 是否首次添加标签
     * */
    public static boolean isFirstAddLabel() {
        // The key is spelled "FirstAddLable" and defaults to false until markFirstAddLabel runs.
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getBoolean("FirstAddLable", false);
    }

    public static void markFirstAddLabel() {
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putBoolean("FirstAddLable", true);
    }

    /**
     * 是否提示设置密码
     */
    public static boolean isPasswordPromptEnabled(long uid) {
        // This is per uid with no separator, e.g. uid 42 gives "setPassword42". It prompts by
        // default until disablePasswordPrompt is called.
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getBoolean("setPassword" + uid, true);
    }

    public static void disablePasswordPrompt(long uid) {
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putBoolean("setPassword" + uid, false);
    }

    public static String getDynamicShowCount(long uid) {
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getString("dynamicShowCount" + uid);
    }

    public static void setDynamicShowCount(long uid, String value) {
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putString("dynamicShowCount" + uid, value);
    }


    public static long getDynamicPublishTips(long uid) {
        // This holds a time value per uid. Whatever is returned when nothing is stored comes from
        // PreferenceStore.getLong.
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getLong("dynamicPublishTips" + uid);
    }

    public static void setDynamicPublishTips(long uid, long time) {
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putLong("dynamicPublishTips" + uid, time);
    }


    public static String getStatisticsShareInfo() {
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getString("statisticsShareInfo");
    }

    public static void setStatisticsShareInfo(String value) {
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putString("statisticsShareInfo", value);
    }

    public static String getSearchText(long uid) {
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getString("searchText_" + uid);
    }

    public static void setSearchText(long uid, String value) {
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putString("searchText_" + uid, value);
    }


    /***
     * 视频数量记录
     * */
    public static void setVideoNum(String key, String value) {
        // The caller-supplied key is appended directly, so callers must keep their keys distinct.
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putString("video_num" + key, value);
    }

    public static String getVideoNum(String key) {
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getString("video_num" + key);
    }

    public static boolean isKfVisible() {
        // Keyed to the logged-in user's uid, so each account keeps its own flag. This requires a
        // current user in UserSession.
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getBoolean("kf_visibility_" + UserSession.getInstance().getUser().getUid(), false);
    }

    public static void setKfVisible(Boolean isVisible) {
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putBoolean("kf_visibility_" + UserSession.getInstance().getUser().getUid(), isVisible);
    }

    public static boolean isUserCommend() {
        // This is global rather than per user and defaults to true.
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getBoolean("user_commend", true);
    }

    public static void setUserCommend(Boolean isCommend) {
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putBoolean("user_commend", isCommend);
    }

    /**
     * Whether a home page shows users to follow after a follow; on until the panel is hidden.
     */
    public static boolean isShowRecommendUpdate() {
        return PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getBoolean("show_recommend_update", true);
    }

    public static void setShowRecommendUpdate(boolean show) {
        PreferenceStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putBoolean("show_recommend_update", show);
    }

}
