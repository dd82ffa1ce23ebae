/*
 * A handler for the folder selection screen that reads the message code and takes no action for
 * any message.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;

final class LocalImageDirHandler extends Handler
{
    final LocalImageDirSelectAct localImageDirSelectAct;

    LocalImageDirHandler(LocalImageDirSelectAct localimagedirselectactivity)
    {
        localImageDirSelectAct = localimagedirselectactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        int what = message.what;
    }
}
