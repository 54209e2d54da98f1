/*
 * A dialog fragment that shows every category in a three-column grid and reports the user's choice
 * through OnSelectListener. init loads Consts.Catagories if that list is empty and copies each
 * entry into a CategorySimple row for the adapter. Tapping a row with a non-negative id reports
 * onSelect. The add button opens a CategoryDialog and reports the new category's id when that
 * dialog returns OK. Cancel reports onCancel, and any other dismissal, such as back or an outside
 * touch, reports onCancel through onDismiss, with the canceled flag keeping each close to a single
 * report.
 */
package garvario.myreminder;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CategoriesDialog extends DialogFragment {
    View window;
    Button btnCancel;
    ImageButton btnAdd;
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    /**
     * Optional; every call site checks it for null first.
     */
    OnSelectListener onSelectListener;
    GridLayoutManager lLayout;
    int selcredcolor;
    /**
     * Stays true unless a category was chosen or Cancel already reported it. onDismiss reports
     * onCancel only while it is true, so every such path sets it false before dismissing.
     */
    boolean canceled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        window = inflater.inflate(R.layout.categories_dialog, container, false);

        recyclerView = window.findViewById(R.id.rv_categories);

        btnCancel = window.findViewById(R.id.btnCancel);
        btnAdd = window.findViewById(R.id.btnAdd);

        // Requested here, before the returned view becomes the dialog's content, because a window
        // feature cannot be requested after content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogUpDownSlide;

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectListener != null)
                    onSelectListener.onCancel();

                // The flag is cleared before dismissing, so onDismiss does not send a second
                // onCancel.
                canceled = false;
                getDialog().dismiss();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CategoryDialog categDialog = new CategoryDialog();
                categDialog.setCategory(null);
                categDialog.setOnOkClickListener(new CategoryDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(Catagory category) {
                        if (onSelectListener != null)
                            onSelectListener.onSelect(category.id);

                        // The new category's id has already been reported as a selection, so this
                        // dialog closes without onCancel.
                        canceled = false;
                        getDialog().dismiss();
                    }
                });

                // The category editor is shown on top of this dialog, with no tag.
                categDialog.show(getFragmentManager(),  null);
            }
        });

        init();
        return window;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // onCancel fires only when no selection or Cancel press has cleared the flag, and only if
        // a listener is set.
        if (canceled)
        if (onSelectListener != null)
            onSelectListener.onCancel();
    }

    public void setOnOkClickListener(OnSelectListener value) {
        onSelectListener = value;
    }

    private void init() {
        adapter = new CategoryAdapter(getActivity());
        // Categories are loaded on first use, when the shared list is still empty.
        if (Consts.Catagories.size() == 0)
            Consts.loadCategories(getActivity());

        // Each row gets its own CategorySimple holding the id, name, color, resolved drawable id
        // and event count, so later changes to Consts.Catagories appear only after the dialog is
        // reopened.
        for (int i = 0; i< Consts.Catagories.size(); i++)
        {
            Catagory category = Consts.Catagories.get(i);
            adapter.Categories.add(new CategorySimple(category.id,category.name, category.color, category.getDrawableId(), category.eventsCount));
        }

        // Three columns, so for example 7 categories fill rows of 3, 3 and 1.
        lLayout = new GridLayoutManager(getActivity(), 3);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
        private int mPreviousPosition = 0;

        public final ArrayList<CategorySimple> Categories = new ArrayList<>();
        final Activity activity;
        public CategoryAdapter(Activity activity) { this.activity = activity; }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = activity.getLayoutInflater().inflate(R.layout.cell_category,null);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final CategorySimple catagory = Categories.get(position);

            holder.tv_cat_name.setText(catagory.name);
            ((GradientDrawable) holder.iv_icon.getBackground().mutate()).setColor(catagory.color);
            Consts.setCatIcon(holder.iv_icon,catagory.drawableId);

            holder.layout_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows with a negative id ignore taps, and the dialog stays open.
                    if (catagory.id >= 0) {
                        if (onSelectListener != null)
                            onSelectListener.onSelect(catagory.id);
                        canceled = false;
                        getDialog().dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return Categories.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tv_cat_name;
            final TextView tv_event_count;
            final RelativeLayout layout_category;
            final ImageView iv_icon;

            public ViewHolder(View v) {
                super(v);
                tv_cat_name = v.findViewById(R.id.tv_category);
                iv_icon = v.findViewById(R.id.ivCatIcon);
                layout_category = v.findViewById(R.id.layout_category);
                tv_event_count = null;
            }
        }
    }

    /**
     * onSelect receives the chosen category id, and onCancel signals that the dialog closed
     * without a choice.
     */
    public interface OnSelectListener
    {
        void onSelect(int catID);
        void onCancel();
    }

}
