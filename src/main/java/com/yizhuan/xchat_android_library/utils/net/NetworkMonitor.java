/*
 * Keeps one process-wide receiver that reads the active network on each broadcast and reports to a
 * single listener. It remembers the last connected type, so it can report a disconnect with the
 * type that was lost and a change when a new connection has a different type.
 */
package com.yizhuan.xchat_android_library.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Hears connectivity changes (registered for CONNECTIVITY_ACTION) and tells the listener: the
 * network type is a ConnectivityManager TYPE_* value.
 */
public class NetworkMonitor extends BroadcastReceiver {

    private static NetworkMonitor instance;
    private NetworkListener listener;
    /**
     * -1 means no connection has been seen yet, or the last one was lost.
     */
    private int lastType = -1;

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public void setNetworkListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Without a listener the broadcast is dropped and lastType stays as it was.
        if (listener == null) {
            return;
        }
        if (info == null || !info.isConnected()) {
            // Passes the type that was connected, or -1 when there was none.
            listener.onDisconnected(lastType);
            lastType = -1;
            return;
        }
        // Example: going from Wi-Fi to mobile with no disconnect between them gives
        // onNetworkTypeChanged then onConnected; after a disconnect lastType is -1, so no change
        // is reported.
        if (lastType != -1 && lastType != info.getType()) {
            listener.onNetworkTypeChanged(info.getType());
        }
        lastType = info.getType();
        // Fires on every connected broadcast, even when the type has not changed.
        listener.onConnected(info.getType());
    }

    /**
     * What the monitor reports.
     */
    public interface NetworkListener {
        void onDisconnected(int netWorkType);

        void onConnected(int netWorkType);

        void onNetworkTypeChanged(int netWorkType);
    }
}
