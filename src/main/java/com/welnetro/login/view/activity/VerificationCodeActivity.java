/*
 * Requests a verification code for the phone in the passed UserInfo as soon as the screen opens,
 * then lets the user type the code, resend it, or submit it with verifyCode. The presenter drives
 * the resend view through updateCountDown and reports results through showCodeSent and goNext.
 * goNext stores the typed code in the UserInfo and picks the next screen from codeType. The same
 * codeType goes with every send and verify call.
 */
package com.welnetro.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnetro.login.R;
import com.welnetro.login.presenter.VerificationCodePresenter;
import com.welnetro.login.view.VerificationCodeView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.UserInfo;

/**
 * 验证码输入
 */
@Deprecated
@CreatePresenter(VerificationCodePresenter.class)
public class VerificationCodeActivity extends BaseMvpActivity<VerificationCodeView, VerificationCodePresenter>
        implements View.OnClickListener, VerificationCodeView{

    /**
     * goNext handles only 1 (nick input) and 3 (new password); for any other value, such as 0, it
     * does nothing.
     */
    private int codeType; // 获取验证码类型
    private UserInfo userInfo;

    private EditText codeEdit;
    private TextView countDownView;
    private TextView nextView;

    public static void start(Context context, int type, UserInfo userInfo) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userInfo", userInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        // A missing extra yields 1, the type that goNext sends to InputNickActivity.
        codeType = getIntent().getIntExtra("type", 1);
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        initViews();
        // The first code is requested only after the views are bound, so a countdown update from
        // the presenter finds countDownView set; userInfo must be non-null here.
        getMvpPresenter().sendCode(userInfo.getPhone(), codeType);
    }

    private void initViews() {
        codeEdit = findViewById(R.id.et_code);
        codeEdit.addTextChangedListener(textWatcher);
        countDownView = findViewById(R.id.tv_count_down);
        countDownView.setOnClickListener(this);
        nextView = findViewById(R.id.tv_next);
        nextView.setOnClickListener(this);
        showIME(codeEdit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_next) {
            baiduEvent("Login_Code_Next");
            getMvpPresenter().verifyCode(userInfo.getPhone(), codeEdit.getText().toString(), codeType);
        } else if (v.getId() == R.id.tv_count_down) {
            // updateCountDown keeps this view disabled while the count is above 0, so taps resend
            // a code only after the count reaches 0.
            getMvpPresenter().sendCode(userInfo.getPhone(), codeType);
        }
    }

    @Override
    public void updateCountDown(int seconds) {
        // 0 turns the view back into an enabled resend link; any other value, for example 42,
        // shows as "42s" in the faded colour and disabled.
        if (seconds == 0) {
            countDownView.setText(R.string.resend);
            countDownView.setTextColor(getResources().getColor(R.color.color_4752ff));
            countDownView.setEnabled(true);
        } else {
            countDownView.setText(String.format("%ss", seconds));
            countDownView.setTextColor(getResources().getColor(R.color.white_transparent_50));
            countDownView.setEnabled(false);
        }
    }

    @Override
    public void goNext() {
        // The code is saved before navigating, so SetNewPasswordActivity can pass it on to
        // resetPassword.
        userInfo.setVerificationCode(codeEdit.getText().toString());
        if (codeType == 1){
            InputNickActivity.start(context, codeType, userInfo);
        } else if (codeType == 3) {
            SetNewPasswordActivity.start(context, userInfo);
        }
    }

    @Override
    public void showCodeSent() {
        toast(R.string.sent);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Next is enabled only at exactly five characters; 4 or 6 keep it disabled.
            nextView.setEnabled(s.length() == 5);
        }
    };
}
