/*
 * Builds and sends the app's form-style requests to one HTTPS API, with one static method per
 * endpoint, each returning the String that HttpHelper gives back. Every method starts a fresh
 * HashMap and adds its own fields through addIfPresent, which drops null or empty values. It then
 * calls addAuthParams to add the three shared credential fields and posts the map to its fixed
 * URL. Methods that send a file also build a one-entry list pairing a form name with a local path
 * and call HttpHelper.postWithFile instead of post. The class has no fields, so calls share no
 * state here and need no particular order.
 */
package com.brivofen.bz.loreley.service.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ApiRequests {

    /**
     * Sends only the credential fields from addAuthParams, so the endpoint path alone selects the
     * action; channelTagList, channelAvailableCheck, channelUICtrl, channelSession,
     * channelPolicyCtrl, channelCollectList, channelSignIn and channelIMAddress follow the same
     * pattern.
     */
    public static final String channelLogout(String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/user/logout");
    }

    /**
     * An empty or null invite code is left out entirely, so the server then receives only
     * access_token, version and device_id rather than an "invitecode" key with no value.
     */
    public static final String channelSubmitInviteCode(String inviteCode, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "invitecode", inviteCode);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/user/invitecode");
    }

    public static final String channelMailRegister(String mail, String password, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "mail", mail);
        addIfPresent(params, "password", password);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/user/mailregister");
    }

    /**
     * Any subset of operation, pid and musicStyle may be empty; each one that is empty is omitted
     * on its own, so the server can receive from zero to three of these keys.
     */
    public static final String channelUploadMusicOption(String operation, String pid, String musicStyle, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "operation", operation);
        addIfPresent(params, "pid", pid);
        addIfPresent(params, "musicstyle", musicStyle);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/upload/musicoption");
    }

    /**
     * isSetPass is a String and is sent verbatim under "set_password"; passing null or "" removes
     * the key rather than sending a false value.
     */
    public static final String channelMobileRegister(String mobile, String smsCode, String isSetPass, String password, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "mobile", mobile);
        addIfPresent(params, "sms_code", smsCode);
        addIfPresent(params, "set_password", isSetPass);
        addIfPresent(params, "password", password);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/user/mobileregister");
    }

    /**
     * The solution argument is sent under the key "resolution" and os under "device_os", so the
     * Java parameter names do not match the form keys the server sees.
     */
    public static final String channelRegisterDevice(String brand, String model, String solution, String os, String osversion, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "device_brand", brand);
        addIfPresent(params, "device_model", model);
        addIfPresent(params, "resolution", solution);
        addIfPresent(params, "device_os", os);
        addIfPresent(params, "device_osversion", osversion);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/user/registerdevice");
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both are skipped; a value of " " has
     * length 1 and is still sent. Keeping empty values out means the server never receives a key
     * with a blank value through this path.
     */
    private static final void addIfPresent(Map<String, String> params, String key, String val) {
        if (!TextUtils.isEmpty(val)) {
            params.put(key, val);
        }
    }

    /**
     * Unlike addIfPresent, these three puts run unconditionally, so a null token or device id is
     * stored as a null map value (HashMap permits it) and passed to HttpHelper as is. The
     * sessionToken argument is stored under the key "version". Every method calls this after
     * adding its own fields; no request field here shares one of these three keys, but a request
     * field that did would be overwritten by this later put.
     */
    private static final void addAuthParams(Map<String, String> params, String sessionToken, String accessToken, String deviceId) {
        params.put("access_token", accessToken);
        params.put("version", sessionToken);
        params.put("device_id", deviceId);
    }

    public static final String channelTagList(String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/upload/showtags");
    }

    /**
     * Only the mobile number is added, and only when it is non-empty.
     */
    public static final String channelSendCode(String mobile, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "mobile", mobile);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/user/sendcode");
    }

    /**
     * exchange and lastTime are passed through as text with no parsing; passing null or "" for
     * either leaves that key out of the request.
     */
    public static final String channelDiscoverGetLists(String exchange, String lastTime, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "exchange", exchange);
        addIfPresent(params, "last_time", lastTime);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/discover/getlists");
    }

    /**
     * The gps argument is sent under the key "city". Both branches below post to the same URL with
     * the same text fields; only the transport differs.
     */
    public static final String channelSetProfile(String avatarPath, String nickname, String gps, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "nickname", nickname);
        addIfPresent(params, "city", gps);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        // Example: a null avatarPath posts nickname, city and the credentials as a plain form;
        // "/sdcard/a.jpg" sends the same map plus one file part named "avatar" through
        // postWithFile.
        if (TextUtils.isEmpty(avatarPath)) {
            return HttpHelper.post(params, "https://api.service.example/api/profile/set");
        } else {
            List<NameValuePair> files = new ArrayList<NameValuePair>();
            files.add(new BasicNameValuePair("avatar", avatarPath));
            return HttpHelper.postWithFile(params, "https://api.service.example/api/profile/set", files);
        }
    }

    /**
     * Example: userName "u1" and password "p" with an empty loginType and a null smsCode yield
     * five keys: username, password, access_token, version and device_id.
     */
    public static final String channelUserLogin(String userName, String password, String loginType, String smsCode, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "username", userName);
        addIfPresent(params, "password", password);
        addIfPresent(params, "login_type", loginType);
        addIfPresent(params, "sms_code", smsCode);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/user/login");
    }

    //照片上传
    public static final String channelUploadPhoto(String gps, String style, String filePath,  String dsp,String tag, String sessionToken, String accessToken, String deviceId) {
        // The text fields are optional, but the file pair is added without an emptiness check, so
        // a null or empty filePath still goes to postWithFile. The style argument goes under
        // "music_style" and dsp under "description".
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "gps", gps);
        addIfPresent(params, "music_style", style);
        addIfPresent(params, "description", dsp);
        addIfPresent(params, "tag", tag);
        List<NameValuePair> files = new ArrayList<NameValuePair>();
        files.add(new BasicNameValuePair("file", filePath));
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.postWithFile(params, "https://api.service.example/api/upload/photo", files);
    }

    public static final String channelAvailableCheck(String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/app/availablecheck");
    }

    /**
     * The only request field is last_time, which is omitted when empty.
     */
    public static final String feedFetch(String lastTime, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "last_time", lastTime);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/feed/fetch");
    }

    /**
     * Sends both song ids, ex_pid and pid; either one is dropped when it is empty.
     */
    public static final String exchangeSong(String exPid, String pid, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "ex_pid", exPid);
        addIfPresent(params, "pid", pid);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/discover/exchange");
    }

    /**
     * Unlike the other methods, these three fields are put directly, so null or empty report_id,
     * reason and remark are still placed in the map as keys rather than being skipped.
     */
    public static final String spam(String reportId, String reason, String remark, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("report_id", reportId);
        params.put("reason", reason);
        params.put("remark", remark);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/report/spam");
    }

    /**
     * Mirrors channelSetProfile, with the sex argument added as "gender" and the endpoint
     * profile/init; the avatar branch below works the same way.
     */
    public static final String channelInitProfile(String nickname, String gps, String sex, String avatarPath, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "nickname", nickname);
        addIfPresent(params, "city", gps);
        addIfPresent(params, "gender", sex);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        // An empty avatarPath selects a plain post; any non-empty path is attached as the "avatar"
        // file part.
        if (TextUtils.isEmpty(avatarPath)) {
            return HttpHelper.post(params, "https://api.service.example/api/profile/init");
        } else {
            List<NameValuePair> files = new ArrayList<NameValuePair>();
            files.add(new BasicNameValuePair("avatar", avatarPath));
            return HttpHelper.postWithFile(params, "https://api.service.example/api/profile/init", files);
        }
    }

    public static final String channelUICtrl(String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/system/uicontrol");
    }

    /**
     * history_id is omitted when empty, leaving a request that carries only credentials.
     */
    public static final String channelRemoveLog(String historyId, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "history_id", historyId);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/discover/removelog");
    }

    /**
     * The types argument is sent under "log_type", unchanged.
     */
    public static final String channelHistory(String types, String lastTime, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "log_type", types);
        addIfPresent(params, "last_time", lastTime);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/discover/history");
    }

    public static final String channelSession(String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/system/session");
    }

    /**
     * Requests a single item by pid; an empty pid leaves only the credentials in the map.
     */
    public static final String channelSingle(String pid, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "pid", pid);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/discover/single");
    }

    /**
     * The like argument is sent under the key "rate" as given; no mapping from a boolean is done
     * here.
     */
    public static final String channelRate(String pid, String like, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "pid", pid);
        addIfPresent(params, "rate", like);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/discover/rate");
    }

    public static final String channelPolicyCtrl(String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/system/policycontrol");
    }

    /**
     * Same single optional last_time field as feedFetch, posted to the photo music list endpoint.
     */
    public static final String channelMusicList(String lastTime, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "last_time", lastTime);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/photo/musiclist");
    }

    /**
     * As in channelUploadPhoto, the file pair is always added, while pid is optional.
     */
    public static final String channelUploadVoice(String pid, String filePath, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "pid", pid);
        List<NameValuePair> files = new ArrayList<NameValuePair>();
        files.add(new BasicNameValuePair("file", filePath));
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.postWithFile(params, "https://api.service.example/api/upload/voice", files);
    }

    public static final String channelCollectList(String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/profile/collectlist");
    }

    /**
     * Only the new password is sent; an empty value produces a request with credentials alone.
     */
    public static final String channelResetPass(String password, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "password", password);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/profile/resetpassword");
    }

    /**
     * onlyProfile is a String flag passed verbatim under "only_profile" and is dropped when empty.
     */
    public static final String channelProfileGet(String onlyProfile, String lastTime, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "only_profile", onlyProfile);
        addIfPresent(params, "last_time", lastTime);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/profile/get");
    }

    public static final String channelSignIn(String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/profile/signin");
    }

    /**
     * The feedback content is omitted if empty, so a blank submission still reaches the endpoint
     * with credentials only.
     */
    public static final String channelProfileFeedback(String content, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "content", content);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/profile/feedback");
    }

    /**
     * The old and new passwords go under "oldpassword" and "newpassword"; each is skipped
     * independently when empty.
     */
    public static final String channelProfileChangePass(String oldPass, String newPass, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "oldpassword", oldPass);
        addIfPresent(params, "newpassword", newPass);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/profile/newpassword");
    }

    public static final String channelIMAddress(String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/system/getimaddress");
    }

    /**
     * Deletion is keyed only by pid.
     */
    public static final String channelDeletePhoto(String pid, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "pid", pid);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/photo/delete");
    }

    /**
     * channelReportUser, channelReportPhoto and channelReportMessage build identical maps
     * (report_id and description, each skipped when empty) and differ only in the endpoint path.
     */
    public static final String channelReportUser(String reportId, String description, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "report_id", reportId);
        addIfPresent(params, "description", description);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/report/user");
    }

    /**
     * Looks up another profile by uid; an empty uid is left out of the request.
     */
    public static final String channelOtherProfile(String uid, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "uid", uid);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/profile/other");
    }

    public static final String channelReportPhoto(String reportId, String description, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "report_id", reportId);
        addIfPresent(params, "description", description);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/report/photo");
    }

    /**
     * Sends a single optional uid to the block list endpoint.
     */
    public static final String channelBlockList(String uid, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "uid", uid);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/profile/blocklist");
    }

    public static final String channelReportMessage(String reportId, String description, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "report_id", reportId);
        addIfPresent(params, "description", description);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/report/message");
    }

    /**
     * Same field set as feedFetch, but posted to feed/latest instead of feed/fetch.
     */
    public static final String channelLatestFeed(String lastTime, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "last_time", lastTime);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/feed/latest");
    }

    /**
     * followingUid and action are sent verbatim as "following_uid" and "action"; the meaning of
     * each action value is decided by the server.
     */
    public static final String follow(String followingUid, String action, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "following_uid", followingUid);
        addIfPresent(params, "action", action);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/profile/follow");
    }

    /**
     * Sends only pid. Unlike the other methods this one is not declared final, which does not
     * change its behavior for a static method.
     */
    public static String muteImage(String pid, String sessionToken, String accessToken, String deviceId) {
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "pid", pid);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/photo/mute");
    }
    //签到信息
    public static final String channelSignInInfo(String years,String months,String sessionToken, String accessToken, String deviceId) {
        // The years and months arguments are sent under the singular keys "year" and "month", each
        // omitted when empty.
        Map<String, String> params = new HashMap<String, String>();
        addIfPresent(params, "year", years);
        addIfPresent(params, "month", months);
        addAuthParams(params, sessionToken, accessToken, deviceId);
        return HttpHelper.post(params, "https://api.service.example/api/profile/getsignin");
    }
}
