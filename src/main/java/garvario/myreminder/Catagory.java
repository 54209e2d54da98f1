/*
 * Holds one category's values, all set by the constructor: id, fixed_id, name, color, icon index,
 * reaprat_type, remend_type, tones, vibration and event count. getDrawableId maps the icon index
 * to a drawable through Consts.
 */
package garvario.myreminder;

public class Catagory {
    Catagory(int id, int fixed_id, String name, int color, int drawableIndex, int reaprat_type, int remend_type, String alarm_tone, String notify_tone, boolean vibration, int eventsCount) {

        this.id = id;
        this.fixed_id = fixed_id;
        this.name = name;
        this.color = color;
        this.drawableIndex = drawableIndex;
        this.reaprat_type = reaprat_type;
        this.remend_type = remend_type;
        this.alarm_tone = alarm_tone;
        this.notify_tone = notify_tone;
        this.vibration = vibration;
        this.eventsCount = eventsCount;
    }
    final int id;
    /**
     * These initial values run before the constructor body, which assigns every field, so they
     * never remain.
     */
    int fixed_id = 0;
    String name;
    int color;
    int drawableIndex=0;
    int reaprat_type;
    int remend_type = -1;
    String alarm_tone =  "", notify_tone =  "";
    boolean vibration = true;
    final int eventsCount;

    public int getDrawableId()
    {
        return Consts.getDrawableId(drawableIndex);
    }
}
