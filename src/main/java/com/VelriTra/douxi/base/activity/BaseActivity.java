/*
 * Base activity that pushes itself onto the shared ActivityManager2 stack on create and removes
 * itself on destroy, and listens for connectivity broadcasts only between onResume and onPause.
 * Each broadcast is passed to onNetworkChanged for subclasses, and then a toast reports a switch
 * to mobile data or a lost connection. On Android O and later, when OrientationFixUtils says a fix
 * is needed, the orientation is fixed before super.onCreate and later requests to change it are
 * dropped.
 */
package com.VelriTra.douxi.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.VelriTra.base.activity.ActivityManager2;
import com.VelriTra.base.utils.Logger;
import com.VelriTra.base.utils.network.NetworkUtils;
import com.VelriTra.douxi.R;
import com.VelriTra.douxi.utils.OrientationFixUtils;
import com.VelriTra.douxi.utils.ToastHelper;

public class BaseActivity extends AppCompatActivity {
    public static final String TAG = "BaseActivity";
    /**
     * Reset to true on every onResume so the first connectivity broadcast after registering, which
     * reports the current state rather than a change, shows no toast; the receiver clears it on
     * that first delivery.
     */
    private boolean ignoreNextChange = true;

    static {
        // Runs once when the class loads and turns on AppCompat vector drawable support from
        // resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean isConnected = NetworkUtils.isConnected(context);
                // Subclasses are notified before the skip check, so they still see the first
                // broadcast even when its toast is suppressed.
                onNetworkChanged(isConnected);
                if (ignoreNextChange) {
                    ignoreNextChange = false;
                    return;
                }
                if (isConnected) {
                    if (NetworkUtils.isMobileNetwork(context)) {
                        // 使用流量
                        ToastHelper.getInstance(context).showResId(R.string.dx_network_mobile_type);
                    }
                } else {
                    // 网络断开
                    ToastHelper.getInstance(context).showResId(R.string.dx_network_error_text);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && OrientationFixUtils.needsOrientationFix(this)) {
            OrientationFixUtils.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        ActivityManager2.getInstance().pushActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();

        ignoreNextChange = true;
        // Paired with unregisterReceiver in onPause, so the receiver is registered only while the
        // activity is resumed and each register has a matching unregister.
        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    protected void onNetworkChanged(boolean isConnected) {
    }

    /**
     * Shows the same mobile-data and disconnect toasts as the receiver but without the skip flag,
     * for subclasses to call themselves.
     */
    protected void showNetworkToast(boolean isConnected) {
        if (isConnected) {
            // 切换到流量
            if (NetworkUtils.isMobileNetwork(BaseActivity.this)) {
                ToastHelper.getInstance(BaseActivity.this).showResId(R.string.dx_network_mobile_type);
            }
        } else {
            // 网络断开
            ToastHelper.getInstance(BaseActivity.this).showResId(R.string.dx_network_error_text);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Uses the same condition as onCreate so the orientation fixed there is not overridden by
        // later calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && OrientationFixUtils.needsOrientationFix(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager2.getInstance().removeActivity(this);
    }
}
