/*
 * Turns the password-change request's results into screen actions on the handler's thread. Message
 * 101 carries an error: the code is in arg1 and the texts are in a string array. Message 102
 * signals success.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;

final class ChangePwdHandler extends Handler
{
    final ChangePwdAct changePwdAct;

    ChangePwdHandler(ChangePwdAct changepwdact)
    {
        changePwdAct = changepwdact;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
        case 101:
            {
                changePwdAct.hideLoading();
                // obj must be a String[] with at least two entries, because slots 0 and 1 go into
                // the one-button window together with the code from arg1.
                String errorInfos[] = (String[])message.obj;
                changePwdAct.showOneButtonWindow(message.arg1, errorInfos[0], errorInfos[1]);
                break;
            }

        case 102:
            changePwdAct.hideLoading();
            // The success toast is shown before the screen closes with a rightward fade.
            changePwdAct.showToast(changePwdAct.getResources().getString(R.string.modifySuccess));
            changePwdAct.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2RIGHT, true);
            break;

        default:
            break;
        }
    }
}
