/*
 * Stand-in for the app's API server: the endpoints. Each answer is worked out from the State
 * (and its settings) and the request's fields. Auth fields sent with every call: time,
 * access_token, version, device_id; only access_token authenticates, the others are opaque.
 */
package stubserver;

final class Api {

    /** Invite code required (registerdevice / invitecode). */
    static final int INVITE_REQUIRED = 10021;
    /** Session expired: the app logs out on the popup's OK. */
    static final int SESSION_EXPIRED = 10004;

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
}
