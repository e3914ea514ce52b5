/*
 * Binds each Clip to a list row and drives playback through PlayerFragment. play records the clip
 * as current, starts it and rebinds the completion, next and previous handlers, which all read
 * current. playId turns a wrapped id into a row. setAs copies the last long-pressed clip's sound
 * into MediaStore and makes it a default.
 */
package taltetix.remixiphoneringtones.tones2017.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import taltetix.remixiphoneringtones.tones2017.R;
import taltetix.remixiphoneringtones.tones2017.activities.MainActivity;
import taltetix.remixiphoneringtones.tones2017.fragments.PlayerFragment;
import taltetix.remixiphoneringtones.tones2017.models.Clip;
import taltetix.remixiphoneringtones.tones2017.utils.QuickAction;

/**
 * The clip rows: a tap plays the clip, a long press shows quickAction to set it as ringtone,
 * notification or alarm. It also plays what follows: next, previous and the repeat modes.
 */
public class ClipAdapter extends ArrayAdapter<Clip> {

    // Indexed by the action ids PlayerFragment.ID_RINGTONE, ID_NOTIFICATION and ID_ALARM.
    private static final int[] TYPES = {0, RingtoneManager.TYPE_RINGTONE,
            RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
    /**
     * Label string ids, indexed by action id like TYPES; used on the popup buttons and in the
     * confirmation toast.
     */
    private static final int[] LABELS = {0, R.string.ringtone, R.string.notification, R.string.alarm};

    public QuickAction quickAction;
    private final int layoutResourceId;
    private final PlayerFragment fragment;
    private final MainActivity activity;
    private final Random random = new Random();
    // The clip played last, and the one long-pressed last.
    private Clip current, selected;

    public ClipAdapter(Context context, int layoutResourceId, Clip[] data, PlayerFragment fragment,
                       MainActivity activity) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.fragment = fragment;
        this.activity = activity;
        quickAction = new QuickAction(context);
        // One button per action id from ID_RINGTONE to ID_ALARM inclusive, so the ids must be
        // consecutive for TYPES and LABELS to line up.
        for (int id = PlayerFragment.ID_RINGTONE; id <= PlayerFragment.ID_ALARM; id++) {
            quickAction.addActionItem(id, context.getString(LABELS[id]));
        }
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(int actionId) {
                // The popup is shared by all rows and passes only the action id, so the clip comes
                // from selected, set by the last long press.
                setAs(selected, actionId);
            }
        });
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row keeps its old listeners until they are replaced below with ones bound to
        // this position's clip.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        final Clip clip = getItem(position);
        ((TextView) row.findViewById(R.id.txtTitle)).setText(clip.title);
        ((ImageView) row.findViewById(R.id.imgIcon)).setImageResource(clip.icon);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(clip);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selected = clip;
                quickAction.show(v);
                // true consumes the long press, so no click and no play follows it.
                return true;
            }
        });
        return row;
    }

    private void play(Clip clip) {
        // current is set before the handlers below are bound, and they all read it.
        current = clip;
        fragment.play(clip.raw);
        // Bound after fragment.play because each play gets a new MediaPlayer, as the player tests
        // see; a listener on the old one would never fire.
        fragment.getM_player().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 0 no repeat leaves the fragment's rewind alone.
                if (fragment.STATUS_REAPEAT_BUTTON == 1) {
                    // Repeat all: the next id, wrapping from MAX_ID - 1 to 0 in playId.
                    playId(current.id + 1);
                } else if (fragment.STATUS_REAPEAT_BUTTON == 2) {
                    // Repeat one: the same clip again through play, so a new player and fresh
                    // listeners.
                    play(current);
                } else if (fragment.STATUS_REAPEAT_BUTTON == 3) {
                    // Shuffle: any id from 0 to MAX_ID - 1, so clips with negative ids are never
                    // chosen.
                    playId(random.nextInt(PlayerFragment.MAX_ID));
                }
            }
        });
        // Next and previous are bound only here, after current is set, so current is never null
        // when they run.
        fragment.button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playId(current.id + 1);
            }
        });
        fragment.button_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playId(current.id - 1);
            }
        });
    }

    // Plays the clip with that id, wrapped round within 0 to MAX_ID - 1.
    private void playId(int id) {
        // Java's % keeps the sign, so adding MAX_ID and taking % again brings negatives into
        // range: id -1 gives MAX_ID - 1, and id MAX_ID gives 0.
        id = (id % PlayerFragment.MAX_ID + PlayerFragment.MAX_ID) % PlayerFragment.MAX_ID;
        // Ids don't follow list positions, so each play searches the rows; an id that no row has
        // plays nothing.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).id == id) {
                play(getItem(i));
                return;
            }
        }
    }

    // Copies the clip's sound into a new MediaStore entry and makes it the default of its kind.
    private void setAs(Clip clip, int actionId) {
        // From Android M, setting a default needs write-settings leave; without it the system
        // screen for this package opens, nothing is inserted, and the user must pick the action
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        String title = activity.getString(clip.title);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, actionId == PlayerFragment.ID_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, actionId == PlayerFragment.ID_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, actionId == PlayerFragment.ID_ALARM);
        Uri uri = activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try {
            InputStream in = activity.getResources().openRawResource(clip.raw);
            OutputStream out = activity.getContentResolver().openOutputStream(uri);
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the copy; each pass writes only the n
            // bytes just read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            // On a failed copy the default is left as it was and no success toast shows.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(activity, TYPES[actionId], uri);
        // set_as takes the title and the label, giving for example "Remix 3 set as Alarm".
        Toast.makeText(activity, activity.getString(R.string.set_as, title,
                activity.getString(LABELS[actionId])), Toast.LENGTH_SHORT).show();
    }
}
