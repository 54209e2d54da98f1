/*
 * Wraps an AlertDialog that shows a radio-button list: tapping an item stores its index, passes it
 * to the listener and closes the dialog. An optional negative button reports cancellation. Only
 * the seven-argument constructor lets the dialog close by a back press or an outside touch.
 */
package garvario.libdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

public class DialogSingleChoice {
    public static String okCaption = "Ok";
    public static String cancelCaption = "Cancel";
    final boolean showPositiveBtn = false;
    final Context context;
    final List<String> choises;
    final String title;
    boolean showNegativeBtn = true;
    boolean cancelable = false;
    /**
     * -1 means no item starts checked; an index into choises marks that item as checked.
     */
    int selectedIndex = -1;
    private final int animationId;
    private OnCloseListener onCloseListener;

    public DialogSingleChoice(Context context, String title, List<String> choises, int selectedIndex, boolean showNegativeBtn, int animationId) {

        this.context = context;
        this.choises = choises;
        this.selectedIndex = selectedIndex;
        this.title = title;
        this.showNegativeBtn = showNegativeBtn;
        this.animationId = animationId;
        // This constructor always makes the dialog non-cancelable, so it closes only when an item
        // is picked or, if shown, the negative button is pressed.
        this.cancelable = false;
        onCloseListener = null;
    }

    public DialogSingleChoice(Context context, String title, List<String> choises, int selectedIndex, boolean showNegativeBtn, boolean cancelable, int animationId) {

        this.context = context;
        this.choises = choises;
        this.selectedIndex = selectedIndex;
        this.title = title;
        this.showNegativeBtn = showNegativeBtn;
        this.animationId = animationId;
        this.cancelable = cancelable;
        onCloseListener = null;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void showDialog() {

        CharSequence cs[] = new CharSequence[this.choises.size()];
        cs = this.choises.toArray(cs);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Picking an item confirms the choice and closes the dialog
        builder.setSingleChoiceItems(cs, selectedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int selectedIndex) {

                // The parameter shadows the field, hence the qualified name; the field keeps the
                // last pick after the dialog closes.
                DialogSingleChoice.this.selectedIndex = selectedIndex;
                if (onCloseListener != null)
                    onCloseListener.onOkClick(DialogSingleChoice.this.selectedIndex);
                dialog.dismiss();
            }
        });


        // When true, a back press or outside touch closes the dialog without calling either
        // listener method.
        builder.setCancelable(cancelable);
        builder.setTitle(title);


        if (showNegativeBtn)
            builder.setNegativeButton(cancelCaption, new DialogInterface.OnClickListener() {
                // id is DialogInterface.BUTTON_NEGATIVE, which is -2, and AlertDialog dismisses
                // itself after this handler runs.
                public void onClick(DialogInterface dialog, int id) {
                    if (onCloseListener != null)
                        onCloseListener.onCancelClick(id);
                }
            });

        AlertDialog dialog = builder.create();
        try {
            // Set between create and show, so the window already exists; 0 keeps the default
            // animations.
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
        public void onOkClick(int selected);

        public void onCancelClick(int which);
    }
}
