/*
 * Holds the expanded users, tweets, media and polls that a response carries beside its data, each
 * as a list Gson fills from includes.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TweetIncludes {
    @SerializedName("users")
    public List<User> users;
    @SerializedName("tweets")
    public List<Tweet> tweets;
    @SerializedName("media")
    public List<MediaAttachment> media;
    @SerializedName("polls")
    public List<Poll> polls;
}
