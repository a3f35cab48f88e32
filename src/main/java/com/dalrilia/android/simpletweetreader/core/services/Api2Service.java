/*
 * Declares Retrofit calls against version 2 endpoints for looking up posts by an id string,
 * running a recent search, fetching one post and listing a user's pinned lists. The fixed query
 * text in each path asks for extra expansions and fields, and the annotated parameters are
 * appended after it.
 */
package com.dalrilia.android.simpletweetreader.core.services;

import com.dalrilia.android.simpletweetreader.api.model.v2.IdListResponse;
import com.dalrilia.android.simpletweetreader.api.model.v2.TweetResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Api2Service {

    @GET("/2/tweets?expansions=attachments.poll_ids&poll.fields=end_datetime,voting_status")
    Call<TweetResponse> getTweets(@Query("ids") String ids);

    /**
     * Retrofit leaves out any query parameter whose value is null, so the pagination token, since
     * id and until id can each be passed as null. max_results is a primitive int and is always
     * sent.
     */
    @GET("/2/tweets/search/recent?expansions=attachments.poll_ids,attachments.media_keys,author_id,in_reply_to_user_id,referenced_tweets.id&tweet.fields=author_id,conversation_id,created_at,entities,id,in_reply_to_user_id,referenced_tweets,reply_settings,text&user.fields=id,name,profile_image_url,protected,username,verified&media.fields=duration_ms,height,media_key,preview_image_url,type,url,width,public_metrics,alt_text&poll.fields=duration_minutes,end_datetime,id,options,voting_status")
    Call<TweetResponse> searchRecentTweets(@Query("query") String query, @Query("max_results") int count,
                                           @Query("next_token") String nextPaginationToken,
                                           @Query("since_id") String sinceId, @Query("until_id") String maxId);

    @GET("/2/tweets/{id}?expansions=attachments.poll_ids&poll.fields=end_datetime,voting_status")
    Call<Object> getTweet(@Path("id") String id);

    @GET("/2/users/{id}/pinned_lists")
    Call<IdListResponse> getPinnedLists(@Path("id") String id);
}
