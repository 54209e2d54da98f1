/*
 * Shows the alarm screen for one stored event, found by the eve_id extra, with a ringtone,
 * vibration, a live clock and buttons to dismiss, snooze, edit, delete or mute. The static start
 * method is the entry point: below Android Q it opens the activity directly, and on Q and later it
 * posts a full-screen notification that opens it. When an alarm is already showing, start makes
 * that one finish first and opens the new one three seconds later. The static act_Alarm field
 * holds the current instance and is read by start, the countdown timer and the clock.
 * isUserInteractive, set by any tap and by onStop, decides at the timer's end whether the alarm is
 * auto-snoozed, reported missed, or only releases its wake lock.
 */
package garvario.myreminder;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garvario.libdialogs.DialogConfirm;
import garvario.libdialogs.DialogSingleChoice;

public class ActEventAlarm extends Activity {

    TextView tv_eve_subject, tv_category, tv_eve_time, tv_eve_date;
    TextView txtTime;

    ImageView iv_cat_icon;
    Button btn_delete, btn_edit, btn_snooze, btn_dismiss;
    ImageButton btn_mute;


    RelativeLayout layout_bg;
    LinearLayout ll_event_info;

    /**
     * Loaded in init from the database; init finishes the activity before any handler or timer is
     * set up when it is null, so those can read it freely.
     */
    Event event;
    int alarmVolume; // increacability of the AlarmTone;
    /**
     * Ring volume saved before playTone changes it; -1 means there is nothing to restore.
     */
    int oldVolume = -1;

    Ringtone ringtone;

    PowerManager.WakeLock wakeLock;

    /**
     * True once the user has tapped anything, the alarm was opened from a snooze notification, or
     * onStop's rule applied; autSnooze then skips auto-snooze and the missed-alarm notification.
     */
    boolean isUserInteractive = false;
    /**
     * Set only by doFinish and cleared by finish4newAlarm; while true, autSnooze returns at once
     * and onStop skips its checks.
     */
    boolean finished = false;
    /**
     * Screen state sampled in init before the wake lock turns the screen on; on Q and later a true
     * value suppresses the tone, and onStop then treats any stop as interaction.
     */
    boolean screenOn = false;
    int seconds_counter = 0;
    /**
     * Counts onStop calls since init; the second stop counts as interaction even when the screen
     * was off.
     */
    int onstop_counts = 0;

    /**
     * Base for idToTag1 and tag1ToId, which map an event id to 1000000 minus it and back.
     */
    static final int id_tag1 = 1000000;
    final static String wakelockTag = "WATag::MyReminder";
    final static String extra_come_from_snooze_notification_click = "come_from_snooze_notification_click";
    final static String extra_play_tone = "play_tone";

    /**
     * Current alarm instance, set in onCreate and cleared in onDestroy; start uses it to tell
     * whether an alarm is showing, timer ticks do nothing once it is null, and the clock stops
     * once it points elsewhere.
     */
    static ActEventAlarm act_Alarm;

