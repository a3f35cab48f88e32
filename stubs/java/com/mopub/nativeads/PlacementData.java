// Stand-in for the MoPub SDK's placement data: the ads placed at list positions. CustomListView calls
// placeAd(int, NativeAd) by reflection.
package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

class PlacementData {
    private final Map<Integer, NativeAd> ads = new HashMap<>();

    private void placeAd(int position, NativeAd ad) {
        ads.put(position, ad);
    }

    NativeAd getAd(int position) {
        return ads.get(position);
    }

    void clearAds() {
        ads.clear();
    }
}
