/*
 * Gender step of registration. Tapping the male or female image or label selects that gender,
 * updates the highlighted image and text, and enables Next. Next writes the gender into the
 * UserInfo received from the intent and passes it, with the same type, to ChooseCountryActivity.
 */
package com.welnetro.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnetro.login.R;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.utils.ImageLoader;

public class ChooseSexActivity extends BaseMvpActivity implements View.OnClickListener
        {

    /**
     * Received from the intent and passed on to the next step after the gender is set on it.
     */
    private UserInfo userInfo;

    private ImageView maleView;
    private ImageView femaleView;
    private TextView boyView;
    private TextView girlView;
    private TextView nextView;

    /**
     * Stays 0 until a gender is picked, then holds 1 or 2.
     */
    private int gender;
    /**
     * Defaults to 1 when the extra is missing. It is only forwarded to ChooseCountryActivity.
     */
    private int type;

    public static void start(Context context, int type, UserInfo userInfo) {
        context.startActivity(new Intent(context, ChooseSexActivity.class)
                .putExtra("type", type)
                .putExtra("userInfo", userInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sex);
        type = getIntent().getIntExtra("type", 1);
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        // 初始化UI
        initViews();
    }

    // 初始化UI
    private void initViews() {
        maleView = (ImageView) findViewById(R.id.iv_male);
        maleView.setOnClickListener(this);
        femaleView = (ImageView) findViewById(R.id.iv_female);
        femaleView.setOnClickListener(this);
        boyView = (TextView) findViewById(R.id.tv_boy);
        boyView.setOnClickListener(this);
        girlView = (TextView) findViewById(R.id.tv_girl);
        girlView.setOnClickListener(this);
        nextView = (TextView) findViewById(R.id.tv_next);
        nextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 1: 男, 2: 女
        if ((id == R.id.iv_male || id == R.id.tv_boy) && gender != 1) {
            selectGender(true);
        } else if ((id == R.id.iv_female || id == R.id.tv_girl) && gender != 2) {
            selectGender(false);
        } else if (id == R.id.tv_next) {
            baiduEvent("Login_Gender_Next");
            userInfo.setGender(gender);
            ChooseCountryActivity.start(this, type, userInfo);
        }
    }

    // 选择性别
    private void selectGender(boolean isMale) {

        gender = isMale ? 1 : 2;
        boyView.setSelected(isMale);
        girlView.setSelected(!isMale);
        // Next is enabled by the first selection and stays enabled after that, because selection
        // can only switch sides.
        nextView.setEnabled(true);

        // The selected side loads its highlighted drawable through ImageLoader. The other side is
        // reset to its unchecked icon.
        if (isMale) {
            ImageLoader.loadResourceImage(context, R.drawable.boy, maleView);
            femaleView.setImageResource(R.drawable.ic_female_uncheck);
        } else {
            ImageLoader.loadResourceImage(context, R.drawable.girl, femaleView);
            maleView.setImageResource(R.drawable.ic_male_uncheck);
        }
    }

    /**
     * The body is empty, so the back key cannot leave the gender step.
     */
    @Override
    public void onBackPressed() {}
}
