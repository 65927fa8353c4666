/*
 * Shows a static screen whose four text rows each open a fixed rules page in the shared web view
 * activity; it holds no state and loads no presenter data.
 */
package com.evveza.personal.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evveza.personal.R;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.webview.CommonWebViewActivity;

/**
 * ClassName: AboutUsActivity
 * Pert:关于我们界面
 */
public class AboutUsActivity extends BaseMvpActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById returns null until the content view is set, so initViews must run after
        // this line.
        setContentView(R.layout.activity_about_us);
        initViews();
    }

    private void initViews() {
        mTitleBar.setTitle(R.string.about_us);
        mTitleBar.setLeftImageResource(R.drawable.ic_black_back);

        TextView tvPlatformSpecifications = findViewById(R.id.tv_platform_specifications);
        TextView tvUserAgreements = findViewById(R.id.tv_user_agreements);
        TextView tvPrivacyPolicies = findViewById(R.id.tv_privacy_policies);
        TextView tvComplaintGuidelines = findViewById(R.id.tv_complaint_guidelines);

        // All four rows share this activity as their listener, so onClick tells them apart only by
        // view id.
        tvPlatformSpecifications.setOnClickListener(this);
        tvUserAgreements.setOnClickListener(this);
        tvPrivacyPolicies.setOnClickListener(this);
        tvComplaintGuidelines.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // R.id values are not constant in a library module, so no switch here
        int id = v.getId();
        // Each branch passes one hard-coded page address to the web view; a click on any other
        // view id does nothing.
        if (id == R.id.tv_platform_specifications) {
            CommonWebViewActivity.start(context, "https://www.rules-site.example/modules/rules/specification.html");
        } else if (id == R.id.tv_user_agreements) {
            CommonWebViewActivity.start(context, "https://www.rules-site.example/modules/rules/userspecifications.html");
        } else if (id == R.id.tv_privacy_policies) {
            CommonWebViewActivity.start(context, "https://www.rules-site.example/modules/rules/privacy.html");
        } else if (id == R.id.tv_complaint_guidelines) {
            CommonWebViewActivity.start(context, "https://www.rules-site.example/modules/rules/complaint.html");
        }
    }

}
