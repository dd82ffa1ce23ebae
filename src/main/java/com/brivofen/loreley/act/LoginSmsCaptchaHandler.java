/*
 * Turns messages from the login callbacks and the countdown thread into UI changes on
 * LoginSmsCaptchaAct. 102 finishes login and opens the next screen, 101 and 201 show an error
 * window, and 202 starts the resend countdown. The timer's 1 shows the seconds left and its 2
 * restores the send-captcha button. The countdown thread is handed activity.handler, so its 1 and
 * 2 messages come back through whatever handler that field holds.
 */
package com.brivofen.loreley.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.request.CountdownTimer;

final class LoginSmsCaptchaHandler extends Handler {

    final LoginSmsCaptchaAct activity;

    LoginSmsCaptchaHandler(final LoginSmsCaptchaAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 102: {
                activity.setResult(Activity.RESULT_OK);
                activity.hideLoading();
                // A profile_init_flag of exactly "1" opens ConsummateInfoAct and any other value
                // opens MainAct. Both paths set RESULT_OK first and finish with the same leftward
                // fade.
                if(((String) msg.obj).equals("1")){
                    Intent intent = new Intent(activity.getBaseContext(), ConsummateInfoAct.class);
                    activity.startActivity(intent);
                    activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, true);
                }else {
                    Intent intent = new Intent(activity.getBaseContext(), MainAct.class);
                    activity.startActivity(intent);
                    activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, true);
                }
                break;
            }

            // Messages 101 and 201 carry {errorCode, subErrorCode, networkError}. Only arg1 and
            // the first two entries reach showOneButtonWindow.
            case 101: {
                final String[] data1 = (String[]) msg.obj;
                activity.showOneButtonWindow(msg.arg1, data1[0], data1[1]);
                break;
            }

            case 202: {
                activity.hideLoading();
                // The send button is disabled before the thread starts and is enabled again only
                // by message 2. This keeps a second countdown from being started while one runs.
                activity.sendCaptchaView.setEnabled(false);
                Thread t = new Thread(new CountdownTimer(activity.handler));
                t.start();
                break;
            }

            case 201: {
                final String[] data1 = (String[]) msg.obj;
                activity.showOneButtonWindow(msg.arg1, data1[0], data1[1]);
                break;
            }

            case 1: {
                int seconds = msg.arg1;
                // R.string.CaptchaTime is used as a format string with arg1, the seconds left, as
                // its only argument.
                activity.sendCaptchaView.setText(String.format(activity.getResources().getString(R.string.CaptchaTime), seconds));
                break;
            }

            case 2:
                activity.sendCaptchaView.setText(activity.getResources().getString(R.string.sendCaptcha));
                activity.sendCaptchaView.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
