package com.brivofen.bz.loreley.calendar;

import android.view.View;

/**
 * Told of the day cell the user taps, with that cell's tag.
 */
public interface CardSelectListener {

	void onDaySelected(View cell, CalendarDay day);
}
