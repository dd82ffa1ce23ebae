/*
 * Receives the result of loading the avatar with Universal Image Loader and turns the loaded image
 * into the blurred header background of MineFragment, writing the fragment's headBitmap and
 * headerBgView fields. The start, cancel and failure callbacks do nothing, so a failed load leaves
 * the previous background in place.
 */
package com.brivofen.bz.loreley.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brivofen.loreley.utils.AppUtils;

final class ImageLoadListener implements ImageLoadingListener {
	final MineFragment fragment;
	ImageLoadListener(MineFragment mineFragment) { fragment = mineFragment;  }
	@Override
	public void onLoadingStarted(String string, View view)   {  }
	@Override
	public void onLoadingCancelled(String string, View view)   {    }
	@Override
	public void onLoadingComplete(String string, View view, Bitmap imageBitmap) { 
		// The fragment holds only one blurred bitmap, so the old one is recycled before headBitmap
		// is replaced.
		if ((fragment.headBitmap != null) && (!fragment.headBitmap.isRecycled())) { fragment.headBitmap.recycle(); }
		fragment.headBitmap = AppUtils.blurBitmap(imageBitmap, AppUtils.outWidth, AppUtils.outHeight, AppUtils.radius);
		fragment.headerBgView.setImageBitmap(fragment.headBitmap);
	}
	@Override
	public void onLoadingFailed(String string, View view, FailReason failReason)  {   }
}
