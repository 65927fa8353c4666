/*
 * Hosts one WorksAndDynamicFragment for the current user, chosen by the "type" extra, and titles
 * the page to match: 0 favourites, 1 likes, 2 browsing history.
 */
package com.evveza.personal.view.activity;

import android.os.Bundle;

import com.evveza.personal.R;
import com.evveza.personal.view.collection.WorksAndDynamicFragment;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.manager.UserSession;

public class HistoryBrowsingActivity extends BaseMvpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_browsing);
        // -1 when the extra is missing, which leaves the title unset.
        int type = getIntent().getIntExtra("type", -1);
        // The fragment is added only when none was restored.
        if (savedInstanceState == null) {
            WorksAndDynamicFragment fragment = WorksAndDynamicFragment.newInstance(UserSession.getInstance().getUid(), type,true);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,fragment).commit();
        }
        // Any other type value keeps the title bar's default title.
        if (type == 0) {
            mTitleBar.setTitle("我的收藏");
        } else if (type == 1) {
            mTitleBar.setTitle("我的点赞");
        } else if (type == 2) {
            mTitleBar.setTitle("历史浏览");
        }
    }
}
