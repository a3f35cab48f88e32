// Part of the Twitter Kit stand-in: base of the tweet entities, with their [start, end) indices.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Entity implements Serializable {
    @SerializedName("indices") public int[] indices;

    public int getEnd() {
        return indices == null ? 0 : indices[1];
    }

    public int getStart() {
        return indices == null ? 0 : indices[0];
    }
}
