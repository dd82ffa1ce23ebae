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
    public final void onError(int errorType, String errorMsg, String toastMsg, String alertMsg, String exceptionMsg)
    {
        // The error code goes in both arg1 and arg2. Only the first three strings are forwarded;
        // exceptionMsg is dropped.
        imgDetailAct.handler.obtainMessage(301, errorType, errorType, new String[] {
            errorMsg, toastMsg, alertMsg
        }).sendToTarget();
    }

    @Override
    public final void onSuccess(Object data)
    {
        imgDetailAct.handler.obtainMessage(302).sendToTarget();
    }
}
