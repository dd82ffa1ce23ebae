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

  public ImageData(Parcel paramParcel)
  {
    // Read order must match writeToParcel.
    this.json = paramParcel.readString();
    this.pid = paramParcel.readString();
    this.uid = paramParcel.readString();
    this.id = paramParcel.readString();
    this.nickname = paramParcel.readString();
    this.avatarUrl = paramParcel.readString();
    this.gender = paramParcel.readString();
    this.city = paramParcel.readString();
    this.time = paramParcel.readString();
    this.description = paramParcel.readString();
    this.tag = paramParcel.readString();
    this.rate = paramParcel.readString();
    this.picUrl = paramParcel.readString();
    this.picThumbUrl = paramParcel.readString();
    this.voiceUrl = paramParcel.readString();
    this.composedVoiceUrl = paramParcel.readString();
    this.musicUrl = paramParcel.readString();
    this.convertStatus = paramParcel.readString();
    this.localPath = paramParcel.readString();
    this.extraInfo = paramParcel.readString();
  }

  /**
   * Fills the fields from one photo object's JSON text. Text that is not a JSON object throws
   * and leaves the fields unchanged.
   */
  public final ImageData parseJson(String paramString)
    throws JSONException
  {
    JSONObject localJSONObject = new JSONObject(paramString);
    this.pid = localJSONObject.optString("pid");
    this.uid = localJSONObject.optString("uid");
    this.id = localJSONObject.optString("id");
    this.nickname = localJSONObject.optString("nickname");
    this.avatarUrl = localJSONObject.optString("avatar_url");
    this.gender = localJSONObject.optString("gender");
    this.city = localJSONObject.optString("city");
    this.time = localJSONObject.optString("time");
    this.description = localJSONObject.optString("description");
    this.tag = localJSONObject.optString("tag");
    this.rate = localJSONObject.optString("rate");
    this.picUrl = localJSONObject.optString("pic_url");
    this.picThumbUrl = localJSONObject.optString("pic_thumb_url");
    this.voiceUrl = localJSONObject.optString("voice_url");
    this.composedVoiceUrl = localJSONObject.optString("composed_voice_url");
    this.musicUrl = localJSONObject.optString("music_url");
    this.convertStatus = localJSONObject.optString("convert_status");
    this.json = paramString;
    return this;
  }

  // parse, setUrl and setDetailJson are parseJson under the names their callers use.
  public final void parse(String paramString)
    throws JSONException
  {
    parseJson(paramString);
  }

  public final void setUrl(String paramString)
    throws JSONException
  {
    parseJson(paramString);
  }

  public final void setDetailJson(String paramString)
    throws JSONException
  {
    parseJson(paramString);
  }

  public final void setNickName(String paramString)
  {
    this.nickname = paramString;
  }

  public final void setLocalPath(String paramString)
  {
    this.localPath = paramString;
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

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(this.json);
    paramParcel.writeString(this.pid);
    paramParcel.writeString(this.uid);
    paramParcel.writeString(this.id);
    paramParcel.writeString(this.nickname);
    paramParcel.writeString(this.avatarUrl);
    paramParcel.writeString(this.gender);
    paramParcel.writeString(this.city);
    paramParcel.writeString(this.time);
    paramParcel.writeString(this.description);
    paramParcel.writeString(this.tag);
    paramParcel.writeString(this.rate);
    paramParcel.writeString(this.picUrl);
    paramParcel.writeString(this.picThumbUrl);
    paramParcel.writeString(this.voiceUrl);
    paramParcel.writeString(this.composedVoiceUrl);
    paramParcel.writeString(this.musicUrl);
    paramParcel.writeString(this.convertStatus);
    paramParcel.writeString(this.localPath);
    paramParcel.writeString(this.extraInfo);
  }
}
