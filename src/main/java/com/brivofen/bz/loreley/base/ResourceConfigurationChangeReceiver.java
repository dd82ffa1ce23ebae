/*
 * Broadcast receiver that accepts whatever broadcasts it is registered for and acts on none of
 * them.
 */
package com.brivofen.bz.loreley.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds an optional ConfigChangeListener. The interface declares no methods, so onReceive calls
 * nothing.
 */
public class ResourceConfigurationChangeReceiver extends BroadcastReceiver {
    private ConfigChangeListener listener;

    /**
     * Both context and intent are ignored, whatever action arrives.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public static interface ConfigChangeListener {
    }
}
