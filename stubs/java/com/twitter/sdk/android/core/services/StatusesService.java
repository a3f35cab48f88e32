// Stand-in for the Twitter Kit's StatusesService (v1.1 statuses endpoints, extended tweet mode).
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Twitter Kit's service also declares update, lookup and retweetsOfMe, which this stub leaves out,
 * and its paths start with a slash; without one, Retrofit resolves these paths under the base
 * URL's path rather than at the host root.
 */
public interface StatusesService {
    @GET("1.1/statuses/show.json?tweet_mode=extended")
    Call<Tweet> show(@Query("id") Long id, @Query("trim_user") Boolean trimUser,
                 @Query("include_my_retweet") Boolean includeMyRetweet,
                 @Query("include_entities") Boolean includeEntities);

    @FormUrlEncoded
    @POST("1.1/statuses/destroy/{id}.json?tweet_mode=extended")
    Call<Tweet> destroy(@Path("id") Long id, @Field("trim_user") Boolean trimUser);

    @FormUrlEncoded
    @POST("1.1/statuses/retweet/{id}.json?tweet_mode=extended")
    Call<Tweet> retweet(@Path("id") Long id, @Field("trim_user") Boolean trimUser);

    @FormUrlEncoded
    @POST("1.1/statuses/unretweet/{id}.json?tweet_mode=extended")
    Call<Tweet> unretweet(@Path("id") Long id, @Field("trim_user") Boolean trimUser);

    @GET("1.1/statuses/home_timeline.json?tweet_mode=extended")
    Call<List<Tweet>> homeTimeline(@Query("count") Integer count, @Query("since_id") Long sinceId,
                               @Query("max_id") Long maxId, @Query("trim_user") Boolean trimUser,
                               @Query("exclude_replies") Boolean excludeReplies,
                               @Query("contributor_details") Boolean contributeDetails,
                               @Query("include_entities") Boolean includeEntities);

    @GET("1.1/statuses/user_timeline.json?tweet_mode=extended")
    Call<List<Tweet>> userTimeline(@Query("user_id") Long userId, @Query("screen_name") String screenName,
                               @Query("count") Integer count, @Query("since_id") Long sinceId,
                               @Query("max_id") Long maxId, @Query("trim_user") Boolean trimUser,
                               @Query("exclude_replies") Boolean excludeReplies,
                               @Query("contributor_details") Boolean contributeDetails,
                               @Query("include_rts") Boolean includeRetweets);

    @GET("1.1/statuses/mentions_timeline.json?tweet_mode=extended")
    Call<List<Tweet>> mentionsTimeline(@Query("count") Integer count, @Query("since_id") Long sinceId,
                                   @Query("max_id") Long maxId, @Query("trim_user") Boolean trimUser,
                                   @Query("contributor_details") Boolean contributeDetails,
                                   @Query("include_entities") Boolean includeEntities);
}
