/*
 * Stores the app's categories and events in SQLite, turning rows into Catagory and Event objects
 * and back. Small static helpers build SQL fragments by joining strings. The insert, update,
 * delete and query methods each open the writable database through SQLiteOpenHelper. List queries
 * clear a caller-supplied ArrayList, refill it and return its size. Events are filtered by
 * comparing 'yyyy-MM-dd' text and minute-of-day integers with the current clock.
 * getInDateCondition splits events into coming and past ones, and dayEventsWhereCond finds the
 * events that fall on one calendar day.
 */
package garvario.myreminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SQLiteHelper extends SQLiteOpenHelper  {

    /**
     * Kept for the toasts shown by the delete methods and passed into every Event built by
     * eventFromCursor.
     */
    final Context context;
    public SQLiteHelper(Context context ) {
        // Name and version come from SQLiteDB. If the version stored in the database file is lower
        // than DB_Virsion, SQLiteOpenHelper calls onUpgrade the first time the database is opened.
        super(context, SQLiteDB.DB_Name, null, SQLiteDB.DB_Virsion);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, and the categories table is created
        // before the events table.
        db.execSQL(SQLiteDB.Categories.SQL_Create());
        db.execSQL(SQLiteDB.Events.SQL_Create());
    }

    // update database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        if (oldVer == newVer) return;

        // Runs one step per version in ascending order. For example, moving from 1 to 3 calls
        // update4version(2) and then update4version(3). A false result skips the remaining steps.
        for( int i = oldVer + 1; i <= newVer; i++){
            if (!update4version(i)) return;
        }
    }

    //Sub routines for SQLS------------------
    // quotes a string literal, doubling embedded single quotes
    static public String QuateStr( String s){
        // For example, it's becomes 'it''s'. String.valueOf turns a null argument into the text
        // null, so the result is 'null'.
        return "'" + String.valueOf(s).replace("'", "''") + "'";
    }

    static public String Like(String s,  String pattern){
        // Puts % on both sides so the pattern matches anywhere in the field. For example,
        // Like("eve_subject", "ab") gives " (eve_subject like '%ab%') ". The field name is
        // inserted as it stands.
        return " (" + s + " like " + QuateStr("%"+ pattern + "%")  +") ";
    }

    static public String Equal(String s,  String pattern){
        // The value is quoted through QuateStr, while the int overload below inserts the number
        // unquoted.
        return " (" + s + " = " + QuateStr( pattern )  + ") ";
    }
    static public String Equal(String s,  int IntVar ){
        return " (" + s + " = " + String.valueOf(IntVar )  + ") ";
    }

    static public String InnerJoin(String Table1, String Table2, String Fld1, String Fld2){
        // For example, InnerJoin("events", "categories", "eve_cat_id", "cat_id") gives " inner
        // join categories on (events.eve_cat_id=categories.cat_id) ". Table1 appears only inside
        // the on clause.
        return " inner join " + Table2 + " on (" + Table1 + "." + Fld1 + "=" + Table2 + "." + Fld2 + ") ";
    }

    static public String LargerEqual(String sfld, Date sdate){
        // The date is converted by PublicMethods.datetime2long and inserted unquoted. The
        // comparison only makes sense if the column holds values of that same form.
        return " (" + sfld + " >= " + PublicMethods.datetime2long(sdate) +  ") ";
    }

    // For values greater than equal
    static public String LargerEqual(String sfld, float searchvalue){
        // The float is appended using Java's float text, so 2 becomes 2.0.
        return " (" + sfld + " >= " + searchvalue + ") ";
    }

    static public String SmallerEqual(String sfld, Date sdate){
        return " (" + sfld + " <= " + PublicMethods.datetime2long(sdate) +  ") ";
    }
    // For values less than equal
    static public String SmallerEqual(String sfld, float searchvalue){
        return " (" + sfld + " <= " + searchvalue + ") ";
    }

    // For values inside a range
    static public String Between(String sfld, float min, float max){
        // Both bounds are inclusive. For example, Between("x", 1.5f, 3f) gives " (x >= 1.5)  and
        // (x <= 3.0) ".
        return " (" + sfld + " >= " + min + ")  and " + "(" + sfld + " <= " + max + ") ";
    }
    //For dates inside a range
    static public String Between(String sfld, Date sdateMin, Date sdateMax){
        // Both ends are inclusive, and both dates are converted the same way as in LargerEqual.
        return " (" + sfld + " >= " + PublicMethods.datetime2long(sdateMin) + ")  and " +
                "(" + sfld + " <= " + PublicMethods.datetime2long(sdateMax) +   ") ";
    }


    //------------------------------------------------------
    //Methods for Table Categories
    //------------------------------------------------------

    public long InsUpd_Category(int id, int fixed_id,
                                String name, int color,
                                int drawable_id,
                                int repeat_type, int remind_type,
                                String alarm_tone, String notify_tone,
                                boolean vibration)
    {
        long rt = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("cat_fixed_id",fixed_id);
        cv.put("cat_name",  name);
        cv.put("cat_color", color);
        cv.put("cat_drawable_id", drawable_id);
        cv.put("cat_repeat_type", repeat_type);
        cv.put("cat_remind_type", remind_type);
        cv.put("cat_alarm_tone", alarm_tone);
        cv.put("cat_notify_tone", notify_tone);
        // Booleans are stored as 1 or 0. The select methods turn them back into booleans by
        // comparing with 1.
        cv.put("cat_vibration", vibration?1:0);
        // An id of 0 means a new row. In that case insert returns the new row id, or -1 on
        // failure. Otherwise update returns the number of rows changed, which is 0 when no
        // category has that id.
        if (id == 0){
            rt = db.insert("categories", null, cv);
        }else{
            rt = db.update("categories", cv , "cat_id=?", new String[]{ String.valueOf(id)});
        }
        return rt;
    }

    //update drawable id of category
    public long updateCatDrawableIndex(int id, int drawableId){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("cat_drawable_id", drawableId);
        // Returns the number of rows changed, which is 0 for an unknown id.
        long rt = db.update("categories", cv, "cat_id=?", new String[]{String.valueOf(id)});
        return rt;
    }

    public boolean Delete_Category(int catId ){
        SQLiteDatabase db = this.getWritableDatabase();
        // Any event that still points at the category blocks the delete, and only the row count is
        // needed for that check.
        Cursor cur = db.rawQuery("select eve_id from events where eve_cat_id = " + catId , null);
        int ct = cur.getCount();
        cur.close();
        if (ct > 0 ) {
            Functions.showToast(this.context, this.context.getString(R.string.can_not_delete));
            return false;
        }
        int affected = db.delete( "categories","cat_id=?",new String[]{ String.valueOf(catId)});

        //check delete was success
        if (affected == 0){
            Functions.showToast(this.context, this.context.getString(R.string.can_not_delete));
        }
        // True only when a row was removed. Both refusal paths show the same can_not_delete toast.
        return (affected > 0);
    }

    public Catagory selectCategory( int catId ){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor curCats = db.rawQuery(" select * from categories where cat_id = " + catId  , null);
        // The loop body closes the cursor and returns on the first row, so at most one category is
        // read. The event count argument is 0 because this query has no join with events.
        if (curCats.getCount() > 0 ){
            curCats.moveToFirst();
            do
            {
                Catagory cat = new Catagory(curCats.getInt(curCats.getColumnIndex("cat_id")),
                                            curCats.getInt(curCats.getColumnIndex("cat_fixed_id")),
                                            curCats.getString(curCats.getColumnIndex("cat_name")),
                                            curCats.getInt(curCats.getColumnIndex("cat_color")),
                                            curCats.getInt(curCats.getColumnIndex("cat_drawable_id")),
                                            curCats.getInt(curCats.getColumnIndex("cat_repeat_type")),
                                            curCats.getInt(curCats.getColumnIndex("cat_remind_type")),
                                            curCats.getString(curCats.getColumnIndex("cat_alarm_tone")),
                                            curCats.getString(curCats.getColumnIndex("cat_notify_tone")),
                                            curCats.getInt(curCats.getColumnIndex("cat_vibration"))==1,
                                            0
                );

                curCats.close();
                return cat;
            } while (curCats.moveToNext());
        }
        curCats.close();
        return null;
    }

    /**
     * Runs any SQL text and returns null if rawQuery throws. Otherwise the caller owns the cursor
     * and must close it.
     */
    public Cursor getCurser(String sql){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor curs;
        try {
            curs = db.rawQuery(sql, null);
        }catch (Exception e){
            return null;
        }
        return curs;
    }

    public int selectCategories(ArrayList<Catagory> catList, boolean eventCount ){

        // The list is cleared first, so afterwards it holds only this query's rows, and the return
        // value equals its size.
        catList.clear();
        SQLiteDatabase db = this.getWritableDatabase();
        String sql;
        if (eventCount) {
            // count(eve_id) counts only events matched by the join and the in-date condition,
            // grouped per category; a category with no such event is listed with 0.
            sql = " select categories.*  , count(eve_id) as event_count " +
                    " from categories left outer join events on (cat_id=eve_cat_id and " + getInDateCondition() +
                    ") group by cat_id";
        }else{
            sql = " select * from categories";
        }

        Cursor curCats = db.rawQuery( sql, null);
        if (curCats.getCount() > 0 ){
            curCats.moveToFirst();
            do
            {
                Catagory cat = new Catagory(curCats.getInt(curCats.getColumnIndex("cat_id")),
                        curCats.getInt(curCats.getColumnIndex("cat_fixed_id")),
                        curCats.getString(curCats.getColumnIndex("cat_name")),
                        curCats.getInt(curCats.getColumnIndex("cat_color")),
                        curCats.getInt(curCats.getColumnIndex("cat_drawable_id")),
                        curCats.getInt(curCats.getColumnIndex("cat_repeat_type")),
                        curCats.getInt(curCats.getColumnIndex("cat_remind_type")),
                        curCats.getString(curCats.getColumnIndex("cat_alarm_tone")),
                        curCats.getString(curCats.getColumnIndex("cat_notify_tone")),
                        curCats.getInt(curCats.getColumnIndex("cat_vibration"))==1,
                        eventCount? curCats.getInt(curCats.getColumnIndex("event_count")):0
                );

                catList.add(cat);
            } while (curCats.moveToNext());
        }
        curCats.close();
        return catList.size();
    }


    //------------------------------------------------------
    //Methods for table Events
    //------------------------------------------------------

    public long InsUpd_Event( int id, int cat_id, String subject,
                                   int repeat_type, int time, String date,
                                   String days,String months, String end_date,
                                   boolean remind, int remind_type, int remind_time,
                                   String tone, boolean vibration )
    {
        long rt;


        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("eve_cat_id", cat_id);
        cv.put("eve_subject", subject );
        cv.put("eve_repeat_type", repeat_type);
        // eve_time is compared elsewhere with hour * 60 + minute, so it holds a minute of the day;
        // for example, 14:35 is 875.
        cv.put("eve_time", time);
        // eve_date and eve_end_date are compared as text with 'yyyy-MM-dd' strings in the day and
        // in-date conditions. An empty end date is treated as having no end.
        cv.put("eve_date", date);
        cv.put("eve_days", days);
        cv.put("eve_months", months);
        cv.put("eve_end_date", end_date);
        cv.put("eve_remind", remind ? 1 : 0);
        cv.put("eve_remind_type", remind_type);
        cv.put("eve_remind_time", remind_time);
        cv.put("eve_tone", tone);
        cv.put("eve_vibration", vibration ? 1 : 0 );

        // Uses the same rule as InsUpd_Category: an id of 0 inserts and returns the row id,
        // otherwise the method returns the count of updated rows.
        if (id == 0) {
            rt = db.insert("events", null, cv);
        } else{
            rt = db.update("events", cv,"eve_id=?", new String[]{String.valueOf(id)});
        }

        return rt;
    }

    public boolean editEventTime(int eventId, int time, int remindTime){
        long rt;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("eve_time", time);
        cv.put("eve_remind_time", remindTime);
        // Setting a new time also switches reminding back on for that event.
        cv.put("eve_remind", 1);
        rt = db.update("events", cv,"eve_id=?", new String[]{String.valueOf(eventId)});
        return (rt > 0);
    }

    public boolean setEventSnoozeTime(int eventId, String datetime ){
        long rt;

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The stored text is later matched exactly by selectEvent(String), so the same string must
        // be used to find the event again.
        cv.put("eve_snooze_time", datetime );
        rt = db.update("events", cv, "eve_id=?", new String[]{String.valueOf(eventId)});
        return (rt > 0);
    }

    public boolean setEventDismissed(int eventId, boolean dismissed)
    {
        long rt;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("eve_dismissed", dismissed?1:0);
        rt = db.update("events", cv, "eve_id=?", new String[]{String.valueOf(eventId)});
        return (rt > 0);
    }

    public boolean setEventRemind(int eventId, boolean remind)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        long rt;
        cv.put("eve_remind" , remind?1:0);
        rt = db.update("events", cv, "eve_id=?", new String[]{String.valueOf(eventId)});
        return (rt > 0);
    }

    public boolean Delete_Event(int eventId ){
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns false and shows a toast when no event has that id.
        int affected = db.delete( "events","eve_id=?",new String[]{ String.valueOf(eventId)});
        if (affected == 0){
            Functions.showToast(this.context, this.context.getString(R.string.can_not_delete));
        }
        return (affected > 0);
    }

    public boolean clearHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every event that fails the in-date test. These are single events whose date and
        // time have passed, and repeating events whose end date is before today. Returns false
        // only if execSQL throws.
        String sql = "delete from events " +
                      " where not " +  getInDateCondition();
        try {
            db.execSQL(sql);
        }catch (Exception e){
            return false;
        }
        return true;
    }

    // replace the tone oldTone with newTone in all events
    public boolean updateAlarmTone( String oldTone, String newTone){
        SQLiteDatabase db = this.getWritableDatabase();
        // Both tones are quoted through QuateStr. Events with any other tone are left as they are.
        // Returns false only if execSQL throws.
        String sql = "update events set    eve_tone = " + QuateStr( newTone ) ;
        sql += " where  eve_tone = " + QuateStr(oldTone );
        try {
            db.execSQL(sql);
        }catch (Exception e){
            return false;
        }
        return true;
    }

    // Select Event from cursor
    public Event eventFromCursor(Cursor cur){
        // Reads the cursor's current row by column name without moving or closing it. Callers must
        // position the cursor first and close it afterwards. The query must return every column
        // listed here, which is why callers use select * from events.
        Event eve = new Event(this.context,
                cur.getInt(cur.getColumnIndex("eve_id")),
                cur.getInt(cur.getColumnIndex("eve_cat_id")),
                cur.getString(cur.getColumnIndex("eve_subject")),
                cur.getInt(cur.getColumnIndex("eve_repeat_type")),
                cur.getInt(cur.getColumnIndex("eve_time")),
                cur.getString(cur.getColumnIndex("eve_date")),
                cur.getString(cur.getColumnIndex("eve_days")),
                cur.getString(cur.getColumnIndex("eve_months")),
                cur.getString(cur.getColumnIndex("eve_end_date")),
                cur.getInt(cur.getColumnIndex("eve_remind")) == 1,
                cur.getInt(cur.getColumnIndex("eve_remind_type")),
                cur.getInt(cur.getColumnIndex("eve_remind_time")),
                cur.getInt(cur.getColumnIndex("eve_dismissed")) == 1,
                cur.getString(cur.getColumnIndex("eve_tone")),
                cur.getInt(cur.getColumnIndex("eve_vibration")) == 1

        );
        return eve;
    }

    public int getEventCount( int defaultVal){

        SQLiteDatabase db = this.getWritableDatabase();
        // An aggregate without group by yields a single row, so the count is normally read from
        // that row and is 0 for an empty table.
        Cursor cur = db.rawQuery("select count(eve_id) from events", null);
        if (cur.getCount() > 0){
            cur.moveToFirst();
            int value = cur.getInt(0);
            cur.close();
            return value;
        }else{
            cur.close();
            return defaultVal;
        }
    }
    public int getEventMaxId( int defaultVal){

        SQLiteDatabase db = this.getWritableDatabase();
        // Like the count above, this returns a single row, whose value is NULL when the table is
        // empty.
        Cursor cur = db.rawQuery("select max(eve_id) from events", null);
        if (cur.getCount() > 0){
            cur.moveToFirst();
            int value = cur.getInt(0);
            cur.close();
            return value;
        }else{
            cur.close();
            return defaultVal;
        }
    }

    public Event selectEvent(int eventId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Uses the int overload of Equal, so the id goes into the SQL unquoted.
        Cursor cur = db.rawQuery("select * from events where " + Equal("eve_id",eventId), null);
        if (cur.getCount() > 0 ) {
            cur.moveToFirst();
            Event eve = eventFromCursor(cur);
            cur.close();
            return eve;
        }
        cur.close();
        return null;
    }

    public Event selectEvent(String snoozeTime) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches the exact snooze-time text. If several events share it, the first row returned
        // is used.
        Cursor cur = db.rawQuery("select * from events where " + Equal("eve_snooze_time",snoozeTime), null);
        if (cur.getCount() > 0 ) {
            cur.moveToFirst();
            Event eve = eventFromCursor(cur);
            cur.close();
            return eve;
        }
        cur.close();
        return null;
    }


    public int selectComingEvents(ArrayList<Event> evList, String subjectPiece){
        return selectEvents(evList, 1, 0,subjectPiece);
    }

    public int selectOutDateEvents(ArrayList<Event> evList, String subjectPiece){
        return selectEvents(evList, -1, 0, subjectPiece);
    }

    public int selectAllEvents(ArrayList<Event> evList, String subjectPiece) {
        return selectEvents(evList, 0, 0, subjectPiece);
    }

    public int selectCategoryEvents(ArrayList<Event> evList, int catId) {
        // The category view lists only in-date events of that category, with no subject filter.
        return selectEvents(evList, 1, catId, "");
    }

    // mode : 0 : all, -1 : out date, 1 : in date; catId > 0 : only that category; subjectPiece : subject like '%xxx%'
    public int selectEvents(ArrayList<Event> evList, int mode, int catId, String subjectPiece){

        evList.clear();
        SQLiteDatabase db = this.getWritableDatabase();
        // The constant true condition lets every later filter be appended with and. A mode other
        // than 1 or -1 leaves the date unfiltered.
        String sql = "select * from events where ( 1=1) ";

        if (mode == 1) {
            sql = "select * from events where ( 1=1) " +
                  " and " + getInDateCondition();

        }else if (mode == -1){
            sql = "select * from events where ( 1=1) " +
                  " and not " + getInDateCondition();
        }

        // A blank or whitespace-only subjectPiece adds no filter. The argument must not be null,
        // because trim is called on it.
        if (!subjectPiece.trim().equals("")){
            sql += " and (" + Like("eve_subject", subjectPiece) + ")";
        }

        // A catId of 0 or less means any category.
        if (catId > 0){
            sql += " and (eve_cat_id = " + catId + ")" ;
        }
        // Zero-padded yyyy-MM-dd text sorts in date order, and events on the same date are then
        // ordered by minute of day.
        sql += " order by eve_date , eve_time";

        Cursor curEvents = db.rawQuery(sql, null);

        if (curEvents.getCount() > 0){
            curEvents.moveToFirst();
            do {
                evList.add(eventFromCursor(curEvents));
            } while (curEvents.moveToNext());
        }
        curEvents.close();
        return evList.size();
    }

    private String dayEventsSql(int year, int month, int day){
        String sql;
        sql = "select * from events\n";
        // Only the where clause is appended here, so callers can add more and-conditions or an
        // order by.
        sql += dayEventsWhereCond( year, month, day);
        return sql;
    }

    // where clause for events occurring on the given day; for today only events not yet passed
    private String dayEventsWhereCond(int year, int month, int day){
        Calendar calendar = Calendar.getInstance();
        // month follows Calendar.MONTH numbering, which starts at 0 for January, so callers must
        // pass zero-based months.
        boolean isToday =  ((day == calendar.get(Calendar.DAY_OF_MONTH)) &&
                (month == calendar.get(Calendar.MONTH)) &&
                (year == calendar.get(Calendar.YEAR)));

        // The current minute of day is taken before the calendar is moved to the requested date.
        // For example, 09:05 gives 545.
        int time = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is used as a 1-based
        // character position in eve_days.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date =  dateFormat.format(calendar.getTime());
        dateFormat = new SimpleDateFormat("MM-dd");
        String monthAndDate = dateFormat.format(calendar.getTime());
        dateFormat = new SimpleDateFormat("dd");
        String dayOfMonth = dateFormat.format(calendar.getTime());

        // Each type matches the day in its own way. Type 0 needs the exact date. Type 3 compares
        // characters 6 to 10 of eve_date, the MM-dd part, with the day's. Type 2 compares
        // characters 9 and 10, the dd part. Type 1 needs a '1' at the weekday position of
        // eve_days, so dayOfWeek 3 reads the third character. Type 4 matches every day.
        String sql = " where " +
                     "("
                + "  (        (eve_repeat_type = 0)   and (eve_date = "+ QuateStr(date) +")   ) \n"
                + " or (         (eve_repeat_type = 3)  and ( substr(eve_date,6,5) = "+ QuateStr(monthAndDate) +") ) \n"
                + " or (        (eve_repeat_type = 2)  and ( substr(eve_date,9,2) = "+ QuateStr(dayOfMonth) +") ) \n"
                + " or (      (eve_repeat_type = 1)  and ( substr(eve_days," + dayOfWeek + ",1) = "+ QuateStr("1") +") ) "
                + " or (eve_repeat_type = 4)"
                + ")";

        sql += " and (";
        // Type 0 rows have already matched their exact date. Every other type must have started on
        // or before the day, and must either have an empty end date or end on or after that day.
        sql += "        (eve_repeat_type = 0) " +
                "     or (       (eve_date <= "+  QuateStr(date)  +")           " +
                " and ( (eve_end_date = " + QuateStr("") + ") or (eve_end_date >= "+ QuateStr(date) +") )        ) " ;
        sql += "       )";

        // For today, events earlier than the current minute are left out, so only events still to
        // come today are listed or counted.
        if (isToday){
            sql += " and (eve_time>="+time+") ";
        }
        return sql;

    }


    //  returns a condition for selecting coming events (prefix with "not" for out date events)
    private String getInDateCondition()
    {
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date =  dateFormat.format(calendar.getTime());
        int time = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
        String result = "";
        // No repeating event - date not passed
        result  = "(" +
                "    (" +
                "    (eve_repeat_type = 0)" +
                " and ( (eve_date > " + QuateStr(date) + " ) Or ( (eve_date = " + QuateStr(date) + ") and (eve_time >= " + time + ") ) )" +
                "  )\n";
        // Repeating events with NO end date OR end date is from today to future
        result += " or (    (eve_repeat_type <> 0)    "  +
                " and ( (eve_end_date = " + QuateStr("") + ") or (eve_end_date >= "+ QuateStr(date) +") )" +
                "    ) \n";

        result += ")";

        return result;
    }



    public int selectDayEvents(ArrayList<Event> evList, int year, int month, int day){

        evList.clear();
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = dayEventsSql( year, month, day);
        // All rows fall on one day, so ordering by minute of day gives chronological order.
        sql += " order by eve_time"  ;

        Cursor curEvents = db.rawQuery(sql, null);

        if (curEvents.getCount() > 0){

            curEvents.moveToFirst();
            do {
                evList.add(eventFromCursor(curEvents));
            } while (curEvents.moveToNext());
        }
        curEvents.close();
        return evList.size();
    }

    private int selectDateRangeEvents(
            ArrayList<Event> evList,
            int yyyy, int mm, int dd,
            int yyyy2, int mm2, int dd2){

        evList.clear();
        SQLiteDatabase db = this.getWritableDatabase();

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, yyyy);
        cal.set(Calendar.DAY_OF_MONTH, dd);
        cal.set(Calendar.MONTH, mm);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.format(cal.getTime());
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        dayFormat.format(cal.getTime());
        cal.set(Calendar.YEAR, yyyy2);
        cal.set(Calendar.DAY_OF_MONTH, dd2);
        cal.set(Calendar.MONTH, mm2);
        dateFormat.format(cal.getTime());
        dayFormat.format(cal.getTime());

        String sql  = "";
        Cursor curEvents;

        curEvents = db.rawQuery(sql, null);

        if (curEvents.getCount() > 0){

            curEvents.moveToFirst();
            do {
                evList.add(eventFromCursor(curEvents));
            } while (curEvents.moveToNext());
        }
        return evList.size();
    }

    // Finds count of events in one day
    public int selectDayEventsCount( int year, int month, int day){
        // Any exception gives 0, the same result as a day with no events.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String sql = " select  count(eve_id) as eve_count from events \n";
            sql += dayEventsWhereCond(year, month, day);
            Cursor curEvents = db.rawQuery(sql, null);
            if (curEvents.getCount() > 0) {
                curEvents.moveToFirst();
                int count = curEvents.getInt(0);
                curEvents.close();
                return count;
            }
            curEvents.close();
        }catch (Exception e){

        }
        return 0;
    }

    public ArrayList<Integer> selectDayEventsCountByRepeat( int year, int month, int day){

        ArrayList<Integer> counts = new ArrayList<Integer>();
        // There is one slot each for repeat types 0 to 3, all starting at 0, so a type with no
        // matching events reports 0. Each row's type is used directly as the list index.
        counts.add(0);counts.add(0); counts.add(0);counts.add(0);

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String sql = " select eve_repeat_type , count(eve_id) as eve_count from events \n";
            sql += dayEventsWhereCond(year, month, day);
            sql += "\n group by eve_repeat_type";
            Cursor curEvents = db.rawQuery(sql, null);
            if (curEvents.getCount() > 0) {
                curEvents.moveToFirst();
                do {
                    int type = curEvents.getInt(0);
                    int ct = curEvents.getInt(1);
                    counts.set( type, ct );
                } while (curEvents.moveToNext());
            }
            curEvents.close();
        }catch (Exception e){
        }
        return  counts;
    }

    // return today's events whose remind time is now
    public ArrayList<Event> selectNowEvents(){

        ArrayList<Event> evList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.DAY_OF_WEEK);
        int time = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = dayEventsSql( year, month, day);
        // Added after the day clause, whose today branch already requires eve_time not to have
        // passed. On top of that, only events whose remind minute equals the current minute match.
        sql += " and (eve_remind_time=" + time +")";

        Cursor cur = db.rawQuery(sql, null);
        if (cur.getCount() > 0){
            cur.moveToFirst();
            do {
                evList.add(eventFromCursor(cur));
            } while (cur.moveToNext());
        }
        cur.close();
        return evList;

    }

    //select the event that reminds next after now today
    public Event selectTodayNextEvent(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.DAY_OF_WEEK);
        int time = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
        SQLiteDatabase db = this.getWritableDatabase();

        String sql = dayEventsSql( year, month, day);
        // Keeps only remind times strictly after the current minute, sorts them earliest first and
        // returns at most one row.
        sql += " and (eve_remind_time>" + time +")";
        sql += " order by eve_remind_time";
        sql += " limit 1 ";

        Cursor cur = db.rawQuery(sql, null);
        if (cur.getCount() > 0){
            cur.moveToFirst();
            do {
                Event eve = eventFromCursor(cur);
                // Returns the first row. When no reminder is left for today, the method returns
                // null instead.
                cur.close();
                return  eve;
            } while (cur.moveToNext());
        }
        cur.close();
        return null;
    }

    public boolean IsFound(String Table, String FldName, String Condition ){
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + Table ;
        // Condition is appended after the table name exactly as given, so it must include its own
        // where keyword. An empty Condition just checks whether the table has any row.
        if (!Condition.equals("")) sql += " " + Condition;

        Cursor cur = db.rawQuery(sql, null);
        cur.getCount();
        boolean found = (cur.getCount() > 0);
        cur.close();
        return found;
    }


    private boolean  update4version(int version){
        switch (version) {
            case 2:
                return true;
            default:
                return true;
        }
    }


}
