/*
 * Forwards screen-off and screen-on broadcasts to a single optional listener, passing true when
 * the screen turned off.
 */
package garvario.myreminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver{

    private OnScreenOnOffListener onScreenOnOffListener;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored, as is any broadcast that arrives before a listener has
            // been set.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){

                if ( (onScreenOnOffListener!=null) )
                {
                    onScreenOnOffListener.onScreenOnOff( true );
                }

            }else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
                if ( (onScreenOnOffListener!=null) )
                {
                    onScreenOnOffListener.onScreenOnOff( false );
                }
            }
        }

        public interface OnScreenOnOffListener {
            void onScreenOnOff(boolean turnedOff);
        }

        /**
         * Replaces any earlier listener, and passing null stops the callbacks.
         */
        public void setOnScreenOnOffListener(OnScreenOnOffListener onScreenOnOffListener) {
            this.onScreenOnOffListener = onScreenOnOffListener;
        }

}
