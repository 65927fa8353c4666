/*
 * One screen serves four flows chosen by the integer "type" extra: 1 registers, 2 and 4 set a
 * password, and 3 retrieves a password. onCreate reads the type, binds the views and adapts titles
 * and the confirm field, then asks the presenter to load the country list. The presenter reports
 * back through showAreaCode, showCountdown, onRegisterSuccess, onPasswordSuccess and onError. Text
 * watchers recompute whether the submit button is enabled, and clicks build an account string from
 * area code and phone and dispatch to the presenter by type. A picked country returns through
 * onActivityResult and replaces the area code.
 */
package com.welnetro.login.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnetro.login.R;
import com.welnetro.login.bean.CountryInfo;
import com.welnetro.login.net.errorhandle.NeedBindPhoneException;
import com.welnetro.login.net.errorhandle.UserInfoNullExeption;
import com.welnetro.login.net.errorhandle.UserInfoUploadNullExeption;
import com.welnetro.login.presenter.RegisterPresenter;
import com.welnetro.login.view.RegisterView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.ActivityStack;
import com.dravaren.common.utils.CarrierUtils;

@CreatePresenter(RegisterPresenter.class)
public class RegisterOrForgetPasswordActivity extends BaseMvpActivity<RegisterView, RegisterPresenter> implements View.OnClickListener, RegisterView {
    // TITLE 注册 设置密码 忘记密码
    // 注册 手机号 验证码 密码
    // 设置密码 验证码 新密码 确认密码
    // 忘记密码 手机号 验证码 新密码 确认密码
    private int actionType;
    private TextView areaCodeTv;        // 区号
    private EditText phoneNumberEt;     // 手机号
    private TextView getCodeTv;         // 发送验证码
    private EditText codeEt;            // 验证码
    private TextView pwdTitleTv;        // 新密码
    private EditText pwdEt;             // 密码
    private ImageView eyeIv;            // 密码眼睛
    private TextView confirmPwdTitleTv; // 确认密码
    private EditText confirmPwdEt;      // 确认密码
    private ImageView eyeIv1;           // 密码眼睛
    private View dividerPwd;            // 密码分割线
    private TextView registerTv;        // 注册 找回 提交
    /**
     * Track whether the password and confirm fields currently show plain text; each is flipped by
     * its own eye icon.
     */
    private boolean pwdVisible;
    private boolean pwdVisible1;

    public static void start(Context ctx, int type) {
        ctx.startActivity(new Intent(ctx, RegisterOrForgetPasswordActivity.class)
                .putExtra("type", type));
    }

