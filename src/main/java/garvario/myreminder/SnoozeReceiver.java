/*
 * Works out which event a snooze broadcast refers to and opens its alarm screen through
 * ActEventAlarm.start(). When the intent carries no id, it looks the event up in the database by
 * the current time.
 */
package garvario.myreminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SnoozeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int eve_id = intent.getIntExtra("eve_id", 0);

        ErrorsFile.writeInfo(context, "SnoozeReceiver.onReceive() eve_id = " + eve_id, "SnoozeReceiver");

        // no id passed: look up the event due at the current minute
        if(eve_id == 0) {
            Calendar c = Calendar.getInstance();
            String strDateNow = new SimpleDateFormat(Reminder.dtFromate4Snooze).format(c.getTime());
            Event eve = new SQLiteHelper(context).selectEvent(strDateNow);
            if(eve != null)
                eve_id = eve.id;
        }

        // Only positive ids start the alarm; zero or negative ids are logged as errors.
        if(eve_id > 0) {
            ActEventAlarm.start(context, eve_id);
        } else {
            ErrorsFile.writeError(context, "SnoozeReceiver.onReceive() eve_id = 0");
        }
    }
}
