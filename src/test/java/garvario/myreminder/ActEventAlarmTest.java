/*
 * Robolectric tests of the full-screen alarm for one event, which is stored before each test
 * together with a Health category. openAlarm rings the alarm through ActEventAlarm.start, takes
 * the full-screen intent of the notification posted under the event's id and builds the screen
 * from it. The tests then drive dismiss, snooze, delete, edit, mute and the ringing timeout.
 * Snoozes are checked in two places: the snooze time stored in the database, and the alarm
 * scheduled for SnoozeReceiver with the event id as an extra. Settings.save is called before
 * openAlarm wherever a setting must affect the screen.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ActEventAlarmTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SQLiteHelper db = new SQLiteHelper(app);
    /**
     * Id of the event stored by storeAnAlarm, used by the tests and by assertSnoozedFor.
     */
    private int id;

    @Before
    public void storeAnAlarm() {
        // The alarm screen is expected to show Health as the event's category.
        db.InsUpd_Category(0, 0, "Health", 0, 0, -1, -1, "", "", false);
        id = addEvent("Take pills", Consts.reptyp_unrepeat, 7 * 60 + 30, today(), "0000000", "", Consts.remind_Alarm);
    }

    @Test
    public void showsTheEventOverTheLockScreenAndDismissClosesIt() {
        ActEventAlarm alarm = openAlarm(id).get();

        assertEquals("Take pills", text(alarm, R.id.ea_tv_eve_subject));
        // 7 * 60 + 30 = 450 minutes after midnight, shown as 07:30 AM.
        assertEquals("07:30 AM", text(alarm, R.id.ea_tv_eve_time));
        assertEquals("Health", text(alarm, R.id.ea_tv_category));
        int flags = alarm.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        click(alarm, R.id.btn_dismiss);
        assertTrue(alarm.isFinishing());
        // Dismiss schedules no snooze and keeps the event stored.
        assertNull(snoozeAlarm(id));
        assertNotNull(db.selectEvent(id));
    }

    @Test
    public void snoozeOfAChosenLengthStoresAndSchedulesItAndItsEndShowsTheAlarmAgain() throws Exception {
        awayFromMinuteEnd();
        ActivityController<ActEventAlarm> controller = openAlarm(id);

        click(controller.get(), R.id.btn_snooze);
        ListView lengths = ((AlertDialog) latestDialog()).getListView();
        // The snooze dialog's second item is the 10-minute length.
        assertEquals("10 " + app.getString(R.string.minutes), lengths.getAdapter().getItem(1));
        chooseItem(1);

        assertTrue(controller.get().isFinishing());
        assertSnoozedFor(10);
        Notification snoozed = notification(id);
        assertEquals(app.getString(R.string.snooze), snoozed.extras.getString(Notification.EXTRA_TITLE));
        controller.pause().stop().destroy();

        // Fires the scheduled snooze by hand, as the alarm manager would at its time.
        // SnoozeReceiver then posts a notification under the event id, and its full-screen intent
        // reopens the alarm.
        snoozeAlarm(id).operation.send();
        idle();
        ActEventAlarm again = start(ActEventAlarm.class, shadowOf(notification(id).fullScreenIntent).getSavedIntent());
        assertEquals("Take pills", text(again, R.id.ea_tv_eve_subject));
    }

    @Test
    public void aSnoozeEndWithNoIdOpensTheEventDueThisAfternoonNotOneFromTheNight() throws Exception {
        awayFromMinuteEnd();
        int noon = TimeZone.getDefault().getRawOffset();
        // Moving the default time zone shifts the local clock, so the two snoozes below are stored
        // with local times twelve hours apart: first 9 hours behind the real offset, then 3 hours
        // ahead.
        TimeZone.setDefault(new SimpleTimeZone(noon - 9 * 3600000, "Night")); // about 3 AM
        new Reminder(app, false).addSnooze(id, 0, Reminder.NotifyFor.snooze);
        TimeZone.setDefault(new SimpleTimeZone(noon + 3 * 3600000, "Afternoon")); // about 3 PM
        int call = addEvent("Call mum", Consts.reptyp_unrepeat, 15 * 60, today(), "0000000", "", Consts.remind_Alarm);
        new Reminder(app, false).addSnooze(call, 0, Reminder.NotifyFor.snooze);

        // The broadcast carries no eve_id extra, so the receiver must pick the due event itself.
        app.sendBroadcast(new Intent(app, SnoozeReceiver.class));
        idle();

        // Only the afternoon snooze gets a full-screen alarm; the night one, twelve hours off,
        // does not.
        assertNotNull(notification(call).fullScreenIntent);
        assertNull(notification(id).fullScreenIntent);
    }

    @Test
    public void snoozeUsesTheSetLengthAndIsHiddenWhenSwitchedOff() throws Exception {
        awayFromMinuteEnd();
        Settings.save(app, "snoozeLengthIndex", 4); // the settings' list: off, ask, then the lengths
        ActivityController<ActEventAlarm> controller = openAlarm(id);
        click(controller.get(), R.id.btn_snooze);
        assertTrue(controller.get().isFinishing());
        // Index 4 minus the two leading entries, off and ask, gives snoozeLengths[2], and a single
        // tap snoozes without a dialog.
        assertSnoozedFor(Settings.snoozeLengths[2]);
        controller.pause().stop().destroy();

        Settings.save(app, "snoozeLengthIndex", 0);
        // Index 0 is off, which hides the snooze button.
        assertEquals(View.GONE, openAlarm(id).get().findViewById(R.id.btn_snooze).getVisibility());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheEvent() {
        ActEventAlarm alarm = openAlarm(id).get();

        click(alarm, R.id.btn_editmode_delete);
        confirm();

        assertNull(db.selectEvent(id));
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void editOpensTheEditorForTheEvent() throws Exception {
        ActEventAlarm alarm = openAlarm(id).get();

        click(alarm, R.id.btn_edit);

        assertTrue(alarm.isFinishing());
        ActEvent editor = (ActEvent) startNext(alarm);
        assertEquals("Take pills", ((TextView) editor.findViewById(R.id.et_subject)).getText().toString());
    }

    @Test
    public void muteStopsTheToneThatRingsWhenTheScreenWasOff() {
        // Rewrites the stored event under the same id with Settings.toneAlarm as its tone, so the
        // screen has a tone to play.
        db.InsUpd_Event(id, 1, "Take pills", Consts.reptyp_unrepeat, 7 * 60 + 30, today(), "0000000", "", "", true,
                Consts.remind_Alarm, 7 * 60 + 30, Settings.toneAlarm, false);
        Uri tone = Uri.parse(Settings.toneAlarm); // the phone has the tone, its ring volume is up and its screen off
        // Registers the tone with ShadowMediaPlayer as 30 seconds long, so it is still playing
        // when checked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        ActEventAlarm alarm = openAlarm(id).get();
        View mute = alarm.findViewById(R.id.btn_mute);
        assertEquals(View.VISIBLE, mute.getVisibility());
        assertTrue(alarm.ringtone.isPlaying());

        click(mute);

        assertEquals(View.GONE, mute.getVisibility());
        assertFalse(alarm.ringtone.isPlaying());
    }

    @Test
    public void aToneThatEndsByItselfGivesTheRingVolumeBack() {
        Settings.save(app, "alarmVolumeDefault", false);
        // A fixed alarm volume of 2 replaces the default, so the ring stream is set to 2 while
        // ringing and must then return to its earlier 5.
        Settings.save(app, "alarmVolume", 2);
        db.InsUpd_Event(id, 1, "Take pills", Consts.reptyp_unrepeat, 7 * 60 + 30, today(), "0000000", "", "", true,
                Consts.remind_Alarm, 7 * 60 + 30, Settings.toneAlarm, false);
        // A one-second tone ends inside the two seconds idled below, so it stops by itself before
        // dismiss.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(Settings.toneAlarm)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        ActivityController<ActEventAlarm> controller = openAlarm(id);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(controller.get().ringtone.isPlaying());

        click(controller.get(), R.id.btn_dismiss);
        controller.pause().stop().destroy();

        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void unansweredAlarmSnoozesItself() throws Exception {
        awayFromMinuteEnd();
        ActivityController<ActEventAlarm> controller = openAlarm(id);

        // Advances the main looper one second past Settings.ringingDurationIndex seconds, so the
        // ringing timeout passes with no tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Settings.ringingDurationIndex + 1));

        assertTrue(controller.get().isFinishing());
        // With auto snooze on, the unanswered alarm snoozes for 5 minutes.
        assertSnoozedFor(5);
    }

    @Test
    public void unansweredAlarmWithAutoSnoozeOffIsReportedMissed() {
        Settings.save(app, "autoSnooze", false);
        ActivityController<ActEventAlarm> controller = openAlarm(id);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Settings.ringingDurationIndex + 1));

        assertTrue(controller.get().isFinishing());
        // With auto snooze off, no snooze is scheduled, and the notification under the event id
        // reports a missed alarm.
        assertNull(snoozeAlarm(id));
        assertEquals(app.getString(R.string.missed_alarm), notification(id).extras.getString(Notification.EXTRA_TITLE));
    }

    /** Rings the alarm as the app does, and opens the screen from its full-screen notification. */
    private ActivityController<ActEventAlarm> openAlarm(int eventId) {
        ActEventAlarm.start(app, eventId);
        // idle() runs the posted work, so the notification exists before it is read.
        idle();
        Intent intent = shadowOf(notification(eventId).fullScreenIntent).getSavedIntent();
        ActivityController<ActEventAlarm> controller = Robolectric.buildActivity(ActEventAlarm.class, intent).setup();
        // A second idle runs the work the screen posted while starting.
        idle();
        return controller;
    }

    private void assertSnoozedFor(int minutes) {
        // The expected snooze time is now plus the given minutes, e.g. 07:00 + 10 gives 07:10; it
        // is formatted with Reminder.dtFromate4Snooze to find the stored snooze by its time.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        Event snoozed = db.selectEvent(new SimpleDateFormat(Reminder.dtFromate4Snooze).format(at.getTime()));
        assertNotNull("snooze time stored", snoozed);
        assertEquals(id, snoozed.id);
        ShadowAlarmManager.ScheduledAlarm alarm = snoozeAlarm(id);
        assertNotNull(alarm);
        // The scheduled trigger must lie within 5000 ms of the expected time.
        assertTrue(Math.abs(at.getTimeInMillis() - alarm.triggerAtTime) < 5000);
    }

    private ShadowAlarmManager.ScheduledAlarm snoozeAlarm(int eventId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // An alarm counts only if it targets SnoozeReceiver and carries this event id; a
            // missing eve_id reads as 0.
            if (intent.getComponent().getClassName().equals(SnoozeReceiver.class.getName()) && intent.getIntExtra("eve_id", 0) == eventId) return alarm;
        }
        // Returns null when no snooze alarm for the event is scheduled.
        return null;
    }

    private Notification notification(int notificationId) {
        // Notifications are posted under the event id, so the id selects that event's
        // notification.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(notificationId);
    }

    private static String text(ActEventAlarm alarm, int id) {
        return ((TextView) alarm.findViewById(id)).getText().toString();
    }
}
