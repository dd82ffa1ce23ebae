/*
 * Applies the outcome of a nickname change: code 101 shows the error alert, and code 102 reports
 * success to the caller, stores the new nickname and closes the screen.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.bz.loreley.base.NoTitleFragAct;

final class ModifyNicknameHandler extends Handler {
    final ModifyNicknameAct activity;

    ModifyNicknameHandler(ModifyNicknameAct modifyNicknameAct) {
        this.activity = modifyNicknameAct;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 101: {
                String[] strArr = (String[]) message.obj;
                // obj holds info, alert text and hud text; only the first two are shown, with arg1
                // as the code.
                activity.showOneButtonWindow(message.arg1, strArr[0], strArr[1]);
                break;
            }
            case 102: {
                // The result code is set before finishing so the calling activity receives it; the
                // stored nickname is read back from the edit field, trimmed, rather than taken
                // from the message.
                activity.setResult(528003);
                ((LoreleyApp) activity.getApplication()).setUserValue("nickname", activity.nicknameEdit.getText().toString().trim());
                activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2RIGHT, true);
                break;
            }
        }
    }

}
