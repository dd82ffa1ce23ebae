package com.brivofen.bz.loreley.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivofen.music.loreley.R;

/**
 * Wraps an activity's content (attachToActivity) so that dragging from a tracked edge slides the
 * content away and finishes the activity. The window should be translucent so the activity
 * beneath shows through.
 */
public class SwipeBackLayout extends FrameLayout {
	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
	public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
	public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;

	/** Released past this share of the width (or height), the content slides out. */
	private static final float SCROLL_THRESHOLD = 0.3f;
	private static final int OVERSCROLL_DISTANCE = 10;
	private static final int MIN_FLING_VELOCITY_DP = 400;
	private static final int FINISH_DURATION = 250;

	private final ViewDragHelper dragHelper;
	private Activity activity;
	private View contentView;
	private int edgeFlag;
	private int edgeSize;
	/** The edge the current drag started from, 0 for none. */
	private int trackingEdge;
	private boolean enableGesture = true;
	private float scrollPercent;
	private float scrimOpacity;
	private int scrimColor = 0x99000000;
	private int contentLeft;
	private int contentTop;
	private boolean inLayout;
	private Drawable shadowLeft;
	private Drawable shadowRight;
	private Drawable shadowBottom;
	private final Rect tmpRect = new Rect();

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.SwipeBackLayoutStyle);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		dragHelper.setMinVelocity(MIN_FLING_VELOCITY_DP * getResources().getDisplayMetrics().density);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeBackLayout, defStyle, 0);
		edgeSize = a.getDimensionPixelSize(R.styleable.SwipeBackLayout_swipEdgeSize, dragHelper.getEdgeSize());
		setEdgeTrackingEnabled(a.getInt(R.styleable.SwipeBackLayout_swipEdgeFlag, EDGE_LEFT));
		shadowLeft = getResources().getDrawable(a.getResourceId(R.styleable.SwipeBackLayout_swipShadowLeft,
				R.drawable.swip_layout_shadow_left));
		shadowRight = getResources().getDrawable(a.getResourceId(R.styleable.SwipeBackLayout_swipShadowRight,
				R.drawable.swip_layout_shadow_right));
		shadowBottom = getResources().getDrawable(a.getResourceId(R.styleable.SwipeBackLayout_swipShadowBottom,
				R.drawable.swip_layout_shadow_bottom));
		a.recycle();
	}

	/** Any of EDGE_LEFT, EDGE_RIGHT, EDGE_BOTTOM, or'ed. */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		edgeFlag = edgeFlags;
		dragHelper.setEdgeTrackingEnabled(edgeFlags);
	}

	/** Width in pixels of the strip along a tracked edge where a drag may start. */
	public void setEdgeSize(int size) {
		edgeSize = size;
	}

	/** Colour laid over the uncovered area; its alpha fades as the content slides out. */
	public void setScrimColor(int color) {
		scrimColor = color;
		invalidate();
	}

	public void setEnableGesture(boolean enable) {
		enableGesture = enable;
	}

	/**
	 * Moves the decor view's child into this layout and puts this layout in its place. The child
	 * gets the theme's window background, so the content stays opaque on a transparent window.
	 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		if (background != 0) { decorChild.setBackgroundResource(background); }
		decor.removeView(decorChild);
		addView(decorChild);
		contentView = decorChild;
		decor.addView(this);
	}

	/** Slides the content out past the first tracked edge; the activity finishes when it is gone. */
	public void scrollToFinishActivity() {
		final View child = contentView;
		if (child == null) { return; }
		int left = 0, top = 0;
		if ((edgeFlag & EDGE_LEFT) != 0) {
			trackingEdge = EDGE_LEFT;
			left = child.getWidth() + shadowLeft.getIntrinsicWidth() + OVERSCROLL_DISTANCE;
		} else if ((edgeFlag & EDGE_RIGHT) != 0) {
			trackingEdge = EDGE_RIGHT;
			left = -child.getWidth() - shadowRight.getIntrinsicWidth() - OVERSCROLL_DISTANCE;
		} else {
			trackingEdge = EDGE_BOTTOM;
			top = -child.getHeight() - shadowBottom.getIntrinsicHeight() - OVERSCROLL_DISTANCE;
		}
		ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
		anim.setDuration(FINISH_DURATION);
		anim.addUpdateListener(new FinishUpdateListener(child.getLeft(), child.getTop(), left, top));
		anim.start();
	}

	/** Moves the content to (left, top) as the finish animation runs. */
	private final class FinishUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		private final int fromLeft, fromTop, toLeft, toTop;

		FinishUpdateListener(int fromLeft, int fromTop, int toLeft, int toTop) {
			this.fromLeft = fromLeft;
			this.fromTop = fromTop;
			this.toLeft = toLeft;
			this.toTop = toTop;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float f = animation.getAnimatedFraction();
			int left = fromLeft + (int) ((toLeft - fromLeft) * f);
			int top = fromTop + (int) ((toTop - fromTop) * f);
			contentView.offsetLeftAndRight(left - contentView.getLeft());
			contentView.offsetTopAndBottom(top - contentView.getTop());
			onContentMoved(left, top);
		}
	}

	/** Updates the slide state; once the content is fully out, the activity finishes. */
	private void onContentMoved(int left, int top) {
		contentLeft = left;
		contentTop = top;
		if (trackingEdge == EDGE_LEFT) {
			scrollPercent = Math.abs((float) left / (contentView.getWidth() + shadowLeft.getIntrinsicWidth()));
		} else if (trackingEdge == EDGE_RIGHT) {
			scrollPercent = Math.abs((float) left / (contentView.getWidth() + shadowRight.getIntrinsicWidth()));
		} else if (trackingEdge == EDGE_BOTTOM) {
			scrollPercent = Math.abs((float) top / (contentView.getHeight() + shadowBottom.getIntrinsicHeight()));
		}
		scrimOpacity = Math.max(0f, 1f - scrollPercent);
		invalidate();
		if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
			activity.finish();
			activity.overridePendingTransition(0, 0);
		}
	}

	private int edgeAt(float x, float y) {
		if ((edgeFlag & EDGE_LEFT) != 0 && x < edgeSize) { return EDGE_LEFT; }
		if ((edgeFlag & EDGE_RIGHT) != 0 && x > getWidth() - edgeSize) { return EDGE_RIGHT; }
		if ((edgeFlag & EDGE_BOTTOM) != 0 && y > getHeight() - edgeSize) { return EDGE_BOTTOM; }
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!enableGesture) { return false; }
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			trackingEdge = edgeAt(event.getX(), event.getY());
		}
		return dragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enableGesture) { return false; }
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		inLayout = true;
		if (contentView != null) {
			// Keeps the slid offset across layout passes.
			contentView.layout(contentLeft, contentTop, contentLeft + contentView.getMeasuredWidth(),
					contentTop + contentView.getMeasuredHeight());
		}
		inLayout = false;
	}

	@Override
	public void requestLayout() {
		if (!inLayout) { super.requestLayout(); }
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) { ViewCompat.postInvalidateOnAnimation(this); }
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean ret = super.drawChild(canvas, child, drawingTime);
		if (child == contentView && (contentLeft != 0 || contentTop != 0)) {
			drawShadow(canvas, child);
			drawScrim(canvas, child);
		}
		return ret;
	}

	private void drawShadow(Canvas canvas, View child) {
		Rect r = tmpRect;
		child.getHitRect(r);
		Drawable shadow;
		if (trackingEdge == EDGE_LEFT) {
			shadow = shadowLeft;
			shadow.setBounds(r.left - shadow.getIntrinsicWidth(), r.top, r.left, r.bottom);
		} else if (trackingEdge == EDGE_RIGHT) {
			shadow = shadowRight;
			shadow.setBounds(r.right, r.top, r.right + shadow.getIntrinsicWidth(), r.bottom);
		} else {
			shadow = shadowBottom;
			shadow.setBounds(r.left, r.bottom, r.right, r.bottom + shadow.getIntrinsicHeight());
		}
		shadow.setAlpha((int) (scrimOpacity * 255));
		shadow.draw(canvas);
	}

	private void drawScrim(Canvas canvas, View child) {
		int baseAlpha = (scrimColor & 0xff000000) >>> 24;
		int color = ((int) (baseAlpha * scrimOpacity)) << 24 | (scrimColor & 0xffffff);
		canvas.save();
		if (trackingEdge == EDGE_LEFT) {
			canvas.clipRect(0, 0, child.getLeft(), getHeight());
		} else if (trackingEdge == EDGE_RIGHT) {
			canvas.clipRect(child.getRight(), 0, getWidth(), getHeight());
		} else {
			canvas.clipRect(0, child.getBottom(), getWidth(), getHeight());
		}
		canvas.drawColor(color);
		canvas.restore();
	}

	private final class DragCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View view, int pointerId) {
			return view == contentView && trackingEdge != 0;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return edgeFlag & (EDGE_LEFT | EDGE_RIGHT);
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return edgeFlag & EDGE_BOTTOM;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if (trackingEdge == EDGE_LEFT) { return Math.min(child.getWidth(), Math.max(left, 0)); }
			if (trackingEdge == EDGE_RIGHT) { return Math.min(0, Math.max(left, -child.getWidth())); }
			return 0;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			if (trackingEdge == EDGE_BOTTOM) { return Math.min(0, Math.max(top, -child.getHeight())); }
			return 0;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			onContentMoved(left, top);
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int width = releasedChild.getWidth();
			int height = releasedChild.getHeight();
			int left = 0, top = 0;
			if (trackingEdge == EDGE_LEFT) {
				if (xvel > 0 || xvel == 0 && scrollPercent > SCROLL_THRESHOLD) {
					left = width + shadowLeft.getIntrinsicWidth() + OVERSCROLL_DISTANCE;
				}
			} else if (trackingEdge == EDGE_RIGHT) {
				if (xvel < 0 || xvel == 0 && scrollPercent > SCROLL_THRESHOLD) {
					left = -(width + shadowRight.getIntrinsicWidth() + OVERSCROLL_DISTANCE);
				}
			} else if (trackingEdge == EDGE_BOTTOM) {
				if (yvel < 0 || yvel == 0 && scrollPercent > SCROLL_THRESHOLD) {
					top = -(height + shadowBottom.getIntrinsicHeight() + OVERSCROLL_DISTANCE);
				}
			}
			dragHelper.settleCapturedViewAt(left, top);
			invalidate();
		}
	}
}
