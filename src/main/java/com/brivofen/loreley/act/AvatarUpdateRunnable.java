/*
 * Shows a cropped bitmap in the ConsummateInfoAct head view when run, but only if the flag given
 * at construction is true; otherwise run changes nothing.
 */
package com.brivofen.loreley.act;

import android.graphics.Bitmap;

final class AvatarUpdateRunnable implements java.lang.Runnable {

	final ConsummateInfoAct.CropSaveTask owner;
	private final boolean visible;
	private final Bitmap bitmap;

	AvatarUpdateRunnable(
			ConsummateInfoAct.CropSaveTask cropSaveTask,
			boolean contained, Bitmap memoryMapBitmap) {
		owner = cropSaveTask;
		visible = contained;
		bitmap = memoryMapBitmap;
	}

	@Override
	public final void run() {
		if (visible) {
			owner.activity.headView.setImageBitmap(bitmap);
		}
	}
}
