/*
 * Base fragment for MVP screens that adds lifecycle hooks, status overlays, volume-key handling,
 * permission requests and nested activity-result routing. onCreate runs onInitArguments,
 * onViewCreated runs initStatusBar, onFindViews and onSetListener, and onActivityCreated runs
 * restoreState and then initiate. Loading, reload, no-data and network-error states replace a
 * child fragment inside R.id.status_layout under one shared tag, so each state replaces the last.
 * Nested fragments start activities through their parent and push their index onto the parent's
 * activityForResult stack, so results are routed back down.
 */
package com.dravaren.common.base;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.dravaren.common.manager.UserSession;
import com.dravaren.common.fragment.BaseNetworkFragment;
import com.dravaren.common.fragment.LoadingStatusFragment;
import com.dravaren.common.fragment.NetworkErrorFragment;
import com.dravaren.common.fragment.NoDataFragment;
import com.dravaren.common.fragment.ReloadStatusFragment;
import com.dravaren.common.permission.PermissionActivity;
import com.dravaren.common.permission.PermissionHelper;
import com.dravaren.common.receiver.ConnectiveChangedReceiver;
import com.dravaren.common.widget.StatusLayout;
import com.dravaren.common.widget.TitleBar;
import com.dravaren.common.widget.dialog.DialogManager;
import com.yizhuan.common.R;
import com.yizhuan.xchat_android_library.utils.ActivityUtils;
import com.yizhuan.xchat_android_library.utils.NetworkUtils2;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.log.LogUtils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Stack;

