package com.dravaren.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yizhuan.xchat_android_library.utils.config.BasicConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connection and tells its listeners how it changed: lost, wifi or mobile data
 * gained, or switched between the two. It registers itself on the application context when the
 * first listener comes and unregisters when the last one goes.
 */
public class ConnectiveChangedReceiver extends BroadcastReceiver {

    private static final int STATE_NONE = 0;
    private static final int STATE_WIFI = 1;
    private static final int STATE_MOBILE = 2;

    private static volatile ConnectiveChangedReceiver instance;

    private final List<ConnectiveChangedListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;
    private int state = STATE_NONE;

    /**
     * Callbacks on the main thread for each change of the connection.
     */
    public interface ConnectiveChangedListener {
        void connectiveWifi();

        void connectiveMobileData();

        void change2NoConnection();

        void mobileDataChange2Wifi();

        void wifiChange2MobileData();
    }

    /**
     * The same callbacks under the name the base fragment implements.
     */
    public interface NetworkChangeListener extends ConnectiveChangedListener {
    }

    public static ConnectiveChangedReceiver getInstance() {
        if (instance == null) {
            synchronized (ConnectiveChangedReceiver.class) {
                if (instance == null) {
                    instance = new ConnectiveChangedReceiver();
                }
            }
        }
        return instance;
    }

    public synchronized void addListener(ConnectiveChangedListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (!registered) {
            Context context = BasicConfig.INSTANCE.getAppContext();
            // Starts from the current connection, so the sticky broadcast delivered on
            // registration reports no change.
            state = readState(context);
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public synchronized void removeListener(ConnectiveChangedListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && registered) {
            BasicConfig.INSTANCE.getAppContext().unregisterReceiver(this);
            registered = false;
        }
    }

    public void register(ConnectiveChangedListener listener) {
        addListener(listener);
    }

    public void unregister(ConnectiveChangedListener listener) {
        removeListener(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int newState = readState(context);
        int oldState = state;
        state = newState;
        if (newState == oldState) {
            return;
        }
        for (ConnectiveChangedListener listener : listeners) {
            if (newState == STATE_NONE) {
                listener.change2NoConnection();
            } else if (oldState == STATE_NONE) {
                if (newState == STATE_WIFI) {
                    listener.connectiveWifi();
                } else {
                    listener.connectiveMobileData();
                }
            } else if (newState == STATE_WIFI) {
                listener.mobileDataChange2Wifi();
            } else {
                listener.wifiChange2MobileData();
            }
        }
    }

    /**
     * Any connected network other than wifi counts as mobile data.
     */
    private static int readState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return STATE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? STATE_WIFI : STATE_MOBILE;
    }
}
