/*
 * Applies login results on the handler's thread. Message 101 shows a one-button window with the
 * code and the first two strings. Message 102 hides loading, then starts ConsummateInfoAct or
 * MainAct depending on the response, and closes the login screen with a leftward fade either way.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brivofen.bz.loreley.base.NoTitleFragAct;

final class LoginHandler extends Handler
{
    final LoginPhoneOrEmailAct loginPhoneOrEmailAct;

    LoginHandler(LoginPhoneOrEmailAct loginphoneoremailact)
    {
        loginPhoneOrEmailAct = loginphoneoremailact;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 101:
            {
                // obj must be a String[] with at least two entries.
                String errorInfos[] = (String[])message.obj;
                loginPhoneOrEmailAct.showOneButtonWindow(message.arg1, errorInfos[0], errorInfos[1]);
                break;
            }

        case 102:
            {
                loginPhoneOrEmailAct.hideLoading();
                // "1" means the profile still has to be completed
                if (((String)message.obj).equals("1"))
                {
                    Intent intent = new Intent(loginPhoneOrEmailAct.getBaseContext(), ConsummateInfoAct.class);
                    loginPhoneOrEmailAct.startActivity(intent);
                    loginPhoneOrEmailAct.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, true);
                    break;
                }
                // Any obj other than exactly "1", for example "0" or "", leads to MainAct. A null
                // obj throws NullPointerException in the equals call above.
                Intent intent = new Intent(loginPhoneOrEmailAct.getBaseContext(), MainAct.class);
                loginPhoneOrEmailAct.startActivity(intent);
                loginPhoneOrEmailAct.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, true);
                break;
            }

        default:
            break;
        }
    }
}
