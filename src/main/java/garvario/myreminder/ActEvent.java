/*
 * Edits one reminder event. init reads the intent extras, loads the stored event or fills in
 * defaults for a new one, shows each field and wires every row to its picker. Picker callbacks
 * write the chosen value into the activity's fields and call the matching show method, so the
 * fields, not the views, hold the state that save writes through SQLiteHelper. setRepeat also
 * decides which rows are visible and refreshes the date, days and end-date rows, so it needs year,
 * month and day set first. A successful save or delete reschedules the next alarm, refreshes the
 * open main or calendar screen, and closes the activity.
 */
package garvario.myreminder;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import garvario.libdialogs.DialogConfirm;
import garvario.libdialogs.DialogMultiChoice;
import garvario.libdialogs.DialogSingleChoice;

/**
 * Adds or edits one event. Extras: eve_id (0 for a new event), cat_id (0 for the default
 * category), day, month (0-11) and year for a new event's date, and fromCalender.
 */
public class ActEvent extends AppCompatActivity
{
    /**
     * Request code passed to the ringtone picker; onActivityResult changes the tone only for
     * results that come back with it.
     */
    static final int requestCodeTone = 7;
    /**
     * Offsets in minutes offered for reminding before the event time.
     */
    static final int[] remindBeforeOffsets = new int[]{0, 5, 10, 15, 30, 60, 120};

    EditText et_subject;
    View ll_category;
    ImageView iv_category;
    TextView tv_category, tv_time, tv_repeat, tv_date, tv_days, tv_end_date,
            tv_remind_type, tv_remind_before, tv_tone;
    CheckBox chb_remind, chb_vibration;
    Button btn_save, btn_delete;

    /**
     * Repeat choices; the listener set in init routes every pick through setRepeat.
     */
    Choices repeats;

