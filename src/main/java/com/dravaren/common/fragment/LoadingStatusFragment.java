package com.dravaren.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading overlay: a spinner in the middle of the status container, which it fills.
 */
public class LoadingStatusFragment extends BaseNetworkFragment {

    private static final String KEY_TOP = "TOP_MARGIN";
    private static final String KEY_BOTTOM = "BOTTOM_HEIGHT";
    private static final String KEY_TYPE = "TYPE";

    public LoadingStatusFragment() {
    }

    /**
     * topMargin and bottomHeight are pixels left free above and below the overlay.
     */
    public static LoadingStatusFragment newInstance(int topMargin, int bottomHeight) {
        return newInstance(topMargin, bottomHeight, 0);
    }

    /**
     * type 0 covers the content with a white background; any other type keeps it visible under
     * the spinner.
     */
    public static LoadingStatusFragment newInstance(int topMargin, int bottomHeight, int type) {
        Bundle args = new Bundle();
        args.putInt(KEY_TOP, topMargin);
        args.putInt(KEY_BOTTOM, bottomHeight);
        args.putInt(KEY_TYPE, type);
        LoadingStatusFragment fragment = new LoadingStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setPadding(0, args.getInt(KEY_TOP), 0, args.getInt(KEY_BOTTOM));
        if (args.getInt(KEY_TYPE) == 0) {
            root.setBackgroundColor(Color.WHITE);
        }
        // Clickable so touches do not reach the content under the overlay.
        root.setClickable(true);
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }
}
