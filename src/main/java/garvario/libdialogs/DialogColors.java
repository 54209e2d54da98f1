/*
 * Shows a dialog with a five-column grid of colour swatches and reports the tapped colour to a
 * listener before closing. newInstance stores the arguments and onCreate reads the window
 * animation from them. onCreateView inflates the layout, drops the title bar and calls init, which
 * fills ColorsArr with eighteen 700 shades from Colors and attaches the adapter. Each CsColor
 * paints one cell's background, and a tap passes its int to OnOkClickListener and dismisses. The
 * click handler reads the listener field at the moment of the tap, so setOnOkClickListener only
 * needs to run before the user taps.
 */
package garvario.libdialogs;

import android.app.DialogFragment;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DialogColors extends DialogFragment {

    /**
     * Backing list, shared by reference with the adapter, which reads it directly for binding and
     * counting.
     */
    final ArrayList<CsColor> ColorsArr = new ArrayList<CsColor>();
    RecyclerView recyclerView;
    ColorRecyclerViewAdapter adapter;
    GridLayoutManager lLayout;
    View window;
    OnOkClickListener onOkClickListener;
    /**
     * Style resource for the dialog window's enter and exit animations; 0 keeps the platform
     * default.
     */
    private int animationId = 0;
    private final String colorLevels = "7";

    public static DialogColors newInstance(int selectedColor, int animationId) {
        DialogColors f = new DialogColors();
        Bundle args = new Bundle();
        args.putInt("selectedColor", selectedColor);
        args.putInt("animationId", animationId);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built without newInstance; the resulting
        // exception is swallowed and animationId stays 0.
        try {
            animationId = getArguments().getInt("animationId", 0);
        } catch (Exception ex) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        window = inflater.inflate(R.layout.dialog_colors, container, false);
        recyclerView = window.findViewById(R.id.rv_colors);

        // requestFeature must run before the dialog's content view is installed, and
        // DialogFragment installs it only after onCreateView returns, so calling it here is early
        // enough to remove the title bar.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (animationId != 0) {
            try {
                getDialog().getWindow().getAttributes().windowAnimations = animationId;
            } catch (Exception ex) {
            }
        }


        init();
        return window;
    }


    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    private void init() {

        ColorsArr.add(new CsColor(Colors.Red700));
        ColorsArr.add(new CsColor(Colors.Pink700));
        ColorsArr.add(new CsColor(Colors.Purple700));
        ColorsArr.add(new CsColor(Colors.DeepPurple700));
        ColorsArr.add(new CsColor(Colors.Indigo700));
        ColorsArr.add(new CsColor(Colors.Blue700));
        ColorsArr.add(new CsColor(Colors.LightBlue700));
        ColorsArr.add(new CsColor(Colors.Cyan700));
        ColorsArr.add(new CsColor(Colors.Green700));
        ColorsArr.add(new CsColor(Colors.Teal700));
        ColorsArr.add(new CsColor(Colors.LightGreen700));
        ColorsArr.add(new CsColor(Colors.Lime700));
        ColorsArr.add(new CsColor(Colors.Yellow700));
        ColorsArr.add(new CsColor(Colors.Amber700));
        ColorsArr.add(new CsColor(Colors.DeepOrange700));
        ColorsArr.add(new CsColor(Colors.Brown700));
        ColorsArr.add(new CsColor(Colors.BlueGrey700));
        ColorsArr.add(new CsColor(Colors.Grey700));
        adapter = new ColorRecyclerViewAdapter(ColorsArr);
        // Eighteen swatches in five columns give four rows: three full rows and a last row of
        // three.
        lLayout = new GridLayoutManager(getActivity(), 5);
        // Declares that adapter changes do not alter the RecyclerView's own size, which lets it
        // skip a full relayout when items change.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(lLayout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        if (getDialog() == null)
            return;

        super.onStart();
    }

    public class ColorRecyclerViewAdapter extends RecyclerView.Adapter<ColorRecyclerViewAdapter.ViewHolder> {
        public final ArrayList<CsColor> ColorsArr;
        private int mPreviousPosition = 0;

        public ColorRecyclerViewAdapter(ArrayList<CsColor> colorsArr) {
            // Keeps the caller's list rather than a copy, so entries added to the fragment's
            // ColorsArr appear here too.
            ColorsArr = colorsArr;
        }

        @Override
        public ColorRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.cell_color, null);
            ColorRecyclerViewAdapter.ViewHolder vh = new ColorRecyclerViewAdapter.ViewHolder(v);

            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final CsColor color = ColorsArr.get(position);

            // The cast relies on the cell's text view having a GradientDrawable background. Any
            // other background in the layout throws ClassCastException here. mutate gives the cell
            // its own state, which the cells' shared drawable resource would otherwise hold.
            GradientDrawable drawable = (GradientDrawable) holder.tv_Color.getBackground().mutate();
            // CsColor.value is a packed ARGB int, such as Colors.Red700 (0xFFD32F2F), and becomes
            // the drawable's fill colour.
            drawable.setColor(color.value);


            // The whole cell layout takes the click, not just the swatch. A new listener is set on
            // every bind, so a recycled holder reports the colour of its current position.
            holder.layout_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOkClickListener != null)
                        onOkClickListener.onOkClick(color.value);

                    // Dismisses whether or not a listener is set, so without one a tap just closes
                    // the dialog.
                    getDialog().dismiss();
                }
            });


        }


        @Override
        public int getItemCount() {
            return ColorsArr.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {


            final RelativeLayout layout_bg;
            final TextView tv_Color;

            public ViewHolder(View view) {
                super(view);


                this.layout_bg = view.findViewById(R.id.rl_bg);
                tv_Color = view.findViewById(R.id.tvColor);

            }


        }
    }

    public interface OnOkClickListener {
        public void onOkClick(int color);
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing fragment as
     * well as its colour.
     */
    private class CsColor {
        int value = 0;

        public CsColor(int value) {
            this.value = value;
        }
    }


}
