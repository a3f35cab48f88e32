/*
 * Declares one Retrofit call for a user's list subscriptions; every parameter is boxed, so any one
 * passed as null is left out of the request.
 */
package com.dalrilia.android.simpletweetreader.core.services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CustomListService {

    @GET("/1.1/lists/subscriptions.json")
    Call<Object> subscriptions(@Query("user_id") Long userId,
                                    @Query("screen_name") String screenName,
                                    @Query("count") Integer count,
                                    @Query("cursor") Integer cursor);

}
