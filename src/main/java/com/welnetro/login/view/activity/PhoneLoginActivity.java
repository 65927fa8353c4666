/*
 * Runs the phone-and-password sign-in screen. initViews wires the form so the login button is
 * enabled only while both fields hold text, and onCreate asks the presenter for the country list.
 * The area code text is set through showCountryCode, or from the country picker's result in
 * onActivityResult. On login, the code's leading "+" is dropped and the code is joined to the
 * number with "-" before both credentials go to the presenter. The presenter's outcome arrives
 * through one of the three navigate methods, while back clears the session and returns to
 * LoginActivity.
 */
package com.welnetro.login.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnetro.login.R;
import com.welnetro.login.bean.CountryInfo;
import com.welnetro.login.presenter.PhoneLoginPresenter;
import com.welnetro.login.view.PhoneLoginView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.utils.ActivityStack;
import com.dravaren.common.webview.CommonWebViewActivity;

@CreatePresenter(PhoneLoginPresenter.class)
public class PhoneLoginActivity extends BaseMvpActivity<PhoneLoginView, PhoneLoginPresenter> implements View.OnClickListener, PhoneLoginView {
    private TextView areaCodeText;
    private EditText phoneInput;
    private View clearPhoneButton;
    private EditText passwordInput;
    private ImageView eyeToggle;
    private View forgetPasswordView;
    private View loginButton;
    private View registerView;
    /**
     * Starts false to match the masked password field; onClick flips it on each tap of the eye
     * icon.
     */
    private boolean passwordVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        initViews();
        // Until an area code is shown, the login click does nothing, because it needs at least "+"
        // plus one character.
        getMvpPresenter().loadCountryList();
    }

    private void initViews() {
        mTitleBar.setTitle(R.string.phone_login);
        mTitleBar.setLeftClickListener(this::onTitleBarBack);
        areaCodeText = findViewById(R.id.tv_area_code);
        areaCodeText.setOnClickListener(this);
        phoneInput = findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // clearPhoneButton and loginButton are assigned further down in initViews, which
                // works only because this callback runs on later edits, not during setup.
                clearPhoneButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                // The password watcher applies the same two-field rule, so editing either field
                // re-evaluates the button.
                loginButton.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(passwordInput.getText()));
            }
        });
        clearPhoneButton = findViewById(R.id.iv_clean);
        clearPhoneButton.setOnClickListener(this);
        passwordInput = findViewById(R.id.et_password);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                loginButton.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(phoneInput.getText()));
            }
        });
        eyeToggle = findViewById(R.id.iv_eye);
        eyeToggle.setOnClickListener(this);
        forgetPasswordView = findViewById(R.id.tv_forget_password);
        forgetPasswordView.setOnClickListener(this);
        loginButton = findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this);
        registerView = findViewById(R.id.tv_register);
        registerView.setOnClickListener(this);
        TextView agreementView = findViewById(R.id.tv_agreement);
        // The two links are placed by searching this localized text for the "《" and "》" brackets,
        // so translations must keep them.
        SpannableString spanString = new SpannableString(getString(R.string.click_login_agree));
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonWebViewActivity.start(context, "https://www.service.example/rules/userspecifications.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Not calling super drops ClickableSpan's default underline, leaving only the link
                // colour set on the view below.
                ds.setColor(ds.linkColor);
            }
        };
        String string = spanString.toString();
        // For text like "Agree 《A》 and 《B》", this span covers 《A》 and the second span runs from
        // the second 《 to the end.
        int start = string.indexOf("《");
        int end = string.indexOf("》") + 1;// end is exclusive, so include the closing bracket
        spanString.setSpan(span1, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonWebViewActivity.start(context, "https://www.service.example/rules/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
            }
        };
        // the second link runs from the last opening bracket to the end of the text
        int nameStart = string.lastIndexOf("《");
        int nameEnd = string.length();
        spanString.setSpan(span2, nameStart, nameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // ds.linkColor in both spans reads this value, so changing it recolours both links.
        agreementView.setLinkTextColor(0xFF39E2C6);
        agreementView.setHighlightColor(getResources().getColor(R.color.white));
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(spanString);
    }

    private void onTitleBarBack(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_area_code) {
            // The chosen country comes back through onActivityResult.
            ChooseCountryActivity.start(this, 1, 10);
        } else if (id == R.id.iv_clean) {
            // Clearing fires the phone watcher, which hides this button and disables login.
            phoneInput.setText(null);
        } else if (id == R.id.iv_eye) {
            passwordVisible = !passwordVisible;
            eyeToggle.setSelected(passwordVisible);
            passwordInput.setInputType(passwordVisible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Changing the input type can reset the cursor, so it is moved back to the end of the
            // typed password.
            passwordInput.setSelection(passwordInput.getText().length());
        } else if (id == R.id.tv_forget_password) {
            RegisterOrForgetPasswordActivity.start(context, 3);
        } else if (id == R.id.tv_login) {
            // Requires more than the "+" alone, because subSequence(1, ...) below drops that first
            // character.
            if (!TextUtils.isEmpty(areaCodeText.getText()) && areaCodeText.length() > 1) {
                umAnalyticsEvent("Mphone_Login");
                // For "+1" and "5550100" this builds "1-5550100".
                String phoneNumber = areaCodeText.getText().subSequence(1, areaCodeText.length()) + "-" + phoneInput.getText().toString();
                getMvpPresenter().login(phoneNumber, passwordInput.getText().toString());
            }
        } else if (id == R.id.tv_register) {
            baiduEvent("Sign up");
            RegisterOrForgetPasswordActivity.start(context, 1);
        }
    }

    @Override
    public void showCountryCode(CountryInfo countryInfo) {
        // The "+" prefix written here is what the login click strips at index 1.
        areaCodeText.setText(String.format("+%s", countryInfo.getCode()));
    }

    @Override
    public void navigateToMain() {
        try {
            // MainActivity is found by class name rather than a direct reference; if that class is
            // absent, the exception is only printed and nothing navigates.
            if (!ActivityStack.getInstance().hasActivity(Class.forName("com.welnetro.kelo.view.activity.MainActivity"))) {
                Intent intent = new Intent();
                intent.setClassName(context, "com.welnetro.kelo.view.activity.MainActivity");
                startActivity(intent);
            }
            // Runs whether or not MainActivity was just started, so the sign-in screens are
            // finished in both cases.
            ActivityStack.getInstance().finishAllExcept(Class.forName("com.welnetro.kelo.view.activity.MainActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void navigateToPersonalInfo() {
        startActivity(new Intent(context, PersonalInformationRegistrationActivity.class));
    }

    @Override
    public void navigateToUploadVideo() {
        startActivity(new Intent(context, FirstUploadVideoActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; the data is expected to carry a CountryInfo under
        // "countryInfo".
        if (resultCode == RESULT_OK && data != null) {
            CountryInfo countryInfo = data.getParcelableExtra("countryInfo");
            areaCodeText.setText(String.format("+%s", countryInfo.getCode()));
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen discards the current session before showing LoginActivity again.
        UserSession.getInstance().clear();
        ActivityStack activityStack = ActivityStack.getInstance();
        // LoginActivity is started only if none is on the stack, so an existing one is reused and
        // every other activity is finished.
        if (!activityStack.hasActivity(LoginActivity.class)) {
            startActivity(new Intent(context, LoginActivity.class));
        }
        activityStack.finishAllExcept(LoginActivity.class);
    }
}
