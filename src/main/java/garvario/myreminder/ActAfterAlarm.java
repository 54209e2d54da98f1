/*
 * Shows a screen after an alarm, with a greeting picked by the current hour and the time of
 * today's next reminder from the SQLite helper, in 12- or 24-hour format. Listener objects are
 * attached to the ad layout and two buttons. The back key works only once actionsVisible is true.
 * setActionsVisible sets that flag while swapping the actions layout and the progress bar. On
 * stop, unless keepOpen is set, the screen finishes itself ten seconds later if onDestroy has not
 * set isDestroyed.
 */
package garvario.myreminder;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActAfterAlarm extends AppCompatActivity {
	public AdView adView;
	public LinearLayout adLayout;
	public LinearLayout actionsLayout;
	public ProgressBar progressBar;
	public int digit=0;
	public boolean actionsVisible=false,isDestroyed=false,keepOpen=false,paused=false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_after_alarm);
		adLayout=findViewById(R.id.ll_adView);
		TextView txtTitle=findViewById(R.id.txt_title);
		TextView txtInfo=findViewById(R.id.txt_info);
		actionsLayout=findViewById(R.id.ll_actions);
		progressBar=findViewById(R.id.progress_bar);
		// digit at index 5 of Settings.ads_status, 0 when missing or not a digit
		digit=0; if (5 < Settings.ads_status.length()) { try {digit = Integer.parseInt(String.valueOf(Settings.ads_status.charAt(5)));} catch (Exception ex) { } }
		Calendar cal=Calendar.getInstance();
		int hour=cal.get(Calendar.HOUR_OF_DAY);
		// Hours 0–11 give morning, 12–16 afternoon, 17–20 evening and 21–23 night, so hour 17
		// shows the evening greeting.
		txtTitle.setText((hour<=11) ? getString(R.string.good_morning) : (hour<=16) ? getString(R.string.good_afternoon) : (hour<=20) ? getString(R.string.good_evening) : getString(R.string.good_night));
		String msg="";
		Event nextEvent=new SQLiteHelper(this).selectTodayNextEvent();
		if(nextEvent!=null) {
			// remind_time counts minutes from midnight, so 570 becomes 9:30 through the division
			// and remainder below. The date stays today.
			int minuteOfDay=nextEvent.remind_time;
			Calendar time=Calendar.getInstance();
			time.set(Calendar.HOUR_OF_DAY,minuteOfDay/60);
			time.set(Calendar.MINUTE,minuteOfDay%60);
			String formatted=new SimpleDateFormat(Settings.is24Hour ? "HH:mm" : "hh:mm a").format(time.getTime());
			msg=getString(R.string.next_remind_at)+" : "+formatted;
		}else{
			msg=getString(R.string.no_upcoming_reminders);
		}
		txtInfo.setText(msg);
		adLayout.getViewTreeObserver().addOnGlobalLayoutListener(new AdLayoutListener(this));
		findViewById(R.id.btn_close).setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.btn_open_app).setOnClickListener(new OpenAppClickListener(this));
	}

	@Override
	public final void onBackPressed(){
		// Back presses are ignored while the progress bar is shown.
		if(actionsVisible) super.onBackPressed();
	}
	@Override
	public final void onDestroy(){
		isDestroyed=true;
		super.onDestroy();
	}
	@Override
	public final void onStop(){
		// close the screen after 10 seconds unless it was destroyed meanwhile
		if(!keepOpen) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The flag keeps finish from running on an activity that is already destroyed.
					try {if(!isDestroyed)finish(); }catch (Exception ex) {}
				}
			}, 10000);
		}
		super.onStop();
	}
	public final void setActionsVisible(boolean show){
		// Showing again is skipped, but hiding always reapplies the visibility.
		if(show && actionsVisible) return;
		try {
			actionsVisible = show;
			if (show) {
				actionsLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				actionsLayout.setVisibility(View.GONE);
			}
		}
		catch(Exception ex){}
	}
}
