/*
 * Shows a fixed title and places a JpTvPlayIndexFragment in the fragment container. The activity
 * holds no other state or logic.
 */
package com.welnetro.dynamic.view.activity;

import android.os.Bundle;

import com.welnetro.dynamic.R;
import com.welnetro.dynamic.view.fragment.JpTvPlayIndexFragment;
import com.dravaren.common.base.BaseMvpActivity;

public class JpTvPlayIndexActivity extends BaseMvpActivity {

    private JpTvPlayIndexFragment indexFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jp_tv_play_index);
        initFragment();
    }

    private void initFragment() {
        mTitleBar.setTitle("全部日剧");
        // A new fragment instance is created and added only when none was restored.
        indexFragment = (JpTvPlayIndexFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (indexFragment == null) {
            indexFragment = JpTvPlayIndexFragment.newInstance();
            // commit schedules the transaction, so the fragment attaches after this method
            // returns, not during it.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, indexFragment).commit();
        }
    }

}