    /**
     * The back key is ignored, so it cannot close the alarm.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_eventalarm);
        // A touch outside the window does not finish the activity.
        setFinishOnTouchOutside(false);
        act_Alarm = this;

        // Any exception from init is only logged, leaving the activity open with whatever had been
        // set up.
        try {
            init();
        } catch (Exception ex) {
            ErrorsFile.writeError(this, "ActEventAlarm.onCreate init => "+ ex.getMessage());
        }
    }

    private void init() {
        isUserInteractive = false;
        // Settings must be loaded before its static fields, such as ringing duration and snooze
        // lengths, are read below.
        Settings.load(this);
        screenOn = isScreenOn(this);
        // The wake lock outlasts the active period by five seconds; ringingDurationIndex 30 gives
        // max(30,60)*1000 + 5000 = 65000 ms.
        wakeLock = wakeUpDevice(this, activeDurationMillis() + 5000L);
        onstop_counts = 0;

        try {
            // Keeps the screen on while the alarm is active; autSnooze clears this flag when the
            // user has already interacted.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (Settings.alarm_over_lock_screen)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Exception ex) {
            ErrorsFile.writeError(this, "ActEventAlarm.init() => "+ ex.getMessage());
        }

        tv_eve_subject = findViewById(R.id.ea_tv_eve_subject);
        tv_category = findViewById(R.id.ea_tv_category);
        tv_eve_time = findViewById(R.id.ea_tv_eve_time);
        tv_eve_date = findViewById(R.id.ea_tv_eve_date);
        iv_cat_icon = findViewById(R.id.ea_iv_cat_icon);
        btn_delete = findViewById(R.id.btn_editmode_delete);
        btn_edit = findViewById(R.id.btn_edit);
        layout_bg = findViewById(R.id.ea_layout_bg);
        ll_event_info = findViewById(R.id.ll_event_info);
        btn_snooze = findViewById(R.id.btn_snooze);
        btn_dismiss = findViewById(R.id.btn_dismiss);
        btn_mute = findViewById(R.id.btn_mute);
        txtTime = findViewById(R.id.txtTime);

        // getIntExtra returns 0 when the extra is missing, so 0 means no event and the activity
        // finishes.
        int eve_id = getIntent().getIntExtra("eve_id", 0);
        if (eve_id == 0) {
            ErrorsFile.writeError(this, "ActEventAlarm.init() => eve_id = 0 ");
            doFinish();
            return;
        }

        // Opened from a snooze notification: that pending snooze is cancelled and the alarm counts
        // as handled, so the timer's end will not snooze it again or report it missed.
        if (getIntent().getBooleanExtra(extra_come_from_snooze_notification_click, false)) {
            (new Reminder(this, false)).cancelSnooze(eve_id);
            isUserInteractive = true;
        }

        // Removes the full-screen notification that startNotify4Alarm posted under the same
        // eve_id, now that the screen is shown.
        NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notifManager != null)
            notifManager.cancel(eve_id);

        SQLiteHelper sqlHelper = new SQLiteHelper(this);
        event = sqlHelper.selectEvent(eve_id);
        if (event == null) {
            ErrorsFile.writeError(this, "ActEventAlarm.init() => event = nul ");
            doFinish();
            return;
        }

        tv_eve_subject.setText(event.subject);
        tv_eve_time.setText(Consts.getFormattedTime(event.time));

        tv_eve_date.setText(Consts.getEventDate(this, event));

        // When the category lookup returns null, the category text is left as the layout sets it.
        Catagory catagory = new SQLiteHelper(this).selectCategory(event.cat_id);
        if (catagory != null)
            tv_category.setText(catagory.name);

        // playTone needs event to be set, since it reads event.tone and event.vibration.
        playTone();

        // Index 0 hides snoozing, 1 asks for a length in a dialog, and any larger index picks a
        // fixed length from snoozeLengths.
        if (Settings.snoozeLengthIndex == 0) {
            btn_snooze.setVisibility(View.GONE);
        }

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUserInteractive = true;
                // Deletion waits for confirmation; a negative answer returns and keeps the alarm
                // open.
                DialogConfirm dialogConfirm = new DialogConfirm(ActEventAlarm.this, "", getResources().getString(R.string.are_you_sure_of_the_deletion) + "?", R.style.DialogUpDownSlide);
                dialogConfirm.setOnCloseListener(new DialogConfirm.OnCloseListener() {
                    @Override
                    public void onClose(boolean decision) {
                        if (!decision) return;

                        // Exceptions from the delete are swallowed, and the activity then stays
                        // open.
                        try {
                            SQLiteHelper sqlHelper = new SQLiteHelper(ActEventAlarm.this);
                            sqlHelper.Delete_Event(event.id);
                            doFinish();
                        } catch (Exception ex) {
                        }
                    }
                });
                dialogConfirm.show();
            }
        });

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUserInteractive = true;
                // Opens the event editor with the event and category ids, then closes the alarm
                // screen.
                Intent intent = new Intent(ActEventAlarm.this, ActEvent.class);
                intent.putExtra("eve_id", event.id);
                intent.putExtra("cat_id", event.cat_id);
                startActivity(intent);
                doFinish();
            }
        });


        // Tapping the event details counts as interaction, so when the timer ends the alarm is
        // neither auto-snoozed nor reported missed and stays open.
        ll_event_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUserInteractive = true;
            }
        });

        tv_eve_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUserInteractive = true;
            }
        });

        btn_snooze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isUserInteractive = true;
                if (Settings.snoozeLengthIndex > 1) {
                    // not custom;
                    int snoozeIndex = Settings.snoozeLengthIndex - 2;
                    // snoozeLengthIndex 3 selects snoozeLengths[1]; an index past the end of the
                    // array falls back to snoozeLengths[0].
                    if (snoozeIndex >= Settings.snoozeLengths.length)
                        snoozeIndex = 0;

                    // Schedules the snooze for this event with the table's minutes, then closes
                    // the screen.
                    Reminder reminder = new Reminder(ActEventAlarm.this, false);
                    reminder.addSnooze(eve_id, Settings.snoozeLengths[snoozeIndex], Reminder.NotifyFor.snooze);
                    finishAfterSnooze(btn_snooze);
                } else {
                    // Custom length: every entry of snoozeLengths is offered as minutes, and the
                    // chosen position indexes that same array.
                    List<String> items = new ArrayList<String>();

                    for (int i = 0; i < Settings.snoozeLengths.length; i++)
                        items.add(Settings.snoozeLengths[i] + " " + getString(R.string.minutes));

                    DialogSingleChoice dlg = new DialogSingleChoice(ActEventAlarm.this, getResources().getString(R.string.snooze_length), items, 2, true, R.style.DialogUpDownSlide);
                    dlg.setOnCloseListener(new DialogSingleChoice.OnCloseListener() {
                        @Override
                        public void onOkClick(int which) {
                            Reminder reminder = new Reminder(ActEventAlarm.this, false);
                            reminder.addSnooze(eve_id, Settings.snoozeLengths[which], Reminder.NotifyFor.snooze);
                            finishAfterSnooze(btn_snooze);

                        }

                        // Cancelling the dialog leaves the alarm screen open.
                        @Override
                        public void onCancelClick(int which) {

                        }
                    });
                    dlg.showDialog();
                }
            }
        });


        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUserInteractive = true;
                doFinish();
            }
        });

        // Mute only silences the tone; the screen, timer and clock keep running.
        btn_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUserInteractive = true;
                stopTone();
                btn_mute.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns true only when the running application's package name equals the literal.
     */
    public boolean checkPkg() {
        return getApplicationContext().getPackageName().equals("garvario.myreminder");
    }

