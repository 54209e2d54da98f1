/*
 * Handles a fired alarm: reads the event id from the "eve_id" extra (0 when missing), logs it, and
 * passes it to Reminder.ScheduleAndGetCurrentAlarm.
 */
package garvario.myreminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final int eventID = intent.getIntExtra("eve_id",0);
        ErrorsFile.writeInfo(context, "AlarmReceiver.onReceive() eve_id = " + eventID, "AlarmReceiver");

        Reminder reminder = new Reminder(context);
        reminder.ScheduleAndGetCurrentAlarm(eventID);
    }
}
