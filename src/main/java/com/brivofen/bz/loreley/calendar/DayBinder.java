/*
 * Callback that draws a grid cell from its CalendarDay; CalendarCard1 calls it on each cell it
 * fills.
 */
package com.brivofen.bz.loreley.calendar;

public interface DayBinder {
	
	void bind(CheckableLayout dayLayout, CalendarDay day);
}
