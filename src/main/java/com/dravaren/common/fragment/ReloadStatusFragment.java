/*
 * Builds a load-failure overlay in code, with no layout file: a white frame that fills its
 * container, with a gray 14sp tip text centred in it. newInstance stores the top and bottom pixel
 * insets in the arguments bundle, and onCreateView reads them back as padding, so they survive the
 * system recreating the fragment.
 */
package com.dravaren.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yizhuan.common.R;

/**
 * Overlay that tells a load failed; a tap anywhere on it runs clickListener to load again.
 */
public class ReloadStatusFragment extends BaseNetworkFragment {

    /**
     * Argument keys; newInstance and onCreateView must use the same strings.
     */
    private static final String KEY_TOP = "TOP_MARGIN";
    private static final String KEY_BOTTOM = "BOTTOM_HEIGHT";

    public ReloadStatusFragment() {
    }

    /**
     * topMargin and bottomHeight are pixels left free above and below the overlay.
     */
    public static ReloadStatusFragment newInstance(int topMargin, int bottomHeight) {
        Bundle args = new Bundle();
        args.putInt(KEY_TOP, topMargin);
        args.putInt(KEY_BOTTOM, bottomHeight);
        ReloadStatusFragment fragment = new ReloadStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, as when the public constructor is used directly, both insets read as
        // 0 from the empty bundle.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Example: with newInstance(120, 0) the tip is centred in the area below the top 120 px,
        // while the white background still covers the whole frame.
        root.setPadding(0, args.getInt(KEY_TOP), 0, args.getInt(KEY_BOTTOM));
        root.setBackgroundColor(Color.WHITE);
        TextView tip = new TextView(inflater.getContext());
        tip.setText(R.string.status_reload_tip);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setTextColor(Color.GRAY);
        tip.setGravity(Gravity.CENTER);
        root.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }
}
