/*
 * Fills ImageViews from a local path or a url, caching decoded bitmaps through soft references
 * keyed by whichever of the two is used. display serves cache hits at once; on a miss it starts a
 * LoadThread, which decodes off the calling thread, stores the result through putCache and posts a
 * CallbackRunnable to handler.
 */
package com.brivofen.loreley.imgutl.imgloader2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ImageLoader2 {
	/**
	 * The constructor overwrites this default; LoadThread posts finished loads through it, so
	 * callbacks run on that handler's thread.
	 */
	public Handler handler = new Handler();
	public final String TAG = getClass().getSimpleName();

	public ImageLoader2(Handler handler) {
		this.handler = handler;
	}

	public static Bitmap decodeSampled(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		// The bounds-only pass has consumed the stream, so a fresh one is opened for the real
		// decode.
		in.close();
		// Halve the size until both sides fit within 256 px
		int scale = 0;
		while ((options.outWidth >> scale > 256 || options.outHeight >> scale > 256))
			scale++;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		// For a 1000x600 image the loop stops at scale 2 (250x150), so inSampleSize is 4; an image
		// already within 256 px keeps 1.
		options.inSampleSize = (int) Math.pow(2.0, scale);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	public interface LoadCallback {
		void onLoaded(ImageView view, Bitmap bitmap, Object... params);
	}

	/**
	 * Soft references let the GC reclaim bitmaps. The key then stays, but get() returns null and
	 * the image is loaded again. Synchronized, since load threads write it while display reads it.
	 */
	private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public final void display(final ImageView view, String path, String url,final LoadCallback callback) {
		if (TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {
			return;
		}
		boolean useFile = false;
		String key = null;
		// A non-empty path wins over url and marks the load as file-based; url is still passed on
		// for the fallback decode and for the callback.
		if (TextUtils.isEmpty(path)) {
			if (TextUtils.isEmpty(url)) {
				return;
			}
			key = url;
		} else {
			key = path;
			useFile = true;
		}
		if (cache.containsKey(key)) {
			Bitmap bitmap = cache.get(key).get();
			if (bitmap != null) {
				if (callback != null) {
					callback.onLoaded(view, bitmap, new Object[] { url });
				}
				view.setImageBitmap(bitmap);
				return;
			}
		}
		view.setImageBitmap(null);
		// On a miss the view stays empty, because the loader never sets the loaded bitmap itself;
		// only the callback can show it.
		new LoadThread(this, useFile, path, url, key, callback, view).start();

	}

	public final void putCache(String key, Bitmap bitmap) {
		if (!TextUtils.isEmpty(key) && bitmap != null) {
			cache.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}
}
