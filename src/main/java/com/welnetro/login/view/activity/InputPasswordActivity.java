/*
 * Collects the password for the phone number passed to start and sends the pair to the presenter's
 * login when next is tapped. A TextWatcher keeps the clean icon and the next button in step with
 * the field. The eye icon switches the field between masked and visible text. The forget-password
 * link reopens VerificationCodeActivity with type 3 and a UserInfo that holds only the phone.
 * navigateToNickInput is the view callback that moves on to InputNickActivity.
 */
package com.welnetro.login.view.activity;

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
import com.welnetro.login.presenter.InputPasswordPresenter;
import com.welnetro.login.view.InputPasswordView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.UserInfo;

/**
 * 密码输入
 */
@Deprecated
@CreatePresenter(InputPasswordPresenter.class)
public class InputPasswordActivity extends BaseMvpActivity<InputPasswordView, InputPasswordPresenter>
        implements View.OnClickListener, InputPasswordView{

    /**
     * 手机号
     */
    private String phone;

    private EditText passwordEdit;

    private TextView forgetPasswordView, nextView;

    private ImageView eyeView, cleanView;

    private boolean passwordVisible;

    /**
     * The phone travels as the "phone" extra, which onCreate reads back; if it is absent, login
     * receives null for the phone.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, InputPasswordActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);
        phone = getIntent().getStringExtra("phone");
        initViews();
    }

    private void initViews() {
        passwordEdit = findViewById(R.id.et_input_password);
        passwordEdit.addTextChangedListener(textWatcher);
        forgetPasswordView = findViewById(R.id.tv_forget_password);
        forgetPasswordView.setOnClickListener(this);
        nextView = findViewById(R.id.tv_next);
        nextView.setOnClickListener(this);
        eyeView = findViewById(R.id.iv_eye);
        eyeView.setOnClickListener(this);
        cleanView = findViewById(R.id.iv_clean);
        cleanView.setOnClickListener(this);
        showIME(passwordEdit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_forget_password) {
            UserInfo userInfo = new UserInfo();
            userInfo.setPhone(phone);
            // VerificationCodeActivity.goNext sends type 3 to SetNewPasswordActivity, so this link
            // leads to the new-password screen.
            VerificationCodeActivity.start(context, 3, userInfo);
        } else if (v.getId() == R.id.tv_next) {
            getMvpPresenter().login(phone, passwordEdit.getText().toString());
        } else if (v.getId() == R.id.iv_eye) {
            // passwordVisible starts false, so the first tap unmasks the text; the eye's selected
            // state mirrors it so the icon can show the current mode.
            passwordVisible = !passwordVisible;
            eyeView.setSelected(passwordVisible);
            // Both states combine the text class with the matching password variation.
            passwordEdit.setInputType(passwordVisible ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
            // Puts the cursor back at the end of the text after the input type changes.
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else if (v.getId() == R.id.iv_clean) {
            // Clearing the text fires the TextWatcher, which hides this icon and disables next.
            passwordEdit.setText(null);
        }
    }

    @Override
    public void navigateToNickInput() {
        // Starts nick input with type 0 and no UserInfo, unlike the verification path, which
        // passes type 1 and a filled UserInfo.
        InputNickActivity.start(context, 0, null);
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
            // Empty text hides the clean icon; for example, 5 characters show it but keep next
            // disabled, and 6 enable next.
            cleanView.setVisibility(TextUtils.isEmpty(s)? View.GONE : View.VISIBLE);
            nextView.setEnabled(s.length()>=6);
        }
    };
}