    /**
     * Closing paths go through here so that autSnooze and onStop see finished and do nothing
     * further.
     */
    public void doFinish() {
        finished = true;
        finish();
    }

    /**
     * Ringing duration in seconds with a floor of one minute: index 30 gives 60000 ms, index 90
     * gives 90000 ms; the wake lock timeout and the countdown timer share this value.
     */
    public static long activeDurationMillis() {
        return Math.max(Settings.ringingDurationIndex, 60) * 1000;
    }

    /**
     * Ringing duration in milliseconds, also used as the countdown timer's tick interval.
     */
    private long ringingDurationMillis() {
        return Settings.ringingDurationIndex * 1000;
    }

    private void playTone() {

        // Defaults to true, so the tone plays unless the launching intent says otherwise.
        final boolean play_tone = getIntent().getBooleanExtra(extra_play_tone, true);
        // No tone when not requested, or on Android Q and later when the screen was already on;
        // the mute button is hidden since there is nothing to mute.
        if (!play_tone || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && screenOn)) {
            btn_mute.setVisibility(View.GONE);
        } else {
            String toneSrc = event.tone;
            // An empty tone path means silence and is only logged.
            if (!toneSrc.equals("")) {
                try {
                    ringtone = RingtoneManager.getRingtone(this, Uri.parse(toneSrc));

                    // With a custom alarm volume, the current ring volume is saved in oldVolume so
                    // stopTone can restore it.
                    if (!Settings.alarmVolumeDefault) {
                        alarmVolume = Settings.alarmVolume;
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int maxvolume = 0;
                        if (audioManager != null)
                            maxvolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

                        oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                        // A setting above the stream's maximum keeps the current volume; maximum 7
                        // with setting 10 leaves the volume as it was.
                        if (alarmVolume > maxvolume) {
                            alarmVolume = oldVolume;
                        }
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, alarmVolume, 0);
                    }

                    ringtone.play();

                } catch (Exception ex) {
                    ErrorsFile.writeError(this, " playTone() " + ex.getMessage());
                }
            } else {
                ErrorsFile.writeError(this, " playTone() => event.tone is emo=pty");
            }
        }
        // delay is the ringing length and mills the active period, both in milliseconds, matching
        // ringingDurationMillis and activeDurationMillis.
        final long delay = Settings.ringingDurationIndex * 1000;
        final long mills = (Settings.ringingDurationIndex >= 60) ? delay : 60000;
        // The timer is created on the main looper, so its callbacks run on the UI thread with the
        // views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CountDownTimer timer = new CountDownTimer(activeDurationMillis(), ringingDurationMillis()) {
                    boolean tick2 = false;

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (act_Alarm == null)
                            return;

                        // Elapsed time is mills minus the time left; index 30 gives delay 30000
                        // and mills 60000, so a tick with 30000 ms left reaches 30000 and stops
                        // the tone while the timer runs on to 60000 ms.
                        if (mills - millisUntilFinished >= delay) {
                            // stopTone after delay
                            if (ringtone != null) {
                                stopTone();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        try {
                            autSnooze(true);
                        } catch (Exception e) {
                            ErrorsFile.writeError(ActEventAlarm.this, "autSnooze() " + e.getMessage());
                        }
                    }
                };
                timer.start();
            }
        });


        // The pattern puts hours and minutes in the first five characters and the seconds after
        // them, so the seconds can be styled apart.
        final SimpleDateFormat sdf = Settings.is24Hour ? new SimpleDateFormat("HH:mmss") : new SimpleDateFormat("hh:mmss");
        final Handler timeHandler = new Handler(getMainLooper());
        seconds_counter = 0;
        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A newer instance in act_Alarm also ends this clock, as onDestroy's null does.
                if (act_Alarm != ActEventAlarm.this)
                    return;
                try {

                    String dateTime = sdf.format(new Date()); // 15:2736
                    // For 15:27 and 36 seconds, "15:27" is the main text and "36" is shown small
                    // in amber.
                    String convertedText = "<font > " + dateTime.substring(0, 5) + " </font> <font color=#f9a825> <small>" + dateTime.substring(5) + "</small> </font>";
                    txtTime.setText(Html.fromHtml(convertedText));
                    seconds_counter++;
                    // The clock reposts itself every second while act_Alarm is this instance.
                    timeHandler.postDelayed(this, 1000);
                } catch (Exception ex) {
                    ErrorsFile.writeError(act_Alarm, "playTone() > timeHandler :" + ex.getMessage());
                }
            }
        }, 1000);

        // Vibration is a single two-second pulse, not repeated.
        if (event.vibration) {
            try {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(2000);
                }
            } catch (Exception e) {
                ErrorsFile.writeError(this, "playTone() > Vibrator :" + e.getMessage());
            }
        }
    }

    /**
     * This also acts when the tone has already ended by itself, so the ring volume is restored.
     * The restore happens once: oldVolume is reset to -1 after it.
     */
    public void stopTone() {
        try {
            if (ringtone != null) {
                ringtone.stop();
                if (!Settings.alarmVolumeDefault && oldVolume >= 0) {
                    // restore the previous ring volume
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, oldVolume, 0);
                    }
                    oldVolume = -1;
                }
                btn_mute.setVisibility(View.GONE);
            }
        } catch (Exception ex1) {
        }
    }

    /**
     * With auto-snooze off, notify_missed chooses between posting a missed-alarm notification and
     * closing, or only releasing the wake lock and screen-on flag while staying open; the first
     * call without interaction sets isUserInteractive, so a later unfinished call only releases
     * those.
     */
    private void autSnooze(boolean notify_missed) {

        if (finished)
            return;

        if (!isUserInteractive) {
            isUserInteractive = true;

            if (Settings.autoSnooze) {
                // Falls back to 5 minutes when the snooze setting is 0 or 1, where no fixed length
                // is chosen.
                int minutes = 5;
                if (Settings.snoozeLengthIndex > 1) {
                    // not custom;
                    int snoozeIndex = Settings.snoozeLengthIndex - 2;
                    if (snoozeIndex >= Settings.snoozeLengths.length)
                        snoozeIndex = 0;

                    minutes = Settings.snoozeLengths[snoozeIndex];
                }
                Reminder reminder = new Reminder(this, false);
                reminder.addSnooze(event.id, minutes, Reminder.NotifyFor.snooze);
                doFinish();

            } else {
                if (notify_missed) {
                    Reminder reminder = new Reminder(this, false);
                    reminder.notify(event, Reminder.NotifyFor.missedAlarm);
                    doFinish();
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    releaseWakeLock();
                }
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            releaseWakeLock();
        }
    }

    /**
     * Called by start when a new alarm arrives: resetting both flags forces autSnooze's
     * non-interactive path with notify_missed true, which always ends in doFinish, by snoozing or
     * by posting a missed-alarm notification.
     */
    public void finish4newAlarm() {
        finished = false;
        isUserInteractive = false;
        autSnooze(true);
    }

    /**
     * Nulling the field makes a second call, such as from onDestroy after autSnooze, do nothing.
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onStart() {
        ErrorsFile.writeInfo(this, "ActEventAlarm.onStart()");
        super.onStart();
    }

    @Override
    public void onStop() {
        ErrorsFile.writeInfo(this, "ActEventAlarm.onStop()");
        onstop_counts++;

        // While the alarm is still active, leaving the screen stops the tone and counts as
        // interaction when the screen was on at start; with the screen off this happens only on
        // the second stop.
        if (!finished) {
            if (screenOn || onstop_counts == 2) {
                stopTone();
                isUserInteractive = true;
            }
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        ErrorsFile.writeInfo(this, "ActEventAlarm.onDestroy()");
        // Restores the ring volume and releases the lock however the activity ends.
        stopTone();
        releaseWakeLock();

        // Clearing act_Alarm lets start open the next alarm directly and ends the clock and the
        // timer's ticks.
        act_Alarm = null;
        super.onDestroy();
    }


    @Override
    public void onPause() {
        ErrorsFile.writeInfo(this, "ActEventAlarm.onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        ErrorsFile.writeInfo(this, "ActEventAlarm.onResume()");
        super.onResume();
    }


    public void finishAfterSnooze(View v) {
        doFinish();
    }


    /**
     * With no alarm showing, the new one starts at once; otherwise the old one is auto-snoozed or
     * reported missed and finished, and the new one is opened 3000 ms later.
     */
    public static void start(final Context context, final int eve_id) {
        Settings.load(context);
        if (act_Alarm == null) {
            startAlarm(context, eve_id);
        } else {
            ErrorsFile.writeInfo(context, "ActAlarmEvent.start() => new alarm while alarm running finish old and start new");
            act_Alarm.finish4newAlarm();
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAlarm(context, eve_id);
                }
            }, 3000);
        }
    }

    private static void startAlarm(Context context, int eve_id) {
        try {
            // Below Android Q the activity is started directly; from Q on, a full-screen
            // notification is posted instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                startActitvity(context, eve_id);
            else
                startNotify4Alarm(context, eve_id);
        } catch (Exception ex) {
            ErrorsFile.writeError(context, "ActAlarmEvent.startAlarm() " + ex.getMessage());
        }
    }

    public static void startNotify4Alarm(Context context, int eve_id) {
        NotificationManager notifManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (notifManager != null) {

            // Falls back to a fixed title when the event is not found.
            String title = " new alarm ";
            SQLiteHelper sqlHelper = new SQLiteHelper(context);
            Event event = sqlHelper.selectEvent(eve_id);
            if (event != null)
                title = event.subject;

            // Any earlier notification under this id is removed before the new one is posted.
            notifManager.cancel(eve_id);

            // The channel is created once with high importance and reused afterwards; the builder
            // below uses the same id string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "alarm_channel";
                NotificationChannel notificationChannel = notifManager.getNotificationChannel(channelId);
                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel(channelId, "Alarm Channel", NotificationManager.IMPORTANCE_HIGH);
                    notifManager.createNotificationChannel(notificationChannel);
                }
            }

            Intent intent = new Intent(context, ActEventAlarm.class);
            intent.putExtra("eve_id", eve_id);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code eve_id gives each event's alarm its own intent, so a newer alarm
            // leaves the eve_id of an earlier one as it is.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, eve_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // If decoding the large icon fails, it stays null.
            Bitmap bmpIcon = null;
            try {
                bmpIcon = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher);
            } catch (Exception ex) {
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarm_channel");

            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(bmpIcon)
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(title)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_ALARM)
                    .setFullScreenIntent(pendingIntent, true);

            // Posted under eve_id, the id that init cancels once the alarm screen opens.
            notifManager.notify(eve_id, builder.build());
            ErrorsFile.writeInfo(context, "ActEventAlarm.startNotify4Alarm() > " + title);

        } else {
            ErrorsFile.writeError(context, "ActEventAlarm.startNotify4Alarm() > notifManager = null");
            // Without a notification manager, the activity is opened directly.
            startActitvity(context, eve_id);
        }
    }

    private static void startActitvity(Context context, int eve_id) {
        Intent intent = new Intent(context, ActEventAlarm.class);
        intent.putExtra("eve_id", eve_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ErrorsFile.writeInfo(context, "ActEventAlarm.startActitvity() for eve_id  " + eve_id + " not from Notification ");
    }

    /**
     * Returns null when the wake lock cannot be created; errors are only logged.
     */
    private static PowerManager.WakeLock wakeUpDevice(Context context, long timeoutMillis) {
        PowerManager.WakeLock wakeLock = null;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The timed
            // acquire releases the lock by itself after timeoutMillis.
            wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), wakelockTag);
            wakeLock.acquire(timeoutMillis);
            ErrorsFile.writeInfo(context, "ActAlarmEvent.start() wakeLock.acquire ");
        } catch (Exception ex) {
            ErrorsFile.writeError(context, "ActAlarmEvent.wakeUpDevice() => " + ex.getMessage());
        }
        return wakeLock;
    }

    /**
     * Any error leaves the result false, which init treats as a screen that was off.
     */
    private static boolean isScreenOn(Context context) {
        boolean screenOn = false;

        try {

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                screenOn = pm.isInteractive();
            } else {
                screenOn = pm.isScreenOn();
            }
        } catch (Exception ex) {
        }
        return screenOn;
    }

    /**
     * idToTag1 and tag1ToId undo each other: event 42 maps to 999958 and back to 42.
     */
    public static int idToTag1(int eve_id) {
        return id_tag1 - eve_id;
    }
    public static int tag1ToId(int tag1) {
        return id_tag1 - tag1;
    }
}
