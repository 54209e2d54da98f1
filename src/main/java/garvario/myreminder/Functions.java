package garvario.myreminder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Functions class, just for defining common functions that would be used in whole
 * application.
 */
public class Functions
{
  /**
   * Shares some text.
   * 
   * @param context
   *            Current Context.
   * @param subject
   *            Subject of message.
   * @param message
   *            Message to be shared.
   */
  public static void share(final Context context, String subject, final String message)
  {
    // subject must not be null, because equals is called on it. Pass "" to send no subject.
    final Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");

    // FLAG_ACTIVITY_NEW_DOCUMENT exists from API 21, so older devices skip it.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    }

    // Set Subject if it is defined.
    if(!subject.equals("")) {
      sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    }

    sendIntent.putExtra(Intent.EXTRA_TEXT, message);
    // The chooser title is a fixed literal, not a string resource.
    context.startActivity(Intent.createChooser(sendIntent, "مشاركة عبر"));
  }

  public static void shareApp(final Context context)
  {
    final String subject = context.getString(R.string.app_name);
    String message = context.getString(R.string.app_short_desc)
        + "\n" + Consts.appStorePath;
    share(context, subject, message);
  }

  // Showing a toast to customer.
  public static void showToast(final Context context, String message)
  {
    int duration = Toast.LENGTH_LONG;
    final Toast toast = Toast.makeText(context, message, duration);

    // This styling assumes the toast view is a LinearLayout whose first child is a TextView. Any
    // cast or null failure is swallowed, and the plain toast still shows.
    try {
      LinearLayout layout   = (LinearLayout) toast.getView();
      TextView tv = (TextView) layout.getChildAt(0);
      tv.setTextSize(16);
      tv.setTextColor(Color.WHITE);
      toast.getView().setBackgroundResource(R.drawable.toast_bg);

    } catch (Exception ex) {
      // ignored
    }
    toast.show();
  }

  // Opening the app's page in the store.
  public static void go2Store(final Context context)
  {
    final Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse("market://details?id=garvario.myreminder"));
    try {
      context.startActivity(i);
    } catch (ActivityNotFoundException e) {
      ErrorsFile.writeError(context, "Functions.go2Store() => " + e.getMessage());
    }
  }

  /**
   * Returns true if the directory already exists or was just created. mkdir creates only the last
   * path segment, so the parent must already exist. Errors are shown as a toast.
   */
  public static boolean checkDir(final Context context, final String pathToDir, boolean createIfNot)
  {
    final File file = new File(pathToDir);
    boolean result = file.exists();

    // If file is not exists and be asked to create file
    // in case of not existing, then try to do this.
    if (createIfNot && !result) {
      try {
        result = file.mkdir();
      } catch (Exception ex) {
        String error = ex.getMessage();
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
      }
    }

    return result;
  }
}
