// Stand-in for the Twitter Kit's ScribeItem (what an analytics event was about). Scribing is a
// no-op in the stand-in; the item only carries its kind and id.
package com.twitter.sdk.android.core.internal.scribe;

import com.twitter.sdk.android.core.d0.e_2;
import com.twitter.sdk.android.core.d0.l;

import java.io.Serializable;

public class w implements Serializable {
    public final String type;
    public final long id;
    public final String description;

    w(String type, long id, String description) {
        this.type = type;
        this.id = id;
        this.description = description;
    }

    public static w c(long tweetId, l media) {
        return new w("media", tweetId, media == null ? null : media.type);
    }

    public static w d(String message) {
        return new w("message", 0, message);
    }

    public static w f(long tweetId, e_2 card) {
        return new w("card", tweetId, card == null ? null : card.name);
    }
}
