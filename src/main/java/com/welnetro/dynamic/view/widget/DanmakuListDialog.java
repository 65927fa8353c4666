/*
 * Right-side panel dialog that lists a video's barrages from a start time and lets the user copy,
 * delete or report them. newInstance stores the video id and start time in the arguments. initiate
 * asks DanmakuListDialogPresenter for the range from startVideoTime to startVideoTime + 10, and
 * the presenter answers through the BarrageView callbacks showBarrage or clearBarrages. A long
 * press on a row opens a popup whose second action is delete for the current user's own barrage
 * and report for anyone else's. A deletion goes back through the presenter and returns through
 * showBarrageDeleted; a report goes to the ReportListener.
 */
package com.welnetro.dynamic.view.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.BarrageBean;
import com.welnetro.dynamic.presenter.DanmakuListDialogPresenter;
import com.welnetro.dynamic.view.BarrageView;
import com.welnetro.dynamic.view.adapter.DanmakuListDialogAdapter;
import com.dravaren.common.base.BaseMvpDialogFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.manager.UserSession;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

/**
 * 弹幕列表
 */
@CreatePresenter(DanmakuListDialogPresenter.class)
public class DanmakuListDialog extends BaseMvpDialogFragment<BarrageView, DanmakuListDialogPresenter>
        implements View.OnClickListener, BarrageView {
    private long videoId;
    private int startVideoTime;
    private RecyclerView recyclerView;
    private LinearLayout emptyErrorLayout;
    private DanmakuListDialogAdapter adapter;
    private TextView emptyText;
    private TextView errorText;
    /**
     * Holds the popup last opened by showPopupMenu, so its action handlers can dismiss it.
     */
    private PopupWindow popupWindow;
    private ReportListener reportListener;

    public static DanmakuListDialog newInstance(long videoId, int startVideoTime) {
        DanmakuListDialog instance = new DanmakuListDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("videoId", videoId);
        bundle.putInt("startVideoTime", startVideoTime);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        super.onInitArguments(arguments);
        videoId = arguments.getLong("videoId");
        startVideoTime = arguments.getInt("startVideoTime");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // No dimming behind the panel; it is 240 dp wide, full height and docked to the right
            // edge.
            window.setDimAmount(0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = DensityUtils.dip2px(mContext, 240);
            windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.gravity = Gravity.RIGHT;
            window.setAttributes(windowParams);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_danmaku_list;
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.rv_danmaku);
        emptyErrorLayout = mView.findViewById(R.id.ll_danmaku_empty_error);
        emptyText = mView.findViewById(R.id.tv_danmu_empty);
        errorText = mView.findViewById(R.id.tv_danmu_error);
        errorText.setOnClickListener(this);

        // The adapter starts with no data until showBarrage fills it.
        adapter = new DanmakuListDialogAdapter(R.layout.item_dialog_danmaku_list, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSetListener() {
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                BarrageBean.ListBean bean = (BarrageBean.ListBean) adapter.getData().get(position);
                showPopupMenu(view, position, bean);
                return true;
            }
        });
    }

    @Override
    public void initiate() {
        // Requests a range ending 10 after the start, so a start of 30 loads 30 to 40. A tap on
        // the retry text runs this again.
        getMvpPresenter().loadBarrage(videoId, startVideoTime, startVideoTime + 10);
    }

    @Override
    public void showBarrage(long time, BarrageBean barrageBean) {
        // A null bean or an empty list shows the empty message with the retry text hidden.
        // Otherwise the list replaces the adapter's data and the message area is hidden.
        if (barrageBean != null && barrageBean.getList().size() > 0) {
            emptyErrorLayout.setVisibility(View.GONE);
            adapter.setNewData(barrageBean.getList());
        }else {
            emptyErrorLayout.setVisibility(View.VISIBLE);
            emptyText.setText("当前时间点暂无弹幕");
            emptyText.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearBarrages() {
        // Failure state: the message area shows the failure text together with the retry text, and
        // tapping the retry text calls initiate again through onClick.
        emptyErrorLayout.setVisibility(View.VISIBLE);
        emptyText.setText("加载失败，请重试");
        emptyText.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBarrageDeleted(int position) {
        toast("删除成功");
        if (adapter != null) {
            // position is the row index that deleteDanmaku passed to deleteBarrage.
            adapter.remove(position);
        }
    }

    private void showPopupMenu(View view, int pos, BarrageBean.ListBean bean) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_report_and_pull_white, recyclerView, false);
        // The final true makes the popup focusable. With outside touch enabled and a background
        // set, an outside tap dismisses it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView copyText = contentView.findViewById(R.id.tv_copy);
        TextView reportText = contentView.findViewById(R.id.tv_report);
        copyText.setOnClickListener(v -> copyDanmakuText(bean, v));
        // Compares the logged-in user's uid with the barrage's uid: a match offers delete, and any
        // other value offers report.
        if (UserSession.getInstance().getUser().getUid() == bean.getUid()) {
            reportText.setText("删除");
            reportText.setOnClickListener(v -> deleteDanmaku(pos, bean, v));
        } else {
            reportText.setText("举报");
            reportText.setOnClickListener(v -> reportDanmaku(bean, v));
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        int[] location = DanmakuListDialog.calculatePopupPosition(view, contentView);
        // Only the vertical offset from calculatePopupPosition is used; the popup is placed at x 0
        // from the start edge.
        popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, 0, location[1]);
    }

    private void copyDanmakuText(BarrageBean.ListBean bean, View v) {
        popupWindow.dismiss();
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        String txt = bean.getContent();
        // Copies the text after the first full-width colon. With no such colon, indexOf gives -1,
        // so the whole text is copied. For example, "name：hello" copies "hello".
        cmb.setText(txt.substring(txt.indexOf("：") + 1));
        ToastUtils2.show(R.string.copied);
    }

    private void deleteDanmaku(int pos, BarrageBean.ListBean bean, View v) {
        popupWindow.dismiss();
        getMvpPresenter().deleteBarrage(pos, bean.getId());
    }

    private void reportDanmaku(BarrageBean.ListBean bean, View v) {
        popupWindow.dismiss();
        if (reportListener != null) {
            reportListener.onReport(bean);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == errorText.getId()) {
            initiate();
        }
    }

    /**
     * Places the popup below the anchor row when the space under the row fits the measured content
     * height, and above the row otherwise. For example, with screen height 2000, anchor top 1800,
     * anchor height 100 and content height 150, only 100 remains below, so y = 1800 - 150 = 1650.
     * Index 0 holds the screen width minus the content width, and index 1 holds y.
     */
    private static int[] calculatePopupPosition(View anchorView, View contentView) {
        int[] position = new int[2];

        // 获取 anchorView 在屏幕上的位置
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);

        // 获取 anchorView 的高度
        int anchorHeight = anchorView.getHeight();

        // 获取屏幕的高度和宽度
        int screenHeight = DensityUtils.getScreenHeight(anchorView.getContext());
        int screenWidth = DensityUtils.getScreenWidth(anchorView.getContext());

        // 测量 contentView 的高度和宽度
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = contentView.getMeasuredHeight();
        int contentWidth = contentView.getMeasuredWidth();

        // 判断上下空间是否足够
        boolean verticalSpaceEnough = true;
        if (screenHeight - anchorLocation[1] - anchorHeight < contentHeight) {
            // anchorView 下面空间不足，使用上面空间
            verticalSpaceEnough = false;
        }

        if (!verticalSpaceEnough) {
            // anchorView 下面空间不足，使用上面空间
            position[0] = screenWidth - contentWidth;
            position[1] = anchorLocation[1] - contentHeight;
        } else {
            // anchorView 下面空间足够，使用下面空间
            position[0] = screenWidth - contentWidth;
            position[1] = anchorLocation[1] + anchorHeight;
        }

        return position;
    }

    public void setReportListener(ReportListener listener) {
        this.reportListener = listener;
    }

    public interface ReportListener {
        void onReport(BarrageBean.ListBean bean);
    }
}
