/*
 * Stand-in for the app's API server: the reply envelope {status, data, alert_msg|hud_msg|info}
 * and a small JSON writer (Map, List, String, Number, Boolean, null).
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Reply {

    public final int status;
    public final Object data;
    /** "alert_msg" (popup), "hud_msg" or "info" (toast); null on success. */
    public final String messageKey;
    public final String message;

    private Reply(int status, Object data, String messageKey, String message) {
        this.status = status;
        this.data = data;
        this.messageKey = messageKey;
        this.message = message;
    }

    public static Reply ok(Object data) {
        return new Reply(1, data, null, null);
    }

    /** An error shown by the app as a popup. The client reads "data" on errors too, so it is never absent. */
    public static Reply alert(int status, String message, Object data) {
        return new Reply(status, data == null ? "" : data, "alert_msg", message);
    }

    /** An error shown by the app as a toast. */
    public static Reply info(int status, String message) {
        return new Reply(status, "", "info", message);
    }

    /** Builds a JSON object from key, value, key, value... */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    public String toJson() {
        Map<String, Object> m = obj("status", status, "data", data);
        if (messageKey != null) {
            m.put(messageKey, message);
        }
        return json(m);
    }

    public static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else {
            String s = v.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
