/*
 * Robolectric tests of the month calendar screen: the day grid's event markers, the month menu,
 * tapping a day to list its events and add one there, and when the add button is offered. The
 * tests read the grid straight from rvCalendar, whose first cell is the Sunday on or before the
 * 1st. cell() turns a month offset and a day number into an index, using firstOfMonth. Events come
 * either from addEvent or from the editor reached through the calendar's add button.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActCalendarTest extends AppTestBase {
    @Test
    public void aDayWithEightRemindersShowsSevenMarkersAndMore() {
        // Stores eight unrepeated notifications for today, one an hour from 13:00 to 20:00, which
        // is one more than the seven marker views a cell holds.
        for (int i = 0; i < 8; i++)
            addEvent("Task " + i, Consts.reptyp_unrepeat, (13 + i) * 60, today(), "0000000", "", Consts.remind_Notifivation);
        ActCalendar calendar = start(ActCalendar.class, new Intent(RuntimeEnvironment.getApplication(), ActCalendar.class));

        Calendar first = Calendar.getInstance();
        int today = first.get(Calendar.DAY_OF_MONTH);
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The grid starts on the Sunday before the 1st.
        View cell = rows(calendar.rvCalendar).get(first.get(Calendar.DAY_OF_WEEK) - 1 + today - 1);
        int[] markers = {R.id.tv_eve1, R.id.tv_eve2, R.id.tv_eve3, R.id.tv_eve4, R.id.tv_eve5, R.id.tv_eve6, R.id.tv_eve7};
        for (int id : markers) assertEquals(View.VISIBLE, cell.findViewById(id).getVisibility());
        // The eighth event shows only through the more marker.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_eve_more).getVisibility());
    }

    @Test
    public void monthMenuItemsChangeTheShownMonth() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.btn_calendar);
        ActCalendar calendar = (ActCalendar) startNext(main);
        assertEquals(monthTitle(0), calendar.getTitle().toString());

        shadowOf(calendar).clickMenuItem(R.id.mi_next_month);
        assertEquals(monthTitle(1), calendar.getTitle().toString());
        // The 1st of the next month must sit at the index cell() computes, which checks the grid's
        // leading offset.
        assertEquals("1", dayNumber(calendar, 1, 1));
        shadowOf(calendar).clickMenuItem(R.id.mi_priv_month);
        // Two steps back from next month land on last month.
        shadowOf(calendar).clickMenuItem(R.id.mi_priv_month);
        assertEquals(monthTitle(-1), calendar.getTitle().toString());
        assertEquals("1", dayNumber(calendar, -1, 1));
        shadowOf(calendar).clickMenuItem(R.id.mi_this_month);
        assertEquals(monthTitle(0), calendar.getTitle().toString());
    }

    @Test
    public void tappingADayListsItsEventsAndAddOpensTheEditorOnThatDay() throws Exception {
        Calendar day = firstOfMonth(1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        // The date string is built from the Calendar's own zero-based month, and the editor must
        // store exactly this string at the end.
        String date = Consts.getSqlFormattedDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 15);
        addEvent("Trip", Consts.reptyp_unrepeat, 10 * 60, date, "0000000", "", Consts.remind_Notifivation);
        MainActivity main = startMain();
        click(main, R.id.btn_calendar);
        ActCalendar calendar = (ActCalendar) startNext(main);
        // No day is selected yet, so the add button is expected to be hidden.
        assertEquals(View.GONE, calendar.fab.getVisibility());

        shadowOf(calendar).clickMenuItem(R.id.mi_next_month);
        click(cell(calendar, 1, 15).findViewById(R.id.rlClick));
        List<String> shown = new ArrayList<>();
        for (View row : rows(calendar.rvEvents)) shown.addAll(texts(row));
        assertTrue(shown.contains("Trip"));

        click(calendar.fab);
        ActEvent editor = (ActEvent) startNext(calendar);
        ((EditText) editor.findViewById(R.id.et_subject)).setText("Packing");
        click(editor, R.id.btn_save);
        // Trip took id 1, so the event saved from the calendar is id 2 and must carry the tapped
        // day's date.
        assertEquals(date, new SQLiteHelper(main).selectEvent(2).date);
    }

    @Test
    public void addIsOfferedForTodayButNotForAPastDay() throws Exception {
        ActCalendar calendar = start(ActCalendar.class, new Intent(RuntimeEnvironment.getApplication(), ActCalendar.class));
        click(cell(calendar, 0, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).findViewById(R.id.rlClick));
        assertEquals(View.VISIBLE, calendar.fab.getVisibility());

        shadowOf(calendar).clickMenuItem(R.id.mi_priv_month);
        // Day 28 exists in every month, and any day of last month is in the past.
        click(cell(calendar, -1, 28).findViewById(R.id.rlClick));
        assertEquals(View.GONE, calendar.fab.getVisibility());
    }

    /** The first of the month offset months from this one. */
    private static Calendar firstOfMonth(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // The day is set to 1 before the month shift, so the result is always the 1st; for
        // example, 31 March plus one month gives 1 April, not 30 April.
        c.add(Calendar.MONTH, offset);
        return c;
    }

    private static String monthTitle(int offset) {
        // The pattern, with its two spaces, must match the screen title exactly.
        return new SimpleDateFormat("MMM  yyyy").format(firstOfMonth(offset).getTime());
    }

    /** The grid cell of a day in the shown month, offset months from this one; the grid starts on the Sunday before the 1st. */
    private static View cell(ActCalendar calendar, int offset, int day) {
        // For example, if the 1st falls on a Wednesday, DAY_OF_WEEK is 4, three cells precede the
        // 1st, and day 15 is at index 3 + 14 = 17.
        return rows(calendar.rvCalendar).get(firstOfMonth(offset).get(Calendar.DAY_OF_WEEK) - 1 + day - 1);
    }

    private static String dayNumber(ActCalendar calendar, int offset, int day) {
        return ((TextView) cell(calendar, offset, day).findViewById(R.id.tv_day)).getText().toString();
    }
}
