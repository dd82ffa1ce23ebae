/*
 * Handles the result of the periodic activity-count request. The JSON payload is turned into an
 * ActivitiesCountData, and when its count is anything other than "0" the data is broadcast to
 * receivers inside the app's own package. Errors and completion are ignored, so a failed poll just
 * waits for the next cycle of ActivityPollThread.
 */
package com.brivofen.bz.loreley.service.impl;

import android.content.Intent;
import android.os.Bundle;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.data.ActivitiesCountData;
import com.brivofen.loreley.utils.AppUtils;

import org.json.JSONObject;

/**
 * 管理消息红点轮询的结果回调
 */
final class ActivityPollCallback implements JsonAsyncTask.Callback {
    /**
     * Owning poll thread, used only to reach its service for the package name and for sending the
     * broadcast.
     */
    final ActivityPollThread thread;
    ActivityPollCallback(ActivityPollThread thread) {
        this.thread = thread;
    }
    @Override
    public void onError(int error, String info, String alertMsg, String hudMsg, String data) {

    }

    @Override
    public void onSuccess(Object payload) {
        String latestLog = "getLatest-->" + ((String) payload);
        AppUtils.log();
        try {
            JSONObject jo = new JSONObject((String) payload);
            ActivitiesCountData data = new ActivitiesCountData(jo);
            // A null count also differs from "0", so it is broadcast too.
            if (!"0".equals(data.getCount())) {//有新活动

                Intent exinentUp = new Intent("com.brivofen.bz.loreley.isrv.iml.HttpReceiver.ACTION");
                Bundle exbundleUp = new Bundle();
                exbundleUp.putInt(HttpReceiver.STATE_KEY, HttpReceiver.STATE_COUNT);
                exbundleUp.putParcelable(HttpReceiver.DATA_KEY, data);
                exinentUp.putExtras(exbundleUp);
                // Setting the package limits delivery of this broadcast to receivers in the app
                // itself.
                exinentUp.setPackage(thread.service.getPackageName());
                thread.service.sendBroadcast(exinentUp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }
}
