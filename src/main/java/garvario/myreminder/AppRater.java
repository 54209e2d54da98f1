/*
 * Decides when to ask the user to rate the app, and records the answer. checkRating prompts only
 * when rate_done is not 1, the device is connected and the app has run at least 12 times. After an
 * earlier answer it also waits: 3 days after "later" (0) or 15 days after "cancel" (-1), counted
 * from rate_last_date. Each dialog button calls saveSetts with 1, 0 or -1, which updates Settings
 * and writes both values to shared preferences.
 */
package garvario.myreminder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;


public class AppRater {
    /**
     * Compared with Settings.appRunTimes. The dialog offers its cancel button only beyond this
     * count plus 5.
     */
    public static final int LAUNCHES_UNTIL_PROMPT = 12;
    private static final int DAYS_UNTIL_PROMPT = 3;

    public static void checkRating(final Context mContext) {
        if(Settings.rate_done == 1) return;

        if (Connectivity.isConnected(mContext) && Settings.appRunTimes >= LAUNCHES_UNTIL_PROMPT) {
            boolean should_show = false;

            // A rate_last_date of 0 means there was no earlier answer, so the prompt shows at
            // once.
            if(Settings.rate_last_date > 0) {
                long last_date = Settings.rate_last_date;

                // after "cancel" wait 15 days, otherwise DAYS_UNTIL_PROMPT days
                if(Settings.rate_done < 0)
                    last_date += 1000 * 60 * 60 * 24 * 15;
                else
                    last_date += 1000 * 60 * 60 * 24 * DAYS_UNTIL_PROMPT;

                // For a "later" answer: 1000*60*60*24*3 = 259,200,000 ms. The 15-day product,
                // 1,296,000,000, also fits in an int, so neither multiplication overflows.
                should_show = System.currentTimeMillis() >= last_date;
            }
            else
                should_show = true;

            if(should_show)
                try {
                    // Any exception while building or showing the dialog is ignored, and the
                    // prompt is simply skipped.
                    showRateDialog(mContext);
                } catch (Exception e) {
                }
        }
    }

    private static void showRateDialog(final Context mContext) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setMessage(mContext.getString(R.string.rate_app_description) + "\n" + mContext.getString(R.string.thanks))
                .setTitle(R.string.rate_app);

        alertDialogBuilder.setPositiveButton(R.string.five_stars, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // Opens the store listing through a market: URI for this package. If no app
                    // handles it, the error is logged.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    ErrorsFile.writeError(mContext, "AppRater five stars => " + e.getMessage());
                }
                // This stores 1 even if the store could not be opened, so checkRating never
                // prompts again.
                AppRater.saveSetts(mContext, 1);
            }
        });

        alertDialogBuilder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                AppRater.saveSetts(mContext, 0);
            }
        });

        // Cancel is offered only after more than 17 runs; for example, it appears on the 18th run.
        if(Settings.appRunTimes > LAUNCHES_UNTIL_PROMPT + 5)
        alertDialogBuilder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                AppRater.saveSetts(mContext, -1);
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // The dialog cannot be dismissed without a button, so every close records one of the three
        // states.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * The in-memory Settings values change first. If the editor is null or the commit throws, they
     * still apply for this process but are not persisted.
     */
    public static void saveSetts(Context context, int value)
    {
        Settings.rate_done = value;
        Settings.rate_last_date = System.currentTimeMillis();

        SharedPreferences.Editor editor = Settings.editor(context);
        if(editor != null)
            try {
                editor.putInt("rate_done", Settings.rate_done);
                editor.putLong("rate_last_date", Settings.rate_last_date);

                editor.commit();
            } catch (Exception e) {
            }
    }
}
