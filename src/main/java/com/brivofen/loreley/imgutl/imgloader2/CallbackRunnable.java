/*
 * Delivers a finished LoadThread's bitmap, which may be null, to the caller's callback with the
 * url as the only extra parameter; ImageLoader2 posts it to its Handler, so onLoaded runs on that
 * handler's thread.
 */
package com.brivofen.loreley.imgutl.imgloader2;

import android.widget.ImageView;

final class CallbackRunnable implements Runnable {
	private final ImageLoader2.LoadCallback callback;
	final LoadThread thread;
	private final ImageView view;
	private final String url;

	CallbackRunnable(LoadThread thread, ImageLoader2.LoadCallback callback,ImageView view, String url) {
		this.thread = thread;
		this.callback = callback;
		this.view = view;
		this.url = url;
	}

	@Override
	public final void run() {
		this.callback.onLoaded(this.view, this.thread.bitmap,
				new Object[] { this.url });
	}
}
