/*
 * Holds one tweet as Gson decodes it from a response's data or includes. It carries the ids of its
 * author, of the user it replies to and of the tweets it references. Entities and attachments are
 * non-final fields read straight from JSON. Equality and hashing follow the id string alone, so
 * the same tweet found in both data and includes compares equal.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.Identifiable;

import java.util.List;

public class Tweet implements Identifiable {
    @SerializedName("id")
    public final String id;
    @SerializedName("created_at")
    public final String createdAt;
    /**
     * Gson accepts either a text key or a full_text key for this field.
     */
    @SerializedName(value="text", alternate = "full_text")
    public final String text;
    @SerializedName("author_id")
    public final String authorId;
    @SerializedName("in_reply_to_user_id")
    public final String inReplyToUserId;
    @SerializedName("possibly_sensitive")
    public final boolean possiblySensitive;
    @SerializedName("referenced_tweets")
    public final List<ReferencedTweet> referencedTweets;
    @SerializedName("lang")
    public final String lang;
    @SerializedName("entities")
    public TweetEntities entities;
    @SerializedName("attachments")
    public AttachmentIds attachments;
    @SerializedName("source")
    public final String source;

    private Tweet() {
        // Gson builds the object here, leaving possiblySensitive false and every other field null
        // until the matching JSON keys are assigned by reflection.
        this(null, null, null, null, null, null, null, null, false, null, null, null, null, null, null);
    }

    public Tweet(String id, String createdAt, String text, String authorId, String inReplyToUserId,
                 List<ReferencedTweet> referencedTweets, TweetEntities entities, UnusedPayloadC geo,
                 boolean possiblySensitive, String language,
                 String replySetting, ReplySetting replySettingEnum, UnusedPayloadA publicMetricsA, AttachmentIds attachmentsObj, String source){
        this.id = id;
        this.createdAt = createdAt;
        this.text = text;
        this.authorId = authorId;
        this.inReplyToUserId = inReplyToUserId;
        this.referencedTweets = referencedTweets;
        this.possiblySensitive = possiblySensitive;
        this.lang = language;
        this.source = source;
    }

    @Override
    public long getId(){
        // Parses the numeric id. A null id yields 0, and a non-numeric string throws
        // NumberFormatException.
        return id == null ? 0 : new Long(id);
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) { return false; }
        if (!(obj instanceof Tweet)) return false;
        else {
            Tweet other = (Tweet)obj;
            return id == null ? other.id == null : id.equals(other.id);
        }
    }

    @Override
    public int hashCode() { return (int)getId(); }
}
