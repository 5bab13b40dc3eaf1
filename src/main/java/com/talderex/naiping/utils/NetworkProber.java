/*
 * One process-wide prober that answers connectivity on demand. It also pushes changes to a single
 * listener through a receiver registered on the application context. The receiver is kept with the
 * context it was registered on, so unregistration uses that same context. The listener may be set
 * before or after registration because it is read on each broadcast.
 */
package com.talderex.naiping.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检测
 * Answers whether a network is connected, and while its receiver is registered reports each
 * connectivity change to the listener.
 */
public class NetworkProber {

    private static NetworkProber instance;
    private onNetWorkStateListener listener;
    private BroadcastReceiver receiver;
    private Context receiverContext;

    public interface onNetWorkStateListener {
        void networkChange(boolean flag);
    }

    private NetworkProber() {
    }

    public static synchronized NetworkProber getInstance() {
        if (instance == null) {
            instance = new NetworkProber();
        }
        return instance;
    }

    /**
     * 网络是否可用
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is still connecting, gives false.
        return info != null && info.isConnected();
    }

    public void setNetWorkStateListener(onNetWorkStateListener listener) {
        this.listener = listener;
    }

    /**
     * 注册网络变化广播
     */
    public void registReceiver(Context context) {
        final Context appContext = context.getApplicationContext();
        // One receiver per application; registering again while it is registered changes nothing.
        if (receiver != null && receiverContext == appContext) {
            return;
        }
        receiverContext = appContext;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (listener != null) {
                    // The field is read at broadcast time, so a listener set later still gets
                    // changes; none is called once unregistration has cleared it.
                    listener.networkChange(isNetworkAvailable(appContext));
                }
            }
        };
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 注销网络变化广播. The listener is dropped as well.
     */
    public void unregistReceiver(Context context) {
        if (receiver != null) {
            // Unregisters on the stored context, not on the argument, matching where
            // registerReceiver ran.
            receiverContext.unregisterReceiver(receiver);
            receiver = null;
            receiverContext = null;
        }
        // Cleared even when no receiver was registered.
        listener = null;
    }
}
