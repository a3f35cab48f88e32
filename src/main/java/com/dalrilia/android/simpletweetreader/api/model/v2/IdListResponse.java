/*
 * Wraps a response's data array as a list of NamedId values, which Gson fills by reflection.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IdListResponse {
    @SerializedName("data")
    public final List<NamedId> data;

    private IdListResponse() {
        this(null, null, null);
    }
    public IdListResponse(List<NamedId> data, ResultMeta meta, TweetIncludes includes){
        this.data = data;
    }
}
