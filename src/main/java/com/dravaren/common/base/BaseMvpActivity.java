package com.dravaren.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravaren.common.event.ShareEvent;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.permission.PermissionActivity;
import com.dravaren.common.utils.ActivityStack;
import com.dravaren.common.widget.TitleBar;
import com.dravaren.common.widget.dialog.DialogManager;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.welnetro.login.share.ShareDialog2;
import com.yizhuan.common.R;
import com.yizhuan.net.bus.RxBus;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: keeps them on ActivityStack, shows the waiting dialog that presenters
 * ask for with the RxBus strings "show" and "hide", opens the share sheet for a posted ShareEvent
 * while in front, finds the title bar and asks for permissions.
 */
public abstract class BaseMvpActivity<V extends IMvpBaseView, P extends AbstractMvpPresenter<V>> extends AbstractMvpActivity<V, P> {

    private static final int RC_PERMISSIONS = 125;

    protected Context context;
    protected TitleBar mTitleBar;
    private DialogManager dialogManager;
    private PermissionActivity.PermissionResultListener permissionListener;
    private int permissionRationale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        RxBus.get().toObservable(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(this::onDialogRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RxBus.get().toObservable(ShareEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(event -> ShareDialog2.newInstance(event.getShareInfo(), event.getShareId()).show(this, null));
    }

    private void onDialogRequest(String request) {
        if ("show".equals(request)) {
            showProgressDialog();
        } else if ("hide".equals(request) && dialogManager != null && dialogManager.getDialog() instanceof ProgressDialog) {
            // Only the waiting dialog that "show" opened; a sheet or question stays open.
            dismissDialog();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mTitleBar = findViewById(R.id.title_bar);
        initStatusBar();
        if (needSteepStateBar()) {
            setStatusBar();
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        ActivityStack.getInstance().finishActivity(this);
        super.onDestroy();
    }

    public DialogManager getDialogManager() {
        if (dialogManager == null) {
            dialogManager = new DialogManager(this);
        }
        return dialogManager;
    }

    public void showProgressDialog() {
        if (!isFinishing()) {
            getDialogManager().showProgressDialog(this, getString(R.string.waiting), true);
        }
    }

    public void dismissDialog() {
        if (dialogManager != null) {
            dialogManager.dismissDialog();
        }
    }

    /**
     * True, after asking the guest to log in, when no account is signed in.
     */
    public boolean checkLogin() {
        if (UserSession.getInstance().isLoggedIn()) {
            return false;
        }
        showLoginDialog();
        return true;
    }

    /**
     * Offers the login screen to a guest.
     */
    public void showLoginDialog() {
        getDialogManager().showOkCancelDialog(getString(R.string.login_required), getString(R.string.go_login),
                getString(R.string.cancel), new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        Intent intent = new Intent();
                        intent.setClassName(BaseMvpActivity.this, "com.welnetro.login.view.activity.LoginActivity");
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    protected void initTitleBar(@StringRes int title) {
        initTitleBar(getString(title));
    }

    /**
     * Shows the title; the left button goes back.
     */
    protected void initTitleBar(String title) {
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
        initTitleBar();
    }

    /**
     * The left button of the title bar goes back.
     */
    protected void initTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.setLeftClickListener(v -> onLeftClickListener());
        }
    }

    /**
     * The title bar's left button; goes back unless a screen says otherwise.
     */
    protected void onLeftClickListener() {
        onBackPressed();
    }

    /**
     * Light status bars get dark icons. Screens with dark tops answer false.
     */
    protected boolean needStatusBarLight() {
        return true;
    }

    /**
     * Screens answering true lay out under a transparent status bar.
     */
    protected boolean needSteepStateBar() {
        return false;
    }

    /**
     * Paints the status bar black, for screens whose top is a video.
     */
    protected void configStatusBar() {
        getWindow().setStatusBarColor(android.graphics.Color.BLACK);
    }

    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (needStatusBarLight()) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Lays the screen out under a transparent status bar.
     */
    protected void setStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    public void toast(@StringRes int resId) {
        ToastUtils2.show(this, resId);
    }

    public void toast(String text) {
        ToastUtils2.show(this, text);
    }

    /**
     * The "google" channel reports no such events; the others have no counter to send them to.
     */
    protected void baiduEvent(String event) {
        if ("google".equalsIgnoreCase(BasicConfig.INSTANCE.getChannel())) {
            return;
        }
    }

    protected void umAnalyticsEvent(String eventName) {
        MobclickAgent.onEvent(this, eventName, eventName);
    }

    protected void showIME(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the soft keyboard from whichever view holds the focus.
     */
    protected void hideIME() {
        View focus = getCurrentFocus();
        hideIME(focus != null ? focus : getWindow().getDecorView());
    }

    protected void hideIME(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Runs the listener at once when every permission is held; otherwise asks for the missing ones
     * and runs it when all are granted, or shows the rationale when one is refused.
     */
    protected void checkPermission(PermissionActivity.PermissionResultListener listener, @StringRes int rationale, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        permissionListener = listener;
        permissionRationale = rationale;
        requestPermissions(missing.toArray(new String[0]), RC_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != RC_PERMISSIONS || permissionListener == null) {
            return;
        }
        if (grantResults.length == 0) {
            permissionListener = null;
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                toast(permissionRationale);
                permissionListener = null;
                return;
            }
        }
        permissionListener.onGranted();
        permissionListener = null;
    }

    /**
     * Shows the waiting dialog; the "hide" that ends each request (or stopLoading) takes it away.
     */
    public void showLoading() {
        showProgressDialog();
    }

    public void stopLoading() {
        dismissDialog();
    }

    protected boolean isLogin() {
        return UserSession.getInstance().isLoggedIn();
    }

    /**
     * A page shorter than 20 items ends load-more; a full page keeps it open.
     */
    protected <T> void notifyLoadMoreView(BaseQuickAdapter adapter, List<T> dataList) {
        if (dataList == null || dataList.size() < 20) {
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }
    }

    public void setEmptyView(boolean isNetError, ViewGroup parent, BaseQuickAdapter adapter, View.OnClickListener listener) {
        setEmptyView(isNetError, parent, adapter, null, listener);
    }

    /**
     * Gives the adapter an empty view: the network error with a "刷新" action, or "空空如也～" with
     * the content as its action when there is one.
     */
    public void setEmptyView(boolean isNetError, ViewGroup parent, BaseQuickAdapter adapter, String content,
                             View.OnClickListener listener) {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_emtry_view, parent, false);
        ImageView empty = emptyView.findViewById(R.id.iv_empty);
        empty.setImageResource(isNetError ? R.drawable.ic_net_error : R.drawable.ic_empty);
        TextView emptyInfo = emptyView.findViewById(R.id.tv_empty);
        emptyInfo.setText(isNetError ? "网络异常，请刷新重试" : "空空如也～");
        TextView add = emptyView.findViewById(R.id.tv_add);
        if (isNetError) {
            add.setVisibility(View.VISIBLE);
            add.setText("刷新");
            add.setOnClickListener(listener);
        } else if (!TextUtils.isEmpty(content)) {
            add.setVisibility(View.VISIBLE);
            add.setText(content);
            add.setOnClickListener(listener);
        } else {
            add.setVisibility(View.GONE);
        }
        adapter.setEmptyView(emptyView);
    }
}
