// Stand-in for the Twitter Kit's TweetEntities (a tweet's entities or extended_entities).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.HashtagEntity;
import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.MentionEntity;
import com.twitter.sdk.android.core.models.SymbolEntity;
import com.twitter.sdk.android.core.models.UrlEntity;

import java.util.List;

/**
 * A list absent from the JSON stays null in this stub, unlike the Twitter Kit, which gives an
 * empty list.
 */
public class TweetEntities {
    @SerializedName("hashtags") public List<HashtagEntity> hashtags;
    @SerializedName("symbols") public List<SymbolEntity> symbols;
    @SerializedName("user_mentions") public List<MentionEntity> userMentions;
    @SerializedName("urls") public List<UrlEntity> urls;
    @SerializedName("media") public List<MediaEntity> media;
}
