/*
 * Reconnects the IM service when connectivity returns. It does so only if an access token is
 * stored and there is either no client or a closed one.
 */
package com.brivofen.bz.loreley.service.impl;

import com.brivofen.loreley.im.ImState;
import com.brivofen.loreley.utils.PreferenceUtils;

/**
 * 网络连接广播接收器
 */
final class NetworkStateReceiver extends NetStatusReceiver {
    final ImSrv service;
    NetworkStateReceiver(ImSrv service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(boolean isConn, int type) {
        super.onStatusChanged(isConn, type);
        if (isConn && PreferenceUtils.getString2(service, "spNameUser", "access_token", null) != null) {
            // A client in any other state is left alone, so no second connect starts over an open
            // or opening connection.
            if (service.imClient == null || service.imClient.getState() == ImState.CLOSED) {
                service.connect();
            }
        }
    }
}
