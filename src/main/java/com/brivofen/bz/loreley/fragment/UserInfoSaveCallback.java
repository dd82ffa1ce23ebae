/*
 * Handles the server reply for one user's info. The first object of the JSON array updates the
 * given OtherUserInfo, which is then saved through ImDbHelper. The outcome goes to MsgFragment's
 * messageHandler: code 112 with the row position and raw reply on success, or code 111 with an
 * error-text array on failure.
 */
package com.brivofen.bz.loreley.fragment;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.im.extra.OtherUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoSaveCallback implements JsonAsyncTask.Callback {

    final MsgFragment owner;

    private final OtherUserInfo userInfo;

    /**
     * Row position in the fragment's list, sent back in both args of the success message.
     */
    private final int position;

    UserInfoSaveCallback(MsgFragment owner,
            final OtherUserInfo userInfo, final int position) {
        this.owner = owner;
        this.userInfo = userInfo;
        this.position = position;
    }

    @Override
    public void onSuccess(Object data) {
        final String userInfoRawStr = (String) data;
        try {
            final JSONArray usersForId = new JSONArray(userInfoRawStr);
            // An empty array makes getJSONObject(0) throw, which takes the parse-error path below.
            final JSONObject info = usersForId.getJSONObject(0);
            userInfo.updateFromJson(info);
            final ImDbHelper sDbHelper = ImDbHelper.getInstance(
                    owner.getActivity().getApplicationContext());
            final long cnt = sDbHelper.saveOtherUserInfo(userInfo);
            // A result of -1 from saveOtherUserInfo counts as a database failure, and the database
            // error text is sent in index 2.
            if (cnt != -1L) {
                // Saved; pass the raw response on
                owner.messageHandler.obtainMessage(
                        112, position, position,
                        userInfoRawStr).sendToTarget();
            } else {
                final String[] errorTexts = new String[3];
                errorTexts[2] = owner.getResources().getString(
                        R.string.dbOperateError);
                owner.messageHandler.obtainMessage(111,
                        -528647499, -528647499,
                        errorTexts).sendToTarget();
            }
        } catch (JSONException e) {
            final String[] errorTexts = new String[3];
            errorTexts[2] = JsonAsyncTask.getDataErrorText();
            owner.messageHandler.obtainMessage(111,
                    -528647499, -528647499,
                    errorTexts)
                            .sendToTarget();
        }
    }

    @Override
    public void onError(int code, String msg, String title, String hudMsg,
            String data) {
        // Server errors send the code in both args, with the texts in the order message, title,
        // detail.
        owner.messageHandler.obtainMessage(111, code, code,
                new String[] {msg, title, hudMsg}).sendToTarget();
    }

    @Override
    public void onComplete() {
        return;
    }
}
