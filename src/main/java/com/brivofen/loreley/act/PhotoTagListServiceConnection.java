/*
 * Binds the tag screen to the HTTP service; once connected it stores the service, builds the views
 * through the activity's static initViews and requests the tags, and on disconnection it clears
 * the service.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

final class PhotoTagListServiceConnection implements ServiceConnection {
        final PhotoTagListAct activity;

        PhotoTagListServiceConnection(PhotoTagListAct photoTagListAct) {
            this.activity = photoTagListAct;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            activity.serviceApi = ((HttpService.ServiceHolder) iBinder).getService();
            PhotoTagListAct.initViews(activity);
            activity.requestTags();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            activity.serviceApi = null;
        }
    }
