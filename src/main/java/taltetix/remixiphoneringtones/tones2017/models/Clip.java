/*
 * Plain public fields, set once by the constructor and read directly by ClipAdapter; only ids from
 * 0 to MAX_ID - 1 can be reached by next, previous and shuffle.
 */
package taltetix.remixiphoneringtones.tones2017.models;

/**
 * One row of the clip table: its id (next/previous order), title string, raw sound and image.
 */
public class Clip {
    public int id;
    public int title;
    public int raw;
    public int icon;
    public PlayClip playClip;

    public Clip(int id, int title, int raw, int icon, PlayClip playClip) {
        this.id = id;
        this.title = title;
        this.raw = raw;
        this.icon = icon;
        this.playClip = playClip;
    }
}
