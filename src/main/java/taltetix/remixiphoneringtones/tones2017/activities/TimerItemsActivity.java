/*
 * Lists the sleep times from R.array.times and hands the tapped row's index back to its caller as
 * the "time" extra.
 */
package taltetix.remixiphoneringtones.tones2017.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import taltetix.remixiphoneringtones.tones2017.R;

/**
 * The sleep timer picker. Its rows are in the order PlayerFragment.onActivityResult reads the
 * "time" index; back leaves with a cancel.
 */
public class TimerItemsActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each row inflates cities_layout and shows its string in the country_name view.
        setListAdapter(new ArrayAdapter<String>(this, R.layout.cities_layout, R.id.country_name,
                getResources().getStringArray(R.array.times)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position is the string's index in R.array.times, so reordering that array changes what
        // each index means to the reader.
        setResult(RESULT_OK, new Intent().putExtra("time", position));
        finish();
    }
}
