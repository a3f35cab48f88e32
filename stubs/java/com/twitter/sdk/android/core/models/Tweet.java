// Stand-in for the Twitter Kit's Tweet model (v1.1 tweet JSON).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Twitter Kit's Tweet has many more fields, such as favorite and retweet counts, and makes them
 * final.
 */
public class Tweet implements Identifiable {
    @SerializedName("id") public long id;
    @SerializedName("id_str") public String idStr;
    /** "EEE MMM dd HH:mm:ss Z yyyy" */
    @SerializedName("created_at") public String createdAt;
    @SerializedName("favorited") public boolean favorited;
    @SerializedName("in_reply_to_screen_name") public String inReplyToScreenName;
    @SerializedName("in_reply_to_status_id") public long inReplyToStatusId;
    @SerializedName("quoted_status") public Tweet quotedStatus;
    @SerializedName("retweeted") public boolean retweeted;
    @SerializedName("retweeted_status") public Tweet retweetedStatus;
    /** full_text with tweet_mode=extended */
    @SerializedName(value = "full_text", alternate = "text") public String text;
    @SerializedName("user") public User user;
    @SerializedName("card") public Card card;
    @SerializedName("entities") public TweetEntities entities;
    @SerializedName("extended_entities") public TweetEntities extendedEntities;

    @Override
    public long getId() {
        return id;
    }
}