    /**
     * 0 means a new event. It is set from the intent and reset to 0 when the id is not found in
     * the database.
     */
    int eventId = 0;
    /**
     * Replaced in init by the found or default category's id, or 0 when neither exists.
     */
    int catId = 0;
    int repeatType = Consts.reptyp_unrepeat;
    /**
     * Minutes since midnight.
     */
    int time = 0;
    /**
     * Event date as Calendar fields; month is 0-based, so March is 2.
     */
    int year, month, day;
    /**
     * Seven '0'/'1' flags, Sunday first.
     */
    String days = "0000000";
    /**
     * Kept from the stored event and written back unchanged; no control here edits it.
     */
    String months = "";
    /**
     * "yyyy-MM-dd", or "" for no end date.
     */
    String endDate = "";
    int remindType = Consts.remind_Alarm;
    /**
     * Minutes between the reminder and the event time.
     */
    int remindBefore = 0;
    /**
     * Ringtone URI as a string; empty when the picker returned none.
     */
    String tone = "";
    /**
     * When set, refreshAfterChange refreshes the calendar screen if no main screen is open.
     */
    boolean fromCalender = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_event);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
    }

    private void init()
    {
        et_subject = findViewById(R.id.et_subject);
        ll_category = findViewById(R.id.ll_category);
        iv_category = findViewById(R.id.iv_category);
        tv_category = findViewById(R.id.tv_category);
        tv_time = findViewById(R.id.tv_time);
        tv_repeat = findViewById(R.id.tv_repeat);
        tv_date = findViewById(R.id.tv_date);
        tv_days = findViewById(R.id.tv_days);
        tv_end_date = findViewById(R.id.tv_end_date);
        tv_remind_type = findViewById(R.id.tv_remind_type);
        tv_remind_before = findViewById(R.id.tv_remind_before);
        tv_tone = findViewById(R.id.tv_tone);
        chb_remind = findViewById(R.id.chb_remind);
        chb_vibration = findViewById(R.id.chb_vibration);
        btn_save = findViewById(R.id.btn_save);
        btn_delete = findViewById(R.id.btn_delete);

        Intent intent = getIntent();
        eventId = intent.getIntExtra("eve_id", 0);
        catId = intent.getIntExtra("cat_id", 0);
        fromCalender = intent.getBooleanExtra("fromCalender", false);

        Event event = null;
        // A nonzero id is looked up; a null result falls to the else branch below.
        if (eventId != 0)
            event = new SQLiteHelper(this).selectEvent(eventId);

        Calendar calendar = Calendar.getInstance();
        if (event != null)
        {
            catId = event.cat_id;
            et_subject.setText(event.subject == null ? "" : event.subject);
            repeatType = event.repeat_type;
            time = event.time;
            // An empty or unreadable date falls back to today.
            long date = Consts.Str2Date(event.date == null ? "" : event.date);
            if (date != 0)
                calendar.setTimeInMillis(date);
            // Normalised so the charAt reads for indexes 0 to 6 in selectDays cannot run past the
            // string.
            days = normalizeDays(event.days);
            months = event.months == null ? "" : event.months;
            endDate = event.end_date == null ? "" : event.end_date;
            chb_remind.setChecked(event.remind);
            remindType = event.remindType;
            // The offset is recovered from the two stored times, e.g. time 540 (09:00) and
            // remind_time 510 give 30. A reminder after the event time would give a negative
            // offset, so it is clamped to 0.
            remindBefore = event.time - event.remind_time;
            if (remindBefore < 0)
                remindBefore = 0;
            tone = event.tone == null ? "" : event.tone;
            chb_vibration.setChecked(event.vibration);
        }
        else
        {
            // An id that is no longer stored opens an empty editor for a new event.
            eventId = 0;
            // Each missing extra keeps today's value for that field.
            calendar.set(Calendar.YEAR, intent.getIntExtra("year", calendar.get(Calendar.YEAR)));
            calendar.set(Calendar.MONTH, intent.getIntExtra("month", calendar.get(Calendar.MONTH)));
            calendar.set(Calendar.DAY_OF_MONTH, intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH)));
            // The next full hour.
            time = ((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24) * 60;
            chb_remind.setChecked(true);
            // New events take the reminder type, tone and vibration defaults from Settings.
            remindType = Settings.remindType;
            tone = Settings.toneAlarm == null ? "" : Settings.toneAlarm;
            chb_vibration.setChecked(Settings.vibration);
        }
        // Read back from the calendar so both paths end in the same three fields. The lenient
        // Calendar also rolls an out-of-range day forward, e.g. day 31 with month 3 (April)
        // becomes 1 May.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        setTitle(eventId == 0 ? getString(R.string.add_reminder) : getString(R.string.event_edit));
        btn_delete.setVisibility(eventId == 0 ? View.GONE : View.VISIBLE);

        // cat_id 0, or a category that no longer exists, gives the default category.
        Catagory category = Consts.getCategory(this, catId);
        if (category == null)
            category = getDefaultCategory();
        // catId becomes the resolved category's id, so a stale id from the extras or the event is
        // not saved.
        catId = category == null ? 0 : category.id;
        showCategory(category);
        // The row is still filled in, only hidden.
        if (Settings.disabledCategories)
            ll_category.setVisibility(View.GONE);

        repeats = Consts.getRepeats(this);
        repeats.setOnSelectListiner(new Choices.OnSelectListiner() {
            @Override
            public void onSelect(int tag, int index, boolean selected) {
                setRepeat(tag);
            }
        });

        // setRepeat reads year, month and day and refreshes the date, days and end-date rows, so
        // it runs after those are set above.
        showTime();
        setRepeat(repeatType);
        showRemindType();
        showRemindBefore();
        showTone();

        View.OnClickListener categoryClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory();
            }
        };
        // The whole row, its label and its icon open the same picker.
        ll_category.setOnClickListener(categoryClick);
        tv_category.setOnClickListener(categoryClick);
        iv_category.setOnClickListener(categoryClick);

        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime();
            }
        });
        tv_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the repeat choices with the current type preselected; a pick reaches
                // setRepeat through the listener above.
                repeats.select(repeatType);
            }
        });
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate();
            }
        });
        tv_days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDays();
            }
        });
        tv_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEndDate();
            }
        });
        tv_remind_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRemindType();
            }
        });
        tv_remind_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRemindBefore();
            }
        });
        tv_tone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked tone comes back in onActivityResult under requestCodeTone.
                Consts.selectRingTone(ActEvent.this, Consts.remind_Alarm, tone, requestCodeTone);
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    /**
     * Always seven characters; anything but '1' counts as '0', missing days are added as '0'.
     */
    private String normalizeDays(String s)
    {
        // E.g. null gives "0000000" and "11x" gives "1100000".
        String result = "";
        for (int i = 0; i < 7; i++)
            result += (s != null && i < s.length() && s.charAt(i) == '1') ? "1" : "0";
        return result;
    }

    private Catagory getDefaultCategory()
    {
        // The shared list is loaded on first use if empty. The default is the entry whose fixed_id
        // marks it as default, or null when none matches.
        if (Consts.Catagories.size() == 0)
            Consts.loadCategories(this);
        for (int i = 0; i < Consts.Catagories.size(); i++)
        {
            if (Consts.Catagories.get(i).fixed_id == Consts.fixed_id_default)
                return Consts.Catagories.get(i);
        }
        return null;
    }

    private void showCategory(Catagory category)
    {
        if (category == null)
        {
            // Without a category the label shows an empty name and the icon is left as it is.
            tv_category.setText(ActSettings.getHtmlSpanned_TwoLine(getString(R.string.event_category), ""));
            return;
        }
        tv_category.setText(ActSettings.getHtmlSpanned_TwoLine(getString(R.string.event_category), category.name));
        // The background is mutated before recolouring so the new colour does not reach other
        // views that share the drawable.
        Consts.setCatIcon(iv_category, category.getDrawableId());
        ((GradientDrawable) iv_category.getBackground().mutate()).setColor(category.color);
    }

    private void selectCategory()
    {
        CategoriesDialog dialog = new CategoriesDialog();
        dialog.setOnOkClickListener(new CategoriesDialog.OnSelectListener() {
            @Override
            public void onSelect(int catID) {
                setCategory(catID);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(getFragmentManager(), null);
    }

    /**
     * With Settings.autoInputsMode on, the category's own repeat, remind type and alarm tone are
     * taken where the category sets them.
     */
    private void setCategory(int id)
    {
        Catagory category = Consts.getCategory(this, id);
        // An id that resolves to no category leaves the current one unchanged.
        if (category == null)
            return;
        catId = category.id;
        showCategory(category);

        if (Settings.autoInputsMode)
        {
            // Each of the three is applied only when the category sets it; an unset or empty value
            // keeps the current choice.
            if (category.reaprat_type != Consts.reptyp_unset)
                setRepeat(category.reaprat_type);
            if (category.remend_type != Consts.remind_unset)
            {
                remindType = category.remend_type;
                showRemindType();
            }
            if (category.alarm_tone != null && !category.alarm_tone.equals(""))
            {
                tone = category.alarm_tone;
                showTone();
            }
        }
    }

    private void showTime()
    {
        tv_time.setText(ActSettings.getHtmlSpanned_TwoLine(getString(R.string.time), Consts.getFormattedTime(time)));
    }

    private void selectTime()
    {
        TimePickerDialog picker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Stored as minutes since midnight, e.g. 14:30 gives 870.
                time = hourOfDay * 60 + minute;
                showTime();
            }
        }, Consts.getHour(time), Consts.getMinute(time), Settings.is24Hour);
        // The picker opens on the current time split back into hour and minute; the animation is
        // set before show.
        picker.getWindow().getAttributes().windowAnimations = R.style.DialogUpDownSlide;
        picker.show();
    }

    /**
     * Week days are shown only for the week-day repeat and the end date only for repeating
     * events. Choosing week days with none set starts from the week day of the date.
     */
    private void setRepeat(int type)
    {
        repeatType = type;
        // Seeded only when no day is set, so existing flags survive switching between repeat
        // types.
        if (repeatType == Consts.reptyp_week_days && !days.contains("1"))
        {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, matching the Sunday-first flags. E.g. a
            // Wednesday (4) gives "000" + "1" + "000" = "0001000".
            days = "0000000".substring(0, dayOfWeek - 1) + "1" + "0000000".substring(dayOfWeek);
        }
        tv_repeat.setText(ActSettings.getHtmlSpanned_TwoLine(getString(R.string.repeat), Consts.getRepeatName(this, repeatType)));
        tv_days.setVisibility(repeatType == Consts.reptyp_week_days ? View.VISIBLE : View.GONE);
        tv_end_date.setVisibility(repeatType == Consts.reptyp_unrepeat ? View.GONE : View.VISIBLE);
        showDate();
        showDays();
        showEndDate();
    }

    private void showDate()
    {
        // The label reads as a start date once the event repeats.
        String title = repeatType == Consts.reptyp_unrepeat ? getString(R.string.date) : getString(R.string.event_start_date);
        tv_date.setText(ActSettings.getHtmlSpanned_TwoLine(title, Consts.getFormattedDate(this, year, month, day)));
    }

    private void selectDate()
    {
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                // Only the start date changes; the week-day flags are not derived again from it.
                year = y;
                month = m;
                day = d;
                showDate();
            }
        }, year, month, day);
        picker.getWindow().getAttributes().windowAnimations = R.style.DialogUpDownSlide;
        picker.show();
    }

    private void showDays()
    {
        tv_days.setText(ActSettings.getHtmlSpanned_TwoLine(getString(R.string.week_days), Consts.getWeakShortDaysAsString(this, days)));
    }

    private void selectDays()
    {
        // The array is handed to the dialog and read back in onOkClick to rebuild the seven-flag
        // string; Cancel leaves days unchanged.
        final boolean[] selected = new boolean[7];
        for (int i = 0; i < selected.length; i++)
            selected[i] = days.charAt(i) == '1';

        DialogMultiChoice dlg = new DialogMultiChoice(this, getString(R.string.week_days),
                Consts.getWeekDays(this), selected, true, R.style.DialogUpDownSlide);
        dlg.setOnCloseListener(new DialogMultiChoice.OnCloseListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onOkClick() {
                // E.g. only Monday and Friday checked gives "0100010".
                String s = "";
                for (int i = 0; i < selected.length; i++)
                    s += selected[i] ? "1" : "0";
                days = s;
                showDays();
            }
        });
        dlg.showDialog();
    }

    private void showEndDate()
    {
        // An empty endDate shows the no-end-date text.
        String value = endDate.equals("") ? getString(R.string.event_no_end_date) : Consts.getFormattedDate(this, endDate);
        tv_end_date.setText(ActSettings.getHtmlSpanned_TwoLine(getString(R.string.until), value));
    }

    /**
     * Opens on the end date, or on the start date when there is none. The neutral button clears
     * it.
     */
    private void selectEndDate()
    {
        Calendar calendar = Calendar.getInstance();
        long date = Consts.Str2Date(endDate);
        if (date != 0)
            calendar.setTimeInMillis(date);
        else
            calendar.set(year, month, day);

        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                // Stored as yyyy-MM-dd text, the same form getSqlFormattedDate gives the start
                // date in save.
                endDate = Consts.getSqlFormattedDate(y, m, d);
                showEndDate();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Added before show, giving the picker a third button that clears the end date.
        picker.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.event_no_end_date), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                endDate = "";
                showEndDate();
            }
        });
        picker.getWindow().getAttributes().windowAnimations = R.style.DialogUpDownSlide;
        picker.show();
    }

    private void showRemindType()
    {
        List<String> types = Consts.getRemindTypes(this);
        // An out-of-range type shows an empty name instead of failing, since the type doubles as
        // the list position.
        String name = (remindType >= 0 && remindType < types.size()) ? types.get(remindType) : "";
        tv_remind_type.setText(ActSettings.getHtmlSpanned_TwoLine(getString(R.string.event_remind_type), name));
    }

    private void selectRemindType()
    {
        List<String> types = Consts.getRemindTypes(this);
        // -1 is passed when the stored type is out of range.
        int selected = (remindType >= 0 && remindType < types.size()) ? remindType : -1;
        DialogSingleChoice dlg = new DialogSingleChoice(this, getString(R.string.event_remind_type),
                types, selected, true, R.style.DialogUpDownSlide);
        dlg.setOnCloseListener(new DialogSingleChoice.OnCloseListener() {
            @Override
            public void onOkClick(int index) {
                // The chosen list position is stored directly as the remind type.
                remindType = index;
                showRemindType();
            }

            @Override
            public void onCancelClick(int index) {
            }
        });
        dlg.showDialog();
    }

    private String getRemindBeforeName(int minutes)
    {
        if (minutes == 0)
            return getString(R.string.event_at_time);
        // E.g. 15 gives "15 " followed by the minutes text.
        return minutes + " " + getString(R.string.minutes);
    }

    private void showRemindBefore()
    {
        tv_remind_before.setText(ActSettings.getHtmlSpanned_TwoLine(getString(R.string.event_remind_before), getRemindBeforeName(remindBefore)));
    }

    /**
     * An edited event's own offset is offered too when it is not one of the usual ones.
     */
    private void selectRemindBefore()
    {
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < remindBeforeOffsets.length; i++)
            offsets.add(remindBeforeOffsets[i]);
        // E.g. a stored offset of 45 is added and sorted in between 30 and 60.
        if (!offsets.contains(remindBefore))
        {
            offsets.add(remindBefore);
            Collections.sort(offsets);
        }

        Choices choices = new Choices(this, getString(R.string.event_remind_before));
        for (int i = 0; i < offsets.size(); i++)
            choices.add(offsets.get(i), getRemindBeforeName(offsets.get(i)));
        choices.setOnSelectListiner(new Choices.OnSelectListiner() {
            @Override
            public void onSelect(int tag, int index, boolean selected) {
                // Each choice's tag is its offset in minutes, so the tag is stored directly.
                remindBefore = tag;
                showRemindBefore();
            }
        });
        // Opens the choices with the current offset selected.
        choices.select(remindBefore);
    }

    private void showTone()
    {
        tv_tone.setText(ActSettings.getHtmlSpanned_TwoLine(getString(R.string.alarm_tone), Consts.getToneTitle(this, tone)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the tone request changes the tone.
        if (resultCode == RESULT_OK && requestCode == requestCodeTone)
        {
            // A null picked URI clears the tone to empty.
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null)
                tone = uri.toString();
            else
                tone = "";
            showTone();
        }
    }

    /**
     * An empty subject, or the week-day repeat with no day, is refused and nothing is stored.
     */
    private void save()
    {
        // Trimmed, so a subject of only spaces counts as empty.
        String subject = et_subject.getText().toString().trim();
        if (subject.equals(""))
        {
            Functions.showToast(this, getString(R.string.event_empty_subject));
            return;
        }
        if (repeatType == Consts.reptyp_week_days && !days.contains("1"))
        {
            Functions.showToast(this, getString(R.string.event_no_days));
            return;
        }

        // The reminder never goes before midnight.
        int remindTime = time - remindBefore;
        // E.g. an event at 00:10 with a 30-minute offset gives -20, which is clamped to 0.
        if (remindTime < 0)
            remindTime = 0;

        // The end date is stored only for repeating events, so one left over from an earlier
        // repeat type is dropped.
        long rt = new SQLiteHelper(this).InsUpd_Event(eventId, catId, subject,
                repeatType, time, Consts.getSqlFormattedDate(year, month, day),
                days, months, repeatType == Consts.reptyp_unrepeat ? "" : endDate,
                chb_remind.isChecked(), remindType, remindTime,
                tone, chb_vibration.isChecked());
        // A result of 0 or less counts as failure, and the editor stays open.
        if (rt <= 0)
        {
            Functions.showToast(this, getString(R.string.event_not_saved));
            return;
        }

        refreshAfterChange();
        finish();
    }

    private void delete()
    {
        // An empty title shows the question alone.
        DialogConfirm confirm = new DialogConfirm(this, "", getString(R.string.are_you_sure_of_the_deletion), R.style.DialogUpDownSlide);
        confirm.setOnCloseListener(new DialogConfirm.OnCloseListener() {
            @Override
            public void onClose(boolean confirmed) {
                if (!confirmed)
                    return;
                // If the delete fails the editor stays open with no message.
                if (new SQLiteHelper(ActEvent.this).Delete_Event(eventId))
                {
                    refreshAfterChange();
                    finish();
                }
            }
        });
        confirm.show();
    }

    /**
     * Reschedules the next alarm and updates the open screens. Updating them is best-effort, so
     * it cannot undo or block the saved change.
     */
    private void refreshAfterChange()
    {
        // Runs before the screen refresh and outside its try, so a failing refresh cannot skip it.
        new Reminder(this, false).setNextAlarm();
        try
        {
            // The main screen takes priority; the calendar is refreshed only when there is no main
            // screen and this editor was opened from the calendar.
            if (MainActivity.actMain != null)
            {
                MainActivity.actMain.refreshData();
                // refreshCatsMenu shows the category list, so it is left alone while categories
                // are disabled.
                if (!Settings.disabledCategories)
                    MainActivity.actMain.refreshCatsMenu();
                MainActivity.actMain.checkRemindAttentions();
            }
            else if (fromCalender && ActCalendar.act_calendar != null)
            {
                ActCalendar.act_calendar.refresh();
            }
        }
        catch (Exception ignore)
        {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow only closes the editor, leaving any edits unsaved.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
