/*
 * Relays one launcher request's outcome to the launcher screen's handler. An error becomes message
 * 101, with the code in both args and four strings including data. Success becomes message 102,
 * carrying the response and the requestCode given at construction in both args.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

final class LauncherCallback
    implements JsonAsyncTask.Callback
{
    final LauncherAct launcherAct;
    /**
     * Returned in arg1 on success; LauncherHandler treats -1 differently from every other value.
     */
    private final int requestCode;

    LauncherCallback(LauncherAct launcheractivity, int requestCode)
    {
        launcherAct = launcheractivity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onComplete()
    {
    }

    @Override
    public final void onError(int error, String info, String alertMsg, String hudMsg, String data)
    {
        launcherAct.handler.obtainMessage(101, error, error, new String[] {
            info, alertMsg, hudMsg, data
        }).sendToTarget();
    }

    @Override
    public final void onSuccess(Object data)
    {
        String response = (String)data;
        launcherAct.handler.obtainMessage(102, requestCode, requestCode, response).sendToTarget();
    }
}
