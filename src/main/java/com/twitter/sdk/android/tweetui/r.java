package com.twitter.sdk.android.tweetui;

public class r {
    /**
     * Creates a favorite for the given tweet ID.
     *
     * @param tweetId Tweet ID to favorite.
     * @param cb      callback that receives the result.
     */
    static void a(n1 api, final long tweetId,
                  final com.twitter.sdk.android.core.c<com.twitter.sdk.android.core.d0.u> cb) {
        api.e(new i0<com.twitter.sdk.android.core.b0>(cb, com.twitter.sdk.android.core.s.h()) {
            @Override
            public void d(com.twitter.sdk.android.core.p<com.twitter.sdk.android.core.b0> result) {
                com.twitter.sdk.android.core.y.j()
                        .e(result.a).e()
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
    static void b(n1 api, final long tweetId, final com.twitter.sdk.android.core.c<com.twitter.sdk.android.core.d0.u> cb) {
        api.e(new i0<com.twitter.sdk.android.core.b0>(cb, com.twitter.sdk.android.core.s.h()) {
            @Override
            public void d(com.twitter.sdk.android.core.p<com.twitter.sdk.android.core.b0> result) {
                com.twitter.sdk.android.core.y.j()
                        .e(result.a)
                        .e()
                        .destroy(tweetId, true).enqueue(cb);
            }
        });
    }
}
