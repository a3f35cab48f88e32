package com.twitter.sdk.android.tweetui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.twitter.sdk.android.core.d0.u;

/**
 * The quote button's action: opens the web tweet composer with the tweet's permalink (for a
 * retweet, the original tweet's).
 */
class n implements View.OnClickListener {
    final u tweet;

    n(u tweet, t1 tweetUi) {
        this.tweet = tweet;
    }

    @Override
    public void onClick(View view) {
        u shown = u1.a(tweet);
        Uri permalink = u1.c(shown.S == null ? null : shown.S.v, shown.y);
        com.twitter.sdk.android.core.g_2.b(view.getContext(), new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/intent/tweet?url=" + Uri.encode(permalink.toString()))));
    }
}
