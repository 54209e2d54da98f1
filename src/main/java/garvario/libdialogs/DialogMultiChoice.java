/*
 * Wraps an AlertDialog that shows a checkbox list for the given choices and reports Ok or Cancel
 * to a listener. The caller keeps the selected array, and AlertDialog writes each check change
 * back into it. The caller therefore reads the final state from that array when onOkClick fires.
 */
package garvario.libdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

public class DialogMultiChoice {
    /**
     * Static, so changing a caption affects every dialog shown afterwards, across all instances.
     */
    public static String okCaption = "Ok";
    public static String cancelCaption = "Cancel";
    final boolean cancelable = false;
    final Context context;
    final List<String> choises;
    final boolean[] selected;
    final String title;
    boolean showCancelBtn = true;
    private int animationId = 0;
    private OnCloseListener onCloseListener;

    public DialogMultiChoice(Context context, String title, List<String> choises, boolean[] selected, boolean showCancelBtn, int animationId) {

        this.context = context;
        this.choises = choises;
        this.selected = selected;
        this.title = title;
        this.showCancelBtn = showCancelBtn;
        this.animationId = animationId;
        onCloseListener = null;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void showDialog() {
        // The array is sized to the list, so toArray fills it in place. AlertDialog requires its
        // length to match the selected array.
        CharSequence cs[] = new CharSequence[this.choises.size()];
        cs = this.choises.toArray(cs);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMultiChoiceItems(cs, selected, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            }
        });


        // Back presses and outside touches cannot close the dialog, so it ends only through its
        // buttons.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setPositiveButton(okCaption, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (onCloseListener != null)
                    onCloseListener.onOkClick();
            }
        });

        // Without the Cancel button, Ok is the only way out. With it, any check changes already
        // written into selected remain after Cancel.
        if (showCancelBtn)
            builder.setNegativeButton(cancelCaption, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (onCloseListener != null)
                        onCloseListener.onCancelClick();
                }
            });

        AlertDialog dialog = builder.create();
        try {
            // Set after create and before show, so the window already exists and the animation
            // applies to this showing; 0 keeps the default.
            if (animationId != 0) dialog.getWindow().getAttributes().windowAnimations = animationId;
        } catch (Exception ex) {
        }

        dialog.show();
    }


    private void onCancel() {

    }

    public void onOk() {

    }

    public interface OnCloseListener {
        public void onCancelClick();
        public void onOkClick();
    }
}
