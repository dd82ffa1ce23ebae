package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

final class ModifyNicknameCallback implements JsonAsyncTask.Callback {
    final ModifyNicknameAct activity;

    ModifyNicknameCallback(ModifyNicknameAct modifyNicknameAct) {
        this.activity = modifyNicknameAct;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(int error, String info, String alertMsg, String hudMsg, String data) {
        // arg1 and arg2 both carry the error code; data is dropped, and the handler shows only info
        // and alertMsg.
        activity.handler.obtainMessage(101, error, error, new String[]{info, alertMsg, hudMsg}).sendToTarget();

    }

    @Override
    public final void onSuccess(Object result) {
        activity.handler.obtainMessage(102).sendToTarget();
    }
}
