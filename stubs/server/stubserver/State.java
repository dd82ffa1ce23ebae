/*
 * Stand-in for the app's API server: everything it knows, in memory. Devices, the invite codes it
 * issued, users with their access tokens, session tokens, and the settings that steer its answers.
 * Every method is synchronized, so a few concurrent requests and the tests can share it.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class State {

    public static final class Device {
        public final String deviceId;
        public String brand, model, resolution, os, osVersion;
        /** Let in by an invite code (only matters while inviteOnly is on). */
        public boolean admitted;
        public String inviteCode;

        Device(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    public static final class User {
        public final String uid;
        public final String account;
        public String password;
        public String accessToken;

        User(String uid, String account, String password) {
            this.uid = uid;
            this.account = account;
            this.password = password;
        }
    }

    // Settings.
    /** When on, /user/registerdevice refuses (10021) devices no invite code has let in. */
    public volatile boolean inviteOnly = false;
    /** The group number and join key sent with a 10021 reply. */
    public volatile String qqGroup = "100200300";
    public volatile String qqGroupKey = "stubgroupkey";

    private static final SecureRandom RANDOM = new SecureRandom();
    private final Map<String, Device> devices = new HashMap<String, Device>();
    /** Issued code -> the device id that used it, or null while unused. */
    private final Map<String, String> inviteCodes = new HashMap<String, String>();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    /** Session token -> uid. */
    private final Map<String, String> sessions = new HashMap<String, String>();
    private int lastUid = 10000;

    public synchronized Device device(String deviceId) {
        return devices.get(deviceId);
    }

    /** Records (or updates) a device and returns it. */
    public synchronized Device registerDevice(String deviceId, String brand, String model, String resolution, String os, String osVersion) {
        Device d = deviceOf(deviceId);
        d.brand = brand;
        d.model = model;
        d.resolution = resolution;
        d.os = os;
        d.osVersion = osVersion;
        return d;
    }

    /** True when the device may use the app under the current settings. */
    public synchronized boolean isAllowed(String deviceId) {
        Device d = devices.get(deviceId);
        return !inviteOnly || (d != null && d.admitted);
    }

    /** Issues a fresh invite code (8 letters and digits), unused until a device sends it. */
    public synchronized String issueInviteCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
            }
            code = sb.toString();
        } while (inviteCodes.containsKey(code));
        inviteCodes.put(code, null);
        return code;
    }

    /** Lets the device in when the code was issued and is unused; the code is then used up. */
    public synchronized boolean useInviteCode(String code, String deviceId) {
        if (!inviteCodes.containsKey(code) || inviteCodes.get(code) != null) {
            return false;
        }
        inviteCodes.put(code, deviceId);
        Device d = deviceOf(deviceId);
        d.admitted = true;
        d.inviteCode = code;
        return true;
    }

    /** The device id that used the code, or null (unused or never issued). */
    public synchronized String inviteCodeUsedBy(String code) {
        return inviteCodes.get(code);
    }

    /** Adds a user with a new uid and a fresh access token. */
    public synchronized User addUser(String account, String password) {
        User u = new User(String.valueOf(++lastUid), account, password);
        users.put(u.uid, u);
        newAccessToken(u);
        return u;
    }

    public synchronized User user(String uid) {
        return users.get(uid);
    }

    /** Gives the user a fresh access token; the old one stops working. */
    public synchronized String newAccessToken(User u) {
        if (u.accessToken != null) {
            usersByToken.remove(u.accessToken);
        }
        u.accessToken = randomToken();
        usersByToken.put(u.accessToken, u);
        return u.accessToken;
    }

    /** The user owning the access token, or null. */
    public synchronized User userByToken(String accessToken) {
        return accessToken == null ? null : usersByToken.get(accessToken);
    }

    /** Starts a session for the user (null: a device not logged in) and returns its new token. */
    public synchronized String newSession(User u) {
        String token = randomToken();
        sessions.put(token, u == null ? "" : u.uid);
        return token;
    }

    /** The uid of a session token, or null. */
    public synchronized String sessionUid(String sessionToken) {
        return sessions.get(sessionToken);
    }

    public static String randomToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private Device deviceOf(String deviceId) {
        Device d = devices.get(deviceId);
        if (d == null) {
            d = new Device(deviceId);
            devices.put(deviceId, d);
        }
        return d;
    }
}
