/*
 * Hosts a PersonDynamicFragment for the logged-in user's uid, adding it only on first creation.
 */
package com.evveza.personal.view.activity;

import android.os.Bundle;

import com.evveza.personal.R;
import com.evveza.personal.view.collection.PersonDynamicFragment;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.manager.UserSession;

/**
 * description：个人动态
 */
public class MyPersonDynamicActivity extends BaseMvpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_person_dynamic);
        mTitleBar.setTitle("");
        // The fragment is added only when none was restored.
        if (savedInstanceState == null) {
            // The uid comes from UserSession, not from the intent, so this screen always shows the
            // session user.
            PersonDynamicFragment fragment = PersonDynamicFragment.newInstance(UserSession.getInstance().getUid(), 3);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }
}
