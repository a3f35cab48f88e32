// Stand-in for the Twitter Kit's TweetEntities (a tweet's entities or extended_entities).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.d0.h_2;
import com.twitter.sdk.android.core.d0.l;
import com.twitter.sdk.android.core.d0.m;
import com.twitter.sdk.android.core.d0.t;
import com.twitter.sdk.android.core.d0.x;

import java.util.List;

public class TweetEntities {
    @SerializedName("hashtags") public List<h_2> hashtags;
    @SerializedName("symbols") public List<t> symbols;
    @SerializedName("user_mentions") public List<m> userMentions;
    @SerializedName("urls") public List<x> urls;
    @SerializedName("media") public List<l> media;
}
