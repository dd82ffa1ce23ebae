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
    public final void onError(int i, String p1, String p2, String p3, String p4) {
        // arg1 and arg2 both carry the error code; p4 is dropped, and the handler shows only p1
        // and p2.
        activity.handler.obtainMessage(101, i, i, new String[]{p1, p2, p3}).sendToTarget();

    }

    @Override
    public final void onSuccess(Object result) {
        activity.handler.obtainMessage(102).sendToTarget();
    }
}
