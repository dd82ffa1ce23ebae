package com.brivofen.bz.loreley.service.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.bz.loreley.imgservice.HttpService;
import com.brivofen.bz.loreley.request.ApiRequestTask;
import com.brivofen.bz.loreley.request.ApiRequestTask.RequestType;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;

/**
 * Bound service that turns each HttpService overload into one ApiRequestTask. The overload is
 * picked by how many arguments it takes, and the RequestType it sends has nothing to do with the
 * method's name (delete(cl) sends signin, put(photoid, cl) sends fetch). Check the RequestType
 * before changing any call.
 */
public class ApiSrv extends Service implements HttpService {

    boolean running;
    /**
     * Set by startWorker and cleared only by onConnectionLost, so at most one KeepAliveThread
     * runs at a time.
     */
    boolean starting = false;
    boolean connected = false;

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made on each bind, but every binder returns this same service instance.
        return new ApiBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the worker is created and cleared only in onDestroy.
        running = true;
        startWorker();
    }

    public final void startWorker() {
        // Calling this again, including from onCreate, does nothing once a worker has been
        // started.
        if (!starting) {
            starting = true;
            Thread loopThread = new KeepAliveThread(this);
            loopThread.start();
        }
    }

    // Lets the next startWorker start a new KeepAliveThread.
    void onConnectionLost() {
        starting = false;
        connected = false;
    }

    // Refreshes the session when an access token is stored.
    void checkSession() {
        // The check only looks at whether a token is stored, not whether it has expired. With no
        // stored token, no request is sent and the callback is never called.
        if (PreferenceUtils.getString2(getApplicationContext(), "spNameUser", "access_token", null) != null) {
            ApiRequestTask task = new ApiRequestTask(RequestType.session);
            // The callback holds a reference to this service.
            task.setCallback(new SessionCallback(this));
            // The same three session values that every other request adds, passed in the same
            // order.
            task.execute(AppUtils.getUserId(getApplicationContext()),
                    AppUtils.getAccessToken(getApplicationContext()),
                    AppUtils.getDeviceId(getApplicationContext()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set to false, but nothing in this class stops the worker thread.
        running = false;
    }

    /**
     * Gives bound clients direct access to the outer service, so all clients call the same ApiSrv.
     */
    final class ApiBinder extends Binder implements HttpService.ServiceHolder {

        @Override
        public final HttpService getService() {
            return ApiSrv.this;
        }

    }

    /**
     * Every request passes the caller's arguments first, then user id, access token and device id,
     * always in that order. The task reads them by position, so reordering or adding an argument
     * shifts every later value.
     */
    @Override
    public final void get(JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.logout);
        task.setCallback(cl);
        // The session values are read from AppUtils on each call, so a token saved after a login
        // is used by the next request without restarting the service.
        task.execute(AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));

    }

    @Override
    public final void get(String id, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.invitecode);
        task.setCallback(cl);
        task.execute(id, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    @Override
    public final void get(String id, String pass, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.mailregister);
        task.setCallback(cl);
        task.execute(id, pass, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    @Override
    public final void get(String id, String photo, String music,
                    JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.uploadmusicoption);
        task.setCallback(cl);
        task.execute(id, photo, music, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    @Override
    public final void get(String id, String age, String gender, String username,
                    JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.mobileregister);
        task.setCallback(cl);
        task.execute(id, age, gender, username, AppUtils.getUserId(this),
                AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void get(String id, String gender, String age, String stage,
                    String name, JsonAsyncTask.Callback cl) {
        // Here gender comes before age, while mobileregister above sends age before gender. Keep
        // each order as it is.
        ApiRequestTask task = new ApiRequestTask(RequestType.registerdevice);
        task.setCallback(cl);
        task.execute(id, gender, age, stage, name, AppUtils.getUserId(this),
                AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void post(JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.showtags);
        task.setCallback(cl);
        task.execute(
                AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void post(String mail, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.sendcode);
        task.setCallback(cl);
        task.execute(mail,
                AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void post(String code, String mail, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.getlists);
        task.setCallback(cl);
        task.execute(code,
                mail, AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void post(String uid, String age, String gender,
                     JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.profileset);
        task.setCallback(cl);
        task.execute(uid,
                age, gender, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    @Override
    public final void post(String uid, String pwd, String device, String type,
                     JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.login);
        task.setCallback(cl);
        // device and type are the caller's own values and are sent before the stored device id
        // that every request adds.
        task.execute(uid, pwd,
                device, type, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    /**
     * img is the first parameter but is sent fifth; see the execute call below.
     */
    @Override
    public final void post(String img, String y, String x, String area, String extra,
                     JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.uploadphoto);
        task.setCallback(cl);
        // Argument order here differs from the parameter order: img moves from first to fifth,
        // after extra. The task gets y, x, area, extra, img and then the three session values.
        task.execute(y,
                x, area, extra, img, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    @Override
    public final void put(JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.collectlist);
        task.setCallback(cl);
        task.execute(
                AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void put(String photoid, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.fetch);
        task.setCallback(cl);
        task.execute(photoid,
                AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void put(String uid, String tags, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.exchange);
        task.setCallback(cl);
        task.execute(uid,
                tags, AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void put(String photoid, String ismute, String type,
                    JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.spam);
        task.setCallback(cl);
        task.execute(photoid,
                ismute, type, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    @Override
    public final void put(String uid, String id, String pwd, String newpwd,
                    JsonAsyncTask.Callback cl) {
        // Both the current and the new password are sent, in that order, ahead of the session
        // values.
        ApiRequestTask task = new ApiRequestTask(RequestType.profileinit);
        task.setCallback(cl);
        task.execute(
                uid, id, pwd, newpwd, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    @Override
    public final void delete(JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.signin);
        task.setCallback(cl);
        task.execute(
                AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void delete(String lid, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.removelog);
        task.setCallback(cl);
        task.execute(lid,
                AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void delete(String photoid, String tag, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.history);
        task.setCallback(cl);
        task.execute(
                photoid, tag, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    @Override
    public final void head(String uid, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.musiclist);
        task.setCallback(cl);
        task.execute(uid,
                AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void head(String photoid, String level, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.rate);
        task.setCallback(cl);
        task.execute(photoid,
                level, AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void patch(String photoid, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.photoMute);
        task.setCallback(cl);
        task.execute(
                photoid, AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void patch(String photoid, String path, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.uploadvoice);
        task.setCallback(cl);
        task.execute(
                photoid, path, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    @Override
    public final void options(String content, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.feedback);
        task.setCallback(cl);
        task.execute(
                content, AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void options(String id, String gender, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.profileget);
        task.setCallback(cl);
        task.execute(id,
                gender, AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void trace(String uid, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.photodelete);
        task.setCallback(cl);
        task.execute(
                uid, AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    @Override
    public final void trace(String lid, String nick, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.newpassword);
        task.setCallback(cl);
        task.execute(
                lid, nick, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    @Override
    public final void upload(String emailAddr, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.otherInfo);
        task.setCallback(cl);
        task.execute(
                emailAddr, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    @Override
    public final void upload(String emailAddr, String optionType, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.followOrUnFollow);
        task.setCallback(cl);
        task.execute(
                emailAddr, optionType, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    @Override
    public final void download(String blockOrUnblockId, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.blockOrUnblock);
        task.setCallback(cl);
        task.execute(
                blockOrUnblockId, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    @Override
    public final void download(String id1, String id2, JsonAsyncTask.Callback cl) {
        // id1 and id2 are sent in the order given; swapping them at the call site changes the
        // request.
        ApiRequestTask task = new ApiRequestTask(RequestType.getSignInHistory);
        task.setCallback(cl);
        task.execute(
                id1, id2, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }
}
