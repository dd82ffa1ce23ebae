/*
 * Starts the system camera with an output file chosen in the app's storage directory, and keeps
 * that file so the caller can read the photo once the activity result arrives. getPhotoFile
 * returns null until capture has run. Each capture picks a new file and replaces the previous
 * reference.
 */
package com.brivofen.bz.loreley.imgutl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;

import java.io.File;

public final class CameraCapture {
	/**
	 * Null until capture runs; replaced on each capture.
	 */
	private File photoFile;
	private Context context;

	public CameraCapture(Context context) {
		this.context = context;
	}

	public File getPhotoFile() {
		return photoFile;
	}

	/**
	 * Name is prefix + millis + ".jpg", e.g. "camera" at 1000 ms gives "camera1000.jpg". It is
	 * appended straight to the storage dir string, so that string must end with a separator.
	 */
	public File createImageFile(String prefix) {
		String imageFileName = prefix+System.currentTimeMillis()+ ".jpg";
		File storageDir = null;
		try {
			storageDir = new File(AppUtils.getStorageDir(context)+imageFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Name already taken: try again with a new timestamp
		if (storageDir.exists()) {
			return createImageFile(prefix);
		}
		return storageDir;
	}

	/**
	 * The camera writes into photoFile, and the result for request code 123 reads it back through
	 * getPhotoFile.
	 */
	public void capture(NoTitleFragAct capActivity) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		photoFile = createImageFile("camera");
		// The camera writes to this path rather than returning the image in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		// The activity's result handler tells this request apart by the code 123.
		capActivity.startActivityForResult(intent, 123);
	}

}
