/*
 * Builds and shows a two-button confirmation dialog that back or an outside touch cannot dismiss,
 * and reports the choice through one listener. The constructor stores the title, the message and
 * an optional window animation. The button handlers read the listener field only when clicked, so
 * setOnCloseListener may be called any time before a button is pressed. Each call to show builds a
 * fresh AlertDialog.
 */
package garvario.libdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Wraps an AlertDialog that asks to confirm. OK closes it with true and Cancel with false; it
 * uses the captions shared with DialogSingleChoice and DialogMultiChoice.
 */
public class DialogConfirm {
    final Context context;
    final String title;
    final String message;
    private final int animationId;
    private OnCloseListener onCloseListener;

    public DialogConfirm(Context context, String title, String message, int animationId) {

        this.context = context;
        this.title = title;
        this.message = message;
        this.animationId = animationId;
        onCloseListener = null;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void show() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(DialogMultiChoice.okCaption, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (onCloseListener != null)
                    onCloseListener.onClose(true);
            }
        });
        builder.setNegativeButton(DialogMultiChoice.cancelCaption, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (onCloseListener != null)
                    onCloseListener.onClose(false);
            }
        });

        AlertDialog dialog = builder.create();
        try {
            // An animationId of 0 keeps the default window animation. Any exception from reaching
            // the window is swallowed so the dialog still shows.
            if (animationId != 0) dialog.getWindow().getAttributes().windowAnimations = animationId;
        } catch (Exception ex) {
        }
        dialog.show();
    }

    public interface OnCloseListener {
        public void onClose(boolean confirmed);
    }
}
