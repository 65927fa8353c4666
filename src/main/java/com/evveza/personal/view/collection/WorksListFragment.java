/*
 * Shows a paged list of a user's works, loaded through CollectionListPresenter. Pull-to-refresh
 * asks for the first page and load-more asks for the next one. Both go through loadData, and
 * initiate starts the first load. The presenter replies through showDynamics, which replaces or
 * appends rows, or through clearDynamics, which ends the refresh and shows an empty view with a
 * retry. Tapping a row opens a video player or a detail screen, depending on the item's work type.
 */
package com.evveza.personal.view.collection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.view.activity.DynamicDetailsActivity;
import com.welnetro.dynamic.view.activity.VideoPlayDetailsActivity;
import com.welnetro.dynamic.view.adapter.CreativeCenterAdapter;
import com.welnetro.dynamic.view.widget.FixScrollerPtrFrameLayout;
import com.welnetro.dynamic.view.widget.FixScrollerRecyclerView;
import com.evveza.personal.R;
import com.evveza.personal.presenter.CollectionListPresenter;
import com.evveza.personal.view.DynamicListView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.widget.LoadMoreFooter;
import com.dravaren.common.widget.RefreshHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

@CreatePresenter(CollectionListPresenter.class)
public class WorksListFragment extends BaseMvpFragment<DynamicListView, CollectionListPresenter> implements DynamicListView {
    private FixScrollerPtrFrameLayout ptrLayout;
    private FixScrollerRecyclerView recyclerView;
    private CreativeCenterAdapter adapter;
    private int type;
    private long uid;
    private boolean needRefresh;


    public static WorksListFragment newInstance(long uid, int type, boolean needRefresh) {
        WorksListFragment fragment = new WorksListFragment();
        Bundle args = new Bundle(3);
        args.putLong("id", uid);
        args.putInt("type", type);
        args.putBoolean("needRefresh", needRefresh);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads back the three values newInstance stored; the uid key is "id", so both methods must
     * use the same name.
     */
    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        uid = bundle.getLong("id");
        type = bundle.getInt("type");
        needRefresh = bundle.getBoolean("needRefresh");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_works_list;
    }

    @Override
    public void onFindViews() {
        ptrLayout = (FixScrollerPtrFrameLayout) mView.findViewById(R.id.ptr_frame_layout);
        RefreshHeader header = new RefreshHeader(mContext);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list content is scrolled to its top;
                // otherwise the gesture scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
        // With needRefresh false the pull gesture is switched off, and the only loads come from
        // initiate, load-more and retry.
        ptrLayout.setEnabled(needRefresh);
        recyclerView = (FixScrollerRecyclerView) mView.findViewById(R.id.rv_works);
        recyclerView.setPadding(0, 0, 0, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CreativeCenterAdapter(R.layout.item_creative_center);
        adapter.setDisplayMode(1);
        adapter.setLoadMoreView(new LoadMoreFooter());
        // Lets the header and the empty view be shown together, so an empty result does not hide
        // the header.
        adapter.setHeaderAndEmpty(true);
        // Load-more passes false to loadData, so the presenter adds the next page instead of
        // starting over.
        adapter.setOnLoadMoreListener(this::refreshData, recyclerView);
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);
    }

    private void refreshData() {
        loadData(false);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The click stops here whenever checkLogin() returns true.
        if (((BaseMvpActivity) getActivity()).checkLogin()) return;
        // The adapter field is read rather than the parameter, and position indexes its data list
        // directly.
        DynamicInfo dynamicInfo = (DynamicInfo) this.adapter.getData().get(position);
        if (dynamicInfo != null) {
            openDetail(dynamicInfo);
        }
    }


    private void loadData(boolean isSrlRefresh) {
        // isSrlRefresh true asks for a fresh first page and false for the next page; the answer
        // arrives in showDynamics with the same flag.
        getMvpPresenter().loadCollection(isSrlRefresh, uid, type, 2);
    }

    private void openDetail(DynamicInfo dynamicInfo) {
        Intent intent;
        // work type 3 is a video
        if (dynamicInfo.getWorkType() == 3) {
            // Video works open the player with the item id, its play count and request code 22;
            // every other work type opens DynamicDetailsActivity.
            VideoPlayDetailsActivity.startForResult(getActivity(), dynamicInfo.getId(), dynamicInfo.getPlayNum(), 22);
        } else {
            intent = new Intent(mContext, DynamicDetailsActivity.class);
            intent.putExtra("dynamicId", dynamicInfo.getId());
            intent.putExtra("type", dynamicInfo.getType());
            intent.putExtra("showKeyboard", false);
            intent.putExtra("count", dynamicInfo.getViewCount());
            // Starting from the fragment with request code 14 sends the detail screen's result
            // back to this fragment.
            startActivityForResult(intent, 14);
        }
    }

    @Override
    public void onSetListener() {
    }

    @Override
    public void initiate() {
        // The first load is a refresh, so showDynamics replaces the adapter data rather than
        // appending to it.
        loadData(true);
    }

    @Override
    public void onDynamicDeleted(int position) {

    }

    @Override
    public void onCommentDeleted(int dynamicPosition, int commentPosition) {

    }

    @Override
    public void showTranslation(String translation, DynamicInfo dynamicInfo, int position) {

    }

    @Override
    public void showFollowState(boolean follow) {

    }

    @Override
    public void showDynamics(boolean refresh, List<DynamicInfo> list) {
        // The empty view is turned off before rows are shown, in case an earlier clearDynamics had
        // shown it.
        setEmptyView(false, recyclerView, adapter, null);
        // Ends the pull-to-refresh header in both branches, because a load-more reply also arrives
        // here.
        ptrLayout.refreshComplete();
        if (refresh) {
            adapter.setNewData(list);
            // After a refresh, load-more is turned off when the first page does not fill the
            // screen, so a short list does not keep asking for more pages.
            adapter.disableLoadMoreIfNotFullPage(recyclerView);
        } else {
            // A load-more reply is appended after the rows already shown.
            adapter.addData(list);
        }
        notifyLoadMoreView(adapter, list);
    }

    @Override
    public void clearDynamics() {
        // The refresh header is closed here as well, otherwise a refresh that returns nothing
        // would leave it spinning.
        ptrLayout.refreshComplete();
        setEmptyView(true, recyclerView, adapter, this::onRetryClick);
    }

    private void onRetryClick(View view) {
        // Repeats the first-page request that loadData(true) makes, with the same uid, type and
        // constant.
        getMvpPresenter().loadCollection(true, uid, type, 2);
    }
}
