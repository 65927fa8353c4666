/*
 * Each tab bar child gets a click listener that calls selectTab with its index. selectTab marks
 * that child selected, reuses the fragment tagged with the index or builds one through createTab,
 * and puts it in the container. Back goes through a two-press exit, and IdEvent posts on the RxBus
 * show a toast while the activity lives.
 */
package com.welnetro.kelo.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.base.IMvpBaseView;
import com.dravaren.common.event.IdEvent;
import com.dravaren.common.utils.ActivityStack;
import com.evveza.personal.view.collection.MeFragment;
import com.netease.nim.uikit.expand.fragment.MessageFragement;
import com.welnetro.dynamic.view.fragment.ChannelListFragment;
import com.welnetro.dynamic.view.fragment.DynamicTabFragment;
import com.welnetro.dynamic.view.fragment.HomeDynamicFragment;
import com.welnetro.kelo.R;
import com.yizhuan.net.bus.RxBus;

/**
 * The main screen: a bottom bar of tabs over the fragment of the chosen tab. A tab whose fragment
 * is not part of the app yet shows nothing.
 */
public class MainActivity extends BaseMvpActivity<IMvpBaseView, BaseMvpPresenter<IMvpBaseView>> {

    /**
     * Zero at start, so the first back press always shows the hint.
     */
    private long lastBackPressTime;
    private ViewGroup tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = findViewById(R.id.main_tab_bar);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            final int index = i;
            tabBar.getChildAt(i).setOnClickListener(v -> selectTab(index));
        }
        // On recreation the fragment manager restores the shown tab itself, so only a fresh start
        // selects the home tab.
        if (savedInstanceState == null) {
            selectTab(0);
        }
        // The IM session ended (1: kicked out or logged in elsewhere, 2: forbidden); the login
        // screen follows.
        RxBus.get().toObservable(IdEvent.class).compose(bindToLifecycle())
                .subscribe(event -> Toast.makeText(getApplicationContext(), event.getId() == 2
                        ? R.string.session_forbidden : R.string.session_kicked_out, Toast.LENGTH_LONG).show());
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        // The tag ties a fragment to its tab index, so a tab still held by the fragment manager is
        // reused instead of built again.
        String tag = "tab" + index;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createTab(index);
        }
        // An index with no case in createTab yields null; the transaction is then skipped and the
        // container keeps its current fragment.
        if (fragment != null) {
            // commitAllowingStateLoss lets a tap made after the state was saved go through without
            // an exception, but that switch is not restored later.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, fragment, tag)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The fragment of each tab: home, works, channels, messages, me.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 3:
                return new MessageFragement();
            case 0:
                return new HomeDynamicFragment();
            case 1:
                return new DynamicTabFragment();
            case 2:
                return new ChannelListFragment();
            case 4:
                return new MeFragment();
            default:
                return null;
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 2 seconds leaves the app.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            // For example, presses at t and t + 1500 ms close every activity on the stack, while a
            // second press at t + 2500 ms only shows the hint again and restarts the window.
            ActivityStack.getInstance().finishAll();
        } else {
            Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }
}
