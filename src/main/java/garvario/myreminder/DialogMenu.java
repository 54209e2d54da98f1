/*
 * Shows a list of DialogMenuItem rows in a RecyclerView, under a title and an optional icon. In
 * single-select mode a tap reports the row's position and tag to OnSelectListener and closes the
 * dialog. In multi-select mode a tap flips that item's selected flag, and the OK button, visible
 * only in this mode, calls OnOkClickListener. The caller then reads the flags from its own list.
 * Cancel only closes the dialog. Listeners should be set before the user taps.
 */
package garvario.myreminder;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DialogMenu extends DialogFragment {
    View window;
    OnOkClickListener onOkClickListener;
    OnSelectListener onSelectListener;
    int titleColor = 0;
    String title = "";
    int iconId = 0;
    boolean multiSelect = false;
    ImageButton btn_ok, btn_cancel;
    TextView tv_title;
    ImageView iv_icon;
    RecyclerView recyclerView;
    ArrayList<DialogMenuItem> items = new ArrayList<>();
    MenuAdapter menuAdapter;

    public static int menuTagEventActions = 0;

    public interface OnSelectListener {
        void onSelect(int idx, int tag);
    }

    public interface OnOkClickListener {
        void onOkClick();
    }

    class Menu extends ArrayList<DialogMenuItem> {
    }

    /**
     * Items go into a field, not the arguments bundle, so only title, icon and multiSelect survive
     * recreation of the fragment; a recreated menu shows no rows. The caller's list is shared, and
     * its selected flags change in place.
     */
    public static DialogMenu newInstance(
            String title,
            ArrayList<DialogMenuItem> items,
            boolean multiSelect,
            @DrawableRes int iconId) {
        DialogMenu dialog = new DialogMenu();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("iconId", iconId);
        bundle.putBoolean("multiSelect", multiSelect);
        dialog.items = items;
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing when the fragment is built without newInstance; the catch then
        // keeps the field defaults.
        try {
            title = getArguments().getString("title", "");
            iconId = getArguments().getInt("iconId", 0);
            multiSelect = getArguments().getBoolean("multiSelect", false);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        window = inflater.inflate(R.layout.dialog_menu, container, false);
        btn_cancel = window.findViewById(R.id.btn_cancel);
        btn_ok = window.findViewById(R.id.btn_ok);
        iv_icon = window.findViewById(R.id.iv_icon);
        tv_title = window.findViewById(R.id.tv_title);
        recyclerView = window.findViewById(R.id.recyclerView);

        tv_title.setText(title);
        if (iconId != 0) {
            // Any exception from setImageResource is ignored, so a bad icon id does not stop the
            // dialog from opening.
            try {
                iv_icon.setImageResource(iconId);
                iv_icon.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        } else
            iv_icon.setVisibility(View.GONE);

        btn_cancel.setOnClickListener(view -> {
            getDialog().dismiss();
        });

        // The OK button exists only for multi-select, because single select finishes on a tap.
        if (!multiSelect)
            btn_ok.setVisibility(View.GONE);
        else {
            btn_ok.setVisibility(View.VISIBLE);
            // The listener runs before dismiss, while the caller's list already holds the toggled
            // flags.
            btn_ok.setOnClickListener(view -> {
                if (onOkClickListener != null)
                    onOkClickListener.onOkClick();
                getDialog().dismiss();
            });
        }

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and touches outside do not close the menu; only Cancel, OK or a
        // single-select tap do.
        setCancelable(false);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogUpDownSlide;
        Init();


        return window;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }


    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    private void Init() {
        // Binds the shared items list to the adapter, and a vertical LinearLayoutManager draws the
        // rows in list order.
        menuAdapter = new MenuAdapter(getActivity(), items);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(menuAdapter);
    }

    public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
        private int mPreviousPosition = 0;
        /**
         * The constructor replaces this list with the dialog's own list, so the adapter and the
         * caller share one list.
         */
        public ArrayList<DialogMenuItem> items = new ArrayList<>();
        final Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tv_title;
            final ImageView iv_icon, iv_selected;
            final RelativeLayout rl_back;

            public ViewHolder(View view) {
                super(view);
                tv_title = view.findViewById(R.id.tv_title);
                iv_icon = view.findViewById(R.id.iv_icon);
                iv_selected = view.findViewById(R.id.iv_selected);
                rl_back = view.findViewById(R.id.rl_back);
            }

            /**
             * The position is captured when the row is bound, and the click handler later uses it
             * both to report the row and to rebind it.
             */
            public void bindData(final int position) {
                final DialogMenuItem menuItem = items.get(position);

                tv_title.setText(menuItem.title);
                // An iconId of 0 hides the row icon.
                if (menuItem.iconId == 0)
                    iv_icon.setVisibility(View.GONE);
                else {
                    iv_icon.setVisibility(View.VISIBLE);
                    iv_icon.setImageResource(menuItem.iconId);
                }

                if (menuItem.selected)
                    iv_selected.setVisibility(View.VISIBLE);
                else
                    iv_selected.setVisibility(View.GONE);

                rl_back.setOnClickListener(view -> {
                    if (multiSelect) {
                        // Flips the flag and rebinds only this row so the check mark matches;
                        // nothing is reported until OK.
                        menuItem.selected = !menuItem.selected;
                        notifyItemChanged(position);
                    } else {
                        // Single select reports the tap and then closes the dialog, whether or not
                        // a listener is set.
                        if (onSelectListener != null)
                            onSelectListener.onSelect(position, menuItem.tag);
                        getDialog().dismiss();
                    }
                });
            }
        }

        public MenuAdapter(Context context, ArrayList<DialogMenuItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getActivity().getLayoutInflater().inflate(R.layout.row_dialog_menu_item, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
