/*
 * Groups the spans Gson decodes from a tweet's entities object: mentions, URLs, hashtags and
 * cashtags, each list null when its key is absent.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TweetEntities {
    @SerializedName("mentions")
    public List<MentionEntity> mentions;
    @SerializedName("urls")
    public List<UrlEntity> urls;
    @SerializedName("hashtags")
    public List<HashtagEntity> hashtags;
    @SerializedName("cashtags")
    public List<CashtagEntity> cashtags;
}
