/*
 * Parcelable creator that rebuilds an ImTextDb through its Parcel constructor and allocates typed
 * ImTextDb arrays.
 */
package com.brivofen.loreley.chatdb;

import android.os.Parcel;
import android.os.Parcelable;

final class ImTextDbCreator implements Parcelable.Creator {
	ImTextDbCreator() {
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new ImTextDb(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ImTextDb[size];
	}
}
