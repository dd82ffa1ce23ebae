/*
 * Applies the tag request results: both codes end loading; 101 shows the error alert with arg1 and
 * the first two strings, and 102 redraws the whole tag list.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;

final class PhotoTagListHandler extends Handler {
    final PhotoTagListAct activity;

    PhotoTagListHandler(PhotoTagListAct photoTagListAct) {
        this.activity = photoTagListAct;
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
                activity.hideLoading();
                // Tag groups and their check states were added before this message was sent, so
                // one full redraw shows them all.
                activity.adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
