/*
 * Parses a page of the user's music into MyMusicData items on the activity's list and reports to
 * its handler with 103, or with 102 on a server or parse error.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.data.MyMusicData;

import org.json.JSONArray;
import org.json.JSONException;

final class MyAllMusicLoadCallback implements JsonAsyncTask.Callback {
    /**
     * Fixed per request: false replaces the list, true adds after the items already loaded.
     */
    private final boolean append;
    final MyAllMusicAct activity;

    MyAllMusicLoadCallback(MyAllMusicAct myAllMusicAct, boolean append) {
        this.activity = myAllMusicAct;
        this.append = append;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(int error, String info, String alertMsg, String hudMsg, String data) {
        activity.handler.obtainMessage(102, error, error, new String[]{info, alertMsg, hudMsg}).sendToTarget();
    }

    @Override
    public final void onSuccess(Object result) {
        String s = (String) result;
        try {
            JSONArray jSONArray = new JSONArray(s);
            if (!append) {
                // Cleared only once the reply parsed as an array, so a reply that is not an array
                // leaves the previous list untouched.
                activity.musicList.clear();
            }
            for (int i = 0; i < jSONArray.length(); i++) {
                MyMusicData musicData = new MyMusicData(jSONArray.getJSONObject(i));
                activity.musicList.add(musicData);
            }
            // arg1 carries the page size, which the handler uses to decide whether to redraw; obj
            // carries the raw reply.
            activity.handler.obtainMessage(103, jSONArray.length(), 0, s).sendToTarget();
        } catch (JSONException e3) {
            // Report a data parse error with the generic error text
            activity.handler.obtainMessage(102, -528647499, -528647499, new String[]{null, null, JsonAsyncTask.getDataErrorText()}).sendToTarget();
        }
    }
}
