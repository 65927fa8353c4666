/*
 * Shows the recent contacts list in a fragment, passing it the like and comment counts from the
 * likeCount and commentCount intent extras, each 0 when absent.
 */
package com.evveza.personal.view.activity;

import android.os.Bundle;

import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.evveza.personal.R;
import com.dravaren.common.base.BaseMvpActivity;

/**
 * description：消息
 */
public class MyMessageActivity extends BaseMvpActivity {

    private RecentContactsFragment contactsFragment;
    /**
     * Both counts are read in initFragment and are only passed on to a newly created fragment.
     */
    private int likeCount;
    private int commentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initFragment();
    }

    private void initFragment() {
        likeCount = getIntent().getIntExtra("likeCount",0);
        commentCount = getIntent().getIntExtra("commentCount",0);
        mTitleBar.setTitle("");
        mTitleBar.setLeftImageResource(R.drawable.ic_black_back);
        // A new fragment is added only when none was restored.
        contactsFragment = (RecentContactsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (contactsFragment == null) {
            contactsFragment = RecentContactsFragment.newInstance(likeCount, commentCount);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, contactsFragment)
                    .commit();
        }
    }
}
