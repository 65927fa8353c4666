/*
 * Hosts a MessageFragement inside fl_recent_contacts and keeps the title in step with match
 * counts. Each ItemNumberEvent posted on the RxBus rewrites the title as the count followed by the
 * localized matching text. The subscription is made in onCreate after the views are bound, and
 * disposed in onDestroy. The close button finishes the screen.
 */
package com.netease.nim.uikit.expand.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.expand.event.ItemNumberEvent;
import com.netease.nim.uikit.expand.fragment.MessageFragement;
import com.dravaren.common.base.BaseMvpActivity;
import com.yizhuan.net.bus.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class PairActivity extends BaseMvpActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTitle;
    private Disposable mItemNumberDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pair_layout);
        MessageFragement messageFragement = new MessageFragement();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_recent_contacts, messageFragement).commit();
        initView();
        OberserveEvent();
    }

    private void OberserveEvent() {
        // Must run after initView, since the handler writes to mTitle. A count of 3 yields "3"
        // followed by the matching string.
        mItemNumberDisposable = RxBus.getDefault().toObservable(ItemNumberEvent.class)
                .subscribe((Consumer<ItemNumberEvent>) event ->

                        mTitle.setText(event.getNumber() + getResources().getText(R.string.matching).toString())
                );
    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_close);
        mTitle = findViewById(R.id.tv_title);
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so that no later event updates a destroyed screen.
        if (mItemNumberDisposable != null) {
            mItemNumberDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            finish();
        }
    }
}
