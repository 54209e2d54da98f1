/*
 * Robolectric tests of the event editor opened from the main screen: saving a new alarm, editing
 * an existing event from its row's popup, and refusing an empty subject. Each test fills the
 * editor through its views and picker dialogs and saves. It then reads the event back from
 * SQLiteHelper and from the main screen's event list, whose first row is a date header.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActEventTest extends AppTestBase {
    @Test
    public void addButtonSavesAnAlarmForLaterTodayAndListsItUnderToday() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.fab);
        ActEvent editor = (ActEvent) startNext(main);

        ((EditText) editor.findViewById(R.id.et_subject)).setText("Dentist");
        click(editor, R.id.tv_date);
        Calendar now = Calendar.getInstance();
        ((DatePickerDialog) latestDialog()).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        click(editor, R.id.tv_time);
        ((TimePickerDialog) latestDialog()).updateTime(13, 30);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        click(editor, R.id.tv_remind_type);
        // The remind-type list is ordered so that Consts.remind_Alarm is also its item index.
        chooseItem(Consts.remind_Alarm);
        click(editor, R.id.btn_save);

        assertTrue(editor.isFinishing());
        // In the empty database, the first saved event takes id 1.
        Event saved = new SQLiteHelper(main).selectEvent(1);
        assertEquals("Dentist", saved.subject);
        // 13:30 is stored as 13 * 60 + 30 = 810 minutes after midnight.
        assertEquals(13 * 60 + 30, saved.time);
        assertEquals(today(), saved.date);
        assertEquals(Consts.remind_Alarm, saved.remindType);
        List<String> shown = new ArrayList<>();
        for (View row : rows(main.fragmentEvents.recyclerView)) shown.addAll(texts(row));
        assertEquals(main.getString(R.string.today), shown.get(0));
        assertTrue(shown.contains("Dentist"));
        assertTrue(shown.contains("01:30 PM"));
    }

    @Test
    public void editFromTheRowPopupChangesSubjectAndWeekDays() throws Exception {
        int id = addEvent("Gym", Consts.reptyp_unrepeat, 14 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        MainActivity main = startMain();
        // Row 0 is the day header, so the event is row 1.
        View row = rows(main.fragmentEvents.recyclerView).get(1);
        click(row.findViewById(R.id.ll_bg));
        click(latestDialog().findViewById(R.id.btn_edit));
        ActEvent editor = (ActEvent) startNext(main);

        ((EditText) editor.findViewById(R.id.et_subject)).setText("Gym class");
        click(editor, R.id.tv_repeat);
        chooseItem(2); // the list offers: no repeat, daily, week days, monthly, yearly
        click(editor, R.id.tv_days);
        DialogInterface days = (DialogInterface) latestDialog();
        // Items 1 and 5 are checked, and the saved days string mirrors this array with a 1 at each
        // checked position: 0100010.
        boolean[] checked = new boolean[]{false, true, false, false, false, true, false};
        android.widget.ListView list = ((android.app.AlertDialog) days).getListView();
        // Tapping toggles an item, so only items whose state differs from the wanted one are
        // tapped.
        for (int i = 0; i < 7; i++) if (list.isItemChecked(i) != checked[i]) list.performItemClick(list, i, i);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        click(editor, R.id.btn_save);

        Event saved = new SQLiteHelper(main).selectEvent(id);
        assertEquals("Gym class", saved.subject);
        assertEquals(Consts.reptyp_week_days, saved.repeat_type);
        assertEquals("0100010", saved.days);
        List<String> shown = new ArrayList<>();
        for (View r : rows(main.fragmentEvents.recyclerView)) shown.addAll(texts(r));
        assertTrue(shown.contains("Gym class"));
        // The first argument, shown, is the failure message and lists every row text.
        assertTrue(shown.toString(), shown.contains("Mon - Fri"));
    }

    @Test
    public void emptySubjectIsRefusedAndNothingStored() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.fab);
        ActEvent editor = (ActEvent) startNext(main);

        ((EditText) editor.findViewById(R.id.et_subject)).setText("   ");
        click(editor, R.id.btn_save);

        assertEquals(editor.getString(R.string.event_empty_subject), ShadowToast.getTextOfLatestToast());
        assertTrue(!editor.isFinishing());
        // Nothing is stored under the first id.
        assertNull(new SQLiteHelper(main).selectEvent(1));
    }
}
