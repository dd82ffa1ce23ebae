/*
 * Click handling for the grid cells of CalendarCard1: it unchecks every cell, checks the tapped
 * one, and then, if a select listener is set, passes that cell and its CalendarDay tag to it.
 */
package com.brivofen.bz.loreley.calendar;

import android.view.View;

final class CalendarCardClickListener implements View.OnClickListener {

	final CalendarCard1 card;

	CalendarCardClickListener(CalendarCard1 card) {
		this.card = card;
	}

	@Override
	public final void onClick(View v) {

		// Clears every cell of the card, then checks the clicked one.
		for (CheckableLayout layout : this.card.dayLayouts) {
			layout.setChecked(false);
		}
		((CheckableLayout) v).setChecked(true);
		
		if (this.card.getSelectListener() != null) {
			this.card.getSelectListener().onDaySelected(v, (CalendarDay) v.getTag());
		}
	}
}
