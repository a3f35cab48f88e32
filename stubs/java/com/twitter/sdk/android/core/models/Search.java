// Stand-in for the Twitter Kit's Search result (search/tweets.json): its statuses.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Search {
    @SerializedName("statuses") public List<Tweet> tweets;
}
