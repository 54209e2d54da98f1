/*
 * Shows a list of events in one of four modes chosen by the "searchTag" intent extra: one day's
 * events, one category's events, a text search, or archived (history) events. onCreate sets up the
 * toolbar and the floating button, stores the instance in the static act_events and calls init.
 * init reads the extras, sets the toolbar title and icon for the mode and asks the
 * EventsRecyclerViewAdapter to load the matching events. In search mode the options menu shows a
 * SearchView that reloads the adapter through search. In history mode the floating button asks for
 * confirmation, then clears the history through SQLiteHelper and refreshes the list.
 */
package garvario.myreminder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import garvario.libdialogs.DialogConfirm;

public class ActEvents extends AppCompatActivity {
    /**
     * These four values are the ones init and onCreateOptionsMenu compare against the "searchTag"
     * extra to choose what the screen loads and shows.
     */
    public static final int tagDay = 0;
    public static final int tagCategory = 1;
    public static final int tagSearch = 2;
    public static final int tagHistory = 3;
    View tb_view;
    EventsRecyclerViewAdapter eventsAdapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    Toolbar toolbar;
    SearchView searchView;
    FloatingActionButton fab;
    TextView tv_title1, tv_title2;
    ImageView iv_title_icon;
    /**
     * Category id read from the "catId" extra; it is set only in category mode and is 0 when the
     * extra is missing.
     */
    int _catid;
    /**
     * Starts as tagDay, so an intent without a "searchTag" extra shows a single day.
     */
    int searchTag = tagDay;
    /**
     * Static reference to the live instance; onCreate sets it and onDestroy clears it, so it is
     * null when no such screen exists.
     */
    public static ActEvents act_events;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_events);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only acts in history mode, and init hides it in every other mode.
                if (searchTag == tagHistory)
                    clearHistory();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act_events = this;
        // init must run after fab is assigned, because it shows or hides the button.
        init();
    }


    private void init() {
        // The title is blanked so that the custom toolbar view, with tv_title1 and the icon,
        // carries the heading.
        setTitle("");

        recyclerView = findViewById(R.id.recyclerView);
        tb_view = findViewById(R.id.tbar_view);
        tv_title1 = tb_view.findViewById(R.id.tv_title1);
        tv_title2 = tb_view.findViewById(R.id.tv_title2);
        iv_title_icon = tb_view.findViewById(R.id.iv_icon);
        tv_title2.setVisibility(View.GONE);

        eventsAdapter = new EventsRecyclerViewAdapter(this);
        eventsAdapter.setRecyclerView(recyclerView);
        eventsAdapter.editModeChangeable = false;
        eventsAdapter.setOnDeleteItemListener(new EventsRecyclerViewAdapter.OnDeleteItemListener() {
            @Override
            public void onDeleteItem(int position) {

            }
        });

        Intent intent = getIntent();
        // A missing extra keeps the current value, tagDay.
        searchTag = intent.getIntExtra("searchTag", searchTag);
        if (searchTag == tagHistory)
            fab.show();
        else
            fab.hide();

        if (searchTag == tagCategory) {
            _catid = intent.getIntExtra("catId", 0);
            Catagory category = Consts.getCategory(this, _catid);
            // If no category matches the id, the title and icon keep their layout defaults, but
            // the list is still loaded for _catid.
            if (category != null) {
                tv_title1.setText(category.name);
                Consts.setCatIcon(iv_title_icon, category.getDrawableId());
                ((GradientDrawable) iv_title_icon.getBackground()).setColor(category.color);
            }

            tv_title2.setText("-------------");
            eventsAdapter.getCategoeyEvents(_catid);
        } else if (searchTag == tagDay) {
            final Calendar calendar = Calendar.getInstance();
            // Each missing extra falls back to today's value for that field. For example, passing
            // only month = 4 (May, since Calendar months start at 0) keeps today's day and year.
            calendar.set(Calendar.DAY_OF_MONTH, intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH)));
            calendar.set(Calendar.MONTH, intent.getIntExtra("month", calendar.get(Calendar.MONTH)));
            calendar.set(Calendar.YEAR, intent.getIntExtra("year", calendar.get(Calendar.YEAR)));

            // The month is passed zero-based, as Calendar holds it.
            eventsAdapter.getOnedayEvents(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // The title uses the date pattern stored in Settings.dateformat.
            SimpleDateFormat dateFormat = new SimpleDateFormat(Settings.dateformat);
            tv_title1.setText(dateFormat.format(calendar.getTime()));
            iv_title_icon.setImageResource(R.drawable.ic_today_white_24);
            ((GradientDrawable) iv_title_icon.getBackground()).setColor(Color.parseColor(Consts.colorPrimary));
        } else if (searchTag == tagSearch) {
            // Search mode hides the custom toolbar view, and the menu's SearchView takes its
            // place. No events are requested here; the first load comes from search.
            tb_view.setVisibility(View.GONE);
            ((GradientDrawable) iv_title_icon.getBackground()).setColor(Color.parseColor(Consts.colorPrimary));
        }else if (searchTag == tagHistory) {
            tv_title1.setText(getString(R.string.history));
            iv_title_icon.setImageResource(R.drawable.ic_history_white_24);
            ((GradientDrawable)iv_title_icon.getBackground()).setColor(Color.parseColor(Consts.colorPrimary));

            // History mode lists archived events, and the floating button shown above clears them.
            eventsAdapter.getArchivedEvents();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_act_events, menu);

        // The menu item holds the SearchView as its action view.
        MenuItem item = menu.findItem(R.id.searchView);
        searchView = (SearchView) item.getActionView();

        Intent intent = getIntent();
        // This reads the extra with a default of tagCategory, so the search item appears only
        // when the extra is explicitly tagSearch. Otherwise it is hidden and no listeners are
        // attached.
        if (intent.getIntExtra("searchTag", tagCategory) != tagSearch) {
            item.setVisible(false);
            return true;
        }
        else {
            // Calling setIconified(false) opens the field at once, and requestFocusFromTouch gives
            // it focus so the user can type straight away.
            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
            searchView.setQueryHint(getString(R.string.search_for));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Both submit and every text change reload the list. Returning false leaves
                    // the SearchView's default handling in place.
                    search(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    search(newText);
                    return false;
                }
            });


            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    return false;
                }
            });

            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean queryTextFocused) {
                }
            });

            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int position) { return false;
                }

                @Override
                public boolean onSuggestionClick(int position) {
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate closes this screen instead of going to a parent
        // activity.
        if (item.getItemId()==android.R.id.home) {
          finish();
          return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void clearHistory()
    {
        // The confirmation has an empty title, and its message is the localized question followed
        // by "?".
        DialogConfirm confirm = new DialogConfirm(ActEvents.this, "", this.getResources().getString(R.string.are_you_sure_of_the_deletion) + "?", R.style.DialogUpDownSlide);

        confirm.setOnCloseListener(new DialogConfirm.OnCloseListener() {
            @Override
            public void onClose(boolean ok) {
                // Any answer other than OK leaves the history untouched.
                if (!ok) return;


                SQLiteHelper helper = new SQLiteHelper(ActEvents.this);
                // The list is refreshed only when clearHistory reports success; otherwise it keeps
                // showing the old entries.
                if (helper.clearHistory())
                {
                    eventsAdapter.refresh();
                }
            }
        });

        confirm.show();
    }

    private void search(String newText) {
        // Called on every keystroke, so the adapter reruns the query for each character, including
        // an empty string when the field is cleared.
        eventsAdapter.getSearchEvents(newText);
    }

    @Override
    public void onDestroy(){
        // The static reference is cleared here so it does not keep pointing at a destroyed
        // activity.
        act_events = null;
        super.onDestroy();
    }


}
