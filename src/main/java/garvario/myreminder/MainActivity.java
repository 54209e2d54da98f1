/*
 * Runs the main screen of the reminder app. It loads settings, wires up the navigation drawer, the
 * toolbar and a one-page tab pager that holds an events fragment, and builds a drawer list of
 * categories. onCreate stores the instance in actMain and runs Init, which sets up the views,
 * starts a remote-config fetch and last acts on an "add" intent action. The fetch callback records
 * whether a newer version exists, may ask the user to update, and then creates the banner ads. The
 * fragment reports edit mode through setEditMode, and onDestroy backs up the database, saves
 * settings and reschedules the next alarm.
 */
package garvario.myreminder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import garvario.libdialogs.DialogConfirm;
import garvario.libdialogs.DialogMultiChoice;
import garvario.libdialogs.DialogSingleChoice;
import garvario.myreminder.EventsRecyclerViewAdapter.SearchFilter;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Points at the live instance from the end of onCreate until onDestroy clears it. The
     * remote-config callback and toastAdEvent use it, and the callback does nothing once it no
     * longer points at the instance that started the fetch.
     */
    static MainActivity actMain;
    /**
     * Hidden while edit mode is on and while the events filter is outdate, and shown again when
     * either ends.
     */
    FloatingActionButton fab;
    RecyclerView rv_cat_menu;
    RVAdapterCategoryMenu adapterCategoryMenu;
    Toolbar toolbar;
    FragmentEvents fragmentEvents;
    /**
     * mi_update stays null until onCreateOptionsMenu runs, so the remote-config callback checks it
     * before use.
     */
    MenuItem mi_cats, mi_update = null;
    /**
     * Written by the remote-config callback and read by onCreateOptionsMenu, so the update item is
     * right whichever of the two runs first.
     */
    boolean thereisUpdate = false;
    private TabLayout tabLayout;
    /**
     * True between setEditMode(true, ...) and setEditMode(false, ...). onBackPressed checks it
     * before anything else.
     */
    boolean editMode = false;
    /**
     * Holds the events adapter only while edit mode was entered from the tagAll fragment, and is
     * null otherwise. The edit-mode buttons check it for null before use.
     */
    EventsRecyclerViewAdapter adapter = null;
    /**
     * Index of the only pager page, which InitViewPager selects.
     */
    final int tab_events = 0;
    RelativeLayout rl_EditMode;
    LinearLayout rl_categories;
    TextView tv_today;
    ImageView iv_tb_icon;
    ImageButton btn_settings, btn_category_managment, btn_about, btn_share_app;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Saves the creation time in epoch milliseconds into t1, before any setup work.
        t1 = Calendar.getInstance().getTimeInMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                addEvent();
            }
        });

        // Assigned before Init, so the remote-config callback registered there finds actMain equal
        // to this instance.
        actMain = this;
        Init();
    }

    /**
     * The order matters. Settings must be loaded before they are changed. initContent binds
     * rl_categories and createCatsMenu makes the list that onResume fills. The view pager must
     * exist before getBundleActions can open the editor.
     */
    private void Init()
    {
        // Both ad views start as null so initAd4Bottom and initAd4Drawer create each one at most
        // once per activity.
        adView = null;
        adViewDrawer = null;

        Settings.load(this);
        // Forces show_admob on after load, which replaces any stored value for this run.
        Settings.show_admob = true;
        // Counts launches. initAd4Bottom compares it with 9, so the tenth launch (value 10)
        // passes. The new count is written when onDestroy saves settings.
        Settings.appRunTimes = Settings.appRunTimes + 1;
        initContent();
        // The dialog captions are static fields of the dialog classes, so they are set once here
        // from the current locale's strings before any dialog opens.
        DialogMultiChoice.okCaption = getResources().getString(R.string.ok);
        DialogMultiChoice.cancelCaption = getResources().getString(R.string.cancel);
        DialogSingleChoice.okCaption = getResources().getString(R.string.ok);
        DialogSingleChoice.cancelCaption = getResources().getString(R.string.cancel);
        Consts.initConsts(this);
        checkPckg();
        InitDrawerLayout();

        InitViewPager();

        createCatsMenu();

        // The fetch is asynchronous. Banner ads are created only from its callback, so they appear
        // after it completes and never if setup throws.
        initFirebaseRemoteConfig();

        AppRater.checkRating(this);

        // Runs last because addEvent opens the editor on top of the fully built main screen.
        getBundleActions();
    }

    /**
     * Opens the event editor when the launching intent's action is "add". Any exception while
     * reading the intent is swallowed, so a missing action simply skips that step. The fixed
     * notification is cancelled on every creation, whatever the action.
     */
    private void getBundleActions()
    {
        Intent i = getIntent();
        try
        {
            String s = i.getAction();
            // The null check comes first because an intent launched without an action returns null
            // here.
            if (s != null && s.equals("add"))
            {
                addEvent();
            }
        }
        catch (Exception e)
        {
        }

        Reminder.cancelFixedNotification(this);
    }

    /**
     * Binds the drawer and header views and attaches their click handlers. Most drawer buttons
     * close the drawer and start the matching screen.
     */
    private void initContent()
    {
        String title = getString(R.string.app_name);
        setTitle(title);

        View tbar = findViewById(R.id.tbar_view);
        iv_tb_icon = tbar.findViewById(R.id.iv_logo);
        tv_today = findViewById(R.id.tv_today);
        btn_settings = findViewById(R.id.btn_settings);
        btn_category_managment = findViewById(R.id.btn_category_managment);
        btn_share_app = findViewById(R.id.btn_share_app);
        btn_about = findViewById(R.id.btn_about);
        rl_categories = findViewById(R.id.rl_categories);
        rl_EditMode = findViewById(R.id.rl_EditMode);

        Calendar c = Calendar.getInstance();
        // The pattern gives a short weekday, a two-digit day and the full month name in the
        // default locale, for example "Tue , 05 March".
        SimpleDateFormat sdf = new SimpleDateFormat("EEE , dd MMMM");
        tv_today.setText(sdf.format(c.getTime()));

        // The custom toolbar view starts hidden. Its click handler opens the drawer from the start
        // edge.
        tbar.setVisibility(View.GONE);
        tbar.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.openDrawer(Gravity.START);
                    }
                }
        );

        // Registering a listener makes the edit bar clickable, so taps on it are consumed here
        // instead of reaching the views behind it.
        rl_EditMode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });

        btn_settings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                closeDrawer();
                startActivity(new Intent(MainActivity.this, ActSettings.class));
            }
        });

        btn_share_app.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Functions.shareApp(MainActivity.this);
                closeDrawer();
            }
        });

        btn_category_managment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                closeDrawer();
                startActivity(new Intent(MainActivity.this, ActCategories.class));
            }
        });

        btn_about.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(MainActivity.this, ActAbout.class));
                closeDrawer();
            }
        });

        // The calendar button closes the drawer after starting the calendar. The calendar label
        // next to it only starts the calendar.
        Button btn_calendar = findViewById(R.id.btn_calendar);
        btn_calendar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(MainActivity.this, ActCalendar.class));
                closeDrawer();
            }
        });

        TextView tvCalendar = findViewById(R.id.tvCalendar);
        tvCalendar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(MainActivity.this, ActCalendar.class));
            }
        });

        // The history button and its label both go through openEventsAct, which also closes the
        // drawer.
        Button btn_history = findViewById(R.id.btn_history);
        btn_history.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        openEventsAct(ActEvents.tagHistory, 0);
                    }
                }
        );
        TextView tvHistory = findViewById(R.id.tvHistory);
        tvHistory.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        openEventsAct(ActEvents.tagHistory, 0);
                    }
                }
        );

        ImageButton btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Finishing the activity leads to onDestroy, which runs the backup and reschedules
                // the alarm.
                finish();
            }
        });

        ImageButton btn_close_drawer = findViewById(R.id.btn_close_drawer);
        btn_close_drawer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeDrawer();
            }
        });

        ImageButton btn_editmode_cancel = findViewById(R.id.btn_editmode_cancel);
        btn_editmode_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancelEditMode();
            }
        });

        // Delete, share and copy act on whatever the adapter has selected. Each does nothing while
        // the adapter is null, meaning edit mode was not entered from the tagAll fragment.
        ImageButton btn_editmode_delete = findViewById(R.id.btn_editmode_delete);
        btn_editmode_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (adapter != null) adapter.deleteSelected();
            }
        });

        ImageButton btn_editmode_share = findViewById(R.id.btn_editmode_share);
        btn_editmode_share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (adapter != null) adapter.shareSelected();
            }
        });

        ImageButton btn_copy = findViewById(R.id.btn_copy);
        btn_copy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (adapter != null) adapter.copySelected();
            }
        });
    }

    private void closeNotificationCalledThisActivity()
    {
        Intent myIntent = getIntent();
        try
        {
            myIntent.getIntExtra("eve_id", 0);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Works only under the expected package id. It sets in-app defaults from XML, fetches with a
     * cache expiration of 0 seconds so each launch asks the server, and reads last_version,
     * force_update and ads_status when the fetch completes.
     */
    private void initFirebaseRemoteConfig()
    {
        if (checkPckg())
        {
            try
            {
                final FirebaseRemoteConfig remoteConfig;
                remoteConfig = FirebaseRemoteConfig.getInstance();
                remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
                long cacheExpiration = 0;

                remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>()
                {
                    @Override
                    public void onComplete(@NonNull Task<Void> task)
                    {
                        // The callback can arrive after this activity is destroyed or replaced.
                        // onDestroy sets actMain to null, so a late result is dropped here.
                        if (actMain == MainActivity.this)
                        {
                            if (task.isSuccessful())
                            {
                                try
                                {
                                    String strLastVersion = remoteConfig.getString("last_version");
                                    String strForceUpdate = remoteConfig.getString("force_update");
                                    try
                                    {
                                        String strAds = remoteConfig.getString("ads_status");
                                        // getString returns an empty string when a key has no
                                        // value, and in that case the stored ads_status is kept.
                                        if (!strAds.equals(""))
                                        {
                                            Settings.ads_status = strAds;
                                            Settings.save(MainActivity.this, "ads_status", strAds);
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                    }

                                    // activate makes the fetched values the ones that later
                                    // getString calls return.
                                    remoteConfig.activate();

                                    PackageManager pm = getPackageManager();
                                    PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                                    // The installed build's version code, compared with the remote
                                    // last_version.
                                    int currentVersionCode = pi.versionCode;
                                    // If parsing fails, this stays 0 and no update is reported.
                                    // For example, "42" against an installed 40 sets
                                    // thereisUpdate, while "abc" or "" does not.
                                    int lastVersionCode = 0;
                                    try
                                    {
                                        lastVersionCode = Integer.parseInt(strLastVersion);
                                    }
                                    catch (Exception e)
                                    {
                                    }
                                    thereisUpdate = (lastVersionCode > currentVersionCode);
                                    // The options menu may not be created yet when this callback
                                    // fires; onCreateOptionsMenu then applies thereisUpdate.
                                    if (mi_update != null)
                                    {
                                        mi_update.setVisible(thereisUpdate);
                                    }
                                    if (thereisUpdate)
                                    {
                                        // Only the exact string "1" forces the prompt. Confirming
                                        // opens the store and finishes this screen. Declining just
                                        // closes the dialog.
                                        if (strForceUpdate.equals("1"))
                                        {
                                            final DialogConfirm dialogConfirm = new DialogConfirm(actMain, "", "Please update app to new version.", R.style.DialogUpDownSlide);
                                            dialogConfirm.setOnCloseListener(
                                                    new DialogConfirm.OnCloseListener()
                                                    {
                                                        @Override
                                                        public void onClose(boolean confirmed)
                                                        {
                                                            if (confirmed)
                                                            {
                                                                Functions.go2Store(actMain);
                                                                finish();
                                                            }
                                                        }
                                                    });
                                            dialogConfirm.show();
                                        }
                                        else
                                        {
                                            Functions.showToast(actMain, "New updae available");
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                }
                            }
                            // Runs whether or not the fetch succeeded, but only while this
                            // instance is still actMain.
                            initBannerAds();
                        }
                    }
                });
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * tagCategory opens one category and passes catId. tagSearch opens search and leaves the drawer
     * as is. tagHistory opens history. Any other value does nothing.
     */
    private void openEventsAct(int searchTag, int catId)
    {
        Intent intent = new Intent(this, ActEvents.class);
        // The search case leaves the drawer alone. It is reached from the toolbar menu, not from
        // the drawer.
        if (searchTag == ActEvents.tagSearch)
        {
            intent.putExtra("searchTag", ActEvents.tagSearch);
            startActivity(intent);
        }
        else if (searchTag == ActEvents.tagHistory)
        {
            intent.putExtra("searchTag", ActEvents.tagHistory);
            startActivity(intent);
            closeDrawer();
        }
        else if (searchTag == ActEvents.tagCategory)
        {
            intent.putExtra("searchTag", ActEvents.tagCategory);
            // Only the category case passes a catId.
            intent.putExtra("catId", catId);
            startActivity(intent);
            closeDrawer();
        }
    }

    /**
     * The toggle ties the toolbar's menu icon to the drawer. syncState sets the icon to match the
     * drawer's current open or closed state.
     */
    private void InitDrawerLayout()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        drawer.addDrawerListener(
                new DrawerLayout.DrawerListener()
                {
                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset)
                    {
                    }

                    @Override
                    public void onDrawerOpened(View drawerView)
                    {
                        // Opening the drawer leaves edit mode first, so the selection bar does not
                        // stay over the list.
                        cancelEditMode();
                        if (adViewDrawer != null)
                        {
                            // The drawer ad is shown only if the device is connected when the
                            // drawer opens, and it is hidden again on close.
                            boolean connected = Connectivity.isConnected(MainActivity.this);
                            if (connected)
                            {
                                adViewDrawer.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                adViewDrawer.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onDrawerClosed(View drawerView)
                    {
                        if (adViewDrawer != null)
                        {
                            adViewDrawer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onDrawerStateChanged(int newState)
                    {
                    }
                }
        );
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon in its own colors.
        navigationView.setItemIconTintList(null);
    }

    /**
     * The pager needs its adapter before setupWithViewPager so that tabs are made from its pages.
     * setupCustomTabs then replaces the view of tab 0, which would be null if the pager had no
     * pages.
     */
    private void InitViewPager()
    {
        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupCustomTabs();
        viewPager.setCurrentItem(tab_events);
    }

    /**
     * Adds a single FragmentEvents page for tagAll, titled with the today string, and forwards the
     * fragment's edit-mode changes to setEditMode.
     */
    private void setupViewPager(ViewPager viewPager)
    {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        fragmentEvents = FragmentEvents.newInstance(FragmentEvents.tagAll);
        adapter.addFragment(fragmentEvents, getResources().getString(R.string.today));
        viewPager.setAdapter(adapter);
        fragmentEvents.setOnEditModeChangeListener(new FragmentEvents.OnEditModeChangeListener()
        {
            @Override
            public void onEditModeChange(boolean val, int tag)
            {
                setEditMode(val, tag);
            }
        });
    }

    /**
     * Turning edit mode on shows the edit bar, darkens the tab strip and hides the add button.
     * Turning it off reverses all three and drops the adapter.
     */
    private void setEditMode(boolean val, int tag)
    {
        editMode = val;
        if (val == true)
        {
            rl_EditMode.setVisibility(View.VISIBLE);
            tabLayout.setBackgroundColor(Color.parseColor(Consts.colorPrimary700));
            fab.hide();
            // The adapter is only captured for tagAll. For other values it stays as it was,
            // which may be null.
            if (tag == FragmentEvents.tagAll)
            {
                adapter = fragmentEvents.eventsAdapter;
            }
        }
        else
        {
            rl_EditMode.setVisibility(View.GONE);
            tabLayout.setBackgroundColor(Color.parseColor(Consts.colorPrimary));
            fab.show();
            adapter = null;
        }
    }

    /**
     * Leaves edit mode through the captured adapter with arguments false and true. This method
     * changes no field or view itself.
     */
    private void cancelEditMode()
    {
        if (editMode)
        {
            if (adapter != null) adapter.setEditmode(false, true);
        }
    }

    /**
     * Inflated with no parent, so the tab layout gives the view its layout params. The label reads
     * the all string, while the page title is today.
     */
    private void setupCustomTabs()
    {
        LayoutInflater inf = LayoutInflater.from(this);
        View view = inf.inflate(R.layout.tab_custom, null);
        TextView tabText = view.findViewById(R.id.tv_tab);
        tabText.setTextColor(Color.WHITE);
        tabText.setText(getResources().getString(R.string.all));
        tabLayout.getTabAt(0).setCustomView(view);
    }

    /**
     * Returns true only when the application id is exactly "garvario.myreminder". Adding events,
     * remote config and ads are all gated on it.
     */
    public boolean checkPckg()
    {
        String currPckg = getApplicationContext().getPackageName();
        return currPckg.equals("garvario.myreminder");
    }

    //************************** admob **************************
    AdView adView = null, adViewDrawer = null;
    boolean adRequestInited = false;

    /**
     * Called from the remote-config callback. Both ads also need the package check here and their
     * own switches in Consts.
     */
    private void initBannerAds()
    {
        if (checkPckg())
        {
            initAd4Bottom();
            initAd4Drawer();
        }
    }

    /**
     * Creates one medium-rectangle ad in the drawer's ad container and requests it right away.
     * After that, the drawer listener only switches its visibility.
     */
    private void initAd4Drawer()
    {
        boolean adViewDrawerVisible = Consts.ads_drawer_visible();
        if (adViewDrawerVisible && adViewDrawer == null)
        {
            adViewDrawer = new AdView(this);
            LinearLayout layout_ads = findViewById(R.id.ll_drawer_adview);
            adViewDrawer.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adViewDrawer.setAdUnitId("YOUR_DRAWER_AD_UNIT_ID");
            layout_ads.addView(adViewDrawer);
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewDrawer.loadAd(adRequest);
        }
    }

    /**
     * The bottom smart banner needs the main-ads switch, no banner created yet, and either more
     * than 9 launches or a getEventMaxId(5) result above 1. For example, on the fifth launch it
     * appears only if that database check passes.
     */
    private void initAd4Bottom()
    {
        boolean adViewMainVisible = Consts.ads_main_visible();
        if (adViewMainVisible)
        {
            if (adView == null)
            {
                if (Settings.appRunTimes > 9 || new SQLiteHelper(this).getEventMaxId(5) > 1)
                {
                    adView = new AdView(this);
                    LinearLayout layout_ads = findViewById(R.id.layout_ads);
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                    layout_ads.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            }
        }
    }

    /**
     * Shows a long toast for each ad event. It calls adView directly, so it needs the bottom
     * banner to exist.
     */
    private void setAdListener()
    {
        adView.setAdListener(
                new AdListener()
                {
                    @Override
                    public void onAdClosed()
                    {
                        toastAdEvent("Ad Closed");
                    }

                    @Override
                    public void onAdFailedToLoad(int i)
                    {
                        toastAdEvent("Ad FailedToLoad");
                    }

                    @Override
                    public void onAdLeftApplication()
                    {
                        toastAdEvent("Ad LeftApplication");
                    }

                    @Override
                    public void onAdOpened()
                    {
                        toastAdEvent("Ad Opened");
                    }

                    @Override
                    public void onAdLoaded()
                    {
                        toastAdEvent("Ad Loaded");
                    }
                });
    }

    /**
     * Shows the toast on actMain, which is null after onDestroy. Any exception from that case is
     * swallowed, so no toast appears.
     */
    private void toastAdEvent(final String message)
    {
        try
        {
            Toast.makeText(actMain, message, Toast.LENGTH_LONG).show();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Each press undoes one layer in a fixed order: edit mode, then an open drawer, then a search
     * filter other than all. Only when none applies does the default action finish the screen.
     */
    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (editMode)
        {
            cancelEditMode();
        }
        else if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else if (fragmentEvents.eventsAdapter != null && fragmentEvents.eventsAdapter.searchFilter != SearchFilter.all)
        {
            getAllEvents();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Keeps references to the categories and update items so later code can show or hide them. It
     * also applies any update flag that the remote-config callback set before the menu existed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        mi_cats = menu.findItem(R.id.mi_categories);
        mi_update = menu.findItem(R.id.mi_update);
        mi_update.setVisible(thereisUpdate);
        mi_cats.setVisible(!Settings.disabledCategories);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.mi_search)
        {
            openEventsAct(ActEvents.tagSearch, 0);
            return true;
        }
        else if (id == R.id.mi_settings)
        {
            startActivity(new Intent(this, ActSettings.class));
            return true;
        }
        else if (id == R.id.mi_categories)
        {
            startActivity(new Intent(this, ActCategories.class));
            return true;
        }
        else if (id == R.id.mi_share_app)
        {
            Functions.shareApp(MainActivity.this);
            return true;
        }
        else if (id == R.id.mi_about)
        {
            startActivity(new Intent(this, ActAbout.class));
            return true;
        }
        else if (id == R.id.mi_update)
        {
            // The store is opened only when connected. This screen finishes right after, so the
            // user returns to the store, not to a stale version.
            if (Connectivity.isConnected(this))
            {
                Functions.go2Store(this);
                finish();
            }
            else
            {
                Functions.showToast(this, "No internet connection");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any drawer menu item just closes the drawer. Navigation is done by the custom buttons bound
     * in initContent.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        closeDrawer();
        return true;
    }

    /**
     * Checks the start-edge drawer is open before closing it. Many click handlers call this,
     * whether the drawer is open or closed.
     */
    private void closeDrawer()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    //******************************* Add ******************************************
    private void addEvent()
    {
        if (checkPckg())
        {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            int day = calendar.get(Calendar.DATE);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            Intent intent = new Intent(this, ActEvent.class);
            intent.putExtra("eve_id", 0);
            intent.putExtra("cat_id", 0);
            intent.putExtra("day", day);
            intent.putExtra("month", month);
            intent.putExtra("year", year);
            startActivity(intent);
        }
    }

    /**
     * The second attention screen is started only when the first reports it did not start.
     */
    public void checkRemindAttentions()
    {
        boolean hasAttention;
        hasAttention = ActAttention.start(this, ActAttention.tag_work_in_background);
        if (!hasAttention)
        {
            ActAttention.start(this, ActAttention.tag_dontdistrub);
        }
    }

    //************************* categories ***********************************************
    private void createCatsMenu()
    {
        rv_cat_menu = findViewById(R.id.rv_cats_menu);
        adapterCategoryMenu = new RVAdapterCategoryMenu(this);
        rv_cat_menu.setHasFixedSize(true);
        int gridNumberOfColls = 1;
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, gridNumberOfColls);
        rv_cat_menu.setLayoutManager(mLayoutManager);
        rv_cat_menu.setItemAnimator(new DefaultItemAnimator());
        rv_cat_menu.setAdapter(adapterCategoryMenu);
    }

    /**
     * Reloads the categories from the database. It signals the removal of the old rows before the
     * insertion of the new ones, so the RecyclerView's item count matches at each step. For
     * example, 4 old and 6 new rows give a removal of 0..3 and then an insert of 6 at 0. An empty
     * old list skips the removal.
     */
    public void refreshCatsMenu()
    {
        rl_categories.setVisibility(View.VISIBLE);

        int oldSize = adapterCategoryMenu.Categories.size();
        adapterCategoryMenu.Categories.clear();

        if (oldSize>0) adapterCategoryMenu.notifyItemRangeRemoved(0, oldSize);

        SQLiteHelper sqLiteHelper = new SQLiteHelper(this);
        sqLiteHelper.selectCategories(adapterCategoryMenu.Categories, true);

        adapterCategoryMenu.notifyItemRangeInserted(0, adapterCategoryMenu.Categories.size());
    }

    /**
     * When categories are disabled, the panel becomes INVISIBLE, which keeps its space in the
     * layout. Otherwise it is shown and reloaded. The menu item follows the same switch once the
     * menu exists.
     */
    public void setCatsEnabling()
    {
        if (Settings.disabledCategories)
        {
            rl_categories.setVisibility(View.INVISIBLE);
        }
        else
        {
            rl_categories.setVisibility(View.VISIBLE);
            refreshCatsMenu();
        }
        if (mi_cats != null) mi_cats.setVisible(!Settings.disabledCategories);
    }

    /**
     * Holds the drawer's category rows. Categories belongs to this adapter and is replaced in
     * place by refreshCatsMenu, so the reference never changes.
     */
    public class RVAdapterCategoryMenu extends RecyclerView.Adapter<RVAdapterCategoryMenu.ViewHolder>
    {
        public final ArrayList<Catagory> Categories = new ArrayList<>();
        final Context context;
        private int mPreviousPosition = 0;

        public RVAdapterCategoryMenu(Context context)
        {
            this.context = context;
        }

        @Override
        public RVAdapterCategoryMenu.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with no parent, so the RecyclerView's layout manager gives the row its
            // layout params.
            View view = getLayoutInflater().inflate(R.layout.cell_category_simple, null);
            RVAdapterCategoryMenu.ViewHolder viewHolder = new RVAdapterCategoryMenu.ViewHolder(view);
            return viewHolder;
        }


        //مشخص کردن مکان قرار گرفتن هر آیتم
        @Override
        public void onBindViewHolder(final RVAdapterCategoryMenu.ViewHolder holder, int position)
        {
            holder.bindData(position);
        }

        //مشخص کردن تعداد ایتم ها
        @Override
        public int getItemCount()
        {
            return Categories.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            final TextView tv_cat_name;
            final TextView tv_event_count;
            final ImageView iv_cat_icon;
            final RelativeLayout layout_catCell;

            public ViewHolder(View itemView)
            {
                super(itemView);
                tv_cat_name = itemView.findViewById(R.id.rcs_tv_cat_name);
                tv_event_count = itemView.findViewById(R.id.rcs_tv_event_count);
                iv_cat_icon = itemView.findViewById(R.id.rcs_iv_cat_icon);
                layout_catCell = itemView.findViewById(R.id.rcs_layout_cell);
            }

            /**
             * Fills one row from Categories at the given position. The click listener is set again
             * on each bind, so it always holds the category now shown in the row.
             */
            public void bindData(int position)
            {
                final Catagory category = Categories.get(position);

                tv_cat_name.setText(category.name);
                tv_event_count.setText(String.valueOf(category.eventsCount));
                // A count of zero hides the badge, and a visible badge is restored when a recycled
                // row gets a non-zero count.
                if (category.eventsCount == 0)
                {
                    tv_event_count.setVisibility(View.GONE);
                }
                else
                {
                    tv_event_count.setVisibility(View.VISIBLE);
                }
                // mutate gives this icon its own copy of the background, so setting one category's
                // color does not tint other rows that share the drawable. The cast needs the
                // cell's icon background to be a GradientDrawable.
                GradientDrawable drawable = (GradientDrawable) iv_cat_icon.getBackground().mutate();
                drawable.setColor(category.color);
                Consts.setCatIcon(iv_cat_icon, category.getDrawableId());

                layout_catCell.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Closes the drawer directly, then openEventsAct closes it again only if
                        // it is still open.
                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(GravityCompat.START);
                        openEventsAct(ActEvents.tagCategory, category.id);
                    }
                });
            }
        }
    }

    //***************************************************************
    class ViewPagerAdapter extends FragmentPagerAdapter
    {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager)
        {
            super(manager);
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title)
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Settings are saved after the backup runs, so they keep its lastBackupDate, which is updated
     * only when the backup succeeds. The next alarm is rescheduled on every destroy.
     */
    @Override
    public void onDestroy()
    {
        if (Settings.autoBackup)
        {
            boolean backupSuccessfull = SQLiteDB.backupDb(getApplicationContext());
            if (backupSuccessfull)
            {
                Settings.lastBackupDate = Calendar.getInstance().getTimeInMillis();
            }
        }
        Settings.save(this);
        // Cleared before the alarm work, so a remote-config result arriving later is ignored by
        // its actMain check.
        actMain = null;

        Reminder reminder = new Reminder(getApplicationContext(), false);
        reminder.setNextAlarm();

        super.onDestroy();
    }

    /**
     * Reloads the main list and, when those screens are alive, the events screen and the calendar
     * through their static instance fields.
     */
    public void refreshData()
    {
        if (fragmentEvents.eventsAdapter != null) fragmentEvents.eventsAdapter.refresh();
        if (ActEvents.act_events != null) ActEvents.act_events.eventsAdapter.refresh();
        if (ActCalendar.act_calendar != null) ActCalendar.act_calendar.refresh();
    }

    /**
     * Like refreshData but uses notifyData, and leaves the calendar out.
     */
    public void notifyData()
    {
        if (fragmentEvents.eventsAdapter != null) fragmentEvents.eventsAdapter.notifyData();
        if (ActEvents.act_events != null) ActEvents.act_events.eventsAdapter.notifyData();
    }

    /**
     * The list is reloaded for every filter but outdate, so a group header goes with its last
     * event.
     */
    public void notifyDataAfterDelete(SearchFilter _searchFilter)
    {
        if (_searchFilter != SearchFilter.outdate)
        {
            if (fragmentEvents.eventsAdapter != null) fragmentEvents.eventsAdapter.refresh();
        }
    }

    /**
     * Resets the main list to all events, then updates the add button and toolbar color to the new
     * filter.
     */
    private void getAllEvents()
    {
        if (fragmentEvents.eventsAdapter != null)
        {
            fragmentEvents.eventsAdapter.getAllEvents();
            onSearchFilterChange();
        }
    }

    /**
     * The outdate filter hides the add button and gives the toolbar a fixed color of its own. Any
     * other filter shows the button and restores the primary color.
     */
    private void onSearchFilterChange()
    {
        if (fragmentEvents.eventsAdapter.searchFilter == SearchFilter.outdate)
        {
            fab.hide();
            toolbar.setBackgroundColor(Color.parseColor("#455A64"));
        }
        else
        {
            fab.show();
            toolbar.setBackgroundColor(Color.parseColor(Consts.colorPrimary));
        }
    }

    /**
     * Set at the start of onCreate to the creation time in milliseconds.
     */
    long t1;

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Categories and their switch may have changed on another screen.
        setCatsEnabling();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    private void testCode()
    {
    }
}
