/*
 * Checks that ActSettings keeps its choices in the "Settings" shared preferences and in the static
 * Settings fields, and shows them again when reopened. openSettings taps the settings button on
 * MainActivity, checks that the recorded intent names ActSettings and builds the screen through a
 * Robolectric controller, so a test can pause, stop and destroy it as the system would. pick
 * answers a ringtone-picker request the screen started by sending back a chosen URI with
 * RESULT_OK. Each test changes settings, leaves the screen or the whole app, then reads the stored
 * values and the reopened screen.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class ActSettingsTest extends AppTestBase {
    @Test
    public void changedSettingsAreKeptAfterLeavingAndReopeningTheScreen() {
        MainActivity main = startMain();
        ActivityController<ActSettings> screen = openSettings(main);
        ActSettings settings = screen.get();
        // Each click flips a setting away from its default; the later checks expect vibration on
        // and automatic input off.
        click(settings, R.id.switch_vibration);
        click(settings, R.id.chb_other_updown);
        click(settings, R.id.chb_auto_input);
        click(settings, R.id.tv_snooze_length);
        chooseItem(4); // disabled, later, 5, 10, 15 minutes, ...
        // The toolbar's home item must close the screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        // Runs the rest of the lifecycle before preferences are read, so anything saved on pause
        // or stop has been written.
        screen.pause().stop().destroy();

        SharedPreferences prefs = main.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("vibration", false));
        assertFalse(prefs.getBoolean("autoInputsMode", true));
        // Index 4 is the item chosen above; the fallback 1 makes the check fail if nothing was
        // stored.
        assertEquals(4, prefs.getInt("snoozeLengthIndex", 1));
        ActSettings reopened = openSettings(main).get();
        assertTrue(((CompoundButton) reopened.findViewById(R.id.switch_vibration)).isChecked());
        assertFalse(((CheckBox) reopened.findViewById(R.id.chb_auto_input)).isChecked());
        // Index 4 reads as 15 minutes, matching the order listed at the chooseItem call.
        assertTrue(text(reopened, R.id.tv_snooze_length).contains("15 " + reopened.getString(R.string.minutes)));
    }

    @Test
    public void theAdsPlaceAndTheAutomaticBackupsTimeAreKeptForTheNextStart() {
        // Storage permission lets the backup taken on leaving write its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built with no intent and kept as a controller, so the app can be left through destroy
        // below.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ActivityController<ActSettings> screen = openSettings(first.get());
        click(screen.get(), R.id.tv_ads_place);
        chooseItem(1); // fixed at the bottom, at the end of the list
        // Turns automatic backups on, so leaving the app takes one and stores its time.
        click(screen.get(), R.id.chbAutoBackup);
        screen.pause().stop().destroy();
        first.pause().stop().destroy(); // leaving the app backs up

        Settings.adview_place = 0; // a new process starts from the defaults
        Settings.lastBackupDate = 0;
        // A fresh main screen loads Settings again, so the values below can only come from what
        // was stored.
        ActSettings settings = openSettings(startMain()).get();
        assertEquals(1, Settings.adview_place);
        assertTrue(text(settings, R.id.tv_ads_place).contains(settings.getString(R.string.ads_in_the_end_of_events_list)));
        String backup = text(settings, R.id.tv_lastBackupDate);
        // The label must end with a space and the formatted stored time, and that time must be
        // set; the label doubles as the failure message.
        assertTrue(backup, Settings.lastBackupDate > 0 && backup.endsWith(" " + Consts.getFormattedTime(Settings.lastBackupDate)));
    }

    @Test
    public void eachTonePickerAsksForItsKindAndKeepsTheReturnedTone() {
        MainActivity main = startMain();
        // Stored with the current alarm tone, so this event counts as one using the default; the
        // cast keeps the new row id.
        int withDefaultTone = (int) new SQLiteHelper(main).InsUpd_Event(0, 1, "Wake", Consts.reptyp_daily, 7 * 60, today(),
                "0000000", "", "", true, Consts.remind_Alarm, 7 * 60, Settings.toneAlarm, false);
        ActSettings settings = openSettings(main).get();
        // The two URIs differ, so a mix-up between the two pickers' results would fail the checks.
        Uri notificationTone = Uri.parse("content://media/internal/audio/media/11");
        Uri alarmTone = Uri.parse("content://media/internal/audio/media/12");

        click(settings, R.id.tv_notify_tone);
        // pick fails unless the notification tone item asked for the notification ringtone type.
        pick(settings, RingtoneManager.TYPE_NOTIFICATION, notificationTone);
        click(settings, R.id.tv_alarm_tone);
        pick(settings, RingtoneManager.TYPE_ALARM, alarmTone);

        assertEquals(notificationTone.toString(), Settings.toneNotification);
        assertEquals(alarmTone.toString(), Settings.toneAlarm);
        // Reminders that rang the old alarm tone follow the new one.
        assertEquals(alarmTone.toString(), new SQLiteHelper(main).selectEvent(withDefaultTone).tone);
    }

    /** Answers the tone picker the screen started, after checking that it asked for the given kind. */
    private static void pick(Activity screen, int type, Uri tone) {
        // Takes the latest activity-for-result request, so it must follow the click that opened
        // the picker.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, started.intent.getAction());
        // The fallback -1 fails the check when the type extra is missing.
        assertEquals(type, started.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
        // Sends back the request intent itself, which Robolectric uses to match the result to its
        // request, with the tone under EXTRA_RINGTONE_PICKED_URI.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        idle();
    }

    private static ActivityController<ActSettings> openSettings(MainActivity main) {
        click(main, R.id.btn_settings);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails unless the settings button asked for ActSettings.
        assertEquals(ActSettings.class.getName(), next.getComponent().getClassName());
        // Built from the recorded intent, so the screen receives exactly what MainActivity sent.
        ActivityController<ActSettings> controller = Robolectric.buildActivity(ActSettings.class, next).setup();
        idle();
        return controller;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
