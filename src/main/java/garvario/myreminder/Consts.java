/*
 * Holds shared constants and static lookup lists for reminders, plus helpers that format dates,
 * times, repeat descriptions and ringtone choices. initConsts records the package name and calls
 * loadCategories. loadCategories builds the icon table on first use and reads categories through
 * SQLiteHelper into the shared Catagories list. If that table is empty it seeds twelve fixed
 * categories; otherwise it rewrites stored icon values that lie beyond the drawables range.
 * getDrawableId and getCategory fill these lists themselves when they are still empty, so they
 * also work before initConsts has run. The date helpers convert between the yyyy-MM-dd text kept
 * on events and display strings shaped by Settings.dateformat and Settings.is24Hour.
 */
package garvario.myreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import garvario.libdialogs.Colors;

/**
 * Every member is static, so the lists below are shared by the whole process and filled on first
 * request; later calls get the same instances back.
 */
public class Consts {

    public static final String fixedNotifiChannelId = "fixed_channel_id";
    public static final String fixedNotifiChannelName = "Fixed Notification Channel";

    public static final String notifiChannelId = "channel_01";
    public static final String notifiChannelName = "Main Channel";


    public static final String admob_app_id = "ca-app-pub-0000000000000000~0000000000";
    public static final String ad_id_test = "ca-app-pub-3940256099942544/6300978111";


    /**
     * Empty until initConsts runs, which sets it from Context.getPackageName().
     */
    public static String pakageName = "";

    /**
     * The reference is final and never replaced, so any code holding it sees whatever
     * loadCategories puts into it; getCategory searches it linearly by id.
     */
    public static final ArrayList<Catagory> Catagories = new ArrayList<>();

    /**
     * The fixed ids run from 1 to 12: default is 1, wakeup is 12, and the ten declared further
     * down take 2 to 11; they are the second argument to InsUpd_Category when seeding.
     */
    public static final int fixed_id_default = 1;
    public static final int fixed_id_wakeup = 12;

    public static final String colorPrimary = "#00594c";
    public static final String colorPrimary700 = "#00796b";
    public static final String colorGrey200 = "#eeeeee";
    public static final String colorGrey500 = "#9e9e9e";

    /**
     * Unlike the four colours above, these three are not final and can be reassigned at runtime.
     */
    public static String colorGrey100 = "#f5f5f5";
    public static String colorGrey600 = "#757575";
    public static String colorGrey700 = "#616161";

    /**
     * Each cached list is filled only while it is empty, so the first Context passed decides the
     * language of its strings; a later locale change does not refresh them.
     */
    private static final List<String> weekDays = new ArrayList<String>();
    private static final List<String> weekDaysShorts = new ArrayList<String>();
    private static List<String> monthDays = new ArrayList<String>();

    private static List<String> repeatTypes = new ArrayList<String>();
    private static final List<String> remindTypes = new ArrayList<String>();
    private static final List<String> dateFormats = new ArrayList<String>();
    /**
     * A category's icon is stored as a position in this list, so entries may only be appended,
     * never reordered or removed; otherwise saved categories would show different icons.
     */
    public static List<Integer> drawables = new ArrayList<>();
    /**
     * Position n here pairs with position n in drawables, and getDrawableId and
     * getDrawableNewIndex depend on that alignment.
     */
    public static List<Integer> drawablesOld = new ArrayList<>();


    /**
     * These values match the positions in getRemindTypes: 0 is notification and 1 is alarm. -1
     * marks no choice and is what the seeded categories receive.
     */
    public static final int remind_unset = -1;
    public static final int remind_Notifivation = 0;
    public static final int remind_Alarm = 1;

    /**
     * getRepeats does not offer reptyp_hourly, and getRepeatName returns an empty string for it.
     */
    public static final int reptyp_unset = -1;
    public static final int reptyp_unrepeat = 0;
    public static final int reptyp_week_days = 1;
    public static final int reptyp_monthly = 2;
    public static final int reptyp_yearly = 3;
    public static final int reptyp_daily = 4;
    public static final int reptyp_hourly = 5;

