// Stand-in for the Twitter-MoPub bridge's static native ad renderer (obfuscated name f.e.e.a.a.j_2),
// styled by a style resource. No ad is ever placed, so it never draws a row.
package f.e.e.a.a;

import com.mopub.nativeads.MoPubAdRenderer;

public class j_2 implements MoPubAdRenderer {
    private final int styleResId;

    public j_2(int styleResId) {
        this.styleResId = styleResId;
    }
}
