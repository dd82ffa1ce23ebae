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

  public MyMusicData(JSONObject obj)
  {
    this.id = obj.optString("pid");
    this.musicId = obj.optString("id");
    this.content = obj.optString("description");
    this.time = obj.optString("time");
    this.headUrl = obj.optString("pic_thumb_url");
    this.coverUrl = obj.optString("pic_url");
    this.musicUrl = obj.optString("music_url");
  }

  public MyMusicData(ImageData image)
  {
    this.id = image.getPid();
    this.musicId = image.getId();
    this.content = image.getContent();
    this.time = image.getDate();
    this.headUrl = image.getIconUrl();
    this.coverUrl = image.getPhotoUrl();
    this.musicUrl = image.getSongUrl();
  }

  public MyMusicData(Parcel parcel)
  {
    // Read order must match writeToParcel.
    this.id = parcel.readString();
    this.musicId = parcel.readString();
    this.content = parcel.readString();
    this.time = parcel.readString();
    this.headUrl = parcel.readString();
    this.coverUrl = parcel.readString();
    this.musicUrl = parcel.readString();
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

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.id);
    dest.writeString(this.musicId);
    dest.writeString(this.content);
    dest.writeString(this.time);
    dest.writeString(this.headUrl);
    dest.writeString(this.coverUrl);
    dest.writeString(this.musicUrl);
  }
}
