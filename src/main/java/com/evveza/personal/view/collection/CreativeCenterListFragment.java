/*
 * Lists the user's works or posts for one businessType and filter type, page by page, through
 * CreativeCenterListPresenter, which answers with showDynamicPage, clearDynamicPage,
 * onFollowChanged and onLikeCountChanged. It also drives one upload at a time. A refresh may name
 * a row to upload, startUpload starts UploadService (asking first on mobile data), and
 * PublishResultEvent messages from RxBus update that row's progress and status. The app-wide
 * AppFlags.enabled marks an upload as running, and uploadInProgress marks one stopped here so late
 * events are ignored. Video and picture counts are pushed to the host, which must be a
 * CreativeCenterActivity.
 */
package com.evveza.personal.view.collection;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.view.activity.DynamicDetailsActivity;
import com.welnetro.dynamic.view.activity.PublishVideoActivity;
import com.welnetro.dynamic.view.activity.VideoPlayDetailsActivity;
import com.welnetro.dynamic.view.adapter.CreativeCenterAdapter;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.evveza.personal.R;
import com.evveza.personal.presenter.CreativeCenterListPresenter;
import com.evveza.personal.view.DynamicPageView;
import com.evveza.personal.view.activity.CreativeCenterActivity;
import com.dravaren.common.AppFlags;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.bean.InitAfterLoginInfo;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.data.UploadRepository;
import com.dravaren.common.event.PublishResultEvent;
import com.dravaren.common.receiver.ConnectiveChangedReceiver;
import com.dravaren.common.service.UploadService;
import com.dravaren.common.utils.ClickUtils;
import com.dravaren.common.webview.CommonWebViewActivity;
import com.dravaren.common.widget.dialog.CommonConfirmDialog;
import com.dravaren.common.widget.dialog.DialogButton;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.NetworkUtils2;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(CreativeCenterListPresenter.class)
public class CreativeCenterListFragment extends BaseMvpFragment<DynamicPageView, CreativeCenterListPresenter>
        implements DynamicPageView {
    private RecyclerView recyclerView;
    private CreativeCenterAdapter adapter;
    //当前在上传作品/动态的位置
    private int uploadingPosition;
    /**
     * The item handed to UploadService; the mobile-data cancel path also marks it 101.
     */
    private DynamicInfo uploadingInfo;
    //作品/动态正在上传中,此时用户点了取消
    private boolean uploadInProgress;
    private int businessType;
    private int type;

    /**
     * Cached totals, decremented after deletes and sent to the activity; -1 is sent for the total
     * not being changed.
     */
    private int videoCount;
    private int pictureCount;
    private int clickedPosition;

    public static CreativeCenterListFragment newInstance(int businessType, int type) {
        CreativeCenterListFragment fragment = new CreativeCenterListFragment();
        Bundle bundle = new Bundle(2);
        bundle.putInt("businessType", businessType);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        businessType = bundle.getInt("businessType");
        type = bundle.getInt("type");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_creative_center_list;
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CreativeCenterAdapter(R.layout.item_creative_center);
        // Load more appends the next page through loadData(false).
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        // The load request goes out before the event subscription is made, and its result is
        // delivered later through showDynamicPage.
        loadData(true);
        registerEvents();
    }

    /**
     * The subscription is bound until the DESTROY_VIEW event, so results arriving while the
     * fragment is stopped are still applied. It is registered only from initiate.
     */
    @SuppressLint("CheckResult")
    private void registerEvents() {
        //注册监听网络变化
        ConnectiveChangedReceiver.getInstance().register(this);
        //注册监听上传状态变化
        RxBus.get().toObservable(PublishResultEvent.class)//监听发布结果事件
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onUploadEvent(event));
    }

    /**
     * isRefresh true makes showDynamicPage replace the list, false makes it append.
     */
    private void loadData(boolean isRefresh) {
        getMvpPresenter().loadCreativeList(businessType, type, isRefresh);
    }

    /**
     * Counts are stored on every page but pushed to the activity only when isFollowChanged is set.
     */
    @Override
    public void showDynamicPage(List<DynamicInfo> datas, boolean isRefresh, int pos, int videoCount, int pictureCount, boolean isFollowChanged) {
        this.videoCount = videoCount;
        this.pictureCount = pictureCount;
        setEmptyView(false, recyclerView, adapter, null);
        if (isRefresh) {
            this.uploadingPosition = pos;
            // A negative pos still overwrites uploadingPosition, so onUploadEvent ignores events
            // until a row is picked again.
            if (pos >= 0) {
                uploadingInfo = datas.get(pos);
                // startUpload runs before setNewData, so its cancel path can only touch the
                // adapter's old rows.
                startUpload();
            }
            adapter.setNewData(datas);
        } else {
            adapter.addData(datas);
        }
        notifyLoadMoreView(adapter, datas);
        //更新视频/图片数量
        if (isFollowChanged) {
            ((CreativeCenterActivity) getActivity()).updateCounts(videoCount, pictureCount, false);
        }
    }

    @Override
    public void clearDynamicPage() {
        setEmptyView(true, recyclerView, adapter, view -> onEmptyRetry(view));
    }

    /**
     * Updates one total and sends -1 for the other, e.g. number 5 with type 1 sends
     * updateCounts(-1, 5, false).
     */
    @Override
    public void onFollowChanged(Integer number, int type) {
        if (type == 1) {
            pictureCount = number;
            videoCount = -1;
        } else {
            videoCount = number;
            pictureCount = -1;
        }
        //更新视频/图片数量
        ((CreativeCenterActivity) getActivity()).updateCounts(videoCount, pictureCount, false);
    }

    /**
     * Removes the row at deletePosition; businessType 0 asks the activity to refresh, 1 drops the
     * picture total and 2 drops the video total, e.g. pictureCount 4 becomes 3.
     */
    @Override
    public void onLikeCountChanged(int deletePosition, int businessType) {
        adapter.getData().remove(deletePosition);
        adapter.notifyItemRemoved(deletePosition);
        toast("删除成功");

        boolean refresh = false;
        switch (businessType) {
            case 0:
                refresh = true;
                break;
            case 1:
                pictureCount -= 1;
                break;
            case 2:
                videoCount -= 1;
                break;
        }
        //更新视频/图片数量
        ((CreativeCenterActivity) getActivity()).updateCounts(videoCount, pictureCount, refresh);
    }

    private void loadMore() {
        loadData(false);
    }

    private void onEmptyRetry(View view) {
        loadData(true);
    }

    /**
     * Ignores events when no row is tracked, when the upload was stopped here, or when the tracked
     * index is past the list end; state 0 is progress, 1 success and 2 failure.
     */
    private void onUploadEvent(PublishResultEvent event) throws Exception {
        List<DynamicInfo> datas = adapter.getData();
        if (uploadingPosition < 0 || uploadInProgress || datas.size() <= uploadingPosition) {
            return;
        }
        int publishState = event.getPublishState();
        DynamicInfo data = datas.get(uploadingPosition);
        switch (publishState) {
            case 0:
                data.setProgress(event.getProgress());
                break;
            case 1:
                AppFlags.enabled = false;
                toast("发布成功，正在审核中~");
                // The notice is cleared with the old id, before the next step replaces it with the
                // published dynamicId; the order matters.
                getMvpPresenter().clearCreativeNotice(data.getId());
                data.setStatus(0);
                data.setId(event.getDynamicId());
                break;
            case 2:
                AppFlags.enabled = false;
                // Failure always marks the row 102; it shows the message and calls deleteDynamic
                // only when the repository says the user did not cancel.
                data.setStatus(102);

                //如果不是用户取消上传
                if (!UploadRepository.getInstance().isCancelled()) {
                    toast(event.getMessage());
                    data.setStatus(102);
                    getMvpPresenter().deleteDynamic(data);
                }
                break;
        }
        adapter.notifyItemChanged(uploadingPosition);
    }

    /**
     * In businessType 0 a tap opens the editor, the web rich-text page for workType 1 and
     * otherwise PublishVideoActivity; in other types only status 1 rows open, workType 3 in the
     * video player.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DynamicInfo info = (DynamicInfo) this.adapter.getData().get(position);
        if (businessType == 0) {
            clickedPosition = position;
            if (info.getWorkType() == 1) {
                InitAfterLoginInfo initAfterLoginInfo = UserSession.getInstance().getUser().getInitAfterLoginInfo();
                // Without login info no page opens.
                if (initAfterLoginInfo != null) {
                    CommonWebViewActivity.startWithInfo(mContext, initAfterLoginInfo.getHomeShareUrl()
                            + "/vueProgram/moximoxi-h5-rich-text/index.html", info);
                }
            } else {
                PublishVideoActivity.start(mContext, info);
            }

        } else {
            if (info.getStatus() == 1) {
                if (info.getWorkType() == 3) {
                    VideoPlayDetailsActivity.start(getActivity(), info.getId(), 22);
                } else {
                    DynamicDetailsActivity.start(mContext, info.getId(), info.getType(), false);
                }
            }
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final int viewId = view.getId();
        DynamicInfo info = (DynamicInfo) this.adapter.getData().get(position);
        int status = info.getStatus();
        if (viewId == R.id.iv_more) {
            List<DialogButton> buttons = new ArrayList<>(2);
            // "Edit" is offered for every businessType 0 item and for businessType 2 only at
            // status 4 or 102; "Delete" is always offered.
            if (info.getBusinessType() == 0
                    || (info.getBusinessType() == 2 && (status == 4 || status == 102))) {
                buttons.add(new DialogButton("编辑", () -> editDynamic(position, status, info)));
            }
            buttons.add(new DialogButton("删除", () -> confirmDelete(info, position, status)));
            getDialogManager().showOptionsDialog(buttons, "取消");

        } else if (viewId == R.id.pb_upload) {
            // A fast repeat tap is dropped; a tap on another row while an upload runs is refused
            // with a toast.
            if (ClickUtils.isFastClick()) return;
            if (AppFlags.enabled && uploadingPosition != position) {
                toast("你有作品/动态正在上传中~可在创作中查看");
                return;
            }
            // Set before the switch so later events update this row, even for a status the switch
            // does not handle.
            uploadingPosition = position;
            switch (status) {
                case 100://取消发布
                    // Setting uploadInProgress makes onUploadEvent drop the events from the
                    // stopped upload, and clearing the flag lets a new upload start.
                    uploadInProgress = true;
                    AppFlags.enabled = false;
                    UploadRepository.getInstance().cancelUpload();
                    info.setStatus(101);
                    getMvpPresenter().deleteDynamic(info);
                    break;
                case 101:
                case 102://上传所有内容
                    uploadingInfo = info;
                    // Marked 100 before startUpload, so the row shows as uploading while the
                    // mobile-data prompt is open.
                    info.setStatus(100);
                    getMvpPresenter().deleteDynamic(info);
                    startUpload();
                    break;
            }
            this.adapter.notifyItemChanged(position);
        }
    }

    /**
     * 开启上传服务
     */
    private void startUpload() {
        // Does nothing while AppFlags.enabled is set; a start clears uploadInProgress so events
        // apply again.
        if (!AppFlags.enabled) {
            if (NetworkUtils2.isMobileNetwork(mContext)) {
                CommonConfirmDialog dialog = CommonConfirmDialog.newInstance(null, "正在使用非WIFI网络，是否继续使用流量上传", "取消", "确定");
                dialog.setListener(new CommonConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {
                        if (uploadingInfo != null) {
                            uploadingInfo.setStatus(101);
                            getMvpPresenter().deleteDynamic(uploadingInfo);
                            // Marks the adapter row at uploadingPosition as well as uploadingInfo,
                            // then redraws that row.
                            adapter.getData().get(uploadingPosition).setStatus(101);
                            adapter.notifyItemChanged(uploadingPosition);
                        }
                    }

                    @Override
                    public void onSure() {
                        Intent intent = new Intent(mContext, UploadService.class);
                        intent.putExtra("info", uploadingInfo);
                        ContextCompat.startForegroundService(BasicConfig.INSTANCE.getAppContext(), intent);

                        AppFlags.enabled = true;
                        uploadInProgress = false;
                    }
                });
                // Not cancelable, so the user must choose onCancel or onSure.
                dialog.setCancelable(false);
                dialog.show(getActivity(), null);
            } else {
                Intent intent = new Intent(mContext, UploadService.class);
                intent.putExtra("info", uploadingInfo);
                ContextCompat.startForegroundService(BasicConfig.INSTANCE.getAppContext(), intent);

                AppFlags.enabled = true;
                uploadInProgress = false;
            }
        }
    }

    /**
     * 编辑动态
     */
    private void editDynamic(int position, int status, DynamicInfo info) {
        clickedPosition = position;
        // For status 4 the id and createTime are reset to 0 before the editor opens.
        if (status == 4) {
            info.setId(0);
            info.setCreateTime(0);
        }
        if (info.getWorkType() == 1) {
            InitAfterLoginInfo initAfterLoginInfo = UserSession.getInstance().getUser().getInitAfterLoginInfo();
            if (initAfterLoginInfo != null) {
                CommonWebViewActivity.startWithInfo(mContext, initAfterLoginInfo.getHomeShareUrl()
                        + "/vueProgram/moximoxi-h5-rich-text/index.html", info);
            }
        } else {
            PublishVideoActivity.start(mContext, info);
        }
    }

    /**
     * 删除二次确认
     */
    private void confirmDelete(DynamicInfo info, int position, int status) {
        // On confirm, any running upload is cancelled, then the presenter gets the id, row
        // position and status.
        CommonConfirmDialog.newInstance(null, "是否确认删除", "取消", "确认").setListener(new CommonConfirmDialog.ConfirmListener() {
            @Override
            public void onSure() {
                UploadRepository.getInstance().cancelUpload();
                getMvpPresenter().loadDynamicStats(info.getBusinessType(), info.getId(), position, status);
            }

            @Override
            public void onCancel() {
            }
        }).show(getActivity(), null);
    }

    /**
     * Restarting through resumeUploadIfNeeded makes the upload ask again before it uses mobile
     * data.
     */
    @Override
    public void wifiChange2MobileData() {
        super.wifiChange2MobileData();
        //当网络流量状态改变，先取消上一个作品的上传,再重新触发，让用户选择是否流量上传
        resumeUploadIfNeeded();
    }

    @Override
    public void connectiveMobileData() {
        super.connectiveMobileData();
        resumeUploadIfNeeded();
    }

    /**
     * 如果处于上传状态，取消上传，触发重新上传
     */
    private void resumeUploadIfNeeded() {
        // Only acts while an upload runs: it cancels the upload, marks it stopped so stale events
        // are dropped, and clears the flag so startUpload does not return early.
        if (AppFlags.enabled) {
            //正在上传的时候，取消上传，触发重新上传
            UploadRepository.getInstance().cancelUpload();

            uploadInProgress = true;
            AppFlags.enabled = false;
            startUpload();
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the register in registerEvents; the RxBus subscription ends on its own at
        // DESTROY_VIEW.
        super.onDestroyView();
        ConnectiveChangedReceiver.getInstance().unregister(this);
    }
}
