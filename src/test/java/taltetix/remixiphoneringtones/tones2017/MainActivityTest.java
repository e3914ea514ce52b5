/*
 * Runs MainActivity under Robolectric with a fake media player whose every source lasts CLIP_MS,
 * and drives the UI as a user would: taps and long presses on rows, button clicks, seek bar
 * touches and the sleep timer picker. Time moves only when idle advances the paused main looper,
 * so progress updates, clip ends and countdowns happen at exact virtual times. Tests read the
 * player afresh through fragment(), since a new MediaPlayer comes with every clip played.
 */
package taltetix.remixiphoneringtones.tones2017;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import taltetix.remixiphoneringtones.tones2017.activities.MainActivity;
import taltetix.remixiphoneringtones.tones2017.activities.TimerItemsActivity;
import taltetix.remixiphoneringtones.tones2017.fragments.PlayerFragment;

/** What a person does with the player, started from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // Longer than the shortest sleep time, so the timer stops a clip that still plays.
    private static final int CLIP_MS = 40000;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView list;

    @Before
    public void startApp() {
        // Every data source reports a CLIP_MS duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        // A device's new MediaPlayer answers getDuration(); Robolectric's needs a source for it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("")));
        // setup() takes the activity through create, start and resume to a laid-out window, so the
        // list rows can be read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Kept in a field, so a test that swaps the fragment must look it up again.
        list = activity.findViewById(R.id.grid);
    }

    private PlayerFragment fragment() {
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private MediaPlayer player() {
        return fragment().getM_player();
    }

    private void idle(long millis) {
        // The paused main looper runs only the tasks due within that span, so posted progress and
        // timer ticks land at exact virtual times.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int background(int id) {
        // The drawable resource the view's background was made from, which shows the button's
        // state.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    // The list row shown at that position, scrolled into view.
    private View row(int position) {
        // setSelection brings the row on screen, and getChildAt counts from the first visible row,
        // not from the top of the list.
        list.setSelection(position);
        idle(0);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void tap(int position) {
        row(position).performClick();
        idle(0);
    }

    private DataSource source(int raw) {
        // The form in which the player is given a raw sound, so it can be compared with the
        // player's data source.
        return DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + raw);
    }

    private void assertPlaying(int raw) {
        assertTrue(player().isPlaying());
        assertEquals(source(raw), shadowOf(player()).getDataSource());
    }

    private void assertStoppedAtStart() {
        assertFalse(player().isPlaying());
        assertEquals(0, player().getCurrentPosition());
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        assertEquals(R.drawable.play, background(R.id.ButtonPlayStop));
    }

    @Test
    public void startShowsTheFullScreenPlayerWithClipsAndAds() {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("00:00", text(R.id.TimeTextView));
        assertEquals("Ad", text(R.id.adView));
        // Rows 5 and 23 hold ads, so row 6 shows the sixth clip and row 78 the last.
        assertEquals(79, list.getCount());
        assertEquals("Remix 1", ((TextView) row(0).findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(row(5) instanceof NativeExpressAdView);
        assertEquals("Remix 6", ((TextView) row(6).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Ad", ((TextView) row(23)).getText().toString());
        assertEquals("Tone 71", ((TextView) row(78).findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void tappingARowPlaysItsClip() {
        // Row 7 holds the clip with id 0, as next and previous show below.
        tap(7);
        assertPlaying(R.raw.s15);
        assertEquals(CLIP_MS, ((SeekBar) activity.findViewById(R.id.seekBar)).getMax());
        assertEquals(R.drawable.pause, background(R.id.ButtonPlayStop));

        MediaPlayer paused = player();
        // Pausing first checks that tapping another row ends the paused player rather than
        // resuming it.
        click(R.id.ButtonPlayStop);
        tap(8);
        // The old player is released, in END, and a new one plays row 8's sound.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        assertPlaying(R.raw.s3);
    }

    @Test
    public void playStopButtonPausesAndResumesWhereItWas() {
        tap(7);
        idle(2000);
        click(R.id.ButtonPlayStop);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.play, background(R.id.ButtonPlayStop));
        int paused = player().getCurrentPosition();
        assertTrue(paused >= 2000);
        idle(3000);
        // Neither the player nor the seek bar moves while paused.
        assertEquals(paused, player().getCurrentPosition());
        assertEquals(paused, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        click(R.id.ButtonPlayStop);
        idle(1000);
        assertPlaying(R.raw.s15);
        // Resumes from the paused position, not from 0, give or take 50 ms.
        assertEquals(paused + 1000, player().getCurrentPosition(), 50);
    }

    @Test
    public void stopButtonRewinds() {
        tap(7);
        idle(2000);
        // Looping is set first, so stop must also clear it.
        player().setLooping(true);
        click(R.id.media_stop);
        assertStoppedAtStart();
        assertFalse(player().isLooping());
        assertEquals("00:00", text(R.id.TimeTextView));
    }

    @Test
    public void touchingTheSeekBarSeeksOnlyWhilePlaying() {
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        tap(7);
        // The touch down makes the fragment seek to the bar's progress, here 30000 ms.
        seekBar.setProgress(30000);
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(0);
        assertEquals(30000, player().getCurrentPosition());
        click(R.id.ButtonPlayStop);
        seekBar.setProgress(1000);
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(0);
        // While paused the touch leaves the position at 30000 ms, not the bar's 1000.
        assertEquals(30000, player().getCurrentPosition());
    }

    @Test
    public void progressFollowsPlaybackAndAClipThatEndsIsRewound() {
        tap(7);
        idle(3000);
        // Progress is the position in ms, the seek bar's max being the clip's length.
        assertEquals(3000, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        // Repeat starts off, so the clip's end rewinds it and nothing follows.
        idle(CLIP_MS);
        assertStoppedAtStart();
    }

    @Test
    public void repeatModeDecidesWhatFollowsAClipsEnd() {
        // Each click moves the mode on: no repeat, repeat all, repeat one, shuffle, then back to
        // no repeat.
        click(R.id.buttonrepeat);
        assertEquals(R.drawable.repeat_all, background(R.id.buttonrepeat));
        tap(7);
        // The extra 500 ms leaves the next clip 500 ms in, so each later CLIP_MS idle ends exactly
        // one more clip.
        idle(CLIP_MS + 500);
        // s3 has id 1, the one after row 7's id 0.
        assertPlaying(R.raw.s3);

        click(R.id.buttonrepeat);
        assertEquals(R.drawable.repeat_one, background(R.id.buttonrepeat));
        MediaPlayer first = player();
        idle(CLIP_MS);
        // Repeat one plays the same sound again on a new player.
        assertNotSame(first, player());
        assertPlaying(R.raw.s3);

        click(R.id.buttonrepeat);
        assertEquals(R.drawable.shuffle, background(R.id.buttonrepeat));
        first = player();
        idle(CLIP_MS);
        assertNotSame(first, player());
        assertTrue(player().isPlaying());
        // Only the clips with ids below 0 play these sounds.
        for (int raw : new int[]{R.raw.a00, R.raw.s2, R.raw.a11, R.raw.s1, R.raw.a22, R.raw.s4}) {
            assertNotEquals(source(raw), shadowOf(player()).getDataSource());
        }

        click(R.id.buttonrepeat);
        assertEquals(R.drawable.no_repeat, background(R.id.buttonrepeat));
        // With no repeat the clip ends and stays rewound, with nothing following.
        idle(CLIP_MS);
        assertStoppedAtStart();
    }

    @Test
    public void nextAndPreviousFollowTheIdsAndWrapRound() {
        // Next does nothing before a row has been tapped.
        click(R.id.buttonnext);
        assertFalse(player().isPlaying());
        // Row 78 holds id MAX_ID - 1: next wraps to id 0, row 7's s15, previous wraps back, and a
        // second previous steps to s68.
        tap(78);
        assertPlaying(R.raw.s64);
        click(R.id.buttonnext);
        assertPlaying(R.raw.s15);
        click(R.id.buttonprevious);
        assertPlaying(R.raw.s64);
        click(R.id.buttonprevious);
        assertPlaying(R.raw.s68);
    }

    // Opens the picker with the timer button and leaves it by choosing that row, or by back.
    private void chooseSleepTime(int choice) {
        click(R.id.button_set_timer);
        // TIMER is 0 as soon as the picker is opened.
        assertEquals(0, MainActivity.TIMER);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TimerItemsActivity.class.getName(), request.intent.getComponent().getClassName());
        // Robolectric does not start the requested activity itself, so the picker is built from
        // the recorded intent.
        TimerItemsActivity picker = Robolectric.buildActivity(TimerItemsActivity.class, request.intent).setup().get();
        assertEquals(9, picker.getListView().getCount());
        if (choice < 0) {
            // Back sets no result, so the picker returns RESULT_CANCELED with no data.
            picker.onBackPressed();
        } else {
            shadowOf(picker.getListView()).performItemClick(choice);
        }
        assertTrue(picker.isFinishing());
        // The picker's code and data are handed back by hand, matched to the recorded request.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        idle(0);
    }

    @Test
    public void sleepTimerCountsDownAndStopsPlayback() {
        tap(7);
        // Choice 0 counts down from 30 s: 00:20 after 10 s, and at 00:00 the clip stops and
        // rewinds.
        chooseSleepTime(0);
        assertEquals(1, MainActivity.TIMER);
        assertEquals(R.drawable.timer_actif, background(R.id.button_set_timer));
        idle(10000);
        assertEquals("00:20", text(R.id.TimeTextView));
        idle(20000);
        assertStoppedAtStart();
        assertEquals("00:00", text(R.id.TimeTextView));
        assertEquals(R.drawable.timer_inactif, background(R.id.button_set_timer));
    }

    @Test
    public void sleepTimerChoicesThatStartNoCountdown() {
        tap(7);
        // Opening the picker again and backing out leaves the display at 03:59 through a further
        // minute, so no countdown runs on.
        chooseSleepTime(2);
        idle(1000);
        chooseSleepTime(-1);
        assertEquals(0, MainActivity.TIMER);
        idle(60000);
        assertEquals("03:59", text(R.id.TimeTextView));

        // These two choices each leave a fixed display after 5 s rather than a running count.
        chooseSleepTime(7);
        idle(5000);
        assertEquals("--:--", text(R.id.TimeTextView));

        chooseSleepTime(8);
        idle(5000);
        assertEquals("00:00", text(R.id.TimeTextView));
    }

    private Button action(String label) {
        // The popup's content view is QuickAction's button row; a missing label fails with that
        // label as message.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((Button) items.getChildAt(i)).getText().toString().equals(label)) {
                return (Button) items.getChildAt(i);
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void longPressSetsEachActionsDefaultToTheClip() throws Exception {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Only the first inserted row, media/1, gets a stream here, so written holds row 0's
        // sound.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse("content://media/external/audio/media/1"), written);
        String[] labels = {"Ringtone", "Notification", "Alarm"};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        for (int i = 0; i < 3; i++) {
            // Row i's long press with action i: ringtone from row 0, notification from row 1,
            // alarm from row 2.
            row(i).performLongClick();
            assertEquals(1, fragment().adapter.quickAction.isOn);
            action(labels[i]).performClick();
            assertEquals(0, fragment().adapter.quickAction.isOn);
            // Each insert gets the next row number, and that row becomes the default of its kind.
            assertEquals("content://media/external/audio/media/" + (i + 1),
                    RingtoneManager.getActualDefaultRingtoneUri(activity, types[i]).toString());
        }
        // The third insert, from row 2, is flagged as alarm only.
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(2).getContentValues();
        assertEquals("Remix 3", values.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        assertFalse(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals("Remix 3 set as Alarm", ShadowToast.getTextOfLatestToast());
        // a00 is row 0's sound, copied byte for byte.
        try (InputStream sound = activity.getResources().openRawResource(R.raw.a00)) {
            assertTrue(Arrays.equals(sound.readAllBytes(), written.toByteArray()));
        }

        row(1).performLongClick();
        // The popup does not outlive a pause of the activity.
        controller.pause();
        assertEquals(0, fragment().adapter.quickAction.isOn);
    }

    @Test
    public void withoutLeaveToWriteSettingsTheSettingsScreenOpens() {
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED on the write-settings app op makes Settings.System.canWrite report false.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(Settings.System.canWrite(activity));
        row(0).performLongClick();
        action("Ringtone").performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next.getAction());
        assertEquals("package:" + activity.getPackageName(), next.getDataString());
        // Neither a MediaStore row nor a default is made before leave is granted.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void settingsButtonShowsAFreshPlayer() {
        PlayerFragment first = fragment();
        // Repeat mode, a playing clip and a running sleep timer are set up first, so the fresh
        // player can be checked for each.
        click(R.id.buttonrepeat);
        tap(7);
        MediaPlayer played = player();
        chooseSleepTime(0);
        click(R.id.settings);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
        // Neither the old progress updates nor its sleep timer are left waiting to run.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
        assertNotSame(first, fragment());
        assertEquals(0, fragment().STATUS_REAPEAT_BUTTON);
        assertFalse(player().isPlaying());
        // The new fragment brings its own list view, so it is looked up again.
        list = activity.findViewById(R.id.grid);
        assertEquals(79, list.getCount());
    }
}
