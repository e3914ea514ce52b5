/*
 * Plays bundled audio clips from a scrolling list, with a seek bar, play/pause, stop, a
 * repeat-mode button, a sleep countdown, a banner ad and native ads inside the list. onCreateView
 * builds a fixed table of clips, gives it to a ClipAdapter (which also receives this fragment)
 * wrapped by an ad wrapper, and wires the buttons. The public play method takes a raw resource id,
 * swaps in a fresh MediaPlayer and starts a one-second progress loop on the handler. The sleep
 * duration comes back from TimerItemsActivity in onActivityResult, which replaces the CounterClass
 * countdown; when it finishes it calls stop. The single m_player, the timer and is_pause_stop are
 * shared by all these paths.
 */
package taltetix.remixiphoneringtones.tones2017.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

import taltetix.remixiphoneringtones.tones2017.R;
import taltetix.remixiphoneringtones.tones2017.activities.MainActivity;
import taltetix.remixiphoneringtones.tones2017.activities.TimerItemsActivity;
import taltetix.remixiphoneringtones.tones2017.adapters.ClipAdapter;
import taltetix.remixiphoneringtones.tones2017.expressads.AdmobExpressAdapterWrapper;
import taltetix.remixiphoneringtones.tones2017.models.Clip;
import taltetix.remixiphoneringtones.tones2017.models.PlayClip;
import taltetix.remixiphoneringtones.tones2017.utils.QuickAction;

