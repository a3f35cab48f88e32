/*
 * Models a poll attached to a tweet, with its id, raw option objects, end time string and voting
 * status; equality and hashing use the id only.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.Identifiable;

import java.util.List;

public class Poll implements Identifiable {
    @SerializedName("id")
    public final String id;
    @SerializedName("options")
    public final List<Object> options;
    @SerializedName("end_datetime")
    public final String endDatetime;
    @SerializedName("voting_status")
    public final String votingStatus;

    private Poll() {
        // Gson creates the instance here, then assigns the annotated final fields reflectively
        // from JSON.
        this(0, null, null, null, null);
    }
    public Poll(int durationMinutes, String endDateTime, String id, List options, String votingStatus){
        this.endDatetime = endDateTime;
        this.id = id;
        this.options = options;
        this.votingStatus = votingStatus;
    }

    @Override
    public long getId(){
        return id == null ? 0 : new Long(id);
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) { return false; }
        if (!(obj instanceof Poll)) return false;
        else {
            Poll other = (Poll)obj;
            return id == null ? other.id == null : id.equals(other.id);
        }
    }

    /**
     * Narrowing the parsed id to int keeps its low 32 bits, so 4294967297 hashes to 1. Equal id
     * strings parse to the same value, which keeps hashing consistent with equals.
     */
    @Override
    public int hashCode() { return (int)getId(); }
}
