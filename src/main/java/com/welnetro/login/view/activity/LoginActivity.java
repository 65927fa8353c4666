/*
 * Entry screen for signing in. The wechat, qq and facebook buttons pass login types 1, 2 and 4 to
 * the presenter, and the phone button opens a phone-login screen chosen by build channel and
 * carrier; the presenter answers through the LoginView callbacks, which open the main,
 * personal-info, first-upload or bind-phone screens. At start the screen may show the agreement
 * dialog, then asks the presenter for user info and for the customer-service data whose wechatUrl
 * the customer-service dialog needs later. Pressing back twice within two seconds closes every
 * activity in the stack.
 */
package com.welnetro.login.view.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welnetro.login.R;
import com.welnetro.login.bean.LoginCustomerServiceBean;
import com.welnetro.login.presenter.LoginPresenter;
import com.welnetro.login.view.LoginView;
import com.welnetro.login.view.agreement.AgreementDialog;
import com.microquation.linkedme.android.LinkedME;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.ThirdUserInfo;
import com.dravaren.common.PreferenceCache;
import com.dravaren.common.manager.HttpClient;
import com.dravaren.common.utils.ActivityStack;
import com.dravaren.common.utils.CarrierUtils;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.FileUtils;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;
import com.yizhuan.xchat_android_library.utils.AppUtils;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 用于登录
 */
@CreatePresenter(LoginPresenter.class)
public class LoginActivity extends BaseMvpActivity<LoginView, LoginPresenter> implements View.OnClickListener, LoginView {

    //下载图片前需要申请的存储权限
    private String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Image URL from the customer-service data; it stays null until onCustomerServiceLoaded
     * receives a non-null bean, and the dialog's confirm does nothing while it is null.
     */
    private String wechatUrl;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The enter animation here pairs with the exit animation that finish() plays.
        overridePendingTransition(R.anim.anim_common_bottom_dialog_in, 0);

        bindClickListeners();
        //显示协议
        if (PreferenceCache.isShowAgreementDialog()) {
            AgreementDialog dialog = new AgreementDialog();
            dialog.show(this, null);
        }
        getMvpPresenter().loadUserInfo();

