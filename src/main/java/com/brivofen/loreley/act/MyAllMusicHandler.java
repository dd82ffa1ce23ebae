/*
 * Updates the user's music list screen: 102 shows an error alert, and 103 ends loading, redraws
 * the list when the last page brought items and toggles the empty view.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MyAllMusicHandler extends Handler {
    final MyAllMusicAct activity;

    MyAllMusicHandler(MyAllMusicAct myAllMusicAct) {
        this.activity = myAllMusicAct;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 102: {
                String[] strArr = (String[]) message.obj;
                activity.showOneButtonWindow(message.arg1, strArr[0], strArr[1]);
                break;
            }
            case 103: {
                activity.hideLoading();
                // arg1 is the number of items in the reply, so a page with no items skips the
                // redraw.
                if (message.arg1 > 0) {
                    activity.musicAdapter.notifyDataSetChanged();
                }
                // The empty view depends on the whole list, not on the last page: a page with no
                // items after earlier ones keeps it hidden.
                if (activity.musicList.size() == 0) {
                    activity.emptyView.setVisibility(View.VISIBLE);
                    break;
                } else {
                    activity.emptyView.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }
}
