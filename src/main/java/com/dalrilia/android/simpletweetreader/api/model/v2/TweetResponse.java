/*
 * Top-level result of a tweet request: the data list of tweets, meta with the result count, and
 * includes with related objects. Gson fills all three from the matching JSON keys.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TweetResponse {
    @SerializedName("data")
    public final List<Tweet> data;
    @SerializedName("meta")
    public ResultMeta meta;
    @SerializedName("includes")
    public TweetIncludes includes;

    private TweetResponse() {
        this(null, null, null);
    }

    public TweetResponse(List<Tweet> data, ResultMeta meta, TweetIncludes includes){
        this.data = data;
        this.meta = meta;
        this.includes = includes;
    }
}
