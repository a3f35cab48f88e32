// Stand-in for Twitter Kit's tweetui CompactTweetView: a BaseTweetView for lists, with
// rounded media corners.
package com.twitter.sdk.android.tweetui;

import android.content.Context;

import com.twitter.sdk.android.core.models.Tweet;

public abstract class CompactTweetView extends BaseTweetView {
    CompactTweetView(Context context, Tweet tweet, int style) {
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
