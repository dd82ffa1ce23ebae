/*
 * Applies the results of the style request: 101 ends loading and shows the error alert, 102
 * redraws the style list from the activity's styles.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;

final class MusicTypeHandler extends Handler {
    final MusicTypeAct activity;

    MusicTypeHandler(MusicTypeAct musicTypeAct) {
        this.activity = musicTypeAct;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 101: {
                activity.hideLoading();
                String[] strArr = (String[]) message.obj;
                activity.showOneButtonWindow(message.arg1, strArr[0], strArr[1]);
                break;
            }
            case 102: {
                // The styles list was filled before this message was sent, so one full redraw
                // shows every entry.
                activity.adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
