/*
 * Holds one reminder event's stored fields and decides whether it occurs on a given calendar day.
 * isInDate compares a one-off event's date string directly. For a repeating event it parses the
 * start date and the optional end date through Consts, then applies the weekday, monthly or
 * day-and-month rule that repeat_type selects. The two formatting methods pass the stored date
 * strings to Consts for display.
 */
package garvario.myreminder;

import android.content.Context;

import java.util.Calendar;

public class Event {
    public enum  RowType {loading, data, ending}
    public final Context context;
    public int id;
    public int cat_id;
    public String subject;
    public int repeat_type;
    public int time;
    public String date;
    public String days;
    public String months;
    public String end_date;
    public boolean remind;
    public int remindType;
    public int remind_time;
    public boolean dismissed;
    public String tone;
    public boolean vibration;
    /**
     * Package-private selection flag that no constructor argument sets, so every new instance
     * starts unselected.
     */
    boolean selected;

    public Event(Context context, int eveID, int catID, String subject, int repeatType, int time,
                 String date, String days, String months, String endDate, boolean remind,
                 int remindType, int remindTime, boolean dismissed, String tone, boolean vibration
    ) {
        // Each default below is overwritten by the matching argument further down, so the
        // arguments decide every field's final value, null included.
        this.id = 0;
        this.selected = false;
        this.cat_id = 0;
        this.subject = "";
        this.repeat_type = 1;
        this.time = 0;
        this.date = "";
        this.days = "";
        this.months = "";
        this.end_date = "";
        this.remind = true;
        this.remindType = 0;
        this.remind_time = 0;
        this.dismissed = false;
        this.tone = "";
        this.vibration = false;
        this.context = context;
        this.id = eveID;
        this.cat_id = catID;
        this.subject = subject;
        this.repeat_type = repeatType;
        this.time = time;
        this.date = date;
        this.days = days;
        this.months = months;
        this.end_date = endDate;
        this.remind = remind;
        this.remindType = remindType;
        this.remind_time = remindTime;
        this.dismissed = dismissed;
        this.tone = tone;
        this.vibration = vibration;
    }

    public boolean isInDate(int year, int month, int day) {
        //MonthIndex ranges from 0 t0 11
        //Sunday is 1, Monday is 2, etc.
        String nFormatedDate = Consts.getSqlFormattedDate(year, month, day);
        // A one-off event matches only when its stored string equals the formatted requested day
        // character for character, so date must be in the same format that
        // Consts.getSqlFormattedDate produces.
        if (repeat_type == Consts.reptyp_unrepeat) {
            return date.equals(nFormatedDate);
        }
        Calendar cEve = Calendar.getInstance();
        cEve.setTimeInMillis(Consts.Str2Date(date));

        Calendar cDay = Calendar.getInstance();
        cDay.set(Calendar.YEAR, year);
        cDay.set(Calendar.MONTH, month);
        cDay.set(Calendar.DAY_OF_MONTH, day);
        // The requested day is taken at midnight, so the start check below compares that midnight
        // against whatever time of day Str2Date put into cEve.
        cDay.set(Calendar.HOUR_OF_DAY, 0); cDay.set(Calendar.MINUTE, 0);
        cDay.set(Calendar.SECOND, 0); cDay.set(Calendar.MILLISECOND, 0);

        boolean inDate = (!(cDay.before(cEve)));

        //get in end date
        if (inDate && !end_date.equals("")) {
            // An empty end_date means the event has no end; otherwise any day after the end
            // instant is excluded.
            Calendar cEndDate = Calendar.getInstance();
            cEndDate.setTimeInMillis(Consts.Str2Date(end_date));
            inDate = (!(cDay.after(cEndDate)));
        }
        //get in days of week
        if (inDate) {
            // days holds one flag character per weekday, with Sunday at index 0, so it needs at
            // least seven characters. With days "0100000", a Monday gives DAY_OF_WEEK 2, reads
            // index 1 and matches, while every other weekday fails. Any repeat type other than
            // weekly-days or monthly falls to the last branch, which needs the same day and month
            // as the start date.
            if (repeat_type == Consts.reptyp_week_days)
                inDate = days.charAt(cDay.get(Calendar.DAY_OF_WEEK) - 1) == '1';
            else if (repeat_type == Consts.reptyp_monthly) //check day of month
                inDate = cDay.get(Calendar.DAY_OF_MONTH) == cEve.get(Calendar.DAY_OF_MONTH);
            else //check day and month
                inDate = cDay.get(Calendar.DAY_OF_MONTH) == cEve.get(Calendar.DAY_OF_MONTH) &&
                        cDay.get(Calendar.MONTH) == cEve.get(Calendar.MONTH);
        }
        return inDate;
    }

    public String formatedDate(Context context) { return Consts.getFormattedDate(context, date); }
    public String formatedEndDate(Context context) { return Consts.getFormattedDate(context, end_date); }

    public long firstDate() {
        return 0;

    }

}
