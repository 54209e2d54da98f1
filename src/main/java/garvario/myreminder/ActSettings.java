/*
 * Runs the app's settings screen. It shows the values held in the static Settings fields, lets the
 * user change them through dialogs, checkboxes, switches and a volume seek bar, and writes each
 * change straight back to Settings; Settings.save is called when the activity is destroyed.
 * onCreate lays out the screen and calls init, which finds the views, fills the choice lists,
 * shows the current values and then attaches the listeners. Tone pickers report back through
 * onActivityResult using request codes 5 and 6. Backup and restore first pass a storage-permission
 * check; the action waiting on that check is kept in actionAfterStoragePermission and run from
 * onRequestPermissionsResult once permission is granted. Changes that affect the main list notify
 * MainActivity.actMain when it is not null.
 */
package garvario.myreminder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;

import garvario.libdialogs.DialogConfirm;
import garvario.libdialogs.DialogSingleChoice;

public class ActSettings extends AppCompatActivity
{
    /**
     * Labels for the snooze dialog, filled once in init: 0 is "disable snooze", 1 is "later", and
     * each later position i+2 is Settings.snoozeLengths[i] followed by the minutes word. The
     * chosen position is stored in Settings.snoozeLengthIndex, so this order must match how that
     * index is read elsewhere.
     */
    public final List<String> snoozeLengths = new ArrayList<>();
    /**
     * Three labels filled in init and indexed by Settings.notifyBeforeAlarm: 0 never, 1 when the
     * screen is active, 2 always.
     */
    public final List<String> notifyBeforeAlarm = new ArrayList<>();
    /**
     * Two labels indexed by Settings.adview_place: 0 fixed at the bottom of the screen, 1 at the
     * end of the events list.
     */
    public final List<String> adsPlace = new ArrayList<>();

    TextView
            tv_notify_tone, tv_alarm_tone, tv_ringing_duration, tv_snooze_length, tv_notifyBeforeAlarm, tv_lastBackupDate, tv_ads_place ,tv_remind;
    TextView tvDateFormat, tvTimeFormat;
    SwitchCompat switch_vibration, switch_auto_snooze;
    CheckBox chb_auto_input, chb_alarm_over_lock_screen, chb_AlarmVolumeDefault,
            chb_disable_categs, chbAutoBackup
            , chb_show_fixed_notification;
    Button btn_backup, btn_restore;
    SeekBar seekb_AlarmVolume;

