package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

/**
 * Connects the password screen to ApiSrv. serviceApi is set on connect and cleared on disconnect.
 */
final class InputPwdServiceConn
    implements ServiceConnection
{
    final InputPwdAct inputPwdAct;

    InputPwdServiceConn(InputPwdAct inputpwdactivity)
    {
        inputPwdAct = inputpwdactivity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be an HttpService.ServiceHolder, otherwise this cast throws
        // ClassCastException.
        inputPwdAct.serviceApi = ((HttpService.ServiceHolder)ibinder).getService();
        // Runs only after serviceApi is assigned, so initViews can use it.
        InputPwdAct.initViews(inputPwdAct);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // After a disconnect, serviceApi is null, so callers must check it before use.
        inputPwdAct.serviceApi = null;
    }
}
