/*
 * Stand-in for the app's API server: the /profile/ endpoints, for the logged-in user (Api.authed).
 * Screens show an error's alert_msg as a popup and its info as a toast.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

final class ApiProfile {

    private final State state;
    private final Api api;

    ApiProfile(State state, Api api) {
        this.state = state;
        this.api = api;
    }

    /** /api/profile/init: nickname, city, gender ("0" female, "1" male), optional file avatar. */
    Reply init(State.User u, Request r) {
        if (r.get("nickname").isEmpty() || r.get("city").isEmpty() || !r.get("gender").matches("[01]")) {
            return Reply.alert(Api.BAD_REQUEST, "Please enter a nickname, a city and a gender", null);
        }
        storeAvatar(u, r);
        state.setProfile(u, r.get("nickname"), r.get("city"), Integer.parseInt(r.get("gender")));
        return Reply.ok(api.profileObj(u));
    }

    /** /api/profile/set: changes the fields sent (nickname, city, file avatar). */
    Reply set(State.User u, Request r) {
        if (!r.get("nickname").isEmpty()) {
            u.nickname = r.get("nickname");
        }
        if (!r.get("city").isEmpty()) {
            u.city = r.get("city");
        }
        storeAvatar(u, r);
        u.updated = State.now();
        return Reply.ok(api.profileObj(u));
    }

    private void storeAvatar(State.User u, Request r) {
        Request.Part avatar = r.files.get("avatar");
        if (avatar != null && avatar.bytes.length > 0) {
            u.avatar = "avatar_" + u.uid + "_" + State.randomToken().substring(0, 8) + "." + Media.ext(avatar, "jpg");
            state.putFile(u.avatar, avatar.bytes);
        }
    }

    /** /api/profile/get: {profile, photos: the user's photos, a page after last_time}; only_profile "1": no photos. */
    Reply get(State.User u, Request r) {
        List<Object> photos = new ArrayList<Object>();
        if (!"1".equals(r.get("only_profile"))) {
            for (State.Photo p : Api.page(state.photos(u, true), Api.cursor(r), p -> Long.parseLong(p.pid))) {
                photos.add(api.photoObj(p, Long.parseLong(p.pid)));
            }
        }
        return Reply.ok(Reply.obj("profile", api.profileObj(u), "photos", photos));
    }

    /** /api/profile/other: uid is one uid or a comma list; unknown uids are left out. */
    Reply other(State.User u, Request r) {
        List<Object> users = new ArrayList<Object>();
        for (String uid : r.get("uid").split(",")) {
            State.User o = state.user(uid.trim());
            if (o != null) {
                users.add(api.userObj(o, u));
            }
        }
        return users.isEmpty() ? Reply.info(Api.NOT_FOUND, "No such user") : Reply.ok(users);
    }

    /** /api/profile/follow: following_uid, action follow|unfollow; replies [the user]. */
    Reply follow(State.User u, Request r) {
        State.User o = state.user(r.get("following_uid"));
        if (o == null) {
            return Reply.info(Api.NOT_FOUND, "No such user");
        } else if (o == u) {
            return Reply.info(Api.NOT_ALLOWED, "You cannot follow yourself");
        } else if ("follow".equals(r.get("action"))) {
            u.following.add(o.uid);
        } else if ("unfollow".equals(r.get("action"))) {
            u.following.remove(o.uid);
        } else {
            return Reply.info(Api.BAD_REQUEST, "Unknown action");
        }
        return Reply.ok(List.of(api.userObj(o, u)));
    }

    /** /api/profile/blocklist: toggles refusing the user's messages; replies [the user]. */
    Reply blocklist(State.User u, Request r) {
        State.User o = state.user(r.get("uid"));
        if (o == null) {
            return Reply.info(Api.NOT_FOUND, "No such user");
        } else if (o == u) {
            return Reply.info(Api.NOT_ALLOWED, "You cannot block yourself");
        }
        if (!u.blocked.remove(o.uid)) {
            u.blocked.add(o.uid);
        }
        return Reply.ok(List.of(api.userObj(o, u)));
    }

    /** /api/profile/collectlist: the users followed. */
    Reply collectList(State.User u, Request r) {
        List<Object> users = new ArrayList<Object>();
        for (String uid : u.following) {
            users.add(api.userObj(state.user(uid), u));
        }
        return Reply.ok(users);
    }

    /** /api/profile/newpassword: oldpassword must match (empty when none was set). */
    Reply newPassword(State.User u, Request r) {
        if (!r.get("oldpassword").equals(u.password == null ? "" : u.password)) {
            return Reply.alert(Api.WRONG_PASSWORD, "The old password is wrong", null);
        } else if (r.get("newpassword").isEmpty()) {
            return Reply.alert(Api.BAD_REQUEST, "Please enter a new password", null);
        }
        u.password = r.get("newpassword");
        return Reply.ok(Reply.obj("uid", u.uid));
    }

    /** /api/profile/feedback: stored in State.feedbacks (reason = the content). */
    Reply feedback(State.User u, Request r) {
        if (r.get("content").isEmpty()) {
            return Reply.info(Api.BAD_REQUEST, "Please write your feedback");
        }
        state.feedbacks.add(new State.Report(u.uid, "", r.get("content"), ""));
        return Reply.ok(Reply.obj("uid", u.uid));
    }

    /** /api/profile/getsignin: year, month (1-12) -> [{uid, signin_time}]. */
    Reply getSignin(State.User u, Request r) {
        if (!r.get("year").matches("\\d{4}") || !r.get("month").matches("\\d{1,2}")) {
            return Reply.info(Api.BAD_REQUEST, "Wrong month");
        }
        List<Object> list = new ArrayList<Object>();
        for (long t : u.signins) {
            if (State.day(t).getYear() == Integer.parseInt(r.get("year"))
                    && State.day(t).getMonthValue() == Integer.parseInt(r.get("month"))) {
                list.add(Reply.obj("uid", u.uid, "signin_time", String.valueOf(t)));
            }
        }
        return Reply.ok(list);
    }

    /** /api/profile/signin: once a day. */
    Reply signin(State.User u, Request r) {
        long now = State.now();
        if (!state.signIn(u, now)) {
            return Reply.info(Api.ALREADY_SIGNED, "You have signed in today already");
        }
        return Reply.ok(Reply.obj("uid", u.uid, "signin_time", String.valueOf(now)));
    }
}
