package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

/**
 * Carries the request code through the call so LauncherHandler can resume the action that started
 * it.
 */
final class LauncherCallback
    implements JsonAsyncTask.Callback
{
    final LauncherAct launcherAct;
    private final int requestCode;

    LauncherCallback(LauncherAct launcheractivity, int i)
    {
        super();
        launcherAct = launcheractivity;
        requestCode = i;
    }

    @Override
    public final void onComplete()
    {
    }

    @Override
    public final void onError(int i, String s, String s1, String s2, String s3)
    {
        // All four strings are kept because LauncherHandler reads index 3 for extra data.
        launcherAct.handler.obtainMessage(101, i, i, new String[] {
            s, s1, s2, s3
        }).sendToTarget();
    }

    @Override
    public final void onSuccess(Object obj)
    {
        String s = (String)obj;
        // The request code is placed in arg1 and arg2. The raw response is attached, but the
        // handler reads only arg1.
        launcherAct.handler.obtainMessage(102, requestCode, requestCode, s).sendToTarget();
    }
}
