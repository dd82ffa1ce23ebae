/*
 * TextView styled as a rounded red badge that sizes itself to its text and hides whenever that
 * text is empty. setTargetView attaches it over another view by making sure both share a
 * FrameLayout parent. There the badge's own FrameLayout params place it, at the top-right by
 * default. setBadgeGravity changes that corner.
 */
package com.brivofen.bz.loreley.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Count badge: a small red label laid over a target view inside a FrameLayout. Empty text hides it.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		// setBadgeGravity casts getLayoutParams back to FrameLayout.LayoutParams, relying on the
		// type set here.
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		// The 5dp side padding and 18dp minimum width keep a one-digit count at least 18dp wide,
		// with corners rounded at 9dp.
		setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		setMinWidth((int) (18 * density));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(9 * density);
		setBackgroundDrawable(background);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// TextView's setText(CharSequence) goes through this overload, so the visibility of every
		// text set here follows the text.
		setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** Shows the count; 0 or less hides the badge. */
	public void setBadgeCount(int count) {
		// E.g. 5 shows "5", while 0 or -3 passes null.
		setText(count > 0 ? String.valueOf(count) : null);
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	/**
	 * Puts the badge over target: into target's parent when that is a FrameLayout, otherwise into
	 * a new FrameLayout that takes target's place and layout params.
	 */
	public void setTargetView(View target) {
		// Detaches from any earlier target first, so calling again moves the badge.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// With no target, or a target that has no parent, the badge stays detached.
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent instanceof FrameLayout) {
			parent.addView(this);
			return;
		}
		// The wrapper takes the target's index and params, so the parent places it exactly where
		// the target was; the target then fills the wrapper.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the target so it draws on top.
		container.addView(this);
	}
}
