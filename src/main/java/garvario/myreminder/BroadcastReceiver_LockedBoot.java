package garvario.myreminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BroadcastReceiver_LockedBoot extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs only on API 24 and up. Before the user unlocks, only a device-protected storage
        // context can be used; its database is not the app's, so BOOT_COMPLETED, which follows the
        // unlock, schedules from the app's own. On older versions this receiver does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
           if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(intent.getAction()))
               context = context.createDeviceProtectedStorageContext();

            Reminder reminder = new Reminder(context);
            reminder.ScheduleAndGetCurrentAlarm(0);

            ErrorsFile.writeInfo(context, "BroadcastReceiver_LockedBoot onReceive()");

        }

    }
}
