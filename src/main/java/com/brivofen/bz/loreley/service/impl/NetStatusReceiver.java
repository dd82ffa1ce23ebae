/*
 * Broadcast receiver that turns connectivity broadcasts into one onStatusChanged call, giving
 * whether the active network is connected and its type. onStatusChanged does nothing here;
 * subclasses override it.
 */
package com.brivofen.bz.loreley.service.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态广播接收器(android.net.conn.CONNECTIVITY_CHANGE)
 */
class NetStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated like having no active network, giving false
            // and -1.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            onStatusChanged(info != null && info.isConnected(), info == null ? -1 : info.getType());
        }
    }

    /**
     * @param isConnected 是否有可用网络
     * @param networkType ConnectivityManager.TYPE_*, 无网络时为-1
     */
    public void onStatusChanged(boolean isConnected, int networkType) {
    }
}