    /**
     * The pattern uses 12-hour hh; getFormattedDateTime either swaps in HH or appends an AM/PM
     * marker, depending on Settings.is24Hour.
     */
    public static final String dateTimeFormat = "EEEE dd/MM/yyyy hh:mm";


    public static final int fixed_id_work = 2;
    public static final int fixed_id_tv = 3;
    public static final int fixed_id_visit = 4;
    public static final int fixed_id_Personal = 5;
    public static final int fixed_id_shopping = 6;
    public static final int fixed_id_family = 7;
    public static final int fixed_id_travel = 8;
    public static final int fixed_id_home_work = 9;
    public static final int fixed_id_schooling = 10;
    public static final int fixed_id_occasion = 11;


    public static final String appStorePath = "https://play.google.com/store/apps/details?id=garvario.myreminder";

    /**
     * Call this before anything reads pakageName; it also leaves Catagories filled from the
     * database.
     */
    public static void initConsts(Context context) {
        pakageName = context.getPackageName();

        // loadCategories fills the icon lists first, once for the process.
        loadCategories(context);

    }

    // drawablesOld holds the resource ids of older builds, kept in step with drawables
    private static void initDrawables() {
        if(drawables == null) {
            drawables = new ArrayList<>();
        }

        if(drawablesOld == null) {
            drawablesOld = new ArrayList<>();
        }


        // Each pair of adds keeps the two lists the same length and aligned. Counting every pair
        // below, both lists end with 59 entries.
        drawables.add(R.drawable.ic32w_today);
        drawablesOld.add(2130837666);

        drawables.add(R.drawable.ic32w_book);
        drawablesOld.add(2130837623);

        drawables.add(R.drawable.ic32w_card_travel);
        drawablesOld.add(2130837632);

        drawables.add(R.drawable.ic32w_home);
        drawablesOld.add(2130837645);

        drawables.add(R.drawable.ic32w_live_tv);
        drawablesOld.add(2130837648);

        drawables.add(R.drawable.ic32w_location_on);
        drawablesOld.add(2130837649);

        drawables.add(R.drawable.ic32w_notifications_active);
        drawablesOld.add(2130837656);

        drawables.add(R.drawable.ic32w_people);
        drawablesOld.add(2130837658);

        drawables.add(R.drawable.ic32w_person);
        drawablesOld.add(2130837659);

        drawables.add(R.drawable.ic32w_shopping_cart);
        drawablesOld.add(2130837663);

        drawables.add(R.drawable.ic32w_work);
        drawablesOld.add(2130837669);

        drawables.add(R.drawable.ic32w_account_balance);
        drawablesOld.add(2130837610);

        drawables.add(R.drawable.ic32w_account_box);
        drawablesOld.add(2130837611);

        drawables.add(R.drawable.ic32w_android);
        drawablesOld.add(2130837613);

        drawables.add(R.drawable.ic32w_announcement);
        drawablesOld.add(2130837614);

        drawables.add(R.drawable.ic32w_apps);
        drawablesOld.add(2130837615);

        drawables.add(R.drawable.ic32w_archive);
        drawablesOld.add(2130837616);

        drawables.add(R.drawable.ic32w_attach_file);
        drawablesOld.add(2130837617);

        drawables.add(R.drawable.ic32w_attach_money);
        drawablesOld.add(2130837618);

        drawables.add(R.drawable.ic32w_audiotrack);
        drawablesOld.add(2130837619);

        drawables.add(R.drawable.ic32w_av_timer);
        drawablesOld.add(2130837620);

        drawables.add(R.drawable.ic32w_beach_access);
        drawablesOld.add(2130837621);

        drawables.add(R.drawable.ic32w_block);
        drawablesOld.add(2130837622);

        drawables.add(R.drawable.ic32w_bookmark);
        drawablesOld.add(2130837624);

        drawables.add(R.drawable.ic32w_build);
        drawablesOld.add(2130837625);

        drawables.add(R.drawable.ic32w_business);
        drawablesOld.add(2130837626);

        drawables.add(R.drawable.ic32w_business_center);
        drawablesOld.add(2130837627);

        drawables.add(R.drawable.ic32w_cake);
        drawablesOld.add(2130837628);

        drawables.add(R.drawable.ic32w_call);
        drawablesOld.add(2130837629);

        drawables.add(R.drawable.ic32w_camera_alt);
        drawablesOld.add(2130837630);

        drawables.add(R.drawable.ic32w_card_giftcard);
        drawablesOld.add(2130837631);

        drawables.add(R.drawable.ic32w_chat);
        drawablesOld.add(2130837633);

        drawables.add(R.drawable.ic32w_class);
        drawablesOld.add(2130837634);

        drawables.add(R.drawable.ic32w_collections);
        drawablesOld.add(2130837635);

        drawables.add(R.drawable.ic32w_date_range);
        drawablesOld.add(2130837637);

        drawables.add(R.drawable.ic32w_euro_symbol);
        drawablesOld.add(2130837639);

        drawables.add(R.drawable.ic32w_event);
        drawablesOld.add(2130837640);

        drawables.add(R.drawable.ic32w_face);
        drawablesOld.add(2130837641);

        drawables.add(R.drawable.ic32w_favorite);
        drawablesOld.add(2130837642);

        drawables.add(R.drawable.ic32w_feedback);
        drawablesOld.add(2130837643);

        drawables.add(R.drawable.ic32w_grade);
        drawablesOld.add(2130837644);

        drawables.add(R.drawable.ic32w_hourglass);
        drawablesOld.add(2130837646);

        drawables.add(R.drawable.ic32w_list);
        drawablesOld.add(2130837647);

        // ic32w_live_tv and its paired value are added a second time here, so each list holds them
        // at two positions; indexOf returns the earlier one, 4.
        drawables.add(R.drawable.ic32w_live_tv);
        drawablesOld.add(2130837648);

        drawables.add(R.drawable.ic32w_lock);
        drawablesOld.add(2130837650);

        drawables.add(R.drawable.ic32w_motorcycle);
        drawablesOld.add(2130837652);

        drawables.add(R.drawable.ic32w_payment);
        drawablesOld.add(2130837657);

        drawables.add(R.drawable.ic32w_shop);
        drawablesOld.add(2130837662);

        drawables.add(R.drawable.ic32w_store);
        drawablesOld.add(2130837664);

        drawables.add(R.drawable.ic32w_thumb_up);
        drawablesOld.add(2130837665);

        drawables.add(R.drawable.ic32w_watch_later);
        drawablesOld.add(2130837668);

        drawables.add(R.drawable.ic32w_album);
        drawablesOld.add(2130837612);

        drawables.add(R.drawable.ic32w_movie);
        drawablesOld.add(2130837653);

        drawables.add(R.drawable.ic32w_music_video);
        drawablesOld.add(2130837654);

        drawables.add(R.drawable.ic32w_note);
        drawablesOld.add(2130837655);

        drawables.add(R.drawable.ic32w_videocam);
        drawablesOld.add(2130837667);

        drawables.add(R.drawable.ic32w_contacts);
        drawablesOld.add(2130837636);

        drawables.add(R.drawable.ic32w_email);
        drawablesOld.add(2130837638);

        drawables.add(R.drawable.ic32w_message);
        drawablesOld.add(2130837651);


    }

