package com.brivofen.loreley.imgutl.imgloader2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes one image off the calling thread, caches it, and posts the callback to the loader's
 * handler.
 */
final class LoadThread extends Thread {
	final ImageLoader2 loader;
	private final boolean useFile;
	private final String path;
	private final String url;
	private final String key;
	private final ImageLoader2.LoadCallback callback;
	private final ImageView view;
	Bitmap bitmap;

	LoadThread(ImageLoader2 loader, boolean useFile, String path, String url,
			String key, ImageLoader2.LoadCallback callback, ImageView view) {
		this.loader = loader;
		this.useFile = useFile;
		this.path = path;
		this.url = url;
		this.key = key;
		this.callback = callback;
		this.view = view;
	}

	@Override
	public final void run() {
		try {
			if (useFile) {
				// A full-size decode comes first, with decodeSampled on url as the fallback.
				// Exceptions and running out of memory are swallowed, so bitmap may remain null.
				bitmap = BitmapFactory.decodeFile(path);
				if (bitmap == null)
					bitmap = ImageLoader2.decodeSampled(url);
			} else {
				bitmap = ImageLoader2.decodeSampled(url);
			}
		} catch (Exception | OutOfMemoryError e) {
		}
		loader.putCache(key, bitmap);
		// The callback is posted even when bitmap is null, so it must handle null.
		if (callback != null) {
			loader.handler.post(new CallbackRunnable(this, callback, view, url));
		}
	}
}
