/*
 * Lets the user pick one of three gender options, highlights the chosen icon and submits the code
 * through the presenter. Each option click stores a code in selectedGender and swaps the three
 * icons so only the chosen one shows its selected drawable; commit is refused with a toast until
 * an option has been tapped. The presenter answers via showUser, which maps the returned gender
 * code onto the Chinese label kept in the session user and finishes with result 200.
 */
package com.evveza.personal.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.personal.R;
import com.evveza.personal.presenter.SexSelectorPresenter;
import com.evveza.personal.view.UserDetailView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.manager.UserSession;

// 性别选择
@CreatePresenter(SexSelectorPresenter.class)
public class SexSelectorActivity extends BaseMvpActivity<UserDetailView, SexSelectorPresenter> implements View.OnClickListener, UserDetailView {

    private LinearLayout girlLayout;
    private LinearLayout boyLayout;
    private LinearLayout secrecyLayout;
    private TextView commitView;
    private ImageView girlIcon;
    private ImageView boyIcon;
    private ImageView secrecyIcon;
    // 0 保密, 1 男, 2 女, -1 未选择
    private int selectedGender = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex_selector);
        initViews();
    }

    private void initViews() {
        mTitleBar.setTitle("选择性别");
        mTitleBar.setLeftImageResource(R.drawable.ic_black_back);
        girlLayout = (LinearLayout) findViewById(R.id.ll_girl);
        boyLayout = (LinearLayout) findViewById(R.id.ll_boy);
        secrecyLayout = (LinearLayout) findViewById(R.id.ll_secrecy);
        commitView = (TextView) findViewById(R.id.tv_commit);
        girlIcon = (ImageView) findViewById(R.id.iv_girl);
        boyIcon = (ImageView) findViewById(R.id.iv_boy);
        secrecyIcon = (ImageView) findViewById(R.id.iv_secrecy);
        girlLayout.setOnClickListener(this);
        boyLayout.setOnClickListener(this);
        secrecyLayout.setOnClickListener(this);
        commitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each option branch sets its code and resets the other two icons to normal, so tapping
        // the same row again just reapplies that state.
        if (v.getId() == girlLayout.getId()) {
            selectedGender = 2;
            girlIcon.setImageResource(R.drawable.ic_girl_selector);
            boyIcon.setImageResource(R.drawable.ic_boy_normal);
            secrecyIcon.setImageResource(R.drawable.ic_secrecy_normal);
        } else if (v.getId() == boyLayout.getId()) {
            selectedGender = 1;
            girlIcon.setImageResource(R.drawable.ic_girl_normal);
            boyIcon.setImageResource(R.drawable.ic_boy_selector);
            secrecyIcon.setImageResource(R.drawable.ic_secrecy_normal);
        } else if (v.getId() == secrecyLayout.getId()) {
            selectedGender = 0;
            girlIcon.setImageResource(R.drawable.ic_girl_normal);
            boyIcon.setImageResource(R.drawable.ic_boy_normal);
            secrecyIcon.setImageResource(R.drawable.ic_secrecy_selector);
        } else if (v.getId() == commitView.getId()) {
            // -1 means nothing was chosen, so nothing is sent and only the toast appears.
            if (selectedGender != -1) {
                getMvpPresenter().updateSex(selectedGender);
            } else {
                toast("请选择性别后再提交!");
            }
        }
    }

    @Override
    public void showUser(UserInfo userInfo) {
        // A null user or a code outside 0 to 2 leaves the session's sex unchanged, yet the screen
        // still closes with result 200.
        if (userInfo != null) {
            if (userInfo.getGender() == 0) {
                UserSession.getInstance().getUser().setSex("保密");
            } else if (userInfo.getGender() == 1) {
                UserSession.getInstance().getUser().setSex("男");
            } else if (userInfo.getGender() == 2) {
                UserSession.getInstance().getUser().setSex("女");
            }
        }
        setResult(200, new Intent());
        finish();
    }

    @Override
    public void onUserEmpty() {

    }
}
