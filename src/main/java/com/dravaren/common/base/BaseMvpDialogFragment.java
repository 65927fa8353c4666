/*
 * Base dialog fragment for MVP screens. It inflates the layout from getRootLayoutId and passes
 * non-null arguments to onInitArguments in onCreate. Once the view exists it calls onFindViews and
 * then onSetListener, and once the activity is created it calls restoreState and then initiate.
 * Showing and dismissing both commit while tolerating state loss, so neither throws after the host
 * has saved its state. A single optional listener is told about dismissal after the platform's own
 * onDismiss work.
 */
package com.dravaren.common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

public abstract class BaseMvpDialogFragment<V extends IMvpBaseView, P extends AbstractMvpPresenter<V>> extends
        AbstractMvpDialogFragment<V, P> implements IAcitivityBase {
    /**
     * Optional; while null, onDismiss runs only the superclass handling.
     */
    private OnDialogDismissListener onDialogDismissListener;
    protected Context mContext;
    protected View mView;

    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        if (getArguments() != null) {
            onInitArguments(getArguments());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        mView = inflater.inflate(getRootLayoutId(), container, false);
        return mView;
    }

    public abstract int getRootLayoutId();

    protected void onInitArguments(Bundle bundle) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after inflation so subclasses can look up children; listeners are wired only after
        // the views have been found.
        onFindViews();
        onSetListener();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restoreState gets null on a first creation; initiate then runs with views and listeners
        // already in place.
        restoreState(savedInstanceState);
        initiate();
    }

    /**
     * Adds this fragment under the tag in a new transaction; allowing state loss avoids an
     * exception after onSaveInstanceState, but the show may be dropped if the activity is
     * recreated.
     */
    public void show(FragmentActivity activity, String tag) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Routes every dismiss through the state-loss variant, so dismissing after the host saved
        // its state does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDialogDismissListener != null) {
            onDialogDismissListener.onDialogDismiss(dialog);
        }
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
     * Returns this so it can be chained with show.
     */
    public BaseMvpDialogFragment setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
        return this;
    }


    public void hideIME(View toFocus) {
        InputMethodManager imm = (InputMethodManager) BasicConfig.INSTANCE.getAppContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // Returns early when there is no input method service or none is active.
        if (imm == null || !imm.isActive()) {
            return;
        }
        imm.hideSoftInputFromWindow(toFocus.getWindowToken(), 0); // 隐藏键盘
    }

    public void showIME(View toFocus) {
        if (toFocus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) BasicConfig.INSTANCE.getAppContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.showSoftInput(toFocus, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 显示Toast信息
     * Show toast.
     *
     * @param resId the res id
     */
    public void toast(int resId) {
        ToastUtils2.show(BasicConfig.INSTANCE.getAppContext(), resId);
    }

    /**
     * 显示Toast信息
     * Show toast.
     *
     * @param message the message
     */
    public void toast(String message) {
        ToastUtils2.show(BasicConfig.INSTANCE.getAppContext(), message);
    }


    public interface OnDialogDismissListener {
        void onDialogDismiss(DialogInterface dialog);
    }
}
