/*
 * Turns the music style list from the server into StringTriple entries on the style screen, then
 * sends 102 to the handler once every entry is added, or 101 with the server error.
 */
package com.brivofen.loreley.act;

import org.json.JSONArray;
import org.json.JSONException;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.data.SafeJsonObject;
import com.brivofen.loreley.data.StringTriple;

final class MusicTypeCallback implements JsonAsyncTask.Callback {
    final MusicTypeAct activity;

    MusicTypeCallback(MusicTypeAct musicTypeAct) {
        this.activity = musicTypeAct;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(int error, String info, String alertMsg, String hudMsg, String data) {
        activity.handler.obtainMessage(101, error, error, new String[]{info, alertMsg, hudMsg}).sendToTarget();
    }

    @Override
    public final void onSuccess(Object result) {
        String s = (String) result;
        try {
            JSONArray jSONArray = new JSONArray(s);
            StringTriple triple;
            for (int i = 0; i < jSONArray.length(); i++) {
                triple = new StringTriple();
                // Each element is serialised again and parsed as a SafeJsonObject before its
                // fields are read.
                String jSONObject = jSONArray.getJSONObject(i).toString();
                try {
                    SafeJsonObject safeJsonObject = new SafeJsonObject(jSONObject);
                    // first is the style name, second the style code used for selection, third the
                    // icon URL.
                    triple.setFirst(safeJsonObject.getString("music_style_name"));
                    triple.setSecond(safeJsonObject.getString("music_style_code"));
                    triple.setThird(safeJsonObject.getString("icon_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.styles.add(triple);
            }
            activity.handler.obtainMessage(102).sendToTarget();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
}
