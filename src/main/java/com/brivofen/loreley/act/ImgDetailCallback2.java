package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

/**
 * Relays the JSON task result to the activity's handler as message 301 on error and 302 on
 * success.
 */
final class ImgDetailCallback2 implements JsonAsyncTask.Callback
{
    final ImgDetailAct imgDetailAct;

    ImgDetailCallback2(ImgDetailAct imagedetailactivity)
    {
        super();
        imgDetailAct = imagedetailactivity;
    }

    @Override
    public final void onComplete()
    {
    }

    @Override
    public final void onError(int i, String s, String s1, String s2, String s3)
    {
        // The error code goes in both arg1 and arg2. Only the first three strings are forwarded;
        // s3 is dropped.
        imgDetailAct.handler.obtainMessage(301, i, i, new String[] {
            s, s1, s2
        }).sendToTarget();
    }

    @Override
    public final void onSuccess(Object obj)
    {
        imgDetailAct.handler.obtainMessage(302).sendToTarget();
    }
}
