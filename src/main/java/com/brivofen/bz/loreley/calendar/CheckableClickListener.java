/*
 * Flips the checked state of the CheckableLayout given at construction on each click, whatever
 * view reports the click.
 */
package com.brivofen.bz.loreley.calendar;

import android.view.View;

final class CheckableClickListener implements View.OnClickListener {

	final CheckableLayout layout;

	CheckableClickListener(CheckableLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		layout.setChecked(!layout.isChecked());
	}

}
