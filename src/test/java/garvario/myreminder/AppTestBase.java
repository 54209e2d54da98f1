package garvario.myreminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalvik.system.CloseGuard;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * What the tests share: a clock that reads about noon (the app reads the real clock), fresh static
 * state, starting screens as the system does, and reading and clicking what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Settings' fields as the class starts them, taken before any test changes them. */
    private static final Map<Field, Object> settingsDefaults = new HashMap<>();
    private TimeZone savedZone;

    @Before
    public void resetState() throws Exception {
        CloseGuard.setEnabled(false); // the app leaves its database connections to the collector; no need to hear of each
        for (Field field : Settings.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
            if (settingsDefaults.containsKey(field)) field.set(null, settingsDefaults.get(field));
            else settingsDefaults.put(field, field.get(null));
        }
        savedZone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        long utcMinuteOfDay = (now / 60000) % (24 * 60);
        TimeZone.setDefault(new SimpleTimeZone((int) ((12 * 60 - utcMinuteOfDay) * 60000), "Noon"));
        MainActivity.actMain = null;
        ActEvents.act_events = null;
        ActCalendar.act_calendar = null;
        ActEventAlarm.act_Alarm = null;
        Consts.Catagories.clear();
        Settings.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        idle();
        return controller.get();
    }

    static MainActivity startMain() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Starts the activity that the given one asked the system to start last. */
    static Activity startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return start(cls, next);
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void clickDialogButton(int which) {
        ((AlertDialog) latestDialog()).getButton(which).performClick();
        idle();
    }

    static void confirm() {
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks an item of the latest single-choice list dialog. */
    static void chooseItem(int index) {
        shadowOf((AlertDialog) latestDialog()).clickOnItem(index);
        idle();
    }

    /** Every text shown under view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Lays the list out tall enough that every row is bound, and returns its rows. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** Waits out the last seconds of a minute, so a test that stores the current minute stays in it. */
    static void awayFromMinuteEnd() throws InterruptedException {
        int second = Calendar.getInstance().get(Calendar.SECOND);
        if (second >= 50) Thread.sleep((61 - second) * 1000L);
    }

    static String today() {
        Calendar c = Calendar.getInstance();
        return Consts.getSqlFormattedDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    static int minuteOfDayNow() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Stores an event as the editor does and returns its id. */
    static int addEvent(String subject, int repeatType, int time, String date, String days, String endDate, int remindType) {
        return (int) new SQLiteHelper(RuntimeEnvironment.getApplication()).InsUpd_Event(0, 1, subject, repeatType, time,
                date, days, "", endDate, true, remindType, time, "", false);
    }
}
