package com.dravaren.common.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one dialog at a time for a screen: a waiting dialog, a bottom sheet of buttons or an
 * ok/cancel question. Showing another dialog closes the one before.
 */
public class DialogManager {

    private final Context context;
    private Dialog dialog;
    private boolean cancelable = true;

    public interface OkCancelDialogListener {
        void onCancel();

        void onOk();
    }

    public DialogManager(Context context) {
        this.context = context;
    }

    /**
     * The dialog shown last, or null before the first one.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Whether back and outside taps close the button sheets and questions; applies to the dialog
     * shown now and to later ones.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null && !(dialog instanceof ProgressDialog)) {
            dialog.setCancelable(cancelable);
        }
    }

    // ======================== waiting dialog ========================

    /**
     * Shows a spinner with the message. While one is shown, only its message and cancelable
     * change.
     */
    public void showProgressDialog(Context context, String message, boolean cancelable) {
        if (!canShow(context)) {
            return;
        }
        if (dialog instanceof ProgressDialog && dialog.isShowing()) {
            ((ProgressDialog) dialog).setMessage(message);
            dialog.setCancelable(cancelable);
            return;
        }
        dismissDialog();
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        dialog = progressDialog;
        progressDialog.show();
    }

    public void show(Context context, String message, boolean cancelable) {
        showProgressDialog(context, message, cancelable);
    }

    /**
     * Closes the dialog shown now, whatever its kind; does nothing when none is shown.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window had already left its activity.
            }
        }
    }

    public void dismiss() {
        dismissDialog();
    }

    // ======================== button sheets ========================

    /**
     * Bottom sheet of the buttons with a cancel row of the given text that only closes it.
     * fullHeight sizes the sheet's window by the app area instead of the whole display.
     */
    public void show(List<DialogButton> buttons, String cancelText, boolean fullHeight) {
        showSheet(new PopupBottomSheetDialog(context, null, buttons, cancelText, fullHeight));
    }

    /**
     * Bottom sheet whose cancel row runs the cancel button's listener before it closes.
     */
    public void show(List<DialogButton> buttons, DialogButton cancelButton, boolean fullHeight) {
        showSheet(new PopupBottomSheetDialog(context, null, buttons, cancelButton, fullHeight));
    }

    public void showCommonPopupDialog(List<DialogButton> buttons, String cancelText, boolean fullHeight) {
        show(buttons, cancelText, fullHeight);
    }

    public void showOptionsDialog(List<DialogButton> buttons, String cancelText) {
        show(buttons, cancelText, true);
    }

    public void showButtonListDialog(List<DialogButton> buttons, DialogButton cancelButton, boolean fullHeight) {
        show(buttons, cancelButton, fullHeight);
    }

    public void showItemDialog(List<DialogItem> items, String cancelText, boolean fullHeight) {
        show(new ArrayList<DialogButton>(items), cancelText, fullHeight);
    }

    private void showSheet(PopupBottomSheetDialog sheet) {
        if (!canShow(context)) {
            return;
        }
        dismissDialog();
        sheet.setCancelable(cancelable);
        sheet.setCanceledOnTouchOutside(cancelable);
        dialog = sheet;
        sheet.show();
    }

    // ======================== question ========================

    /**
     * Asks the message with an ok and a cancel button; back or an outside tap count as cancel.
     */
    public void showOkCancelDialog(String message, String okText, String cancelText,
                                   final OkCancelDialogListener listener) {
        if (!canShow(context)) {
            return;
        }
        dismissDialog();
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okText, (d, which) -> {
                    if (listener != null) {
                        listener.onOk();
                    }
                })
                .setNegativeButton(cancelText, (d, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(d -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .setCancelable(cancelable)
                .create();
        dialog = alertDialog;
        alertDialog.show();
    }

    /**
     * Dialogs need a live activity window; an activity that is finishing or gone gets none.
     */
    private static boolean canShow(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
