/*
 * Lets Android rebuild ActivityData through its Parcel constructor and allocate typed arrays of
 * it.
 */
package com.brivofen.loreley.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ActivityDataCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel paramParcel)
  {
    return new ActivityData(paramParcel);
  }

  public final Object[] newArray(int paramInt)
  {
    return new ActivityData[paramInt];
  }
}
