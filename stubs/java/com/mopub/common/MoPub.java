// Stand-in for the MoPub SDK's MoPub lifecycle hooks. No ad is ever requested, so there is nothing to track.
package com.mopub.common;

import android.app.Activity;

public class MoPub {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
