/*
 * Holds a count and a last time, both kept as strings. They are built from JSON keys count and
 * last_time with optString, so missing keys become empty strings, or rebuilt from a Parcel.
 */
package com.brivofen.loreley.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ActivitiesCountData
  implements Parcelable
{
  public static final Parcelable.Creator<ActivitiesCountData> CREATOR = new ActivitiesCountDataCreator();
  private String count;
  private String lastTime;

  /**
   * Reads count then lastTime, the order writeToParcel writes them.
   */
  public ActivitiesCountData(Parcel paramParcel)
  {
    this.count = paramParcel.readString();
    this.lastTime = paramParcel.readString();
  }

  public ActivitiesCountData(JSONObject paramJSONObject)
  {
    this.count = paramJSONObject.optString("count");
    this.lastTime = paramJSONObject.optString("last_time");
  }

  public final String getCount()
  {
    return this.count;
  }

  public final String getLastTime()
  {
    return this.lastTime;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(this.count);
    paramParcel.writeString(this.lastTime);
  }
}
