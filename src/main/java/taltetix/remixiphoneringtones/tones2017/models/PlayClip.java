package taltetix.remixiphoneringtones.tones2017.models;

/**
 * One per clip, handed to its Clip by PlayerFragment. No job reads anything from it yet.
 */
public class PlayClip {
}
