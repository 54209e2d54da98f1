/*
 * Exercises the delivery side of reminders: a broadcast to AlarmReceiver carrying an "eve_id"
 * extra, as the system sends when a scheduled alarm is due, and the boot-completed broadcast.
 * After each delivery the tests read the posted notifications from the NotificationManager shadow
 * by id. A reminder's notification uses its event id, and the summary of coming reminders uses
 * FIXED_NOTIFICATION. The next alarm is read from the AlarmManager shadow. Events stored at
 * minuteOfDayNow need awayFromMinuteEnd first so the receiver still sees that minute, and times
 * such as 18:05 lie ahead of the about-noon clock set by AppTestBase.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The alarms the system delivers: the reminder minute, the next alarm, boot. */
public class AlarmsTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Id of the fixed summary notification that names the next reminder.
     */
    private static final int FIXED_NOTIFICATION = 715;

    @Test
    public void notificationReminderAtItsMinutePostsTheSubjectAndSchedulesTheNextOne() throws Exception {
        awayFromMinuteEnd();
        int now = minuteOfDayNow();
        // Due in the current minute, so the delivery below handles it.
        int rent = addEvent("Pay rent", Consts.reptyp_unrepeat, now, today(), "0000000", "", Consts.remind_Notifivation);
        // 18:05 lies ahead, so once rent is handled this becomes the next alarm and the fixed
        // notification's subject.
        int mum = addEvent("Call mum", Consts.reptyp_unrepeat, 18 * 60 + 5, today(), "0000000", "", Consts.remind_Alarm);

        fireAlarmReceiver(rent);

        Notification shown = notification(rent);
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        // The text is the subject, two spaces, then the formatted time in parentheses.
        assertEquals("Pay rent  (" + Consts.getFormattedTime(now) + ")", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The first action is the done button.
        assertEquals(app.getString(R.string.done), shown.actions[0].title.toString());
        // The next alarm aims at 18:05:00 today and carries mum's id.
        assertNextAlarm(todayAt(18, 5, 0), mum);
        Notification fixed = notification(FIXED_NOTIFICATION);
        // The fixed title holds the 12-hour time followed by " : ", and the subject is its text.
        assertEquals("06:05 PM : ", fixed.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Call mum", fixed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void alarmReminderAtItsMinuteOpensTheAlarmScreenThroughAFullScreenNotification() throws Exception {
        awayFromMinuteEnd();
        // A daily alarm due now; its next occurrence is tomorrow.
        int id = addEvent("Take pills", Consts.reptyp_daily, minuteOfDayNow(), today(), "0000000", "", Consts.remind_Alarm);

        fireAlarmReceiver(id);

        Notification shown = notification(id);
        assertEquals("Take pills", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Starts ActEventAlarm from the intent saved inside the full-screen PendingIntent, as the
        // system would.
        ActEventAlarm alarm = start(ActEventAlarm.class, shadowOf(shown.fullScreenIntent).getSavedIntent());
        assertEquals("Take pills", ((TextView) alarm.findViewById(R.id.ea_tv_eve_subject)).getText().toString());
        assertNull("opening the alarm screen takes its notification away", notification(id));
        // With nothing more due today, the next alarm is set for 00:00:05 tomorrow with event id
        // 0, although the daily reminder rings again later that day.
        Calendar tomorrow = todayAt(0, 0, 5);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertNextAlarm(tomorrow, 0);
        // The fixed notification then says that nothing more is coming today.
        assertEquals(app.getString(R.string.no_reminds_coming_today), notification(FIXED_NOTIFICATION).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void everyReminderDueInTheSameMinuteIsHandled() throws Exception {
        awayFromMinuteEnd();
        int now = minuteOfDayNow();
        int pills = addEvent("Pills", Consts.reptyp_unrepeat, now, today(), "0000000", "", Consts.remind_Alarm);
        int mum = addEvent("Call mum", Consts.reptyp_unrepeat, now, today(), "0000000", "", Consts.remind_Notifivation);
        // Three events share one minute, but only pills' id is delivered.
        int door = addEvent("Lock door", Consts.reptyp_unrepeat, now, today(), "0000000", "", Consts.remind_Alarm);

        fireAlarmReceiver(pills);

        // The first alarm goes out as a full-screen notification.
        assertNotNull(notification(pills).fullScreenIntent);
        // The notification reminder of the same minute is posted as well.
        assertEquals("Call mum  (" + Consts.getFormattedTime(now) + ")", notification(mum).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The second alarm is announced and rings a minute later, after the first.
        assertEquals(app.getString(R.string.coming_alarm), notification(door).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void eachNotificationOpensItsOwnReminder() throws Exception {
        awayFromMinuteEnd();
        int rent = addEvent("Pay rent", Consts.reptyp_unrepeat, minuteOfDayNow(), today(), "0000000", "", Consts.remind_Notifivation);
        addEvent("Buy milk", Consts.reptyp_unrepeat, minuteOfDayNow(), today(), "0000000", "", Consts.remind_Notifivation);
        // 07:00 and 08:00 have passed today, so these daily alarms are not due; they are only
        // opened directly below.
        int pills = addEvent("Take pills", Consts.reptyp_daily, 7 * 60, today(), "0000000", "", Consts.remind_Alarm);
        int door = addEvent("Lock door", Consts.reptyp_daily, 8 * 60, today(), "0000000", "", Consts.remind_Alarm);
        fireAlarmReceiver(rent);
        // Two alarm reminders are started one after another, so the check below shows that pills'
        // notification still opens pills and not the later door.
        ActEventAlarm.start(app, pills);
        ActEventAlarm.start(app, door);
        idle();

        assertEquals("Pay rent", subjectOpenedBy(notification(rent).contentIntent));
        assertEquals("Take pills", subjectOpenedBy(notification(pills).fullScreenIntent));
    }

    private static String subjectOpenedBy(android.app.PendingIntent tapped) {
        // Opens the screen from the intent saved in the PendingIntent and finishes it before
        // returning, so the next call opens a screen of its own.
        ActEventAlarm screen = start(ActEventAlarm.class, shadowOf(tapped).getSavedIntent());
        String subject = ((TextView) screen.findViewById(R.id.ea_tv_eve_subject)).getText().toString();
        screen.finish();
        return subject;
    }

    @Test
    public void fixedNotificationIsLeftOutWhileTheAppIsOpenAndShowsTheNextReminderWhenItCloses() throws Exception {
        addEvent("Call mum", Consts.reptyp_unrepeat, 18 * 60 + 5, today(), "0000000", "", Consts.remind_Alarm);
        // Kept as a controller so the app can be left through destroy below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        idle();

        // Id 0 is the id the midnight alarm carries; here only the fixed notification is in
        // question.
        fireAlarmReceiver(0);
        // No fixed notification is shown while the main screen is open.
        assertNull(notification(FIXED_NOTIFICATION));

        // Leaving the app posts the fixed notification for the next reminder.
        main.pause().stop().destroy();
        idle();
        assertEquals("Call mum", notification(FIXED_NOTIFICATION).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void afterBootTheNextAlarmIsScheduled() {
        int id = addEvent("Call mum", Consts.reptyp_unrepeat, 18 * 60 + 5, today(), "0000000", "", Consts.remind_Alarm);

        // Boot must schedule the next alarm again.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertNextAlarm(todayAt(18, 5, 0), id);
    }

    /** Delivers the alarm that Reminder.setNextAlarm schedules, as the system does at its time. */
    private void fireAlarmReceiver(int eventId) {
        // An explicit intent to AlarmReceiver with the id under "eve_id", the key that
        // assertNextAlarm reads back.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("eve_id", eventId));
        idle();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private void assertNextAlarm(Calendar at, int eventId) {
        // peek leaves the alarm scheduled, so a test may check it again.
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertNotNull(next);
        Intent intent = shadowOf(next.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(eventId, intent.getIntExtra("eve_id", -1));
        // Compared in whole seconds, because todayAt leaves the current milliseconds in place.
        assertEquals(at.getTimeInMillis() / 1000, next.triggerAtTime / 1000);
        assertEquals(AlarmManager.RTC_WAKEUP, next.type);
        // The alarm must wake the device at an exact wall-clock time and fire in idle mode as
        // well.
        assertTrue(next.allowWhileIdle);
    }

    /**
     * Keeps today's date and the current milliseconds.
     */
    private static Calendar todayAt(int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        return c;
    }
}
