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
        super();
        launcherAct = launcheractivity;
    }

    @Override
    public final void onComplete()
    {
    }

    @Override
    public final void onError(int i, String s, String s1, String s2, String s3)
    {
        // Keeps all four strings, matching the error layout used by LauncherCallback.
        launcherAct.handler.obtainMessage(201, i, i, new String[] {
            s, s1, s2, s3
        }).sendToTarget();
    }

    @Override
    public final void onSuccess(Object obj)
    {
        launcherAct.handler.obtainMessage(202).sendToTarget();
    }
}
