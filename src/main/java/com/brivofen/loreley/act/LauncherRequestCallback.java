/*
 * Relays a second launcher request's outcome. An error becomes message 201, with the code in both
 * args and four strings including data. Success becomes a bare message 202, and the response is
 * ignored.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

final class LauncherRequestCallback
    implements JsonAsyncTask.Callback
{
    final LauncherAct launcherAct;

    LauncherRequestCallback(LauncherAct launcheractivity)
    {
        launcherAct = launcheractivity;
    }

    @Override
    public final void onComplete()
    {
    }

    @Override
    public final void onError(int error, String info, String alertMsg, String hudMsg, String data)
    {
        launcherAct.handler.obtainMessage(201, error, error, new String[] {
            info, alertMsg, hudMsg, data
        }).sendToTarget();
    }

    @Override
    public final void onSuccess(Object data)
    {
        launcherAct.handler.obtainMessage(202).sendToTarget();
    }
}
