/*
 * Declares a Retrofit lookup of posts by an id string on the labs path, with poll data expanded.
 */
package com.dalrilia.android.simpletweetreader.core.services;

import com.dalrilia.android.simpletweetreader.api.model.v2.TweetResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LabsService {

    @GET("/labs/2/tweets?expansions=attachments.poll_ids&poll.fields=end_datetime,voting_status")
    Call<TweetResponse> list(@Query("ids") String ids);

}
