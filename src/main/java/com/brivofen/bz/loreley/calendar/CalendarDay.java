/*
 * Data for one calendar cell: the day number, an optional full date, and whether the day falls in
 * the shown month. Each setter returns this, so CalendarCard1 can chain the calls when it tags
 * cells.
 */
package com.brivofen.bz.loreley.calendar;

import java.util.Calendar;

public final class CalendarDay {

	private Integer day;

	private Calendar date;

	private boolean inMonth = true;

	public CalendarDay(Integer day) {
		this.day = day;
	}

	public final CalendarDay setDate(Calendar date) {
		this.date = date;
		return this;
	}

	public final CalendarDay setInMonth(boolean inMonth) {
		this.inMonth = inMonth;
		return this;
	}

	public final Integer getDay() {
		return day;
	}

	public final Calendar getDate() {
		return date;
	}
}
