package garvario.myreminder;

import android.view.View;

/**
 * The close button of the after-alarm screen: closes the screen.
 */
public class CloseClickListener implements View.OnClickListener {
    private final ActAfterAlarm activity;

    public CloseClickListener(ActAfterAlarm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
