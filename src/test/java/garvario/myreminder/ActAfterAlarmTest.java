/*
 * Robolectric test of the screen shown after an alarm. It stores one unrepeated alarm for today at
 * 18:05 and opens the screen. It checks the greeting, the next-reminder line and which views are
 * visible, then checks that the open-app button starts MainActivity and the close button finishes
 * the screen.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActAfterAlarmTest extends AppTestBase {
    @Test
    public void greetsShowsTheNextReminderAndItsButtonsWork() {
        // 18 * 60 + 5 = 1085 minutes after midnight, which the info line must render as 06:05 PM.
        addEvent("Call mum", Consts.reptyp_unrepeat, 18 * 60 + 5, today(), "0000000", "", Consts.remind_Alarm);
        ActAfterAlarm screen = start(ActAfterAlarm.class, new Intent(RuntimeEnvironment.getApplication(), ActAfterAlarm.class));

        assertEquals(screen.getString(R.string.good_afternoon), ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(screen.getString(R.string.next_remind_at) + " : 06:05 PM", ((TextView) screen.findViewById(R.id.txt_info)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_actions).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());

        click(screen, R.id.btn_open_app);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.keepOpen);
        click(screen, R.id.btn_close);
        assertTrue(screen.isFinishing());
    }
}
