/*
 * Settings screen whose rows are looked up in initViews and routed to one onClick, which
 * dispatches by view id to customer service, reports, invites, logout, cache clearing, account
 * closing, the blacklist, about us and password setup. The translate switch has its own listener
 * that flips the session user's flag and pushes it through updateTranslate. Closing the account
 * takes two steps: the confirm dialog calls the presenter, and the presenter's onAccountClosed
 * callback then logs out. The password row and its reminder dot depend on the session user and a
 * per-uid preference, and onActivityResult hides the row once a result comes back as RESULT_OK.
 */
package com.evveza.personal.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.welnetro.login.api.LoginServiceImpl;
import com.welnetro.login.view.activity.RegisterOrForgetPasswordActivity;
import com.evveza.personal.R;
import com.evveza.personal.presenter.SettingPresenter;
import com.evveza.personal.view.LoadingView;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.data.CustomerServiceManagerImpl;
import com.dravaren.common.utils.CacheManager;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

// 设置页
@CreatePresenter(SettingPresenter.class)
public class SettingActivity extends BaseMvpActivity<LoadingView, SettingPresenter> implements View.OnClickListener, LoadingView {

    //核心用户
    private TextView coreUserView;
    //举报建议
    private TextView adviceView;
    //分享
    private TextView shareView;
    //翻译开关
    private Switch distanceSwitch;
    //退出
    private TextView loginOutView;
    //清理缓存
    private View cleanCacheView;
    //注销账号
    private View cancelAccountView;
    //缓存大小
    private TextView cacheSizeView;
    //版本号
    private TextView versionView;

    //黑名单
    private View blackListView;

    //关于我们
    private View aboutUsView;

    /**
     * Shown when the user lacks a bound phone or a bound password; hidden again in
     * onActivityResult after RESULT_OK.
     */
    private View setPasswordView;
    /**
     * Reminder dot, shown while the per-uid prompt preference is enabled and hidden on the first
     * tap of the password row.
     */
    private View setPasswordDot;