public abstract class BaseMvpFragment<V extends IMvpBaseView, P extends AbstractMvpPresenter<V>> extends
        AbstractMvpFragment<V, P> implements KeyEvent.Callback, FragmentManager.OnBackStackChangedListener, IAcitivityBase,
        IDataStatus, PermissionHelper.PermissionCallback, ConnectiveChangedReceiver.NetworkChangeListener {
    /**
     * Request code that checkPermission passes to PermissionHelper.
     */
    protected static final int RC_PERM = 123;
    /**
     * Shared by every status overlay, so replace swaps one overlay for the next and hideStatus
     * finds whichever is current.
     */
    private static final String STATUS_TAG = "STATUS_TAG";
    /**
     * Holds only the listener from the latest checkPermission call.
     */
    private PermissionActivity.PermissionResultListener mListener;
    protected Context mContext;
    protected View mView;
    /**
     * Created in onCreate, then disposed and nulled in onDestroy.
     */
    protected io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    //数值：第几个是fragment,或child fragment 根据栈的顺序依次下来，拿到fragment后发送onactivity result 方法
    public Stack<Integer> activityForResult = new Stack<>();
    private SoftReference<View> mViewReference;
    protected boolean requested = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mContext = getContext();
        if (getArguments() != null) {
            onInitArguments(getArguments());
        }
    }

    /**
     * Sizes an optional R.id.status_bar view to the status bar height and pads its top by the same
     * amount; layouts without that id are untouched. It reads mView, so it must run after
     * onCreateView.
     */
    protected void initStatusBar() {
        int statusBarHeight = TitleBar.getStatusBarHeight();
        View view = mView.findViewById(R.id.status_bar);
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = statusBarHeight;
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getRootLayoutId(), container, false);
        return mView;
    }

    public abstract int getRootLayoutId();

    public void showLoginDialog() {
        // Delegates to the host activity, which getBaseActivity casts to BaseMvpActivity.
        getBaseActivity().showLoginDialog();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status bar spacer is sized before subclasses look up their views.
        initStatusBar();
        onFindViews();
        onSetListener();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
        initiate();
    }

    protected void onInitArguments(Bundle bundle) {

    }

    protected void restoreState(Bundle savedInstanceState) {

    }

    protected void showOptionsMenu() {
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop so the listener count stays balanced;
        // onBackStackChanged is empty here for subclasses to override.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroy() {
        // Nulling after dispose turns a repeated call into a no-op.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void onReloadData() {
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MENU opens the options menu but still falls through to return false, so the key is not
        // reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showOptionsMenu();
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // The volume keys adjust the voice-call stream rather than the media stream, show the
            // system volume UI and play a sound; returning true marks the key consumed.
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager
                    .FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager
                    .FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }


    //wifi断开,监听网络状态变化
    @Override
    public void change2NoConnection() {
        // Only logs, and only when isTopActive judges this fragment to be the visible top one.
        if (isTopActive()) {
            LogUtils.i(this, "change2NoConnection");
        }
    }

    //wifi连接
    @Override
    public void connectiveWifi() {
        if (isTopActive()) {
            LogUtils.i(this, "connectiveWifi");
        }
    }

    //公共mobile data连接
    @Override
    public void connectiveMobileData() {
        if (isTopActive()) {
            LogUtils.i(this, "connectiveMobileData");
        }
    }

    //wifi变mobileData
    @Override
    public void wifiChange2MobileData() {
    }

    //mobileData变wifi
    @Override
    public void mobileDataChange2Wifi() {
        if (isTopActive()) {
            LogUtils.i(this, "mobileDataChange2Wifi");
        }
    }

    //======================== option menu ========================  
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    //======================== data status Empty  ========================

    @Override
    public View.OnClickListener getLoadListener() {
        // The reload, no-data and network-error overlays all call onReloadData when clicked; it is
        // empty until overridden.
        return v -> onReloadData();
    }

    @Override
    public View.OnClickListener getLoadMoreListener() {
        // showPageError hands this to StatusLayout.showError, so subclasses override it to make
        // the page error clickable.
        return null;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }

    @Override
    public void showLoading() {
        // Zero margins; it ends in the four-argument showLoading on getView() with type 0.
        showLoading(0, 0);
    }

    @Override
    public void showLoading(View root) {
        showLoading(root, 0, 0);
    }

    @Override
    public void showReload() {
        showReload(0, 0);
    }

    @Override
    public void showNoData() {
        // An empty string means NoDataFragment receives empty text.
        showNoData(0, "");
    }

    @Override
    public void showNoData(CharSequence noDataInfo) {
        showNoData(0, noDataInfo);
    }

    @Override
    public void showNoLogin() {

    }


    @Override
    public void showLoading(int topMargin, final int bottomHeight) {
        showLoading(getView(), topMargin, bottomHeight);
    }

    @Override
    public void showLoading(View view, int topMargin, final int bottomHeight) {
        showLoading(view, topMargin, bottomHeight, 0);
    }


    /**
     * Type 0 picks the two-argument LoadingStatusFragment factory, and any other value goes to the
     * three-argument one. Returns quietly if the activity is invalid, the view is null, or the
     * layout lacks R.id.status_layout.
     */
    protected void showLoading(View view, int topMargin, int bottomHeight, int type) {
        if (!checkActivityValid()) {
            return;
        }
        if (view == null) {
            return;
        }
        View parent = view.findViewById(R.id.status_layout);
        // replace needs a real container id, hence the positive-id check.
        if (parent != null && parent.getId() > 0) {
            LoadingStatusFragment fragment = (type == 0 ? LoadingStatusFragment.newInstance(topMargin,
                    bottomHeight) : LoadingStatusFragment.newInstance(topMargin, bottomHeight, type));
            // replace removes any earlier overlay in this container; allowing state loss avoids an
            // exception after the state is saved.
            getChildFragmentManager().beginTransaction().replace(parent.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
            return;
        }
    }

    @Override
    public void showReload(int topMargin, int bottomHeight) {
        showReload(getView(), topMargin, bottomHeight);
    }

    @Override
    public void showReload(View view, int topMargin, int bottomHeight) {
        if (!checkActivityValid()) {
            return;
        }
        if (view == null) {
            LogUtils.e(this, "appdev, showReload view is NULL");
            return;
        }
        View parent = view.findViewById(R.id.status_layout);
        if (parent != null && parent.getId() > 0) {
            ReloadStatusFragment fragment = ReloadStatusFragment.newInstance(topMargin, bottomHeight);
            // A click runs getLoadListener's handler, which calls onReloadData.
            fragment.setClickListener(getLoadListener());
            getChildFragmentManager().beginTransaction().replace(parent.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
            return;
        }
        LogUtils.e(this, "appdev, had not set layout id ");
    }

    @Override
    public void showNoData(int topMargin, CharSequence noData) {
        showNoData(getView(), topMargin, noData);
    }

    @Override
    public void showNoData(View view, int topMargin, CharSequence noData) {
        if (!checkActivityValid()) {
            return;
        }
        if (view == null) {
            LogUtils.e(this, "appdev, showNoData view is NULL");
            return;
        }
        View parent = view.findViewById(R.id.status_layout);
        if (parent != null && parent.getId() > 0) {
            NoDataFragment fragment =
                    NoDataFragment.newInstance(topMargin, noData);
            fragment.setClickListener(getLoadListener());
            getChildFragmentManager().beginTransaction().replace(parent.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
            return;
        }
        LogUtils.e(this, "appdev, had not set layout id ");
    }

    @Override
    public void showNetworkErr() {
        if (!checkActivityValid()) {
            return;
        }
        if (getView() == null) {
            LogUtils.e(this, "appdev, showNetworkErr view is NULL");
            return;
        }
        View parent = getView().findViewById(R.id.status_layout);
        if (parent != null && parent.getId() > 0) {
            // Unlike the other overlays, this one always uses getView() and takes no margins.
            NetworkErrorFragment fragment = new NetworkErrorFragment();
            fragment.setClickListener(getLoadListener());
            getChildFragmentManager().beginTransaction().replace(parent.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
            return;
        }
        LogUtils.e(this, "appdev, had not set layout id ");
    }

    @Override
    public void hideStatus() {
        //移除掉之前可能有的加载状态
        Fragment fragment = getChildFragmentManager().findFragmentByTag(STATUS_TAG);
        // Only a warning when nothing is shown, so hideStatus is harmless to call at any time.
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } else {
            LogUtils.w(this, "appdev, status fragment is NULL");
        }
    }

    @Override
    public void showPageError(int type) {
        showPageError(getView(), type);
    }

    @Override
    public void showPageError(View view, int type) {
        if (!checkActivityValid()) {
            return;
        }
        if (view == null) {
            LogUtils.e(this, "appdev, showReload view is NULL");
            return;
        }
        // Page-level states look for R.id.loading_more and drive its parent, which is cast to
        // StatusLayout, so that view must sit directly inside one.
        View parent = view.findViewById(R.id.loading_more);
        if (parent == null) {
            LogUtils.e(this, "appdev, showReload more is NULL");
            return;
        }
        StatusLayout layout = (StatusLayout) parent.getParent();
        layout.showError(type, getLoadMoreListener());
    }

    @Override
    public void showPageLoading() {
        if (!checkActivityValid()) {
            return;
        }
        if (getView() == null) {
            LogUtils.e(this, "appdev, showReload view is NULL");
            return;
        }
        View parent = getView().findViewById(R.id.loading_more);
        if (parent == null) {
            LogUtils.e(this, "appdev, showReload more is NULL");
            return;
        }
        StatusLayout layout = (StatusLayout) parent.getParent();
        layout.showLoading();
    }


    /**
     * Each overlay method checks this first, so no transaction starts while ActivityUtils reports
     * the host invalid.
     */
    protected boolean checkActivityValid() {
        if (!ActivityUtils.isValid(getActivity())) {
            return false;
        }
        return true;
    }

    /**
     * 是否在显示栈顶
     */
    public boolean isTopActive() {
        boolean check = true;

        // False at once unless the fragment is resumed, visible and has the user-visible hint set.
        check = isResumed() && isVisible() && getUserVisibleHint();
        if (!check) {
            return check;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) {
            return check;
        }
        int count = null == fragmentManager.getFragments() ? 0 : fragmentManager.getFragments().size();

        // The first child that decides the answer stops the scan: a null entry or a
        // BaseNetworkFragment keeps the result true, while a visible child makes it false because
        // it covers this fragment. With no children, or only hidden ones, it stays true. Example:
        // children [hidden A, visible B] give false at B, while [BaseNetworkFragment, visible B]
        // give true at index 0.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Fragment fragment = fragmentManager.getFragments().get(i);

                if (fragment == null) {
                    check = true;
                    break;
                }

                if (fragment instanceof BaseNetworkFragment) {
                    check = true;
                    break;
                }

                if (fragment.isVisible()) {
                    check = false;
                    break;
                }
            }
        }

        return check;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils2.isAvailable(getActivity());
    }

    public void toast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public void toast(String toast) {
        toast(toast, Toast.LENGTH_SHORT);
    }

    /**
     * The text is resolved through the application context, so the fragment need not be attached.
     */
    public void toast(int resId, int time) {
        Context appContext = BasicConfig.INSTANCE.getAppContext();
        ToastUtils2.show(appContext, appContext.getString(resId), time);
    }

    public void toast(String toast, int time) {
        ToastUtils2.show(BasicConfig.INSTANCE.getAppContext(), toast, time);
    }

    public boolean checkNetToast() {
        // Shows the network-unavailable toast as a side effect and returns availability, so
        // callers can bail out with if (!checkNetToast()) return.
        boolean ret = isNetworkAvailable();
        if (!ret) {
            toast(R.string.str_network_not_capable);
        }

        return ret;
    }

    protected DialogManager getDialogManager() {
        return getBaseActivity().getDialogManager();
    }

    public BaseMvpActivity getBaseActivity() {
        return (BaseMvpActivity) getActivity();
    }

    protected boolean isLogin() {
        return UserSession.getInstance().isLoggedIn();
    }


    protected void baiduEvent(String event) {
        String channel = BasicConfig.INSTANCE.getChannel();
        if ("google".equalsIgnoreCase(channel)) {
            return;
        }
    }

    protected void umAnalyticsEvent(String eventName) {
        // The event name is sent as both id and label; mContext is set in onCreate.
        MobclickAgent.onEvent(mContext, eventName, eventName);
    }

    /**
     * Stores the listener, then calls onGranted at once if every permission is already held;
     * otherwise it asks PermissionHelper to request them with the tip text and RC_PERM. A later
     * grant reaches the stored listener through onPermissionsAllGranted.
     */
    public void checkPermission(PermissionActivity.PermissionResultListener listener, @StringRes int tip,
                                String... permissions) {
        mListener = listener;
        if (PermissionHelper.hasPermissions(mContext, permissions)) {
            if (mListener != null) mListener.onGranted();
        } else {
            PermissionHelper.requestPermissions(this, getString(tip),
                    RC_PERM, permissions);
        }
    }

    /*
     * 到着方法来自PermissionCallback，
     * 通知授权成功
     * */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the platform result to PermissionHelper, with this fragment as the
        // PermissionCallback.
        PermissionHelper.handleRequestResult(requestCode, permissions, grantResults, this);
    }

    /*
     * 到着方法来自PermissionCallback
     * */
    @Override
    public void onPermissionsAllGranted() {
        if (mListener != null)
            mListener.onGranted();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Denial opens the helper's dialog with ask-again text and setting and cancel buttons; the
        // stored listener is not called.
        PermissionHelper.showPermissionDeniedDialog(this,
                getString(R.string.ask_again),
                R.string.setting,
                R.string.cancel,
                null, perms);
    }

    //这里添加了一个栈，当有两者或着两层以上嵌套Fragment时生效。
    //数值压碘栈，将fragment在managerlist中的位置和着是activity回调的requestcode压人栈。
    //依据数字在fragment list 中取出数字对应的fragment,调用onactivity result方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pops each index pushed by a child's getFragmentInParent and gives the result to the
        // child at that position in this fragment's child list; indexes past the end are skipped.
        // Routing repeats level by level. Example: grandchild G at index 1 inside child C at index
        // 0 pushes 1 onto C, and C pushes 0 onto the parent P. P pops 0 and calls C, which pops 1
        // and calls G. The stack is drained before super runs, so later results do not reuse old
        // indexes.
        while (!activityForResult.isEmpty()) {
            Integer index = activityForResult.pop();
            FragmentManager fragmentMgr = getChildFragmentManager();
            if (fragmentMgr == null) fragmentMgr = getFragmentManager();
            if (fragmentMgr != null) {
                List<Fragment> fragmentList = fragmentMgr.getFragments();
                if (fragmentList != null && fragmentList.size() > index) {
                    Fragment fragment = fragmentList.get(index);
                    fragment.onActivityResult(
                            requestCode, resultCode, data);
                }
            } else {
                LogUtils.e(this, "嵌套fragment出现问题");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // getFragmentInParent pushes this fragment's index before the request is forwarded, which
        // the result routing relies on.
        Fragment parentFragment = getFragmentInParent();
        if (parentFragment == null)
            super.startActivityForResult(intent, requestCode);
        else
            parentFragment.startActivityForResult(intent, requestCode);
    }

    //在parentFragment 中找到当前fragment,同时将当前fragment的位置压入父fragment的栈
    protected Fragment getFragmentInParent() {
        Fragment parentFragment = getParentFragment();
        // Without a parent it searches its own manager but pushes nothing, and the request starts
        // from this fragment.
        FragmentManager fragmentMgr = parentFragment != null ? parentFragment.getChildFragmentManager() : getFragmentManager();
        List<Fragment> fragmentList = fragmentMgr.getFragments();
        if (fragmentList != null) {
            int index = fragmentList.indexOf(this);
            //当找到了parent fragment 且parent fragment（且此处是BaseMvpFragment），压碘栈中
            if (parentFragment != null && parentFragment instanceof BaseMvpFragment) {
                BaseMvpFragment fragment = (BaseMvpFragment) parentFragment;
                fragment.activityForResult.push(index);
            }
        }
        return parentFragment;
    }

    protected <T> void notifyLoadMoreView(BaseQuickAdapter adapter, List<T> dataList, int pageSize) {
        // A null list or one shorter than pageSize ends paging, and a full page completes the
        // current load. Example: pageSize 20 with 13 items calls loadMoreEnd(false), while 20
        // items call loadMoreComplete.
        if (null == dataList || dataList.size() < pageSize) {
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }
    }

    protected <T> void notifyLoadMoreView(BaseQuickAdapter adapter, List<T> dataList) {
        // Default page size is 20.
        notifyLoadMoreView(adapter, dataList, 20);
    }

    public void showProgressDialog() {
        // Uses the host activity's DialogManager with the waiting text; dismissDialog closes it
        // through the same manager.
        getDialogManager().show(mContext, getString(R.string.waiting), true);
    }

    public void dismissDialog() {
        getDialogManager().dismiss();
    }



    public void setEmptyView(boolean isNetError, ViewGroup parent, BaseQuickAdapter adapter, View.OnClickListener
            listener) {
        // With no content, the action button is hidden unless isNetError is true.
        setEmptyView(isNetError, parent, adapter, null, listener);
    }

    public void setEmptyView(boolean isNetError, ViewGroup parent, BaseQuickAdapter adapter, String content,
                             View.OnClickListener listener) {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout
                .layout_emtry_view, parent, false);
        ImageView empty = emptyView.findViewById(R.id.iv_empty);
        empty.setImageResource(isNetError ? R.drawable.ic_net_error : R.drawable.ic_empty);
        TextView emptyInfo = emptyView.findViewById(R.id.tv_empty);
        emptyInfo.setText(isNetError ? "网络异常，请刷新重试" : "空空如也～");
        TextView add = emptyView.findViewById(R.id.tv_add);
        // A network error always shows a refresh button. Otherwise the button appears with the
        // given text only when content is non-empty. Both visible cases call listener on click.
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
