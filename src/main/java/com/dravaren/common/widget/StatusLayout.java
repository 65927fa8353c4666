package com.dravaren.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yizhuan.common.R;

/**
 * Page state holder around a loading view with id R.id.loading_more: showLoading shows that
 * view, showError swaps it for a tappable error text.
 */
public class StatusLayout extends FrameLayout {

    /**
     * Error types of showError: the network failed, or the page has no data; any other type
     * shows a plain load failure.
     */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_NO_DATA = 2;

    private TextView errorView;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        setLoadingVisible(true);
        if (errorView != null) {
            errorView.setVisibility(GONE);
            errorView.setOnClickListener(null);
        }
    }

    /**
     * Hides the loading view and shows the error text of the type; a tap runs listener, which
     * may be null.
     */
    public void showError(int type, View.OnClickListener listener) {
        setLoadingVisible(false);
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setGravity(Gravity.CENTER);
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            errorView.setTextColor(Color.GRAY);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            errorView.setPadding(padding, padding, padding, padding);
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }
        if (type == ERROR_NETWORK) {
            errorView.setText(R.string.net_error);
        } else if (type == ERROR_NO_DATA) {
            errorView.setText(R.string.no_list_data);
        } else {
            errorView.setText(R.string.status_reload_tip);
        }
        errorView.setOnClickListener(listener);
        errorView.setVisibility(VISIBLE);
    }

    private void setLoadingVisible(boolean visible) {
        View loading = findViewById(R.id.loading_more);
        if (loading != null) {
            loading.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
