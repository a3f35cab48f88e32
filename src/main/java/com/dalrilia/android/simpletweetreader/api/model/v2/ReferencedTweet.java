/*
 * Names another tweet that this tweet points to, by ReferenceType and id. Equals and hashCode use
 * only the id, so two references to the same tweet with different types compare equal.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.Identifiable;

public class ReferencedTweet implements Identifiable {
    @SerializedName("type")
    public final ReferenceType type;
    @SerializedName("id")
    public final String id;

    private ReferencedTweet() {
        this(null, null);
    }

    public ReferencedTweet(ReferenceType type, String id){
        this.type = type;
        this.id = id;
    }

    @Override
    public long getId(){
        // A null id gives 0; any other id must be a decimal number, or NumberFormatException is
        // thrown.
        return id == null ? 0 : new Long(id);
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) { return false; }
        if (!(obj instanceof ReferencedTweet)) return false;
        else {
            ReferencedTweet other = (ReferencedTweet)obj;
            return id == null ? other.id == null : id.equals(other.id);
        }
    }

    @Override
    public int hashCode() { return (int)getId(); }
}
