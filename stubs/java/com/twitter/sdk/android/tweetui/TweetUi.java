// Stand-in for Twitter Kit's tweetui TweetUi: the singleton (after Twitter.initialize) with
// the tweet repository and the app context for Picasso; scribing is a no-op, since
// no scribe service is used.
package com.twitter.sdk.android.tweetui;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.internal.scribe.EventNamespace;
import com.twitter.sdk.android.core.internal.scribe.ScribeItem;

import java.util.List;

public class TweetUi {
    private static volatile TweetUi instance;

    final Context context;
    private final TweetRepository repository = new TweetRepository();

    private TweetUi(Context context) {
        this.context = context;
    }

    /** @throws IllegalStateException before Twitter is initialised */
    public static TweetUi getInstance() {
        if (instance == null) {
            synchronized (TweetUi.class) {
                if (instance == null) {
                    Context context = Twitter.getContext();
                    if (context == null) {
                        throw new IllegalStateException("Must initialize Twitter before using TweetUi");
                    }
                    instance = new TweetUi(context);
                }
            }
        }
        return instance;
    }

    public TweetRepository getTweetRepository() {
        return repository;
    }

    public Picasso picasso() {
        return Picasso.with(context);
    }

    public void scribe(EventNamespace namespace, List<ScribeItem> items) {
    }

    public void scribe(EventNamespace... namespaces) {
    }
}
