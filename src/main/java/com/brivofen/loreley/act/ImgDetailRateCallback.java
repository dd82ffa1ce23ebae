package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

/**
 * Relays the JSON task result to the activity's handler as message 301 on error and 302 on
 * success.
 */
final class ImgDetailRateCallback implements JsonAsyncTask.Callback
{
    final ImgDetailAct imgDetailAct;

    ImgDetailRateCallback(ImgDetailAct imgDetailAct)
    {
        this.imgDetailAct = imgDetailAct;
    }

    @Override
    public final void onComplete()
    {
    }

    @Override
    public final void onError(int error, String info, String alertMsg, String hudMsg, String data)
    {
        // The error code goes in both arg1 and arg2. Only the first three strings are forwarded;
        // data is dropped.
        imgDetailAct.handler.obtainMessage(301, error, error, new String[] {
            info, alertMsg, hudMsg
        }).sendToTarget();
    }

    @Override
    public final void onSuccess(Object data)
    {
        imgDetailAct.handler.obtainMessage(302).sendToTarget();
    }
}
