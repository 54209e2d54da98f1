/*
 * Asks the system ConnectivityManager for the active network and returns true only when one exists
 * and is connected; a missing service or no active network gives false.
 */
package garvario.myreminder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a working network connection now.
 */
public class Connectivity {
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
