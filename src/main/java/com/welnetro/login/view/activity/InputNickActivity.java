/*
 * Nickname step of registration. Next is enabled only while the input is non-empty. Tapping it
 * stores the text as the nick on a UserInfo and opens ChooseSexActivity with type 1. The back key
 * is ignored.
 */
package com.welnetro.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnetro.login.R;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.bean.UserInfo;

//登录页面,输入昵称的Activity
public class InputNickActivity extends BaseMvpActivity implements View.OnClickListener {

    private EditText nickEdit;
    private TextView nextView;

    /**
     * Created on the first Next tap if still null. Later taps reuse the same object and overwrite
     * the nick.
     */
    private UserInfo userInfo;

    @Deprecated
    public static void start(Context context, int type, UserInfo userInfo) {
        context.startActivity(new Intent(context, InputNickActivity.class).
                putExtra("type", type).putExtra("userInfo", userInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_nick);
        initViews();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // TextUtils.isEmpty checks only for null or zero length, so a nick made only of spaces
            // still enables Next.
            nextView.setEnabled(!TextUtils.isEmpty(s));
        }
    };

    private void initViews() {
        initTitleBar(R.string.edit_name);
        mTitleBar.setLeftImageResource(0);
        nickEdit = (EditText) findViewById(R.id.et_nick);
        nickEdit.addTextChangedListener(textWatcher);
        nextView = (TextView) findViewById(R.id.tv_next);
        nextView.setOnClickListener(this);
        // Opens the keyboard on the nick field as soon as the screen is built.
        showIME(nickEdit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_next) {
            baiduEvent("Login_Name_Next");
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            userInfo.setNick(nickEdit.getText().toString());
            // The type passed on is always 1, and the UserInfo carries only the nick at this
            // point.
            ChooseSexActivity.start(this, 1, userInfo);
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
