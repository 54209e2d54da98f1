/*
 * Broadcast receiver whose onReceive ignores every intent it gets and takes no action.
 */
package garvario.myreminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver
    extends BroadcastReceiver
{

    public ConnectivityReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
