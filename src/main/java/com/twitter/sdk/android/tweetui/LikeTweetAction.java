package com.twitter.sdk.android.tweetui;

import android.view.View;

import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

/**
 * The like button's action: likes or unlikes the tweet (favorites/create, favorites/destroy).
 * The result goes to the action callback, which updates the cache, the row and the list. A like
 * answered "already liked" (139) or an unlike answered "not liked" (144) is done already, so the
 * tweet takes the asked state. On any other failure the button shows the tweet's state again; a
 * tweet that no longer exists (404) leaves the list.
 */
class LikeTweetAction extends BaseTweetAction implements View.OnClickListener {
    final Tweet tweet;
    final TweetUi tweetUi;
    final TweetListAdapter adapter;

    LikeTweetAction(Tweet tweet, TweetUi tweetUi, com.twitter.sdk.android.core.Callback<Tweet> actionCallback, TweetListAdapter adapter) {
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
        com.twitter.sdk.android.core.Callback<Tweet> cb = new com.twitter.sdk.android.core.Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                getActionCallback().success(result);
            }

            @Override
            public void failure(TwitterException exception) {
                if (exception.getErrorCode() == (tweet.favorited ? 144 : 139)) {
                    tweet.favorited = !tweet.favorited;
                    getActionCallback().success(new Result<>(tweet, null));
                    return;
                }
                button.setToggledOn(tweet.favorited);
                if (String.valueOf(exception.getMessage()).contains("404")) {
                    adapter.removeTweet(tweet);
                }
            }
        };
        if (tweet.favorited) {
            FavoriteRequests.unfavorite(tweetUi.getTweetRepository(), tweet.id, cb);
        } else {
            FavoriteRequests.favorite(tweetUi.getTweetRepository(), tweet.id, cb);
        }
    }
}
