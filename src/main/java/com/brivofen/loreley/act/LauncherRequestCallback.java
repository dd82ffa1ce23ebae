package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

/**
 * Reports the invite request to LauncherHandler as 201 on error and 202 on success.
 */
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
    public final void onError(int errorType, String errorMsg, String toastMsg, String alertMsg, String exceptionMsg)
    {
        // Keeps all four strings, matching the error layout used by LauncherCallback.
        launcherAct.handler.obtainMessage(201, errorType, errorType, new String[] {
            errorMsg, toastMsg, alertMsg, exceptionMsg
        }).sendToTarget();
    }

    @Override
    public final void onSuccess(Object data)
    {
        launcherAct.handler.obtainMessage(202).sendToTarget();
    }
}
