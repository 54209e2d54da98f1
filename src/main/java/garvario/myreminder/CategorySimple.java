/*
 * Holds one category's id, name, color, drawable id and event count; after construction only id
 * and eventsCount can change.
 */
package garvario.myreminder;

public class CategorySimple {
    int id = 0;
    final String name;
    final int color;
    final int drawableId;
    int eventsCount = 0;

    public CategorySimple(int id, String name, int color, int drawableId, int eventsCount) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.drawableId = drawableId;
        this.eventsCount = eventsCount;
    }
}
