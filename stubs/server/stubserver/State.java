/*
 * Stand-in for the app's API server: everything it knows, in memory. Devices, the invite codes it
 * issued, users with their access tokens, session tokens, SMS codes, photos with their media files,
 * exchanges, feeds, sign-ins, reports, and the settings that steer its answers.
 * Every method is synchronized (the server also runs each request under this lock), so a few
 * concurrent requests and the tests can share it.
 */
package stubserver;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
        /** Profile; gender 0 = female, 1 = male; avatar is a file name under /files/ or null. */
        public String nickname = "", city = "", avatar;
        public int gender;
        /** Set by /profile/init (or setProfile); until then login answers profile_init_flag "1". */
        public boolean profileInit;
        /** Registration time and last profile change, epoch seconds. */
        public final long time = now();
        public long updated = time;
        /** Uids this user follows, and uids whose messages this user refuses. */
        public final Set<String> following = new LinkedHashSet<String>();
        public final Set<String> blocked = new HashSet<String>();
        /** Sign-in times, epoch seconds. */
        public final List<Long> signins = new ArrayList<Long>();

        User(String uid, String account, String password) {
            this.uid = uid;
            this.account = account;
            this.password = password;
        }

        public String accountType() {
            return account.contains("@") ? "mail" : "mobile";
        }
    }

    public static final class Photo {
        public final String pid;
        public final User owner;
        public final long time = now();
        public String description, tag, gps, musicStyle;
        /** File names under /files/: the picture, the music made from it, the recorded voice (or null). */
        public String pic, music, voice, composedVoice;
        /** Uid -> rate given. */
        public final Map<String, Integer> rates = new HashMap<String, Integer>();
        public boolean deleted;

        Photo(String pid, User owner) {
            this.pid = pid;
            this.owner = owner;
        }

        /** The mean of the rates given (0 when none). */
        public int rate() {
            int sum = 0;
            for (int r : rates.values()) {
                sum += r;
            }
            return rates.isEmpty() ? 0 : sum / rates.size();
        }
    }

    /** One exchange: from offered its photo pid for to's photo exPid. */
    public static final class Exchange {
        public final long id;
        public final long time = now();
        public final User from, to;
        public final Photo photo, exPhoto;
        /** Uids that removed the record from their history. */
        public final Set<String> removedBy = new HashSet<String>();

        Exchange(long id, User from, Photo photo, User to, Photo exPhoto) {
            this.id = id;
            this.from = from;
            this.photo = photo;
            this.to = to;
            this.exPhoto = exPhoto;
        }
    }

    /** An activity in a user's feed: a photo, with the feed's own id as the paging cursor. */
    public static final class FeedItem {
        public final long id;
        public final User user;
        public final Photo photo;

        FeedItem(long id, User user, Photo photo) {
            this.id = id;
            this.user = user;
            this.photo = photo;
        }
    }

    /** A report (/report/spam) or a feedback (/profile/feedback: reportId and remark empty). */
    public static final class Report {
        public final String uid, reportId, reason, remark;
        public final long time = now();

        Report(String uid, String reportId, String reason, String remark) {
            this.uid = uid;
            this.reportId = reportId;
            this.reason = reason;
            this.remark = remark;
        }
    }

    // Settings.
    /** When on, /user/registerdevice refuses (10021) devices no invite code has let in. */
    public volatile boolean inviteOnly = false;
    /** The group number and join key sent with a 10021 reply. */
    public volatile String qqGroup = "100200300";
    public volatile String qqGroupKey = "stubgroupkey";
    /** The IM websocket address /system/getimaddress hands out (the chat helper's server sets it). */
    public volatile String imAddress = "wss://im-server.example:8443/im";
    /** Where /files/ is reached from the app; the server sets it for its port. */
    public volatile String fileBase = "https://api.service.example/files/";
    /** Photo tags offered by /upload/showtags: group name -> "a,b,c". */
    public final Map<String, String> tagGroups = new LinkedHashMap<String, String>();
    /** Music styles offered by /upload/musicoption: {name, code, icon file}. */
    public final List<String[]> musicStyles = new ArrayList<String[]>();

    private static final SecureRandom RANDOM = new SecureRandom();
    private final Map<String, Device> devices = new HashMap<String, Device>();
    /** Issued code -> the device id that used it, or null while unused. */
    private final Map<String, String> inviteCodes = new HashMap<String, String>();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    /** Session token -> uid. */
    private final Map<String, String> sessions = new HashMap<String, String>();
    private int lastUid = 10000;
    /** Mobile -> the last SMS code sent to it, until used. */
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Photo> photos = new LinkedHashMap<String, Photo>();
    private final List<Exchange> exchanges = new ArrayList<Exchange>();
    private final List<FeedItem> feed = new ArrayList<FeedItem>();
    public final List<Report> reports = new ArrayList<Report>();
    public final List<Report> feedbacks = new ArrayList<Report>();
    /** Served files: name -> bytes. */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private long lastId = 0;

    public State() {
        tagGroups.put("Mood", "happy,calm,sad,excited");
        tagGroups.put("Scene", "city,sea,mountain,home");
        tagGroups.put("Time", "morning,noon,night");
        String[][] styles = {{"Pop", "pop"}, {"Rock", "rock"}, {"Jazz", "jazz"}, {"Classical", "classical"}};
        for (int i = 0; i < styles.length; i++) {
            String icon = "style_" + styles[i][1] + ".png";
            putFile(icon, Media.png(0x3366cc + i * 0x202000));
            musicStyles.add(new String[] {styles[i][0], styles[i][1], icon});
        }
    }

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
        // Uids are 32 hex digits, as the app expects (the chat menu shows only for such uids).
        User u = new User(String.format("%032X", ++lastUid), account, password);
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

    /** Ends the user's login: the access token stops working. */
    public synchronized void logout(User u) {
        usersByToken.remove(u.accessToken);
        u.accessToken = null;
    }

    /** The user registered with this mobile or mail, or null. */
    public synchronized User userByAccount(String account) {
        for (User u : users.values()) {
            if (u.account.equalsIgnoreCase(account)) {
                return u;
            }
        }
        return null;
    }

    /** Completes the profile as /profile/init does. */
    public synchronized void setProfile(User u, String nickname, String city, int gender) {
        u.nickname = nickname;
        u.city = city;
        u.gender = gender;
        u.profileInit = true;
        u.updated = now();
    }

    /** Sends a fresh 6-digit SMS code to the mobile (replacing an unused one) and returns it. */
    public synchronized String sendSmsCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** The unused SMS code last sent to the mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** True when the code is the one sent to the mobile; it is then used up. */
    public synchronized boolean useSmsCode(String mobile, String code) {
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /** Stores a file served at fileUrl(name). */
    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** The URL the app downloads the file from; "" for no file. */
    public String fileUrl(String name) {
        return name == null ? "" : fileBase + name;
    }

    /**
     * Adds a photo as /upload/photo does: the picture is stored and "converted" into music (a short
     * tune made from the picture's bytes and the style). ext is the picture's file extension.
     */
    public synchronized Photo addPhoto(User owner, byte[] picture, String ext, String description, String tag, String gps, String musicStyle) {
        Photo p = new Photo(String.valueOf(++lastId), owner);
        p.description = description;
        p.tag = tag;
        p.gps = gps;
        p.musicStyle = musicStyle;
        p.pic = "pic_" + p.pid + "." + ext;
        putFile(p.pic, picture);
        p.music = "music_" + p.pid + ".wav";
        putFile(p.music, Media.wav(java.util.Arrays.hashCode(picture) ^ String.valueOf(musicStyle).hashCode(), 16));
        photos.put(p.pid, p);
        // Followers see it in their activity feed.
        for (User u : users.values()) {
            if (u.following.contains(owner.uid)) {
                addFeed(u, p);
            }
        }
        return p;
    }

    /** Seeds a photo: a small PNG, its music, and a recorded voice when withVoice. */
    public synchronized Photo addPhoto(User owner, String description, String tags, boolean withVoice) {
        Photo p = addPhoto(owner, Media.png(description.hashCode() & 0xffffff), "png", description, tags, owner.city, "pop");
        if (withVoice) {
            setVoice(p, Media.wav(description.hashCode(), 8), "wav");
        }
        return p;
    }

    /** Stores a recorded voice for the photo (the composed voice is the same recording). */
    public synchronized void setVoice(Photo p, byte[] voice, String ext) {
        p.voice = "voice_" + p.pid + "_" + randomToken().substring(0, 8) + "." + ext;
        p.composedVoice = p.voice;
        putFile(p.voice, voice);
    }

    public synchronized Photo photo(String pid) {
        Photo p = photos.get(pid);
        return p == null || p.deleted ? null : p;
    }

    /** The photos not deleted, newest first, whose owner is (mine) or is not (!mine) the user. */
    public synchronized List<Photo> photos(User u, boolean mine) {
        List<Photo> list = new ArrayList<Photo>();
        for (Photo p : photos.values()) {
            if (!p.deleted && (p.owner == u) == mine) {
                list.add(0, p);
            }
        }
        return list;
    }

    /** Records an exchange (from's photo for to's exPhoto); the owner of exPhoto gets photo in the feed. */
    public synchronized Exchange exchange(Photo photo, Photo exPhoto) {
        Exchange e = new Exchange(++lastId, photo.owner, photo, exPhoto.owner, exPhoto);
        exchanges.add(e);
        addFeed(exPhoto.owner, photo);
        return e;
    }

    /** The user's exchange records not removed, newest first: made by the user (outgoing) or with the user's photos. */
    public synchronized List<Exchange> exchanges(User u, boolean outgoing) {
        List<Exchange> list = new ArrayList<Exchange>();
        for (Exchange e : exchanges) {
            if ((outgoing ? e.from : e.to) == u && !e.removedBy.contains(u.uid)) {
                list.add(0, e);
            }
        }
        return list;
    }

    public synchronized FeedItem addFeed(User u, Photo p) {
        FeedItem f = new FeedItem(++lastId, u, p);
        feed.add(f);
        return f;
    }

    /** The user's feed, newest first, without deleted photos. */
    public synchronized List<FeedItem> feed(User u) {
        List<FeedItem> list = new ArrayList<FeedItem>();
        for (FeedItem f : feed) {
            if (f.user == u && !f.photo.deleted) {
                list.add(0, f);
            }
        }
        return list;
    }

    /** Records a sign-in at the time; false when the user already signed in that day. */
    public synchronized boolean signIn(User u, long time) {
        for (long t : u.signins) {
            if (day(t).equals(day(time))) {
                return false;
            }
        }
        u.signins.add(time);
        return true;
    }

    public static LocalDate day(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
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
