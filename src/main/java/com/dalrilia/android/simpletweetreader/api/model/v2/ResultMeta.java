package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.Identifiable;

public class ResultMeta implements Identifiable {
    /**
     * 0 when the key is absent.
     */
    @SerializedName("result_count")
    public int resultCount;

    // Result metadata has no id of its own.
    @Override
    public long getId(){ return 0;}
}
