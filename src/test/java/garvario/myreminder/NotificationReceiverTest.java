/*
 * Checks the actions on a reminder's notification, driving each through Robolectric's shadow
 * notification and alarm managers. An alarm-type event is rung, snoozed from its alarm screen, and
 * then its Done action must clear the notification, the scheduled snooze alarm and the stored
 * snooze row. A notification-type event is fired by broadcasting to AlarmReceiver, and swiping it
 * away (its delete intent) must remove it. The Edit action must open the event editor in a new
 * task, even when the icon lists start out empty.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NotificationReceiverTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SQLiteHelper db = new SQLiteHelper(app);

    @Test
    public void doneCancelsTheSnoozeAndItsNotificationAndSwipingAwayDoesTheSame() throws Exception {
        awayFromMinuteEnd();
        // 7 * 60 + 30 is 450, the minute of day for 7:30.
        int pills = addEvent("Take pills", Consts.reptyp_unrepeat, 7 * 60 + 30, today(), "0000000", "", Consts.remind_Alarm);
        Settings.save(app, "snoozeLengthIndex", 2); // snooze for the first length, without asking
        ActEventAlarm.start(app, pills);
        idle();
        // The alarm screen is started from the intent saved in the notification's full-screen
        // intent, which is how the system would open it.
        ActEventAlarm alarm = start(ActEventAlarm.class, shadowOf(notification(pills).fullScreenIntent).getSavedIntent());
        click(alarm, R.id.btn_snooze);
        // The expected snooze end is now plus the first snooze length, formatted the way the
        // database keys snooze times, so selectEvent finds the snoozed event by it.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, Settings.snoozeLengths[0]);
        String snoozeTime = new SimpleDateFormat(Reminder.dtFromate4Snooze).format(end.getTime());
        assertEquals(pills, db.selectEvent(snoozeTime).id);
        // Exactly one alarm means the snooze is scheduled.
        assertEquals(1, alarmManager().getScheduledAlarms().size());
        Notification snoozed = notification(pills);
        assertEquals(app.getString(R.string.done), snoozed.actions[0].title.toString());

        // Each send is only delivered once idle() runs the main looper.
        snoozed.actions[0].actionIntent.send();
        idle();

        assertNull(notification(pills));
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
        assertNull(db.selectEvent(snoozeTime));
        // Fired at the current minute by sending AlarmReceiver the event id directly, as a due
        // alarm would.
        int rent = addEvent("Pay rent", Consts.reptyp_unrepeat, minuteOfDayNow(), today(), "0000000", "", Consts.remind_Notifivation);
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("eve_id", rent));
        idle();
        // The delete intent is what the system sends when the notification is swiped away.
        notification(rent).deleteIntent.send();
        idle();
        assertNull(notification(rent));
    }

    @Test
    public void editOpensTheEditorForTheEvent() throws Exception {
        awayFromMinuteEnd();
        db.InsUpd_Category(0, 0, "Home", 0, 3, -1, -1, "", "", false); // the house icon
        Consts.drawables.clear(); // a new process: the app's screen has not run yet
        Consts.drawablesOld.clear();
        int id = addEvent("Pay rent", Consts.reptyp_unrepeat, minuteOfDayNow(), today(), "0000000", "", Consts.remind_Notifivation);
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("eve_id", id));
        idle();
        // The second action is Edit.
        Notification.Action edit = notification(id).actions[1];
        assertEquals(app.getString(R.string.event_edit), edit.title.toString());

        edit.actionIntent.send();
        idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        // The editor is started from a broadcast, not from an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActEvent editor = start(ActEvent.class, next);
        assertEquals("Pay rent", ((TextView) editor.findViewById(R.id.et_subject)).getText().toString());
        // Building the notification and opening the editor with cleared icon lists must leave the
        // category's stored index at 3.
        assertEquals(3, db.selectCategory(1).drawableIndex);
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private org.robolectric.shadows.ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }
}
