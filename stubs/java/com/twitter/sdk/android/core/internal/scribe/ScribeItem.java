// Stand-in for the Twitter Kit's ScribeItem (what an analytics event was about). Scribing is a
// no-op in the stand-in; the item only carries its kind and id.
package com.twitter.sdk.android.core.internal.scribe;

import com.twitter.sdk.android.core.models.Card;
import com.twitter.sdk.android.core.models.MediaEntity;

import java.io.Serializable;

public class ScribeItem implements Serializable {
    public final String type;
    public final long id;
    public final String description;

    ScribeItem(String type, long id, String description) {
        this.type = type;
        this.id = id;
        this.description = description;
    }

    public static ScribeItem fromMediaEntity(long tweetId, MediaEntity media) {
        return new ScribeItem("media", tweetId, media == null ? null : media.type);
    }

    public static ScribeItem fromMessage(String message) {
        return new ScribeItem("message", 0, message);
    }

    public static ScribeItem fromTweetCard(long tweetId, Card card) {
        return new ScribeItem("card", tweetId, card == null ? null : card.name);
    }
}
