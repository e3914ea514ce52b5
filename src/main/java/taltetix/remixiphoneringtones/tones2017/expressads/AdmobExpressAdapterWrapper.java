/*
 * Merges a wrapped adapter's rows with ad views: isAd decides each position, and dataPosition maps
 * any other back to the wrapped adapter, so items, view types and views share one arithmetic. The
 * three layout numbers must be set before the list asks for a count, and noOfDataBetweenAds must
 * be positive since it divides.
 */
package taltetix.remixiphoneringtones.tones2017.expressads;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Shows another adapter's rows with native ads put between them: the first at firstAdIndex, then
 * one after every noOfDataBetweenAds rows, at most limitOfAds, and only where a row follows. It
 * follows the wrapped adapter's data changes.
 */
public class AdmobExpressAdapterWrapper extends BaseAdapter {

    private final Context context;
    private final String adUnitId;
    private final AdSize adSize;
    private BaseAdapter adapter;
    private int limitOfAds, noOfDataBetweenAds, firstAdIndex;

    public AdmobExpressAdapterWrapper(Context context, String adUnitId, AdSize adSize) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }

    /**
     * The observer passes the wrapped adapter's changes on, so the list recounts ads whenever rows
     * are added or removed.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setLimitOfAds(int limitOfAds) {
        this.limitOfAds = limitOfAds;
    }

    public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
        this.noOfDataBetweenAds = noOfDataBetweenAds;
    }

    public void setFirstAdIndex(int firstAdIndex) {
        this.firstAdIndex = firstAdIndex;
    }

    private int getAdsCount() {
        int data = adapter.getCount();
        // Each ad needs a row after it; e.g. 77 rows, first index 5, 17 between, limit 2: (77 - 5
        // - 1) / 17 + 1 = 5, capped at 2.
        return data <= firstAdIndex ? 0
                : Math.min(limitOfAds, (data - firstAdIndex - 1) / noOfDataBetweenAds + 1);
    }

    private boolean isAd(int position) {
        int offset = position - firstAdIndex;
        // An ad starts each block of noOfDataBetweenAds + 1 positions after firstAdIndex; with 5
        // and 17, positions 5 and 23 are ads, and 41 would be one but for a limit of 2.
        return offset >= 0 && offset % (noOfDataBetweenAds + 1) == 0
                && offset / (noOfDataBetweenAds + 1) < getAdsCount();
    }

    // The wrapped adapter's position of a row: its position less the ads above it.
    private int dataPosition(int position) {
        int offset = position - firstAdIndex;
        // Before firstAdIndex no ad lies above; after it, the ads so far include the current
        // block's, e.g. position 24 gives 24 - 2 = 22, and 41 gives 41 - min(2, 3) = 39.
        return offset < 0 ? position
                : position - Math.min(getAdsCount(), offset / (noOfDataBetweenAds + 1) + 1);
    }

    @Override
    public int getCount() {
        return adapter.getCount() + getAdsCount();
    }

    @Override
    public Object getItem(int position) {
        return isAd(position) ? null : adapter.getItem(dataPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Ads take the one extra view type, numbered after all of the wrapped adapter's.
        return isAd(position) ? adapter.getViewTypeCount()
                : adapter.getItemViewType(dataPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isAd(position)) {
            return adapter.getView(dataPosition(position), convertView, parent);
        }
        // Ads have their own view type, so a recycled view here is already an ad view and keeps
        // the ad it loaded.
        if (convertView == null) {
            NativeExpressAdView adView = new NativeExpressAdView(context);
            adView.setAdSize(adSize);
            adView.setAdUnitId(adUnitId);
            adView.loadAd(new AdRequest.Builder().build());
            convertView = adView;
        }
        return convertView;
    }
}