    /**
     * Uses request code 20; for types 2 and 4 the caller gets RESULT_OK from onPasswordSuccess.
     */
    public static void startForResult(Activity ctx, int type) {
        ctx.startActivityForResult(new Intent(ctx, RegisterOrForgetPasswordActivity.class)
                .putExtra("type", type), 20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // A missing extra falls back to 1, the register flow.
        actionType = getIntent().getIntExtra("type", 1);
        initViews();
        // The area-code label stays unfilled until the presenter answers through showAreaCode.
        getMvpPresenter().loadCountryList();
    }

    private void initViews() {
        areaCodeTv = findViewById(R.id.tv_area_code);
        areaCodeTv.setOnClickListener(this);
        // Separator next to the area code, hidden together with it when the phone number is
        // already bound.
        View view = findViewById(R.id.view);
        phoneNumberEt = findViewById(R.id.et_phone);
        phoneNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getCodeTv.setEnabled(!TextUtils.isEmpty(s));
                updateRegisterButtonState();
            }
        });

        // The phone watcher reads getCodeTv only when text changes, and the first such change (the
        // prefill in the bind-phone branch) comes after this assignment.
        getCodeTv = findViewById(R.id.tv_get_code);
        getCodeTv.setOnClickListener(this);
        codeEt = findViewById(R.id.et_code);
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButtonState();
            }
        });

        pwdTitleTv = findViewById(R.id.tv_password);
        pwdEt = findViewById(R.id.et_password);
        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButtonState();
            }
        });
        eyeIv = findViewById(R.id.iv_eye);
        eyeIv.setOnClickListener(this);

        confirmPwdTitleTv = findViewById(R.id.tv_confirm_password);
        confirmPwdEt = findViewById(R.id.et_confirm_password);
        eyeIv1 = findViewById(R.id.iv_eye1);
        eyeIv1.setOnClickListener(this);

        dividerPwd = findViewById(R.id.divider2);
        registerTv = findViewById(R.id.tv_register);
        registerTv.setOnClickListener(this);
        if (actionType == 1) {
            mTitleBar.setTitle(R.string.register);
        } else if (actionType == 2 || actionType == 4) {
            mTitleBar.setTitle("设置密码");

            // For types 2 and 4 a user with a bound phone gets the number prefilled and locked,
            // the area code hidden, and focus on the code field; otherwise focus starts on the
            // phone field.
            UserInfo userInfo = UserSession.getInstance().getUser();
            if (userInfo.isBindPhone()) {
                areaCodeTv.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                phoneNumberEt.setEnabled(false);
                phoneNumberEt.setPadding(0, 0, 0, 0);
                phoneNumberEt.setText(userInfo.getPhone());
                codeEt.requestFocus();
            } else {
                phoneNumberEt.requestFocus();
            }
        } else if (actionType == 3) {
            mTitleBar.setTitle(R.string.retrieve_password);
        }
        // Only these types show the confirm field and attach its watcher, so for type 1 confirm
        // text never affects the button state.
        if (actionType == 3 || actionType == 2 || actionType == 4) {
            // 忘记密码和修改密码 多一个确认新密码
            pwdTitleTv.setText(R.string.new_password);
            pwdEt.setHint(R.string.set_new_password);
            confirmPwdTitleTv.setVisibility(View.VISIBLE);
            confirmPwdEt.setVisibility(View.VISIBLE);
            confirmPwdEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateRegisterButtonState();
                }
            });
            eyeIv1.setVisibility(View.VISIBLE);
            dividerPwd.setVisibility(View.VISIBLE);
            registerTv.setText(actionType == 3 ? "立即找回" : "提交");
        }
    }

    /**
     * Type 1 needs phone, code and a password of at least 6 characters; the other types also need
     * a confirm entry of at least 6. Example: password "abc12" (5 chars) keeps the button disabled
     * until a sixth character is typed.
     */
    private void updateRegisterButtonState() {
        if (actionType == 1) {
            registerTv.setEnabled(!TextUtils.isEmpty(phoneNumberEt.getText()) && !TextUtils.isEmpty(codeEt.getText()) && !TextUtils.isEmpty(pwdEt.getText()) && pwdEt.length() >= 6);
        } else {
            registerTv.setEnabled(!TextUtils.isEmpty(phoneNumberEt.getText()) && !TextUtils.isEmpty(codeEt.getText()) && !TextUtils.isEmpty(pwdEt.getText()) && pwdEt.length() >= 6 && !TextUtils.isEmpty(confirmPwdEt.getText()) && confirmPwdEt.length() >= 6);
        }
    }

    @Override
    public void showAreaCode(CountryInfo countryInfo) {
        // A code of "86" becomes "+86"; onClick later drops the leading "+" with subSequence(1,
        // ...).
        String code = "+" + countryInfo.getCode();
        areaCodeTv.setText(code);
    }

    @Override
    public void showCountdown(int countDownProgress) {
        // 0 ends the countdown and re-enables the button with the resend text; any other value,
        // e.g. 42, shows "42s" and keeps it disabled.
        if (countDownProgress == 0) {
            getCodeTv.setText(R.string.resend);
            getCodeTv.setEnabled(true);
        } else {
            getCodeTv.setText(String.format("%ss", countDownProgress));
            getCodeTv.setEnabled(false);
        }
    }

    @Override
    public void onRegisterSuccess() {
        toast(R.string.register_success);
        // This activity is not finished, so it stays in the back stack under the profile screen.
        Intent intent = new Intent(context, PersonalInformationRegistrationActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPasswordSuccess() {
        // Types 2 and 4 hand RESULT_OK back to a startForResult caller and close; type 3 goes on
        // to the main screen.
        if (actionType == 2 || actionType == 4) {
            toast("设置成功");
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // 登录成功需要到首页
            try {
                // MainActivity is looked up by name and started only if ActivityStack does not
                // already hold it; every other activity in the stack is then finished. If the
                // class cannot be loaded, the trace is printed and the screen stays as it is.
                if (!ActivityStack.getInstance().hasActivity(Class.forName("com.welnetro.kelo.view.activity.MainActivity"))) {
                    Intent intent = new Intent();
                    intent.setClassName(context, "com.welnetro.kelo.view.activity.MainActivity");
                    startActivity(intent);
                }
                ActivityStack.getInstance().finishAllExcept(Class.forName("com.welnetro.kelo.view.activity.MainActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Three error types redirect instead of toasting: a bind-phone requirement opens the
        // carrier-specific quick login with argument 1, a missing profile opens profile entry, and
        // a missing upload opens the first video upload. Any other error shows its message.
        if (e instanceof NeedBindPhoneException) {
            if (CarrierUtils.isChinaTelecom(context)) {
                TelecomQuickLoginActivity.start(context, 1);
            } else {
                QuickLoginActivity.start(context, 1);
            }
            return;
        } else if (e instanceof UserInfoNullExeption) {
            Intent intent = new Intent(context, PersonalInformationRegistrationActivity.class);
            startActivity(intent);
            return;
        } else if (e instanceof UserInfoUploadNullExeption) {
            Intent intent = new Intent(context, FirstUploadVideoActivity.class);
            startActivity(intent);
            return;
        }
        toast(e.getMessage());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_area_code) {
            // Request code 10; onActivityResult does not check it and treats any OK result with
            // data as a country pick.
            ChooseCountryActivity.start(this, 1, 10);
        } else if (id == R.id.iv_eye) {
            pwdVisible = !pwdVisible;
            eyeIv.setSelected(pwdVisible);
            // Switching between visible and hidden password input types swaps the display, and
            // setSelection then puts the cursor back at the end of the text.
            pwdEt.setInputType(pwdVisible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdEt.setSelection(pwdEt.getText().length());
        } else if (id == R.id.iv_eye1) {
            pwdVisible1 = !pwdVisible1;
            eyeIv1.setSelected(pwdVisible1);
            confirmPwdEt.setInputType(pwdVisible1 ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPwdEt.setSelection(confirmPwdEt.getText().length());
        } else {
            // The area code arrives only after loadCountryList calls showAreaCode, so until then,
            // or while only "+" is shown, code and submit clicks do nothing.
            if (TextUtils.isEmpty(areaCodeTv.getText()) || areaCodeTv.length() <= 1) {
                return;
            }
            // "+86" with phone "12345" gives account "86-12345".
            String account = areaCodeTv.getText().subSequence(1, areaCodeTv.length()) + "-" + phoneNumberEt.getText().toString();
            // A code click with an empty phone is ignored. For type 2 the bare phone number is
            // sent with type 3; the other types send the account and their own type.
            if (id == R.id.tv_get_code && !TextUtils.isEmpty(phoneNumberEt.getText())) {
                // 获取验证码
                getMvpPresenter().sendSmsCode(actionType == 2 ? phoneNumberEt.getText().toString() : account, actionType == 2 ? 3 : actionType);
            } else if (id == R.id.tv_register) {
                // 注册 修改 忘记密码
                String verifyCode = codeEt.getText().toString();
                String password= pwdEt.getText().toString();
                // Registration has no confirm field, so it skips the match check that the other
                // types require.
                if (actionType == 1) {
                    getMvpPresenter().register(account, verifyCode, password);
                } else if (password.equals(confirmPwdEt.getText().toString())) {
                    if (actionType == 4) {
                        getMvpPresenter().bindPhone(account, verifyCode, password);
                    } else {
                        // Type 2 again uses the bare phone number, matching how its SMS code was
                        // requested.
                        getMvpPresenter().resetPassword(actionType == 2 ? phoneNumberEt.getText().toString() : account, verifyCode, password);
                    }
                } else {
                    toast("两次密码不一致");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Calls super first, then treats any OK result carrying data as a country pick; code "44"
        // shows "+44".
        if (resultCode == RESULT_OK && data != null) {
            CountryInfo selectedCountry = data.getParcelableExtra("countryInfo");
            areaCodeTv.setText(String.format("+%s", selectedCountry.getCode()));
        }
    }
}
