/*
 * Covers the main screen's jobs section by section: the grouped event list and the drawer, the row
 * popup, moving a row's time, the multi-select edit mode, the options menu, remote config, the
 * rating prompt, the back button and what happens on leaving. Tests store events with addEvent,
 * start MainActivity and read fragmentEvents.recyclerView through listed and row, which skip rows
 * still animating away. Started screens are checked from the intents MainActivity records rather
 * than by starting them, and shares are unwrapped from the chooser intent. serve points the
 * remoteconfig.file system property at a temporary properties file, and clearServedConfig undoes
 * that after each test.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainScreenJobsTest extends AppTestBase {
    @After
    public void clearServedConfig() {
        // The remote-config stand-in outlives the test: serve nothing and make that active again.
        System.clearProperty("remoteconfig.file");
        // Both calls are needed, because fetching the empty set alone would leave the last
        // activated values in force for the next test.
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activate();
    }

    // ---------------------------------------------------------------- 1 start and the drawer

    @Test
    public void startGroupsTodayTomorrowLaterAndTheDrawerShowsTheDateAndCounts() {
        // 11:00 has passed under the about-noon clock set by AppTestBase, so this event is left
        // off the main list.
        addEvent("Passed", Consts.reptyp_unrepeat, 11 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        addEvent("Dentist", Consts.reptyp_unrepeat, 13 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        // day(1) is tomorrow's date, and day(7) falls in the later group.
        addEvent("Pay rent", Consts.reptyp_unrepeat, 9 * 60, day(1), "0000000", "", Consts.remind_Notifivation);
        addEvent("Trip", Consts.reptyp_unrepeat, 10 * 60, day(7), "0000000", "", Consts.remind_Notifivation);
        MainActivity main = startMain();

        // Each header comes before its events, and no header appears without events.
        assertEquals(Arrays.asList("Today", "Dentist", "Tomorrow", "Pay rent", "Later", "Trip"), listed(main));
        Calendar now = Calendar.getInstance();
        String date = ((TextView) main.findViewById(R.id.tv_today)).getText().toString();
        // The date label holds the two-digit day of month and the long US-English month name.
        assertTrue(date, date.contains(String.format(Locale.US, "%02d", now.get(Calendar.DAY_OF_MONTH))));
        assertTrue(date, date.contains(now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US)));
        List<View> cats = rows(main.rv_cat_menu);
        // The default category counts 3: Dentist, Pay rent and Trip, all filed under category 1 by
        // addEvent; Passed is not counted because its time has gone.
        assertTrue(texts(cats.get(0)).containsAll(Arrays.asList(main.getString(R.string.cat_default), "3")));
        assertEquals(1, texts(cats.get(1)).size()); // no coming events: no count
    }

    @Test
    public void eachEventIsListedOnceUnderItsFirstGroupAndEmptyGroupsHaveNoHeader() {
        // A daily event at 13:00 is still due today.
        addEvent("Walk", Consts.reptyp_daily, 13 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        // A daily event at 11:00 has passed today, so its next occurrence is tomorrow.
        addEvent("Pills", Consts.reptyp_daily, 11 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        MainActivity main = startMain();

        // Each daily event appears once, at its next occurrence, and no Later group is shown.
        assertEquals(Arrays.asList("Today", "Walk", "Tomorrow", "Pills"), listed(main));
    }

    @Test
    public void drawerButtonsStartTheirScreens() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);

        // Parallel arrays: the button at index i must start the screen at index i.
        int[] buttons = {R.id.btn_settings, R.id.btn_category_managment, R.id.btn_about, R.id.btn_calendar, R.id.btn_history};
        Class<?>[] screens = {ActSettings.class, ActCategories.class, ActAbout.class, ActCalendar.class, ActEvents.class};
        Intent next = null;
        for (int i = 0; i < buttons.length; i++) {
            // Opened without animation, so the button can be reached at once.
            drawer.openDrawer(GravityCompat.START, false);
            idle();
            click(main, buttons[i]);
            // Each button must also close the drawer; settle finishes the closing slide.
            settle(drawer);
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        // After the loop, next holds the history button's intent.
        assertEquals(3, next.getIntExtra("searchTag", 0)); // history
        click(main, R.id.btn_share_app);
        // Sharing the app goes through a chooser whose text intent carries the app name as its
        // subject.
        assertEquals(main.getString(R.string.app_name), shared(main).getStringExtra(Intent.EXTRA_SUBJECT));
        click(main, R.id.btn_close);
        // The close button finishes the main screen.
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- 4 row popup

    @Test
    public void popupDeleteAsksFirstThenRemovesTheRowAndAnEmptiedGroupsHeader() {
        int id = addEvent("Dentist", Consts.reptyp_unrepeat, 13 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        // Gym keeps the Today group alive after Dentist goes, and Trip stays under Later.
        addEvent("Gym", Consts.reptyp_unrepeat, 14 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        addEvent("Trip", Consts.reptyp_unrepeat, 10 * 60, day(7), "0000000", "", Consts.remind_Notifivation);
        MainActivity main = startMain();

        popup(main, "Dentist", R.id.btn_editmode_delete);
        // Cancelling keeps the event in both the database and the list.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(new SQLiteHelper(main).selectEvent(id));
        assertTrue(listed(main).contains("Dentist"));

        popup(main, "Dentist", R.id.btn_editmode_delete);
        confirm();
        assertNull(new SQLiteHelper(main).selectEvent(id));
        // Today keeps its header while Gym remains.
        assertEquals(Arrays.asList("Today", "Gym", "Later", "Trip"), listed(main));
        popup(main, "Gym", R.id.btn_editmode_delete);
        confirm();
        // Deleting Gym empties Today, so its header goes too.
        assertEquals(Arrays.asList("Later", "Trip"), listed(main));
    }

    @Test
    public void popupShareSendsTheEventText() {
        addEvent("Dentist", Consts.reptyp_unrepeat, 13 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        MainActivity main = startMain();

        popup(main, "Dentist", R.id.btn_editmode_share);

        String text = shared(main).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Dentist"));
        // 13:00 is written in 12-hour form.
        assertTrue(text, text.contains("01:00 PM"));
    }

    @Test
    public void popupTurnsRemindingOffThenOn() {
        int id = addEvent("Dentist", Consts.reptyp_unrepeat, 13 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        MainActivity main = startMain();

        // The caption is read before the click, so turnoff_alarm is what the button offers while
        // reminding is on.
        String alarm = popup(main, "Dentist", R.id.btn_alarm);
        assertEquals(main.getString(R.string.turnoff_alarm), alarm);
        assertFalse(new SQLiteHelper(main).selectEvent(id).remind);
        assertEquals(main.getString(R.string.reminding_is_stopped), ShadowToast.getTextOfLatestToast());
        // A turned-off event's row is drawn at half opacity and shows the iv_remind mark.
        assertEquals(0.5f, row(main, "Dentist").getAlpha(), 0.01);
        assertEquals(View.VISIBLE, row(main, "Dentist").findViewById(R.id.iv_remind).getVisibility());

        // The same button now offers to turn reminding back on.
        alarm = popup(main, "Dentist", R.id.btn_alarm);
        assertEquals(main.getString(R.string.turnon_alarm), alarm);
        assertTrue(new SQLiteHelper(main).selectEvent(id).remind);
        assertEquals(1f, row(main, "Dentist").getAlpha(), 0.01);
        // Turning reminding on restores full opacity and hides the mark.
        assertEquals(View.GONE, row(main, "Dentist").findViewById(R.id.iv_remind).getVisibility());
    }

    // ---------------------------------------------------------------- 5 time of a row

    @Test
    public void tappingTheTimeMovesTheEventAndKeepsTheReminderOffset() {
        SQLiteHelper db = new SQLiteHelper(RuntimeEnvironment.getApplication());
        // An event at 14:00 with its reminder 30 minutes earlier, at 13:30.
        int id = (int) db.InsUpd_Event(0, 1, "Call mom", Consts.reptyp_unrepeat, 14 * 60, today(), "0000000", "", "",
                true, Consts.remind_Notifivation, 13 * 60 + 30, "", false);
        // An event at 15:00 with its reminder an hour earlier, at 14:00.
        int early = (int) db.InsUpd_Event(0, 1, "Early", Consts.reptyp_unrepeat, 15 * 60, today(), "0000000", "", "",
                true, Consts.remind_Notifivation, 14 * 60, "", false);
        MainActivity main = startMain();

        moveTime(main, "Call mom", 16, 15);
        Event moved = db.selectEvent(id);
        assertEquals(16 * 60 + 15, moved.time);
        // 16:15 is minute 975, and taking off the 30-minute offset gives 945, which is 15:45.
        assertEquals(15 * 60 + 45, moved.remind_time);
        // The row shows the new time in 12-hour form.
        assertTrue(texts(row(main, "Call mom")).contains("04:15 PM"));

        // An offset that would reach back past midnight leaves the reminder at the event time.
        moveTime(main, "Early", 0, 30);
        // Moving to 00:30 with a 60-minute offset would give -30, so remind_time takes 30, the
        // event's own time.
        assertEquals(30, db.selectEvent(early).remind_time);
    }

    // ---------------------------------------------------------------- 6 edit mode

    @Test
    public void editModeCopiesSharesAndCancelsTheSelection() {
        addEvent("Dentist", Consts.reptyp_unrepeat, 13 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        addEvent("Gym", Consts.reptyp_unrepeat, 14 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        addEvent("Shop", Consts.reptyp_unrepeat, 15 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        MainActivity main = startMain();
        // The edit-mode bar is shown only while a selection is open.
        View bar = main.findViewById(R.id.rl_EditMode);

        // A long press opens edit mode with this event selected.
        longPress(main, "Dentist");
        assertEquals(View.VISIBLE, bar.getVisibility());
        // While edit mode is open, a tap adds a row to the selection.
        click(row(main, "Gym"));
        click(main, R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copy holds both selected subjects and Gym's 14:00 as 02:00 PM, but not the
        // unselected Shop.
        assertTrue(copied, copied.contains("Dentist") && copied.contains("Gym") && copied.contains("02:00 PM"));
        assertFalse(copied, copied.contains("Shop"));
        // Copying ends edit mode and clears each row's check mark.
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, row(main, "Dentist").findViewById(R.id.iv_checked).getVisibility());

        // A fresh selection holds only Shop, which shows the previous selection was cleared.
        longPress(main, "Shop");
        click(main, R.id.btn_editmode_share);
        String text = shared(main).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Shop") && !text.contains("Gym"));
        // Sharing also ends edit mode.
        assertEquals(View.GONE, bar.getVisibility());

        longPress(main, "Gym");
        // Cancel ends edit mode without acting and clears the mark.
        click(main, R.id.btn_editmode_cancel);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, row(main, "Gym").findViewById(R.id.iv_checked).getVisibility());
    }

    @Test
    public void editModeDeletesTheSelectionAfterConfirmation() {
        int a = addEvent("Dentist", Consts.reptyp_unrepeat, 13 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        int b = addEvent("Gym", Consts.reptyp_unrepeat, 14 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        int c = addEvent("Shop", Consts.reptyp_unrepeat, 15 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        MainActivity main = startMain();

        longPress(main, "Dentist");
        // Dentist and Shop are selected, and Gym stays out.
        click(row(main, "Shop"));
        click(main, R.id.btn_editmode_delete);
        // Cancelling keeps both the selection and edit mode, so the delete button can be tapped
        // again.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(new SQLiteHelper(main).selectEvent(a));
        click(main, R.id.btn_editmode_delete);
        confirm();

        SQLiteHelper db = new SQLiteHelper(main);
        assertNull(db.selectEvent(a));
        assertNotNull(db.selectEvent(b));
        assertNull(db.selectEvent(c));
        // Only Gym remains under Today, and edit mode has ended.
        assertEquals(Arrays.asList("Today", "Gym"), listed(main));
        assertEquals(View.GONE, main.findViewById(R.id.rl_EditMode).getVisibility());
    }

    // ---------------------------------------------------------------- 7 options menu

    @Test
    public void optionsMenuItemsStartTheirScreens() {
        MainActivity main = startMain();

        // Parallel arrays: the item at index i must start the screen at index i.
        int[] items = {R.id.mi_search, R.id.mi_settings, R.id.mi_categories, R.id.mi_about};
        Class<?>[] screens = {ActEvents.class, ActSettings.class, ActCategories.class, ActAbout.class};
        for (int i = 0; i < items.length; i++) {
            Intent next = menu(main, items[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Search from the menu passes searchTag 2, while history from the drawer passes 3.
            if (i == 0) assertEquals(2, next.getIntExtra("searchTag", 0));
        }
        assertEquals(main.getString(R.string.app_name), shared(menu(main, R.id.mi_share_app)).getStringExtra(Intent.EXTRA_SUBJECT));

        // The update item opens the store listing and finishes the main screen.
        Intent store = menu(main, R.id.mi_update);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=garvario.myreminder", store.getDataString());
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- 8 remote config

    @Test
    public void aNewerServedVersionIsAnnouncedAndAdsStatusSaved() throws Exception {
        // A served last_version of 99 counts as newer than the app's own version.
        serve("last_version=99\nforce_update=0\nads_status=0100\n");
        startMain(); // fetches and activates; the values read are those active before
        // The second start reads the values that the first one activated.
        MainActivity main = startMain();

        assertEquals("New updae available", ShadowToast.getTextOfLatestToast());
        assertTrue(main.toolbar.getMenu().findItem(R.id.mi_update).isVisible());
        // The served ads_status is kept both in Settings and in the stored preferences.
        assertEquals("0100", Settings.ads_status);
        assertEquals("0100", main.getSharedPreferences(Settings.SettingsName, Context.MODE_PRIVATE).getString("ads_status", ""));
    }

    @Test
    public void aForcedUpdateAsksAndOpensTheStore() throws Exception {
        // force_update=1 turns the announcement into a dialog.
        serve("last_version=99\nforce_update=1\n");
        startMain();
        MainActivity main = startMain();

        assertEquals("Please update app to new version.", shadowOf((AlertDialog) latestDialog()).getMessage().toString());
        confirm();
        // Confirming opens the store listing and finishes the main screen.
        assertEquals("market://details?id=garvario.myreminder", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- 9 rate, back, leaving

    @Test
    public void theTwelfthLaunchAsksForARating() {
        // A stored count of 10 means ten finished runs. This eleventh start shows no dialog, and
        // leaving it raises the count to 11, which the next start answers with the rating dialog.
        prefs().edit().putInt("appRunTimes", 10).commit();
        ActivityController<MainActivity> eleventh = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // No dialog of any kind is shown on the eleventh start.
        assertNull(latestDialog());
        eleventh.pause().stop().destroy();

        MainActivity main = startMain();
        Dialog rate = latestDialog();
        assertTrue(rate.isShowing());
        assertTrue(texts(rate.getWindow().getDecorView()).contains(main.getString(R.string.rate_app)));
        ((androidx.appcompat.app.AlertDialog) rate).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=garvario.myreminder", shadowOf(main).getNextStartedActivity().getDataString());
        // Answering records rate_done as 1.
        assertEquals(1, prefs().getInt("rate_done", 0));
    }

    @Test
    public void withNoStoreAppTheRatingIsStillKept() {
        // 11 finished runs, so this start prompts at once.
        prefs().edit().putInt("appRunTimes", 11).commit();
        // With activity checking on, starting an intent that no activity handles throws, as it
        // would on a device with no store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        startMain();
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The answer is kept even though the store could not be opened.
        assertEquals(1, prefs().getInt("rate_done", 0));
    }

    @Test
    public void backLeavesEditModeThenTheDrawerThenTheFilterThenCloses() {
        addEvent("Dentist", Consts.reptyp_unrepeat, 13 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);

        // Back first closes edit mode.
        longPress(main, "Dentist");
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.rl_EditMode).getVisibility());
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        // Once edit mode is closed, back closes the open drawer.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The main screen itself offers no other filter; the history one stands for any.
        main.fragmentEvents.eventsAdapter.getArchivedEvents();
        // With the filter on, back returns to the grouped list and keeps the screen open.
        main.onBackPressed();
        assertEquals(Arrays.asList("Today", "Dentist"), listed(main));
        assertFalse(main.isFinishing());
        // Back finishes the screen only when nothing is left to undo.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingSavesSettingsBacksUpAndSchedulesTheNextAlarm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Automatic backup is switched on in the preferences before the start.
        prefs().edit().putBoolean("autoBackup", true).commit();
        addEvent("Dentist", Consts.reptyp_unrepeat, 13 * 60, today(), "0000000", "", Consts.remind_Notifivation);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        AlarmManager alarms = (AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE);
        // No alarm is scheduled while the main screen stays open.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        controller.pause().stop().destroy();

        // Leaving raises the run count from 0 to 1.
        assertEquals(1, prefs().getInt("appRunTimes", 0));
        assertTrue(new File(App.getAppDirPath(), "myreminder.DB").exists());
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.triggerAtTime);
        // The alarm aims at Dentist's 13:00, the next reminder after the about-noon clock.
        assertEquals(13 * 60, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
    }

    // ---------------------------------------------------------------- helpers

    private static String day(int fromToday) {
        // The date fromToday days from now, in the app's date format.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return Consts.getSqlFormattedDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** Runs the drawer's sliding to its end, as the frames drawn meanwhile would. */
    private static void settle(DrawerLayout drawer) {
        // Advances the looper by a second so the sliding animation's posted frames run, then
        // computeScroll moves the drawer to where that time leaves it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
    }

    private static android.content.SharedPreferences prefs() {
        // The same store name the app uses, so values written here are the ones it reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Settings.SettingsName, Context.MODE_PRIVATE);
    }

    /** The rows on screen, without those of removed items still animating away. */
    private static List<View> shownRows(MainActivity main) {
        RecyclerView list = main.fragmentEvents.recyclerView;
        List<View> out = new ArrayList<>();
        // Rows of removed items that are still animating away have no adapter position.
        for (View row : rows(list)) if (list.getChildAdapterPosition(row) != RecyclerView.NO_POSITION) out.add(row);
        return out;
    }

    /** The group headers and event subjects of the main list, in order. */
    private static List<String> listed(MainActivity main) {
        List<String> out = new ArrayList<>();
        for (View row : shownRows(main)) {
            // Header rows carry tv_title and event rows carry tv_subject; each text found is
            // added.
            TextView title = row.findViewById(R.id.tv_title), subject = row.findViewById(R.id.tv_subject);
            if (title != null) out.add(title.getText().toString());
            if (subject != null) out.add(subject.getText().toString());
        }
        return out;
    }

    /** The row (its ll_bg) of the event with this subject. */
    private static View row(MainActivity main, String subject) {
        for (View row : shownRows(main)) {
            TextView tv = row.findViewById(R.id.tv_subject);
            // Returns the ll_bg child, since clicks, long presses and the alpha checks act on it.
            if (tv != null && tv.getText().toString().equals(subject)) return row.findViewById(R.id.ll_bg);
        }
        // Fails the test when no shown row has this subject.
        throw new AssertionError(subject + " not listed");
    }

    private static void longPress(MainActivity main, String subject) {
        row(main, subject).performLongClick();
        idle();
    }

    /** Taps the row, then the popup's button; returns the button's caption. */
    private static String popup(MainActivity main, String subject, int buttonId) {
        click(row(main, subject));
        // The popup is the latest dialog.
        TextView button = latestDialog().findViewById(buttonId);
        // Read before clicking, because the click may change it.
        String caption = button.getText().toString();
        click(button);
        return caption;
    }

    private static void moveTime(MainActivity main, String subject, int hour, int minute) {
        click(row(main, subject).findViewById(R.id.tv_time));
        ((TimePickerDialog) latestDialog()).updateTime(hour, minute);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks an options-menu item as the toolbar does; returns what it started. */
    private static Intent menu(MainActivity main, int itemId) {
        // Runs the same handler that a toolbar tap would.
        main.toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The text intent inside the share chooser the activity started last. */
    private static Intent shared(Activity activity) {
        return shared(shadowOf(activity).getNextStartedActivity());
    }

    private static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text intent itself travels in the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static void serve(String properties) throws Exception {
        File file = File.createTempFile("served", ".properties");
        // deleteOnExit removes the file when the JVM ends.
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file)) {
            out.write(properties);
        }
        // The remote config reads this property when it fetches, and clearServedConfig clears it.
        System.setProperty("remoteconfig.file", file.getPath());
    }
}
