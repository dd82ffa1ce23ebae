/*
 * Stand-in for the app's API server: the photo endpoints (/upload/, /photo/, /discover/, /feed/,
 * /report/spam), for the logged-in user (Api.authed). Lists are newest first, PAGE items after the
 * last_time cursor (an item's "id", or an exchange record's "time_stamp").
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ApiPhotos {

    private final State state;
    private final Api api;

    ApiPhotos(State state, Api api) {
        this.state = state;
        this.api = api;
    }

    /** /api/upload/photo (multipart): gps, music_style, description, tag, file -> {pid}. */
    Reply uploadPhoto(State.User u, Request r) {
        Request.Part file = r.files.get("file");
        if (file == null || file.bytes.length == 0) {
            return Reply.alert(Api.BAD_REQUEST, "No photo attached", null);
        }
        if (!r.get("music_style").isEmpty() && style(r.get("music_style")) == null) {
            return Reply.alert(Api.BAD_REQUEST, "Unknown music style", null);
        }
        State.Photo p = state.addPhoto(u, file.bytes, Media.ext(file, "jpg"), r.get("description"), r.get("tag"),
                r.get("gps"), r.get("music_style"));
        return Reply.ok(Reply.obj("pid", p.pid));
    }

    private String[] style(String code) {
        for (String[] s : state.musicStyles) {
            if (s[1].equals(code)) {
                return s;
            }
        }
        return null;
    }

    /** /api/upload/voice (multipart): pid of an own photo, file -> the updated photo. */
    Reply uploadVoice(State.User u, Request r) {
        State.Photo p = state.photo(r.get("pid"));
        Request.Part file = r.files.get("file");
        Reply refused = refuse(p, u, true);
        if (refused != null) {
            return refused;
        } else if (file == null || file.bytes.length == 0) {
            return Reply.alert(Api.BAD_REQUEST, "No recording attached", null);
        }
        state.setVoice(p, file.bytes, Media.ext(file, "amr"));
        return Reply.ok(api.photoObj(p, Long.parseLong(p.pid)));
    }

    /** Null when the photo exists and is (own) or is not (!own) the user's; else the error reply. */
    private static Reply refuse(State.Photo p, State.User u, boolean own) {
        if (p == null) {
            return Reply.info(Api.NOT_FOUND, "This photo no longer exists");
        } else if ((p.owner == u) != own) {
            return Reply.info(Api.NOT_ALLOWED, own ? "This is not your photo" : "This is your own photo");
        }
        return null;
    }

    /** /api/upload/showtags: [{tag_group, tag: "a,b,c"}]. */
    Reply showTags(State.User u, Request r) {
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, String> g : state.tagGroups.entrySet()) {
            list.add(Reply.obj("tag_group", g.getKey(), "tag", g.getValue()));
        }
        return Reply.ok(list);
    }

    /** /api/upload/musicoption: operation get_music_style -> [{music_style_name, music_style_code, icon_url}]. */
    Reply musicOption(State.User u, Request r) {
        if (!"get_music_style".equals(r.get("operation"))) {
            return Reply.info(Api.BAD_REQUEST, "Unknown operation");
        }
        List<Object> list = new ArrayList<Object>();
        for (String[] s : state.musicStyles) {
            list.add(Reply.obj("music_style_name", s[0], "music_style_code", s[1], "icon_url", state.fileUrl(s[2])));
        }
        return Reply.ok(list);
    }

    /** /api/photo/musiclist: the user's photos as music (MyMusicData). */
    Reply musicList(State.User u, Request r) {
        List<Object> list = new ArrayList<Object>();
        for (State.Photo p : Api.page(state.photos(u, true), Api.cursor(r), p -> Long.parseLong(p.pid))) {
            list.add(Reply.obj("pid", p.pid, "id", p.pid, "description", p.description, "time", String.valueOf(p.time),
                    "pic_thumb_url", state.fileUrl(p.pic), "pic_url", state.fileUrl(p.pic), "music_url", state.fileUrl(p.music)));
        }
        return Reply.ok(list);
    }

    /** /api/photo/delete: an own photo. */
    Reply delete(State.User u, Request r) {
        State.Photo p = state.photo(r.get("pid"));
        Reply refused = refuse(p, u, true);
        if (refused != null) {
            return refused;
        }
        p.deleted = true;
        return Reply.ok(Reply.obj("pid", p.pid));
    }

    /** /api/photo/mute: removes the recorded voice of an own photo -> the updated photo. */
    Reply mute(State.User u, Request r) {
        State.Photo p = state.photo(r.get("pid"));
        Reply refused = refuse(p, u, true);
        if (refused != null) {
            return refused;
        }
        p.voice = null;
        p.composedVoice = null;
        return Reply.ok(api.photoObj(p, Long.parseLong(p.pid)));
    }

    /** /api/discover/getlists: exchange "0" others' photos (not of users blocked), "1" the user's own. */
    Reply getLists(State.User u, Request r) {
        boolean mine = "1".equals(r.get("exchange"));
        if (!mine && !"0".equals(r.get("exchange"))) {
            return Reply.info(Api.BAD_REQUEST, "Unknown list");
        }
        List<State.Photo> photos = state.photos(u, mine);
        photos.removeIf(p -> u.blocked.contains(p.owner.uid));
        List<Object> list = new ArrayList<Object>();
        for (State.Photo p : Api.page(photos, Api.cursor(r), p -> Long.parseLong(p.pid))) {
            list.add(api.photoObj(p, Long.parseLong(p.pid)));
        }
        return Reply.ok(list);
    }

    /** /api/discover/rate: pid of another's photo, rate (a number from 0). */
    Reply rate(State.User u, Request r) {
        State.Photo p = state.photo(r.get("pid"));
        Reply refused = refuse(p, u, false);
        if (refused != null) {
            return refused;
        } else if (!r.get("rate").matches("\\d{1,3}")) {
            return Reply.info(Api.BAD_REQUEST, "Wrong rate");
        }
        p.rates.put(u.uid, Integer.parseInt(r.get("rate")));
        return Reply.ok(Reply.obj("pid", p.pid, "rate", String.valueOf(p.rate())));
    }

    /** /api/discover/exchange: pid (own photo) for ex_pid (another's); both users get a record. */
    Reply exchange(State.User u, Request r) {
        State.Photo mine = state.photo(r.get("pid"));
        State.Photo theirs = state.photo(r.get("ex_pid"));
        Reply refused = refuse(theirs, u, false);
        if (refused == null) {
            refused = refuse(mine, u, true);
        }
        if (refused != null) {
            return refused;
        }
        return Reply.ok(Reply.obj("history_id", String.valueOf(state.exchange(mine, theirs).id)));
    }

    /**
     * /api/discover/history: log_type "1" the exchanges the user made, "0" those made with the
     * user's photos. pic/pid/nickname are the user's side, ex_* the other's.
     */
    Reply history(State.User u, Request r) {
        boolean outgoing = "1".equals(r.get("log_type"));
        if (!outgoing && !"0".equals(r.get("log_type"))) {
            return Reply.info(Api.BAD_REQUEST, "Unknown record type");
        }
        List<Object> list = new ArrayList<Object>();
        for (State.Exchange e : Api.page(state.exchanges(u, outgoing), Api.cursor(r), e -> e.id)) {
            State.Photo own = outgoing ? e.photo : e.exPhoto;
            State.Photo other = outgoing ? e.exPhoto : e.photo;
            String id = String.valueOf(e.id);
            list.add(Reply.obj("pid", own.pid, "ex_pid", other.pid, "time", String.valueOf(e.time), "log_id", id,
                    "history_id", id, "time_stamp", id, "pic_thumb_url", state.fileUrl(own.pic),
                    "ex_pic_thumb_url", state.fileUrl(other.pic), "nickname", own.owner.nickname,
                    "ex_nickname", other.owner.nickname, "pic", api.photoObj(own, Long.parseLong(own.pid)),
                    "ex_pic", api.photoObj(other, Long.parseLong(other.pid))));
        }
        return Reply.ok(list);
    }

    /** /api/discover/removelog: history_id of one of the user's records; the other user keeps it. */
    Reply removeLog(State.User u, Request r) {
        List<State.Exchange> all = state.exchanges(u, true);
        all.addAll(state.exchanges(u, false));
        for (State.Exchange e : all) {
            if (String.valueOf(e.id).equals(r.get("history_id"))) {
                e.removedBy.add(u.uid);
                return Reply.ok(Reply.obj("history_id", r.get("history_id")));
            }
        }
        return Reply.info(Api.NOT_FOUND, "No such record");
    }

    /** /api/feed/fetch: the user's activities (photos of followed users, photos exchanged for the user's). */
    Reply feedFetch(State.User u, Request r) {
        List<Object> list = new ArrayList<Object>();
        for (State.FeedItem f : Api.page(state.feed(u), Api.cursor(r), f -> f.id)) {
            list.add(api.photoObj(f.photo, f.id));
        }
        return Reply.ok(list);
    }

    /** /api/feed/latest: {count, last_time} of the activities after last_time. */
    Reply feedLatest(State.User u, Request r) {
        long last = Math.max(Api.cursor(r), 0);
        long max = last;
        int count = 0;
        for (State.FeedItem f : state.feed(u)) {
            if (f.id > last) {
                count++;
                max = Math.max(max, f.id);
            }
        }
        return Reply.ok(Reply.obj("count", String.valueOf(count), "last_time", String.valueOf(max)));
    }

    /** /api/report/spam: report_id (a pid, or a uid for a chat), reason, remark; kept in State.reports. */
    Reply spam(State.User u, Request r) {
        if (r.get("report_id").isEmpty() || r.get("reason").isEmpty()) {
            return Reply.info(Api.BAD_REQUEST, "Please pick a reason");
        }
        state.reports.add(new State.Report(u.uid, r.get("report_id"), r.get("reason"), r.get("remark")));
        return Reply.ok(Reply.obj("report_id", r.get("report_id")));
    }
}
