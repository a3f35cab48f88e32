// Stand-in for the MoPub SDK's MoPubStreamAdPlacer: which list positions hold ads. No ad source exists,
// so tryPlaceAd never places one. CustomListView reaches mPlacementData and tryPlaceAd(int) by reflection.
package com.mopub.nativeads;

public class MoPubStreamAdPlacer {
    private final PlacementData mPlacementData = new PlacementData();
    private MoPubAdRenderer adRenderer;

    void registerAdRenderer(MoPubAdRenderer renderer) {
        adRenderer = renderer;
    }

    /** The ad placed at this position, or null. */
    public Object getAdData(int position) {
        return mPlacementData.getAd(position);
    }

    /** Places an ad from the ad source at this position; there is never one to place. */
    private boolean tryPlaceAd(int position) {
        return false;
    }

    void destroy() {
        mPlacementData.clearAds();
    }
}
