// Stand-in for the MoPub SDK's MoPubAdRenderer: what draws a native ad row.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
