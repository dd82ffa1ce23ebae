package com.brivofen.bz.loreley.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * RecyclerView that pauses Universal-Image-Loader while it is dragged and/or flinging, and
 * resumes it when the list comes to rest.
 */
public class stopLoadImageRecylerView extends RecyclerView {

	private ImageLoader imageLoader;
	private boolean pauseOnScroll;
	private boolean pauseOnFling;

	public stopLoadImageRecylerView(Context context) {
		super(context);
	}

	public stopLoadImageRecylerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public stopLoadImageRecylerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnPauseListenerParams(ImageLoader imageLoader, boolean pauseOnScroll,
			boolean pauseOnFling) {
		this.imageLoader = imageLoader;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (imageLoader == null) {
			return;
		}
		switch (state) {
		case SCROLL_STATE_IDLE:
			imageLoader.resume();
			break;
		case SCROLL_STATE_DRAGGING:
			if (pauseOnScroll) {
				imageLoader.pause();
			} else {
				imageLoader.resume();
			}
			break;
		case SCROLL_STATE_SETTLING:
			if (pauseOnFling) {
				imageLoader.pause();
			}
			break;
		}
	}
}
