/*
 * Relays a listen-screen request's outcome to its handler. An error becomes message 101 with a
 * three-string array. Success becomes message 102, carrying the response after a log call.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.utils.AppUtils;

final class ListenRecordCallback
    implements JsonAsyncTask.Callback
{
    final ListenRecordAct listenRecordAct;

    ListenRecordCallback(ListenRecordAct listenrecordactivity)
    {
        listenRecordAct = listenrecordactivity;
    }

    @Override
    public final void onComplete()
    {
    }

    @Override
    public final void onError(int error, String info, String alertMsg, String hudMsg, String data)
    {
        // This obtainMessage overload takes no int arguments, so arg1 and arg2 stay 0 and the
        // error code is not passed on.
        listenRecordAct.handler.obtainMessage(101, new String[] {
            info, alertMsg, hudMsg
        }).sendToTarget();
    }

    @Override
    public final void onSuccess(Object data)
    {
        String response = (String)data;
        AppUtils.log();
        listenRecordAct.handler.obtainMessage(102, response).sendToTarget();
    }
}
