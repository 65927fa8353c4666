/*
 * Shows a user's tag groups in a vertical list and keeps it in step with session and tag-selection
 * events. initViews reads the arguments, builds the list and subscribes to the event bus, and
 * onFindViews then asks the presenter for the first load. A uid of 0 is resolved to the session
 * user at each request. The presenter answers through showTagsList, which keeps only groups that
 * have children, or through onTagsEmpty, which shows a retry view that repeats the same request.
 */
package com.evveza.personal.view.collection;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.personal.R;
import com.evveza.personal.TagSelection;
import com.evveza.personal.presenter.TagPresenter;
import com.evveza.personal.view.TagView;
import com.evveza.personal.view.adapter.TagAdapter;
import com.evveza.personal.view.bean.Tag;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.event.MarkerEvent;
import com.dravaren.common.event.UserInfoEvent;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.net.bus.RxBus;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(TagPresenter.class)
public class TagFragment
        extends BaseMvpFragment<TagView, TagPresenter>
        implements TagView {
    private RecyclerView recyclerView;
    private TagAdapter tagAdapter;
    /**
     * Backing list handed to the adapter in initViews; showTagsList clears and refills this same
     * instance rather than replacing it.
     */
    private List<Tag> tags = new ArrayList<>();
    // 0 means the tags of the current user are shown
    private long uid;


    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_tag;
    }

    public static TagFragment newInstance(long uid, int type) {
        Bundle bundle = new Bundle();
        TagFragment tagFragment = new TagFragment();
        bundle.putLong("uid", uid);
        bundle.putInt("type", type);
        tagFragment.setArguments(bundle);
        return tagFragment;
    }

    @Override
    public void onFindViews() {
        initViews();
        // Must run after initViews, because uid is only read from the arguments there; before that
        // it is still 0 and the session user's tags would load.
        getMvpPresenter().loadTagList(uid == 0L ? UserSession.getInstance().getUid() : uid);
    }

    @Override
    public void onSetListener() {
    }

    @Override
    public void initiate() {
    }

    @SuppressLint("NewApi")
    private void initViews() {
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance, which always sets a bundle holding both keys.
        uid = getArguments().getLong("uid");
        getArguments().getInt("type");
        recyclerView = mView.findViewById(R.id.fragment_tag_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        tagAdapter = new TagAdapter(R.layout.item_tag_layout, tags);
        recyclerView.setAdapter(tagAdapter);
        bindEvents();

    }

    /**
     * Each subscription is passed through bindToLifecycle, which ties it to this fragment's
     * lifecycle.
     */
    private void bindEvents() {
        RxBus.get().toObservable(UserInfoEvent.class)
                .compose(bindToLifecycle())
                .subscribe(this::onLoginEvent);
        RxBus.get().toObservable(MarkerEvent.class)
                .compose(bindToLifecycle())
                .subscribe(this::onAccountChanged);
        RxBus.get().toObservable(TagSelection.class)
                .compose(bindToLifecycle())
                .subscribe(this::onTagSelection);
    }

    /**
     * Login changes only matter when this fragment shows the session user (uid 0), since another
     * user's tags do not depend on who is logged in.
     */
    private void onLoginEvent(UserInfoEvent userInfoEvent) throws Exception {
        if (uid == 0L)
            getMvpPresenter().loadTagList(UserSession.getInstance().getUid());

    }

    /**
     * Same rule as onLoginEvent: an account change only reloads when uid is 0.
     */
    private void onAccountChanged(MarkerEvent accountChangeEvent) throws Exception {
        if (uid == 0L)
            getMvpPresenter().loadTagList(UserSession.getInstance().getUid());
    }


    private void onTagSelection(TagSelection markerEvent) throws Exception {
        // Unlike the session events, a tag selection always reloads, whether the list belongs to
        // the session user or to another uid.
        getMvpPresenter().loadTagList(uid == 0L ? UserSession.getInstance().getUid() : uid);
    }

    @Override
    public void showTagsList(List<Tag> necessaryBeans) {
        setEmptyView(false, recyclerView, tagAdapter, null);
        tags.clear();
        // Groups with a null or empty children list are dropped; for example, three groups with 2,
        // 0 and 5 children leave two rows.
        if (necessaryBeans != null && necessaryBeans.size() > 0) {
            int length = necessaryBeans.size();
            for (int i = 0; i < length; i++) {
                Tag rubbishBean = necessaryBeans.get(i);
                if (rubbishBean.getChildren() != null && rubbishBean.getChildren().size() > 0)
                    tags.add(rubbishBean);

            }
            tagAdapter.setNewData(tags);
        }
    }

    private void onRetryClick(View view) {
        getMvpPresenter().loadTagList(uid == 0L ? UserSession.getInstance().getUid() : uid);
    }

    @Override
    public void onTagsEmpty() {
        // The retry click calls onRetryClick, which re-requests the same uid as the first load.
        setEmptyView(true, recyclerView, tagAdapter, this::onRetryClick);
    }

}