    /**
     * Loads Catagories from the database, then either seeds defaults (empty table) or migrates
     * stored icon values (existing rows). Nothing stops repeated calls, so each call queries the
     * database again into the same list.
     */
    public static void loadCategories(Context context) {
        // Seeding and migration below look up positions in drawables, so the lists are filled
        // first, once for the process, whichever caller comes first.
        if(drawables.size() == 0) initDrawables();
        SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
        sqLiteHelper.selectCategories(Consts.Catagories, false);

        // An empty category table means a first run, so the twelve fixed categories are seeded.
        // The icon is stored as a position in drawables, not as a resource id.
        if (Consts.Catagories.size() == 0) {

            // All seeds pass 0 as the first argument and their fixed_id constant as the second,
            // with no repeat type and no remind type.
            sqLiteHelper.InsUpd_Category(0, fixed_id_default, context.getString(R.string.cat_default), Colors.Teal800, Consts.drawables.indexOf(R.drawable.ic32w_today), reptyp_unset, remind_unset, "", "", false);
            sqLiteHelper.InsUpd_Category(0, fixed_id_wakeup, context.getString(R.string.waking_alarm), Colors.Amber800, Consts.drawables.indexOf(R.drawable.ic32w_notifications_active), reptyp_unset, remind_unset, "", "", false);
            // ic32w_work is at position 10 of drawables, so 10 is the icon value stored for this
            // category.
            sqLiteHelper.InsUpd_Category(0, fixed_id_work, context.getString(R.string.cat_work) , Colors.Blue800,   Consts.drawables.indexOf(R.drawable.ic32w_work), reptyp_unset, remind_unset, "", "", false);
            sqLiteHelper.InsUpd_Category(0, fixed_id_tv, context.getString(R.string.cat_tv) , Colors.DeepPurple800,   Consts.drawables.indexOf(R.drawable.ic32w_live_tv ), reptyp_unset, remind_unset, "", "", false);
            sqLiteHelper.InsUpd_Category(0, fixed_id_shopping, context.getString(R.string.cat_shopping) , Colors.Purple600, Consts.drawables.indexOf(R.drawable.ic32w_shopping_cart ), reptyp_unset, remind_unset, "", "", false);
            // Occasion uses the same ic32w_today icon as the default category, stored as position
            // 0.
            sqLiteHelper.InsUpd_Category(0, fixed_id_occasion, context.getString(R.string.cat_occasion) , Colors.Cyan800, Consts.drawables.indexOf(R.drawable.ic32w_today  ), reptyp_unset, remind_unset, "", "", false);
            sqLiteHelper.InsUpd_Category(0, fixed_id_Personal, context.getString(R.string.cat_Personal) , Colors.Red900, Consts.drawables.indexOf(R.drawable.ic32w_person  ), reptyp_unset, remind_unset, "", "", false);
            sqLiteHelper.InsUpd_Category(0, fixed_id_family, context.getString(R.string.cat_family) , Colors.DeepOrange800, Consts.drawables.indexOf(R.drawable.ic32w_people  ), reptyp_unset, remind_unset, "", "", false);
            sqLiteHelper.InsUpd_Category(0, fixed_id_home_work, context.getString(R.string.cat_home_work) , Colors.Green800, Consts.drawables.indexOf(R.drawable.ic32w_home  ), reptyp_unset, remind_unset, "", "", false);
            sqLiteHelper.InsUpd_Category(0, fixed_id_travel, context.getString(R.string.cat_travel) , Colors.Lime800, Consts.drawables.indexOf(R.drawable.ic32w_card_travel  ), reptyp_unset, remind_unset, "", "", false);
            sqLiteHelper.InsUpd_Category(0, fixed_id_visit, context.getString(R.string.cat_visit) , Colors.Brown800, Consts.drawables.indexOf(R.drawable.ic32w_location_on  ), reptyp_unset, remind_unset, "", "", false);
            sqLiteHelper.InsUpd_Category(0, fixed_id_schooling, context.getString(R.string.cat_schooling) , Colors.LightGreen800, Consts.drawables.indexOf(R.drawable.ic32w_book ), reptyp_unset, remind_unset, "", "", false);

            // Read back after the inserts so Catagories holds the seeded rows as the database now
            // stores them.
            sqLiteHelper.selectCategories(Consts.Catagories, false);
        } else {
            try {
                // categories saved with an old resource id instead of an index get migrated
                for (int i = 0; i < Consts.Catagories.size(); i++) {
                    // A stored value above drawables.size() cannot be a position, so it is looked
                    // up in drawablesOld. For example, a value found at position 10 of
                    // drawablesOld is rewritten as 10.
                    int drawableIndex = Consts.Catagories.get(i).drawableIndex;
                    if (drawableIndex > Consts.drawables.size()) {
                        // Values absent from drawablesOld map to 0, the first icon.
                        int drawable = getDrawableNewIndex(drawableIndex);
                        // The database is written first, then the cached entry, so memory and
                        // storage hold the same index.
                        sqLiteHelper.updateCatDrawableIndex(Consts.Catagories.get(i).id, drawable);
                        Consts.Catagories.get(i).drawableIndex = drawable;
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Turns a stored icon value into a resource id for display. With 59 entries, index 3 returns
     * drawables[3], -1 returns ic32w_today, and any value of 59 or more is found in drawablesOld
     * and mapped to the aligned new id, or to drawables[0] if it is absent.
     */
    public static int getDrawableId(int index) {
        if(drawables.size() == 0) {
            initDrawables();
        }

        // Values past the end are treated as not yet migrated, so categories that loadCategories
        // has not rewritten still show the matching icon.
        if(index >= drawables.size()) {
            int ind = drawablesOld.indexOf(index);
            if(ind >= 0 && ind < drawables.size()) {
                return drawables.get(ind);
            } else {
                return drawables.get(0);
            }


        } else {
            if (index < 0) {
                return R.drawable.ic32w_today;
            } else {

                if (drawables.size() > 0) {
                    return drawables.get(index);
                } else {
                    return R.drawable.ic32w_today;
                }
            }
        }
    }

    /**
     * Turns a legacy value into its position; the size bound returns 0 if drawablesOld were ever
     * longer than drawables.
     */
    private static int getDrawableNewIndex(int drawable) {
        int index = drawablesOld.indexOf(drawable);
        if(index == -1 || index >= drawables.size()) {
            return 0;
        }
        return index;
    }

    /**
     * The cached list itself is returned, so a caller that changes it changes what every later
     * caller receives.
     */
    public static List<String> getWeekDays(Context context) {
        if (weekDays.size() == 0) {
            weekDays.add(context.getResources().getString(R.string.day1));
            weekDays.add(context.getResources().getString(R.string.day2));
            weekDays.add(context.getResources().getString(R.string.day3));
            weekDays.add(context.getResources().getString(R.string.day4));
            weekDays.add(context.getResources().getString(R.string.day5));
            weekDays.add(context.getResources().getString(R.string.day6));
            weekDays.add(context.getResources().getString(R.string.day7));
        }
        return weekDays;
    }

    /**
     * Position i in this list matches character i of the days flag string read by
     * getWeakShortDaysAsString.
     */
    public static List<String> getWeekDaysShorts(Context context) {
        if (weekDaysShorts.size() == 0) {
            weekDaysShorts.add(context.getResources().getString(R.string.day1short));
            weekDaysShorts.add(context.getResources().getString(R.string.day2short));
            weekDaysShorts.add(context.getResources().getString(R.string.day3short));
            weekDaysShorts.add(context.getResources().getString(R.string.day4short));
            weekDaysShorts.add(context.getResources().getString(R.string.day5short));
            weekDaysShorts.add(context.getResources().getString(R.string.day6short));
            weekDaysShorts.add(context.getResources().getString(R.string.day7short));
        }
        return weekDaysShorts;
    }


    /**
     * Builds a new Choices on each call instead of caching one. Each label is passed with its
     * reptyp code, so the listing order (0, 4, 1, 2, 3) is independent of the numeric values.
     */
    public static Choices getRepeats(Context context) {

        Choices choices = new Choices(context, context.getString(R.string.repeat));
        choices.add(reptyp_unrepeat, context.getString(R.string.unrepeate));
        choices.add(reptyp_daily, context.getString(R.string.daily));
        choices.add(reptyp_week_days, context.getString(R.string.week_days));
        choices.add(reptyp_monthly, context.getString(R.string.monthly));
        choices.add(reptyp_yearly, context.getString(R.string.yearly));

        return choices;
    }

    /**
     * reptyp_unset maps to the none string, while any other unmatched code, such as reptyp_hourly,
     * gives an empty string.
     */
    public static String getRepeatName(Context context, int repeatType) {
        if (repeatType == reptyp_unrepeat)
            return context.getString(R.string.unrepeate);
        if (repeatType == reptyp_daily) return context.getString(R.string.daily);
        if (repeatType == reptyp_week_days) return context.getString(R.string.week_days);

        if (repeatType == reptyp_monthly) return context.getString(R.string.monthly);

        if (repeatType == reptyp_yearly) return context.getString(R.string.yearly);

        if (repeatType == reptyp_unset) return context.getString(R.string.none);

        return "";
    }

    /**
     * Positions 0 and 1 line up with remind_Notifivation and remind_Alarm, so a stored remind type
     * can index this list directly.
     */
    public static List<String> getRemindTypes(Context context) {
        if (remindTypes.size() == 0) {
            remindTypes.add(context.getResources().getString(R.string.notification));
            remindTypes.add(context.getResources().getString(R.string.alarm));
        }
        return remindTypes;
    }

    /**
     * These are SimpleDateFormat patterns that need no resources, so this is the only cached list
     * that takes no Context.
     */
    public static List<String> getDateFormats() {
        if (dateFormats.size() == 0) {
            dateFormats.add("EEE dd/MM/yyyy");
            dateFormats.add("EEE MM/dd/yyyy");
            dateFormats.add("dd/MM/yyyy");
            dateFormats.add("MM/dd/yyyy");
            dateFormats.add("EEE,dd MMM yyyy");
            dateFormats.add("dd MMM ,yyyy");
        }
        return dateFormats;
    }

    /**
     * image must be a resource id, such as one from getDrawableId, not a position in drawables; if
     * setting it throws, the today icon is shown instead.
     */
    public static void setCatIcon(ImageView img, int image) {
        try {
            img.setImageResource(image);
        } catch (Exception e) {
            img.setImageResource(R.drawable.ic32w_today);
        }
    }

    /**
     * Returns null when no category has cat_id, so callers must check. An empty cache is loaded
     * first, and on a fresh install that load also seeds the defaults.
     */
    public static Catagory getCategory(Context context, int cat_id) {
        if (Catagories.size() == 0) loadCategories(context);

        for (int i = 0; i < Catagories.size(); i++) {
            if (Catagories.get(i).id == cat_id) {
                return Catagories.get(i);
            }
        }
        return null;
    }


    // days is a string of '0'/'1' flags, one per week day
    public static String getWeakShortDaysAsString(Context context, String days) {
        // For days "0110000" the result is the second and third short names joined by " - ". A '1'
        // at position seven or later would throw IndexOutOfBoundsException, because the list holds
        // seven names.
        String sdays = "";
        List<String> dayList = Consts.getWeekDaysShorts(context);

        for (int i = 0; i < days.length(); i++) {
            if (days.charAt(i) == '1') {
                sdays = sdays + (sdays.equals("") ? "" : " - ") + dayList.get(i);
            }
        }
        return sdays;

    }


    /**
     * month is zero-based, as in Calendar.MONTH. The result is the today string, the tomorrow
     * string or the date formatted with Settings.dateformat, checked in that order.
     */
    public static String getFormattedDate(Context context, int yyyy, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int m = calendar.get(Calendar.MONTH);
        int y = calendar.get(Calendar.YEAR);

        if (d == day && m == month && y == yyyy) return context.getString(R.string.today);

        // Adding a day through Calendar rolls over the month and year, so on the last day of a
        // month the first day of the next month still counts as tomorrow.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        d = calendar.get(Calendar.DAY_OF_MONTH);
        m = calendar.get(Calendar.MONTH);
        y = calendar.get(Calendar.YEAR);

        if (d == day && m == month && y == yyyy) return context.getString(R.string.tomorrow);

        // Only year, month and day are replaced; the time of day left from now plus one day does
        // not appear in a pattern that holds only a date.
        calendar.set(Calendar.YEAR, yyyy);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat(Settings.dateformat).format(calendar.getTime());
    }

    /**
     * sdate must be yyyy-MM-dd; text that fails to parse gives an empty string rather than an
     * exception.
     */
    public static String getFormattedDate(Context context, String sdate) {


        if (sdate == "") return "";

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Calendar date = Calendar.getInstance();

            date.setTime(df.parse(sdate));

            // Calendar.MONTH is already zero-based, matching what the other overload expects, and
            // Calendar.DATE is the same field as DAY_OF_MONTH.
            return getFormattedDate(context, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
        } catch (Exception ex) {
            return "";
        }

    }

    /**
     * hour is 0 to 23 because HOUR_OF_DAY is set. With is24Hour off, hour 14 and minute 5 give
     * 02:05 followed by the locale's PM marker.
     */
    public static String getFormattedTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        SimpleDateFormat format;
        if (Settings.is24Hour) {
            format = new SimpleDateFormat("HH:mm");
        } else {
            format = new SimpleDateFormat("hh:mm a");
        }
        return format.format(calendar.getTime());

    }

    /**
     * minutes counts from midnight: 845 splits into hour 14 and minute 5.
     */
    public static String getFormattedTime(int minutes) {
        int hours = getHour(minutes);
        int minute = getMinute(minutes);
        return getFormattedTime(hours, minute);
    }

    /**
     * Formats the instant in the default time zone and shows only the time of day.
     */
    public static String getFormattedTime(long millis) {

        SimpleDateFormat format;
        if (Settings.is24Hour) {
            format = new SimpleDateFormat("HH:mm");
        } else {
            format = new SimpleDateFormat("hh:mm a");
        }
        return format.format(millis);
    }

    /**
     * Integer division truncates toward zero, so -61 gives -1 here.
     */
    public static int getHour(int minutes) {
        return minutes / 60;
    }

    /**
     * Java's remainder keeps the sign of the dividend, so -61 gives -1 here.
     */
    public static int getMinute(int minutes) {
        return minutes % 60;
    }

    /**
     * Uses dateTimeFormat with 24-hour time when Settings.is24Hour is on, else with AM/PM.
     */
    public static String getFormattedDateTime(long datetime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(datetime);
        SimpleDateFormat sdf = new SimpleDateFormat(Settings.is24Hour ? dateTimeFormat.replace("hh", "HH") : dateTimeFormat + " a");
        return sdf.format(calendar.getTime());
    }

    /**
     * Gives a one-line description of when an event occurs, chosen by repeat_type; hourly and
     * unset types yield an empty string.
     */
    public static String getEventDate(Context context, Event event) {

        if (event.repeat_type == reptyp_daily) {
            return context.getString(R.string.every_day);
        }

        if (event.repeat_type == reptyp_week_days) {
            return Consts.getWeakShortDaysAsString(context, event.days );
        }

        if (event.repeat_type == reptyp_monthly) {
            return getFormattedDate(context, event.date) + " / " + context.getString(R.string.monthly );
        }

        if (event.repeat_type == reptyp_yearly) {
            return getFormattedDate(context, event.date) + " / " + context.getString(R.string.yearly);
        }

        if (event.repeat_type == reptyp_unrepeat) {
            return getFormattedDate(context, event.date);
        }

        return "";
    }


    /**
     * Joins up to three pieces with br tags (start date, repeat text and end date) and parses the
     * result with Html.fromHtml. A non-repeating event shows only its date, and end_date is read
     * only for repeating events.
     */
    public static Spanned getEventDatesAndRepeat(Context context, Event event) {
        String sdate = "";
        String sendDate = "";
        String repeat = "";

        if (event.repeat_type == reptyp_unrepeat) {
            sdate = getFormattedDate(context, event.date);
        } else {

            if (event.repeat_type == reptyp_week_days    || event.repeat_type == reptyp_daily) {
                repeat = event.repeat_type == reptyp_daily ? context.getString(R.string.every_day) : Consts.getWeakShortDaysAsString(context, event.days );

                Calendar calendar = Calendar.getInstance();
                long nowMillis = calendar.getTimeInMillis();

                // the start date is only shown while it is still in the future
                calendar.setTimeInMillis(Str2Date(event.date));
                // Str2Date returns local midnight of the start day, so an event starting today
                // counts as past as soon as the day has begun, and its date line is dropped.
                long startMillis = calendar.getTimeInMillis();
                if (startMillis > nowMillis) {
                    sdate = context.getString(R.string.date) + " : " + getFormattedDate(context, event.date);
                } else {
                    sdate = "";
                }

            } else {
                sdate = context.getString(R.string.date) + " : " + getFormattedDate(context, event.date);
                // Other types that reach this branch, such as hourly, leave repeat empty while the
                // date is still shown.
                repeat = event.repeat_type == reptyp_monthly ? context.getString(R.string.monthly) : event.repeat_type == reptyp_yearly ? context.getString(R.string.yearly) : "";
            }

            // end_date must not be null; an empty string means the repetition has no end.
            if (!event.end_date.equals("")) {
                sendDate = context.getString(R.string.until) + " : " + getFormattedDate(context, event.end_date);
            } else {
                sendDate = "";
            }


        }


        // The trailing br is added only when a date is present, so without a start date the text
        // begins directly with the repeat description.
        String detail = (sdate.equals("")) ? "" : " <font > " + sdate + " </font> <br> ";
        detail = detail + repeat;
        detail = sendDate.equals("") ? detail : detail + "<br>" + sendDate;
        return Html.fromHtml(detail);
    }

    /**
     * tone is a URI string, and an empty one means no tone was chosen. Any exception while parsing
     * it or reading the title gives an empty string.
     */
    public static String getToneTitle(Context context, String tone) {

        if (tone.equals("")) {
            return "";
        } else {
            try {
                return RingtoneManager.getRingtone(context, Uri.parse(tone)).getTitle(context);
            } catch (Exception ex) {
            }
        }

        return "";
    }

    /**
     * month is zero-based, so month 0 prints as 01 under MM. Day 0, year 0 or a negative month
     * mean unset and return an empty string. Calendar is lenient by default, so day 32 rolls into
     * the following month.
     */
    public static String getSqlFormattedDate(int year, int month, int day) {
        if (day == 0 || month < 0 || year == 0) return "";
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(calendar.getTime());
    }

    /**
     * Returns local midnight in milliseconds for a yyyy-MM-dd string, and 0 for empty or
     * unparsable text, so callers that compare with now treat such dates as past.
     */
    public static long Str2Date(String sDate) {

        if (sDate.equals("")) return 0 ;

        long ret = 0;

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Calendar date = Calendar.getInstance();

            date.setTime(df.parse(sDate));
            // The time fields are cleared so the result is always the start of the day, whatever
            // the parse left in them.
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);

            return date.getTimeInMillis();
        } catch (Exception ex) {

        }

        return ret;
    }


    /**
     * Opens the system ringtone picker, whose choice comes back to the activity's onActivityResult
     * with requestCode. Notification reminders get notification sounds, and any other remind_type,
     * including remind_unset, gets alarm sounds.
     */
    public static void selectRingTone(Activity activity, int remind_type, String toneUri, int requestCode) {

        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

        if (remind_type == Consts.remind_Notifivation) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        } else {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        }

        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "");

        // With no saved tone, the picker preselects the device's current default sound of the
        // matching type.
        if (toneUri.equals("")) {

            if (remind_type == Consts.remind_Notifivation) {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
            } else {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
            }

        } else {
            // If parsing throws, a null existing URI is passed, so no saved tone is preselected.
            try {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(toneUri));
            } catch (Exception ex) {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
            }
        }

