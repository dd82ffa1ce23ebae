/*
 * Fallback day renderer for CalendarCard1: writes each cell's day number into the cell's R.id.text
 * view and picks the text colour by whether the day carries a date.
 */
package com.brivofen.bz.loreley.calendar;

import android.graphics.Color;
import android.widget.TextView;

import com.brivofen.music.loreley.R;

/**
 * Binder the card uses when none is set: the day number in the item's text, greyed for cells
 * outside the month (those carry no date).
 */
final class DefaultDayBinder implements DayBinder {

	final CalendarCard1 card;

	DefaultDayBinder(CalendarCard1 card) {
		this.card = card;
	}

	@Override
	public final void bind(CheckableLayout dayLayout, CalendarDay day) {
		// The cast needs the day layout to hold a TextView under this id.
		TextView text = (TextView) dayLayout.findViewById(R.id.text);
		text.setText(String.valueOf(day.getDay()));
		text.setTextColor(day.getDate() != null ? Color.DKGRAY : Color.LTGRAY);
	}
}
