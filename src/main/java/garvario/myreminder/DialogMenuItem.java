/*
 * Holds one menu row's title, icon resource, selected flag and tag. Each constructor leaves unset
 * fields at iconId 0 (no icon drawn), unselected and tag 0.
 */
package garvario.myreminder;

public class DialogMenuItem {
    String title = "";
    int iconId = 0;
    boolean selected = false;
    int tag = 0;

    DialogMenuItem(String title) {
        this.title = title;
    }

    DialogMenuItem(String title, int tag) {
        this.title = title;
        this.tag = tag;
    }

    DialogMenuItem(String title, int tag, int iconId) {
        this.title = title;
        this.iconId = iconId;
        this.tag = tag;
    }

    DialogMenuItem(String title, int tag, int iconId, boolean selected) {
        this.title = title;
        this.iconId = iconId;
        this.tag = tag;
        this.selected = selected;
    }
}
