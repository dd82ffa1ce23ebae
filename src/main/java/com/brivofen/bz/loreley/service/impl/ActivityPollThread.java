/*
 * Background loop that asks the server for new activity counts every twenty minutes while the IM
 * service stays connected. Each response goes to an ActivityPollCallback. A request is sent only
 * once a user profile is stored in preferences, and when the loop ends the thread disconnects the
 * service.
 */
package com.brivofen.bz.loreley.service.impl;

import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.bz.loreley.request.ApiRequestTask;

/**
 * 管理消息红点轮询线程
 */
final class ActivityPollThread extends Thread {
    final ImSrv service;
    ActivityPollThread(ImSrv service) {
        this.service = service;
    }

    @Override
    public void run() {
        // connected is read once per cycle, after the sleep, so a change takes effect at the next
        // check.
        while (service.connected){
            if( PreferenceUtils.getString2(service.getApplicationContext()
                    ,"spNameUser","profile",null) != null ){
                ApiRequestTask getlatestTask = new ApiRequestTask(ApiRequestTask.RequestType.latest);
                getlatestTask.setCallback(new ActivityPollCallback(this));
                // Parameters in order are the last activity max id (default "0"), the user id, the
                // access token and the device id.
                getlatestTask.execute(
                        PreferenceUtils.getString2(service,"spNameUser","lastestActivityMaxId","0")
                        ,AppUtils.getUserId(service.getApplicationContext())
                        ,AppUtils.getAccessToken(service.getApplicationContext())
                        ,AppUtils.getDeviceId(service.getApplicationContext()));
            }
            try {
                // 1000 * 60 * 20 = 1,200,000 ms, which is twenty minutes.
                sleep( 1000 * 60 * 20);
            } catch (InterruptedException e) {
                // An interrupt only cuts the wait short; the loop goes on while connected stays
                // true.
                e.printStackTrace();
            }
        }
        service.disconnect();
    }
}
