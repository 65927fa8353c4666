/*
 * Stand-in for the NIM UIKit's NimUIKit: the UIKit's entry point (here only the chat opener).
 */
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the UIKit's screens.
 */
public final class NimUIKit {

    private NimUIKit() {
    }

    /**
     * Opens the one-to-one chat with this account.
     */
    public static void startP2PSession(Context context, String account) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.netease.nim.uikit.business.session.activity.P2PMessageActivity");
        intent.putExtra("account", account);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
