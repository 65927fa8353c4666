/*
 * Message tab that hosts a recent-contacts child fragment and updates its title from bus events.
 * It opens a tip dialog from the tip icon and asks the presenter for like counts whenever it
 * becomes visible. Visibility is tracked in the hidden field: onResume fetches only when the tab
 * is not hidden. onHiddenChanged refetches when the tab is shown and forwards the new state to the
 * child fragment. A gender value of 2 adds a second count request.
 */
package com.netease.nim.uikit.expand.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.expand.bean.MessageFemaleLikeCountBean;
import com.netease.nim.uikit.expand.bean.MessageLikeMeCountBean;
import com.netease.nim.uikit.expand.event.ItemNumberEvent;
import com.netease.nim.uikit.expand.presenter.MessagePresenter;
import com.netease.nim.uikit.expand.view.IMessageView;
import com.netease.nim.uikit.expand.view.dialog.MessageListTipDialog;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.net.rxbus.RxBus;

@CreatePresenter(MessagePresenter.class)
public class MessageFragement extends BaseMvpFragment<IMessageView, MessagePresenter> implements View.OnClickListener, IMessageView {

    public static final String TAG = "MessageFragement";
    private TextView mTitle;
    public ImageView mIvTip;
    private RecentContactsFragment fragment;
    private TextView mTipsTv;
    /**
     * Starts false, so the first onResume fetches counts.
     */
    private boolean hidden;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initiate() {
    }

    @Override
    public void onFindViews() {
        initStatusBar();
        fragment = new RecentContactsFragment();
        // commitAllowingStateLoss lets the replace run even after state has been saved, at the
        // cost of that transaction not surviving a state restore.
        getChildFragmentManager().beginTransaction().replace(R.id.contacts, fragment).commitAllowingStateLoss();
        mTitle = (TextView) mView.findViewById(R.id.tv_title);
        mIvTip = (ImageView) mView.findViewById(R.id.iv_tip);
        mTipsTv = (TextView) mView.findViewById(R.id.like_you_tips);
        mIvTip.setOnClickListener(this);
    }

    @Override
    public void onSetListener() {
        // The subscription writes mTitle, so it needs onFindViews to have run first.
        OberserveEvent();
    }

    private void OberserveEvent() {
        // bindToLifecycle ends the subscription with the fragment's lifecycle; for example, number
        // 3 shows "3" followed by the R.string.matching text.
        RxBus.getInstance().toObservable(ItemNumberEvent.class).compose(bindToLifecycle()).subscribe(event -> mTitle.setText(event.getNumber() + getResources().getText(R.string.matching).toString()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mIvTip.getId()) {
            // The dialog variant is chosen from the current user's gender, so a user must be
            // present in the session.
            MessageListTipDialog.getInstance(UserSession.getInstance().getUser().getGender()).show(getActivity(), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {

            getLikeMeCount();

            // Only gender value 2 triggers the extra female-like count request.
            if (UserSession.getInstance().getUser().getGender() == 2) {
                getFemaleLikeCount();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Going hidden only forwards the state; no counts are fetched.
        if (hidden) {
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
        } else {
            getLikeMeCount();

            if (UserSession.getInstance().getUser().getGender() == 2) {
                getFemaleLikeCount();
            }
            if (fragment != null) {
                // The child fragment is notified after the fetches start, in both branches.
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    private void getLikeMeCount() {
        // Requests counts for the current session uid; the presenter reports back through the
        // IMessageView callbacks below.
        getMvpPresenter().getLikeMeCount(UserSession.getInstance().getUid());
    }

    private void getFemaleLikeCount() {
        getMvpPresenter().getFemaleLikeCount(UserSession.getInstance().getUid());
    }

    @Override
    public void getFemaleLikeCountSuccess(MessageFemaleLikeCountBean value) {

    }

    @Override
    public void getLikeMeCountSuccess(MessageLikeMeCountBean value) {

    }
}