        activity.startActivityForResult(intent, requestCode);

    }



    public static int adViewSize_SMART_BANNER = 1 ;
    public static int adViewSize_BANNER = 2 ;
    public static int adViewSize_LARGE_BANNER = 3 ;
    public static int adViewSize_MEDIUM_RECTANGLE = 4 ;


    /**
     * Each ads_index value is a character position in Settings.ads_status.
     */
    public static int ads_index_main_banner = 0 ;
    public static int ads_index_drawer_banner = 1 ;
    public static int ads_index_event_banner = 2 ;

    // an ad is hidden only when its flag in ads_status is '0'
    public static boolean adVisible(int adIndex) {
        // Positions past the end of ads_status, including every position when it is empty, count
        // as visible; for example "10" hides only index 1.
        if(adIndex >= Settings.ads_status.length()) {
            return true ;
        }
        // Negative indexes also count as visible, so only a '0' at a valid position hides an ad.
        if(adIndex >=0) {
            if (Settings.ads_status.charAt(adIndex) == '0') {
                return false;
            } else {
                return true;
            }
        } else {
            return  true ;
        }

    }

    /**
     * Each shortcut binds one banner to its fixed position in ads_status.
     */
    public static  boolean ads_main_visible() { return adVisible(ads_index_main_banner) ; }
    public static  boolean ads_drawer_visible() { return adVisible(ads_index_drawer_banner) ; }
    public static  boolean ads_event_visible() { return adVisible(ads_index_event_banner) ; }


}
