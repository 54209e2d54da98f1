package garvario.myreminder;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

public class ActCalendarTest extends AppTestBase {
    @Test
    public void aDayWithEightRemindersShowsSevenMarkersAndMore() {
        for (int i = 0; i < 8; i++)
            addEvent("Task " + i, Consts.reptyp_unrepeat, (13 + i) * 60, today(), "0000000", "", Consts.remind_Notifivation);
        ActCalendar calendar = start(ActCalendar.class, new Intent(RuntimeEnvironment.getApplication(), ActCalendar.class));

        Calendar first = Calendar.getInstance();
        int today = first.get(Calendar.DAY_OF_MONTH);
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The grid starts on the Sunday before the 1st.
        View cell = rows(calendar.rvCalendar).get(first.get(Calendar.DAY_OF_WEEK) - 1 + today - 1);
        int[] markers = {R.id.tv_eve1, R.id.tv_eve2, R.id.tv_eve3, R.id.tv_eve4, R.id.tv_eve5, R.id.tv_eve6, R.id.tv_eve7};
        for (int id : markers) assertEquals(View.VISIBLE, cell.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_eve_more).getVisibility());
    }
}
