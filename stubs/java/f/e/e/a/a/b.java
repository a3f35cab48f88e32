// Stand-in for the Twitter-MoPub bridge's ad adapter (obfuscated name f.e.e.a.a.b): a MoPubAdAdapter
// around a timeline adapter.
package f.e.e.a.a;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.ListView;

import com.mopub.nativeads.MoPubAdAdapter;

public class b extends MoPubAdAdapter {
    public b(Activity activity, Adapter adapter) {
        super(activity, adapter);
    }

    /** Called once the list shows this adapter. No ad is ever requested for it, so there is nothing to do. */
    public void g(ListView listView) {
    }
}
