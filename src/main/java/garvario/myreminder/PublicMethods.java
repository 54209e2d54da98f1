/*
 * Static helpers that convert dates to and from text with one fixed pattern, parse numbers with a
 * fallback, move a date to the start or end of its day, and show simple alert and yes/no dialogs.
 * All date text goes through _dateformat, so strings written by date2str or long2strAsdate can be
 * read back by str2date.
 */
package garvario.myreminder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PublicMethods {
  public static long datetime2long(Date d) {
    return d.getTime();
  }
  public Date long2date(long time){
    return new Date(time);
  }
  public static Date str2date(String str){
    // Text that does not match _dateformat leaves d as the current time, so bad input yields now
    // rather than an error. The pattern uses a 12-hour clock with an AM/PM marker, whose text
    // follows the default locale.
    SimpleDateFormat dateFormat = new SimpleDateFormat(_dateformat);
    Date d = new Date();
    try {
      d = dateFormat.parse(str);
    } catch (ParseException ex) {
      //ignore
    }
    return d;
  }
  public static String date2str(Date d){
    SimpleDateFormat dateFormat = new SimpleDateFormat(_dateformat);
    return dateFormat.format(d);
  }
  public static String long2strAsdate(long time){
    SimpleDateFormat dateFormat = new SimpleDateFormat(_dateformat);
    return dateFormat.format(new Date(time));
  }
  public static float floatfromstr(String str, float n) {
    float value;
    try {
      // Null, empty or non-numeric text such as "1.5x" makes the parse throw, and the fallback n
      // is returned.
      value = Float.parseFloat(str);
    } catch (Exception ex) {
      value = n;
    }
    return value;
  }
  public static int intfromstr(String str, int n) {
    int value;
    try {
      // Values outside the int range also throw here, so "3000000000" returns n.
      value = Integer.valueOf(str);
    } catch (Exception ex) {
      value = n;
    }
    return value;
  }
  public static Date getEndOfDay(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // The date part is kept in the default time zone and the clock is set to the last millisecond
    // of that day; getStartOfDay does the same with the first millisecond.
    calendar.set(Calendar.HOUR_OF_DAY, 23);
    calendar.set(Calendar.MINUTE, 59);
    calendar.set(Calendar.SECOND, 59);
    calendar.set(Calendar.MILLISECOND, 999);
    return calendar.getTime();
  }
  public static Date getStartOfDay(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  //-- Dialogs ------------------------
  static boolean dialg_res;
  public static void dialog_Alert(Context mcontext,String title,String msg){
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
    alertDialogBuilder.setMessage(msg);
    alertDialogBuilder.setTitle(title);
    alertDialogBuilder.setPositiveButton("OK", null);
    alertDialogBuilder.setCancelable(true);
    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }
  public static void dialog_confirm(Context mcontext,String title,String msg){
    // show() returns at once, so dialg_res is still false when this method returns. It only
    // becomes true later, when the user taps yes.
    dialg_res = false;
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
    alertDialogBuilder.setMessage(msg);
    alertDialogBuilder.setTitle(title);
    alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        dialg_res = true;
      }
    });
    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        dialg_res = false;
      }
    });
    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }
  //-- end of dialogs ------------------
  public final static String _dateformat = "MM/dd/yyyy hh:mm aa";
  //----------------------------------------------------
}
