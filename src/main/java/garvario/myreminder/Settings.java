/*
 * Holds the app's settings as mutable static fields shared by every caller, backed by a private
 * SharedPreferences file named by SettingsName. load() copies stored values into the fields and
 * then normalizes ringingDurationIndex through checkData(). save(Context) writes the fields back
 * in one batch. The keyed save overloads and editor() write single keys without touching the
 * fields. A changed field persists only after save(), and a key written directly shows in its
 * field only after another load().
 */
package garvario.myreminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;

/**
 * app settings saved on shared preferences
 */
public class Settings {
    /**
     * Every read and write in this class opens this same file in MODE_PRIVATE, so renaming it
     * makes load() fall back to defaults for every key.
     */
    public static final String SettingsName = "Settings";
    public static int remindType = 1;
    /**
     * Replaced by load(), which falls back to the system default alarm URI string when no value is
     * stored.
     */
    public static String toneAlarm = "";
    public static String toneNotification = "";
    public static String dateformat = "EEE dd/MM/yyyy";
    public static int appRunTimes = 0;
    public static boolean vibration = false;
    public static boolean autoInputsMode = true;
    public static boolean autoBackup = false;
    public static boolean disabledCategories = false;
    public static boolean alarmVolumeDefault = true;
    public static boolean autoSnooze = true;
    public static boolean is24Hour = false;
    public static boolean alarm_over_lock_screen = true;

    public static int alarmVolume = 100;

    public static long lastBackupDate = 0;
    /**
     * checkData() keeps values of 10 and above and maps 0 to 3 to 60, 120, 300 and 600; the
     * default 60 passes through unchanged.
     */
    public static int ringingDurationIndex = 60;
    /**
     * Six fixed values that load() and save() neither read nor write.
     */
    public static final int[] snoozeLengths = new int[]{5, 10, 15, 30, 60, 120};
    public static int snoozeLengthIndex = 1;
    public static int notifyBeforeAlarm = 0;
    public static boolean show_fixed_notification = true;
    public static int adview_place = 0;

    public static boolean check_work_in_background = true;
    public static boolean check_dontdistrup = true;
    public static boolean show_admob = true;
    public static String ads_status = "1110";

    public static boolean showEventGroupsShaddow = true; // add shaddow layer under each event group
    public static boolean itemClick2Edit = false; // edit event when user click on it

    public static long rate_last_date = 0;
    public static int rate_done = 0;

    /**
     * Compile-time false and absent from load() and save(), so no stored preference can change it.
     */
    public static final boolean stopRemindingWhenAppRunning = false;


