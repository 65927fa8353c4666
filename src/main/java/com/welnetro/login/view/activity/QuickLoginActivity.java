package com.welnetro.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * The carrier's one-tap SDK is not part of this build, so the screen says that one-tap login is not
 * available on this device and offers the phone routes instead: phone login for type 0, binding a
 * phone for type 1. The presenter's results are handled as the login screens handle them.
 */
@CreatePresenter(QuickLoginPresenter.class)
public class QuickLoginActivity extends BaseMvpActivity<QuickLoginView, QuickLoginPresenter> implements QuickLoginView {

    protected int type;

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
        setContentView(createContentView());
    }

    private LinearLayout createContentView() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        TextView tipsView = new TextView(this);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setText("本机暂不支持一键登录");
        layout.addView(tipsView);

        Button routeButton = new Button(this);
        routeButton.setText(type == 0 ? "手机号登录" : "绑定手机号");
        routeButton.setOnClickListener(v -> openPhoneRoute());
        layout.addView(routeButton);
        return layout;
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
        }
    }

    @Override
    public void showBindError(Throwable throwable) {
        toast(throwable.getMessage());
    }
}
