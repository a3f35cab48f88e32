// Stand-in for Twitter Kit's tweetui CompactTweetView: a BaseTweetView (d_2) for lists, with
// rounded media corners.
package com.twitter.sdk.android.tweetui;

import android.content.Context;

import com.twitter.sdk.android.core.d0.u;

public abstract class g_2 extends d_2 {
    g_2(Context context, u tweet, int style) {
        super(context, tweet, style);
    }

    @Override
    protected void q() {
        super.q();
        if (A != null) {
            int radius = (int) (4 * getResources().getDisplayMetrics().density);
            A.x(radius, radius, radius, radius);
        }
    }
}
