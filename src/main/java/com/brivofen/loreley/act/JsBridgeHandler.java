/*
 * Routes message 100000 to the bridge screen's handleBridgeMessage on the handler's thread; the
 * switch ignores every other code.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;

final class JsBridgeHandler extends Handler
{
    final JsBridgeAct jsBridgeAct;

    JsBridgeHandler(JsBridgeAct jsbridgeactivity)
    {
        jsBridgeAct = jsbridgeactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 100000:
            jsBridgeAct.handleBridgeMessage();
            break;

        default:
            break;
        }
    }
}
