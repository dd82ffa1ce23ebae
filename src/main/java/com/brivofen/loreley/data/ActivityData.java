package com.brivofen.loreley.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only ActivityDataCreator refers to this class (nothing else uses either); kept minimal so it compiles.
 */
public class ActivityData
  implements Parcelable
{
  public static final Parcelable.Creator<ActivityData> CREATOR = new ActivityDataCreator();

  public ActivityData(Parcel parcel)
  {
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
  }
}
