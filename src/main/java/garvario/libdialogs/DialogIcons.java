/*
 * Shows a dialog with a five-column grid of caller-supplied icons and reports the tapped one to a
 * listener before closing. The caller fills the list with resource ids through setIcons, and
 * onCreate reads the background colour and window animation from the arguments. onCreateView drops
 * the title bar and calls init, which hands the icons list to IconsAdapter. Every cell draws its
 * icon over a background tinted with the one argument colour. A tap sends the position and icon id
 * to OnOkClickListener and then dismisses.
 */
package garvario.libdialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DialogIcons extends DialogFragment {

    public ArrayList<csIcon> icons = new ArrayList<csIcon>();
    RecyclerView recyclerView;
    IconsAdapter adapter;
    GridLayoutManager lLayout;
    View window;

    OnOkClickListener onOkClickListener;
    private int iconId = 0;
    private int animationId = 0;
    private int color = Color.BLACK;

    public static DialogIcons newInstance(int iconId, int color, int animationId) {
        DialogIcons f = new DialogIcons();

        Bundle args = new Bundle();
        args.putInt("iconId", iconId);
        args.putInt("animationId", animationId);
        args.putInt("color", color);
        f.setArguments(args);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were set, getArguments() is null and the first read throws. The catch
        // then leaves all three fields at their defaults: iconId 0, animationId 0 and color black.
        try {
            iconId = getArguments().getInt("iconId", 0);
            animationId = getArguments().getInt("animationId", 0);
            // The TRANSPARENT fallback applies only to a Bundle that lacks the key; newInstance
            // always writes it.
            color = getArguments().getInt("color", Color.TRANSPARENT);
        } catch (Exception ex) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        window = inflater.inflate(R.layout.dialog_icons, container, false);
        recyclerView = window.findViewById(R.id.rv_colors);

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

    /**
     * Appends rather than replaces, so a second call adds more cells and an id passed twice gets
     * two cells. The adapter shares this list, so ids added after init are not shown until the
     * adapter is notified.
     */
    public void setIcons(List<Integer> listIconIds) {
        for (int i = 0; i < listIconIds.size(); i++)
            icons.add(new csIcon(listIconIds.get(i), ""));
    }

    private void init() {


        // icons is public and can be reassigned, so a null list is replaced by an empty one, which
        // gives an empty grid instead of a crash.
        if (icons == null)
            icons = new ArrayList<>();

        adapter = new IconsAdapter(icons);
        lLayout = new GridLayoutManager(getActivity(), 5);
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

    public class IconsAdapter extends RecyclerView.Adapter<IconsAdapter.ViewHolder> {
        public final ArrayList<csIcon> icons;
        private int mPreviousPosition = 0;

        public IconsAdapter(ArrayList<csIcon> icons) {
            this.icons = icons;
        }

        @Override
        public IconsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.cell_icon, null);
            IconsAdapter.ViewHolder vh = new IconsAdapter.ViewHolder(v);

            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final csIcon icon = icons.get(position);

            // The cast requires the image view's background to be a GradientDrawable, or it
            // throws. Every cell gets the same colour from the arguments.
            GradientDrawable drawable = (GradientDrawable) holder.imgIcon.getBackground();
            drawable.setColor(color);
            try {
                // A failed lookup for a bad id is caught so binding continues, and the ImageView's
                // image is left as it was.
                holder.imgIcon.setImageResource(icon.iconId);
            } catch (Exception ex) {
            }


            holder.layout_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the adapter position passed at bind time, so tapping the third
                    // cell reports 2 together with that cell's resource id.
                    if (onOkClickListener != null)
                        onOkClickListener.onOkClick(position, icon.iconId);

                    getDialog().dismiss();
                }
            });


        }


        @Override
        public int getItemCount() {
            return icons.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {


            final RelativeLayout layout_bg;
            final ImageView imgIcon;

            public ViewHolder(View view) {
                super(view);


                this.layout_bg = view.findViewById(R.id.rl_bg);
                imgIcon = view.findViewById(R.id.imgIcon);

            }


        }
    }

    public void show(Activity activity) {
        // Shows with a null tag through the activity's framework FragmentManager, so the fragment
        // cannot later be found by tag.
        show(activity.getFragmentManager(), null);
    }

    public interface OnOkClickListener {
        public void onOkClick(int position, int icon);
    }

    /**
     * A public non-static inner class, so code outside DialogIcons must create one through an
     * instance, as in dialog.new csIcon(id).
     */
    public class csIcon {
        int iconId = 0;
        final String iconName;

        public csIcon(int iconId) {
            this.iconId = iconId;
            iconName = "";
        }

        public csIcon(int iconId, String iconName) {
            this.iconId = iconId;
            this.iconName = iconName;
        }
    }


}
