/*
 * Chains two bindings. Once the HTTP service connects, its API is stored. Only then is
 * MediaPlayerSrv bound through the screen's serviceConnection, so the player connection always
 * follows the HTTP one.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;
import com.brivofen.bz.loreley.service.impl.MediaPlayerSrv;

final class ListenRecordAudioServiceConn
    implements ServiceConnection
{
    final ListenRecordAct listenRecordAct;

    ListenRecordAudioServiceConn(ListenRecordAct listenrecordactivity)
    {
        listenRecordAct = listenrecordactivity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        listenRecordAct.serviceApi = ((HttpService.ServiceHolder)ibinder).getService();
        // Flag 1 is Context.BIND_AUTO_CREATE, so the player service is created if it is not
        // running yet.
        listenRecordAct.bindService(new Intent(listenRecordAct, MediaPlayerSrv.class), listenRecordAct.serviceConnection, 1);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the HTTP reference is cleared; the player binding made above is left in place.
        listenRecordAct.serviceApi = null;
    }
}
