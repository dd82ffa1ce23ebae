/*
 * Applies the listen screen's request results on the handler's thread. Message 101 shows a
 * one-button window from the first two strings. Message 102 hides loading, sets result 528006 and
 * closes the screen with a rightward fade.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;

import com.brivofen.bz.loreley.base.NoTitleFragAct;

final class ListenRecordHandler extends Handler
{
    final ListenRecordAct listenRecordAct;

    ListenRecordHandler(ListenRecordAct listenrecordactivity)
    {
        listenRecordAct = listenrecordactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 101:
            {
                String errorInfos[] = (String[])message.obj;
                listenRecordAct.showOneButtonWindow(message.arg1, errorInfos[0], errorInfos[1]);
                break;
            }

        case 102:
            listenRecordAct.hideLoading();
            // The result is set before finishing so that the caller receives 528006 when this
            // screen closes.
            listenRecordAct.setResult(528006);
            listenRecordAct.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2RIGHT, true);
            break;

        default:
            break;
        }
    }
}
