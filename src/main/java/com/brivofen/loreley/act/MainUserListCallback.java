/*
 * Merges a user-info JSON array into MainAct.users, saves the list through ImDbHelper, then posts
 * 202. Parse and request errors post 201 instead. onComplete then removes the requested ids, given
 * as a comma-separated string, from knownUserIds and posts 203.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.im.extra.OtherUserInfo;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

final class MainUserListCallback implements JsonAsyncTask.Callback {

    final MainAct activity;
    private final String ids;

    MainUserListCallback(MainAct activity, String id) {
        this.activity = activity;
        this.ids = id;
    }

    @Override
    public void onSuccess(Object data) {
        try {
            JSONArray json = new JSONArray((String) data);
            if (json.length() > 0) {
                for (int i = 0; i < json.length(); i++) {
                    final OtherUserInfo one = new OtherUserInfo(json.getJSONObject(i), 1);
                    int p = 0;
                    // Linear search by uid. A match is replaced in place and breaks with p below
                    // size; no match leaves p equal to size, which appends. Example: users [a, b]
                    // and response [b', c] give [a, b', c].
                    while (p < activity.users.size()) {
                        if (activity.users.get(p).getUid().equals(one.getUid())) {
                            activity.users.set(p, one);
                            break;
                        }
                        p++;
                    }
                    if (p == activity.users.size()) {
                        activity.users.add(one);
                    }
                }
                // update db
                ImDbHelper imHelper = ImDbHelper.getInstance(activity.getApplicationContext());
                // The whole list is saved, not just the new entries, and only for a non-empty
                // response; an empty array still posts 202.
                imHelper.saveOtherUsers(activity.users);
            }
            activity.handler.obtainMessage(202).sendToTarget();

        } catch (JSONException e) {
            activity.handler.obtainMessage(201, -528647499, -528647499, new String[]{null, null, JsonAsyncTask.getDataErrorText()}).sendToTarget();

        }
    }

    @Override
    public void onComplete() {
        String[] usersS = ids.split(",");

        int i = 0;
        while (i < activity.knownUserIds.size()) {
            // i advances only when nothing was removed, so no element is skipped after a removal.
            // Example: ids "4,5" and knownUserIds ["4", "5", "6"] leave ["6"].
            if (Arrays.asList(usersS).contains(activity.knownUserIds.get(i))) {
                activity.knownUserIds.remove(i);
            } else {
                i++;
            }
        }

        activity.handler.obtainMessage(203).sendToTarget();
    }

    @Override
    public void onError(final int mode, final String code, final String subCode, final String error, final String dataError) {
        activity.handler.obtainMessage(201, mode, mode, new String[]{code, subCode, error}).sendToTarget();
    }

}
