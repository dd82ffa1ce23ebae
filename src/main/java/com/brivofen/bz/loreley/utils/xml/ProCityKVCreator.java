/*
 * Serves as ProCityKV.CREATOR: rebuilds instances through the Parcel constructor and sizes arrays
 * of them.
 */
package com.brivofen.bz.loreley.utils.xml;

import android.os.Parcel;
import android.os.Parcelable;

final class ProCityKVCreator implements Parcelable.Creator {
	@Override
	public final ProCityKV createFromParcel(final Parcel source) {
		return new ProCityKV(source);
	}

	@Override
	public final ProCityKV[] newArray(final int size) {
		return new ProCityKV[size];
	}
}
