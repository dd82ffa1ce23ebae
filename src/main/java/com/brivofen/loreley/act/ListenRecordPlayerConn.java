/*
 * Completes the listen screen's setup once MediaPlayerSrv connects. In this order, it stores the
 * service, registers the screen as a listener, registers a player receiver, builds the views, and
 * finally shows the cover and starts playback.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.service.impl.MediaPlayerSrv;

final class ListenRecordPlayerConn
    implements ServiceConnection
{
    final ListenRecordAct listenRecordAct;

    ListenRecordPlayerConn(ListenRecordAct listenrecordactivity)
    {
        listenRecordAct = listenrecordactivity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        listenRecordAct.mediaPlayerSrv = ((MediaPlayerSrv.LocalBinder)ibinder).getService();
        // The listener is registered before initViews runs.
        listenRecordAct.mediaPlayerSrv.addListener(listenRecordAct);
        listenRecordAct.registerPlayerReceiver();
        listenRecordAct.initViews();
        // Runs last, so the views and the service reference already exist when playback starts.
        listenRecordAct.showCoverAndPlay();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the reference is cleared; the listener and receiver registered on connect are not
        // removed here.
        listenRecordAct.mediaPlayerSrv = null;
    }
}
