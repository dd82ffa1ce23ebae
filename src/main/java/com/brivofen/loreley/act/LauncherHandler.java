/*
 * Handles the launcher screen's request results on the handler's thread. Messages 101 and 102 come
 * from LauncherCallback, and 201 and 202 from LauncherRequestCallback. Error code 10021 on either
 * error path opens the invite window. Message 202 hides that window and calls
 * reportDeviceInfo(-1). The branches share the screen's inviteInfo and invite window.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class LauncherHandler extends Handler
{
    final LauncherAct launcherAct;

    LauncherHandler(LauncherAct launcheractivity)
    {
        launcherAct = launcheractivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 101:
            {
                String errorInfos[] = (String[])message.obj;
                launcherAct.showOneButtonWindow(message.arg1, errorInfos[0], errorInfos[1]);
                if (message.arg1 == 10021)
                {
                    // Slot 3 is the data string that LauncherCallback forwards. It is parsed for
                    // the two group fields only when it is non-empty, so an empty or null data
                    // string skips the invite window.
                    String inviteJson = errorInfos[3];
                    if (!TextUtils.isEmpty(inviteJson))
                    {
                        try
                        {
                            // The fields go into the shared inviteInfo before showInviteWindow is
                            // called. optString returns an empty string for a missing key instead
                            // of throwing.
                            LauncherAct.InviteInfo inviteInfo = launcherAct.inviteInfo;
                            JSONObject json = new JSONObject(inviteJson);
                            inviteInfo.inviteCode = json.optString("qqGroup");
                            inviteInfo.oneKeyJoinCode = json.optString("qqGroupKey");
                            launcherAct.showInviteWindow(launcherAct.getResources().getString(R.string.invitecode), launcherAct.getResources().getString(R.string.sure), launcherAct.getResources().getString(R.string.oneKeyJsonGroup), launcherAct);
                        }
                        catch (JSONException e)
                        {
                            // Reached only when the data is not valid JSON; the one-button window
                            // above has already been shown.
                            launcherAct.showToast(JsonAsyncTask.getDataErrorText());
                        }
                    }
                }
                break;
            }

        case 102:
            launcherAct.hideLoading();
            // The stored flag gates the rest. If putBoolean2 returns false, only a file-operation
            // error toast is shown.
            if (PreferenceUtils.putBoolean2(launcherAct, "spNameAppSettings", "registDeviceId", true))
            {
                // Any requestCode except -1 resumes that action; for example, arg1 5 calls
                // onLoginOrRegisterClick(5). -1 only shows the invitecodesuccess toast.
                if (message.arg1 != -1)
                {
                    launcherAct.onLoginOrRegisterClick(message.arg1);
                    break;
                }
                launcherAct.showToast(launcherAct.getResources().getString(R.string.invitecodesuccess));
                break;
            }
            launcherAct.showToast(launcherAct.getResources().getString(R.string.fileOperateError));
            break;

        // Error from LauncherRequestCallback. For code 10021 the invite window is shown again, but
        // unlike message 101, data is not parsed and inviteInfo is left as it is.
        case 201:
            {
                String errorInfos[] = (String[])message.obj;
                launcherAct.showOneButtonWindow(message.arg1, errorInfos[0], errorInfos[1]);
                if (message.arg1 == 10021)
                {
                    for (int i = 0; i < errorInfos.length; i++)
                    {
                        if (!TextUtils.isEmpty(errorInfos[1]))
                        {
                            launcherAct.showToast(errorInfos[1]);
                        }
                    }

                    launcherAct.showInviteWindow(launcherAct.getResources().getString(R.string.invitecode), launcherAct.getResources().getString(R.string.sure), launcherAct.getResources().getString(R.string.oneKeyJsonGroup), launcherAct);
                }
                break;
            }

        case 202:
            launcherAct.hideLoading();
            launcherAct.hideInviteWindow();
            launcherAct.reportDeviceInfo(-1);
            break;

        default:
            break;
        }
    }
}
