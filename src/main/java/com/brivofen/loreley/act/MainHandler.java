/*
 * Handles messages for the main activity: code 201 shows a one-button alert, and code 202 ends the
 * loading state and refreshes the message list.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {
    final MainAct activity;

    MainHandler(MainAct mainAct) {
        this.activity = mainAct;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 201:
                // obj must be a String array with at least two entries; arg1 carries the code
                // passed to the alert.
                String[] strArr = (String[]) message.obj;
                activity.showOneButtonWindow(message.arg1, strArr[0], strArr[1]);
                break;
            case 202:
                activity.hideLoading();
                // The message fragment may not exist yet, so the refresh is skipped when it is
                // null.
                if (activity.msgFragment != null) {
                    activity.msgFragment.refreshList();
                    break;
                }
                break;
        }
    }
}
