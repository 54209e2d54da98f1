/*
 * Takes a backup from the settings screen, adds an event and restores, checking each step. The
 * backup must write myreminder.DB under App.getAppDirPath() and reveal the restore button, which
 * is hidden before any backup exists. Cancelling the restore dialog must leave the database
 * unchanged. Confirming it must drop the event added after the backup and refresh MainActivity's
 * list without reopening it.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackupRestoreTest extends AppTestBase {
    @Test
    public void backupThenRestoreBringsBackTheSavedReminders() throws Exception {
        // Storage permission lets the backup write its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addEvent("Kept", Consts.reptyp_unrepeat, 15 * 60, today(), "0000000", "", Consts.remind_Alarm);
        MainActivity main = startMain();
        click(main, R.id.btn_settings);
        ActSettings settings = (ActSettings) startNext(main);
        // The fresh state has no backup, so restore is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_restore).getVisibility());

        click(settings, R.id.btn_backup);
        assertTrue(new File(App.getAppDirPath(), "myreminder.DB").exists());
        assertTrue(((TextView) settings.findViewById(R.id.tv_lastBackupDate)).getText().toString().startsWith(settings.getString(R.string.last_backup)));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_restore).getVisibility());

        // Added after the backup, so the restored database lacks it.
        int later = addEvent("Added later", Consts.reptyp_unrepeat, 16 * 60, today(), "0000000", "", Consts.remind_Alarm);
        click(settings, R.id.btn_restore);
        // The negative button must leave the database untouched.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(new SQLiteHelper(main).selectEvent(later));

        click(settings, R.id.btn_restore);
        confirm();
        assertNull(new SQLiteHelper(main).selectEvent(later));
        List<String> shown = new ArrayList<>();
        // The main screen is still alive behind settings, so its list must refresh on restore.
        for (View row : rows(main.fragmentEvents.recyclerView)) shown.addAll(texts(row));
        assertTrue(shown.contains("Kept"));
        assertFalse(shown.contains("Added later"));
    }
}
