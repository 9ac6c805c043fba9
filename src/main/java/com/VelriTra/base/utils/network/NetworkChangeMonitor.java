/*
 * Watches system connectivity broadcasts and passes the current network type to one listener. The
 * first constructor registers a receiver at once; the second does so only when asked, otherwise
 * register must be called later. Each broadcast asks NetworkUtils for the type using the stored
 * context and forwards it if a listener is set. release unregisters and drops the listener, after
 * which no callbacks arrive.
 */
package com.VelriTra.base.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.VelriTra.base.utils.Logger;

public class NetworkChangeMonitor {

    private final static String TAG = "NetworkChangeMonitor";

    private Context context;
    private NetworkChangeReceiver receiver;
    private NetworkChangeListener listener;

    public NetworkChangeMonitor(Context context) {
        this.context = context;
        register();
    }

    public NetworkChangeMonitor(Context context, boolean autoRegister) {
        this.context = context;
        if (autoRegister)
            register();
    }

    /**
     * Can be called when nothing is registered, because unregister checks both fields first.
     */
    public void release() {
        Logger.debug(TAG, "release");
        unregister();
        listener = null;
    }

    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Each call creates a fresh receiver and keeps only the newest in receiver, which is the one
     * unregister removes.
     */
    public void register() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        Logger.debug(TAG, "unregister mContext: " + context + " mBroadcast: " + receiver);
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field turns a second unregister call into a no-op instead of
            // unregistering the same receiver twice.
            receiver = null;
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Looks up the type with the monitor's stored context, not the one the broadcast
            // passes in.
            NetworkType currType = NetworkUtils.getNetworkType(NetworkChangeMonitor.this.context);

            Logger.debug(TAG, "onReceive intent: " + intent.getAction()
                    + " currType: " + currType + " mReceiver:" +  listener);

            if (listener != null) {
                listener.onNetworkChanged(currType);
            }
        }
    }

    public interface NetworkChangeListener {

        void onNetworkChanged(NetworkType currType);
    }
}
