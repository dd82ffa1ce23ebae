/*
 * Stand-in for the app's API server: the endpoints. Each answer is worked out from the State
 * (and its settings) and the request's fields. Auth fields sent with every call: time,
 * access_token, version, device_id; only access_token authenticates, the others are opaque.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;

final class Api {

    /** Invite code required (registerdevice / invitecode). */
    static final int INVITE_REQUIRED = 10021;
    /** Session expired: the app logs out on the popup's OK. */
    static final int SESSION_EXPIRED = 10004;
    /** A field is missing or wrong. */
    static final int BAD_REQUEST = 10001;
    /** The SMS code is wrong, used or was never sent. */
    static final int WRONG_CODE = 10002;
    /** The mobile or mail is registered already. */
    static final int ACCOUNT_EXISTS = 10003;
    /** Unknown account, or wrong (old) password. */
    static final int WRONG_PASSWORD = 10005;
    /** No such photo, user or record. */
    static final int NOT_FOUND = 10006;
    /** Not allowed on this photo or user (another's photo, or one's own). */
    static final int NOT_ALLOWED = 10007;
    /** Signed in today already. */
    static final int ALREADY_SIGNED = 10008;
    /** Page size of the paged lists. */
    static final int PAGE = 10;

    /** An endpoint for a logged-in user. */
    interface UserHandler {
        Reply handle(State.User user, Request request);
    }

    private final State state;

    Api(State state) {
        this.state = state;
    }

    /** /api/user/registerdevice */
    Reply registerDevice(Request r) {
        String id = r.get("device_id");
        state.registerDevice(id, r.get("device_brand"), r.get("device_model"), r.get("resolution"),
                r.get("device_os"), r.get("device_osversion"));
        if (!state.isAllowed(id)) {
            return Reply.alert(INVITE_REQUIRED, "An invite code is required",
                    Reply.obj("qqGroup", state.qqGroup, "qqGroupKey", state.qqGroupKey));
        }
        return Reply.ok(Reply.obj("device_id", id));
    }

    /** /api/user/invitecode */
    Reply inviteCode(Request r) {
        String id = r.get("device_id");
        if (!state.useInviteCode(r.get("invitecode"), id)) {
            return Reply.alert(INVITE_REQUIRED, "Invalid or used invite code", null);
        }
        return Reply.ok(Reply.obj("device_id", id));
    }

    /** /api/system/session */
    Reply session(Request r) {
        // A device that has not logged in yet gets a session of its own; a token the server does
        // not know (any more) has expired.
        String token = r.get("access_token");
        State.User u = state.userByToken(token);
        if (u == null && token != null && !token.isEmpty()) {
            return Reply.alert(SESSION_EXPIRED, "Session expired, please log in again", null);
        }
        return Reply.ok(Reply.obj("session_token", state.newSession(u)));
    }

    /** Runs the handler for the user owning the access token; an unknown or missing token has expired. */
    StubServer.Handler authed(UserHandler h) {
        return r -> {
            State.User u = state.userByToken(r.get("access_token"));
            return u == null ? Reply.alert(SESSION_EXPIRED, "Session expired, please log in again", null) : h.handle(u, r);
        };
    }

    /** /api/user/sendcode: a fresh 6-digit code for the mobile (read by tests with State.smsCode). */
    Reply sendCode(Request r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("\\d{6,15}")) {
            return Reply.alert(BAD_REQUEST, "Invalid mobile number", null);
        }
        state.sendSmsCode(mobile);
        return Reply.ok(Reply.obj("mobile", mobile));
    }

    /** /api/user/mobileregister (InputPwdAct toasts the alert text, so every error carries alert_msg). */
    Reply mobileRegister(Request r) {
        String mobile = r.get("mobile");
        boolean setPassword = "1".equals(r.get("set_password"));
        if (state.userByAccount(mobile) != null) {
            return Reply.alert(ACCOUNT_EXISTS, "This mobile number is registered already", null);
        }
        if (setPassword && r.get("password").isEmpty()) {
            return Reply.alert(BAD_REQUEST, "Please enter a password", null);
        }
        if (!state.useSmsCode(mobile, r.get("sms_code"))) {
            return Reply.alert(WRONG_CODE, "Wrong or expired SMS code", null);
        }
        State.User u = state.addUser(mobile, setPassword ? r.get("password") : null);
        return Reply.ok(Reply.obj("access_token", u.accessToken, "uid", u.uid));
    }

    /** /api/user/mailregister */
    Reply mailRegister(Request r) {
        String mail = r.get("mail");
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || r.get("password").isEmpty()) {
            return Reply.alert(BAD_REQUEST, "Please enter a valid mail address and a password", null);
        }
        if (state.userByAccount(mail) != null) {
            return Reply.alert(ACCOUNT_EXISTS, "This mail address is registered already", null);
        }
        State.User u = state.addUser(mail, r.get("password"));
        return Reply.ok(Reply.obj("access_token", u.accessToken, "uid", u.uid));
    }

    /** /api/user/login: profile_init_flag "1" sends the app to complete the profile (ConsummateInfoAct). */
    Reply login(Request r) {
        String account = r.get("username");
        State.User u = state.userByAccount(account);
        if ("password".equals(r.get("login_type"))) {
            if (u == null || u.password == null || !u.password.equals(r.get("password"))) {
                return Reply.alert(WRONG_PASSWORD, "Wrong account or password", null);
            }
        } else if ("smscode".equals(r.get("login_type"))) {
            if (u == null) {
                return Reply.alert(WRONG_PASSWORD, "No account with this mobile number", null);
            }
            if (!state.useSmsCode(account, r.get("sms_code"))) {
                return Reply.alert(WRONG_CODE, "Wrong or expired SMS code", null);
            }
        } else {
            return Reply.alert(BAD_REQUEST, "Unknown login type", null);
        }
        state.newAccessToken(u);
        return Reply.ok(Reply.obj("access_token", u.accessToken, "uid", u.uid,
                "profile_init_flag", u.profileInit ? "0" : "1"));
    }

    /** /api/user/logout */
    Reply logout(State.User u, Request r) {
        state.logout(u);
        return Reply.ok(Reply.obj("uid", u.uid));
    }

    /** /api/system/getimaddress (no login needed: the IM server checks the token itself). */
    Reply imAddress(Request r) {
        return Reply.ok(Reply.obj("primary_address", state.imAddress, "backup_address", state.imAddress));
    }

    // JSON shapes the app parses.

    /** A user as another sees it (OtherUserInfo). */
    Map<String, Object> userObj(State.User u, State.User viewer) {
        return Reply.obj("uid", u.uid, "nickname", u.nickname, "avatar_url", state.fileUrl(u.avatar),
                "avatar_thumb_url", state.fileUrl(u.avatar), "gender", u.gender,
                "is_blocked", viewer.blocked.contains(u.uid) ? 1 : 0, "is_followed", viewer.following.contains(u.uid) ? 1 : 0,
                "account_type", u.accountType(), "time", String.valueOf(u.time), "time_stamp", u.updated);
    }

    /** The user's own profile (UserInfo). credit counts the sign-ins, favourite the followed users. */
    Map<String, Object> profileObj(State.User u) {
        boolean signedToday = false;
        for (long t : u.signins) {
            signedToday |= State.day(t).equals(State.day(State.now()));
        }
        return Reply.obj("uid", u.uid, "avatar_url", state.fileUrl(u.avatar), "avatar_thumb_url", state.fileUrl(u.avatar),
                "nickname", u.nickname, "city", u.city, "gender", u.gender, "is_signined", signedToday ? 1 : 0,
                "credit", u.signins.size(), "photos_count", state.photos(u, true).size(), "favourite", u.following.size());
    }

    /** A photo (ImageData); id is the list's paging cursor. */
    Map<String, Object> photoObj(State.Photo p, long id) {
        return Reply.obj("pid", p.pid, "uid", p.owner.uid, "id", String.valueOf(id), "nickname", p.owner.nickname,
                "avatar_url", state.fileUrl(p.owner.avatar), "gender", String.valueOf(p.owner.gender),
                "city", p.gps == null || p.gps.isEmpty() ? p.owner.city : p.gps, "time", String.valueOf(p.time),
                "description", p.description, "tag", p.tag, "rate", String.valueOf(p.rate()),
                "pic_url", state.fileUrl(p.pic), "pic_thumb_url", state.fileUrl(p.pic),
                "voice_url", state.fileUrl(p.voice), "composed_voice_url", state.fileUrl(p.composedVoice),
                "music_url", state.fileUrl(p.music), "convert_status", "100");
    }

    /** The request's last_time cursor; 0 (absent, "0" or not a number) starts at the newest. */
    static long cursor(Request r) {
        try {
            return Long.parseLong(r.get("last_time"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One page of a newest-first list: the items after the cursor (ids below it). */
    static <T> List<T> page(List<T> newestFirst, long cursor, ToLongFunction<T> id) {
        List<T> page = new ArrayList<T>();
        for (T t : newestFirst) {
            if ((cursor <= 0 || id.applyAsLong(t) < cursor) && page.size() < PAGE) {
                page.add(t);
            }
        }
        return page;
    }
}
