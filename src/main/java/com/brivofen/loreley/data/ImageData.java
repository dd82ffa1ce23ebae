package com.brivofen.loreley.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brivofen.loreley.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A photo (home, feed, profile and picker lists). Every string defaults to "" when its key is
 * absent; tags are a comma list.
 */
public class ImageData
  implements Parcelable
{
  public static final Parcelable.Creator<ImageData> CREATOR = new ImageDataCreator();
  private String json = "";
  private String pid = "";
  private String uid = "";
  private String id = "";
  private String nickname = "";
  private String avatarUrl = "";
  private String gender = "";
  private String city = "";
  private String time = "";
  private String description = "";
  private String tag = "";
  private String rate = "";
  private String picUrl = "";
  private String picThumbUrl = "";
  private String voiceUrl = "";
  private String composedVoiceUrl = "";
  private String musicUrl = "";
  private String convertStatus = "";
  private String localPath = "";
  private String extraInfo = "";

  public ImageData()
  {
  }

  public ImageData(Parcel parcel)
  {
    // Read order must match writeToParcel.
    this.json = parcel.readString();
    this.pid = parcel.readString();
    this.uid = parcel.readString();
    this.id = parcel.readString();
    this.nickname = parcel.readString();
    this.avatarUrl = parcel.readString();
    this.gender = parcel.readString();
    this.city = parcel.readString();
    this.time = parcel.readString();
    this.description = parcel.readString();
    this.tag = parcel.readString();
    this.rate = parcel.readString();
    this.picUrl = parcel.readString();
    this.picThumbUrl = parcel.readString();
    this.voiceUrl = parcel.readString();
    this.composedVoiceUrl = parcel.readString();
    this.musicUrl = parcel.readString();
    this.convertStatus = parcel.readString();
    this.localPath = parcel.readString();
    this.extraInfo = parcel.readString();
  }

  /**
   * Fills the fields from one photo object's JSON text. Text that is not a JSON object throws
   * and leaves the fields unchanged.
   */
  public final ImageData parseJson(String json)
    throws JSONException
  {
    JSONObject obj = new JSONObject(json);
    this.pid = obj.optString("pid");
    this.uid = obj.optString("uid");
    this.id = obj.optString("id");
    this.nickname = obj.optString("nickname");
    this.avatarUrl = obj.optString("avatar_url");
    this.gender = obj.optString("gender");
    this.city = obj.optString("city");
    this.time = obj.optString("time");
    this.description = obj.optString("description");
    this.tag = obj.optString("tag");
    this.rate = obj.optString("rate");
    this.picUrl = obj.optString("pic_url");
    this.picThumbUrl = obj.optString("pic_thumb_url");
    this.voiceUrl = obj.optString("voice_url");
    this.composedVoiceUrl = obj.optString("composed_voice_url");
    this.musicUrl = obj.optString("music_url");
    this.convertStatus = obj.optString("convert_status");
    this.json = json;
    return this;
  }

  // parse, setUrl and setDetailJson are parseJson under the names their callers use.
  public final void parse(String json)
    throws JSONException
  {
    parseJson(json);
  }

  public final void setUrl(String json)
    throws JSONException
  {
    parseJson(json);
  }

  public final void setDetailJson(String json)
    throws JSONException
  {
    parseJson(json);
  }

  public final void setNickName(String nickname)
  {
    this.nickname = nickname;
  }

  public final void setLocalPath(String localPath)
  {
    this.localPath = localPath;
  }

  public final String getPid()
  {
    return this.pid;
  }

  public final String getPhotoId()
  {
    return this.pid;
  }

  public final String getUid()
  {
    return this.uid;
  }

  // The list cursor (feed, picker and profile paging).
  public final String getId()
  {
    return this.id;
  }

  public final String getCursor()
  {
    return this.id;
  }

  public final String getPageToken()
  {
    return this.id;
  }

  public final String getNickName()
  {
    return this.nickname;
  }

  public final String getAvatarUrl()
  {
    return this.avatarUrl;
  }

  public final String getHeadUrl()
  {
    return this.avatarUrl;
  }

  // "0" = female, "1" = male
  public final String getSex()
  {
    return this.gender;
  }

  public final String getLocation()
  {
    return this.city;
  }

  // Epoch seconds as text.
  public final String getDate()
  {
    return this.time;
  }

  public final String getCreateTime()
  {
    return this.time;
  }

  public final String getContent()
  {
    return this.description;
  }

  // null when there are no tags.
  public final List<String> getTags()
  {
    if (TextUtils.isEmpty(this.tag))
      return null;
    return new ArrayList<String>(Arrays.asList(this.tag.split(",")));
  }

  public final String getMark()
  {
    return this.rate;
  }

  public final String getPhotoUrl()
  {
    return this.picUrl;
  }

  public final String getPicUrl()
  {
    return this.picUrl;
  }

  public final String getImageUrl()
  {
    return this.picUrl;
  }

  public final String getUrl()
  {
    return this.picUrl;
  }

  public final String getIconUrl()
  {
    return this.picThumbUrl;
  }

  public final String getVoiceUrl()
  {
    return this.voiceUrl;
  }

  public final String getAudioUrl()
  {
    return this.voiceUrl;
  }

  public final String getMediaUrl()
  {
    return this.voiceUrl;
  }

  public final String getComposedVoiceUrl()
  {
    return this.composedVoiceUrl;
  }

  public final String getSongUrl()
  {
    return this.musicUrl;
  }

  public final String getFallbackAudioUrl()
  {
    return this.musicUrl;
  }

  // "100" = converted
  public final String getConvertStatus()
  {
    return this.convertStatus;
  }

  // The local file of the voice, "" when none.
  public final String getMediaPath()
  {
    return this.localPath;
  }

  /**
   * The download file name of what the home page plays for this photo (voice, else music), as
   * in the path MediaPlayerSrv plays.
   */
  public final String getMediaKey()
  {
    return AppUtils.keyOf(TextUtils.isEmpty(this.voiceUrl) ? this.musicUrl : this.voiceUrl);
  }

  // "" until loadExtraInfo.
  public final String getExtraInfo()
  {
    return this.extraInfo;
  }

  // Keeps the JSON text the photo was filled from.
  public final void loadExtraInfo()
  {
    this.extraInfo = this.json;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.json);
    dest.writeString(this.pid);
    dest.writeString(this.uid);
    dest.writeString(this.id);
    dest.writeString(this.nickname);
    dest.writeString(this.avatarUrl);
    dest.writeString(this.gender);
    dest.writeString(this.city);
    dest.writeString(this.time);
    dest.writeString(this.description);
    dest.writeString(this.tag);
    dest.writeString(this.rate);
    dest.writeString(this.picUrl);
    dest.writeString(this.picThumbUrl);
    dest.writeString(this.voiceUrl);
    dest.writeString(this.composedVoiceUrl);
    dest.writeString(this.musicUrl);
    dest.writeString(this.convertStatus);
    dest.writeString(this.localPath);
    dest.writeString(this.extraInfo);
  }
}