    /**
     * Records what a storage-permission request was made for. Permission results arrive later in a
     * separate callback, so this field tells that callback whether to back up, restore, or do
     * nothing.
     */
    enum ActionAfterStoragePermission{actNone, actBuckup, actRestore}
    /**
     * actNone is also used when the auto-backup checkbox asks for permission, so a grant from that
     * path starts no backup.
     */
    ActionAfterStoragePermission actionAfterStoragePermission = ActionAfterStoragePermission.actNone;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // This cannot return null here because setSupportActionBar ran just above. The up arrow it
        // enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init looks views up by id, so it must run after setContentView.
        init();
    }

    /**
     * Makes each of the four settings sections collapsible, each under its own checkbox header.
     */
    private void initLayouts()
    {
        initExpandedLayout(R.id.layout_reminding_settings, R.id.chb_reminding_updown);
        initExpandedLayout(R.id.layout_datetime_settings, R.id.chb_datetime_updown);
        initExpandedLayout(R.id.layout_backup_settings, R.id.chb_backup_updown);
        initExpandedLayout(R.id.layout_other_settings, R.id.chb_other_updown);

        CheckBox ch = findViewById(R.id.chb_datetime_updown);
        // The date-time header gets a joined label such as "Date - Time", built from two string
        // resources.
        ch.setText(getString(R.string.date) + " - " + getString(R.string.time));
    }

    /**
     * Visibility changes only when the header checkbox is clicked, so the starting state of each
     * section comes from the layout file. GONE is used instead of INVISIBLE so that a closed
     * section takes up no space.
     */
    private void initExpandedLayout(final int layoutid, final int check_box_id)
    {
        final View rlayout = findViewById(layoutid);
        final CheckBox checkBox = findViewById(check_box_id);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked())
                    rlayout.setVisibility(View.VISIBLE);
                else
                    rlayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Order matters in this method. Views are looked up first. The label lists are filled before
     * setSnoozeLength, setAdsPlace and the notify label index into them. Each control gets its
     * value before its listener is attached, so setting that value does not fire the listener.
     */
    private void init()
    {
        setTitle(getResources().getString(R.string.settings));

        initLayouts();

        tv_remind = findViewById(R.id.tv_remind);
        tv_notify_tone = findViewById(R.id.tv_notify_tone);
        tv_alarm_tone = findViewById(R.id.tv_alarm_tone);
        tv_ringing_duration = findViewById(R.id.tv_ringing_duration);
        tv_snooze_length = findViewById(R.id.tv_snooze_length);
        tv_notifyBeforeAlarm = findViewById(R.id.tv_notifyBeforeAlarm);
        tv_lastBackupDate = findViewById(R.id.tv_lastBackupDate);
        tv_ads_place = findViewById(R.id.tv_ads_place);
        tvDateFormat = findViewById(R.id.tvDateFormat);
        tvTimeFormat = findViewById(R.id.tvTimeFormat);
        switch_vibration = findViewById(R.id.switch_vibration);
        switch_auto_snooze = findViewById(R.id.switch_auto_snooze);
        chb_auto_input = findViewById(R.id.chb_auto_input);
        chb_alarm_over_lock_screen = findViewById(R.id.chb_alarm_over_lock_screen);
        btn_backup = findViewById(R.id.btn_backup);
        btn_restore = findViewById(R.id.btn_restore);
        chb_AlarmVolumeDefault = findViewById(R.id.chb_AlarmVolumeDefault);
        chb_disable_categs = findViewById(R.id.chb_disable_categs);
        chbAutoBackup = findViewById(R.id.chbAutoBackup);
        seekb_AlarmVolume = findViewById(R.id.seekb_AlarmVolume);
        chb_show_fixed_notification = findViewById(R.id.chb_show_fixed_notification);


        // From Android Q on, the notify-before-alarm row is hidden. Its value is still set below,
        // so the setting stays unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
            tv_notifyBeforeAlarm.setVisibility(View.GONE);


        adsPlace.add(getString(R.string.ads_fixed_in_the_screen_bottom));
        adsPlace.add(getString(R.string.ads_in_the_end_of_events_list));

        snoozeLengths.add(getString(R.string.disable_snooze));
        snoozeLengths.add(getString(R.string.later));
        // Each entry becomes "number minutes". For example, an entry 10 becomes "10 " plus the
        // minutes word, at position 2 in the list.
        for (int i=0; i<Settings.snoozeLengths.length; i++)
            snoozeLengths.add(Settings.snoozeLengths[i] + " " + getString(R.string.minutes));

        ((TextView)findViewById(R.id.txtBackupDesc)).setText(getString(R.string.backup_desc).replace("@", "\n"));

        notifyBeforeAlarm.add(getString(R.string.never));
        notifyBeforeAlarm.add(getString(R.string.when_screen_active));
        notifyBeforeAlarm.add(getString(R.string.always));

        // Settings.remindType is a position in the list that Consts.getRemindTypes returns.
        tv_remind.setText(Consts.getRemindTypes(this).get(Settings.remindType));
        tv_notifyBeforeAlarm.setText(getHtmlSpanned_TwoLine(getString(R.string.notify_before_alarm), notifyBeforeAlarm.get(Settings.notifyBeforeAlarm)));
        tv_notify_tone.setText(getHtmlSpanned_TwoLine(getString(R.string.notification_tone), Consts.getToneTitle(this, Settings.toneNotification)));
        // Because Settings.toneAlarm itself is passed, the change branch inside setAlarmTone is
        // skipped. Only the label is set, and nothing is written to the database.
        setAlarmTone(Settings.toneAlarm, false);
        switch_vibration.setChecked(Settings.vibration);
        switch_auto_snooze.setChecked(Settings.autoSnooze);

        chb_auto_input.setChecked(Settings.autoInputsMode);
        chb_alarm_over_lock_screen.setChecked(Settings.alarm_over_lock_screen);
        // On Android M and later, auto-backup is turned off if storage permission has since been
        // revoked. The checkbox then shows unchecked, and the change is saved with the other
        // settings on destroy.
        if (Settings.autoBackup==true && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck!=PackageManager.PERMISSION_GRANTED)
                Settings.autoBackup = false;
        }
        chbAutoBackup.setChecked(Settings.autoBackup);



        // Settings.ringingDurationIndex holds a number of seconds, as setRingingDuration stores
        // it, not a position in a list.
        setRingingDuration(Settings.ringingDurationIndex);
        setSnoozeLength(Settings.snoozeLengthIndex);
        setAdsPlace(Settings.adview_place);
        viewTimeFormat();
        // An empty string makes viewDateFormat format the current date with the stored pattern.
        viewDateFormat("");

        tv_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRemind();
            }
        });
        tv_notifyBeforeAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNotifyBeforeAlarm();
            }
        });
        tv_notify_tone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectToneNotidy();
            }
        });
        tv_alarm_tone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectToneAlarm();
            }
        });
        // The switches use checked-change listeners. They are attached after setChecked, so the
        // initial values do not write back into Settings.
        switch_vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Settings.vibration = isChecked;
            }
        });
        switch_auto_snooze.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Settings.autoSnooze = isChecked;
            }
        });
        // Checkboxes use click listeners. By the time onClick runs, isChecked already reflects the
        // new state after the tap.
        chb_auto_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.autoInputsMode = chb_auto_input.isChecked();
            }
        });

        chb_alarm_over_lock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.alarm_over_lock_screen = chb_alarm_over_lock_screen.isChecked();
            }
        });
        chb_disable_categs.setChecked(Settings.disabledCategories);
        chb_disable_categs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.disabledCategories = chb_disable_categs.isChecked();
                // Only the main screen's data is notified; nothing is reloaded from storage.
                if(MainActivity.actMain != null)
                    MainActivity.actMain.notifyData();
            }
        });


        chb_show_fixed_notification.setChecked(Settings.show_fixed_notification);
        chb_show_fixed_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.show_fixed_notification = chb_show_fixed_notification.isChecked();
            }
        });

        // Turning auto-backup on asks for storage permission with no pending action. If permission
        // is denied, onRequestPermissionsResult unchecks the box again. Turning it off asks for
        // nothing.
        chbAutoBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.autoBackup =  chbAutoBackup.isChecked();
                if (Settings.autoBackup==true)
                {
                    actionAfterStoragePermission = ActionAfterStoragePermission.actNone;
                    check_WRITE_EXTERNAL_STORAGE_permission();
                }
            }
        });


        tv_ringing_duration.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {       selectRingingDuration();     }  });
        tv_snooze_length.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {       selectSnoozeLength();     }  });
        tvDateFormat.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {       selectDateFormat();     }  });
        tvTimeFormat.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {       selectTimeFormat();     }  });

        tv_ads_place.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {       selectAdsPlace();     }  });

        // A stored value of 0 means no backup has been recorded, so the label is left empty.
        if (Settings.lastBackupDate!=0)
            tv_lastBackupDate.setText(getResources().getString(R.string.last_backup) + " : " + Consts.getFormattedDateTime(Settings.lastBackupDate));
        else
            tv_lastBackupDate.setText("");

        // The pending action is recorded before the check, because when permission is missing the
        // request runs asynchronously. In that case backupData is called from
        // onRequestPermissionsResult instead of here.
        btn_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionAfterStoragePermission = ActionAfterStoragePermission.actBuckup;
                if (check_WRITE_EXTERNAL_STORAGE_permission())
                    backupData();

            }
        });
        btn_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionAfterStoragePermission = ActionAfterStoragePermission.actRestore;
                if (check_WRITE_EXTERNAL_STORAGE_permission())
                    restoreData();

            }
        });

        // The restore button is shown or hidden depending on whether a backup file exists.
        checkBackupFileExist();
        initAlarmVolume();
    }

    /**
     * Returns true when storage can be written right now. Below Android M the permission is
     * granted at install, so it returns true. On M and later it returns true if the permission is
     * granted; otherwise it starts the system request and returns false, and the outcome arrives
     * in onRequestPermissionsResult. The request code 1 is not checked there.
     */
    private boolean check_WRITE_EXTERNAL_STORAGE_permission()
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED){  return true;}
            else
            {
                final int PERMISSION_REQUEST_CODE = 1;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        else return true;
    }

    /**
     * Only grantResults[0] is looked at, since each request from this screen asks for a single
     * permission. On a grant, the recorded action runs. On a denial or an empty result,
     * auto-backup is switched off if it was checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean permission_granted = (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

        if (permission_granted)
        {
            if (actionAfterStoragePermission ==ActionAfterStoragePermission.actBuckup)
                backupData();
            else if(actionAfterStoragePermission == ActionAfterStoragePermission.actRestore)
                restoreData();
        }

        // This runs only on denial. It keeps the checkbox and Settings.autoBackup from both
        // claiming auto-backup is on without permission.
        if (!permission_granted) if (chbAutoBackup.isChecked()==true)
        {
            chbAutoBackup.setChecked(false);
            Settings.autoBackup = false;
        }
    }

    /**
     * Builds a two-line label: the title in one color on the first line, then a line break, then
     * the value in smaller text and a second color. For example, ("Snooze length", "5 minutes")
     * shows "Snooze length : " above a small "5 minutes". An empty title drops the " : "
     * separator.
     */
    static Spanned getHtmlSpanned_TwoLine(String title, String value)
    {
        String titlePart = "";
        if("".equals(title))
            titlePart = title;
        else
            titlePart = title + " : ";
        return Html.fromHtml("<font color=#212121> " + titlePart + " </font><br /><font color=#004d40> <small>"  + value + "</small> </font>");
    }

    /**
     * The seek bar's range is 0 up to the ring stream's maximum. When the default checkbox is on,
     * Settings.alarmVolume is set to the current ring volume, without touching the stream. A
     * stored volume above the maximum also falls back to the current volume; for example, with a
     * maximum of 7, a stored 10 becomes the current level.
     */
    private void initAlarmVolume()
    {
        AudioManager am;
        am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int maxvolume = am.getStreamMaxVolume(AudioManager.STREAM_RING);
        int current = am.getStreamVolume(AudioManager.STREAM_RING);

        chb_AlarmVolumeDefault.setChecked(Settings.alarmVolumeDefault);
        seekb_AlarmVolume.setMax(maxvolume);
        if (Settings.alarmVolumeDefault)
            setAlarmVolume(current, false);
        else
        {
            if (Settings.alarmVolume > maxvolume)
                setAlarmVolume(current, false);
        }
        // The progress is set before the change listener is attached, so opening the screen
        // neither plays a preview nor changes the stream volume.
        seekb_AlarmVolume.setProgress(Settings.alarmVolume);
        seekb_AlarmVolume.setEnabled(!Settings.alarmVolumeDefault);

        chb_AlarmVolumeDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the box disables the bar and copies in the current ring volume. The
                // seek-bar listener ignores fromUser, so if the setProgress below changes the
                // position, it also applies that volume to the stream and plays a preview.
                Settings.alarmVolumeDefault = chb_AlarmVolumeDefault.isChecked();
                seekb_AlarmVolume.setEnabled(!Settings.alarmVolumeDefault);
                if (Settings.alarmVolumeDefault) {
                    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    int current = am.getStreamVolume(AudioManager.STREAM_RING);
                    setAlarmVolume(current, false);
                    seekb_AlarmVolume.setProgress(Settings.alarmVolume);
                }
            }});

        seekb_AlarmVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress step sets the ring stream volume. A preview tone starts only when
                // none is playing.
                setAlarmVolume(progress, true);}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * The dialog opens with the stored remind type selected. OK stores the chosen position and
     * updates the label; cancel changes nothing.
     */
    private void selectRemind()
    {
        DialogSingleChoice dlg = new DialogSingleChoice(this, getResources().getString(R.string.scr_default_remind_type),
                Consts.getRemindTypes(this) , Settings.remindType, true, R.style.DialogUpDownSlide);
        dlg.setOnCloseListener(new DialogSingleChoice.OnCloseListener() {
            @Override public void onOkClick(int Index)
            {
                Settings.remindType = Index;
                tv_remind.setText(Consts.getRemindTypes(ActSettings.this).get(Index));
            }
            @Override public void onCancelClick(int Index){}
        });
        dlg.showDialog();
    }
    /**
     * Works like selectRemind, storing the chosen position into Settings.notifyBeforeAlarm and
     * updating the label.
     */
    private void selectNotifyBeforeAlarm()
    {
        DialogSingleChoice dlg = new DialogSingleChoice(this, getResources().getString(R.string.notify_before_alarm),
                notifyBeforeAlarm , Settings.notifyBeforeAlarm, true, R.style.DialogUpDownSlide);
        dlg.setOnCloseListener(new DialogSingleChoice.OnCloseListener() {
            @Override public void onOkClick(int Index)
            {
                Settings.notifyBeforeAlarm = Index;
                tv_notifyBeforeAlarm.setText(getHtmlSpanned_TwoLine(getString(R.string.notify_before_alarm), notifyBeforeAlarm.get(Settings.notifyBeforeAlarm)));
            }
            @Override public void onCancelClick(int Index){}
        });
        dlg.showDialog();
    }

    private void selectToneNotidy()
    {
        // onActivityResult uses request code 5 to store the picked notification tone.
        Consts.selectRingTone(this, Consts.remind_Notifivation, Settings.toneNotification, 5);
    }
    private void selectToneAlarm()
    {
        // onActivityResult uses request code 6 to pass the picked alarm tone to setAlarmTone.
        Consts.selectRingTone(this, Consts.remind_Alarm, Settings.toneAlarm, 6);
    }

    /**
     * seconds is a duration taken from the choices in selectRingingDuration (10 to 600). Values of
     * 60 and above are shown in whole minutes by integer division, so 90 would read "1 minutes".
     */
    private void setRingingDuration(int seconds)
    {
        try
        {
            Settings.ringingDurationIndex = seconds;
            String str = "";
            if (seconds<60)
                str = seconds + " " + getString(R.string.seconds);
            else
            {
                // For example, 120 becomes "2" plus the minutes word, and 600 becomes "10" plus
                // the minutes word.
                int minutes = seconds/60;
                str = minutes + " " + getString(R.string.minutes);
            }
            tv_ringing_duration.setText(getHtmlSpanned_TwoLine(getString(R.string.ringing_duration), str));
        }catch (Exception e){}
    }


    /**
     * The old place is remembered so the main screen is refreshed only on a real change. init
     * passes the stored value, so opening the screen triggers no refresh.
     */
    private void setAdsPlace(int index)
    {
        int oldPlace = Settings.adview_place;
        try
        {
            Settings.adview_place = index;
            tv_ads_place.setText(getHtmlSpanned_TwoLine(getString(R.string.ads_place), adsPlace.get(index)));
        } catch (Exception e){}

        if (oldPlace!=index) if (MainActivity.actMain != null) MainActivity.actMain.refreshData();
    }

    /**
     * Index must be a valid position in snoozeLengths. There is no try here, so an out-of-range
     * index throws.
     */
    private void setSnoozeLength(int Index)
    {
        Settings.snoozeLengthIndex = Index;
        tv_snooze_length.setText(getHtmlSpanned_TwoLine(getString(R.string.snooze_length), snoozeLengths.get(Index)));
    }

    /**
     * With an empty string, the current date is formatted using Settings.dateformat. Otherwise the
     * given text is shown as it is, which lets selectDateFormat reuse a sample it has already
     * formatted.
     */
    private void viewDateFormat(String datestr)
    {
        if(datestr.equals(""))
        {
            Calendar cal = Calendar.getInstance();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(Settings.dateformat);
            datestr = sdf.format(cal.getTime());
        }
        tvDateFormat.setText(getHtmlSpanned_TwoLine(getString(R.string.date_format), datestr));
    }

    /**
     * Each choice's value is the ringing duration in seconds, and that is what gets stored. select
     * preselects the stored seconds. Selections that are not confirmed are ignored.
     */
    private void selectRingingDuration()
    {
        Choices choices = new Choices(this, getString(R.string.ringing_duration));
        String v10 = "10 " + getString(R.string.seconds);
        choices.add(10, v10);
        String v15 = "15 " + getString(R.string.seconds);
        choices.add(15, v15);
        String v30 = "30 " + getString(R.string.seconds);
        choices.add(30, v30);
        String v60 = "1 " + getString(R.string.minutes);
        choices.add(60, v60);
        String v120 = "2 " + getString(R.string.minutes);
        choices.add(120, v120);
        String v300 = "5 " + getString(R.string.minutes);
        choices.add(300, v300);
        String v600 = "10 " + getString(R.string.minutes);
        choices.add(600, v600);

        choices.setOnSelectListiner(new Choices.OnSelectListiner() {
            @Override
            public void onSelect(int value, int item_id, boolean confirmed)
            {
                if (!confirmed)
                    return;
                setRingingDuration(value);
            }
        });
        choices.select(Settings.ringingDurationIndex);
    }

    /**
     * Works like the other single-choice dialogs. OK goes through setAdsPlace, so the main screen
     * refreshes only when the place changes.
     */
    private void selectAdsPlace()
    {
        try
        {
            DialogSingleChoice dlg = new DialogSingleChoice(this, getResources().getString(R.string.ads_place),
                    adsPlace, Settings.adview_place, true, R.style.DialogUpDownSlide);
            dlg.setOnCloseListener(new DialogSingleChoice.OnCloseListener()
            {
                @Override public void onOkClick(int Index){  setAdsPlace(Index); }
                @Override public void onCancelClick(int Index){}
            });
            dlg.showDialog();
        }catch(Exception e ){}
    }

    private void selectSnoozeLength()
    {
        // The snooze dialog opens on the stored position in snoozeLengths. OK goes through
        // setSnoozeLength, which stores the position and updates the label.
        DialogSingleChoice dlg = new DialogSingleChoice(this, getResources().getString(R.string.snooze_length),
                snoozeLengths, Settings.snoozeLengthIndex, true, R.style.DialogUpDownSlide);
        dlg.setOnCloseListener(new DialogSingleChoice.OnCloseListener() {
            @Override public void onOkClick(int Index)
            {
                setSnoozeLength(Index);
            }
            @Override public void onCancelClick(int Index) {}
        });
        dlg.showDialog();
    }

    /**
     * Shows today's date in each available pattern, so the user picks a format by example. formats
     * and sampledates share the same order, so one chosen index selects both the pattern to store
     * and the sample to display.
     */
    private void selectDateFormat()
    {
        final List<String> formats = Consts.getDateFormats();
        final List<String> sampledates = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        for (int i=0; i<formats.size(); i++)
        {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(formats.get(i));
            String dstr = sdf.format(cal.getTime());
            sampledates.add(dstr);
        }

        int formatIndex = formats.indexOf(Settings.dateformat);
        // If the stored pattern is not in the list, indexOf returns -1 and the dialog starts on
        // the first format.
        if (formatIndex<0) formatIndex=0;

        DialogSingleChoice dlg = new DialogSingleChoice(this, getString(R.string.date_format),
                sampledates, formatIndex, true, R.style.DialogUpDownSlide);
        dlg.setOnCloseListener(new DialogSingleChoice.OnCloseListener() {
            @Override public void onOkClick(int Index)
            {
                Settings.dateformat =  formats.get(Index);
                viewDateFormat(sampledates.get(Index));
            }
            @Override public void onCancelClick(int Index) {}
        });
        dlg.showDialog();
    }

    /**
     * Value 0 means 12-hour and 1 means 24-hour. The main screen is notified only when the choice
     * actually changes Settings.is24Hour.
     */
    private void selectTimeFormat()
    {
        Choices choices = new Choices(this, getString(R.string.time_format));
        choices.add(0, "12 " + getString(R.string.hour));
        choices.add(1, "24 " + getString(R.string.hour));
        choices.setOnSelectListiner(new Choices.OnSelectListiner() {
            @Override
            public void onSelect(int value, int item_id, boolean confirmed)
            {
                if (!confirmed)
                    return;

                boolean old = Settings.is24Hour;
                Settings.is24Hour = value==1;
                viewTimeFormat();
                if(old!=Settings.is24Hour)
                    if(MainActivity.actMain != null)
                        MainActivity.actMain.notifyData();
            }
        });
        choices.select(Settings.is24Hour?1:0);
    }
    /**
     * The label shows "24" or "12" followed by the hour word, depending on Settings.is24Hour.
     */
    private void viewTimeFormat()
    {
        String v12 = "12 " + getString(R.string.hour);
        String label = Settings.is24Hour? "24 " + getString(R.string.hour): v12;
        tvTimeFormat.setText(getHtmlSpanned_TwoLine(getString(R.string.time_format), label));
    }

    /**
     * Only results with RESULT_OK are handled. A null picked URI is stored as the empty string,
     * and other code here treats the empty string as "use the default tone".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK  && requestCode == 5)
        {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri!=null)
                Settings.toneNotification = uri.toString();
            else
                Settings.toneNotification = "";
            tv_notify_tone.setText(getHtmlSpanned_TwoLine(getString(R.string.notification_tone), Consts.getToneTitle(this, Settings.toneNotification)));
        }
        else
        if (resultCode == RESULT_OK  && requestCode == 6)
        {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri!=null)
                setAlarmTone(uri.toString(), true);
            else
                setAlarmTone("", true);
        }
    }

    /**
     * The label is always updated. The database call gets the old tone first and the new one
     * second, so it runs before Settings.toneAlarm is overwritten. Called from init with
     * Settings.toneAlarm itself, this only sets the label.
     */
    private void setAlarmTone(String AlarmTone, boolean saveToDataBase)
    {
        tv_alarm_tone.setText(getHtmlSpanned_TwoLine(getString(R.string.alarm_tone), Consts.getToneTitle(this, AlarmTone)));
        if(AlarmTone != Settings.toneAlarm)
        {
            if(saveToDataBase)
            {
                SQLiteHelper db = new SQLiteHelper(this);
                db.updateAlarmTone(Settings.toneAlarm , AlarmTone);
            }
            Settings.toneAlarm = AlarmTone;
        }
    }


    @Override
    public void onDestroy()
    {
        // Listeners on this screen write into Settings fields as changes happen; this call saves
        // them when the activity is destroyed.
        Settings.save(this);
        super.onDestroy();
    }


    /**
     * On success, the current time in milliseconds is stored as the last backup date, the label is
     * updated and a toast is shown. The restore button is rechecked either way, so it appears
     * after the first successful backup.
     */
    public void backupData()
    {
        if (SQLiteDB.backupDb(getApplicationContext()))
        {
            Settings.lastBackupDate = Calendar.getInstance().getTimeInMillis();
            tv_lastBackupDate.setText(getResources().getString(R.string.last_backup) + " : " + Consts.getFormattedDateTime(Settings.lastBackupDate));
            Functions.showToast(this, getString(R.string.done));
        }
        checkBackupFileExist();
    }

    /**
     * Nothing happens until the user confirms. After a successful restore, categories are
     * reloaded, and the main screen's category menu and list are refreshed if it is open.
     */
    public void restoreData()
    {
        DialogConfirm confirm = new DialogConfirm(this,  "" ,getResources().getString(R.string.are_you_sure), R.style.DialogUpDownSlide);

        confirm.setOnCloseListener(new DialogConfirm.OnCloseListener() {
            @Override public void onClose(final boolean answer)
            {
                if (!answer) return;

                if (SQLiteDB.restoreDb(getApplicationContext()))
                {
                    Consts.loadCategories(getApplicationContext());
                    if (MainActivity.actMain != null)
                    {
                        MainActivity.actMain.refreshCatsMenu();
                        MainActivity.actMain.refreshData();
                    }
                }
            }
        });
        confirm.show();

    }

    /**
     * The restore button is shown only while "myreminder.DB" exists in the app's folder, where
     * the backup writes it.
     */
    private void checkBackupFileExist()
    {
        // Uses the same folder and file name that the backup writes to.
        File sd = new File(App.getAppDirPath());
        File file = new File(sd, SQLiteDB.DB_Name);
        if(file.exists())
            btn_restore.setVisibility(View.VISIBLE);
        else
            btn_restore.setVisibility(View.GONE);
    }

    /**
     * The current preview tone. It is kept so later volume changes can tell whether a preview is
     * still playing.
     */
    Ringtone ringtone;
    /** The pending end of the last preview, and the ring volume it puts back (-1: none pending). */
    java.util.Timer previewTimer;
    int volumeBeforePreview = -1;
    /**
     * Always stores the volume in Settings.alarmVolume. When set_stream_volume is false, nothing
     * else happens; init and the default checkbox use this. When true, the ring stream is set and
     * a preview may start. Only the stream value is clamped: with a maximum of 7, passing 9 sets
     * the stream to 7 while Settings keeps 9.
     */
    private void setAlarmVolume(int volume, boolean set_stream_volume)
    {
        Settings.alarmVolume = volume;
        if (set_stream_volume)
        {
            AudioManager am;
            am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            int maxvolume = am.getStreamMaxVolume(AudioManager.STREAM_RING);
            // Read before setStreamVolume, so it holds the volume as it was before this change.
            // The timer below puts this value back, or the older one a pending preview read.
            int current = am.getStreamVolume(AudioManager.STREAM_RING);
            if (volume > maxvolume)
                volume = maxvolume;
            try
            {
                // A flags value of 0 changes the volume without showing the system volume panel.
                am.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
            }catch(Exception e){}

            final AudioManager fam = am;
            final int fcurrent = current;



            String uristring = Settings.toneAlarm;

            // A new preview starts only when none is playing. While one is playing, later calls
            // still set the stream volume but schedule no new timer, so the volume read by the
            // call that started the preview is what is restored after 5000 ms. For example,
            // dragging from 3 to 5 and then 7 inside five seconds ends back at 3. A preview that
            // starts while an earlier one's timer is pending replaces that timer and keeps the
            // volume it would have put back.
            try {
                // A preview that has finished is dropped here, so the next call can start a new
                // one.
                if (ringtone==null)
                {
                    ringtone = null;
                }else
                if (!ringtone.isPlaying())
                {
                    ringtone = null;
                }

                if (ringtone == null) {
                    Uri uri;
                    // An empty tone means the device's default ringtone. A tone string that fails
                    // to parse falls back to the default as well.
                    if (uristring.equals(""))
                        uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    else {
                        try {
                            uri = Uri.parse(uristring);
                        } catch (Exception ee) {
                            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        }
                    }
                    ringtone = RingtoneManager.getRingtone(this, uri);
                    ringtone.play();
                    if (previewTimer != null) previewTimer.cancel();
                    if (volumeBeforePreview < 0) volumeBeforePreview = fcurrent;
                    final Ringtone preview = ringtone;
                    final java.util.Timer timer = new java.util.Timer();
                    previewTimer = timer;
                    // stop the preview after a few seconds and restore the previous volume; the
                    // timer's thread ends with it
                    TimerTask task = new TimerTask() {
                        // Runs on the timer's own thread after the delay. It stops this preview,
                        // puts back the ring volume saved before the preview started, and marks
                        // that nothing is pending anymore.
                        @Override public void run() {preview.stop();  fam.setStreamVolume(AudioManager.STREAM_RING, volumeBeforePreview, 0); volumeBeforePreview = -1; timer.cancel();} };
                    timer.schedule(task, 5000);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, which leads to onDestroy saving the settings.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
