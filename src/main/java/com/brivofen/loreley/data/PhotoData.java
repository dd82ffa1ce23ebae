package com.brivofen.loreley.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only PhotoDataCreator refers to this class (nothing else uses either); kept minimal so it compiles.
 */
public class PhotoData
  implements Parcelable
{
  public static final Parcelable.Creator<PhotoData> CREATOR = new PhotoDataCreator();

  public PhotoData(Parcel parcel)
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
