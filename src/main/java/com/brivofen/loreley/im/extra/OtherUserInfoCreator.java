/*
 * Rebuilds OtherUserInfo objects through its Parcel constructor and allocates OtherUserInfo
 * arrays; OtherUserInfo exposes an instance as its CREATOR.
 */
package com.brivofen.loreley.im.extra;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/final class OtherUserInfoCreator implements Parcelable.Creator {
    /**
     * {@inheritDoc}
     */
    @Override
    public final Object createFromParcel(Parcel source) {
        return new OtherUserInfo(source);
    }

    /**
     * {@inheritDoc}
     */
    public final Object[] newArray(int size) {
        return new OtherUserInfo[size];
    }
}
