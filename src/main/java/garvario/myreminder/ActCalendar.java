/*
 * Shows a month calendar: a seven-column grid of day cells on top and one day's events in a list
 * below. CalenderAdapter builds the cells in setMonth, and each in-month CalDay loads its events
 * from SQLiteHelper. The menu steps to the next, previous or current month; each step rebuilds the
 * grid and retitles the toolbar. Tapping a day of the shown month selects it, loads that day's
 * events into EventsRecyclerViewAdapter, and shows the add button only for today or later. The add
 * button opens ActEvent for the selected date. The static act_calendar holds the running instance
 * from onCreate until onDestroy.
 */
package garvario.myreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ActCalendar extends AppCompatActivity {

    RecyclerView rvCalendar, rvEvents;
    CalenderAdapter calenderAdapter;
    EventsRecyclerViewAdapter eventsAdapter;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
     */
    static public ActCalendar act_calendar = null;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_calendar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // fab must be found before init runs, because the CalenderAdapter constructor calls
        // setMonth, which calls fab.hide().
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        addEvent();
                    }
                }
        );

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        act_calendar = this;
        init();
    }

    @Override
    public void onDestroy() {
        act_calendar = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_act_calendar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.mi_next_month)
        {
            nextMonth();
            return true;
        }
        else if (id == R.id.mi_priv_month)
        {
            prevMonth();
            return true;
        }
        else if (id == R.id.mi_this_month)
        {
            thisMonth();
            return true;
        }
        else if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-queries the database for every in-month cell and reloads the events list, keeping the
     * month that is shown.
     */
    public void refresh()
    {
        calenderAdapter.refresh();
        eventsAdapter.refresh();
        return;
    }

    public void init()
    {
        setTitle(getString(R.string.calendar));
        rvCalendar = findViewById(R.id.rvCalendar);
        rvEvents = findViewById(R.id.rvEvents);
        // The events adapter is created before the calendar adapter, because CalenderAdapter's
        // constructor already clears eventsAdapter.events through setMonth.
        eventsAdapter = new EventsRecyclerViewAdapter(this);
        eventsAdapter.setRecyclerView(rvEvents);
        eventsAdapter.editModeChangeable = false;

        calenderAdapter = new CalenderAdapter(this);
        calenderAdapter.setRecyclerView(rvCalendar);

        Calendar cal = Calendar.getInstance();
        setMonthsTitles(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
        return;
    }

    /**
     * Holds one CalDay per grid cell, starting on the Sunday on or before the 1st. year and month
     * (0 to 11) record the month on screen, and the month-navigation methods read them.
     */
    private class CalenderAdapter extends RecyclerView.Adapter<CalenderAdapter.ViewHolder> {

        final Activity activity;
        private int mPreviousPosition = 0;
        public final ArrayList<CalDay> days;
        RecyclerView recyclerView;
        int year, month;

        public CalenderAdapter(Activity activity) {
            this.activity = activity;
            days = new ArrayList<>();

            Calendar cal = Calendar.getInstance();

            // The grid starts on the current month; init sets the matching title separately.
            setMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
            return;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = activity.getLayoutInflater().inflate(R.layout.cell_day, null);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindData(position);
            return;
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        public void setRecyclerView(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
            // Seven columns, so each grid row is one week from Sunday to Saturday.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 7);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(this);
            return;
        }

        /**
         * Rebuilds the grid for the given year and month (0 to 11). New CalDay objects start
         * unselected, so the add button is hidden and the previous day's event list is emptied,
         * with the removed range reported before any new data is added.
         */
        public void setMonth(int year, int month)
        {
            fab.hide();
            int count = ActCalendar.this.eventsAdapter.events.size();
            ActCalendar.this.eventsAdapter.events.clear();
            if(count > 0) ActCalendar.this.eventsAdapter.notifyItemRangeRemoved(0, count);
            count = days.size();
            days.clear();
            if(count > 0) notifyDataSetChanged();
            this.year = year;
            this.month = month;

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month); // 0 - 11
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // sun = 1, mon = 2, ...
            // Example: if the 1st falls on a Wednesday, firstDayOfWeek = 4 and the date moves back
            // 3 days. If the 1st is a Sunday, firstDayOfWeek = 1 and nothing moves.
            calendar.add(Calendar.DAY_OF_MONTH, -1 * (firstDayOfWeek-1)); // back to the sunday before

            // getActualMaximum gives the real length of the month, including 29 in a leap-year
            // February.
            GregorianCalendar gc = new GregorianCalendar(year, month, 1);
            int maxdays = gc.getActualMaximum(Calendar.DAY_OF_MONTH);

            // cnt counts the cells up to the last day of the month. Examples: 28 days starting on
            // a Sunday gives 28, so four rows; 30 days starting on a Wednesday gives 30 + 3 = 33,
            // so 35 cells; 31 days starting on a Saturday gives 31 + 6 = 37, so six rows of 42.
            int cnt = maxdays + firstDayOfWeek - 1;
            int cell_count = 35;
            if(cnt <= 28)
                cell_count = 28;
            else if(cnt >35)
                cell_count = 42;

            for(int i=0;i<cell_count;i++)
            {
                days.add(new CalDay(activity));
                CalDay calDay = days.get(i);
                // load_events is false here because setDaysEventsCount loads the events for the
                // whole grid right after the loop.
                calDay.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
                // Cells before the 1st and after the last day get inMonth false, and bindData
                // hides their event strip.
                calDay.inMonth = calDay.month == month;
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            setDaysEventsCount();
            notifyDataSetChanged();
            return;
        }

        /**
         * Only cells of the shown month query the database. Leading and trailing cells from the
         * next or previous month are emptied, so they show no events.
         */
        private void setDaysEventsCount()
        {
            for(int i = 0; i < days.size(); i++)
            {
                CalDay calDay = days.get(i);
                if(calDay.month == month) calDay.loadEvents();
                else calDay.events.clear();
            }
        }

        public void refresh()
        {
            setDaysEventsCount();
            notifyDataSetChanged();
            return;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            final TextView tv_day, tv_events;
            final RelativeLayout rlBG, rlClick;
            final LinearLayout ll_events;
            final TextView tv_eve1, tv_eve2, tv_eve3, tv_eve4, tv_eve5, tv_eve6, tv_eve7;
            final TextView tv_eve_more;

            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                tv_day = itemLayoutView.findViewById(R.id.tv_day);
                tv_events = itemLayoutView.findViewById(R.id.tv_events);
                rlBG = itemLayoutView.findViewById(R.id.rlBG);
                rlClick = itemLayoutView.findViewById(R.id.rlClick);
                ll_events = itemLayoutView.findViewById(R.id.ll_events);
                tv_eve1 = itemLayoutView.findViewById(R.id.tv_eve1);
                tv_eve2 = itemLayoutView.findViewById(R.id.tv_eve2);
                tv_eve3 = itemLayoutView.findViewById(R.id.tv_eve3);
                tv_eve4 = itemLayoutView.findViewById(R.id.tv_eve4);
                tv_eve5 = itemLayoutView.findViewById(R.id.tv_eve5);
                tv_eve6 = itemLayoutView.findViewById(R.id.tv_eve6);
                tv_eve7 = itemLayoutView.findViewById(R.id.tv_eve7);
                tv_eve_more = itemLayoutView.findViewById(R.id.tv_eve_more);
            }

            public void bindData(final int position)
            {
                final CalDay calDay = days.get(position);

                tv_day.setText(String.valueOf(calDay.day));

                // The selected cell gets a grey background and every other cell a white one, set
                // on every bind so recycled views don't keep an old highlight.
                if(calDay.selected) rlBG.setBackgroundColor(Color.parseColor(Consts.colorGrey200));
                else rlBG.setBackgroundColor(Color.parseColor("#ffffff"));

                if(calDay.inMonth)
                {
                    ll_events.setVisibility(View.VISIBLE);
                    int count = calDay.getEventCount();
                    // At most seven coloured bars are shown, one per event in list order, coloured
                    // by the event's category. A category lookup that returns null leaves that
                    // bar's background as it was.
                    if(count > 7) count = 7;
                    for(int i=0; i<count; i++)
                    {
                        TextView tv = getTextViewByEveIndex(i);
                        tv.setVisibility(View.VISIBLE);
                        Catagory category = Consts.getCategory(activity, calDay.events.get(i).cat_id);
                        if(category != null) tv.setBackgroundColor(category.color);
                    }
                    for(int i=count; i<7; i++)
                    {
                        TextView tv = getTextViewByEveIndex(i);
                        tv.setVisibility(View.INVISIBLE);
                    }
                    // The extra marker appears only when the day has more than seven events, the
                    // number of bars that fit.
                    if(calDay.getEventCount() > 7) tv_eve_more.setVisibility(View.VISIBLE);
                    else tv_eve_more.setVisibility(View.INVISIBLE);
                }
                else
                {
                    ll_events.setVisibility(View.INVISIBLE);
                }

                Calendar calendar = Calendar.getInstance();
                int year_today = calendar.get(Calendar.YEAR);
                int month_today = calendar.get(Calendar.MONTH);
                int day_today = calendar.get(Calendar.DAY_OF_MONTH);
                // mutate gives this cell its own copy of the drawable state, so recolouring this
                // circle does not change the background of other cells that use the same drawable.
                GradientDrawable shape = (GradientDrawable) tv_day.getBackground().mutate();

                // Today gets a filled circle in the primary colour with white text. Other days get
                // a white circle, with darker text inside the shown month and grey text outside
                // it.
                if(calDay.day == day_today && calDay.month == month_today && calDay.year == year_today)
                {
                    shape.setColor(Color.parseColor(Consts.colorPrimary));
                    tv_day.setTextColor(Color.parseColor("#ffffff"));
                }
                else
                {
                    shape.setColor(Color.parseColor("#ffffff"));
                    if(CalenderAdapter.this.month == calDay.month) tv_day.setTextColor(Color.parseColor(Consts.colorPrimary700));
                    else tv_day.setTextColor(Color.parseColor(Consts.colorGrey500));
                }

                rlClick.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                // Taps on cells outside the shown month are ignored, so only days
                                // of the shown month can be selected.
                                boolean inmonth = calDay.year == CalenderAdapter.this.year && calDay.month == CalenderAdapter.this.month;
                                if(inmonth) select(position);
                            }
                        }
                );
                return;
            }

            //////////// private ///////////////

            private void select(int position)
            {
                CalDay calDay = days.get(position);
                // Tapping the day that is already selected returns at once, without reloading the
                // list.
                if(calDay.selected) return;
                calDay.selected = true;
                for(int i=0; i < days.size(); i++)
                {
                    // Keeps at most one cell selected; addEvent relies on this when it takes the
                    // first selected cell.
                    if(i != position && days.get(i).selected) days.get(i).selected = false;
                }
                notifyDataSetChanged();
                eventsAdapter.getOnedayEvents(calDay.year, calDay.month, calDay.day);

                // fab only for today or later
                Calendar cal = Calendar.getInstance();
                int day_today = cal.get(Calendar.DAY_OF_MONTH);
                int month_today = cal.get(Calendar.MONTH);
                int year_today = cal.get(Calendar.YEAR);

                // && binds tighter than ||, so this covers a later year, a later month of this
                // year, or this month with a day on or after today. Example: with today on the
                // 15th, tapping the 15th shows the button and the 14th hides it.
                if(calDay.year > year_today || calDay.year == year_today && calDay.month > month_today || calDay.year == year_today && calDay.month == month_today && calDay.day >= day_today)
                {
                    fab.show();
                }
                else
                {
                    fab.hide();
                }
                return;
            }

            private TextView getTextViewByEveIndex(int index)
            {
                if(index == 0) return tv_eve1;
                else if(index == 1) return tv_eve2;
                else if(index == 2) return tv_eve3;
                else if(index == 3) return tv_eve4;
                else if(index == 4) return tv_eve5;
                else if(index == 5) return tv_eve6;
                else if(index == 6) return tv_eve7;
                else return tv_eve1;
            }

        }
    }

    /**
     * One grid cell: a date with month 0 to 11 as Calendar uses it, whether it lies in the shown
     * month, whether it is selected, and the events loaded for that date.
     */
    class CalDay {
        int year = 0;
        int month = 0;
        int day = 0;
        boolean inMonth = true;
        boolean selected = false;

        final Context context;
        final ArrayList<Event> events;

        public CalDay(Context context)
        {
            this.context = context;
            events = new ArrayList<>();
            year = 0;
            month = 0;
            day = 0;
            return;
        }

        public void setDate(int year, int month, int day, boolean load_events)
        {
            this.year = year;
            this.month = month;
            this.day = day;
            if(load_events) loadEvents();
            return;
        }

        /**
         * The list is cleared first so that repeated loads replace the events instead of adding to
         * them. Each load opens a new SQLiteHelper.
         */
        public void loadEvents()
        {
            events.clear();
            SQLiteHelper sqldb = new SQLiteHelper(context);
            sqldb.selectDayEvents(events, year, month, day);
            return;
        }

        public int getEventCount()
        {
            return events.size();
        }

    }

    ////////////////////// private ////////////////////////

    private void setMonthsTitles(int year, int month)
    {
        Calendar cal = Calendar.getInstance();
        // Uses the default locale, giving the short month name, two spaces and the four-digit
        // year.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM  yyyy");
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month); // 0 - 11
        // Setting day 1 keeps today's day of the month from pushing the date into the next month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        setTitle(dateFormatter.format(cal.getTime()));

    }

    private void nextMonth()
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, calenderAdapter.year);
        cal.set(Calendar.MONTH, calenderAdapter.month); // 0 - 11
        // Day 1 must be set before add, because add resolves the fields. On the 31st with April
        // shown, leaving the day unset would resolve to May 1 and the add would land in June; with
        // day 1 it gives May.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, 1);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        calenderAdapter.setMonth(year, month);
        setMonthsTitles(year, month);
    }

    private void prevMonth()
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, calenderAdapter.year);
        cal.set(Calendar.MONTH, calenderAdapter.month); // 0 - 11
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // The year follows from Calendar: going back one month from January (0) gives December
        // (11) of the previous year.
        cal.add(Calendar.MONTH, -1);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        calenderAdapter.setMonth(year, month);
        setMonthsTitles(year, month);
    }

    /**
     * Returns the grid and title to the current month, clearing any selection.
     */
    private void thisMonth()
    {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        calenderAdapter.setMonth(year, month);
        setMonthsTitles(year, month);
    }

    /**
     * Opens ActEvent for the first selected cell, with its day, month (0 to 11) and year as
     * extras. With no cell selected, nothing happens.
     */
    private void addEvent()
    {
        for(int i=0;i<calenderAdapter.days.size();i++)
        {
            if(calenderAdapter.days.get(i).selected)
            {
                CalDay calDay = calenderAdapter.days.get(i);
                Intent intent = new Intent(ActCalendar.this, ActEvent.class);
                intent.putExtra("eve_id", 0);
                intent.putExtra("cat_id", 0);
                intent.putExtra("day", calDay.day);
                intent.putExtra("month", calDay.month);
                intent.putExtra("year", calDay.year);
                intent.putExtra("fromCalender", true);
                startActivity(intent);
                break;
            }
        }
        return;
    }

}
