/*
 * A splash screen that, if it is the root of its task, asks the presenter to load init info and
 * then moves on to the main screen, an advert, or a login step chosen by the error type. Apart
 * from that flow, each resume checks READ_PHONE_STATE until the START_APP event is logged through
 * GDTAction. On API 23 and up the event waits for the permission to be granted, and a denial sends
 * the user to the app's settings page. The startAppLogged flag links the resume check to the
 * permission steps.
 */
package com.welnetro.kelo.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.welnetro.kelo.R;
import com.welnetro.kelo.presenter.SplashPresenter;
import com.welnetro.kelo.view.SplashView;
import com.welnetro.login.net.errorhandle.NeedBindPhoneException;
import com.welnetro.login.net.errorhandle.UserInfoNullExeption;
import com.welnetro.login.net.errorhandle.UserInfoUploadNullExeption;
import com.welnetro.login.view.activity.BindPhoneActivity;
import com.welnetro.login.view.activity.FirstUploadVideoActivity;
import com.welnetro.login.view.activity.LoginActivity;
import com.welnetro.login.view.activity.PersonalInformationRegistrationActivity;
import com.qq.gdt.action.GDTAction;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.AdvertInfo;
import com.dravaren.common.manager.UserSession;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(SplashPresenter.class)
public class SplashActivity extends BaseMvpActivity<SplashView, SplashPresenter> implements SplashView {
    /**
     * Becomes true in the same step that logs START_APP, and is never reset, so the event is
     * logged at most once per instance.
     */
    private boolean startAppLogged;

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // If any activity sits below this one in the task, this copy closes without loading init
        // info.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // An existing instance brought forward by the launching intent also closes here, so init
        // loading does not run a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // The SplashView methods below are the callbacks through which the presenter can report
        // the outcome.
        getMvpPresenter().loadInitInfo();
    }

    @Override
    public void navigateToMain() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    @Override
    public void showError(Throwable throwable) {
        // Three known exception types each open their own login step. Any other throwable clears
        // the stored session and opens the login screen. Every branch then finishes the splash.
        if (throwable instanceof NeedBindPhoneException) {
            BindPhoneActivity.start(context, ((NeedBindPhoneException) throwable).getType());
        } else if (throwable instanceof UserInfoNullExeption) {
            startActivity(new Intent(context, PersonalInformationRegistrationActivity.class));
        } else if (throwable instanceof UserInfoUploadNullExeption) {
            startActivity(new Intent(context, FirstUploadVideoActivity.class));
        } else {
            UserSession.getInstance().clear();
            startActivity(new Intent(context, LoginActivity.class));
        }
        finish();
    }

    @Override
    public void showAdvert(AdvertInfo advertInfo) {
        // Unlike the other routes, this one does not finish the splash.
        AdvertActivity.start(context, advertInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until the start event is logged, this runs on every resume, so coming back from the
        // settings page checks the permission again.
        if (!startAppLogged) {
            checkStartPermissions();
        }
    }

    private void checkStartPermissions() {
        // Runtime permissions exist only from API 23 (M). Below that, START_APP is logged right
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPhonePermission();
        } else {
            startAppLogged = true;
            GDTAction.logAction("START_APP");
        }

    }

    @TargetApi(23)
    private void requestPhonePermission() {
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        // The list holds only permissions not yet granted, so an empty list means nothing is
        // missing.
        if (permissions.size() == 0) {
            startAppLogged = true;
            GDTAction.logAction("START_APP");
            return;
        }
        String[] params = new String[permissions.size()];
        permissions.toArray(params);
        // The answer comes back through onRequestPermissionsResult with code 1024. A grant logs
        // nothing there. The next onResume finds startAppLogged still false, sees the permission
        // granted, and logs START_APP.
        requestPermissions(params, 1024);
    }

    private boolean allPermissionsGranted(final int[] grantResults) {
        boolean isPermission = true;
        // Stops at the first DENIED entry. An empty array gives true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isPermission = false;
                break;
            }
        }
        return isPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            // Any denial shows a long toast, opens this package's app details settings, and
            // finishes the splash.
            if (!allPermissionsGranted(grantResults)) {
                Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(localIntent);
                finish();
            }
        }
    }
}
