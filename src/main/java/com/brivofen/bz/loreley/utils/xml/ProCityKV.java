/*
 * Pairs a code and a name with a cached pinyin initial, and RegionParser builds these pairs from
 * its states, cities and regions. As a Parcelable it can be passed between Android components. The
 * Parcel constructor reads code, name, then the initial as an int, which is the same order
 * writeToParcel writes them.
 */
package com.brivofen.bz.loreley.utils.xml;

import android.os.Parcel;
import android.os.Parcelable;

public class ProCityKV implements Parcelable {
	private String code;
	private String name;

	private char pinyinInitial = ' ';

	public final String getCode() {
		return code;
	}

	public final void setCode(final String code) {
		this.code = code;
	}

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
		// The initial is computed only while it still holds the space value, so the first name set
		// decides it.
		if (pinyinInitial == ' ') {
			pinyinInitial = PinyinUtils.initialOf(name);
		}
	}

	public final char getPinyinInitial() {
		return pinyinInitial;
	};

	public ProCityKV() {}

	public ProCityKV(final Parcel source) {
		this.code = source.readString();
		this.name = source.readString();
		// The stored initial is restored rather than recomputed, so a copy keeps the sender's
		// initial even if the name was changed after it was set.
		this.pinyinInitial = (char) source.readInt();
	}

	public ProCityKV(final String city, final String code) {
		this.code = code;
		setName(city);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(code);
		dest.writeString(name);
		dest.writeInt(pinyinInitial);
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ProCityKV> CREATOR = new ProCityKVCreator();
}
