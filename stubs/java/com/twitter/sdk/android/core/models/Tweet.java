// Stand-in for the Twitter Kit's Tweet model; d0.u is its obfuscated twin and the class Gson
// parses. The fields here are filled from d0.u's by d0.u.tie(), except entities, parsed here.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {
    public transient long id;
    public transient String text;
    public transient User user;
    public transient Tweet retweetedStatus;
    public transient Tweet quotedStatus;
    @SerializedName("entities") public TweetEntities entities;
}
