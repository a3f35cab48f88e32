// Stand-in for the Google Mobile Ads SDK InterstitialAd (obfuscated name y.a). No ad is ever served:
// every load answers through the callback's failure method.
package com.google.android.gms.ads.y;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.m;

public abstract class a {
    /** load(Context, adUnitId, AdRequest, callback): answers "no fill" on the main thread. */
    public static void a(Context context, String adUnitId, f_2 request, b callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new m("No fill for " + adUnitId)));
    }

    /** setFullScreenContentCallback */
    public abstract void b(l callback);

    /** show(Activity) */
    public abstract void d(Activity activity);
}
