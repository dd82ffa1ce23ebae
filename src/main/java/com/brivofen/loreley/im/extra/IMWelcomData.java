/*
 * Keeps the two message ids from a server welcome object along with that object's full JSON text,
 * and carries all three through a Parcel. toString gives back the JSON text rather than a field
 * summary.
 */
package com.brivofen.loreley.im.extra;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 服务器欢迎消息: {"msg_type":"welcome","last_send_msg_id":"..","last_receive_msg_id":".."}
 */
public class IMWelcomData implements Parcelable {

    public static final Parcelable.Creator<IMWelcomData> CREATOR = new IMWelcomDataCreator();

    private String lastSendMsgId;
    private String lastReceiveMsgId;
    private String json;

    public IMWelcomData(JSONObject obj) {
        // optString returns an empty string for a missing key, so both ids are never null after
        // JSON parsing.
        this.lastSendMsgId = obj.optString("last_send_msg_id");
        this.lastReceiveMsgId = obj.optString("last_receive_msg_id");
        this.json = obj.toString();
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them. Changing one order
     * without the other would shift every field into the wrong slot.
     */
    public IMWelcomData(Parcel source) {
        this.lastSendMsgId = source.readString();
        this.lastReceiveMsgId = source.readString();
        this.json = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastSendMsgId);
        dest.writeString(lastReceiveMsgId);
        dest.writeString(json);
    }

    @Override
    public String toString() {
        return json;
    }
}
