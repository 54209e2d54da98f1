/*
 * Schedules and fires reminders for stored events using AlarmManager, notifications, tones and
 * vibration. setNextAlarm asks SQLiteHelper for today's next event, cancels the single main alarm
 * keyed by alarmUniqueId and re-arms it for that event's remind time, or for 00:00:05 tomorrow
 * when none is left. When the alarm fires, ScheduleAndGetCurrentAlarm re-arms the next one and
 * then getCurrentEvents handles each event due now. Each event is either notified, shown on the
 * alarm screen, or snoozed. A snooze stores a minute-level time string on the event and sets a
 * separate broadcast alarm keyed by the event id. getSnoze later looks the event up with the
 * current minute formatted the same way.
 */
package garvario.myreminder;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Reminder {

	/**
	 * Intent action names; notify puts the dismiss and edit ones on broadcasts to
	 * NotificationReceiver.
	 */
	public static final String notify_action_dismiss = "Dismiss";
	public static final String notify_action_add = "Add";
	public static final String notify_action_edit = "Edit";
	public static final String notify_action_delete = "Delete";
	public static final String notify_action_open = "Open";

	/**
	 * Chooses the notification title in notify, and whether a tone and vibration go with it: only
	 * event and comingAlarm play them.
	 */
	enum NotifyFor{
		event,
		snooze,
		comingAlarm,
		missedAlarm
	}

	/**
	 * Request code shared by setNextAlarm and cancelAlarm; both build an AlarmReceiver intent with
	 * it so the cancel finds the pending alarm. Snooze alarms use the event id as request code
	 * instead.
	 */
	final static int alarmUniqueId = 1191;

	/**
	 * Minute precision: a snooze set with one minute at 09:58:40 is stored with the time part
	 * 09:59, so only a lookup made within that minute matches it.
	 */
	final static String dtFromate4Snooze = "yyyy-MM-dd HH:mm";
	final Context context;

	/**
	 * Id of the ongoing status notification; showFixedNotify and cancelFixedNotification must use
	 * the same value.
	 */
	static private int fixed_notify_id = 715;

	/**
	 * Passing false leaves the static Settings fields as they currently are.
	 */
	public Reminder(Context con, boolean loadSettings){
		context = con;
		if(loadSettings)
			Settings.load(context);
	}

	public Reminder(Context con){
		context = con;
		Settings.load(context);
	}

	/**
	 * Re-arms the next alarm before handling the events due now; eve_id is the event the fired
	 * alarm was set for and serves as a fallback when nothing matches the current time.
	 */
	public void ScheduleAndGetCurrentAlarm(int eve_id){
		setNextAlarm();
		getCurrentEvents(eve_id);
	}

	@SuppressLint("SimpleDateFormat")
	public void setNextAlarm(){
		Calendar calendar = Calendar.getInstance();

		SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
		Event event = sqLiteHelper.selectTodayNextEvent();
		if(event != null){
			// Keeps today's date and moves the clock to the event's remind time with seconds
			// zeroed; milliseconds keep their current value.
			calendar.set(Calendar.HOUR_OF_DAY, Consts.getHour(event.remind_time));
			calendar.set(Calendar.MINUTE, Consts.getMinute(event.remind_time));
			calendar.set(Calendar.SECOND, 0);
		}else{
			// With no event left today, wake just after midnight so the next day gets scheduled.
			// Calendar is lenient by default, so day 31 + 1 rolls over to the 1st of the next
			// month.
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)+1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 5);
		}
		final long setTime = calendar.getTimeInMillis();

		// Only one main alarm exists at a time; removing the old one first keeps a stale time from
		// firing.
		cancelAlarm(context);
		
		showFixedNotify(event);

		Intent intent = new Intent(context, AlarmReceiver.class);
		// 0 marks the midnight wake-up, which has no event.
		intent.putExtra("eve_id", (event != null ? event.id : 0));
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmUniqueId, intent, 0);
		final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if(alarmManager != null){
			// Exact and allowed during Doze on API 23 and up, exact on 19 to 22, and inexact set
			// below that.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, setTime, pendingIntent);
			}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, setTime, pendingIntent);
			}else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, setTime, pendingIntent);
			}
			ErrorsFile.writeInfo(this.context, "Reminder.setNextAlarm() at " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE), "set Next Alarm");
		}else{
			ErrorsFile.writeError(context, "AlarmManager is null");
		}
	}
	
	private void showFixedNotify(Event event){
		
		if(!Settings.show_fixed_notification){
			return;
		}
		
		// Nothing is posted while MainActivity.actMain is set, and an earlier fixed notification
		// is left as it is, since the cancel comes later.
		if(MainActivity.actMain != null){
			return;
		}
		
		int event_id = 0;
		if(event != null)
			event_id = event.id;
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Cancelled before rebuilding so the new title and text replace the old ones.
		notificationManager.cancel(fixed_notify_id);
		
		String channel_id = Consts.fixedNotifiChannelId;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel is created only once, and Android ignores later changes to an existing
			// channel's sound, lights or importance, so these values apply only at first creation.
			if(notificationManager.getNotificationChannel(channel_id) == null){
        		NotificationChannel channel = new NotificationChannel(channel_id, Consts.fixedNotifiChannelName, NotificationManager.IMPORTANCE_DEFAULT);
    	        channel.enableLights(false);
    	        channel.enableVibration(false);
    	        channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
    	        channel.setSound(null, null);
    	        channel.setShowBadge(false);
    	        notificationManager.createNotificationChannel(channel);
        	}
        }
		
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channel_id);
		// An event id of 0 counts as no event. Otherwise the title is the formatted remind time
		// followed by " : ", and the text is the subject.
		if(event_id > 0){
			notificationBuilder.setContentTitle(Consts.getFormattedTime(Consts.getHour(event.remind_time), Consts.getMinute(event.remind_time)) + " : ");
			notificationBuilder.setContentText(event.subject);
		}else{
			notificationBuilder.setContentTitle(context.getString(R.string.no_reminds_coming_today));
		}
		try {
			notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
		} catch (Exception e) {}
		notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
		notificationBuilder.setAutoCancel(false);
		notificationBuilder.setOngoing(true);
		notificationBuilder.setWhen(0);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
			notificationBuilder.setSound(null);
		}

		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("eve_id", event_id);
		intent.setAction("none");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Both pending intents use request code 0 with FLAG_UPDATE_CURRENT. They stay distinct
		// only because their actions differ ("none" and "add"); extras do not count when
		// PendingIntents are matched.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(pendingIntent);
		
		Intent addIntent = new Intent(context, MainActivity.class);
		addIntent.putExtra("eve_id", event_id);
		addIntent.setAction("add");
		addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent addPendingIntent = PendingIntent.getActivity(context, 0, addIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.addAction(android.R.drawable.ic_input_add, context.getString(R.string.add_reminder), addPendingIntent);

		Notification notification = notificationBuilder.build();
		notificationManager.notify(fixed_notify_id, notification);
	}

	/**
	 * Static, so it works without loading Settings or creating a Reminder.
	 */
	public static void cancelFixedNotification(Context context){
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(fixed_notify_id);
	}

	/**
	 * Handles every event selectNowEvents returns for the current time, in list order.
	 */
	private void getCurrentEvents(int event_id){
		SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
		ArrayList<Event> events = sqLiteHelper.selectNowEvents();
		int eve_id = 0;
		// When nothing matches the current time, the event the alarm was set for is loaded by id
		// instead. An id of 0, from the midnight wake-up, gets no fallback.
		if(event_id > 0 && events.size() == 0){
			Event event = sqLiteHelper.selectEvent(event_id);
			if(event != null){
				events.add(event);
			}
			eve_id = (event != null ? event.id : 0);
			ErrorsFile.writeInfo(context, "Reminder.getCurrentEvents() selectNowEvents events empty and use eve_id = " + eve_id);
		}
		
		if(events.size() == 0){
			ErrorsFile.writeInfo(context, "Reminder.getCurrentEvents() can not get any alarm. ");
		}
		
		boolean alarmShown = false;
		for(int i = 0; i < events.size(); i ++){
			// A dismissed event is skipped this time and its flag is reset to false, so it is
			// handled again when it is next due.
			if(events.get(i).dismissed){
				new SQLiteHelper(context).setEventDismissed(events.get(i).id, false);
				continue;
			}
			if(events.get(i).remind){
				// remind_Notifivation posts a notification and remind_Alarm is an alarm. Other values
				// do nothing.
				if(events.get(i).remindType == Consts.remind_Notifivation){
					notify(events.get(i), NotifyFor.event);
				}else if(events.get(i).remindType == Consts.remind_Alarm){
					// Before Android 10, notifyBeforeAlarm 2 always announces the alarm first, and
					// 1 does so only while the screen is interactive. Any other value, and every
					// case on 10 and later, opens the alarm screen directly.
					boolean excuteAnyhow = false;
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
						if(Settings.notifyBeforeAlarm == 2){
							excuteAnyhow = true;
						}else if(Settings.notifyBeforeAlarm == 1){
							PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
							if(pm != null){
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
									excuteAnyhow = pm.isInteractive();
								}else{
									excuteAnyhow = pm.isScreenOn();
								}
							}
						}
					}
					// Only the first alarm of this minute opens the alarm screen; a further one is
					// announced and shown after a one-minute snooze, like a notify-first alarm.
					if(!excuteAnyhow && !alarmShown) {
						showAlarm(events.get(i));
						alarmShown = true;
					}else{
						// notify about the coming alarm and show it after a one-minute snooze
						addSnooze(events.get(i).id, 1, NotifyFor.comingAlarm);
					}
				}
			}
		}
	}
	
	/**
	 * FLAG_NO_CREATE returns null when no matching alarm is pending, so nothing is created just to
	 * be cancelled. The bare intent still matches the one from setNextAlarm because extras are
	 * ignored in matching. Cancelling the PendingIntent itself also makes later lookups return
	 * null.
	 */
	public static void cancelAlarm(Context context){
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmUniqueId, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if(pendingIntent != null){
			if(alarmManager != null)
				alarmManager.cancel(pendingIntent);
			pendingIntent.cancel();
		}
	}
 
	/**
	 * A blank string selects the default notification sound; a parse exception leaves null.
	 */
	private Uri getUri(String ring){
		Uri notificationSound = null;
		if(ring.trim().equals("")){
			notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}else{
			try{
				notificationSound = Uri.parse(ring);
			}catch (Exception e) {}
		}
		
		return notificationSound;
	}

	/**
	 * Exceptions from starting the alarm activity are swallowed, so getCurrentEvents still counts
	 * the alarm as shown.
	 */
	private void showAlarm(Event event){
			try {
				ActEventAlarm.start(context, event.id);
			} catch (Exception e) {}
	}
	
	/**
	 * A blank tone means the default notification sound. Any failure to load or play, such as a
	 * null Ringtone for an unknown URI, is ignored.
	 */
	public static void playTone(Context context, String tone){
		Uri notification = null;
		if(tone.trim().equals("")){
			notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}else{
			notification = Uri.parse(tone);
		}
		try {
			Ringtone r;
			r = RingtoneManager.getRingtone(context, notification);
			r.play();
		} catch (Exception e) {}
	}

	/**
	 * time is in milliseconds; a missing vibrator or any exception does nothing.
	 */
	public static void vibrate(Context context, long time){
		try {
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (v != null) {
				v.vibrate(time);
			}
		} catch (Exception e) {}
	}

	/**
	 * Posts one notification per event with the event id as its notification id, so a new post for
	 * the same event replaces the old one. The tone and vibration are played here in code, because
	 * the channel is created silent.
	 */
	public void notify(Event event, NotifyFor notifyFor){

		String contentTitle = "";

		if(notifyFor == NotifyFor.event || notifyFor == NotifyFor.comingAlarm){
			playTone(context, Settings.toneNotification);
			if(event.vibration){
				vibrate(context, 500);
			}
			if(notifyFor == NotifyFor.event){
				contentTitle = context.getResources().getString(R.string.app_name);
			}else if(notifyFor == NotifyFor.comingAlarm){
				contentTitle = context.getResources().getString(R.string.coming_alarm);
			}
		}else if(notifyFor == NotifyFor.snooze){
			contentTitle = context.getResources().getString(R.string.snooze);
		}else if(notifyFor == NotifyFor.missedAlarm){
			contentTitle = context.getResources().getString(R.string.missed_alarm);
		}
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		String channel_id = Consts.notifiChannelId;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if(notificationManager.getNotificationChannel(channel_id) == null){
        		NotificationChannel channel = new NotificationChannel(channel_id, Consts.notifiChannelName, NotificationManager.IMPORTANCE_DEFAULT);
    	        channel.enableLights(true);
    	        channel.enableVibration(false);
    	        // Importance HIGH, set before creation, overrides the DEFAULT passed to the
    	        // constructor.
    	        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
    	        channel.setSound(null, null);
    	        channel.setLightColor(Color.rgb(0, 128, 128));
    	        notificationManager.createNotificationChannel(channel);
        	}
        }
		
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channel_id);
		notificationBuilder.setContentTitle(contentTitle);
		notificationBuilder.setContentText(event.subject + "  (" + Consts.getFormattedTime(event.time) + ")");
		notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
		notificationBuilder.setAutoCancel(false);
		notificationBuilder.setWhen(0);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
			notificationBuilder.setLights(Color.GREEN, 500, 500);
			notificationBuilder.setSound(null);
		}
		
		Intent intentDone = new Intent(context, NotificationReceiver.class);
		intentDone.setAction(notify_action_dismiss);
		intentDone.putExtra("id", event.id);
		// Done and swipe-away both send the dismiss broadcast. The request code is the event id,
		// and FLAG_CANCEL_CURRENT replaces any earlier intent for that event and action.
		PendingIntent pendingIntentDone = PendingIntent.getBroadcast(context, event.id, intentDone, PendingIntent.FLAG_CANCEL_CURRENT);
		notificationBuilder.addAction(R.drawable.ic_alarm_off_white_24, context.getString(R.string.done), pendingIntentDone);
		notificationBuilder.setDeleteIntent(pendingIntentDone);
		notificationBuilder.setContentIntent(pendingIntentDone);

		Intent intentEdit = new Intent(context, NotificationReceiver.class);
		intentEdit.setAction(notify_action_edit);
		intentEdit.putExtra("id", event.id);
		// Same request code as the dismiss intent; the different action keeps the two pending
		// intents apart.
		PendingIntent pendingIntentEdit = PendingIntent.getBroadcast(context, event.id, intentEdit, PendingIntent.FLAG_CANCEL_CURRENT);
		notificationBuilder.addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.event_edit), pendingIntentEdit);
		
		Intent intent = new Intent(context, ActEventAlarm.class);
		intent.putExtra("eve_id", event.id);
		intent.putExtra("play_tone", false);
		intent.putExtra("come_from_snooze_notification_click", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, event.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Replaces the content intent set above, so a tap opens the alarm screen without a tone
		// while swipe-away still dismisses.
		notificationBuilder.setContentIntent(pendingIntent);
		
		Notification notification = notificationBuilder.build();
		notificationManager.notify(event.id, notification);
	}
	
	@SuppressLint("SimpleDateFormat")
	public void addSnooze(int event_id, int minutes, NotifyFor notifyFor){
		Event event = new SQLiteHelper(context).selectEvent(event_id);
		
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, minutes);
		String dt = new SimpleDateFormat(dtFromate4Snooze).format(cal.getTime());		
		new SQLiteHelper(context).setEventSnoozeTime(event_id, dt);
		
		// Flags 0 reuses an existing pending intent for this event id, so a second snooze moves
		// the same alarm instead of adding one.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, event_id, new Intent(context, SnoozeReceiver.class).putExtra("eve_id", event_id), 0);
		final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		if(alarmManager != null){
			final long setTime = cal.getTimeInMillis();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, setTime, pendingIntent);
			}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, setTime, pendingIntent);
			}else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, setTime, pendingIntent);
			}
			ErrorsFile.writeInfo(context, "Reminder.addSnooze() after " + minutes + ((event != null) ? " for " + event.subject : "") );
		}else{
			ErrorsFile.writeError(context, "Reminder.addSnooze() => manager = null");
		}
		
		// The alarm is armed even if the event could not be loaded; only the notification depends
		// on it.
		if(event != null)
			notify(event, notifyFor);
		else
			ErrorsFile.writeError(context, "Reminder.addSnooze() event is null");
		
		Functions.showToast(context, context.getText(R.string.snooze) + " " + minutes + " " + context.getText(R.string.minutes));
	}
	
	/**
	 * Clears the stored snooze text and cancels the SnoozeReceiver alarm for this event id.
	 * Matching ignores the eve_id extra, so a bare intent with the same request code finds it. Any
	 * exception is logged.
	 */
	public void cancelSnooze(int event_id){
		try{
			new SQLiteHelper(context).setEventSnoozeTime(event_id, "");
			
			Intent intent = new Intent(context, SnoozeReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, event_id, intent, PendingIntent.FLAG_NO_CREATE);
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			
			if(pendingIntent != null){
				if(alarmManager != null)
					alarmManager.cancel(pendingIntent);
				pendingIntent.cancel();
			}
			
			ErrorsFile.writeInfo(context, "Reminde.cancelSnooze > alarm for snooze canceld and notification closed.");
		}catch(Exception e){
			ErrorsFile.writeError(context, "Reminde.cancelSnooze() > ." + e.getMessage());
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public void getSnoze(){
		Event event;
		Calendar cal = Calendar.getInstance();
		String dt = new SimpleDateFormat(dtFromate4Snooze).format(cal.getTime());
		event = new SQLiteHelper(context).selectEvent(dt);
		if(event != null){
			showAlarm(event);
		}else{
			ErrorsFile.writeError(context, "Remender.getSnoze() >= event is null  ");
		}
	}

	public void dismissAll(){

	}
}
