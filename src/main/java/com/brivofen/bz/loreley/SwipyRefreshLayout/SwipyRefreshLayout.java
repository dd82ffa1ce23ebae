/*
 * Wraps one content child, adding a spinner child of its own, and turns vertical drags at the
 * content's scroll limit into refresh requests. onInterceptTouchEvent records the down position
 * and takes over the gesture once checkDrag decides a pull has begun. onTouchEvent then moves the
 * content by half the finger travel and, on release, compares that offset with the trigger
 * distance. A triggered release records the pulled side, shows the spinner through setRefreshing
 * and notifies the listener. onLayout reads that recorded side to place the spinner near the top
 * or the bottom. downY, dragging and dragDirection are shared by both touch paths.
 */
package com.brivofen.bz.loreley.SwipyRefreshLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brivofen.music.loreley.R;

/**
 * Pull-to-refresh around one content view, from the top, the bottom or both (attr direction).
 * Pulling past the trigger distance where the content cannot scroll further shows a spinner on
 * that side and calls onRefresh(side); setRefreshing(false) hides it.
 */
public class SwipyRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh(SwipyRefreshLayoutDirection direction);
	}

	/**
	 * The content moves half as far as the finger: a 200 px pull translates it 100 px, so reaching
	 * the trigger takes twice its distance in finger travel.
	 */
	private static final float DRAG_RATE = 0.5f;

	private final ProgressBar progress;
	private final int touchSlop;
	private final int triggerDistance;
	private final int indicatorSize;

	private SwipyRefreshLayoutDirection direction;
	/**
	 * Side the spinner is laid out on. setDirection copies a single-side direction here; with BOTH
	 * it keeps its last value until a triggered release sets it to the pulled side.
	 */
	private SwipyRefreshLayoutDirection refreshDirection = SwipyRefreshLayoutDirection.TOP;
	private OnRefreshListener listener;
	private boolean refreshing;

	private float downY;
	private boolean dragging;
	/**
	 * Meaningful only while dragging is true; picks the sign clamp in onTouchEvent and the side
	 * reported to the listener.
	 */
	private SwipyRefreshLayoutDirection dragDirection;

	public SwipyRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipyRefreshLayout);
		// A missing direction attribute reads as the int 0 before getFromInt converts it.
		setDirection(SwipyRefreshLayoutDirection.getFromInt(
				a.getInt(R.styleable.SwipyRefreshLayout_direction, 0)));
		a.recycle();
		float density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Both sizes are truncated to whole pixels: at density 1.5 the trigger is 96 px and the
		// spinner 60 px.
		triggerDistance = (int) (64 * density);
		indicatorSize = (int) (40 * density);
		progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		progress.setVisibility(View.GONE);
		// The spinner is a child too, which is why getTarget skips it by reference instead of
		// taking child 0.
		addView(progress);
	}

	public void setDirection(SwipyRefreshLayoutDirection direction) {
		this.direction = direction;
		// With BOTH the spinner side is left unchanged, since no side is known until a pull picks
		// one.
		if (direction != SwipyRefreshLayoutDirection.BOTH) {
			refreshDirection = direction;
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		if (refreshing) {
			// Raising the spinner also moves it to the end of the child list; getTarget still
			// finds the content because it matches by reference, not index.
			progress.bringToFront();
		}
		// Needed so onLayout places the spinner on refreshDirection's side, which may have just
		// changed.
		requestLayout();
	}

	/** The content: the first child that is not the spinner. */
	private View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != progress) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the offered sizes whatever the spec mode, so under wrap_content the layout still
		// fills all the space offered.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		View target = getTarget();
		if (target != null) {
			target.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(),
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
		int spec = MeasureSpec.makeMeasureSpec(indicatorSize, MeasureSpec.EXACTLY);
		progress.measure(spec, spec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View target = getTarget();
		if (target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(),
					getPaddingLeft() + target.getMeasuredWidth(),
					getPaddingTop() + target.getMeasuredHeight());
		}
		// Centred horizontally. Vertically it sits one spinner size below the top padding, or for
		// BOTTOM its bottom edge sits one size above the bottom padding: height 1000, no padding,
		// size 60 gives top 60 or 880.
		int left = (r - l - indicatorSize) / 2;
		int top = refreshDirection == SwipyRefreshLayoutDirection.BOTTOM
				? b - t - getPaddingBottom() - 2 * indicatorSize
				: getPaddingTop() + indicatorSize;
		progress.layout(left, top, left + indicatorSize, top + indicatorSize);
	}

	private boolean allows(SwipyRefreshLayoutDirection side) {
		return direction == SwipyRefreshLayoutDirection.BOTH || direction == side;
	}

	/** True when v, or a visible view inside it, can still scroll that way (-1 up, 1 down). */
	private static boolean canScroll(View v, int dir) {
		// Recurses into visible children, so a scrollable view nested inside a plain container
		// still blocks the pull while it can scroll.
		if (ViewCompat.canScrollVertically(v, dir)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE && canScroll(child, dir)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Starts a drag once the finger has moved past the slop towards an edge the content is at. */
	private void checkDrag(float y) {
		View target = getTarget();
		// No new drag can start while one runs or while the spinner is showing.
		if (dragging || refreshing || !isEnabled() || target == null) {
			return;
		}
		float dy = y - downY;
		// E.g. slop 16, down at 100, move to 120: dy is 20, so a TOP drag starts, but only if the
		// content cannot scroll up any further.
		if (dy > touchSlop && allows(SwipyRefreshLayoutDirection.TOP) && !canScroll(target, -1)) {
			dragDirection = SwipyRefreshLayoutDirection.TOP;
			dragging = true;
		} else if (dy < -touchSlop && allows(SwipyRefreshLayoutDirection.BOTTOM)
				&& !canScroll(target, 1)) {
			dragDirection = SwipyRefreshLayoutDirection.BOTTOM;
			dragging = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Returning true takes the rest of the gesture away from the content and sends it to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View target = getTarget();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// Claiming the down keeps later moves coming here when no child consumed it.
			return true;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev.getY());
			if (dragging && target != null) {
				float dy = ev.getY() - downY;
				// A TOP drag never pushes the content up and a BOTTOM drag never pushes it down;
				// moving back past the start point leaves it at 0.
				float offset = dragDirection == SwipyRefreshLayoutDirection.TOP
						? Math.max(0, dy) : Math.min(0, dy);
				target.setTranslationY(offset * DRAG_RATE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging && target != null) {
				dragging = false;
				// Measured on the translated content, which is half the finger travel: at density
				// 2 the trigger is 128 px and needs 256 px of pull.
				boolean trigger = Math.abs(target.getTranslationY()) >= triggerDistance;
				// The content snaps straight back; no animation runs.
				target.setTranslationY(0);
				// A cancelled gesture never refreshes, however far it was pulled.
				if (trigger && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					// Set before setRefreshing so its requestLayout puts the spinner on the side
					// just pulled.
					refreshDirection = dragDirection;
					setRefreshing(true);
					if (listener != null) {
						listener.onRefresh(dragDirection);
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