        getMvpPresenter().loadCustomerService();
    }

    private void bindClickListeners() {
        findViewById(R.id.ll_phone_login).setOnClickListener(this);
        findViewById(R.id.iv_wechat).setOnClickListener(this);
        findViewById(R.id.iv_facebook).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.tv_go_for_a_walk).setOnClickListener(this);
        findViewById(R.id.ll_customer_service).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinkedME.getInstance().setImmediate(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_customer_service) {//客服
            showWechatDialog();
        } else if (id == R.id.iv_wechat) {//微信登录
            umAnalyticsEvent("Mwechat_Login");
            getMvpPresenter().login(1);
        } else if (id == R.id.ll_phone_login) {//手机号登录
            baiduEvent("Login_Phone");
            umAnalyticsEvent("Login_Phone");

            // The "google" build channel always uses PhoneLoginActivity; other channels choose a
            // quick-login screen by carrier and pass 0, while openBindPhone uses the same routing
            // with 1.
            if ("google".equals(BasicConfig.INSTANCE.getChannel())) {
                startActivity(new Intent(context, PhoneLoginActivity.class));
                return;
            }

            if (CarrierUtils.isChinaTelecom(context)) {
                TelecomQuickLoginActivity.start(context, 0);
            } else{
                QuickLoginActivity.start(context, 0);
            }
        } else if (id == R.id.iv_facebook) {  //facebook 登录
                umAnalyticsEvent("Mfb_Login");
                getMvpPresenter().login(4);
        } else if (id == R.id.iv_qq) {//QQ登录
            umAnalyticsEvent("Mqq_Login");
            getMvpPresenter().login(2);
        } else if (id == R.id.tv_go_for_a_walk) { //随便走走
            Intent intent = new Intent();
            // MainActivity is started by its class name string, so this module needs no direct
            // reference to that class; finishing removes the login screen from the back stack.
            intent.setClassName(context, "com.welnetro.kelo.view.activity.MainActivity");
            startActivity(intent);
            finish();
        }
    }

    private void showWechatDialog() {
        CommonConfirmDialog.newInstance(null,
                getString(R.string.join_wxchat_content),
                getString(R.string.join_wxchat_cancle),
                getString(R.string.join_wxchat_open))
                .setListener(new CommonConfirmDialog.ConfirmListener() {

                    @Override
                    public void onSure() {
                        if (wechatUrl == null) {
                            return;
                        }
                        // The download runs only through the callback that checkPermission calls
                        // once the storage permissions are granted.
                        checkPermission(() -> {
                                    downloadImage();
                                },
                                R.string.ask_again,
                                storagePermissions);

                    }

                    private void downloadImage() {
                        // The "show" posted here is matched by a "hide" from onDownloadError on
                        // failure, or from openWechat after the download completes.
                        RxBus.get().post("show");

                        // The image is saved to the same path that onDownloadComplete rebuilds, so
                        // both paths must change together.
                        HttpClient.getInstance()
                                .downloadFile(wechatUrl, FileUtils.getFilePath("/DCIM/Camera/kelo/", "kelo_wx"))
                                .compose(bindToLifecycle())
                                .doOnComplete(this::onDownloadComplete)
                                .doOnError((Consumer<Throwable>) this::onDownloadError)
                                .subscribe(ignored -> {
                                }, throwable -> {
                                    // Already logged and hidden in onDownloadError.
                                });
                    }

                    private void onDownloadComplete() throws Exception {
                        LogUtil.log("doOnComplete");
                        File file = new File(FileUtils.getFilePath("/DCIM/Camera/kelo/", "kelo_wx"));
                        // The media-scan broadcast lets gallery apps see the saved image before
                        // WeChat is opened.
                        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri localUri = Uri.fromFile(file);
                        localIntent.setData(localUri);
                        BasicConfig.INSTANCE.getAppContext().sendBroadcast(localIntent);
                        openWechat();
                    }

                    private void onDownloadError(Throwable throwable) throws Exception {
                        LogUtil.log("下载图片失败" + throwable.getMessage());
                        RxBus.get().post("hide");
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show(this, null);
    }

    private void openWechat() {
        // Each branch posts "hide" to close what downloadImage opened; if WeChat is not installed,
        // the user only gets the no_wechat_installed toast.
        if (AppUtils.isWechatInstalled()) {
            RxBus.get().post("hide");
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            startActivity(intent);
        } else {
            RxBus.get().post("hide");
            ToastUtils2.show(BasicConfig.INSTANCE.getAppContext().getText(R.string.no_wechat_installed).toString());
        }
    }

    @Override
    public void openMainPage() {
        Intent intent = new Intent();
        intent.setClassName(context, "com.welnetro.kelo.view.activity.MainActivity");
        startActivity(intent);
        finish();
    }

    @Override
    public void openPersonalInfo() {
        // A cached third-party profile, if there is one, fills in the user name, which the
        // registration screen reads from its "userName" extra.
        ThirdUserInfo userInfo = PreferenceCache.getThirdUserInfo();
        Intent intent = new Intent(this, PersonalInformationRegistrationActivity.class);
        if (userInfo != null) {
            intent.putExtra("userName", userInfo.getUserName());
        }
        startActivity(intent);
    }

    @Override
    public void openFirstUpload() {
        startActivity(new Intent(context, FirstUploadVideoActivity.class));
    }


    @Override
    public void onCustomerServiceLoaded(LoginCustomerServiceBean loginCustomerServiceBean) {
        if (loginCustomerServiceBean != null) {
            wechatUrl = loginCustomerServiceBean.getWechatUrl();
        }
    }

    @Override
    public void openBindPhone(int loginChannel) {
        // Uses the same routing as phone login but passes 1; the google channel instead opens
        // BindPhoneActivity with the login channel the presenter supplied.
        if ("google".equals(BasicConfig.INSTANCE.getChannel())) {
            BindPhoneActivity.start(context, loginChannel);
            return;
        }

        if (CarrierUtils.isChinaTelecom(context)) {
            TelecomQuickLoginActivity.start(context, 1);
        } else{
            QuickLoginActivity.start(context,1);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish(), so it also plays when openMainPage
        // or the walk-around button closes this screen.
        overridePendingTransition(0, R.anim.anim_common_bottom_dialog_out);
    }

    @Override
    protected boolean needStatusBarLight() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // If the first press comes at 10000 ms, a second press at 11500 gives 12000 > 11500 and
        // closes every activity; a press at 12500 instead shows the toast again and restarts the
        // window.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            ActivityStack.getInstance().finishAll();
        } else {
            Toast.makeText(getBaseContext(), R.string.exit_app, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }
}
