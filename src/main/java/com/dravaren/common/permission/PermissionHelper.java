package com.dravaren.common.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests from fragments: checks, requests with a rationale, sorting of the
 * results, and the dialog that leads to the app's system settings after a refusal.
 */
public class PermissionHelper {

    /**
     * Receives the sorted result of a request.
     */
    public interface PermissionCallback {
        /**
         * Some of the requested permissions were granted (called even if others were refused).
         */
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        /**
         * Every requested permission was granted.
         */
        void onPermissionsAllGranted();

        /**
         * Some of the requested permissions were refused.
         */
        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions. When the system wants a reason for one of them, the rationale is
     * shown first and the request follows its confirmation.
     */
    public static void requestPermissions(final Fragment fragment, String rationale, final int requestCode,
                                          final String... permissions) {
        boolean showRationale = false;
        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                showRationale = true;
                break;
            }
        }
        if (showRationale && rationale != null && !rationale.isEmpty() && fragment.getContext() != null) {
            new AlertDialog.Builder(fragment.getContext())
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> fragment.requestPermissions(permissions, requestCode))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Sorts a request's results for the callback: granted ones first, then refused ones; when
     * none was refused, onPermissionsAllGranted follows.
     */
    public static void handleRequestResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // An empty result means the request was interrupted: nothing to report.
        if (granted.isEmpty() && denied.isEmpty()) {
            return;
        }
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callback.onPermissionsDenied(requestCode, denied);
        } else {
            callback.onPermissionsAllGranted();
        }
    }

    /**
     * Explains the refusal of perms; the positive button opens the app's system settings, the
     * negative one runs negativeListener (may be null) and closes the dialog.
     */
    public static void showPermissionDeniedDialog(Fragment fragment, String message, int positiveRes,
                                                  int negativeRes, DialogInterface.OnClickListener negativeListener,
                                                  List<String> perms) {
        final Context context = fragment.getContext();
        if (context == null || perms == null || perms.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveRes, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .setNegativeButton(negativeRes, negativeListener)
                .show();
    }
}
