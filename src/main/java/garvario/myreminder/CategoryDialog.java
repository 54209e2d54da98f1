/*
 * Lets the user create or edit a reminder category in a dialog pinned to the bottom of the screen,
 * covering name, color, icon, repeat choice, reminder type, and alarm and notification tones.
 * setCategory must run before the view is created, because onCreateView calls init, which reads id
 * to choose between a blank form and loading the stored category. Each picker writes its result
 * into this dialog's fields. OK checks the name, writes the row through SQLiteHelper, updates or
 * appends the in-memory Catagory, and then passes it to OnOkClickListener. Cancel closes the
 * dialog without saving.
 */
package garvario.myreminder;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garvario.libdialogs.DialogColors;
import garvario.libdialogs.DialogIcons;
import garvario.libdialogs.DialogSingleChoice;

public class CategoryDialog extends DialogFragment {
    View window;
    RelativeLayout
            rl_cat_repeat,
            rl_cat_reminder,
            rl_cat_tone,
            rl_alarm_tone,
            rl_notify_tone;
    ImageView iv_cat_color, imgIcon;
    ImageButton btn_cat_help;
    TextView tv_cat_repeat, tv_cat_remind, tv_alarm_tone, tv_notify_tone, tv_title;
    EditText et_cat_name;
    Button btn_ok, btn_cancel;
    /**
     * Object given to setCategory. On a successful save, edited values are written into it, or it
     * is pointed at the newly appended list entry, and OK hands it to the listener.
     */
    Catagory catagory;
    public Choices repeatTypes;
    /**
     * Position 0 is the default entry, so each position is one above the stored remend_type;
     * remind_type indexes this list.
     */
    public final List<String> remindTypes = new ArrayList<>();

    OnOkClickListener onOkClickListener;

    /**
     * An id of 0 means a new category; save replaces it with a positive row id returned by the
     * database.
     */
    int id = 0, fixed_id = 0;
    String name = "";
    int color = Color.parseColor(Consts.colorPrimary);
    int drawableIndex = 0;
    /**
     * reptyp_unset is the tag of the "default" repeat choice that init inserts at the front of
     * repeatTypes.
     */
    int repeatType = Consts.reptyp_unset;
    /**
     * Shifted up by one from the stored value: a stored remend_type of -1 maps to position 0
     * (default), and a stored 2 maps to position 3, the third name from Consts.getRemindTypes.
     */
    int remind_type = 0;
    String alarm_tone = "";
    String notify_tone = "";

    public interface OnOkClickListener {
        void onOkClick(Catagory category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        window = inflater.inflate(R.layout.category_dialog, container, false);
        rl_cat_repeat = window.findViewById(R.id.rl_cat_repeat);
        rl_cat_reminder = window.findViewById(R.id.rl_cat_reminder);
        rl_alarm_tone = window.findViewById(R.id.rl_alarm_tone);
        rl_notify_tone = window.findViewById(R.id.rl_notify_tone);
        iv_cat_color = window.findViewById(R.id.iv_cat_color);
        imgIcon = window.findViewById(R.id.imgIcon);
        et_cat_name = window.findViewById(R.id.et_cat_name);
        btn_cat_help = window.findViewById(R.id.btn_cat_help);
        tv_cat_repeat = window.findViewById(R.id.tv_cat_repeat);
        tv_cat_remind = window.findViewById(R.id.tv_cat_remind);
        tv_alarm_tone = window.findViewById(R.id.tv_alarm_tone);
        tv_notify_tone = window.findViewById(R.id.tv_notify_tone);
        tv_title = window.findViewById(R.id.tv_title);
        btn_ok = window.findViewById(R.id.btn_ok);
        btn_cancel = window.findViewById(R.id.btn_cancel);

        // Opens the color picker seeded with the current color. The chosen color is kept in color
        // and tints both the swatch and the icon background, whose drawables must be
        // GradientDrawable for the casts to succeed.
        iv_cat_color.setOnClickListener(view->{
            FragmentManager fm = getFragmentManager();
            DialogColors dlgColor = DialogColors.newInstance(color, R.style.DialogUpDownSlide);
            dlgColor.setOnOkClickListener((c)->{
                color = c;
                ((GradientDrawable) iv_cat_color.getBackground()).setColor(color);
                ((GradientDrawable) imgIcon.getBackground()).setColor(color);
            });
            dlgColor.show(fm, null);
        });

        imgIcon.setOnClickListener(view -> selectIcon());

        // Window.requestFeature has to come before the dialog's content is set, which is why the
        // window setup happens here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Back presses and touches outside do not close the dialog; only OK and Cancel do.
        setCancelable(false);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogUpDownSlide;

        // init needs every view found above, so it runs last, just before the view is returned.
        init();
        return window;
    }

