/*
 * Robolectric test that reaches the about screen through the main screen and checks its intents
 * and the stored rating flag. It checks the version text and the share chooser wrapping a send
 * intent with the store link. It checks that both the store and rate buttons open the market page.
 * Rating must set rate_done to 1 in the Settings preferences, and must still do so after the flag
 * is reset and activity checking is turned on, so that no activity can handle the market link.
 */
package garvario.myreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActAboutTest extends AppTestBase {
    @Test
    public void showsTheVersionAndItsButtonsShareOpenTheStoreAndRate() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.btn_about);
        ActAbout about = (ActAbout) startNext(main);
        // Read from the package so the check follows whatever version the build declares.
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertTrue(((TextView) about.findViewById(R.id.txtVersion)).getText().toString().endsWith(version));

        click(about, R.id.fab);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=garvario.myreminder"));

        Uri storePage = Uri.parse("market://details?id=garvario.myreminder");
        click(about, R.id.btn_market);
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(storePage, store.getData());

        click(about, R.id.btnRate);
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(storePage, rate.getData());
        // Rated: the launch prompt does not ask again.
        assertEquals(1, about.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("rate_done", 0));

        // A phone with no store app: rating keeps the choice all the same.
        about.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putInt("rate_done", 0).commit();
        // With checking on, Robolectric makes a start fail when no activity resolves the intent,
        // as on a phone without a store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(about, R.id.btnRate);
        assertEquals(1, about.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("rate_done", 0));
    }
}
