/*
 * Runs as a separate thread to turn an image file into a downsampled bitmap saved for the chat
 * background. It chooses a sample size from the file length, decodes the image, saves it to a new
 * .jpg file for toUid, and posts 200 with that file's path. If a file operation throws an
 * IOException, it posts 201 with an error text instead.
 */
package com.brivofen.loreley.act;

import android.graphics.Bitmap;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.imgutl.BitmapUtils;
import com.brivofen.loreley.utils.AppUtils;

import java.io.File;
import java.io.IOException;

final class ImageSendThread extends Thread {

	private final String filePath;
	final ChatMsgListAct activity;

	ImageSendThread(ChatMsgListAct act, String path) {
		activity = act;
		this.filePath = path;
	}

	@Override
	public void run() {
		try {
			
			int inSampleSize;
			File tmp = new File(filePath);
			// Whole megabytes plus one: 3.5 MB gives 4. Up to 2 MB the result is 2.
			if (tmp.length() > 1024 * 1024)
				inSampleSize = (int) (tmp.length() / 1024 / 1024) + 1;
			else
				inSampleSize = 2;

			Bitmap bitmap = BitmapUtils.decodeFileSampled(filePath,
					inSampleSize);

			// The file is created from toUid with a .jpg suffix. Case 200 in ChatMsgHandler
			// decodes it again from the absolute path posted below.
			File chatBGFile = AppUtils.createImageFile(
					activity,
					activity.toUid, ".jpg");
			AppUtils.saveBitmap(bitmap, chatBGFile);

			activity.handler
					.obtainMessage(200,
							chatBGFile.getAbsolutePath())
					.sendToTarget();
		} catch (IOException e) {
			activity.handler
					.obtainMessage(
							201,
							activity.getResources().getString(
									R.string.fileOperateError))
					.sendToTarget();
		}
	}
}
