// Stand-in for the Twitter Kit's Tweet model under its obfuscated name (the class Gson parses).
// tie() fills the real-named fields of models.Tweet from these, so a u is also a full Tweet.
package com.twitter.sdk.android.core.d0;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.Identifiable;
import com.twitter.sdk.android.core.models.TweetEntities;

public class u extends Tweet implements Identifiable, Twin {
    /** id */
    @SerializedName("id") public long y;
    /** id as a string */
    @SerializedName("id_str") public String z;
    /** createdAt, "EEE MMM dd HH:mm:ss Z yyyy" */
    @SerializedName("created_at") public String r;
    /** favorited */
    @SerializedName("favorited") public boolean w_2;
    /** inReplyToScreenName */
    @SerializedName("in_reply_to_screen_name") public String A;
    /** inReplyToStatusId */
    @SerializedName("in_reply_to_status_id") public long B;
    /** quotedStatus */
    @SerializedName("quoted_status") public u K;
    /** retweeted */
    @SerializedName("retweeted") public boolean M;
    /** retweetedStatus */
    @SerializedName("retweeted_status") public u N;
    /** text (full_text with tweet_mode=extended) */
    @SerializedName(value = "full_text", alternate = "text") public String P;
    /** user */
    @SerializedName("user") public y S;
    /** card */
    @SerializedName("card") public e_2 W;
    @SerializedName("extended_entities") public TweetEntities extendedEntities;

    @Override
    public long getId() {
        return y;
    }

    @Override
    public void tie() {
        id = y;
        text = P;
        user = S;
        retweetedStatus = N;
        quotedStatus = K;
    }
}
