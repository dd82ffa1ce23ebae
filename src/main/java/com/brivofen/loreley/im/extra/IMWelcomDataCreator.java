/*
 * Rebuilds IMWelcomData objects from a Parcel and allocates typed arrays of them, so Android's
 * Parcelable machinery can unmarshal that class.
 */
package com.brivofen.loreley.im.extra;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/final class IMWelcomDataCreator implements Parcelable.Creator {
    /**
     * {@inheritDoc}
     */
    @Override
    public final Object createFromParcel(Parcel source) {
        return new IMWelcomData(source);
    }

    /**
     * {@inheritDoc}
     */
    public final Object[] newArray(int size) {
        return new IMWelcomData[size];
    }
}