    /**
     * Most keys fall back to the field's current value, so a missing key leaves that field
     * unchanged. remindType and appRunTimes instead fall back to the literals 1 and 0, and the two
     * tone fields to the system default URIs.
     */
    public static void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SettingsName, Context.MODE_PRIVATE);

        remindType = prefs.getInt("remindType", 1);
        toneAlarm = prefs.getString("toneAlarm", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
        toneNotification = prefs.getString("toneNotification", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
        dateformat = prefs.getString("dateformat", dateformat);
        vibration = prefs.getBoolean("vibration", vibration);
        autoInputsMode = prefs.getBoolean("autoInputsMode", autoInputsMode);
        lastBackupDate = prefs.getLong("lastBackupDate", lastBackupDate);
        ringingDurationIndex = prefs.getInt("ringingDurationIndex", ringingDurationIndex);
        snoozeLengthIndex = prefs.getInt("snoozeLengthIndex", snoozeLengthIndex);
        notifyBeforeAlarm = prefs.getInt("notifyBeforeAlarm", notifyBeforeAlarm);
        appRunTimes = prefs.getInt("appRunTimes", 0);
        autoBackup = prefs.getBoolean("autoBackup", autoBackup);
        alarmVolume = prefs.getInt("alarmVolume", alarmVolume);
        alarmVolumeDefault = prefs.getBoolean("alarmVolumeDefault", alarmVolumeDefault);
        disabledCategories = prefs.getBoolean("disabledCategories", disabledCategories);
        autoSnooze = prefs.getBoolean("autoSnooze", autoSnooze);
        showEventGroupsShaddow = prefs.getBoolean("showEventGroupsShaddow", showEventGroupsShaddow);
        itemClick2Edit = prefs.getBoolean("itemClick2Edit", itemClick2Edit);
        is24Hour = prefs.getBoolean("is24Hour", is24Hour);
        show_admob = prefs.getBoolean("show_admob", show_admob);
        ads_status = prefs.getString("ads_status", ads_status);
        rate_done = prefs.getInt("rate_done", rate_done);
        rate_last_date = prefs.getLong("rate_last_date", rate_last_date);
        adview_place = prefs.getInt("adview_place", adview_place);
        alarm_over_lock_screen = prefs.getBoolean("alarm_over_lock_screen", alarm_over_lock_screen);
        check_dontdistrup = prefs.getBoolean("check_dontdistrup", check_dontdistrup);
        check_work_in_background = prefs.getBoolean("check_work_in_background", check_work_in_background);
        show_fixed_notification = prefs.getBoolean("show_fixed_notification", show_fixed_notification);

        // Runs after all reads so that small stored ringingDurationIndex values are converted
        // before any caller sees them.
        checkData();
    }

    /**
     * Changes ringingDurationIndex only when it is below 10. Example: a stored 2 becomes 5 * 60 =
     * 300, a stored 7 or any negative value reaches the else branch and becomes 60, and a stored
     * 45 is kept.
     */
    private static void checkData() {
        // fix ringingDurationIndex wrong data
        if (ringingDurationIndex < 10) {
            if (ringingDurationIndex == 0)
                ringingDurationIndex = 60;
            else if (ringingDurationIndex == 1)
                ringingDurationIndex = 120;
            else if (ringingDurationIndex == 2)
                ringingDurationIndex = 5 * 60;
            else if (ringingDurationIndex == 3)
                ringingDurationIndex = 10 * 60;
            else
                ringingDurationIndex = 60;
        }
    }

    /**
     * Writes most fields in one edit. show_admob, rate_done and rate_last_date are read by load()
     * but not written here, so store them through the keyed overloads or editor().
     */
    public static boolean save(Context context) {
        // Any exception from opening the file or writing to it is swallowed and reported only as a
        // false return.
        try {
            SharedPreferences prefs = context.getSharedPreferences(SettingsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("remindType", remindType);
            editor.putString("toneAlarm", toneAlarm);
            editor.putString("toneNotification", toneNotification);
            editor.putString("dateformat", dateformat);
            editor.putBoolean("vibration", vibration);
            editor.putBoolean("autoInputsMode", autoInputsMode);
            editor.putLong("lastBackupDate", lastBackupDate);
            editor.putInt("ringingDurationIndex", ringingDurationIndex);
            editor.putInt("snoozeLengthIndex", snoozeLengthIndex);
            editor.putInt("notifyBeforeAlarm", notifyBeforeAlarm);
            editor.putInt("appRunTimes", appRunTimes);
            editor.putBoolean("autoBackup", autoBackup);
            editor.putInt("alarmVolume", alarmVolume);
            editor.putBoolean("alarmVolumeDefault", alarmVolumeDefault);
            editor.putBoolean("disabledCategories", disabledCategories);
            editor.putBoolean("autoSnooze", autoSnooze);
            editor.putBoolean("showEventGroupsShaddow", showEventGroupsShaddow);
            editor.putBoolean("itemClick2Edit", itemClick2Edit);
            editor.putBoolean("is24Hour", is24Hour);
            editor.putBoolean("alarm_over_lock_screen", alarm_over_lock_screen);
            editor.putBoolean("check_dontdistrup", check_dontdistrup);
            editor.putBoolean("check_work_in_background", check_work_in_background);
            editor.putString("ads_status", ads_status);
            editor.putBoolean("show_fixed_notification", show_fixed_notification);
            editor.putInt("adview_place", adview_place);

            // apply() updates the in-memory preferences and writes to disk in the background, so
            // true does not mean the data has reached disk.
            editor.apply();
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Writes one key without updating the matching static field, so the field shows the new value
     * only after a later load(). The key is not checked against the names load() reads.
     */
    public static boolean save(Context context, String key, boolean val) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(SettingsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, val);
            editor.apply();
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Same single-key pattern as the boolean overload, for a String value.
     */
    public static boolean save(Context context, String key, String val) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(SettingsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, val);
            editor.apply();
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Same single-key pattern as the boolean overload, for an int value.
     */
    public static boolean save(Context context, String key, int val) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(SettingsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, val);
            editor.apply();
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns a new Editor on the same file, or null if opening it throws. Nothing is stored until
     * the caller applies or commits it, so callers must check for null first.
     */
    public static SharedPreferences.Editor editor(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(SettingsName, Context.MODE_PRIVATE);
            return prefs.edit();
        } catch (Exception ignored) {
        }
        return null;
    }

}
