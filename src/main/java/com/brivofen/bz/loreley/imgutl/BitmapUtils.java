/*
 * Small helpers that decode an image file into a Bitmap, at full size or at a caller-chosen sample
 * size, and write a Bitmap out as PNG.
 */
package com.brivofen.bz.loreley.imgutl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
	public static final Bitmap decodeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A sampleSize of 4 gives a quarter of the width and height, one sixteenth of the pixels;
	 * BitmapFactory treats values below 1 as 1.
	 */
	public static final Bitmap decodeFileSampled(String path, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;

		return BitmapFactory.decodeFile(path, options);
	}

	public static Boolean saveAsPng(Bitmap bitmap, String path)
			throws IOException {
		File file = new File(path);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
				file));
		// PNG is lossless, so the quality argument 80 has no effect; the returned flag is
		// compress's own success result.
		Boolean saved = Boolean.valueOf(bitmap.compress(
				Bitmap.CompressFormat.PNG, 80, bos));
		bos.flush();
		bos.close();
		return saved;
	}
}
