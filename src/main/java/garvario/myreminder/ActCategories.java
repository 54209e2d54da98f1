/*
 * Shows the shared category list `Consts.Catagories` in a RecyclerView, with screens to add, edit
 * and delete categories. The floating button and each row's edit button open `CategoryDialog` and
 * then tell the adapter which row changed. The adapter holds the same list object as
 * `Consts.Catagories`, so a change made through either name changes what `getItemCount` and
 * `bindData` read. A delete runs only after a `DialogConfirm` is confirmed and the database call
 * reports success; only then are the list entry and the row removed.
 */
package garvario.myreminder;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import garvario.libdialogs.DialogConfirm;

public class ActCategories extends AppCompatActivity {

    RecyclerView recyclerView;
    CategoryRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_categories);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryDialog dialog = new CategoryDialog();
                dialog.setCategory(null);
                dialog.setOnOkClickListener(new CategoryDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(Catagory catagory) {
                        // The row is announced at the last index, so this relies on the new
                        // category sitting at the end of `Consts.Catagories` by now. For example,
                        // if the list grew from 3 to 4 entries, position 3 is inserted.
                        adapter.notifyItemInserted(Consts.Catagories.size() - 1);
                    }
                });
                dialog.show(getFragmentManager(), null);

            }
        });
        // `init` runs after the click listener is set, but the listener only reads `adapter` on a
        // later click, by which time `init` has assigned it.
        init();
    }

    private void init() {

        setTitle(getResources().getString(R.string.categories_management));

        recyclerView = findViewById(R.id.rvCategories);
        // The constructor stores the reference it is given, so `Categories` and
        // `Consts.Catagories` are one list, and removals through `Consts.Catagories` below shrink
        // the adapter's count too.
        adapter = new CategoryRecyclerViewAdapter(this, Consts.Catagories);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Tells RecyclerView that item changes never resize the RecyclerView itself, so inserts
        // and removals do not force a relayout of its own bounds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    //RecyclerViewAdapter
    public class CategoryRecyclerViewAdapter extends RecyclerView.Adapter<CategoryRecyclerViewAdapter.ViewHolder> {
        public final ArrayList<Catagory> Categories;
        final Activity activity;
        private int mPreviousPosition = 0;


        public CategoryRecyclerViewAdapter(Activity context, ArrayList<Catagory> list) {
            Categories = list;
            this.activity = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater().inflate(R.layout.row_category, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // The holder reads its data straight from the list at this adapter position.
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return Categories.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            final TextView tv_cat_name;
            final ImageView iv_icon;
            final ImageButton btn_delete;
            final ImageButton btn_edit;
            final RelativeLayout layout_category;


            public ViewHolder(View itemView) {
                super(itemView);
                tv_cat_name = itemView.findViewById(R.id.tv_category);
                iv_icon = itemView.findViewById(R.id.iv_category);
                btn_delete = itemView.findViewById(R.id.btn_delete_category);
                btn_edit = itemView.findViewById(R.id.btn_edit_category);
                layout_category = itemView.findViewById(R.id.layout_category);

            }

            private void bindData(int position) {
                final Catagory cat = Categories.get(position);
                tv_cat_name.setText(cat.name);
                // `mutate()` gives this view its own copy of the background's state, so setting
                // one row's colour does not recolour every row that shares the same drawable
                // resource.
                GradientDrawable smallCircle= (GradientDrawable) iv_icon.getBackground().mutate();
                smallCircle.setColor(cat.color);
                Consts.setCatIcon(iv_icon,cat.getDrawableId());
                // fixed categories cannot be deleted
                if (cat.fixed_id==Consts.fixed_id_default) {
                    btn_delete.setVisibility(View.INVISIBLE);
                }else{
                    // Holders are recycled, so the button must be shown again here. Otherwise a
                    // holder last used for a fixed category would keep a hidden delete button.
                    btn_delete.setVisibility(View.VISIBLE);
                }

                btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index is looked up at click time rather than taken from `bindData`'s
                        // `position`. This gives the category's current place even if earlier rows
                        // were removed after this row was bound.
                        final int index = Categories.indexOf(cat);
                        // Repeats the fixed-category check, so the handler refuses the delete even
                        // if it is reached.
                        if (cat.fixed_id == Consts.fixed_id_default) return;
                        DialogConfirm dlg = new DialogConfirm(activity, "",
                                activity.getResources().getString(R.string.are_you_sure_of_the_deletion) + "?",
                                R.style.DialogAlphaScale);
                        dlg.setOnCloseListener(new DialogConfirm.OnCloseListener() {
                            @Override
                            public void onClose(boolean confirmed) {
                                // A cancelled dialog leaves both the database and the list
                                // untouched.
                                if (confirmed == false) return;
                                SQLiteHelper db;
                                try {
                                    db = new SQLiteHelper(activity);
                                    // Deletes by the category's database id; the list is changed
                                    // only when this returns true, so the screen never drops a row
                                    // the database still holds.
                                    boolean result = db.Delete_Category(cat.id);
                                    if (result) {
                                        Consts.Catagories.remove(index);
                                        // Removing the entry first and then notifying keeps the
                                        // adapter's count and its animation in step: with 5 rows
                                        // and index 2, the count becomes 4 before row 2 animates
                                        // out.
                                        notifyItemRemoved(index);
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        });
                        dlg.show();
                    }
                });

                btn_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index is captured when the dialog opens and is reused on OK to
                        // refresh that row.
                        final int index = Categories.indexOf(cat);
                        CategoryDialog dialog = new CategoryDialog();
                        dialog.setCategory(cat);
                        dialog.setOnOkClickListener(new CategoryDialog.OnOkClickListener() {
                            @Override
                            public void onOkClick(Catagory catagory) {
                                // Rebinding reads the entry at `index` again, so the row shows
                                // whatever the list holds there after the dialog.
                                notifyItemChanged(index);
                            }
                        });

                        dialog.show(getFragmentManager(), null);
                    }
                });

                layout_category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

            }

        }
    }
}
