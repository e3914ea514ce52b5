/*
 * Hosts the player screen: a first start puts a new PlayerFragment straight into the window's
 * content root, with no layout of its own.
 */
package taltetix.remixiphoneringtones.tones2017.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import taltetix.remixiphoneringtones.tones2017.fragments.PlayerFragment;

public class MainActivity extends FragmentActivity {

    // 0 while the sleep timer picker is open, 1 once PlayerFragment has handled its result.
    public static int TIMER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the existing fragment, which a replace
        // here would discard.
        if (savedInstanceState == null) {
            backFragment(PlayerFragment.ENTREE);
        }
    }

    /**
     * Shows the activity's fragment number i: 0 (PlayerFragment.ENTREE) is the entry screen, a
     * fresh player.
     */
    public void backFragment(int i) {
        if (i == PlayerFragment.ENTREE) {
            // replace drops whatever fragment held the root, so each call gives a fresh player.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PlayerFragment())
                    .commit();
        }
    }
}
