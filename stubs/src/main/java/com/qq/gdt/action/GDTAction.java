/*
 * Stand-in for the GDT ad-conversion SDK's GDTAction: actions are only logged.
 */
package com.qq.gdt.action;

import android.util.Log;

/**
 * Reports user actions for ad conversion tracking.
 */
public class GDTAction {

    private GDTAction() {
    }

    public static void logAction(String actionType) {
        Log.d("GDTAction", "action " + actionType);
    }
}
