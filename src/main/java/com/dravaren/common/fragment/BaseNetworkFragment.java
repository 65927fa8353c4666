/*
 * Base for placeholder pages shown on a network failure or an empty list. It holds the click
 * callback that the host sets, which subclasses forward taps to.
 */
package com.dravaren.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.yizhuan.common.R;
import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

/**
 * 网络错误或空数据对应的提示界面
 */
public abstract class BaseNetworkFragment extends Fragment {
    /**
     * Host callback, cleared in onDestroyView so it is not held after the view is gone. Forwarders
     * then see null and do nothing until it is set again.
     */
    protected View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener mClickListener) {
        this.clickListener = mClickListener;
    }

    public void showNetworkErrorToast(){
        Toast.makeText(BasicConfig.INSTANCE.getAppContext(), R.string.str_network_not_capable,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views that set their own click handling (the network error retry, the no-data
        // forwarder) keep it.
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clickListener = null;
    }

}
