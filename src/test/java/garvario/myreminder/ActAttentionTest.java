/*
 * Robolectric tests of the notice the app shows after a reminder is saved through the main
 * screen's add button and editor. Each test sets up the phone state that selects one notice, then
 * checks its text and where its settings button leads. It then ticks don't-ask-again, saves a
 * second reminder and expects no further screen to start. saveNewReminder drives the add flow and
 * returns the same main screen, so startNext can pick up whatever the save launched.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActAttentionTest extends AppTestBase {
    @Test
    public void withoutDoNotDisturbAccessSavingAReminderShowsTheNoticeUntilDontAskAgain() throws Exception {
        MainActivity main = startMain();
        // startNext takes the activity that the save launched from main, which must be the notice.
        ActAttention attention = (ActAttention) startNext(saveNewReminder(main, "Call mum"));
        assertEquals(main.getString(R.string.attention_dontdistrup), text(attention, R.id.txtAttention));
        assertEquals(View.GONE, attention.findViewById(R.id.txtImportant).getVisibility());

        click(attention, R.id.btnGoToSettings);
        assertEquals(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(attention).getNextStartedActivity().getAction());
        click(attention, R.id.chbDontAskAgain);
        attention.finish();

        saveNewReminder(main, "Call dad");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withAMakersAutoStartScreenSavingAReminderShowsTheBackgroundWorkNotice() throws Exception {
        // Registers the third entry of POWERMANAGER_INTENTS as an installed activity, so the app
        // finds a maker's auto-start screen to offer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(UtilsWorkInBackgroud.POWERMANAGER_INTENTS.get(2).getComponent());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Granting policy access keeps the do-not-disturb notice from being the one shown.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        MainActivity main = startMain();
        ActAttention attention = (ActAttention) startNext(saveNewReminder(main, "Call mum"));
        assertEquals(main.getString(R.string.attention_work_in_background), text(attention, R.id.txtAttention));
        assertEquals(View.VISIBLE, attention.findViewById(R.id.txtImportant).getVisibility());

        click(attention, R.id.btnGoToSettings);
        assertEquals(UtilsWorkInBackgroud.POWERMANAGER_INTENTS.get(2).getComponent(),
                shadowOf(attention).getNextStartedActivity().getComponent());
        click(attention, R.id.chbDontAskAgain);
        attention.finish();

        saveNewReminder(main, "Call dad");
        // After don't-ask-again, the second save starts nothing, so getNextStartedActivity returns
        // null.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Adds a reminder through the main screen's add button and the editor; returns the main screen. */
    private static MainActivity saveNewReminder(MainActivity main, String subject) throws Exception {
        click(main, R.id.fab);
        ActEvent editor = (ActEvent) startNext(main);
        ((EditText) editor.findViewById(R.id.et_subject)).setText(subject);
        click(editor, R.id.btn_save);
        return main;
    }

    private static String text(ActAttention attention, int id) {
        return ((TextView) attention.findViewById(id)).getText().toString();
    }
}
