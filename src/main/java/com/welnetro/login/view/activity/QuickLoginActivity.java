package com.welnetro.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.chinatelecom.account.api.CtAuth;

import com.welnetro.login.R;
import com.welnetro.login.net.errorhandle.NeedBindPhoneException;
import com.welnetro.login.net.errorhandle.UserInfoNullExeption;
import com.welnetro.login.presenter.QuickLoginPresenter;
import com.welnetro.login.view.QuickLoginView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.ActivityStack;

/**
 * One-tap login (type 0) or binding the carrier's phone number to the logged-in account (type 1).
 * The carrier SDK gets a one-tap token for the SIM's number; the person confirms with one tap and
 * the presenter logs in or binds with it. Without a usable number the screen says so and offers
 * the phone routes instead: phone login for type 0, binding a phone for type 1. The presenter's
 * results are handled as the login screens handle them.
 */
@CreatePresenter(QuickLoginPresenter.class)
public class QuickLoginActivity extends BaseMvpActivity<QuickLoginView, QuickLoginPresenter> implements QuickLoginView {

    protected int type;
    private TextView numberView;
    private TextView oneTapView;
    /**
     * The carrier's token for this device's number; used once.
     */
    private String accessToken;

    /**
     * NEW_TASK lets callers pass a non-activity context.
     */
    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, QuickLoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_quick_login);
        initTitleBar();
        numberView = findViewById(R.id.tv_number);
        oneTapView = findViewById(R.id.tv_one_tap);
        oneTapView.setText(type == 0 ? R.string.quick_login : R.string.quick_bind);
        oneTapView.setOnClickListener(v -> quickLogin());
        TextView otherView = findViewById(R.id.tv_other_phone);
        otherView.setText(type == 0 ? R.string.quick_login_other : R.string.quick_bind_other);
        otherView.setOnClickListener(v -> openPhoneRoute());
        requestToken();
        if (type == 1) {
            // The bind route reads from the init info whether binding may be skipped.
            getMvpPresenter().fetchInitInfo();
        }
    }

    /**
     * Asks the carrier for a token for this device's number.
     */
    private void requestToken() {
        oneTapView.setEnabled(false);
        CtAuth.getInstance().requestLogin(new CtAuth.ResultListener() {
            @Override
            public void onSuccess(String token, String maskedNumber) {
                if (isFinishing()) {
                    return;
                }
                accessToken = token;
                numberView.setText(maskedNumber);
                oneTapView.setEnabled(true);
            }

            @Override
            public void onFailure(int code, String message) {
                if (isFinishing()) {
                    return;
                }
                numberView.setText(R.string.quick_login_unavailable);
                oneTapView.setVisibility(View.GONE);
            }
        });
    }

    private void quickLogin() {
        if (accessToken == null) {
            return;
        }
        oneTapView.setEnabled(false);
        getMvpPresenter().quickLogin(type, accessToken, getString(R.string.carrier_app_id));
        accessToken = null;
    }

    /**
     * Type 0 logs in with phone and password; type 1 binds a phone, with the skip option when the
     * init info does not require binding.
     */
    private void openPhoneRoute() {
        if (type == 0) {
            startActivity(new Intent(context, PhoneLoginActivity.class));
        } else {
            UserInfo userInfo = UserSession.getInstance().getUser();
            InitAfterLoginInfo initInfo = userInfo == null ? null : userInfo.getInitAfterLoginInfo();
            BindPhoneActivity.start(context, initInfo == null ? 0 : initInfo.getBindPhone());
        }
        finish();
    }

    @Override
    public void showLoginSuccess() {
        Intent intent = new Intent();
        intent.setClassName(context, "com.welnetro.kelo.view.activity.MainActivity");
        startActivity(intent);
        try {
            ActivityStack.getInstance().finishAllExcept(Class.forName("com.welnetro.kelo.view.activity.MainActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(Throwable throwable) {
        if (throwable instanceof NeedBindPhoneException) {
            BindPhoneActivity.start(context, ((NeedBindPhoneException) throwable).getType());
        } else if (throwable instanceof UserInfoNullExeption) {
            startActivity(new Intent(context, PersonalInformationRegistrationActivity.class));
        } else {
            toast(throwable.getMessage());
            requestToken();
        }
    }

    @Override
    public void showBindError(Throwable throwable) {
        toast(throwable.getMessage());
        requestToken();
    }
}
