// Stand-in for the Twitter Kit's ListService (v1.1 lists/statuses, extended tweet mode).
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Without Twitter Kit's leading slash, Retrofit resolves this path beneath the base URL's path.
 */
public interface ListService {
    @GET("1.1/lists/statuses.json?tweet_mode=extended")
    Call<List<Tweet>> statuses(@Query("list_id") Long listId, @Query("slug") String slug,
                           @Query("owner_screen_name") String ownerScreenName,
                           @Query("owner_id") Long ownerId, @Query("since_id") Long sinceId,
                           @Query("max_id") Long maxId, @Query("count") Integer count,
                           @Query("include_entities") Boolean includeEntities,
                           @Query("include_rts") Boolean includeRetweets);
}
