/*
 * Robolectric tests of the category manager reached from the main screen. They cover adding a
 * category through its editor dialog and nested pickers, renaming one, refusing an empty name and
 * the delete rules. They also cover how the main screen's drawer and icon list behave when the
 * main screen starts again. Results are checked in the on-screen list, where rowWith finds a row
 * by its text, and in the database through storedOrNull and stored, which read every category with
 * selectCategories. latestDialog is read again after each tap because the colour, icon and list
 * pickers open on top of the editor.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import garvario.libdialogs.Colors;

public class ActCategoriesTest extends AppTestBase {
    @Test
    public void addStoresTheNameColourIconRepeatRemindTypeAndToneAndListsIt() throws Exception {
        ActCategories screen = openCategories();
        click(screen, R.id.fab);
        // The add button opens the editor as a dialog; it is held here so its fields can still be
        // used after the pickers close.
        Dialog editor = latestDialog();
        ((EditText) editor.findViewById(R.id.et_cat_name)).setText("Garden");
        click(editor.findViewById(R.id.iv_cat_color));
        List<View> swatches = rows((RecyclerView) latestDialog().findViewById(R.id.rv_colors));
        assertEquals(Colors.Red700, swatchColour(swatches.get(0))); // each swatch keeps its own colour
        assertNotEquals(Colors.Red700, swatchColour(swatches.get(1)));
        click(swatches.get(0).findViewById(R.id.rl_bg));
        // The icon picker reuses the rv_colors list, so its fourth row is icon index 3, the
        // drawableIndex checked below.
        click(editor.findViewById(R.id.imgIcon));
        click(rows((RecyclerView) latestDialog().findViewById(R.id.rv_colors)).get(3).findViewById(R.id.rl_bg));
        click(editor.findViewById(R.id.rl_cat_repeat));
        chooseItem(2); // default, no repeat, daily, ...
        click(editor.findViewById(R.id.rl_cat_reminder));
        chooseItem(2); // default, notification, alarm
        click(editor.findViewById(R.id.rl_alarm_tone));
        // The tone row starts the system ringtone picker for a result, and the test answers it
        // with a chosen tone as the picker would.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        click(editor.findViewById(R.id.btn_ok));

        assertFalse(editor.isShowing());
        Catagory saved = stored("Garden");
        assertEquals(Colors.Red700, saved.color);
        assertEquals(3, saved.drawableIndex);
        assertEquals(Consts.reptyp_daily, saved.reaprat_type);
        assertEquals(Consts.remind_Alarm, saved.remend_type);
        assertEquals(tone.toString(), saved.alarm_tone);
        List<View> rows = rows(screen.recyclerView);
        // A new category is listed last.
        assertTrue(texts(rows.get(rows.size() - 1)).contains("Garden"));
    }

    @Test
    public void editRenamesTheCategoryInTheListAndTheDatabase() throws Exception {
        ActCategories screen = openCategories();
        String work = screen.getString(R.string.cat_work);
        click(rowWith(screen, work).findViewById(R.id.btn_edit_category));
        Dialog editor = latestDialog();
        EditText name = editor.findViewById(R.id.et_cat_name);
        // The editor opens filled with the current name.
        assertEquals(work, name.getText().toString());
        name.setText("Office");
        click(editor.findViewById(R.id.btn_ok));

        rowWith(screen, "Office");
        stored("Office");
        // The old name is gone from the database, so the edit changed the stored row rather than
        // adding a new one.
        assertNull(storedOrNull(work));
    }

    @Test
    public void anEmptyNameIsRefusedAndTheDialogStaysOpen() throws Exception {
        ActCategories screen = openCategories();
        // Categories are counted before the attempt, so a rejected save shows as an unchanged
        // count.
        int before = Consts.Catagories.size();
        click(screen, R.id.fab);
        Dialog editor = latestDialog();
        ((EditText) editor.findViewById(R.id.et_cat_name)).setText("   ");
        click(editor.findViewById(R.id.btn_ok));

        assertEquals("Please Set Category Name", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isShowing());
        ArrayList<Catagory> all = new ArrayList<>();
        new SQLiteHelper(screen).selectCategories(all, false);
        assertEquals(before, all.size());
    }

    @Test
    public void deleteOffersNoButtonForTheFixedOneRefusesOneWithEventsAndRemovesAnEmptyOne() throws Exception {
        ActCategories screen = openCategories();
        // The default category's delete button is invisible rather than gone, so the row keeps its
        // layout.
        assertEquals(View.INVISIBLE, rowWith(screen, screen.getString(R.string.cat_default)).findViewById(R.id.btn_delete_category).getVisibility());

        String work = screen.getString(R.string.cat_work);
        // An event filed under the Work category's stored id makes that category non-empty.
        new SQLiteHelper(screen).InsUpd_Event(0, stored(work).id, "Report", Consts.reptyp_unrepeat, 16 * 60, today(),
                "0000000", "", "", true, Consts.remind_Notifivation, 16 * 60, "", false);
        click(rowWith(screen, work).findViewById(R.id.btn_delete_category));
        // Delete asks first; confirm() accepts, and the refusal comes only after that.
        confirm();
        assertEquals(screen.getString(R.string.can_not_delete), ShadowToast.getTextOfLatestToast());
        rowWith(screen, work); // still listed
        stored(work); // and stored

        String tv = screen.getString(R.string.cat_tv);
        click(rowWith(screen, tv).findViewById(R.id.btn_delete_category));
        confirm();
        for (View row : rows(screen.recyclerView)) assertFalse(texts(row).contains(tv));
        // TV has no events, so confirming removes it from the list and from the database.
        assertNull(storedOrNull(tv));
    }

    @Test
    public void aCategoryAddedHereIsInTheDrawerOnComingBack() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        click(main.get(), R.id.btn_category_managment);
        ActCategories screen = (ActCategories) startNext(main.get());
        // The main screen is paused and stopped, as Android would do while the category screen
        // covers it, and later brought back so that its restart must reload the drawer.
        main.pause().stop();
        click(screen, R.id.fab);
        ((EditText) latestDialog().findViewById(R.id.et_cat_name)).setText("Garden");
        click(latestDialog().findViewById(R.id.btn_ok));

        main.restart().start().resume();
        idle();
        List<View> drawer = rows(main.get().rv_cat_menu);
        // The category added while main was stopped must be the drawer's last row.
        assertTrue(texts(drawer.get(drawer.size() - 1)).contains("Garden"));
    }

    @Test
    public void theIconPickerListsEachIconOnceAfterTheMainScreenStartsAgain() throws Exception {
        startMain();
        // The icon count is read after the first main-screen start; a second start must not add to
        // Consts.drawables, or the picker would list some icons twice.
        int icons = Consts.drawables.size();
        ActCategories screen = openCategories(); // the main screen's second start
        click(screen, R.id.fab);
        click(latestDialog().findViewById(R.id.imgIcon));

        assertEquals(icons, ((RecyclerView) latestDialog().findViewById(R.id.rv_colors)).getAdapter().getItemCount());
    }

    private static ActCategories openCategories() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.btn_category_managment);
        return (ActCategories) startNext(main);
    }

    private static View rowWith(ActCategories screen, String name) {
        // Throws instead of returning null, so a missing row fails the test at the point where it
        // is looked up.
        for (View row : rows(screen.recyclerView)) if (texts(row).contains(name)) return row;
        throw new AssertionError("no row shows " + name);
    }

    private static Catagory storedOrNull(String name) {
        ArrayList<Catagory> all = new ArrayList<>();
        new SQLiteHelper(RuntimeEnvironment.getApplication()).selectCategories(all, false);
        // Names are matched exactly, and the first match wins.
        for (Catagory c : all) if (c.name.equals(name)) return c;
        return null;
    }

    private static Catagory stored(String name) {
        Catagory c = storedOrNull(name);
        if (c == null) throw new AssertionError("not stored: " + name);
        return c;
    }

    private static int swatchColour(View swatch) {
        // Each swatch's colour is read from the GradientDrawable behind its tvColor view.
        return ((GradientDrawable) swatch.findViewById(R.id.tvColor).getBackground()).getColor().getDefaultColor();
    }
}
