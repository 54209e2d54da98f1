/*
 * Shows a dialog without a title for one stored event, offering delete, edit, share and an
 * optional alarm toggle, and reports the pressed button to a listener supplied by the caller.
 * newInstance packs the event id and the alarm-button flag into the fragment arguments, and
 * onCreate reads them back. onCreateView inflates the layout, wires each button to one shared
 * click handler and calls Init, which loads the event through SQLiteHelper and fills the views. If
 * no listener has been set, a tap only closes the dialog.
 */
package garvario.myreminder;

import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class EventPopupWindow extends DialogFragment implements View.OnClickListener {

    View window;
    Button btn_delete, btn_edit, btn_alarm, btn_share;
    TextView tv_subject;
    ImageView iv_cat_icon;

    /**
     * These indexes are the values handed to OnButtonClickListener.onButtonClick, not view ids.
     */
    public static final int btnDeleteIndex = 0;
    public static final int btnEditIndex = 1;
    public static final int btnShareIndex = 2;
    public static final int btnAlarmIndex = 3; //refer to remind

    Event event = null;
    int eveId = 0;
    boolean showAlarmBtn = false;

    /**
     * The id and flag go into the arguments Bundle rather than constructor parameters, so the
     * fragment framework keeps them when it recreates the fragment.
     */
    public static EventPopupWindow newInstance(int eveId, boolean showAlarmBtn) {
        EventPopupWindow f = new EventPopupWindow();
        Bundle args = new Bundle();
        args.putInt("eveId", eveId);
        args.putBoolean("showAlarmBtn", showAlarmBtn);
        f.setArguments(args);
        return f;
    }

    OnButtonClickListener onButtonClickListener;
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
    }
    public interface OnButtonClickListener {
        void onButtonClick(int button_id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, getArguments returns null and the exception is swallowed, leaving
        // eveId at 0 and showAlarmBtn at false.
        try {
            eveId = getArguments().getInt("eveId", 0);
            showAlarmBtn = getArguments().getBoolean("showAlarmBtn", false);
        } catch (Exception ex) {
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.event_popup_window, container, false);
        window = rootView;

        btn_delete = rootView.findViewById(R.id.btn_editmode_delete);
        btn_edit = rootView.findViewById(R.id.btn_edit);
        btn_share = rootView.findViewById(R.id.btn_editmode_share);
        btn_alarm = rootView.findViewById(R.id.btn_alarm);

        iv_cat_icon = rootView.findViewById(R.id.iv_icon);
        tv_subject = rootView.findViewById(R.id.tv_subject);

        View.OnClickListener myClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The clicked view is identified by comparing it against the stored button fields.
                // A tap is reported only when a listener is set, but the dialog closes in every
                // case.
                if (onButtonClickListener != null) {
                    if (view == btn_delete) {
                        onButtonClickListener.onButtonClick(btnDeleteIndex);
                    } else if (view == btn_alarm) {
                        onButtonClickListener.onButtonClick(btnAlarmIndex);
                    } else if (view == btn_edit) {
                        onButtonClickListener.onButtonClick(btnEditIndex);
                    } else if (view == btn_share) {
                        onButtonClickListener.onButtonClick(btnShareIndex);
                    }
                }
                getDialog().dismiss();
            }
        };

        btn_delete.setOnClickListener(myClickListener);
        btn_edit.setOnClickListener(myClickListener);
        btn_share.setOnClickListener(myClickListener);
        btn_alarm.setOnClickListener(myClickListener);

        // requestFeature has to run before the dialog window's content is set, which is why the
        // title bar is removed here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogUpDownSlide;

        Init();

        return rootView;
    }

    private void Init() {
        SQLiteHelper db = new SQLiteHelper(getActivity());

        event = db.selectEvent(eveId);
       // When no event is found, the alarm button is hidden and the subject and icon keep the
       // values from the layout.
       if (event != null) {
            if (showAlarmBtn) {
                btn_alarm.setVisibility(View.VISIBLE);
                // The alarm button offers the opposite of the current remind state. With reminders
                // off it offers to turn the alarm on and shows the active icon; otherwise it
                // offers to turn it off and shows the off icon.
                if (!event.remind) {
                    btn_alarm.setText(getString(R.string.turnon_alarm));
                    // From API 17 the relative variant puts the icon on the start edge, which is
                    // the right side in right-to-left layouts. Older versions only get left
                    // placement.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        btn_alarm.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_notifications_active_black_24, 0, 0, 0);
                    else
                        btn_alarm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notifications_active_black_24, 0, 0, 0);
                } else {
                    btn_alarm.setText(getString(R.string.turnoff_alarm));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        btn_alarm.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_notifications_off_black_24, 0, 0, 0);
                    else
                        btn_alarm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notifications_off_black_24, 0, 0, 0);
                }
            } else {
                btn_alarm.setVisibility(View.GONE);
            }
           tv_subject.setText(event.subject);
           // The icon is set only when Consts finds a category for the event's cat_id.
           Catagory cat = Consts.getCategory(getActivity(), event.cat_id);
           if (cat != null)
                Consts.setCatIcon(iv_cat_icon, cat.getDrawableId());
        } else {
            btn_alarm.setVisibility(View.GONE);
       }
    }

    @Override
    public void onClick(View view) {

    }
}
