package com.welnetro.login.view.activity;

import android.content.Context;
import android.content.Intent;

import com.welnetro.login.presenter.QuickLoginPresenter;
import com.dravaren.common.base.factory.CreatePresenter;

/**
 * One-tap login for China Telecom SIM cards: the same screen as QuickLoginActivity, on the
 * telecom account SDK.
 */
@CreatePresenter(QuickLoginPresenter.class)
public class TelecomQuickLoginActivity extends QuickLoginActivity {

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, TelecomQuickLoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("type", type));
    }
}
