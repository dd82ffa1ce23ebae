/*
 * Exposes the server API as an Android bound service: each HttpService method builds one
 * ApiRequestTask of a fixed RequestType, attaches the caller's callback, and executes it with the
 * method's own arguments followed by the stored user id, access token and device id, in that
 * order. Clients reach these methods through the ApiBinder returned from onBind, whose getService
 * hands back this service instance. onCreate marks the service running and starts a
 * KeepAliveThread through startWorker, and the starting flag blocks a second thread until
 * onConnectionLost clears it. checkSession sends a session request only when an access token is
 * stored, reporting to a SessionCallback built on this service.
 */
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
 * Bound service that turns each HttpService method into one ApiRequestTask of the RequestType
 * that the method is named after.
 */
public class ApiSrv extends Service implements HttpService {

    /**
     * True from onCreate until onDestroy sets it to false.
     */
    boolean running;
    /**
     * Set by startWorker and cleared only by onConnectionLost, so at most one KeepAliveThread
     * runs at a time.
     */
    boolean starting = false;
    /**
     * Cleared together with starting in onConnectionLost.
     */
    boolean connected = false;

    /**
     * Returns a new ApiBinder on each bind, and every one resolves to this same service instance,
     * so all bound clients share its fields.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new ApiBinder();
    }

    /**
     * Calls super first, then sets running before startWorker, so running is already true when the
     * KeepAliveThread is started.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        startWorker();
    }

    /**
     * Starts a KeepAliveThread only when starting is false, and a second call before
     * onConnectionLost does nothing. For example, onCreate followed by another startWorker call
     * gives one thread, not two. The thread is given this service as its argument.
     */
    public final void startWorker() {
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
        // Reads key access_token from the spNameUser preferences with a null default, so an absent
        // token means no request is sent, while any stored value, even an empty one, passes the
        // check.
        if (PreferenceUtils.getString2(getApplicationContext(), "spNameUser", "access_token", null) != null) {
            ApiRequestTask task = new ApiRequestTask(RequestType.session);
            task.setCallback(new SessionCallback(this));
            // Sends the same three session values as every other request, but reads them through
            // the application context rather than through this service.
            task.execute(AppUtils.getUserId(getApplicationContext()),
                    AppUtils.getAccessToken(getApplicationContext()),
                    AppUtils.getDeviceId(getApplicationContext()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    /**
     * Binder handed to bound clients; it implements HttpService.ServiceHolder so a client can cast
     * it and call getService.
     */
    final class ApiBinder extends Binder implements HttpService.ServiceHolder {

        @Override
        public final HttpService getService() {
            // The qualified this yields the enclosing service, not the binder.
            return ApiSrv.this;
        }

    }

    /**
     * Logout carries no arguments of its own: the task receives only the user id, access token and
     * device id.
     */
    @Override
    public final void logout(JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.logout);
        // The callback is attached before execute, the same order used in every method here.
        task.setCallback(cl);
        task.execute(AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));

    }

    /**
     * The invite code is the first of four values, ahead of the three session values.
     */
    @Override
    public final void submitInviteCode(String inviteCode, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.invitecode);
        task.setCallback(cl);
        task.execute(inviteCode, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    /**
     * Mail and password precede the session values, giving five arguments in all.
     */
    @Override
    public final void mailRegister(String mail, String password, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.mailregister);
        task.setCallback(cl);
        task.execute(mail, password, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    /**
     * operation, pid and musicStyle keep their parameter order and are followed by the session
     * values, six arguments in all.
     */
    @Override
    public final void uploadMusicOption(String operation, String pid, String musicStyle,
                    JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.uploadmusicoption);
        task.setCallback(cl);
        task.execute(operation, pid, musicStyle, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    /**
     * Worked order: mobile, smsCode, isSetPass, password, then user id, access token and device
     * id, seven values; isSetPass and password are passed on as given, with no check here.
     */
    @Override
    public final void mobileRegister(String mobile, String smsCode, String isSetPass, String password,
                    JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.mobileregister);
        task.setCallback(cl);
        task.execute(mobile, smsCode, isSetPass, password, AppUtils.getUserId(this),
                AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * The five device fields go first in parameter order, so the task sees eight values with the
     * session triple in positions six to eight.
     */
    @Override
    public final void registerDevice(String brand, String model, String solution, String os,
                    String osVersion, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.registerdevice);
        task.setCallback(cl);
        task.execute(brand, model, solution, os, osVersion, AppUtils.getUserId(this),
                AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * The request type is showtags, and the task gets only the session values.
     */
    @Override
    public final void tagList(JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.showtags);
        task.setCallback(cl);
        task.execute(
                AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * mobile goes first, and the request type is sendcode.
     */
    @Override
    public final void sendCode(String mobile, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.sendcode);
        task.setCallback(cl);
        task.execute(mobile,
                AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * The request type is getlists; exchange and then lastTime come before the session values.
     */
    @Override
    public final void discoverGetLists(String exchange, String lastTime, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.getlists);
        task.setCallback(cl);
        task.execute(exchange,
                lastTime, AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * Uses profileset, unlike initProfile, which uses profileinit and also sends sex; here
     * avatarPath comes first, before nickname and gps.
     */
    @Override
    public final void setProfile(String avatarPath, String nickname, String gps,
                     JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.profileset);
        task.setCallback(cl);
        task.execute(avatarPath,
                nickname, gps, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    /**
     * The request type is login; userName and password lead the seven values.
     */
    @Override
    public final void login(String userName, String password, String loginType, String smsCode,
                     JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.login);
        task.setCallback(cl);
        // loginType and smsCode are the caller's own values and are sent before the stored device
        // id that every request adds.
        task.execute(userName, password,
                loginType, smsCode, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    /**
     * tag is the first parameter but is sent fifth; see the execute call below.
     */
    @Override
    public final void uploadPhoto(String tag, String gps, String style, String filePath, String dsp,
                     JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.uploadphoto);
        task.setCallback(cl);
        // Argument order here differs from the parameter order: tag moves from first to fifth,
        // after dsp. The task gets gps, style, filePath, dsp, tag and then the three session values.
        task.execute(gps,
                style, filePath, dsp, tag, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    /**
     * Sends collectlist with only the session values.
     */
    @Override
    public final void collectList(JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.collectlist);
        task.setCallback(cl);
        task.execute(
                AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * The request type is fetch, and lastTime is the only argument of its own.
     */
    @Override
    public final void feedFetch(String lastTime, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.fetch);
        task.setCallback(cl);
        task.execute(lastTime,
                AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * exPid precedes pid, so swapping them at the call site changes which id the task receives
     * first.
     */
    @Override
    public final void exchange(String exPid, String pid, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.exchange);
        task.setCallback(cl);
        task.execute(exPid,
                pid, AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * The request type is spam; reportId, reason and remark lead, six values in all.
     */
    @Override
    public final void reportSpam(String reportId, String reason, String remark,
                    JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.spam);
        task.setCallback(cl);
        task.execute(reportId,
                reason, remark, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    /**
     * Parameter order is kept: nickname, gps, sex and avatarPath, then the session values, seven
     * values in all.
     */
    @Override
    public final void initProfile(String nickname, String gps, String sex, String avatarPath,
                    JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.profileinit);
        task.setCallback(cl);
        task.execute(
                nickname, gps, sex, avatarPath, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    /**
     * Sends signin with only the session values.
     */
    @Override
    public final void signIn(JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.signin);
        task.setCallback(cl);
        task.execute(
                AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * historyId is the only argument of its own, and the request type is removelog.
     */
    @Override
    public final void removeLog(String historyId, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.removelog);
        task.setCallback(cl);
        task.execute(historyId,
                AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * types and then lastTime come before the session values.
     */
    @Override
    public final void history(String types, String lastTime, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.history);
        task.setCallback(cl);
        task.execute(
                types, lastTime, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    /**
     * Sends musiclist with lastTime first.
     */
    @Override
    public final void musicList(String lastTime, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.musiclist);
        task.setCallback(cl);
        task.execute(lastTime,
                AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * pid and then like; both are strings, so the caller supplies the like value already as text.
     */
    @Override
    public final void rate(String pid, String like, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.rate);
        task.setCallback(cl);
        task.execute(pid,
                like, AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * The request type is photoMute, with pid first.
     */
    @Override
    public final void mutePhoto(String pid, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.photoMute);
        task.setCallback(cl);
        task.execute(
                pid, AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * pid and then filePath, and the request type is uploadvoice.
     */
    @Override
    public final void uploadVoice(String pid, String filePath, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.uploadvoice);
        task.setCallback(cl);
        task.execute(
                pid, filePath, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    /**
     * content is the only argument of its own.
     */
    @Override
    public final void feedback(String content, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.feedback);
        task.setCallback(cl);
        task.execute(
                content, AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * The request type is profileget; onlyProfile and lastTime are strings passed on as given.
     */
    @Override
    public final void getProfile(String onlyProfile, String lastTime, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.profileget);
        task.setCallback(cl);
        task.execute(onlyProfile,
                lastTime, AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * Sends photodelete with pid first.
     */
    @Override
    public final void deletePhoto(String pid, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.photodelete);
        task.setCallback(cl);
        task.execute(
                pid, AppUtils.getUserId(this), AppUtils.getAccessToken(this), AppUtils.getDeviceId(this));
    }

    /**
     * The request type is newpassword; oldPass precedes newPass, so swapping them at the call site
     * changes the request.
     */
    @Override
    public final void changePassword(String oldPass, String newPass, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.newpassword);
        task.setCallback(cl);
        task.execute(
                oldPass, newPass, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    /**
     * The request type is otherInfo; the given uid precedes the stored user id, so the task
     * receives two user ids in that order.
     */
    @Override
    public final void otherProfile(String uid, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.otherInfo);
        task.setCallback(cl);
        task.execute(
                uid, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    /**
     * The request type is followOrUnFollow, and action is passed through unchanged after
     * followingUid.
     */
    @Override
    public final void follow(String followingUid, String action, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.followOrUnFollow);
        task.setCallback(cl);
        task.execute(
                followingUid, action, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    /**
     * Sends blockOrUnblock, with uid ahead of the session values.
     */
    @Override
    public final void blockList(String uid, JsonAsyncTask.Callback cl) {
        ApiRequestTask task = new ApiRequestTask(RequestType.blockOrUnblock);
        task.setCallback(cl);
        task.execute(
                uid, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }

    @Override
    public final void signInInfo(String years, String months, JsonAsyncTask.Callback cl) {
        // years and months are sent in the order given; swapping them at the call site changes the
        // request.
        ApiRequestTask task = new ApiRequestTask(RequestType.getSignInHistory);
        task.setCallback(cl);
        task.execute(
                years, months, AppUtils.getUserId(this), AppUtils.getAccessToken(this),
                AppUtils.getDeviceId(this));
    }
}
