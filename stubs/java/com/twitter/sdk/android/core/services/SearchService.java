// Stand-in for the Twitter Kit's SearchService (v1.1 search/tweets, extended tweet mode).
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.Search;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Lacking Twitter Kit's leading slash, the path resolves under the base URL's path.
 */
public interface SearchService {
    @GET("1.1/search/tweets.json?tweet_mode=extended")
    Call<Search> tweets(@Query("q") String query, @Query("geocode") com.twitter.sdk.android.core.services.params.Geocode geocode,
                   @Query("lang") String lang, @Query("locale") String locale,
                   @Query("result_type") String resultType, @Query("count") Integer count,
                   @Query("until") String until, @Query("since_id") Long sinceId,
                   @Query("max_id") Long maxId, @Query("include_entities") Boolean includeEntities);
}
