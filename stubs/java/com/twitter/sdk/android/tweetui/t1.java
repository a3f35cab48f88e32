// Stand-in for Twitter Kit's tweetui TweetUi: the singleton (c(), after Twitter.initialize) with
// the tweet repository (d()) and the app context for Picasso; scribing (f, g) is a no-op, since
// no scribe service is used.
package com.twitter.sdk.android.tweetui;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.internal.scribe.e_2;
import com.twitter.sdk.android.core.internal.scribe.w;

import java.util.List;

public class t1 {
    private static volatile t1 instance;

    final Context context;
    private final n1 repository = new n1();

    private t1(Context context) {
        this.context = context;
    }

    /** @throws IllegalStateException before Twitter is initialised */
    public static t1 c() {
        if (instance == null) {
            synchronized (t1.class) {
                if (instance == null) {
                    Context context = Twitter.getContext();
                    if (context == null) {
                        throw new IllegalStateException("Must initialize Twitter before using TweetUi");
                    }
                    instance = new t1(context);
                }
            }
        }
        return instance;
    }

    public n1 d() {
        return repository;
    }

    public Picasso picasso() {
        return Picasso.with(context);
    }

    public void f(e_2 namespace, List<w> items) {
    }

    public void g(e_2... namespaces) {
    }
}
