// Stand-in for the Twitter Kit's FavoriteService (v1.1 favorites endpoints, extended tweet mode).
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Unlike Twitter Kit's leading-slash paths, these resolve under the base URL's own path in
 * Retrofit.
 */
public interface FavoriteService {
    @GET("1.1/favorites/list.json?tweet_mode=extended")
    Call<List<Tweet>> list(@Query("user_id") Long userId, @Query("screen_name") String screenName,
                       @Query("count") Integer count, @Query("since_id") Long sinceId,
                       @Query("max_id") Long maxId, @Query("include_entities") Boolean includeEntities);

    @FormUrlEncoded
    @POST("1.1/favorites/create.json?tweet_mode=extended")
    Call<Tweet> create(@Field("id") Long id, @Field("include_entities") Boolean includeEntities);

    @FormUrlEncoded
    @POST("1.1/favorites/destroy.json?tweet_mode=extended")
    Call<Tweet> destroy(@Field("id") Long id, @Field("include_entities") Boolean includeEntities);
}
