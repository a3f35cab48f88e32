// Stand-in for Twitter Kit's tweetui TweetMediaClickListener: a(tweet, media) on a media tap.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.Tweet;

public interface TweetMediaClickListener {
    void a(Tweet tweet, MediaEntity media);
}
