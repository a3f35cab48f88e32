// Stand-in for the Twitter-MoPub bridge's ad adapter: a MoPubAdAdapter
// around a timeline adapter.
package com.twitter.sdk.android.mopub;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.ListView;

import com.mopub.nativeads.MoPubAdAdapter;

public class TwitterMoPubAdAdapter extends MoPubAdAdapter {
    public TwitterMoPubAdAdapter(Activity activity, Adapter adapter) {
        super(activity, adapter);
    }

    /** Called once the list shows this adapter. No ad is ever requested for it, so there is nothing to do. */
    public void g(ListView listView) {
    }
}
