package com.brivofen.loreley.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brivofen.loreley.utils.AppUtils;

import org.json.JSONObject;

/**
 * A photo of mine with its music, to record a voice over (/photo/musiclist, or a Mine row).
 */
public class MyMusicData
  implements Parcelable
{
  public static final Parcelable.Creator<MyMusicData> CREATOR = new MyMusicDataCreator();
  private String id;
  private String musicId;
  private String content;
  private String time;
  private String headUrl;
  private String coverUrl;
  private String musicUrl;

  public MyMusicData(JSONObject paramJSONObject)
  {
    this.id = paramJSONObject.optString("pid");
    this.musicId = paramJSONObject.optString("id");
    this.content = paramJSONObject.optString("description");
    this.time = paramJSONObject.optString("time");
    this.headUrl = paramJSONObject.optString("pic_thumb_url");
    this.coverUrl = paramJSONObject.optString("pic_url");
    this.musicUrl = paramJSONObject.optString("music_url");
  }

  public MyMusicData(ImageData paramImageData)
  {
    this.id = paramImageData.getPid();
    this.musicId = paramImageData.getId();
    this.content = paramImageData.getContent();
    this.time = paramImageData.getDate();
    this.headUrl = paramImageData.getIconUrl();
    this.coverUrl = paramImageData.getPhotoUrl();
    this.musicUrl = paramImageData.getSongUrl();
  }

  public MyMusicData(Parcel paramParcel)
  {
    // Read order must match writeToParcel.
    this.id = paramParcel.readString();
    this.musicId = paramParcel.readString();
    this.content = paramParcel.readString();
    this.time = paramParcel.readString();
    this.headUrl = paramParcel.readString();
    this.coverUrl = paramParcel.readString();
    this.musicUrl = paramParcel.readString();
  }

  // The photo's pid (the voice is uploaded for it).
  public final String getId()
  {
    return this.id;
  }

  // The list cursor.
  public final String getMusicId()
  {
    return this.musicId;
  }

  public final String getContent()
  {
    return this.content;
  }

  // Shown as is, so formatted here: yyyy/MM/dd.
  public final String getDate()
  {
    return TextUtils.isEmpty(this.time) ? "" : AppUtils.formatDate(this.time, '/');
  }

  public final String getHeadUrl()
  {
    return this.headUrl;
  }

  public final String getCoverUrl()
  {
    return this.coverUrl;
  }

  public final String getImageUrl()
  {
    return this.coverUrl;
  }

  public final String getMusicUrl()
  {
    return this.musicUrl;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(this.id);
    paramParcel.writeString(this.musicId);
    paramParcel.writeString(this.content);
    paramParcel.writeString(this.time);
    paramParcel.writeString(this.headUrl);
    paramParcel.writeString(this.coverUrl);
    paramParcel.writeString(this.musicUrl);
  }
}
