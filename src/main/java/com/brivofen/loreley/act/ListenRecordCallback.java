package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.utils.AppUtils;

/**
 * Posts the record request reply to ListenRecordHandler: 102 with the raw response on success, and
 * 101 on error.
 */
final class ListenRecordCallback
    implements JsonAsyncTask.Callback
{
    final ListenRecordAct listenRecordAct;

    ListenRecordCallback(ListenRecordAct listenrecordactivity)
    {
        super();
        listenRecordAct = listenrecordactivity;
    }

    @Override
    public final void onComplete()
    {
    }

    @Override
    public final void onError(int i, String s, String s1, String s2, String s3)
    {
        // Unlike the other callbacks, no error code is put in arg1, and only three strings are
        // passed.
        listenRecordAct.handler.obtainMessage(101, new String[] {
            s, s1, s2
        }).sendToTarget();
    }

    @Override
    public final void onSuccess(Object obj)
    {
        String s = (String)obj;
        String tag = listenRecordAct.playerTag;
        String log = "ret------------>" + s;
        AppUtils.log();
        listenRecordAct.handler.obtainMessage(102, s).sendToTarget();
    }
}
