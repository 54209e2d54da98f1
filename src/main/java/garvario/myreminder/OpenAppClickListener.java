package garvario.myreminder;

import android.content.Intent;
import android.view.View;

/**
 * The open-app button of the after-alarm screen: opens the main screen and keeps this one from
 * closing itself on a timer.
 */
public class OpenAppClickListener implements View.OnClickListener {
    private final ActAfterAlarm activity;

    public OpenAppClickListener(ActAfterAlarm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.keepOpen = true;
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
