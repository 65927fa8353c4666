/*
 * Takes a new password: start expects a UserInfo that carries the phone and verification code, as
 * VerificationCodeActivity.goNext provides. The next button sends the phone, the code and the
 * typed password to the presenter's resetPassword. The eye icon toggles masking, the clean icon
 * empties the field, and a TextWatcher enables next from six characters. Unlike the other password
 * screens, it does not raise the keyboard in initViews and it ignores the back key.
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
import com.welnetro.login.presenter.SetNewPasswordPresenter;
import com.welnetro.login.view.PasswordSetView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.UserInfo;

/**
 * 设置新密码
 */
@Deprecated
@CreatePresenter(SetNewPasswordPresenter.class)
public class SetNewPasswordActivity extends BaseMvpActivity<PasswordSetView, SetNewPasswordPresenter>
        implements View.OnClickListener, PasswordSetView {

    private EditText passwordEdit;

    private ImageView eyeView, cleanView;

    private TextView nextView;

    private boolean passwordVisible;

    private UserInfo userInfo;

    public static void start(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, SetNewPasswordActivity.class);
        intent.putExtra("userInfo", userInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_password);
        // onClick reads the phone and code from this object when next is tapped, so the "userInfo"
        // extra must be present for that tap to work.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        initViews();
    }

    private void initViews() {
        passwordEdit = findViewById(R.id.et_input_password);
        passwordEdit.addTextChangedListener(textWatcher);
        eyeView = findViewById(R.id.iv_eye);
        eyeView.setOnClickListener(this);
        cleanView = findViewById(R.id.iv_clean);
        cleanView.setOnClickListener(this);
        nextView = findViewById(R.id.tv_next);
        nextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_eye) {
            passwordVisible = !passwordVisible;
            eyeView.setSelected(passwordVisible);
            // OR-ing the text class with one variation gives a masked field when passwordVisible
            // is false and a plain one when it is true.
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | (passwordVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            // Moves the cursor to the end of the text again once the input type has been switched.
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else if (v.getId() == R.id.iv_clean) {
            passwordEdit.setText(null);
        } else if (v.getId() == R.id.tv_next) {
            // Logs the next tap through baiduEvent before the reset request is made.
            baiduEvent("Login_Repassword_Next");
            getMvpPresenter().resetPassword(userInfo.getPhone(), userInfo.getVerificationCode(), passwordEdit.getText().toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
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
            // Same rule as the other password screens: the clean icon shows for any text, and next
            // needs at least six characters, so 5 stays off and 6 turns on.
            cleanView.setVisibility(TextUtils.isEmpty(s)? View.GONE : View.VISIBLE);
            nextView.setEnabled(s.length()>=6);
        }
    };
}
