/*
 * Keeps an ordered list of tag and name pairs, shows them in a single-choice dialog, and reports
 * the picked tag through OnSelectListiner. Callers add entries, register a listener, and then call
 * select with the current tag. getNameByTag maps a tag back to its label.
 */
package garvario.myreminder;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import garvario.libdialogs.DialogSingleChoice;

public class Choices {
    public static class Choice {
        final int tag;
        final String name;

        public Choice(int tag, String name) {
            this.tag = tag;
            this.name = name;
        }
    }

    public interface OnSelectListiner {
        void onSelect(int tag, int index, boolean selected);
    }

    private final List<Choice> items;
    private final Context context;
    private final String title;
    private OnSelectListiner onSelectListiner;

    public Choices(Context context, String title) {
        this.context = context;
        this.title = title;
        items = new ArrayList<>();
    }

    public void setOnSelectListiner(OnSelectListiner listiner) {
        this.onSelectListiner = listiner;
    }

    public void add(int tag, String name) {
        items.add(new Choice(tag, name));
    }

    /**
     * Any index outside 0 to size minus one appends. So index 0 on an empty list still adds the
     * item, and an index equal to size gives the same result as add.
     */
    public void add(int tag, String name, int index) {
        if (index < 0 || index >= items.size())
            add(tag, name);
        else {
            items.add(index, new Choice(tag, name));
        }
    }

    /**
     * Shows no dialog when there are no items. With duplicate tags the last match is checked, and
     * when nothing matches, -1 is passed so no row starts checked.
     */
    public void select(int selectedTag) {
        if (items.size() == 0)
            return;
        List<String> list = new ArrayList<>();
        int selectedPosition = -1;
        for (int index = 0; index < items.size(); index++) {
            list.add(items.get(index).name);
            if (items.get(index).tag == selectedTag)
                selectedPosition = index;
        }
        DialogSingleChoice dsc = new DialogSingleChoice(context, title, list, selectedPosition, true, R.style.DialogUpDownSlide);
        dsc.setOnCloseListener(new DialogSingleChoice.OnCloseListener() {
            @Override
            public void onOkClick(int selectedPos) {
                // The chosen position indexes items, so the listener gets that item's tag along
                // with its position.
                if (onSelectListiner != null)
                    onSelectListiner.onSelect(items.get(selectedPos).tag, selectedPos, true);
            }

            @Override
            public void onCancelClick(int which) {
            }
        });
        dsc.showDialog();
    }

    /**
     * The first matching tag wins, and an unknown tag yields an empty string.
     */
    public String getNameByTag(int findTag) {
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).tag == findTag)
                return items.get(index).name;
        }
        return "";
    }
}
