/*
 * Lists blocked users and lets the user open a user's home page or remove them from the list. The
 * presenter loads the list into the adapter through showBlacklist. A removal tap stores the row's
 * position and uid in pendingRemovals before asking the presenter. onBlacklistRemoved later uses
 * that record to find and drop the row by uid rather than by position.
 */
package com.evveza.personal.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evveza.personal.R;
import com.evveza.personal.presenter.BlacklistPresenter;
import com.evveza.personal.view.BlacklistView;
import com.evveza.personal.view.adapter.BlacklistAdapter;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.BlacklistInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName: BlacklistActivity
 * Pert:黑名单管理界面
 */
@CreatePresenter(BlacklistPresenter.class)
public class BlacklistActivity extends BaseMvpActivity<BlacklistView, BlacklistPresenter> implements BlacklistView {

    private BlacklistAdapter adapter;
    /**
     * Maps each tapped adapter position to the uid sent for removal; a second tap on the same
     * position before the callback replaces the stored uid.
     */
    private final Map<Integer, Long> pendingRemovals = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        initViews();
        getMvpPresenter().loadBlacklist();
    }

    private void initViews() {
        mTitleBar.setTitle(R.string.blacklist1);
        RecyclerView rvBlacklist = findViewById(R.id.rv_black_list);
        rvBlacklist.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BlacklistAdapter(R.layout.item_blacklist);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        rvBlacklist.setAdapter(adapter);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        List<BlacklistInfo> data = this.adapter.getData();
        // Guards against a stale position, for example a tap on row 3 after the list has shrunk to
        // 3 items.
        if (data.isEmpty() || position >= data.size()) return;
        long uid = data.get(position).getUid();
        if (view.getId() == R.id.iv_avatar) {
            Intent intent = new Intent();
            // Targets the home page activity by its class name string, passing the uid under mUid
            // and type 1.
            intent.setClassName(context, "com.evveza.personal.view.activity.HomePageActivity");
            intent.putExtra("mUid", uid);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_remove) {
            pendingRemovals.put(position, uid);
            getMvpPresenter().removeFromBlacklist(uid, position);
        }
    }

    @Override
    public void showBlacklist(List<BlacklistInfo> blacklistInfos) {
        adapter.setNewData(blacklistInfos);
    }

    @Override
    public void onBlacklistRemoved(int position) {
        // The entry is removed first so each callback uses its record only once; an unknown
        // position returns without touching the list.
        Long uid = pendingRemovals.remove(position);
        List<BlacklistInfo> data = adapter.getData();
        if (uid == null) return;
        // Searches by uid because rows may have shifted since the tap; if that user is no longer
        // listed, index stays -1 and nothing is removed.
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUid() == uid) {
                index = i;
                break;
            }
        }
        if (index < 0) return;
        adapter.remove(index);
        adapter.notifyItemChanged(index);
    }
}
