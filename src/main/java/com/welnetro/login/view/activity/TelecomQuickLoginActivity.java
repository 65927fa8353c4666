package com.welnetro.login.view.activity;

import android.content.Context;
import android.content.Intent;

import com.welnetro.login.presenter.QuickLoginPresenter;
import com.dravaren.common.base.factory.CreatePresenter;

/**
 * One-tap login for China Telecom SIM cards. The telecom account SDK is not part of this build
 * either, so the screen works as QuickLoginActivity does.
 */
@CreatePresenter(QuickLoginPresenter.class)
public class TelecomQuickLoginActivity extends QuickLoginActivity {

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, TelecomQuickLoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("type", type));
    }
}
