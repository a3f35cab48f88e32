/*
 * Declares Retrofit calls for paging through blocked and muted accounts and for fetching one user
 * by screen name. The id calls return untyped bodies and the list calls return user pages, and
 * each page call takes an explicit cursor value.
 */
package com.dalrilia.android.simpletweetreader.core.services;

import com.dalrilia.android.simpletweetreader.api.model.UserPage;
import com.twitter.sdk.android.core.models.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserService {

    @GET("/1.1/blocks/ids.json")
    Call<Object> blocksIds(
            @Query("stringify_ids") boolean stringifyIds,
            @Query("cursor") long cursor
    );

    @GET("/1.1/blocks/list.json")
    Call<UserPage> blocksList(
            @Query("include_entities") boolean includeEntities,
            @Query("skip_status") boolean skipStatus,
            @Query("cursor") long cursor
    );

    @GET("/1.1/mutes/users/ids.json")
    Call<Object> mutesIds(
            @Query("stringify_ids") boolean stringifyIds,
            @Query("cursor") long cursor
    );

    @GET("/1.1/mutes/users/list.json")
    Call<UserPage> mutesList(
            @Query("include_entities") boolean includeEntities,
            @Query("skip_status") boolean skipStatus,
            @Query("cursor") long cursor
    );

    /**
     * Although the parameter is named format, its value is sent as the screen_name query.
     */
    @GET("/1.1/users/show.json")
    Call<User> show(
            @Query("screen_name") String format
    );
}
