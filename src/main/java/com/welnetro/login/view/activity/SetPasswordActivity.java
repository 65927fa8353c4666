/*
 * Lets the user choose a password and sends it, together with the whole UserInfo from start, to
 * the presenter's submitPassword. The field works like the other password screens: an eye toggle,
 * a clean button, and a next button enabled at six or more characters. The keyboard is shown as
 * soon as the views are bound.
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
import com.welnetro.login.presenter.SetPasswordPresenter;
import com.welnetro.login.view.PasswordSetView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.UserInfo;

/**
 * 密码设置
 */
@Deprecated
@CreatePresenter(SetPasswordPresenter.class)
public class SetPasswordActivity extends BaseMvpActivity<PasswordSetView, SetPasswordPresenter>
        implements View.OnClickListener, PasswordSetView {

    private EditText passwordEdit;

    private TextView nextView;

    private ImageView eyeView, cleanView;

    private boolean passwordVisible;

    private UserInfo userInfo;

    public static void start(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("userInfo", userInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // The object goes whole to submitPassword, so whatever fields the caller set are sent with
        // the password.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        initViews();
    }

    private void initViews() {
        passwordEdit = findViewById(R.id.et_input_password);
        passwordEdit.addTextChangedListener(textWatcher);
        eyeView = findViewById(R.id.iv_eye);
        eyeView.setOnClickListener(this);
        nextView = findViewById(R.id.tv_next);
        nextView.setOnClickListener(this);
        cleanView = findViewById(R.id.iv_clean);
        cleanView.setOnClickListener(this);
        // The keyboard opens on the password field; this comes after findViewById so that
        // passwordEdit is already bound.
        showIME(passwordEdit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_eye) {
            passwordVisible = !passwordVisible;
            eyeView.setSelected(passwordVisible);
            // The text class OR-ed with the visible or masked password variation, chosen by the
            // flag that was just flipped.
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | (passwordVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else if (v.getId() == R.id.tv_next) {
            // Logs the tap through baiduEvent before the password is submitted.
            baiduEvent("Login_Password_Set");
            getMvpPresenter().submitPassword(userInfo, passwordEdit.getText().toString());
        } else if (v.getId() == R.id.iv_clean) {
            // Setting null text empties the field and triggers the watcher, which hides this icon
            // and disables next.
            passwordEdit.setText(null);
        }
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
            // The clean icon is hidden only when the field is empty; next is enabled from length
            // 6, so 5 characters keep it disabled.
            cleanView.setVisibility(TextUtils.isEmpty(s)? View.GONE : View.VISIBLE);
            nextView.setEnabled(s.length()>=6);
        }
    };
}