/**
 * Fragment holding one MediaPlayer at a time; the views found in onCreateView are used by every
 * later method, so none of them may run before the view is inflated.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@SuppressLint("NewApi")
public class PlayerFragment extends Fragment {

    public static final int ID_RINGTONE = 1;
    public static final int ID_NOTIFICATION = 2;
    public static final int ID_ALARM = 3;

    /**
     * Passed to MainActivity.backFragment when the settings button is tapped.
     */
    public static final int ENTREE = 0;
    /**
     * Request code sent with the timer picker in getmodal and checked again in onActivityResult,
     * so both must use this same value.
     */
    public static final int TIME_REQUEST = 1;
    /**
     * Set to 71 in initListViewItems, which is the number of clips with ids 0 to 70; the six clips
     * with negative ids are not counted.
     */
    public static int MAX_ID = 0;
    public int currentFragment;
    public ClipAdapter adapter;
    public Button settings;
    QuickAction quickAction;
    public Button stop, button_set_timer, button_next, button_previous, button_repeat;
    public Button buttonPlayStop;
    private Button cancel;
    private String[] mTimes;
    private Button m_contextMenuCaller;
    private View view;
    private MediaPlayer m_player;
    private GridView m_grid;
    private ListView listView;
    private String time;
    private TextView TimeTextView;
    /**
     * Sleep duration in milliseconds chosen from the picker: 0 means no timer, 1 marks the "--:--"
     * mode that never starts a countdown, and any other value starts one.
     */
    private long millisInFuture;
    /**
     * Built when the fragment object is created, while millisInFuture is still 0; onActivityResult
     * cancels and replaces it each time a duration is chosen, and stop and onDestroy cancel it.
     */
    CounterClass timer = new CounterClass(millisInFuture, 1000);
    private CountDownTimer mCountDownTimer;
    /**
     * Repeat mode from 0 to 3; the repeat button cycles it 0, 1, 2, 3, 0 and only the button icon
     * follows it in this class.
     */
    public int STATUS_REAPEAT_BUTTON;
    /**
     * Created with the fragment on the thread that builds it, so the progress updates it posts run
     * on that same thread and can touch the views.
     */
    private final Handler handler = new Handler();
    public SeekBar seekBar;
    ImageView music_playing;
    int resutl_timer, resourceId;
    AdmobExpressAdapterWrapper adapterWrapper;
    /**
     * Either "stop" or "pause"; buttonClick sets it, and startPlayProgressUpdater reads it to
     * decide whether a halted player rewinds to 0 or keeps its position.
     */
    String is_pause_stop = "stop";
    NumberPicker np;
    /*pour les GridView*/
    Clip[] clip_data;
    /**
     * One PlayClip per slot; each Clip in the table takes one slot by index, so the array must be
     * filled before initListViewItems runs.
     */
    PlayClip[] pc ;

    Timer updateAdsTimer;
    private static int countAd = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the status bar for the hosting activity's whole window, not only for this
        // fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = inflater.inflate(R.layout.fragment_player, container, false);

        // 104 slots; the clip table uses indices 0 to 76, one per clip.
        pc = new PlayClip[104];

        for (int i = 0; i < pc.length; i++) {
            pc[i] = new PlayClip();
        }

        // Must run here: it needs pc already filled, and it assigns settings, which gets its
        // listener a few lines below.
        initListViewItems();
        // An empty player stands in until play is first called, so initViews, stop and buttonClick
        // have an object to call before any clip is chosen.
        m_player = new MediaPlayer();
        // for the timer
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/digital_7.ttf");
        TimeTextView = view.findViewById(R.id.TimeTextView);
        stop = view.findViewById(R.id.media_stop);

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
        TimeTextView.setText("00:00");
        TimeTextView.setTypeface(tf);
        millisInFuture = 0;
        button_set_timer = view.findViewById(R.id.button_set_timer);
        button_next = view.findViewById(R.id.buttonnext);
        button_previous = view.findViewById(R.id.buttonprevious);
        button_repeat = view.findViewById(R.id.buttonrepeat);
        music_playing = view.findViewById(R.id.is_playing);

        button_set_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the picker opens; onActivityResult sets it back to 1 once a
                // result arrives.
                MainActivity.TIMER = 0;
                getmodal();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).backFragment(ENTREE);
            }
        });

        countAd = 1;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }
        // Runs after m_player exists, because it sizes the seek bar from the player's duration.
        initViews();
        STATUS_REAPEAT_BUTTON = 0;
        // Each tap moves the mode one step, wrapping from 3 back to 0, then shows the icon for the
        // new mode: 0 no repeat, 1 repeat all, 2 repeat one, 3 shuffle.
        button_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (STATUS_REAPEAT_BUTTON == 3) {
                    STATUS_REAPEAT_BUTTON = 0;
                } else {
                    STATUS_REAPEAT_BUTTON = STATUS_REAPEAT_BUTTON + 1;
                }

                if (STATUS_REAPEAT_BUTTON == 0) {
                    button_repeat.setBackgroundResource(R.drawable.no_repeat);
                }
                if (STATUS_REAPEAT_BUTTON == 1) {
                    button_repeat.setBackgroundResource(R.drawable.repeat_all);
                }
                if (STATUS_REAPEAT_BUTTON == 2) {
                    button_repeat.setBackgroundResource(R.drawable.repeat_one);
                }
                if (STATUS_REAPEAT_BUTTON == 3) {
                    button_repeat.setBackgroundResource(R.drawable.shuffle);
                }
                System.out.println("STATUS_REAPEAT_BUTTON : " + STATUS_REAPEAT_BUTTON);

            }
        });
        np = new NumberPicker(getActivity());
        return view;
    }

    /**
     * Closes the adapter's quick-action popup if its flag shows it open; any exception, such as a
     * missing adapter or popup, is caught and ignored, so pausing goes on regardless.
     */
    public void onPause() {
        super.onPause();
        try {
            if (adapter.quickAction.isOn == 1)
                adapter.quickAction.dismiss();
        } catch (Exception e) {
        }
    }

    public MediaPlayer getM_player() {
        return m_player;
    }

    // Init the player's views
    private void initViews() {
        // Button start/stop
        buttonPlayStop = view.findViewById(R.id.ButtonPlayStop);
        // Until play is called, this button has no click listener; play attaches the one that
        // toggles playback.
        buttonPlayStop.setBackgroundResource(R.drawable.button_selector_play);

        // The seek bar
        seekBar = view.findViewById(R.id.seekBar);
        // Sized to the empty player for now; play resets the maximum to the new clip's duration,
        // in milliseconds, so progress and seek positions share one unit.
        seekBar.setMax(m_player.getDuration());

        // Returns false so the SeekBar still handles the touch itself and moves its thumb;
        // seekChange only copies the bar's progress into the player.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekChange(v);
                return false;
            }
        });
    }

    // Click on the Start/Stop Button
    private void buttonClick() {
        // Toggles playback. Pausing records "pause" so the progress loop keeps the position.
        // Starting records "stop" and restarts the one-second loop, which ended when playback
        // halted.
        if (m_player.isPlaying()) {
            m_player.pause();
            buttonPlayStop.setBackgroundResource(R.drawable.play);
            is_pause_stop = "pause";
        } else if (!m_player.isPlaying()) {
            m_player.start();
            startPlayProgressUpdater();
            buttonPlayStop.setBackgroundResource(R.drawable.pause);
            is_pause_stop = "stop";
        }
    }

    /**
     * Seeks only while playing; touches on a paused or stopped player move the bar but not the
     * playback position.
     */
    private void seekChange(View v) {
        if (m_player.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            m_player.seekTo(sb.getProgress());
        }
    }

    /**
     * Updates the bar from the player and, while it plays, posts itself again one second later, so
     * the loop ends by itself at the first check after playback halts.
     */
    public void startPlayProgressUpdater() {
        seekBar.setProgress(m_player.getCurrentPosition());
        if (m_player.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    startPlayProgressUpdater();
                }
            };
            handler.postDelayed(notification, 1000);
        }

        // Playback halted while the state is "stop", as when a clip runs to its end: the player
        // and the bar are rewound to 0.
        if (!(m_player.isPlaying()) && is_pause_stop == "stop") {
            m_player.pause();
            m_player.seekTo(0);
            buttonPlayStop.setBackgroundResource(R.drawable.play);
            seekBar.setProgress(0);
            System.out.println("TEST 1");
        }

        // Halted after a user pause: the bar is set to the held position so resuming continues
        // from there.
        if (!(m_player.isPlaying()) && is_pause_stop == "pause") {
            m_player.pause();
            buttonPlayStop.setBackgroundResource(R.drawable.play);
            seekBar.setProgress(m_player.getCurrentPosition());
            System.out.println("TEST 2");
        }
    }

    /**
     * Turns the picker's "time" index into a sleep duration. For example, index 2 shows "05:00",
     * sets 300000 ms and marks the timer button active. The new CounterClass then counts down and
     * calls stop when it ends.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing "time" extra reads as 0, which is the 30-second choice.
        if (requestCode == TIME_REQUEST)
            if (resultCode == Activity.RESULT_OK) {
                resutl_timer = data.getIntExtra("time", 0);
                switch (resutl_timer) {

                    // Every branch cancels the running countdown first, so the old timer cannot
                    // keep ticking or call stop after it has been replaced below.
                    case 0:
                        timer.cancel();
                        TimeTextView.setText("00:30");
                        millisInFuture = 30000;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;

                    case 1:
                        timer.cancel();
                        TimeTextView.setText("00:60");
                        millisInFuture = 60000;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;

                    case 2:
                        timer.cancel();
                        TimeTextView.setText("05:00");
                        millisInFuture = 300000;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;

                    case 3:
                        timer.cancel();
                        TimeTextView.setText("10:00");
                        millisInFuture = 600000;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;

                    case 4:
                        timer.cancel();
                        TimeTextView.setText("15:00");
                        millisInFuture = 900000;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;

                    case 5:
                        timer.cancel();
                        TimeTextView.setText("30:00");
                        millisInFuture = 1800000;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;

                    case 6:
                        timer.cancel();
                        TimeTextView.setText("60:00");
                        millisInFuture = 3600000;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;

                    // Index 7 stores the marker value 1; below, that value cancels the new timer
                    // instead of starting it and leaves "--:--" shown.
                    case 7:
                        timer.cancel();
                        TimeTextView.setText("--:--");
                        millisInFuture = 1;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;

                    // Index 8, and any index not listed, turns the timer off: 0 ms and the
                    // inactive icon.
                    case 8:
                        timer.cancel();
                        TimeTextView.setText("00:00");
                        millisInFuture = 0;
                        button_set_timer.setBackgroundResource(R.drawable.timer_inactif);
                        break;

                    default:
                        timer.cancel();
                        TimeTextView.setText("00:00");
                        millisInFuture = 0;
                        button_set_timer.setBackgroundResource(R.drawable.timer_inactif);

                        break;
                }
                // Always builds a fresh CounterClass from the duration just chosen, then chooses
                // by value: 0 turns off looping, 1 keeps it idle, and anything else starts the
                // countdown.
                if (m_player != null) {
                    timer = new CounterClass(millisInFuture, 1000);
                    if (millisInFuture == 0) {
                        m_player.setLooping(false);
                    } else if (millisInFuture == 1) {
                        timer.cancel();
                        TimeTextView.setText("--:--");
                    } else {
                        timer.start();
                    }
                } else if (m_player == null) {
                    Toast.makeText(getActivity(), "No mediaplayer", Toast.LENGTH_SHORT).show();
                }
                // Set back to 1 once a result has been handled; a cancelled picker leaves it at
                // the 0 set before the picker opened.
                MainActivity.TIMER = 1;
            }
    }

    /**
     * Opens the timer picker for a result only when a player object exists; onActivityResult
     * receives its choice.
     */
    private void getmodal() {
        if (m_player != null) {
            Intent intent = new Intent(getActivity(), TimerItemsActivity.class);
            startActivityForResult(intent, TIME_REQUEST);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the player ends its progress updates and sleep timer and releases its clip.
        handler.removeCallbacksAndMessages(null);
        timer.cancel();
        m_player.release();
    }

    /**
     * Halts without releasing the player: pauses, rewinds to 0, cancels the sleep timer and resets
     * the clock, bar, looping and play icon. The stop button and the countdown's onFinish both
     * call it, and the clip can be started again from the start.
     */
    public void stop() {
        m_player.pause();
        m_player.seekTo(0);
        timer.cancel();
        TimeTextView.setText("00:00");
        seekBar.setProgress(0);
        m_player.setLooping(false);
        buttonPlayStop.setBackgroundResource(R.drawable.play);
    }

    public void play(final int resourceId) {
        // Kept in a field so the chosen clip's resource id stays available after playback starts.
        this.resourceId = resourceId;
        // A playing player is stopped, and every player is released before the field is replaced.
        if (m_player.isPlaying()) {
            m_player.stop();
        }
        m_player.release();
        // MediaPlayer.create returns a player that is already prepared, so start can follow at
        // once.
        m_player = MediaPlayer.create(getActivity(), resourceId);
        m_player.start();
        // The bar's maximum is the new clip's length in milliseconds, the same unit
        // startPlayProgressUpdater and seekChange use.
        seekBar.setMax(m_player.getDuration());
        startPlayProgressUpdater();
        // Set again here, in the same way as initViews, so touches on the bar seek this new
        // player.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekChange(v);
                return false;
            }
        });
        buttonPlayStop.setBackgroundResource(R.drawable.pause);
        // The play/stop button only gets its toggle after a clip has been chosen.
        buttonPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                buttonClick();
            }
        });
    }

    private void initListViewItems() {


        // The list view is looked up here and again before the adapter is set; both lookups use
        // the same id.
        listView = view.findViewById(R.id.grid);

        // Each entry holds an id, a title string, a raw audio clip, an icon and its own PlayClip
        // slot. Some raw clips appear more than once under different titles, for example the clip
        // used by ids 0 and 6.
        clip_data = new Clip[]{
                new Clip(-1, R.string.s01, R.raw.a00, R.drawable.s1, pc[71]),
                new Clip(-2, R.string.s02, R.raw.s2, R.drawable.s1, pc[72]),
                new Clip(-3, R.string.s03, R.raw.a11, R.drawable.s1, pc[73]),
                new Clip(-4, R.string.s04, R.raw.s1, R.drawable.s1, pc[74]),
                new Clip(-5, R.string.s05, R.raw.a22, R.drawable.s1, pc[75]),
                new Clip(-6, R.string.s06, R.raw.s4, R.drawable.s1, pc[76]),

                new Clip(0, R.string.s1, R.raw.s15, R.drawable.s1, pc[3]),
                new Clip(1, R.string.s2, R.raw.s3, R.drawable.s1, pc[1]),
                new Clip(2, R.string.s3, R.raw.s5, R.drawable.s1, pc[7]),
                new Clip(3, R.string.s4, R.raw.s6, R.drawable.s1, pc[16]),
                new Clip(4, R.string.s5, R.raw.s7, R.drawable.s1, pc[9]),
                new Clip(5, R.string.s6, R.raw.s8, R.drawable.s1, pc[18]),
                new Clip(6, R.string.s7, R.raw.s15, R.drawable.s1, pc[21]),
                new Clip(7, R.string.s8, R.raw.s3, R.drawable.s1, pc[23]),
                new Clip(8, R.string.s9, R.raw.s5, R.drawable.s1, pc[25]),
                new Clip(9, R.string.s10, R.raw.s6, R.drawable.s1, pc[35]),
                new Clip(10, R.string.s11, R.raw.s7, R.drawable.s1, pc[0]),
                new Clip(11, R.string.s12, R.raw.s8, R.drawable.s1, pc[2]),
                new Clip(12, R.string.s13, R.raw.s9, R.drawable.s1, pc[4]),
                new Clip(13, R.string.s14, R.raw.s10, R.drawable.s1, pc[5]),
                new Clip(14, R.string.s15, R.raw.s11, R.drawable.s1, pc[6]),
                new Clip(15, R.string.s16, R.raw.s12, R.drawable.s1, pc[8]),
                new Clip(16, R.string.s17, R.raw.s13, R.drawable.s1, pc[10]),
                new Clip(17, R.string.s18, R.raw.s14, R.drawable.s1, pc[11]),
                new Clip(18, R.string.s19, R.raw.s16, R.drawable.s1, pc[12]),
                new Clip(19, R.string.s20, R.raw.s17, R.drawable.s1, pc[13]),
                new Clip(20, R.string.s21, R.raw.s18, R.drawable.s1, pc[14]),
                new Clip(21, R.string.s22, R.raw.s19, R.drawable.s1, pc[15]),
                new Clip(22, R.string.s23, R.raw.s20, R.drawable.s1, pc[17]),
                new Clip(23, R.string.s24, R.raw.s21, R.drawable.s1, pc[19]),
                new Clip(24, R.string.s25, R.raw.s22, R.drawable.s1, pc[20]),
                new Clip(25, R.string.s26, R.raw.s23, R.drawable.s1, pc[22]),
                new Clip(26, R.string.s27, R.raw.s24, R.drawable.s1, pc[24]),
                new Clip(27, R.string.s28, R.raw.s25, R.drawable.s1, pc[26]),
                new Clip(28, R.string.s29, R.raw.s26, R.drawable.s1, pc[27]),
                new Clip(29, R.string.s30, R.raw.s27, R.drawable.s1, pc[28]),
                new Clip(30, R.string.s31, R.raw.s28, R.drawable.s1, pc[29]),
                new Clip(31, R.string.s32, R.raw.s29, R.drawable.s1, pc[30]),
                new Clip(32, R.string.s33, R.raw.s30, R.drawable.s1, pc[31]),
                new Clip(33, R.string.s34, R.raw.s31, R.drawable.s1, pc[32]),
                new Clip(34, R.string.s35, R.raw.s32, R.drawable.s1, pc[33]),
                new Clip(35, R.string.s36, R.raw.s33, R.drawable.s1, pc[34]),
                new Clip(36, R.string.s37, R.raw.s34, R.drawable.s1, pc[36]),
                new Clip(37, R.string.s38, R.raw.s35, R.drawable.s1, pc[37]),
                new Clip(38, R.string.s39, R.raw.s36, R.drawable.s1, pc[38]),
                new Clip(39, R.string.s40, R.raw.s37, R.drawable.s1, pc[39]),
                new Clip(40, R.string.s41, R.raw.s38, R.drawable.s1, pc[40]),
                new Clip(41, R.string.s42, R.raw.s39, R.drawable.s1, pc[41]),
                new Clip(42, R.string.s43, R.raw.s40, R.drawable.s1, pc[42]),
                new Clip(43, R.string.s44, R.raw.s41, R.drawable.s1, pc[43]),
                new Clip(44, R.string.s45, R.raw.s42, R.drawable.s1, pc[44]),
                new Clip(45, R.string.s46, R.raw.s43, R.drawable.s1, pc[45]),
                new Clip(46, R.string.s47, R.raw.s44, R.drawable.s1, pc[46]),
                new Clip(47, R.string.s48, R.raw.s45, R.drawable.s1, pc[47]),
                new Clip(48, R.string.s49, R.raw.s46, R.drawable.s1, pc[48]),
                new Clip(49, R.string.s50, R.raw.s47, R.drawable.s1, pc[49]),
                new Clip(50, R.string.s51, R.raw.s48, R.drawable.s1, pc[50]),
                new Clip(51, R.string.s52, R.raw.s49, R.drawable.s1, pc[51]),
                new Clip(52, R.string.s53, R.raw.s50, R.drawable.s1, pc[52]),
                new Clip(53, R.string.s54, R.raw.s51, R.drawable.s1, pc[53]),
                new Clip(54, R.string.s55, R.raw.s52, R.drawable.s1, pc[54]),
                new Clip(55, R.string.s56, R.raw.s53, R.drawable.s1, pc[55]),
                new Clip(56, R.string.s57, R.raw.s54, R.drawable.s1, pc[56]),
                new Clip(57, R.string.s58, R.raw.s55, R.drawable.s1, pc[57]),
                new Clip(58, R.string.s59, R.raw.s56, R.drawable.s1, pc[58]),
                new Clip(59, R.string.s60, R.raw.s57, R.drawable.s1, pc[59]),
                new Clip(60, R.string.s61, R.raw.s58, R.drawable.s1, pc[60]),
                new Clip(61, R.string.s62, R.raw.s59, R.drawable.s1, pc[61]),
                new Clip(62, R.string.s63, R.raw.s60, R.drawable.s1, pc[62]),
                new Clip(63, R.string.s64, R.raw.s61, R.drawable.s1, pc[63]),
                new Clip(64, R.string.s65, R.raw.s62, R.drawable.s1, pc[64]),
                new Clip(65, R.string.s66, R.raw.s63, R.drawable.s1, pc[65]),
                new Clip(66, R.string.s67, R.raw.s65, R.drawable.s1, pc[66]),
                new Clip(67, R.string.s68, R.raw.s66, R.drawable.s1, pc[67]),
                new Clip(68, R.string.s69, R.raw.s67, R.drawable.s1, pc[68]),
                new Clip(69, R.string.s70, R.raw.s68, R.drawable.s1, pc[69]),
                new Clip(70, R.string.s71, R.raw.s64, R.drawable.s1, pc[70])

        };
        // Matches the 71 clips with ids 0 to 70.
        MAX_ID = 71;

        // The adapter receives this fragment and the activity, so it can reach them from the list
        // rows.
        adapter = new ClipAdapter(getActivity(), R.layout.row, clip_data, this, (MainActivity) getActivity());
        // Assigned here rather than in onCreateView, which relies on this call having run before
        // it sets the settings listener.
        settings = view.findViewById(R.id.settings);

        // Banner ad
        AdView mAdView;
        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        listView = view.findViewById(R.id.grid);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        System.out.print("EEEEEE" + dpWidth);
        // Worked example: a 411 dp wide screen gives 401, clamped to 350; a 320 dp screen gives
        // 310 and is kept; a 240 dp screen gives 230, raised to 280. The height is fixed at 132.
        float min = dpWidth - 10;
        // Native ad width clamped to 280..350 dp
        AdSize adSize = new AdSize((int) (min > 350 ? 350 : min < 280 ? 280 : min), 132);

        // The list shows the wrapper rather than the ClipAdapter, so the wrapper decides where the
        // native ads go between clip rows, based on the ad count, spacing and first index set
        // below.
        adapterWrapper = new AdmobExpressAdapterWrapper(getContext(),
                getContext().getString(R.string.natif_id), adSize);
        adapterWrapper.setAdapter(adapter);
        adapterWrapper.setLimitOfAds(2);
        adapterWrapper.setNoOfDataBetweenAds(17);
        adapterWrapper.setFirstAdIndex(5);
        listView.setAdapter(adapterWrapper);

        // Refreshes the ClipAdapter that the wrapper holds.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sleep countdown that updates the clock every 1000 ms; it is an inner class, so it writes
     * straight to the fragment's views and calls its stop method.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public class CounterClass extends CountDownTimer {
        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public void onTick(long millis) {
            // Formats the time left as minutes within the hour and seconds within the minute. For
            // example, 305000 ms gives 5 minutes and 305 minus 300 = 5 seconds, shown as "05:05".
            // The first tick of a 60-minute timer, just under 3600000 ms, shows "59:59".
            String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis)
                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))
                    ,
                    TimeUnit.MILLISECONDS.toSeconds(millis)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
            TimeTextView.setText(hms);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, playback is stopped through the same path as the stop
            // button, and the timer icon goes back to inactive.
            TimeTextView.setText("00:00");
            stop();
            button_set_timer.setBackgroundResource(R.drawable.timer_inactif);
        }
    }
}
