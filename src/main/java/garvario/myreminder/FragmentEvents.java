/*
 * Shows a list of events in a RecyclerView, loading either archived events or all events depending
 * on the tag passed to newInstance. The adapter is created in onCreate, so it already exists when
 * onCreateView calls init. init attaches the adapter to the list, relays its edit-mode changes to
 * an outer listener together with this fragment's tag, and starts loading. animateViewVisibility
 * is a standalone helper that shows or hides any view with a spin.
 */
package garvario.myreminder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public class FragmentEvents extends Fragment {


    /**
     * The tag decides which events init asks the adapter to load. It is also passed back with
     * every edit-mode change, so a host can tell two instances apart.
     */
    public static final int tagHistory = 0;
    public static final int tagAll = 1;

    int searchTag = tagHistory;
    RecyclerView recyclerView;
    EventsRecyclerViewAdapter eventsAdapter;

    public static FragmentEvents newInstance(int tag) {

        FragmentEvents f = new FragmentEvents();
        Bundle args = new Bundle();
        args.putInt("searchTag", tag);
        f.setArguments(args);
        return f;
    }

    OnEditModeChangeListener onEditModeChangeListener;
    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
        this.onEditModeChangeListener = listener;
    }
    public interface OnEditModeChangeListener {
        void onEditModeChange(boolean isEditMode, int tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A missing key falls back to tagAll, while missing arguments throw here and leave the
            // field at its default, tagHistory.
            searchTag = getArguments().getInt("searchTag", tagAll);
        } catch (Exception ex) {
        }

        eventsAdapter = new EventsRecyclerViewAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_events, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);

        init();

        return rootView;
    }

    public void init() {
        eventsAdapter.setRecyclerView(recyclerView);

        eventsAdapter.setOnEditModeChangeListener(new EventsRecyclerViewAdapter.OnEditModeChangeListener() {
            @Override
            public void onEditModeChange(boolean isEditMode) {
                if (onEditModeChangeListener != null)
                    onEditModeChangeListener.onEditModeChange(isEditMode, searchTag);
            }
        });

        if (searchTag == tagHistory) {
            eventsAdapter.getArchivedEvents();
        } else {
            eventsAdapter.getAllEvents();
        }

    }

    /**
     * Animates a view's visibility.
     */
    public static void animateViewVisibility(final View v, final int visibility) {
        // Cancelling and clearing the listener first keeps a hide animation from an earlier call
        // from firing its end callback and hiding a view that this call makes visible.
        v.animate().cancel();
        v.animate().setListener(null);
        // Each spin starts from 0, so the rotation to 360 below turns the view again every time.
        v.setRotation(0f);
        // A view being shown becomes visible at once and spins for 2000 ms. A view being hidden
        // spins for 200 ms and changes visibility only when that animation ends.
        if (visibility == View.VISIBLE) {
            v.animate().rotation(360f).setDuration(2000).start();
            v.setVisibility(visibility);
        } else {
            v.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setVisibility(visibility);
                }
            }).rotation(360f).setDuration(200).start();
        }
    }


    public void initAdMob() {

    }

    public void switchToCats()
    {

    }

}
