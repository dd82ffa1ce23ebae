/*
 * Rebuilds ImageItem objects from a Parcel and allocates typed ImageItem arrays, as Parcelable
 * unmarshalling requires.
 */
package com.brivofen.loreley.imgutl.imgloader2;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageItemCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new ImageItem(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ImageItem[size];
	}
}
