/*
 * Builds a one-month calendar card. init inflates the card, writes the month title and the weekday
 * headers from Sunday, and puts an inflated item view in each CheckableLayout cell of the grid,
 * collecting the cells row by row in dayLayouts. updateDays then walks those cells in order and
 * tags each one with a CalendarDay: first the previous month's trailing days, then the current
 * month's days, then the next month's leading days. It draws each tagged cell through dayBinder or
 * the default binder and hides the cells left over. Taps go through CalendarCardClickListener to
 * selectListener, markEvents shows images on matching days, and onLayout sizes the cells.
 */
package com.brivofen.bz.loreley.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.data.IntPair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarCard1 extends RelativeLayout {

	private TextView titleView;

	/**
	 * Month shown by the card. In this code it is assigned only in init, to the current time, and
	 * updateDays falls back to now if it is null.
	 */
	private Calendar currentDate;

	private LinearLayout gridLayout;

	/**
	 * Grid cells in row-major order, so index 0 is the top-left Sunday cell. It is package-private
	 * because CalendarCardClickListener walks it to uncheck every cell.
	 */
	ArrayList<CheckableLayout> dayLayouts = new ArrayList<CheckableLayout>();

	/**
	 * Layout inflated into every cell; it is read only in init, while the cells are being built.
	 */
	private int itemLayoutId = R.layout.lay_v_card_item_simple;

	/**
	 * Optional binder; when it is null, updateDays draws every cell with defaultBinder instead.
	 */
	private DayBinder dayBinder;
	
	private DayBinder defaultBinder;

	private CardSelectListener selectListener;

	public CalendarCard1(Context context) {
		super(context);
		init(context);
	}

	public CalendarCard1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalendarCard1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Does nothing in edit mode, so a layout preview shows an empty card and dayLayouts stays
	 * empty.
	 */
	private void init(Context context) {
		if (!isInEditMode()) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// Inflated with no parent, so the root's layout_* attributes are not applied; addView
			// at the end attaches the root with RelativeLayout's default params.
			View view = layoutInflater.inflate(R.layout.lay_v_card_view, null,
					false);

			// The field has no initializer, so this branch runs and the card opens on the current
			// month.
			if (currentDate == null) {
				currentDate = Calendar.getInstance();
			}

			titleView = (TextView) view.findViewById(R.id.cardTitle);
			gridLayout = (LinearLayout) view.findViewById(R.id.cardGrid);

			titleView.setText(new SimpleDateFormat("MMM yyyy", Locale
					.getDefault()).format(currentDate.getTime()));

			// Setting DAY_OF_WEEK to SUNDAY moves to the Sunday of the current week, and each
			// later add of one day gives the next header. The headers therefore read Sunday to
			// Saturday in every locale, which matches updateDays counting its leading cells from
			// Sunday.
			Calendar dayCalendar = Calendar.getInstance();
			dayCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			TextView dayName = (TextView) view.findViewById(R.id.cardDay1);

			dayName.setText(dayCalendar.getDisplayName(Calendar.DAY_OF_WEEK,
					Calendar.SHORT, Locale.getDefault()));

			dayCalendar.add(Calendar.DAY_OF_WEEK, 1);
			dayName = (TextView) view.findViewById(R.id.cardDay2);

			dayName.setText(dayCalendar.getDisplayName(Calendar.DAY_OF_WEEK,
					Calendar.SHORT, Locale.getDefault()));

			dayCalendar.add(Calendar.DAY_OF_WEEK, 1);
			dayName = (TextView) view.findViewById(R.id.cardDay3);

			dayName.setText(dayCalendar.getDisplayName(Calendar.DAY_OF_WEEK,
					Calendar.SHORT, Locale.getDefault()));

			dayCalendar.add(Calendar.DAY_OF_WEEK, 1);
			dayName = (TextView) view.findViewById(R.id.cardDay4);

			dayName.setText(dayCalendar.getDisplayName(Calendar.DAY_OF_WEEK,
					Calendar.SHORT, Locale.getDefault()));

			dayCalendar.add(Calendar.DAY_OF_WEEK, 1);
			dayName = (TextView) view.findViewById(R.id.cardDay5);

			dayName.setText(dayCalendar.getDisplayName(Calendar.DAY_OF_WEEK,
					Calendar.SHORT, Locale.getDefault()));

			dayCalendar.add(Calendar.DAY_OF_WEEK, 1);
			dayName = (TextView) view.findViewById(R.id.cardDay6);

			dayName.setText(dayCalendar.getDisplayName(Calendar.DAY_OF_WEEK,
					Calendar.SHORT, Locale.getDefault()));

			dayCalendar.add(Calendar.DAY_OF_WEEK, 1);
			dayName = (TextView) view.findViewById(R.id.cardDay7);

			dayName.setText(dayCalendar.getDisplayName(Calendar.DAY_OF_WEEK,
					Calendar.SHORT, Locale.getDefault()));

			// create the day views of the grid

			LayoutInflater inflater = LayoutInflater.from(context);
			// Every child of the grid must be a LinearLayout row whose children are
			// CheckableLayout cells; any other view type fails the cast with a ClassCastException.
			for (int row = 0; row < gridLayout.getChildCount(); row++) {
				LinearLayout rowViewGroup = (LinearLayout) gridLayout
						.getChildAt(row);

				for (int col = 0; col < rowViewGroup.getChildCount(); col++) {
					CheckableLayout dayLayout = (CheckableLayout) rowViewGroup
							.getChildAt(col);
					// Replaces the toggle listener that CheckableLayout installs on itself, so a
					// tap selects this one cell instead of toggling it.
					dayLayout
							.setOnClickListener(new CalendarCardClickListener(
									this));

					// Inflated against the cell so its layout params suit a RelativeLayout child,
					// then attached explicitly by addView.
					View item = inflater.inflate(itemLayoutId, dayLayout, false);
					
					dayLayout.addView(item);
					
					dayLayouts.add(dayLayout);
				}

			}

			
			addView(view);

			// update calendar
			defaultBinder = new DefaultDayBinder(this);
			// Runs only after defaultBinder is created, because with dayBinder null every filled
			// cell is bound through defaultBinder.
			updateDays();
		}
	}

	/**
	 * Fills cells from index 0. If the 1st is a Wednesday (DAY_OF_WEEK 4), three previous-month
	 * cells come first, and a 30-day month fills cells 3 to 32. Its 30th is then a Thursday (5),
	 * so two next-month cells take 33 and 34, and cells from 35 on are hidden. The grid must hold
	 * every cell a month needs, up to 42 for a six-week month, or dayLayouts.get throws
	 * IndexOutOfBoundsException.
	 */
	private void updateDays() {
		Calendar firstDay = null;
		if (currentDate != null) {
			firstDay = (Calendar) currentDate.clone();
		} else {
			firstDay = Calendar.getInstance();
		}
		firstDay.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so this gives 0 to 6 leading cells.
		int preDaysForTheMonth = firstDay.get(Calendar.DAY_OF_WEEK) - 1;

		Integer maxLayoutId = 0;

		if (preDaysForTheMonth > 0) {
			// previous month days
			Calendar preCalendar = (Calendar) firstDay.clone();
			// Stepping back a month is safe here because day 1 exists in every month.
			preCalendar.add(Calendar.MONTH, -1);
			int preMaxDay = preCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Starts at the first trailing day: with a 31-day previous month and 3 leading cells
			// this is 31 - 3 + 1 = 29, giving 29, 30 and 31.
			preCalendar.set(Calendar.DAY_OF_MONTH, preMaxDay
					- preDaysForTheMonth + 1);

			for (int i = 0; i < preDaysForTheMonth; i++) {
				CheckableLayout layout = dayLayouts.get(maxLayoutId);
				// Previous-month tags carry no date, so markEvents never matches these cells.
				layout.setTag(new CalendarDay(preCalendar
						.get(Calendar.DAY_OF_MONTH)).setInMonth(false));

				layout.setEnabled(false);

				DayBinder dayBinderRef = null;
				if (dayBinder != null) {
					dayBinderRef = dayBinder;
				} else {
					dayBinderRef = defaultBinder;
				}
				dayBinderRef.bind(layout, (CalendarDay) layout.getTag());

				maxLayoutId++;

				preCalendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// This is 1, since firstDay was set to the 1st above.
		int currentFirstDay = firstDay.get(Calendar.DAY_OF_MONTH);
		firstDay.set(Calendar.DAY_OF_MONTH,
				firstDay.getActualMaximum(Calendar.DAY_OF_MONTH));

		// One past the last day, so the loop covers day 1 through the month's length; a 31-day
		// month gives a bound of 32.
		int currentLastDay = firstDay.get(Calendar.DAY_OF_MONTH) + 1;

		int currentDay = currentFirstDay;

		while (currentDay < currentLastDay) {
			// Sets the day before and adds one, so each cell gets its own Calendar on currentDay.
			// For day 1 this relies on lenient Calendar reading day 0 as the last day of the
			// previous month.
			firstDay.set(Calendar.DAY_OF_MONTH, currentDay - 1);
			Calendar dayDate = (Calendar) firstDay.clone();
			dayDate.add(Calendar.DAY_OF_MONTH, 1);

			CheckableLayout layout = dayLayouts.get(maxLayoutId);
			// Only in-month tags get a date, and markEvents needs that date to read the month.
			layout.setTag(new CalendarDay(currentDay).setInMonth(true).setDate(
					dayDate));
			layout.setEnabled(true);
			layout.setVisibility(View.VISIBLE);

			DayBinder dayBinderRef = null;
			if (dayBinder != null) {
				dayBinderRef = dayBinder;
			} else {
				dayBinderRef = defaultBinder;
			}

			dayBinderRef.bind(layout, (CalendarDay) layout.getTag());

			maxLayoutId++;

			currentDay++;
		}

		Calendar lastCalendar = null;
		if (currentDate != null) {
			lastCalendar = (Calendar) currentDate.clone();
		} else {
			lastCalendar = Calendar.getInstance();
		}

		lastCalendar.set(Calendar.DAY_OF_MONTH, lastCalendar
				.getActualMaximum(Calendar.DAY_OF_MONTH));
		// SATURDAY is 7, so a month ending on a Thursday (5) gets 2 next-month cells, numbered 1
		// and 2, and a month ending on a Saturday gets none.
		int nextMonthDays = Calendar.SATURDAY
				- lastCalendar.get(Calendar.DAY_OF_WEEK);

		if (nextMonthDays > 0) {

			for (int j = 0; j < nextMonthDays; j++) {
				CheckableLayout layout = dayLayouts.get(maxLayoutId);
				layout.setTag(new CalendarDay(j + 1).setInMonth(false));
				layout.setEnabled(false);
				layout.setVisibility(View.VISIBLE);

				DayBinder dayBinderRef = null;
				if (dayBinder != null) {
					dayBinderRef = dayBinder;
				} else {
					dayBinderRef = defaultBinder;
				}
				dayBinderRef.bind(layout, (CalendarDay) layout.getTag());

				maxLayoutId++;
			}
		}

		// Cells past the last filled index are set GONE; a month needing 35 cells in a 42-cell
		// grid hides the last 7.
		if (maxLayoutId.intValue() < dayLayouts.size()) {
			for (int i = maxLayoutId; i < dayLayouts.size(); i++) {
				dayLayouts.get(i).setVisibility(View.GONE);
			}
		}
	}

	public final CardSelectListener getSelectListener() {
		return selectListener;
	}

	public final void setSelectListener(CardSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	/**
	 * Reads each pair as first = day of month and second = 1-based month, and compares the month
	 * against Calendar.MONTH + 1; the year is not compared. Matching cells only have images made
	 * visible and nothing is hidden, so marks from earlier calls stay.
	 */
	public final  void markEvents(List<IntPair> days) {
		for (int i = 0; i < dayLayouts.size(); i++) {
			if (dayLayouts.get(i).getTag() == null
					|| !(dayLayouts.get(i).getTag() instanceof CalendarDay)) {
				continue;
			} else {
				CalendarDay calDay = (CalendarDay) dayLayouts.get(i).getTag();

				for (int j = 0; j < days.size(); j++) {
					if (calDay.getDate() != null) {
						int currentMonth = calDay.getDate()
								.get(Calendar.MONTH) + 1;
						int currentDay = calDay.getDay();

						int metaCurrentMonth = days.get(j).getSecond();
						int metaCurrentDay = days.get(j).getFirst();

						if (currentDay == metaCurrentDay
								&& currentMonth == metaCurrentMonth) {
							// 匹配的日期，显示图案
							CheckableLayout checkableLayout = dayLayouts.get(i);
							// Checks only the cell's direct children, so an ImageView nested
							// inside the inflated item view is not reached.
							for(int k = 0; k < checkableLayout.getChildCount(); k++){
								if (checkableLayout.getChildAt(k) instanceof ImageView) {
									((ImageView)checkableLayout.getChildAt(k)).setVisibility(View.VISIBLE);
								}	
							}

						}
					}
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Sets each cell's height to a seventh of the card's width, so a card 700 px wide gives
		// 100 px rows. The params change takes effect when the cells are next measured.
		if (changed == true && dayLayouts.size() > 0) {
					final int size = (r - l) / 7;

			for (CheckableLayout layout : dayLayouts) {
				layout.getLayoutParams().height = size;
			}
		}
	}
}
