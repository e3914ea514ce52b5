package taltetix.remixiphoneringtones.tones2017.models;

/**
 * One per clip, handed to its Clip by PlayerFragment. Nothing reads from it.
 */
public class PlayClip {
}
