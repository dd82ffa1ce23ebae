/*
 * Holds one exchange between two sides, pid and ex_pid, each with a picture, thumbnail URL and
 * nickname, plus time, log and history ids and a timestamp. parseJson fills the fields from JSON
 * text through SafeJsonObject, so an absent key yields the literal "key not exist" instead of an
 * exception. The Parcel form carries the ten string fields but not the two ImageData objects, so
 * pic and exPic stay null on an instance rebuilt from a Parcel.
 */
package com.brivofen.loreley.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

public class ExchangeData
  implements Parcelable, Cloneable
{
  public static final Parcelable.Creator<ExchangeData> CREATOR = new ExchangeDataCreator();
  private String exNickname;
  private String exPicThumbUrl;
  private ImageData exPic;
  private String exPid;
  private String historyId;
  private String logId;
  private ImageData pic;
  private String picThumbUrl;
  private String pid;
  private String time;
  private String timeStamp;
  private String nickname;

  /**
   * Leaves every field null until parseJson runs.
   */
  public ExchangeData()
  {
  }

  /**
   * Reads the ten strings in writeToParcel's order; pic and exPic are not read.
   */
  public ExchangeData(Parcel paramParcel)
  {
    this.pid = paramParcel.readString();
    this.exPid = paramParcel.readString();
    this.time = paramParcel.readString();
    this.logId = paramParcel.readString();
    this.historyId = paramParcel.readString();
    this.timeStamp = paramParcel.readString();
    this.picThumbUrl = paramParcel.readString();
    this.exPicThumbUrl = paramParcel.readString();
    this.nickname = paramParcel.readString();
    this.exNickname = paramParcel.readString();
  }

  public final String getTimeStamp()
  {
    return this.timeStamp;
  }

  public final void parseJson(String paramString)
  {
    try
    {
      // If the text is not a JSON object, this constructor throws and the catch below leaves every
      // field as it was.
      SafeJsonObject localSafeJsonObject = new SafeJsonObject(paramString);
      // time is only set when the key exists, after passing through AppUtils.formatTime. A missing
      // key keeps the previous value, which is null on a fresh object, whereas the other fields
      // below get "key not exist".
      if (!localSafeJsonObject.getString("time").equals("key not exist"))
      {
        this.time = com.brivofen.loreley.utils.AppUtils.formatTime(localSafeJsonObject.getString("time"), false);
      }
      // Each of these stores the literal "key not exist" when its key is absent.
      this.pid = localSafeJsonObject.getString("pid");
      this.exPid = localSafeJsonObject.getString("ex_pid");
      this.logId = localSafeJsonObject.getString("log_id");
      this.historyId = localSafeJsonObject.getString("history_id");
      this.timeStamp = localSafeJsonObject.getString("time_stamp");
      this.picThumbUrl = localSafeJsonObject.getString("pic_thumb_url");
      this.exPicThumbUrl = localSafeJsonObject.getString("ex_pic_thumb_url");
      this.nickname = localSafeJsonObject.getString("nickname");
      this.exNickname = localSafeJsonObject.getString("ex_nickname");
      // A new ImageData is made on every call with only its URL set; an absent pic key gives an
      // ImageData whose URL is "key not exist".
      ImageData localImageData = new ImageData();
      localImageData.setUrl(localSafeJsonObject.getString("pic"));
      this.pic = localImageData;
      ImageData localExImageData = new ImageData();
      localExImageData.setUrl(localSafeJsonObject.getString("ex_pic"));
      this.exPic = localExImageData;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
  
  public final String getNickname()
  {
    return this.nickname;
  }

  public final String getExNickname()
  {
    return this.exNickname;
  }
  
  public final String getTime()
  {
    return this.time;
  }

  public int describeContents()
  {
    return 0;
  }

  public final String getHistoryId()
  {
    return this.historyId;
  }

  public final String getPicThumbUrl()
  {
    return this.picThumbUrl;
  }

  public final String getExPicThumbUrl()
  {
    return this.exPicThumbUrl;
  }
  
  public final ImageData getPic()
  {
    return this.pic;
  }

  public final ImageData getExPic()
  {
    return this.exPic;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // Must match the read order in the Parcel constructor.
    paramParcel.writeString(this.pid);
    paramParcel.writeString(this.exPid);
    paramParcel.writeString(this.time);
    paramParcel.writeString(this.logId);
    paramParcel.writeString(this.historyId);
    paramParcel.writeString(this.timeStamp);
    paramParcel.writeString(this.picThumbUrl);
    paramParcel.writeString(this.exPicThumbUrl);
    paramParcel.writeString(this.nickname);
    paramParcel.writeString(this.exNickname);
  }
}
