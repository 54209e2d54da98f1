/*
 * Handles a broadcast from a reminder notification. An "Edit" action opens ActEvent for the event
 * id taken from the "id" extra. Every broadcast then cancels that event's snooze and clears the
 * notification posted under the same id.
 */
package garvario.myreminder;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * NotificationReceiver class, receives Broadcasted event from Notification bar.
 *
 */
public class NotificationReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final String action = intent.getAction();
        final int eventId = intent.getIntExtra("id", 0);
        ErrorsFile.writeInfo(context, "NotificationReceiver.onReceive() > (notification clicked)", "NotificationReceiver");

        if ("Edit".equals(action)) {
            final Intent editIntent = new Intent(context, ActEvent.class);
            editIntent.putExtra("eve_id", eventId);
            editIntent.putExtra("cat_id", 0);
            // The receiver's context is not an Activity, so starting one from here needs a new
            // task.
            editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(editIntent);
        }

        new Reminder(context).cancelSnooze(eventId);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(eventId);
    }
}
