/*
 * Builds a full-width bottom sheet that lists DialogButton items, with an optional message above
 * them and a cancel button below. Construction happens in onCreate, which inflates the shell
 * layout and sizes the window. It then appends items and dividers to moreContainer through addItem
 * and addDivider, and finally sets the sheet's peek height from the item count. A click on an item
 * or on cancel runs its callback and dismisses the sheet.
 */
package com.dravaren.common.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.yizhuan.common.R;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.List;

public class PopupBottomSheetDialog extends BottomSheetDialog implements View.OnClickListener {
    private Context context;
    private ViewGroup contentView;
    protected ViewGroup moreContainer;
    private String title;
    private List<DialogButton> items;
    private DialogButton cancelButton;
    private TextView messageView;
    private TextView cancelView;
    private int startCount;

    private int itemCount;
    private boolean fullHeight = true;

    public PopupBottomSheetDialog(int startCount, Context context, String title, List<DialogButton> items, DialogButton cancelButton) {
        super(context, R.style.ErbanBottomSheetDialog);
        this.context = context;
        this.startCount = startCount;
        this.title = title;
        this.items = items;
        this.cancelButton = cancelButton;
    }

    public PopupBottomSheetDialog(Context context, String title, List<DialogButton> items, String buttonText) {
        // A cancel button built from text alone has no listener, so tapping it only dismisses.
        this(0, context, title, items, new DialogButton(buttonText, null));
    }

    public PopupBottomSheetDialog(Context context, String title, List<DialogButton> items, DialogButton cancelButton, boolean fullHeight) {
        this(0, context, title, items, cancelButton);
        this.fullHeight = fullHeight;
    }

    public PopupBottomSheetDialog(Context context, String title, List<DialogButton> items, String buttonText, boolean fullHeight) {
        this(0, context, title, items, new DialogButton(buttonText, null));
        this.fullHeight = fullHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemCount = startCount;
        contentView = (ViewGroup) View.inflate(getContext(), R.layout.layout_common_popup_dialog, null);

        moreContainer = contentView.findViewById(R.id.ll_more);
        messageView = contentView.findViewById(R.id.tv_message);

        cancelView = contentView.findViewById(R.id.btn_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelButton may be null; the click still dismisses.
                if (cancelButton != null && cancelButton.listener != null) {
                    cancelButton.listener.onClick();
                }
                dismiss();
            }
        });


        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The sheet spans the full width.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display ds = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        ds.getRealMetrics(dm);
        // With fullHeight the height comes from the resources' display metrics; otherwise it comes
        // from getRealMetrics, which measures the whole physical display. In both cases the
        // navigation bar height is subtracted when the bar is shown.
        attributes.height = (fullHeight ? context.getResources().getDisplayMetrics().heightPixels : dm.heightPixels) -
                (DensityUtils.isNavigationBarShown(context) ? DensityUtils.getNavigationBarHeight(context) : 0);

        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.ErbanCommonWindowAnimationStyle);


        int itemSize = this.items == null ? 0 : this.items.size();
        if (itemSize > 0) {
            // The title is shown as a message only when there is at least one item.
            if (!(title == null || title.isEmpty())) {
                setMessage(title);
            }

            moreContainer.setVisibility(View.VISIBLE);
            // A divider goes before every item except the first, and before the first only when a
            // title is shown. For example, a title plus two items gives divider, item, divider,
            // item.
            for (int i = 0; i < itemSize; i++) {
                if (i == 0) {
                    if (!(title == null || title.isEmpty())) {
                        addDivider();
                    }
                } else {
                    addDivider();
                }
                final DialogButton item = items.get(i);
                addItem(item);
            }
        }

        // The cancel view is made visible only for non-null, non-empty text; otherwise it keeps
        // the visibility set in the layout.
        if (cancelButton != null && cancelButton.text != null && !cancelButton.text.isEmpty()) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText(cancelButton.text);
        }

        FrameLayout bottomSheet =  findViewById(
                com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // Keeping the collapsed state lets the peek height below decide how much of the sheet
            // appears first.
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(false);
            BottomSheetBehavior<FrameLayout> mFrameLayoutBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            // The peek height is the item height times (items + 2), plus (items - 1) divider sizes
            // of 0.5dp, plus 5dp. For example, 3 items give 5 item heights + 1dp + 5dp.
            int count = (int) context.getResources().getDimension(R.dimen.dialog_common_button_item_height)*(itemSize+2) + ((itemSize - 1) * DensityUtils.dip2px(context, 0.5f) + DensityUtils.dip2px(context, 5f));
            mFrameLayoutBottomSheetBehavior.setPeekHeight(count);

        }
    }

    public PopupBottomSheetDialog setMessage(String message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        return this;
    }

    public void addItem(final DialogButton button) {
        // moreContainer is passed only for layout params, with attachToRoot false, so the addView
        // below does the attaching.
        TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(button.layoutId, moreContainer, false);

        if (button.textAppearanceId != -1) {
            itemView.setTextAppearance(getContext(), button.textAppearanceId);
        }

        itemView.setText(button.text);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's callback runs before the sheet dismisses.
                button.listener.onClick();
                dismiss();
            }
        });
        // The id is offset by the container's current child count, dividers included, so items
        // added one after another get distinct ids.
        itemView.setId(moreContainer.getChildCount() + 135798642);
        moreContainer.addView(itemView, moreContainer.getChildCount());
    }

    /**
     * Dividers are appended at the end, after any earlier item or divider.
     */
    public void addDivider() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_popup_dialog_divider, moreContainer, false);
        view.setVisibility(View.VISIBLE);
        moreContainer.addView(view, moreContainer.getChildCount());
    }

    @Override
    public void onClick(View v) {

    }


}
