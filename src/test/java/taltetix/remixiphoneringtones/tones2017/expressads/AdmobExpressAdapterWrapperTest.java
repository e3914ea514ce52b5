/*
 * Builds the wrapper over an ArrayAdapter with the first ad at 5, 17 rows between ads and at most
 * 2 ads, then checks counts and item mapping as rows arrive, which also exercises the data
 * observer.
 */
package taltetix.remixiphoneringtones.tones2017.expressads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where the wrapper puts its ads, how many, and which row each other position shows. */
@RunWith(RobolectricTestRunner.class)
public class AdmobExpressAdapterWrapperTest {

    @Test
    public void adsFallAtTheFirstIndexThenAfterEveryRunOfRowsUpToTheLimit() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayAdapter<Integer> rows = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        AdmobExpressAdapterWrapper wrapper = new AdmobExpressAdapterWrapper(context, "unit", new AdSize(300, 132));
        wrapper.setAdapter(rows);
        wrapper.setLimitOfAds(2);
        wrapper.setNoOfDataBetweenAds(17);
        wrapper.setFirstAdIndex(5);

        for (int i = 0; i < 5; i++) {
            rows.add(i);
        }
        // No ad without a row after it.
        assertEquals(5, wrapper.getCount());
        rows.add(5);
        // The sixth row makes room for the first ad: 6 rows plus 1 ad, and position 6 shows row 5.
        assertEquals(7, wrapper.getCount());
        assertNull(wrapper.getItem(5));
        assertEquals(5, wrapper.getItem(6));

        for (int i = 6; i < 77; i++) {
            rows.add(i);
        }
        // 77 rows plus the 2 allowed ads; positions before 5 map straight through.
        assertEquals(79, wrapper.getCount());
        assertEquals(4, wrapper.getItem(4));
        assertNull(wrapper.getItem(23));
        // Position 24 follows two ads, so it shows row 22.
        assertEquals(22, wrapper.getItem(24));
        // The limit is reached: position 41 is a row.
        assertEquals(39, wrapper.getItem(41));
        assertEquals(76, wrapper.getItem(78));
        // Ads take view type 1, one past the ArrayAdapter's single type 0.
        assertEquals(1, wrapper.getItemViewType(23));
        assertEquals(0, wrapper.getItemViewType(41));
    }
}
