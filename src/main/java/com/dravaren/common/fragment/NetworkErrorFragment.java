/*
 * Shows the network error page. A tap retries through the host's click listener, but only when the
 * device reports a network; otherwise a toast is shown instead.
 */
package com.dravaren.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yizhuan.common.R;
import com.yizhuan.xchat_android_library.utils.NetworkUtils2;

public class NetworkErrorFragment extends BaseNetworkFragment {
    public NetworkErrorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_network_error,
                container, false);
        // The retry listener is set here, so BaseNetworkFragment.onViewCreated finds a listener
        // already in place and does not replace it with the raw host callback.
        rootView.setOnClickListener(retryListener);

        return rootView;
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Connectivity is checked first, so a tap while offline shows the toast rather than
            // making the host reload.
            if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
                showNetworkErrorToast();
                return;
            }
            if (clickListener != null)
                clickListener.onClick(v);
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
