/*
 * Shows the channel selector layout with the title "选择频道" and a back icon in the title bar; there
 * is no presenter and no other behaviour.
 */
package com.welnetro.dynamic.view.activity;

import android.os.Bundle;

import com.welnetro.dynamic.R;
import com.dravaren.common.base.BaseMvpActivity;

public class ChannelSelectorActivity extends BaseMvpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_selector);
        initViews();
    }

    private void initViews() {
        mTitleBar.setTitle("选择频道");
        mTitleBar.setLeftImageResource(R.drawable.ic_black_back);
    }

}
