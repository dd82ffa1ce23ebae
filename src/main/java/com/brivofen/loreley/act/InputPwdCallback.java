/*
 * Receives the outcome of a password-screen request and forwards it to the screen's handler as a
 * message. An error becomes message 101, with the code in both arg1 and arg2 and the three texts
 * in an array. On success, the response JSON's access_token and uid are stored in the spNameUser
 * preferences, and message 103 then carries the raw response.
 */
package com.brivofen.loreley.act;

import android.os.Handler;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class InputPwdCallback
    implements JsonAsyncTask.Callback
{
    final InputPwdAct inputPwdAct;

    InputPwdCallback(InputPwdAct inputpwdactivity)
    {
        inputPwdAct = inputpwdactivity;
    }

    @Override
    public final void onComplete()
    {
    }

    @Override
    public final void onError(int error, String info, String alertMsg, String hudMsg, String data)
    {
        inputPwdAct.handler.obtainMessage(101, error, error, new String[] {
            info, alertMsg, hudMsg
        }).sendToTarget();
    }

    @Override
    public final void onSuccess(Object data)
    {
        // data must be a String; any other type throws ClassCastException, which the JSONException
        // catch below does not handle.
        String response = (String)data;
        try
        {
            JSONObject json = new JSONObject(response);
            // getString throws when a key is missing, so such a response goes to the error path.
            // If access_token is present but uid is missing, the token has already been stored by
            // then.
            PreferenceUtils.putString2(inputPwdAct.getBaseContext(), "spNameUser", "access_token", json.getString("access_token"));
            PreferenceUtils.putString2(inputPwdAct.getBaseContext(), "spNameUser", "my_uid", json.getString("uid"));
            inputPwdAct.handler.obtainMessage(103, response).sendToTarget();
        }
        catch (JSONException e)
        {
            Handler handler = inputPwdAct.handler;
            // Only slot 0 is filled, with the data-error text; slots 1 and 2 stay null.
            String errorInfos[] = new String[3];
            errorInfos[0] = JsonAsyncTask.getDataErrorText();
            handler.obtainMessage(101, -528647499, -528647499, errorInfos).sendToTarget();
        }
    }
}
