/*
 * A plain holder for one image's id and paths that can cross a Parcel. Its fields are public and
 * are filled in directly after the no-argument constructor.
 */
package com.brivofen.loreley.imgutl.imgloader2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image from the media store: its id, file path and thumbnail path (null when none).
 */
public class ImageItem implements Parcelable {

	public static final Parcelable.Creator CREATOR = new ImageItemCreator();

	public String id;
	public String imagePath;
	public String thumbnailPath;

	public ImageItem() {
	}

	/** Reads the fields in writeToParcel's order. */
	public ImageItem(Parcel source) {
		id = source.readString();
		imagePath = source.readString();
		thumbnailPath = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor's reads, or id, imagePath and thumbnailPath
		// land in the wrong fields.
		dest.writeString(id);
		dest.writeString(imagePath);
		dest.writeString(thumbnailPath);
	}
}
