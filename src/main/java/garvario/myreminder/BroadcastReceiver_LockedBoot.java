package garvario.myreminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BroadcastReceiver_LockedBoot extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs only on API 24 and up. A device-protected storage context lets it read data before
        // the user unlocks. On older versions this receiver does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
           context = context.createDeviceProtectedStorageContext();

            Reminder reminder = new Reminder(context);
            reminder.ScheduleAndGetCurrentAlarm(0);

            ErrorsFile.writeInfo(context, "BroadcastReceiver_LockedBoot onReceive()");

        }

    }
}
