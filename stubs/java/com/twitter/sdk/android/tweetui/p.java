// Stand-in for Twitter Kit's tweetui ShareTweetAction: opens the share chooser with the tweet's
// permalink.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.twitter.sdk.android.core.d0.u;

class p implements View.OnClickListener {
    final u tweet;

    p(u tweet, t1 tweetUi) {
        this.tweet = tweet;
    }

    @Override
    public void onClick(View view) {
        u shown = u1.a(tweet);
        String screenName = shown.S == null ? "" : shown.S.v;
        String name = shown.S == null ? "" : x1.e(shown.S.s);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Tweet from " + name + " (@" + screenName + ")")
                .putExtra(Intent.EXTRA_TEXT, u1.c(screenName, shown.y).toString());
        Context context = view.getContext();
        com.twitter.sdk.android.core.g_2.b(context, Intent.createChooser(send, null));
    }
}