    //开放平台
    private View webPublishView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    private void initViews() {
        mTitleBar.setTitle(R.string.setting);
        mTitleBar.setLeftImageResource(R.drawable.ic_black_back);
        coreUserView = (TextView) findViewById(R.id.tv_coreuser);
        adviceView = (TextView) findViewById(R.id.tv_advice);
        shareView = (TextView) findViewById(R.id.tv_share);
        distanceSwitch = (Switch) findViewById(R.id.switch_distance);
        loginOutView = (TextView) findViewById(R.id.tv_login_out);
        cleanCacheView = findViewById(R.id.ll_clean_cache);
        cancelAccountView = findViewById(R.id.tv_cancellation_account);
        cacheSizeView = (TextView) findViewById(R.id.tv_cache);
        versionView = (TextView) findViewById(R.id.tv_version);
        blackListView = findViewById(R.id.tv_black_list);
        aboutUsView = findViewById(R.id.tv_about_us);
        setPasswordDot = findViewById(R.id.point_set_password);
        // The preference is keyed by uid, so each account on the device keeps its own prompt
        // state.
        if (PreferenceCache.isPasswordPromptEnabled(UserSession.getInstance().getUid())) {
            setPasswordDot.setVisibility(View.VISIBLE);
        }
        setPasswordView = findViewById(R.id.ll_set_password);
        UserInfo userInfo = UserSession.getInstance().getUser();
        // Visible if either binding is missing; when both are bound the row keeps its layout
        // visibility.
        if (!userInfo.isBindPhone() || !userInfo.isBindPasswd()) {
            setPasswordView.setVisibility(View.VISIBLE);
        }
        webPublishView = findViewById(R.id.tv_web_publish);
        coreUserView.setOnClickListener(this);
        adviceView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        loginOutView.setOnClickListener(this);
        cleanCacheView.setOnClickListener(this);
        cancelAccountView.setOnClickListener(this);
        blackListView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        setPasswordView.setOnClickListener(this);
        webPublishView.setOnClickListener(this);
        // The initial state is set before the listener is attached, so opening the screen does not
        // fire onTranslateToggled or send updateTranslate.
        distanceSwitch.setChecked(userInfo.isOpenTranslate());
        distanceSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onTranslateToggled(userInfo, buttonView, isChecked));
        // Shows the size string exactly as CacheManager.getCacheSize returns it for the
        // application context.
        cacheSizeView.setText(CacheManager.getCacheSize(BasicConfig.INSTANCE.getAppContext()));
        versionView.setText(String.format("MoxiMoxi Version%s", "2.7.0"));
    }

    /**
     * Flips the session user's translate flag from its stored value rather than from isChecked,
     * then sends the new value with the uid. For example, with the flag false the switch is set
     * checked, the flag becomes true and updateTranslate(uid, true) is called.
     */
    private void onTranslateToggled(UserInfo userInfo, CompoundButton buttonView, boolean isChecked) {
        boolean isOpenTranslate = userInfo.isOpenTranslate();
        distanceSwitch.setChecked(!isOpenTranslate);
        userInfo.setOpenTranslate(!userInfo.isOpenTranslate());
        getMvpPresenter().updateTranslate(UserSession.getInstance().getUid(), userInfo.isOpenTranslate());
    }

    @Override
    public void onClick(View v) {
        // The first branches compare against the fields' ids; later ones compare against R.id
        // constants directly.
        if (v.getId() == coreUserView.getId()) {
            // 核心用户
            if (PreferenceCache.isKfVisible()) {
                // The flag is cleared before the customer service manager is configured with the
                // context and three fixed labels.
                PreferenceCache.setKfVisible(false);
            }
            CustomerServiceManagerImpl.getInstance().configure(context, "Setting", "Moxi-Android", "Setting");
        } else if (v.getId() == adviceView.getId()) {
            // An implicit intent with action "REPORT_ADVICE" and the default category, so it is
            // handled by whichever activity declares that action; FLAG_ACTIVITY_NEW_TASK is added.
            Intent intent = new Intent("REPORT_ADVICE");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v.getId() == shareView.getId()) {
            startActivity(new Intent(this, InviteActivity.class));
        } else if (v.getId() == distanceSwitch.getId()) {
            // 翻译开关
            if (UserSession.getInstance().getUser().isOpenTranslate()) {
                baiduEvent("Mine_Translation_close");
            } else {
                baiduEvent("Mine_Translation_open");
            }
            distanceSwitch.setChecked(UserSession.getInstance().getUser().isOpenTranslate());

        } else if (v.getId() == loginOutView.getId()) {
            // Logs out at once, with no confirmation dialog.
            LoginServiceImpl.getInstance().logout();
        } else if (v.getId() == R.id.ll_clean_cache) {
            // 清除缓存
            CommonConfirmDialog.newInstance(
                    null, getString(R.string.are_you_sure_to_clear_cache), getString(R.string.cancel),
                    getString(R.string.clear_cache))
                    .setListener(new CommonConfirmDialog.ConfirmListener() {
                        @Override
                        public void onSure() {
                            // After clearing, the label is set to "0.00MB" directly rather than
                            // measured again.
                            CacheManager.clearCache(BasicConfig.INSTANCE.getAppContext());
                            cacheSizeView.setText("0.00MB");
                            toast(R.string.cache_cleared_successfully);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show(this, null);
        } else if (v.getId() == R.id.tv_cancellation_account) {
            // 注销账号
            umAnalyticsEvent("Mlogout_button");
            // Confirming calls closeAccount. onAccountClosed below is the callback that then logs
            // out.
            CommonConfirmDialog.newInstance(
                    getString(R.string.cancellation_account), getString(R.string.cancellation_account_content), getString(R.string.cancel),
                    getString(R.string.confirm))
                    .setListener(new CommonConfirmDialog.ConfirmListener() {
                        @Override
                        public void onSure() {
                            getMvpPresenter().closeAccount();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show(this, null);
        } else if (v.getId() == R.id.tv_black_list) {
            // 黑名单
            startActivity(new Intent(context, BlacklistActivity.class));
        } else if (v.getId() == R.id.tv_about_us) {
            // 关于我们
            startActivity(new Intent(context, AboutUsActivity.class));
        } else if (v.getId() == R.id.ll_set_password) {
            // 去重置密码/绑定手机
            setPasswordDot.setVisibility(View.GONE);
            // Disables the prompt for this uid so the dot stays hidden on later visits as well.
            PreferenceCache.disablePasswordPrompt(UserSession.getInstance().getUid());
            // Passes 2 when a phone is bound and 4 otherwise; the result arrives in
            // onActivityResult.
            RegisterOrForgetPasswordActivity.startForResult(this, UserSession.getInstance().getUser().isBindPhone() ? 2 : 4);
        } else if (v.getId() == webPublishView.getId()) {
            // 开放平台
        }

    }

    @Override
    public void onTranslateUpdated() {

    }

    @Override
    public void onAccountClosed() {
        // A successful account close ends in the same logout call the logout row uses.
        LoginServiceImpl.getInstance().logout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK hides the password row, whatever the requestCode.
        if (resultCode == RESULT_OK) {
            setPasswordView.setVisibility(View.GONE);
        }
    }
}