    /**
     * Only the id is used for loading, because init reads the category again through
     * Consts.getCategory. The object itself is kept so that save can update it in place.
     */
    public void setCategory(Catagory category) {
        catagory = category;
        if (category != null)
            id = category.id;
    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    private void init() {
        Catagory cat;
        if (id == 0) {
            tv_title.setText(getString(R.string.new_category));
            name = "";
            color = Color.parseColor(Consts.colorPrimary);
            drawableIndex = 0;
        } else {
            tv_title.setText(getString(R.string.edit_category));
            // If no category matches the id, the title stays edit_category and every field keeps
            // its default.
            cat = Consts.getCategory(getActivity(), id);
            if (cat != null) {
                fixed_id = cat.fixed_id;
                tv_title.setText("");
                name = cat.name;
                color = cat.color;
                drawableIndex = cat.drawableIndex;
                repeatType = cat.reaprat_type;
                // Adds one so the stored value lines up with remindTypes, where position 0 is the
                // inserted default entry.
                remind_type = cat.remend_type + 1;
                alarm_tone = cat.alarm_tone;
                notify_tone = cat.notify_tone;
                // The default category's fixed_id locks the name field; the other settings stay
                // editable.
                if (cat.fixed_id == Consts.fixed_id_default)
                    et_cat_name.setEnabled(false);
            }
        }
        repeatTypes = Consts.getRepeats(getActivity());
        // Tag reptyp_unset at position 0 puts "default" first. When the list is empty, add appends
        // instead.
        repeatTypes.add(Consts.reptyp_unset, getString(R.string._default), 0);
        // A pick from the repeat chooser updates both the kept tag and its label. The tag is
        // written to the database only when OK saves.
        repeatTypes.setOnSelectListiner(new Choices.OnSelectListiner() {
            @Override
            public void onSelect(int tag, int index, boolean selected) {
                repeatType = tag;
                tv_cat_repeat.setText(repeatTypes.getNameByTag(repeatType));
            }
        });
        // Builds the reminder list as the default entry followed by every name from
        // Consts.getRemindTypes, in their order.
        remindTypes.add(getString(R.string._default));
        List<String> remindTypeNames = Consts.getRemindTypes(getActivity());
        for (int index = 0; index < remindTypeNames.size(); index++)
            remindTypes.add(remindTypeNames.get(index));

        //set cat data
        et_cat_name.setText(name);
        ((GradientDrawable) iv_cat_color.getBackground()).setColor(color);
        ((GradientDrawable) imgIcon.getBackground()).setColor(color);
        Consts.setCatIcon(imgIcon, Consts.getDrawableId(drawableIndex));
        tv_cat_repeat.setText(repeatTypes.getNameByTag(repeatType));
        // remind_type must stay within 0 and the list size minus one, or get throws.
        tv_cat_remind.setText(remindTypes.get(remind_type));
        tv_alarm_tone.setText(Consts.getToneTitle(getActivity(), alarm_tone));
        tv_notify_tone.setText(Consts.getToneTitle(getActivity(), notify_tone));
        //end cat data

        rl_cat_repeat.setOnClickListener(view->{
            // Opens the repeat chooser with the current tag checked; the listener set in init
            // writes back the choice.
            repeatTypes.select(repeatType);
        });

        rl_cat_reminder.setOnClickListener(view->{
            selectRemind();
        });

        rl_alarm_tone.setOnClickListener(view->{
            selectAlarmTone();
        });

        rl_notify_tone.setOnClickListener(view->{
            selectNotidyTone();
        });

        // The dialog closes and the listener fires only when save returns true, so an empty name
        // keeps the dialog open.
        btn_ok.setOnClickListener(view -> {
            if (save()) {
                getDialog().dismiss();
                if (onOkClickListener != null)
                    onOkClickListener.onOkClick(catagory);
            }
        });

        btn_cancel.setOnClickListener(view -> {
            getDialog().dismiss();
        });
    }

    private void selectIcon() {
        DialogIcons dlgIcons = DialogIcons.newInstance(
                Consts.getDrawableId(drawableIndex),
                color, R.style.DialogUpDownSlide);
        // The index is always kept, but the icon image changes only for a positive resource id.
        dlgIcons.setOnOkClickListener((index, resId) -> {
            drawableIndex = index;
            if (resId > 0)
                Consts.setCatIcon(imgIcon, resId);
        });
        dlgIcons.setIcons(Consts.drawables);
        dlgIcons.show(getActivity());
    }

    private void selectRemind() {
        // Shows remindTypes with the current position checked. OK goes through setRemind, and
        // cancel changes nothing.
        DialogSingleChoice dsc = new DialogSingleChoice(getActivity(),
                getResources().getString(R.string.remend),
                remindTypes,
                remind_type,
                true, 0);
        dsc.setOnCloseListener(new DialogSingleChoice.OnCloseListener() {
            @Override
            public void onOkClick(int item) {
                setRemind(item);
            }

            @Override
            public void onCancelClick(int item) {
            }
        });
        dsc.showDialog();
    }

    private void setRemind(int index) {
        // Choosing the position that is already set skips the label refresh.
        if (index == remind_type)
            return;
        remind_type = index;
        tv_cat_remind.setText(remindTypes.get(remind_type));
    }

    private void selectAlarmTone() {
        // Request code 5 pairs with the alarm branch in onActivityResult.
        Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
        startActivityForResult(i, 5);
    }

    private void selectNotidyTone() {
        // Request code 6 pairs with the notification branch in onActivityResult.
        Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
        startActivityForResult(i, 6);
    }

    /**
     * Both branches require RESULT_OK, so a cancelled picker leaves the tone unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned Uri
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            // A null picked Uri is stored as an empty string, and the label is then refreshed
            // through getToneTitle.
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri == null)
                alarm_tone = "";
            else
                alarm_tone = uri.toString();
            //refresh tone names
            tv_alarm_tone.setText(Consts.getToneTitle(getActivity(), alarm_tone));
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri == null)
                notify_tone = "";
            else
                notify_tone = uri.toString();
            //refresh tone names
            tv_notify_tone.setText(Consts.getToneTitle(getActivity(), notify_tone));
        }
    }

    private boolean checkData() {
        // Stores the trimmed text in name, so save writes the trimmed value. Input made only of
        // spaces counts as empty and shows a toast.
        name = et_cat_name.getText().toString().trim();
        if (name.equals("")) {
            Functions.showToast(getActivity(), "Please Set Category Name");
            return false;
        }
        return true;
    }

    private boolean save() {
        if (!checkData())
            return false;
        SQLiteHelper sqLiteHelper = new SQLiteHelper(getActivity());
        // The reminder position is shifted back down by one for storage, and vibration is written
        // as false.
        long new_id = sqLiteHelper.InsUpd_Category(
                id, fixed_id, name, color, drawableIndex, repeatType,
                remind_type - 1,
                alarm_tone, notify_tone,
                false);
        // Only a positive return value replaces id. An id that was already above 0 keeps saved
        // true whatever the call returns.
        if (new_id > 0)
            id = (int) new_id;
        boolean saved = id > 0;
        if (saved) {
            // Updating the shared object in place lets whoever passed it to setCategory see the
            // new values.
            if (catagory != null) {
                catagory.name = name;
                catagory.color = color;
                catagory.drawableIndex = drawableIndex;
                catagory.reaprat_type = repeatType;
                catagory.remend_type = remind_type - 1;
                catagory.alarm_tone = alarm_tone;
                catagory.notify_tone = notify_tone;
                catagory.vibration = false;
            } else {
                // The new entry is appended to Consts.Catagories, and the OK listener then
                // receives that list element.
                Consts.Catagories.add(new Catagory(id, 0, name, color, drawableIndex, repeatType, remind_type - 1, alarm_tone, notify_tone, false, 0));
                //for close
                catagory = Consts.Catagories.get(Consts.Catagories.size() - 1);
            }
        }
        return saved;
    }
}
