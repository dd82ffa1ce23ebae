/*
 * Applies InputPwdCallback's results on the handler's thread. Message 101 toasts the second string
 * of the error array. Message 103 starts ConsummateInfoAct and closes this screen with a leftward
 * fade.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brivofen.bz.loreley.base.NoTitleFragAct;

final class InputPwdHandler extends Handler
{
    final InputPwdAct inputPwdAct;

    InputPwdHandler(InputPwdAct inputpwdactivity)
    {
        inputPwdAct = inputpwdactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
        case 101:
            inputPwdAct.showToast(((String[])message.obj)[1]);
            break;

        case 103:
            {
                inputPwdAct.hideLoading();
                Intent intent = new Intent(inputPwdAct, ConsummateInfoAct.class);
                inputPwdAct.startActivity(intent);
                // -1 is Activity.RESULT_OK. It is set before finishing so that the result reaches
                // the screen that started this one.
                inputPwdAct.setResult(-1);
                inputPwdAct.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, true);
                break;
            }

        default:
            break;
        }
    }
}
