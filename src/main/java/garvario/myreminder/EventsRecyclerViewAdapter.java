/*
 * Fills a RecyclerView with reminder events and lets the user act on them, one row at a time or in
 * bulk. Each get...Events method clears the shared events list, fills it again from SQLiteHelper
 * and records the active SearchFilter plus its arguments, so refresh() can repeat the same query
 * later. Rows whose id is negative are not events but placeholders: group headers, native ads or
 * shadow separators, and getItemViewType maps each sentinel id to its own ViewHolder.
 * Long-pressing a row switches to edit mode, where taps toggle Event.selected and the bulk actions
 * (delete, share, copy, select all, invert) work on the selected rows. After any change that
 * touches the database, the next alarm is rescheduled through Reminder and the listeners or the
 * main activity are told.
 */
package garvario.myreminder;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.Calendar;

import garvario.libdialogs.DialogConfirm;

public class EventsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types given to RecyclerView; getItemViewType derives them from the item sentinels on
     * the next line.
     */
    final int viewType_event = 0, viewType_header = 1, viewType_adsNative = 2, viewType_shaddow = 3;
    /**
     * Sentinel ids placed in Event.id for rows that are not events; real events have ids of zero
     * or more, and the selection code relies on that.
     */
    final int itemType_header = -1 , itemType_adsNative = -2, itemType_shaddow = -3;
    RecyclerView recyclerView;
    ProgressBar pbar;
    private int mPreviousPosition = 0;
    /**
     * The one backing list for every row type; adapter positions are indexes into it, so each
     * change to it must be followed by the matching notify call.
     */
    public final ArrayList<Event> events;
    final Activity activity;
    int pos4NativeAd = 5;

    OnEditModeChangeListener onEditModeChangeListener;
    OnSearchFilterChangeListener onSearchFilterChangeListener;
    OnDeleteItemListener onDeleteItemListener;

    /**
     * When false, a long press neither enters edit mode nor is consumed.
     */
    boolean editModeChangeable = true;
    SearchFilter searchFilter = SearchFilter.day;
    /**
     * Arguments of the last day or category query, kept so refresh() can run it again.
     */
    int _year, _month, _day, _catid, _dayofweek;
    String search4;
    boolean editMode = false;

    /**
     * Starts empty; nothing appears until setRecyclerView and one of the get...Events loaders have
     * run.
     */
    public EventsRecyclerViewAdapter(Activity act) {
        events = new ArrayList<Event>();
        activity = act;
    }

    /**
     * Attaches this adapter to the given view with a vertical LinearLayoutManager and the default
     * item animations.
     */
    public void setRecyclerView(final RecyclerView rv) {
        recyclerView = rv;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(this);

    }

    public void setOnSearchFilterChangeListener(OnSearchFilterChangeListener listener) {
        onSearchFilterChangeListener = listener;
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
        onEditModeChangeListener = listener;
    }

    public void setOnDeleteItemListener(OnDeleteItemListener listener) {
        onDeleteItemListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (viewType == viewType_header) {
            View view = inflater.inflate(R.layout.row_events_group, null);
            vh = new ViewHolderHeader(view);
        } else if (viewType == viewType_adsNative) {
            View view = inflater.inflate(R.layout.row_ads_native, null);
            vh = new ViewHolderAdsNative(view);
        } else if (viewType == viewType_shaddow) {
            View view = inflater.inflate(R.layout.row_shaddow, null);
            vh = new ViewHolderShaddow(view);
        } else {
            View view = inflater.inflate(R.layout.row_event, null);
            vh = new ViewHolderEvent(view);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == viewType_event) {
            ViewHolderEvent vh = (ViewHolderEvent) holder;
            vh.bindData(position);
        } else if (viewType == viewType_header) {
            ViewHolderHeader vh = (ViewHolderHeader) holder;
            vh.bindData(position);
        } else if (viewType == viewType_shaddow) {
            ViewHolderShaddow vh = (ViewHolderShaddow) holder;
            vh.bindData(position);
        } else if (viewType == viewType_adsNative) {
            ViewHolderAdsNative vh = (ViewHolderAdsNative) holder;
            vh.bindData(position);
        }
    }


    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public int getItemViewType(int position) {
        int item_id = events.get(position).id;
        int viewType = viewType_event;
        if (item_id == itemType_header) {
            viewType = viewType_header;
        } else if (item_id == itemType_adsNative) {
            viewType = viewType_adsNative;
        } else if (item_id == itemType_shaddow) {
            viewType = viewType_shaddow;
        }

        return viewType;
    }

    /**
     * Holds a native ad row; the ad request is sent once, when the holder is created.
     */
    public class ViewHolderAdsNative extends RecyclerView.ViewHolder {
        final NativeExpressAdView adView;

        public ViewHolderAdsNative(View itemView) {
            super(itemView);

            adView = itemView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        }

        /**
         * Does nothing, so a recycled ad holder keeps the ad it already loaded.
         */
        public void bindData(final int position) {
        }
    }

    /**
     * Holds an empty separator row that addShaddowItem appends after each group; it has no data to
     * bind.
     */
    public class ViewHolderShaddow extends RecyclerView.ViewHolder {
        public ViewHolderShaddow(View itemView) {
            super(itemView);
        }

        public void bindData(final int position) {
        }
    }

    /**
     * Holds a group title row, as built by getAllEvents and addGroupEvents.
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        final TextView tv_title;
        final ImageView iv_group_icon;

        public ViewHolderHeader(View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            iv_group_icon = itemView.findViewById(R.id.iv_icon);
        }

        /**
         * Header rows store their color in repeat_type. Zero leaves the layout's default title
         * color and icon background unchanged.
         */
        public void bindData(final int position) {
            Event event = events.get(position);
            tv_title.setText(event.subject);
            if (event.repeat_type != 0) {
                tv_title.setTextColor(event.repeat_type);
                // mutate() gives this view its own drawable state, so recoloring it does not
                // change other views that share the same background resource.
                GradientDrawable shape = (GradientDrawable) iv_group_icon.getBackground().mutate();
                shape.setColor(event.repeat_type);
            }
        }
    }

    /**
     * Holds one event row: it binds subject, time, dates, category icon, selection state and
     * reminder state, and it handles the row's clicks, menu and inline time editing.
     */
    public class ViewHolderEvent extends RecyclerView.ViewHolder {
        final LinearLayout ll_bg, ll_info;
        final RelativeLayout rl_bg;
        final ImageView iv_checked, iv_cat_icon, iv_remind;
        final TextView tv_subject, tv_time, tv_dates_and_repeat;
        /**
         * Not read anywhere in this class.
         */
        int callCount=0;

        public ViewHolderEvent(View itemView) {
            super(itemView);

            tv_subject = itemView.findViewById(R.id.tv_subject);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_dates_and_repeat = itemView.findViewById(R.id.tv_dates_and_repeat);
            iv_cat_icon = itemView.findViewById(R.id.iv_icon);
            iv_remind = itemView.findViewById(R.id.iv_remind);
            iv_checked = itemView.findViewById(R.id.iv_checked);
            ll_bg = itemView.findViewById(R.id.ll_bg);
            rl_bg = itemView.findViewById(R.id.rl_bg);
            ll_info = itemView.findViewById(R.id.ll_info);

        }

        /**
         * Sets every visual property each time, because holders are recycled and would otherwise
         * keep state from an earlier event.
         */
        public void bindData(final int position) {
            final Event event = events.get(position);

            // Subject
            tv_subject.setText(event.subject);

            // Time
            String stime = Consts.getFormattedTime(event.time);
            // In 12-hour mode the formatted time is split: its first five characters stay plain,
            // and everything from index 6 onward is drawn small, bold and colored. For a value
            // such as "09:30 PM" that gives "09:30" and "PM". The string must therefore be at
            // least six characters long.
            if (Settings.is24Hour)
                tv_time.setText(stime);
            else
                tv_time.setText(Html.fromHtml("<font "
                        + "> " + stime.substring(0, 5) + " </font>"
                        + " <font color=#f9a825> <small> <b> " + stime.substring(6) + " </b> </small> </font>"));


            // Dates
            tv_dates_and_repeat.setText(Consts.getEventDatesAndRepeat(activity,event));

            // lower shaddow
            if (Settings.showEventGroupsShaddow && position < events.size()-1) {
                // The row just before a shadow item drops its underline, because the shadow
                // already marks the end of the group. The size check above makes sure position+1
                // exists.
                if (events.get(position+1).id==itemType_shaddow)
                    ll_info.setBackgroundResource(R.drawable.bg_layout_clickable);
                else
                    ll_info.setBackgroundResource(R.drawable.bg_layout_clickable_underline);
            }

            // Category Icon
            if (searchFilter != SearchFilter.category) {
                // In category view every row belongs to the same category, so the icon is hidden
                // there, and also when categories are disabled in Settings.
                if (Settings.disabledCategories)
                    iv_cat_icon.setVisibility(View.GONE);
                else {
                    iv_cat_icon.setVisibility(View.VISIBLE);
                    Catagory category = Consts.getCategory(activity,event.cat_id);
                    if (category != null) {
                        // Gives this view its own copy of the background before tinting it with
                        // the category color, so other rows are not recolored.
                        GradientDrawable shape = (GradientDrawable) iv_cat_icon.getBackground().mutate();
                        shape.setColor(category.color);

                        Consts.setCatIcon(iv_cat_icon, category.getDrawableId());
                    }
                }
            } else {
                iv_cat_icon.setVisibility(View.GONE);
            }

            // Mark Selected Items
            if (event.selected) {
                iv_checked.setVisibility(View.VISIBLE);
                rl_bg.setBackgroundColor(Color.parseColor("#dddddd"));
            } else {
                rl_bg.setBackgroundColor(Color.parseColor("#ffffff"));
                iv_checked.setVisibility(View.GONE);
            }

            // A long press enters edit mode with no rebind of other rows and then toggles this
            // row. It returns false when edit mode is locked, so the press falls through to the
            // view's other handling.
            ll_bg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (editModeChangeable) {
                        if (!editMode)
                            setEditmode(true, false);

                        changeSelected(event);
                        return true;
                    } else
                        return false;
                }
            });

            // Outside edit mode a tap opens the editor or the popup menu, depending on
            // Settings.itemClick2Edit; in edit mode it toggles selection.
            ll_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!editMode) {
                        if (Settings.itemClick2Edit)
                            editEvent(event);
                        else
                            showMenu(event);
                    } else
                        changeSelected(event);
                }
            });

            // Events with reminding turned off are shown at half opacity, with the iv_remind
            // marker visible.
            if (event.remind) {
                iv_remind.setVisibility(View.GONE);
                ll_bg.setAlpha(1f);
            } else {
                iv_remind.setVisibility(View.VISIBLE);
                ll_bg.setAlpha(0.5f);
            }

            // Tapping the time opens a quick time picker, except in edit mode.
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!editMode)
                        editTime(event);
                }
            });
        }


        /**
         * Opens ActEvent for this event and passes its id and category under the keys "eve_id" and
         * "cat_id".
         */
        private void editEvent(Event event) {
            Intent intent = new Intent(activity, ActEvent.class);

            intent.putExtra("eve_id", event.id);
            intent.putExtra("cat_id", event.cat_id);
            activity.startActivity(intent);
        }

        /**
         * Times are minutes since midnight. The picker opens at the event's current hour and
         * minute, and choosing the same values writes nothing.
         */
        private void editTime(Event event) {

            int _hour = Consts.getHour(event.time);
            int _minute = Consts.getMinute(event.time);

            TimePickerDialog mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int selectedMinute) {
                    if (hourOfDay!=_hour || selectedMinute!=_minute) {
                        // Keeps the gap between the event and its reminder. Example: event 540
                        // (09:00), reminder 510, offset 30; picking 00:10 gives _time 10 and
                        // remindTime -20, which is below zero, so the reminder falls back to 10,
                        // the event time itself.
                        int offset = event.time - event.remind_time;
                        int _time = hourOfDay * 60 + selectedMinute;
                        int remindTime = _time - offset;
                        if (remindTime < 0)
                            remindTime = _time;

                        // Only after a successful database update does it reload this list and
                        // reschedule the next alarm.
                        if (new SQLiteHelper(activity).editEventTime(event.id, _time, remindTime)) {
                            refresh();
                            new Reminder(activity, false).setNextAlarm();
                            // When this adapter is not in the all view, it also reloads the events
                            // fragment's adapter, then runs the main activity's remind attention
                            // check. Any exception here is swallowed, so the saved time change is
                            // kept.
                            try {
                                if (MainActivity.actMain != null) {
                                    if (searchFilter != SearchFilter.all) {
                                        if (MainActivity.actMain.fragmentEvents.eventsAdapter != null)
                                            MainActivity.actMain.fragmentEvents.eventsAdapter.refresh();
                                    }

                                    MainActivity.actMain.checkRemindAttentions();
                                }
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }
            }, _hour, _minute, Settings.is24Hour);
            // The animation is set on the dialog window before show() so the opening uses it.
            mTimePicker.getWindow().getAttributes().windowAnimations = R.style.DialogUpDownSlide;
            mTimePicker.show();
        }

        private void showMenu(final Event event) {
            // The index is taken when the menu opens and handed to delItem; the method returns
            // early if the event is no longer in the list.
            final int index = events.indexOf(event);
            if (index < 0)
                return;

            FragmentManager fm = activity.getFragmentManager();
            // The second argument tells the popup whether the list is showing something other than
            // out-of-date events.
            EventPopupWindow dialog = EventPopupWindow.newInstance(event.id, searchFilter != SearchFilter.outdate);
            dialog.setOnButtonClickListener(new EventPopupWindow.OnButtonClickListener() {
                @Override
                public void onButtonClick(int button) {

                    if (button == EventPopupWindow.btnDeleteIndex)  //Delete
                        delItem(event, index);
                    else if (button == EventPopupWindow.btnEditIndex) //Edit
                        editEvent(event);
                    else if (button == EventPopupWindow.btnShareIndex) { //Share
                        // Share text is subject, time, date and store path, joined with " \n ".
                        String text = event.subject + " \n " + Consts.getFormattedTime(event.time) + " \n " +
                                Consts.getEventDate(activity,event) + " \n " + Consts.appStorePath;

                        Functions.share(activity, "", text);
                    } else if (button == EventPopupWindow.btnAlarmIndex) {
                        // Toggles reminding in the database first. The in-memory flag and this
                        // row's look change only when that succeeds, and the row is updated
                        // directly instead of being rebound.
                        boolean remind = !event.remind;
                        if (new SQLiteHelper(activity).setEventRemind(event.id, remind)) {
                            if (remind) {
                                Functions.showToast(activity, activity.getString(R.string.reminding_is_activated));
                            } else {
                                Functions.showToast(activity, activity.getString(R.string.reminding_is_stopped));
                            }

                            event.remind = remind;

                            if (remind) {
                                iv_remind.setVisibility(View.GONE);
                                ll_bg.setAlpha(1f);
                            } else {
                                iv_remind.setVisibility(View.VISIBLE);
                                ll_bg.setAlpha(0.5f);
                            }
                        }
                    }
                }
            });
            dialog.show(fm, null);

        }

        /**
         * Flips selection and repaints this row in place. When the last selected row is cleared,
         * edit mode is turned off without rebinding, since no other row shows a checkmark.
         */
        private void changeSelected(Event event) {
            event.selected = !event.selected;
            if (event.selected) {
                iv_checked.setVisibility(View.VISIBLE);
                rl_bg.setBackgroundColor(Color.parseColor("#dddddd"));
            } else {
                rl_bg.setBackgroundColor(Color.parseColor("#ffffff"));
                iv_checked.setVisibility(View.GONE);
            }

            if (!event.selected) {
                boolean anySelected = false;

                // Any selected item in the list keeps edit mode on.
                for (int i = 0; i < events.size(); i++) {
                    if (events.get(i).selected) {
                        anySelected = true;
                        break;
                    }
                }

                if (!anySelected)
                    setEditmode(false, false);
            }
        }
    }

    /**
     * Asks for confirmation, then deletes one event at the given index. Nothing changes unless the
     * user confirms and the database delete succeeds.
     */
    private void delItem(Event event, int deletedIndex) {
        DialogConfirm confirmDialog = new DialogConfirm(activity, "", activity.getResources().getString(R.string.are_you_sure_of_the_deletion) + " ?", R.style.DialogAlphaScale);
        final int index = deletedIndex;
        final Event eve = event;
        confirmDialog.setOnCloseListener(new DialogConfirm.OnCloseListener() {
            @Override
            public void onClose(boolean tamam) {
                if (!tamam)
                    return;

                try {
                    if (new SQLiteHelper(activity).Delete_Event(eve.id)) {
                        // The id is copied before removal so it can still be passed to the delete
                        // listener afterwards.
                        int delete_id=eve.id;

                        // Removal and its notification come first, then the next alarm is
                        // recomputed without the deleted event, then the listener and the main
                        // activity are told.
                        events.remove(index);
                        notifyItemRemoved(index);

                        new Reminder(activity, false).setNextAlarm();

                        if (onDeleteItemListener!=null)
                            onDeleteItemListener.onDeleteItem(delete_id);

                        if (MainActivity.actMain != null)
                            MainActivity.actMain.notifyDataAfterDelete(searchFilter);
                    }
                } catch (Exception e) {
                    // Failures are written to the error file instead of being shown to the user.
                    ErrorsFile.writeError(activity, "EventsRecyclerViewAdapter.delItem() " + e.getMessage());
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Does nothing if the mode is unchanged. With refreshItems set, leaving edit mode clears every
     * selection and rebinds all rows; either way the listener hears the new mode.
     */
    public void setEditmode(boolean mode, boolean refreshItems) {
        if (editMode != mode) {
            editMode = mode;
            if (refreshItems) {
                if (!editMode) {
                    for (int i = 0; i < events.size(); i++)
                        events.get(i).selected = false;
                }

                notifyItemRangeChanged(0, events.size());
            }

            if (onEditModeChangeListener != null)
                onEditModeChangeListener.onEditModeChange(editMode);
        }
    }

    /**
     * Sentinel rows (negative ids) are never selected, so headers, ads and shadows stay out of
     * bulk actions. Unmarking everything also leaves edit mode, without another rebind.
     */
    public void setSelectAll(boolean mark) {
        for (int i = 0; i < events.size(); i++) {
            if(events.get(i).id>=0) //Negatif ID'li elemanlar secilmez
                events.get(i).selected = mark;

            notifyItemRangeChanged(0, events.size());
        }

        if (!mark)
            setEditmode(false, false);
    }

    /**
     * Flips selection on event rows only and keeps edit mode as it is, even if nothing ends up
     * selected.
     */
    public void invertSelection() {
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).id >= 0) //ID'si - olan elemanlar grup basliklaridir.
                events.get(i).selected = !events.get(i).selected; //Toplu Secimde sadece gun eventleri degistirilmektedir.

            notifyItemRangeChanged(0, events.size());
        }
    }

    /**
     * Deletes every selected event after one confirmation. Rows whose database delete fails stay
     * in the list, still selected.
     */
    public void deleteSelected() {
        DialogConfirm confirmDialog = new DialogConfirm(activity, "", activity.getResources().getString(R.string.are_you_sure_of_the_deletion) + "?", R.style.DialogUpDownSlide);
        confirmDialog.setOnCloseListener(new DialogConfirm.OnCloseListener() {
            @Override
            public void onClose(boolean tamam) {
                if (!tamam)
                    return;

                int count = events.size();
                boolean result = true;
                // Walks backward so that removing index i does not shift the rows still to be
                // visited below it.
                for (int i = count - 1; i >= 0; i--) {
                    if (events.get(i).selected) {
                        Event event = events.get(i);

                        boolean res = new SQLiteHelper(activity).Delete_Event(event.id);

                        if (res) {
                            int delete_id=events.get(i).id;

                            events.remove(i);
                            notifyItemRemoved(i);

                            if (onDeleteItemListener!=null)
                                onDeleteItemListener.onDeleteItem(delete_id);
                        } else {
                            result = false;
                        }
                    }
                }

                // Edit mode ends only if every delete succeeded; otherwise it stays on with the
                // failed rows still selected.
                if (result)
                    setEditmode(false, false);

                // The alarm is rescheduled once, after all deletions, rather than once per event.
                new Reminder(activity, false).setNextAlarm();

                if (MainActivity.actMain != null)
                    MainActivity.actMain.notifyDataAfterDelete(searchFilter);
            }
        });
        confirmDialog.show();

    }

    private void setRemind4Selected(boolean b) {
    }

    /**
     * Builds HTML with a blank line between events, adds an app footer, then flattens it to plain
     * text with Html.fromHtml before sharing. Afterwards it leaves edit mode and clears the
     * selection.
     */
    public void shareSelected() {
        String text = "";
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).selected) {
                if (!text.equals(""))
                    text += "<br />";

                Event event = events.get(i);
                text += event.subject + "<br />";
                text += Consts.getEventDatesAndRepeat(activity,event) + "<br />";
                text += Consts.getFormattedTime(event.time) + "<br />";
            }
        }

        text += "<br />*************** " + activity.getString(R.string.app_name) + " *************<br />";
        text += activity.getString(R.string.app_short_desc) + "<br />";
        text += Consts.appStorePath + "<br />";

        // Turns each "<br />" into a line break and drops the markup, so the share target gets
        // plain text.
        text = Html.fromHtml(text).toString();

        Functions.share(activity, "", text);

        setEditmode(false, true);
    }

    /**
     * Same per-event text as shareSelected but with no footer, placed on the clipboard as plain
     * text. On an exception the message is shown as a toast and edit mode stays on.
     */
    public void copySelected() {
        String text = "";

        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).selected) {
                if (!text.equals(""))
                    text += "<br />";

                Event event = events.get(i);
                text += event.subject + "<br />";
                text += Consts.getEventDatesAndRepeat(activity,event) + "<br />";
                text += Consts.getFormattedTime(event.time) + "<br />";
            }
        }

        try {
            text = Html.fromHtml(text).toString();

            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", text);
            clipboard.setPrimaryClip(clip);

            setEditmode(false, true);
        } catch (Exception ex) {
            Functions.showToast(activity, ex.getMessage());
        }
    }

    /**
     * Removes the first row with this id from the list only; the database is not touched. Returns
     * whether a row was found.
     */
    public boolean removeEvent(int eveid) {
        boolean result = false;
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).id == eveid) {
                events.remove(i);
                notifyItemRemoved(i);

                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Reports the current filter to the listener; every loader calls it last, after the list is
     * rebuilt.
     */
    private void doOnSearchFilter() {
        if(onSearchFilterChangeListener!=null)
            onSearchFilterChangeListener.onSearchFilterChange(searchFilter);
    }

    /**
     * Clears the list and reports the removal before reloading, so RecyclerView's item count stays
     * consistent. The date is stored first so refresh() can query the same day again.
     */
    public void getOnedayEvents(int year, int month, int day) {
        _day = day;
        _month = month;
        _year = year;
        int oldcount = events.size();

        events.clear();
        if (oldcount > 0)
            notifyItemRangeRemoved(0, oldcount);

        searchFilter = SearchFilter.day;
        new SQLiteHelper(activity).selectDayEvents(events, year, month, day);
        notifyItemRangeInserted(0, events.size());

        doOnSearchFilter();
    }

    /**
     * Loads all events of one category; the id is kept for refresh().
     */
    public void getCategoeyEvents(int cat_id) {
        _catid = cat_id;

        int oldcount = events.size();

        events.clear();
        if (oldcount > 0)
            notifyItemRangeRemoved(0, oldcount);

        new SQLiteHelper(activity).selectCategoryEvents(events, cat_id);

        searchFilter = SearchFilter.category;
        notifyItemRangeInserted(0, events.size());

        doOnSearchFilter();
    }

    /**
     * Builds the grouped overview in three groups: today, tomorrow and later. Each group is a
     * header, its events and an optional shadow, and groups with no events are left out.
     */
    public void getAllEvents() {
        int oldcount = events.size();
        events.clear();
        if (oldcount > 0)
            notifyItemRangeRemoved(0, oldcount);

        ArrayList<Event> addeds = new ArrayList<Event>();
        Calendar now = Calendar.getInstance();

        //Today
        new SQLiteHelper(activity).selectDayEvents(addeds, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // The list is empty at this point, so today's events are added with no duplicate check.
        if (addeds.size() > 0) {
            // Header item: the id is the header sentinel, the title is "today", and the color is
            // passed to the constructor.
            events.add(events.size(), new Event(activity, itemType_header, 0, activity.getString(R.string.today), Color.parseColor("#f00000"), 0, "", "", "", "", false, 0, 0, false, "", false));
            for (int i = 0; i < addeds.size(); i++)
                events.add(events.size(), addeds.get(i));

            addShaddowItem();
        }
        addeds.clear();

        //Tomorrow
        now.add(Calendar.DAY_OF_MONTH, 1);
        new SQLiteHelper(activity).selectDayEvents(addeds, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        addGroupEvents(addeds, activity.getString(R.string.tomorrow), 0, Color.parseColor("#ffa000"));
        addeds.clear();

        //Later
        new SQLiteHelper(activity).selectComingEvents(addeds, "");
        // Later events may overlap with today's or tomorrow's; addGroupEvents skips those already
        // listed.
        addGroupEvents(addeds, activity.getString(R.string.later), 0, Color.parseColor("#009000"));

        searchFilter = SearchFilter.all;
        // A single insert notification covers the whole rebuilt list.
        notifyItemRangeInserted(0, events.size());

        doOnSearchFilter();
    }

    /**
     * Appends a group of events that are not yet listed. The header goes in only just before the
     * first new event, so a group whose events all appear earlier gets no header and no shadow.
     * Example: items 3 and 7 already listed and addeds holding 3, 7 and 9 gives one header
     * followed by 9.
     */
    private void addGroupEvents(ArrayList<Event> addeds, String text, int catId, int color) {
        if (addeds.size() > 0) {
            boolean headerAdded=false;
            int prevEvents = events.size();

            for (int i = 0; i < addeds.size(); i++) {
                boolean alreadyListed = false;

                // Compares only against the rows present before this group started, so items added
                // in this same call are not checked against each other.
                for (int k = 0; k < prevEvents; k++) {
                    if (events.get(k).id == addeds.get(i).id) {
                        alreadyListed = true;
                        break;
                    }
                }

                if (!alreadyListed) {
                    if(!headerAdded){
                        events.add(events.size(), new Event(activity, itemType_header, catId, text, color, 0, "", "", "", "", false, 0, 0, false, "", false));
                        headerAdded=true;
                    }

                    events.add(events.size(), addeds.get(i));
                }
            }

            if(headerAdded)
                addShaddowItem();
        }
    }

    /**
     * An empty search leaves the list empty and searchFilter unchanged, but the listener is still
     * told. The text is kept for refresh().
     */
    public void getSearchEvents(String search) {
        search4 = search;
        int oldcount = events.size();

        events.clear();
        if (oldcount > 0)
            notifyItemRangeRemoved(0, oldcount);

        if (!search.equals("")) {
            new SQLiteHelper(activity).selectComingEvents(events, search);

            searchFilter = SearchFilter.search;
            notifyItemRangeInserted(0, events.size());
        }

        doOnSearchFilter();
    }

    /**
     * Loads out-of-date events into the list and switches the filter to outdate, which showMenu
     * passes to the popup.
     */
    public void getArchivedEvents() {
        int oldcount = events.size();
        events.clear();
        if (oldcount > 0)
            notifyItemRangeRemoved(0, oldcount);

        new SQLiteHelper(activity).selectOutDateEvents(events, "");
        searchFilter = SearchFilter.outdate;
        notifyItemRangeInserted(0, events.size());

        doOnSearchFilter();
    }

    /**
     * Runs again the loader that matches the current filter, using the stored date, category or
     * search text.
     */
    public void refresh() {
        if (searchFilter == SearchFilter.day)
            getOnedayEvents(_year, _month, _day);
        else if (searchFilter == SearchFilter.category)
            getCategoeyEvents(_catid);
        else if (searchFilter == SearchFilter.all)
            getAllEvents();
        else if (searchFilter == SearchFilter.outdate)
            getArchivedEvents();
        else if (searchFilter == SearchFilter.search)
            getSearchEvents(search4);
    }

    enum SearchFilter {day, category, all, outdate, search}

    public interface OnSearchFilterChangeListener{
        void onSearchFilterChange(SearchFilter filter);
    }

    public interface OnEditModeChangeListener{
        void onEditModeChange(boolean editMode);
    }

    public interface OnDeleteItemListener{
        void onDeleteItem(int item_id);
    }

    /**
     * Rebinds every row without changing the list, for example after settings that affect row
     * appearance.
     */
    public void notifyData() {
        if (events.size() > 0)
            notifyItemRangeChanged(0, events.size());
    }

    /**
     * Shadow separators are added only when Settings.showEventGroupsShaddow is on; event rows read
     * the same setting to choose their underline.
     */
    private void addShaddowItem() {
        if(Settings.showEventGroupsShaddow)
            events.add(new Event(activity,itemType_shaddow,0,"",0,0,"","","","",false,0,0,false,"",false));
    }

    /**
     * Changes only the bottom margin and keeps the others. Views whose layout params carry no
     * margins are left as they are.
     */
    public static void setBottomMargin(View view, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(p.leftMargin,p.topMargin,p.rightMargin,bottomMargin);
            view.requestLayout();
        }
    }

}
