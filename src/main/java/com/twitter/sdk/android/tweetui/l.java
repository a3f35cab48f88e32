package com.twitter.sdk.android.tweetui;

import android.view.View;

import com.twitter.sdk.android.core.d0.u;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

/**
 * The like button's action: likes or unlikes the tweet (favorites/create, favorites/destroy).
 * The result goes to the action callback, which updates the cache, the row and the list. A like
 * answered "already liked" (139) or an unlike answered "not liked" (144) is done already, so the
 * tweet takes the asked state. On any other failure the button shows the tweet's state again; a
 * tweet that no longer exists (404) leaves the list.
 */
class l extends c implements View.OnClickListener {
    final u tweet;
    final t1 tweetUi;
    final TweetListAdapter adapter;

    l(u tweet, t1 tweetUi, com.twitter.sdk.android.core.Callback<u> actionCallback, TweetListAdapter adapter) {
        super(actionCallback);
        this.tweet = tweet;
        this.tweetUi = tweetUi;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (!(view instanceof ToggleImageButton)) {
            return;
        }
        final ToggleImageButton button = (ToggleImageButton) view;
        com.twitter.sdk.android.core.Callback<u> cb = new com.twitter.sdk.android.core.Callback<u>() {
            @Override
            public void success(Result<u> result) {
                a().success(result);
            }

            @Override
            public void failure(TwitterException exception) {
                if (exception.getErrorCode() == (tweet.w_2 ? 144 : 139)) {
                    tweet.w_2 = !tweet.w_2;
                    a().success(new Result<>(tweet, null));
                    return;
                }
                button.setToggledOn(tweet.w_2);
                if (String.valueOf(exception.getMessage()).contains("404")) {
                    adapter.removeTweet(tweet);
                }
            }
        };
        if (tweet.w_2) {
            r.b(tweetUi.d(), tweet.y, cb);
        } else {
            r.a(tweetUi.d(), tweet.y, cb);
        }
    }
}
