/*
 * Holds a user's profile fields plus a JSON snapshot of them, and moves between JSON, constructor
 * arguments and Android Parcels. The JSON constructor and updateFromJson read fields with opt
 * getters. Every constructor and updateFromJson stamp updateTimeStamps with the current time in
 * seconds. They also keep a serialized copy in json, which toString returns. The Parcel
 * constructor and writeToParcel must use the same field order, and OtherUserInfoCreator calls the
 * Parcel constructor to unmarshal.
 */
package com.brivofen.loreley.im.extra;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息类
 */
public class OtherUserInfo implements Parcelable {

    private String uid;
    private String nickname;
    private String avatarUrl;
    /**
     * The -111 start value is overwritten by every constructor; a missing gender key yields 0 from
     * optInt, not -111.
     */
    private int gender = -111;
    private int isBlocked;
    private int isFollowed;
    private String accountType;
    private String avatarThumbUrl;
    private String time;
    private int timeStamp;
    private int updateTimeStamps;
    private int isShow;
    /**
     * Text returned by toString, rebuilt only by a constructor or a successful updateFromJson,
     * never by the individual fields.
     */
    private String json;

    /**
     * @param obj 用户信息json
     * @param is_show 是否显示
     */
    public OtherUserInfo(JSONObject obj, int is_show) {
        // Missing keys become "" for strings and 0 for ints.
        this.avatarUrl = obj.optString("avatar_url");
        this.gender = obj.optInt("gender");
        this.nickname = obj.optString("nickname");
        this.uid = obj.optString("uid");
        this.isBlocked = obj.optInt("is_blocked");
        this.isFollowed = obj.optInt("is_followed");
        this.accountType = obj.optString("account_type");
        this.avatarThumbUrl = obj.optString("avatar_thumb_url");
        this.time = obj.optString("time");
        this.timeStamp = obj.optInt("time_stamp");
        // Seconds since the epoch cast to int; unlike the other two writers, this constructor does
        // not add update_time_stamps to json.
        this.updateTimeStamps = (int) (System.currentTimeMillis() / 1000);
        this.isShow = is_show;
        try {
            // Writes is_show into the caller's own JSONObject, so the argument is changed, and
            // json then holds every original key plus is_show.
            obj.put("is_show", is_show);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        json = obj.toString();
    }
    
    public final int getIsShow() {
        return isShow;
    }
    
    /**
     * isShow is kept from before because it is not read from obj, and the JSON is rebuilt from a
     * parsed copy, so the caller's object is left unchanged.
     */
    public final void updateFromJson(JSONObject obj) {
        this.avatarUrl = obj.optString("avatar_url");
        this.gender = obj.optInt("gender");
        this.nickname = obj.optString("nickname");
        this.uid = obj.optString("uid");
        this.isBlocked = obj.optInt("is_blocked");
        this.isFollowed = obj.optInt("is_followed");
        this.accountType = obj.optString("account_type");
        this.avatarThumbUrl = obj.optString("avatar_thumb_url");
        this.time = obj.optString("time");
        this.timeStamp = obj.optInt("time_stamp");
        this.updateTimeStamps = (int) (System.currentTimeMillis() / 1000);
        
        try {
            // If parsing the copy throws, json keeps its previous text while the fields above are
            // already updated.
            JSONObject obj_copy = new JSONObject(obj.toString());
            try {
                obj_copy.put("is_show", isShow);
                obj_copy.put("update_time_stamps", updateTimeStamps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.json = obj_copy.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }

    public final String getUid() {
        return uid;
    }

    public final String getNickname() {
        return nickname;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Android reads this static CREATOR field when unmarshalling; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<OtherUserInfo> CREATOR = new OtherUserInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds json from the arguments, including update_time_stamps and is_show.
     */
    public OtherUserInfo(String uid, String nickname, String avatarUrl, int gender, int isBlocked,
                            int isFollowed, String accountType, String avatarThumbUrl, int timeStamp,
                            String time, int is_show) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.gender = gender;
        this.isBlocked = isBlocked;
        this.isFollowed = isFollowed;
        this.accountType = accountType;
        this.avatarThumbUrl = avatarThumbUrl;
        this.timeStamp = timeStamp;
        this.time = time;
        this.isShow = is_show;
        this.updateTimeStamps = (int) (System.currentTimeMillis() / 1000);

        // With Android's JSONObject, putting a null String removes the key, so a null argument
        // leaves that key out of json.
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("nickname", nickname);
            obj.put("avatar_url", avatarUrl);
            obj.put("gender", gender);
            obj.put("is_blocked", isBlocked);
            obj.put("is_followed", isFollowed);
            obj.put("account_type", accountType);
            obj.put("avatar_thumb_url", avatarThumbUrl);
            obj.put("time_stamp", timeStamp);
            obj.put("time", time);
            obj.put("update_time_stamps", updateTimeStamps);
            obj.put("is_show", is_show);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        json = obj.toString();

    }

    /**
     * @return the gender
     */
    public final int getGender() {
        return gender;
    }

    /**
     * @return the isBlocked
     */
    public final int getIsBlocked() {
        return isBlocked;
    }

    /**
     * @return the isFollowed
     */
    public final int getIsFollowed() {
        return isFollowed;
    }

    /**
     * @return the accountType
     */
    public final String getAccountType() {
        return accountType;
    }

    /**
     * @return the avatarThumbUrl
     */
    public final String getAvatarThumbUrl() {
        return avatarThumbUrl;
    }

    /**
     * Reads in exactly the order writeToParcel writes: time comes before timeStamp, and isShow
     * comes before updateTimeStamps.
     */
    public OtherUserInfo(Parcel parcel) {
        this.uid = parcel.readString();
        this.nickname = parcel.readString();
        this.avatarUrl = parcel.readString();
        this.gender = parcel.readInt();
        this.isBlocked = parcel.readInt();
        this.isFollowed = parcel.readInt();
        this.accountType = parcel.readString();
        this.avatarThumbUrl = parcel.readString();
        this.time = parcel.readString();
        this.timeStamp = parcel.readInt();
        this.isShow = parcel.readInt();
        this.updateTimeStamps = parcel.readInt();
        this.json = parcel.readString();
    }


    /**
     * @return the time_stamp
     */
    public final int getTimeStamp() {
        return timeStamp;
    }

    /**
     * @return the time
     */
    public final String getTime() {
        return time;
    }

    /**
     * @return the updateTimeStamps
     */
    public final int getUpdateTimeStamps() {
        return updateTimeStamps;
    }


    /**
     * Returns the stored snapshot rather than serializing the current fields.
     */
    @Override
    public String toString() {
        return json;
    }

    /**
     * The order must match the Parcel constructor; any added field goes into both at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatarUrl);
        dest.writeInt(this.gender);
        dest.writeInt(this.isBlocked);
        dest.writeInt(this.isFollowed);
        dest.writeString(this.accountType);
        dest.writeString(this.avatarThumbUrl);
        dest.writeString(this.time);
        dest.writeInt(this.timeStamp);
        dest.writeInt(this.isShow);
        dest.writeInt(this.updateTimeStamps);
        dest.writeString(this.json);
    }
}
