package com.twitter.sdk.android.tweetui;

public class r {
    /**
     * Creates a favorite for the given tweet ID.
     *
     * @param tweetId Tweet ID to favorite.
     * @param cb      callback that receives the result.
     */
    static void a(n1 api, final long tweetId,
                  final com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.d0.u> cb) {
        api.e(new i0<com.twitter.sdk.android.core.TwitterSession>(cb, com.twitter.sdk.android.core.Twitter.getLogger()) {
            @Override
            public void success(com.twitter.sdk.android.core.Result<com.twitter.sdk.android.core.TwitterSession> result) {
                com.twitter.sdk.android.core.TwitterCore.getInstance()
                        .getApiClient(result.data).e()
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
    static void b(n1 api, final long tweetId, final com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.d0.u> cb) {
        api.e(new i0<com.twitter.sdk.android.core.TwitterSession>(cb, com.twitter.sdk.android.core.Twitter.getLogger()) {
            @Override
            public void success(com.twitter.sdk.android.core.Result<com.twitter.sdk.android.core.TwitterSession> result) {
                com.twitter.sdk.android.core.TwitterCore.getInstance()
                        .getApiClient(result.data)
                        .e()
                        .destroy(tweetId, true).enqueue(cb);
            }
        });
    }
}
