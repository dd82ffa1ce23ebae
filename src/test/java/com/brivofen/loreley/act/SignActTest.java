/*
 * Seeds sign-ins straight into the test user's record, opens the sign screen from the Mine entry,
 * and reads the calendar's marks by walking its view tree for day cells with a visible image
 * child. The first test checks that only this month's sign-ins count, and that signing adds today,
 * disables the button and sets RESULT_OK. The second starts from a user already signed today and
 * checks that tapping day cells moves the single check and reports each tapped day in order.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.bz.loreley.calendar.CalendarCard1;
import com.brivofen.bz.loreley.calendar.CalendarDay;
import com.brivofen.bz.loreley.calendar.CheckableLayout;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The month calendar marks the signed days; signing marks today, once a day. */
@RunWith(RobolectricTestRunner.class)
public class SignActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void calendarMarksSignedDaysAndSigningAddsToday()
    {
        int today = LocalDate.now().getDayOfMonth();
        // The seeded days must differ from today, or signing would not add a new mark; if today is
        // the 3rd, a becomes 4 and b stays 12.
        int a = today == 3 ? 4 : 3, b = today == 12 ? 13 : 12;
        MineEntry entry = new MineEntry(host);
        signAt(entry, LocalDate.now().withDayOfMonth(a));
        signAt(entry, LocalDate.now().withDayOfMonth(b));
        // A sign-in last month must count neither in the total nor as a mark, which the "2" below
        // checks.
        signAt(entry, LocalDate.now().minusMonths(1).withDayOfMonth(20));

        Activity sign = entry.open(R.id.tvSign);
        assertTrue(sign instanceof SignAct);
        // The count and the marks arrive from the server, so the test waits for the count text
        // before reading the marks.
        host.await("the signed days", () -> "2".equals(text(sign, R.id.tvSignDays)));
        assertEquals(new TreeSet<>(Set.of(a, b)), markedDays(sign));
        TextView button = (TextView) sign.findViewById(R.id.tvSign);
        assertTrue(button.isEnabled());

        host.click(button);
        host.await("signed in", () -> "3".equals(text(sign, R.id.tvSignDays)));
        assertEquals(new TreeSet<>(Set.of(a, b, today)), markedDays(sign));
        assertFalse(button.isEnabled());
        assertEquals(sign.getString(R.string.signed), button.getText().toString());
        // Three seeded sign-ins plus today's make four on the user's record.
        assertEquals(4, entry.user.signins.size());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(sign).getResultCode());
    }

    @Test
    public void signedTodayCannotSignAgain()
    {
        MineEntry entry = new MineEntry(host);
        signAt(entry, LocalDate.now());

        Activity sign = entry.open(R.id.tvSign);
        host.await("the signed days", () -> "1".equals(text(sign, R.id.tvSignDays)));
        assertEquals(Set.of(LocalDate.now().getDayOfMonth()), markedDays(sign));
        TextView button = (TextView) sign.findViewById(R.id.tvSign);
        assertFalse(button.isEnabled());
        assertEquals(sign.getString(R.string.signed), button.getText().toString());

        // Tapping a day checks that day's cell alone and reports its day.
        CalendarCard1 card = (CalendarCard1) sign.findViewById(R.id.calendarCard1);
        List<CalendarDay> picked = new ArrayList<>();
        card.setSelectListener((cell, day) -> picked.add(day));
        // Another day of this month to tap first: day 1, or day 2 when today is the 1st.
        int day = LocalDate.now().getDayOfMonth(), other = day == 1 ? 2 : 1;
        CheckableLayout first = cell(card, other), today = cell(card, day);
        host.click(first);
        host.click(today);
        assertTrue(today.isChecked());
        assertFalse(first.isChecked());
        // The listener fires once per tap, in tap order, even for the day already signed.
        assertEquals(List.of(other, day), picked.stream().map(CalendarDay::getDay).collect(Collectors.toList()));
    }

    /** The cell of the shown month's day. */
    private static CheckableLayout cell(View view, int day)
    {
        // Cells with a null date are skipped, so only the shown month's days can match; the search
        // is depth-first and returns the first match in child order, or null.
        if (view instanceof CheckableLayout && view.getTag() instanceof CalendarDay
                && ((CalendarDay) view.getTag()).getDate() != null && ((CalendarDay) view.getTag()).getDay() == day)
        {
            return (CheckableLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            CheckableLayout found = cell(((ViewGroup) view).getChildAt(i), day);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    private static void signAt(MineEntry entry, LocalDate day)
    {
        // Sign-ins are kept as epoch seconds; noon in the default zone keeps the instant inside
        // that local date, clear of either midnight.
        entry.user.signins.add(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond());
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Days of the shown month whose cell shows its sign mark. */
    private static Set<Integer> markedDays(Activity sign)
    {
        // A TreeSet compares equal to Set.of with the same days, and a day found twice is counted
        // once.
        Set<Integer> days = new TreeSet<>();
        collect(sign.findViewById(R.id.calendarCard1), days);
        return days;
    }

    private static void collect(View view, Set<Integer> days)
    {
        // A cell's own children are not searched for further cells; any visible ImageView child of
        // it counts as the mark.
        if (view instanceof CheckableLayout && view.getTag() instanceof CalendarDay)
        {
            CalendarDay day = (CalendarDay) view.getTag();
            ViewGroup cell = (ViewGroup) view;
            for (int i = 0; i < cell.getChildCount(); i++)
            {
                if (cell.getChildAt(i) instanceof ImageView && cell.getChildAt(i).getVisibility() == View.VISIBLE)
                {
                    // A marked cell without a date fails the test rather than being dropped.
                    assertTrue("a mark outside the month", day.getDate() != null);
                    days.add(day.getDay());
                }
            }
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), days);
            }
        }
    }
}
