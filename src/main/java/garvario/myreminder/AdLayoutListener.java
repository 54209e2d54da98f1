package garvario.myreminder;

import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Runs once the ad area of the after-alarm screen is laid out: puts a banner there when ads are
 * shown, then shows the actions in place of the progress bar.
 */
public class AdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ActAfterAlarm activity;

    public AdLayoutListener(ActAfterAlarm activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.adLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (Settings.show_admob && activity.adView == null) {
            activity.adView = new AdView(activity);
            activity.adView.setAdSize(AdSize.SMART_BANNER);
            activity.adLayout.addView(activity.adView);
            activity.adView.loadAd(new AdRequest.Builder().build());
        }
        activity.setActionsVisible(true);
    }
}
