/*
 * Shows an empty-data placeholder with an icon and a tip text, taken from saved state, then from
 * arguments, then from built-in defaults. Any value that comes out empty or not positive is
 * replaced by a default before the layout is inflated. onSaveInstanceState writes the resolved
 * values back under the same keys, so a recreated fragment shows the same page. Taps are forwarded
 * to the host's click listener.
 */
package com.dravaren.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yizhuan.common.R;

public class NoDataFragment extends BaseNetworkFragment {

    /**
     * Resolved display values. After onCreateView none of them is empty or zero.
     */
    private CharSequence tipText;
    private int layoutId;
    private int drawableId;

    public NoDataFragment() {

    }

    /**
     * use this method to construct a {@link NoDataFragment} instance
     *
     * @param drawableId tip icon id
     * @param tips       tip text
     * @return a NoDataFragment instance
     */
    public static NoDataFragment newInstance(int drawableId, CharSequence tips) {
        Bundle args = new Bundle();
        args.putCharSequence("TIP_PARAM", tips);
        args.putInt("DRAWABLE_PARAM", drawableId);
        NoDataFragment fragment = new NoDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Saved state wins over arguments because it holds the values already resolved for this
        // fragment.
        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt("LAYOUTID");
            tipText = savedInstanceState.getCharSequence("TIP_PARAM");
            drawableId = savedInstanceState.getInt("DRAWABLE_PARAM", R.drawable.ic_common_no_data);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // newInstance never stores LAYOUTID, so getInt yields 0 here and the check below
                // falls back to the large-icon layout.
                layoutId = bundle.getInt("LAYOUTID");
                tipText = bundle.getCharSequence("TIP_PARAM");
                drawableId = bundle.getInt("DRAWABLE_PARAM", R.drawable.ic_common_no_data);
            } else {
                layoutId = R.layout.fragment_no_data_large_iv;
                tipText = getString(R.string.no_list_data);
                drawableId = R.drawable.ic_common_no_data;
            }

        }

        // The fallbacks run whatever the source. For example, newInstance(0, "") gives drawableId
        // 0 and an empty tip, which become the default icon and the no-list-data string.
        if (tipText == null || tipText.length() <= 0) {
            tipText = getString(R.string.no_list_data);
        }
        if (drawableId <= 0) {
            drawableId = R.drawable.ic_common_no_data;
        }
        if (layoutId <= 0) {
            layoutId = R.layout.fragment_no_data_large_iv;
        }

        View rootView = LayoutInflater.from(getActivity()).inflate(layoutId, container, false);

        // Setting its own listener keeps BaseNetworkFragment.onViewCreated from overriding it.
        // clickListener2 reads clickListener at tap time, so it sees the current value, including
        // null after onDestroyView.
        rootView.setOnClickListener(clickListener2);
        ImageView iv = rootView.findViewById(R.id.no_data_icon);
        iv.setImageDrawable(getResources().getDrawable(drawableId));

        TextView tv = rootView.findViewById(R.id.no_data_text);
        tv.setText(tipText);

        return rootView;

    }

    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onClick(v);
        }
    };


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("LAYOUTID", layoutId);
        outState.putCharSequence("TIP_PARAM", tipText);
        outState.putInt("DRAWABLE_PARAM", drawableId);
    }
}
