/*
 * Drives the ActEvents list screen from each of its three entry points tested here: a drawer
 * category row, the search menu item and the history button. Each test stores events through
 * SQLiteHelper, starts MainActivity, triggers the entry point, then uses startNext to build
 * whatever activity MainActivity recorded as started. The lists are read from the bound rows of
 * events.recyclerView, through rowWith, shown and subjects, which sit on the base class's rows and
 * texts helpers.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActEventsTest extends AppTestBase {
    @Test
    public void aDrawerCategoryRowListsThatCategorysEventsOnly() throws Exception {
        MainActivity main = startMain();
        String work = main.getString(R.string.cat_work);
        int workId = 0;
        // Runs after startMain because the base setup clears Consts.Catagories; if no category
        // carries the localized work name, workId stays 0.
        for (Catagory c : Consts.Catagories) if (c.name.equals(work)) workId = c.id;
        // addEvent always files under category 1, so this event must not appear in the work list.
        addEvent("Inbox", Consts.reptyp_unrepeat, 15 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        // Inserted directly so it can take workId as its category, which addEvent cannot set.
        new SQLiteHelper(main).InsUpd_Event(0, workId, "Report", Consts.reptyp_unrepeat, 16 * 60, today(),
                "0000000", "", "", true, Consts.remind_Notifivation, 16 * 60, "", false);

        // Taps the cell inside the row rather than the row itself; rowWith fails the test if no
        // visible row shows the name.
        click(rowWith(rows(main.rv_cat_menu), work).findViewById(R.id.rcs_layout_cell));
        ActEvents events = (ActEvents) startNext(main);

        // The opened list carries the category name as its title.
        assertEquals(work, ((TextView) events.findViewById(R.id.tv_title1)).getText().toString());
        // shown gathers every visible text of every row, so a missing "Inbox" means no row shows
        // it anywhere.
        List<String> shown = shown(events);
        assertTrue(shown.contains("Report"));
        assertFalse(shown.contains("Inbox"));
    }

    @Test
    public void searchFromTheMenuFiltersAsTheUserTypes() throws Exception {
        addEvent("Dentist", Consts.reptyp_unrepeat, 15 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        addEvent("Dinner", Consts.reptyp_unrepeat, 19 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        MainActivity main = startMain();
        // Picking the search item only records an intent; startNext builds the activity it names.
        shadowOf(main).clickMenuItem(R.id.mi_search);
        ActEvents events = (ActEvents) startNext(main);

        // Reaches the SearchView's inner text field by its appcompat id, so setText acts like
        // typing.
        EditText query = events.searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        query.setText("den");
        // idle runs the queued filtering before the rows are read.
        idle();
        // Lowercase "den" matching "Dentist" shows that the match ignores case.
        assertEquals(List.of("Dentist"), subjects(events));
        query.setText("d");
        idle();
        // Widening the query to "d" brings Dinner back, so each query filters the whole list, not
        // the previous result.
        assertEquals(List.of("Dentist", "Dinner"), subjects(events));
    }

    @Test
    public void historyListsPastEventsAndClearingItKeepsComingOnes() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Built with the same date helper as today(), one day back.
        String yesterdayDate = Consts.getSqlFormattedDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        int old = addEvent("Old", Consts.reptyp_unrepeat, 15 * 60, yesterdayDate, "0000000", "", Consts.remind_Notifivation);
        // 09:00 is already past under the about-noon clock set by AppTestBase, so this event
        // counts as history though it is dated today.
        int morning = addEvent("This morning", Consts.reptyp_unrepeat, 9 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        // 15:00 is still ahead of that clock, so this event must survive the clearing.
        int coming = addEvent("Coming", Consts.reptyp_unrepeat, 15 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        MainActivity main = startMain();
        click(main, R.id.btn_history);
        ActEvents history = (ActEvents) startNext(main);

        // Only past events are listed, yesterday's first.
        assertEquals(List.of("Old", "This morning"), subjects(history));
        // The floating button clears the history once the positive button of its dialog is
        // clicked.
        click(history, R.id.fab);
        confirm();

        assertTrue(subjects(history).isEmpty());
        SQLiteHelper db = new SQLiteHelper(main);
        // Clearing removes past rows from the database, not just from the list.
        assertNull(db.selectEvent(old));
        assertNull(db.selectEvent(morning));
        assertNotNull(db.selectEvent(coming));
    }

    /**
     * Returns the first row whose visible texts include text.
     */
    private static View rowWith(List<View> rows, String text) {
        for (View row : rows) if (texts(row).contains(text)) return row;
        throw new AssertionError("no row shows " + text);
    }

    private static List<String> shown(ActEvents events) {
        List<String> out = new ArrayList<>();
        for (View row : rows(events.recyclerView)) out.addAll(texts(row));
        return out;
    }

    /**
     * Rows without a tv_subject, such as group headers, are skipped.
     */
    private static List<String> subjects(ActEvents events) {
        List<String> out = new ArrayList<>();
        for (View row : rows(events.recyclerView)) {
            TextView subject = row.findViewById(R.id.tv_subject);
            if (subject != null) out.add(subject.getText().toString());
        }
        return out;
    }
}
