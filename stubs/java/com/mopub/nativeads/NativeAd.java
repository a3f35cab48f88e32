// Stand-in for the MoPub SDK's NativeAd. No ad source exists, so none is ever made.
package com.mopub.nativeads;

public class NativeAd {
    private NativeAd() {
    }
}
