/*
 * Checks the rules the reminder jobs rely on. The day query is run for the 15th two months ahead
 * against events of every repeat type, each placed either on or off that day. Settings.load must
 * turn old ringing duration values into seconds. Consts.getDrawableId must map both icon indexes
 * and old resource ids, and loading categories must rewrite a stored old id as the current index.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The rules under the jobs: which events fall on a day, the old ringing durations, the old icon ids.
 */
public class RulesTest extends AppTestBase {
    /**
     * Calendar months are zero-based and are passed through unchanged, the same fields
     * selectDayEvents is given.
     */
    private static String sqlDate(Calendar c) {
        return Consts.getSqlFormattedDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The day is cloned so that shifting it never moves the test day itself.
     */
    private static String shifted(Calendar day, int field, int amount) {
        Calendar c = (Calendar) day.clone();
        c.add(field, amount);
        return sqlDate(c);
    }

    @Test
    public void dayQueryHonoursEachRepeatTypeStartAndEndDate() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 2);
        // With the 15th, every shifted date lands on another day of its month. For example, 40
        // days back gives the 3rd to 6th of the month before last, and 364 days back gives a day
        // other than the 15th.
        day.set(Calendar.DAY_OF_MONTH, 15);
        String date = sqlDate(day);
        char[] otherWeekDay = "0000000".toCharArray(), weekDay = "0000000".toCharArray();
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so index 0 is Sunday. On a Wednesday (4), weekDay sets
        // index 3 and otherWeekDay sets index 4. On a Saturday (7), otherWeekDay wraps to index 0.
        weekDay[day.get(Calendar.DAY_OF_WEEK) - 1] = '1';
        otherWeekDay[day.get(Calendar.DAY_OF_WEEK) % 7] = '1';
        String before = shifted(day, Calendar.DATE, -5);

        addEvent("once on the day", Consts.reptyp_unrepeat, 600, date, "0000000", "", 0);
        addEvent("once the day after", Consts.reptyp_unrepeat, 600, shifted(day, Calendar.DATE, 1), "0000000", "", 0);
        addEvent("daily", Consts.reptyp_daily, 600, before, "0000000", "", 0);
        addEvent("daily from the day after", Consts.reptyp_daily, 600, shifted(day, Calendar.DATE, 1), "0000000", "", 0);
        // An end date of the day before excludes the event, while an end date equal to the day
        // includes it, so end dates are inclusive.
        addEvent("daily ended the day before", Consts.reptyp_daily, 600, before, "0000000", shifted(day, Calendar.DATE, -1), 0);
        addEvent("daily ending on the day", Consts.reptyp_daily, 600, before, "0000000", date, 0);
        addEvent("on its week day", Consts.reptyp_week_days, 600, before, new String(weekDay), "", 0);
        addEvent("on another week day", Consts.reptyp_week_days, 600, before, new String(otherWeekDay), "", 0);
        addEvent("monthly", Consts.reptyp_monthly, 600, shifted(day, Calendar.MONTH, -1), "0000000", "", 0);
        addEvent("monthly on another day", Consts.reptyp_monthly, 600, shifted(day, Calendar.DATE, -40), "0000000", "", 0);
        addEvent("yearly", Consts.reptyp_yearly, 600, shifted(day, Calendar.YEAR, -1), "0000000", "", 0);
        addEvent("yearly on another day", Consts.reptyp_yearly, 500, shifted(day, Calendar.DATE, -364), "0000000", "", 0);

        ArrayList<Event> events = new ArrayList<>();
        new SQLiteHelper(RuntimeEnvironment.getApplication()).selectDayEvents(events, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        List<String> subjects = new ArrayList<>();
        for (Event e : events) subjects.add(e.subject);
        // Both membership and order are checked.
        assertEquals(List.of("once on the day", "daily", "daily ending on the day", "on its week day", "monthly", "yearly"), subjects);
    }

    @Test
    public void oldRingingDurationIndexesBecomeSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        // Pairs of stored and loaded values. 0 to 3 become 60, 120, 300 and 600 seconds, 7 becomes
        // 60, and 45 is kept as 45 seconds.
        int[][] storedAndLoaded = {{0, 60}, {1, 120}, {2, 300}, {3, 600}, {7, 60}, {45, 45}};
        for (int[] pair : storedAndLoaded) {
            // commit() writes synchronously, so the following load sees the value.
            context.getSharedPreferences(Settings.SettingsName, Context.MODE_PRIVATE).edit().putInt("ringingDurationIndex", pair[0]).commit();
            Settings.load(context);
            assertEquals(pair[1], Settings.ringingDurationIndex);
        }
    }

    @Test
    public void oldIconResourceIdsMapToTheirIcons() {
        // Small values are icon indexes, with -1 the today icon. The large values are old resource
        // ids: a known one maps to its icon, and an unknown one falls back to the today icon.
        assertEquals(R.drawable.ic32w_home, Consts.getDrawableId(3));
        assertEquals(R.drawable.ic32w_today, Consts.getDrawableId(-1));
        assertEquals(R.drawable.ic32w_home, Consts.getDrawableId(2130837645));
        assertEquals(R.drawable.ic32w_today, Consts.getDrawableId(2130830000));

        Context context = RuntimeEnvironment.getApplication();
        // Fills Consts.drawables, which the indexOf in the last assertion needs.
        Consts.initConsts(context);
        SQLiteHelper db = new SQLiteHelper(context);
        // Stores an old resource id. loadCategories must map it to the work icon and write back
        // its current index.
        db.updateCatDrawableIndex(1, 2130837669);
        Consts.loadCategories(context);
        assertEquals(R.drawable.ic32w_work, Consts.getCategory(context, 1).getDrawableId());
        assertEquals(Consts.drawables.indexOf(R.drawable.ic32w_work), db.selectCategory(1).drawableIndex);
    }
}
