package com.brivofen.loreley.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only HomePhotoCreator refers to this class (nothing else uses either); kept minimal so it compiles.
 */
public class HomePhoto
  implements Parcelable
{
  public static final Parcelable.Creator<HomePhoto> CREATOR = new HomePhotoCreator();

  public HomePhoto(Parcel parcel)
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
