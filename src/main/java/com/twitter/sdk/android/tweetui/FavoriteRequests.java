package com.twitter.sdk.android.tweetui;

public class FavoriteRequests {
    /**
     * Creates a favorite for the given tweet ID.
     *
     * @param tweetId Tweet ID to favorite.
     * @param cb      callback that receives the result.
     */
    static void favorite(TweetRepository api, final long tweetId,
                  final com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.models.Tweet> cb) {
        api.getUserSession(new LoggingCallback<com.twitter.sdk.android.core.TwitterSession>(cb, com.twitter.sdk.android.core.Twitter.getLogger()) {
            @Override
            public void success(com.twitter.sdk.android.core.Result<com.twitter.sdk.android.core.TwitterSession> result) {
                com.twitter.sdk.android.core.TwitterCore.getInstance()
                        .getApiClient(result.data).getFavoriteService()
                        .create(tweetId, true).enqueue(cb);
            }
        });
    }

    /**
     * Removes a favorite for the given tweet ID.
     *
     * @param tweetId Tweet ID to remove from favorites.
     * @param cb      callback that receives the result.
     */
    static void unfavorite(TweetRepository api, final long tweetId, final com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.models.Tweet> cb) {
        api.getUserSession(new LoggingCallback<com.twitter.sdk.android.core.TwitterSession>(cb, com.twitter.sdk.android.core.Twitter.getLogger()) {
            @Override
            public void success(com.twitter.sdk.android.core.Result<com.twitter.sdk.android.core.TwitterSession> result) {
                com.twitter.sdk.android.core.TwitterCore.getInstance()
                        .getApiClient(result.data)
                        .getFavoriteService()
                        .destroy(tweetId, true).enqueue(cb);
            }
        });
    }
}
